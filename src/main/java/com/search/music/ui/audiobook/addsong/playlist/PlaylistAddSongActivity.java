/*
 * Screen where the user picks songs to add to a playlist, driven by a presenter. onCreate binds
 * the views, builds the toolbar and the list adapter, then asks the presenter to load data from
 * the intent extras; results come back through showTitle and setSongs. The activity and its
 * adapter share one songs list, which setSongs refills in place, and the adapter keeps the
 * selection. Save hands the selected songs to the presenter, and onSongsAdded shows a toast and
 * closes the screen. When the list is empty, a no-data message and possibly a native ad fill the
 * space.
 */
package com.search.music.ui.audiobook.addsong.playlist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.search.music.data.models.Song;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseActivity;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdViews;
import com.search.music.utils.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PlaylistAddSongActivity extends BaseActivity implements PlaylistAddSongView {

    @BindView(R.id.container_add_song_to_playlist)
    View container;
    @BindView(R.id.toolbar)
    Toolbar toolbarSongToPl;
    @BindView(R.id.app_bar_song_to_pl)
    AppBarLayout appBarSongToPl;
    @BindView(R.id.rv_song_to_pl_data)
    RecyclerView rvSongToPlData;
    @BindView(R.id.fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;
    @BindView(R.id.iv_no_data)
    ImageView ivSongToPlNoPl;
    @BindView(R.id.tv_no_data)
    TextView tvSongToPlNoPl;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    private PlaylistAddSongPresenter presenter;
    private Context context;

    /**
     * The adapter reads this same list object, so it is refilled in place and never reassigned.
     */
    private List<Song> songs = new ArrayList<>();
    private SongSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_to_playlist);
        ButterKnife.bind(this);

        context = this;

        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_playlist);
        tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);

        presenter = new PlaylistAddSongPresenter(context);
        // The view is attached before loadData so the presenter has this activity to report to.
        presenter.attachView(this);

        // setupToolbar has to run before loadData because it creates the adapter, and setSongs
        // calls notifyDataSetChanged on it, which would fail on a null adapter.
        setupToolbar();
        presenter.loadData(getIntent().getExtras());
        initLoadingDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the presenter's link to this activity once the activity is destroyed.
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Passes the adapter's live selection, in the order rows were tapped; an empty
            // selection is passed on as is.
            presenter.addSongsToPlaylist(adapter.getSelectedSongs());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void showTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().a(title);
        }
    }

    @Override
    public void setSongs(List<Song> songs) {
        // A null result is treated as an empty list, which leads to the no-data view.
        if (songs == null) {
            songs = new ArrayList<>();
        }

        // Cleared and refilled rather than replaced, because the adapter holds a reference to this
        // exact list.
        this.songs.clear();
        this.songs.addAll(songs);
        adapter.notifyDataSetChanged();

        updateEmptyView();
    }

    @Override
    public void onSongsAdded() {
        AppUtils.showToast(context, R.string.msg_add_song_to_playlist_ok);
        onBackPressed();
    }

    private void updateEmptyView() {
        // Empty list: show the message, the image and the ad container, then try to place a native
        // ad; otherwise all three are hidden.
        if (songs.isEmpty()) {
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            tvSongToPlNoPl.setVisibility(View.VISIBLE);
            ivSongToPlNoPl.setVisibility(View.VISIBLE);
            applyOpenTransition();
        } else {
            llAdsContainerEmptySong.setVisibility(View.GONE);
            tvSongToPlNoPl.setVisibility(View.GONE);
            ivSongToPlNoPl.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbarSongToPl);
        getSupportActionBar().d(true);
        applyTheme(container);
        // Reach the toolbar's private title view to make long titles scroll as a marquee
        try {
            // getDeclaredField searches only the exact runtime class, not its superclasses, so
            // this works only while the toolbar is a plain Toolbar; a missing field is caught and
            // the title keeps its default look.
            Field titleField = toolbarSongToPl.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView tvTitle = (TextView) titleField.get(toolbarSongToPl);

            // A marquee scrolls only on a single-line, selected view; a repeat limit of -1 makes
            // it loop without end.
            tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tvTitle.setFocusable(true);
            tvTitle.setFocusableInTouchMode(true);
            tvTitle.requestFocus();
            tvTitle.setSingleLine(true);
            tvTitle.setSelected(true);
            tvTitle.setMarqueeRepeatLimit(-1);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException | IllegalAccessException e) {
        }

        fabCreatePlaylist.setVisibility(View.GONE);

        // These replace the image and text set in onCreate, so the empty state speaks of songs.
        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_song);
        tvSongToPlNoPl.setText(getString(R.string.lbl_no_songs));
        tvSongToPlNoPl.setTextColor(getResources()
                .getColor(R.color.white));

        // The adapter gets the activity's own songs list, so setSongs only has to refill it and
        // notify.
        adapter = new SongSelectAdapter(context, songs);
        rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
        rvSongToPlData.setAdapter(adapter);
    }

    protected void initLoadingDialog() {
        loadBannerAd(llBannerBottom, getString(R.string.banner_id));
    }

    public void applyOpenTransition() {
        try {
            // Acts only when ads are allowed and the list is still empty; any exception while
            // showing the ad is caught and printed.
            if (AdUtils.canShowAds(this)) {
                if (songs.isEmpty()) {

                    AdUtils.showNativeAd(this, llAdsContainerEmptySong, AdViews.nativeAdView);

                    // If the native ad ended up visible it takes the image's place; if it is null
                    // or hidden, the no-data image stays.
                    if (AdViews.nativeAdView != null && AdViews.nativeAdView.getVisibility() == View.VISIBLE) {
                        ivSongToPlNoPl.setVisibility(View.GONE);
                    } else {
                        ivSongToPlNoPl.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
