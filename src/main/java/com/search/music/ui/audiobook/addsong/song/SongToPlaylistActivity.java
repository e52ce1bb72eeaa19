/*
 * Lets the user tick one or more playlists for a song and create new playlists on the spot.
 * onCreate binds the views, attaches a SongToPlaylistPresenter and hands it the launch extras. The
 * presenter answers through showPlaylists, which refills the list shared with
 * SongToPlaylistAdapter and then updates the empty state. The save menu item sends the adapter's
 * selected ids to the presenter, and onSongAdded closes the screen. The creation dialog is kept in
 * a field so a second tap cannot open another one and so onDestroy can dismiss it.
 */
package com.search.music.ui.audiobook.addsong.song;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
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
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import app.resources.AppConfig;
import com.search.music.data.models.Playlist;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseActivity;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdViews;
import com.search.music.utils.AppUtils;
import com.utility.UtilsLib;
import e.a.a.f_2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SongToPlaylistActivity extends BaseActivity implements SongToPlaylistView {

    @BindView(R.id.toolbar)
    Toolbar toolbarSongToPl;
    @BindView(R.id.app_bar_song_to_pl)
    AppBarLayout appBarSongToPl;
    @BindView(R.id.rv_song_to_pl_data)
    RecyclerView rvSongToPlData;
    @BindView(R.id.fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(com.utility.R.id.container)
    View container;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.iv_no_data)
    ImageView ivSongToPlNoPl;
    @BindView(R.id.tv_no_data)
    TextView tvSongToPlNoPl;

    private Context context;

    private SongToPlaylistAdapter adapter;
    /**
     * The same list instance is given to the adapter in setupViews, so it is changed in place and
     * never reassigned; reassigning it would leave the adapter showing the old list.
     */
    private List<Playlist> playlists = new ArrayList<>();
    private SongToPlaylistPresenter presenter;
    private Bundle extras;
    private f_2 dialog;

    /**
     * Runs after every refill. With no playlists it shows the placeholder and tries to fill the ad
     * container; otherwise it hides the ad container, text and image.
     */
    private void updateEmptyState() {
        if (playlists.isEmpty()) {
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            tvSongToPlNoPl.setVisibility(View.VISIBLE);
            ivSongToPlNoPl.setVisibility(View.VISIBLE);
            loadEmptyStateAd();
        } else {
            llAdsContainerEmptySong.setVisibility(View.GONE);
            tvSongToPlNoPl.setVisibility(View.GONE);
            ivSongToPlNoPl.setVisibility(View.GONE);
        }
    }

    private void setupViews() {
        setSupportActionBar(toolbarSongToPl);
        getSupportActionBar().d(true);
        applyTheme(container);

        //marquee toolbar
        try {
            // Reaches the toolbar's private title view by reflection to make long titles scroll.
            // If the field is missing or not accessible, the exception is swallowed and the title
            // keeps its default look.
            Field f = toolbarSongToPl.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView mTitleTextView = (TextView) f.get(toolbarSongToPl);
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            // requestFocus and setSelected are what start the marquee, and a repeat limit of -1
            // keeps it scrolling indefinitely.
            mTitleTextView.requestFocus();
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setSelected(true);
            mTitleTextView.setMarqueeRepeatLimit(-1);
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }

        // The adapter gets the shared playlists list and the "PLAYLIST_ID" extra, which is -1 when
        // absent; the adapter reads -1 as no playlist to exclude. This needs context and extras
        // set first, and onCreate does that before calling here.
        adapter = new SongToPlaylistAdapter(context, playlists, extras.getLong("PLAYLIST_ID", -1));
        rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
        rvSongToPlData.setAdapter(adapter);
    }

    public void initLoadingDialog() {
        if (AppConfig.IS_PRO_VERSION) {
            return;
        }
    }

    protected void applyOpenTransition() {
        loadBannerAd(llBannerBottom, getString(R.string.banner_id));
    }

    /**
     * Returns early when ads cannot be shown or when playlists are no longer empty. After the ad
     * view is added, the placeholder image is hidden only if that view exists and is visible, so
     * the ad takes the image's place instead of sitting beside it. Exceptions are printed and then
     * ignored, which leaves the text placeholder showing.
     */
    public void loadEmptyStateAd() {
        try {
            if (!AdUtils.canShowAds(this)) {
                // Do not show ads
                return;
            }

            // Load ad for empty state
            if (!playlists.isEmpty()) {
                return;
            }

            AdUtils.addAdView(this, llAdsContainerEmptySong, AdViews.emptyStateAdView);

            if (AdViews.emptyStateAdView != null && AdViews.emptyStateAdView.getVisibility() == View.VISIBLE) {
                ivSongToPlNoPl.setVisibility(View.GONE);
            } else {
                ivSongToPlNoPl.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().a(title);
        }
    }

    /**
     * Called once the presenter has stored the song. It shows a confirmation and leaves the
     * screen.
     */
    @Override
    public void onSongAdded() {
        AppUtils.showMessage(context, R.string.msg_add_song_to_playlist_ok);
        onBackPressed();
    }

    @Override
    public void showPlaylists(List<Playlist> playlists) {
        // A null result is treated as an empty list, so the placeholder is shown.
        if (playlists == null) {
            playlists = new ArrayList<>();
        }

        // Clearing and then adding keeps the instance the adapter holds. For example, loading two
        // playlists after three were shown leaves exactly two rows.
        this.playlists.clear();
        this.playlists.addAll(playlists);
        adapter.notifyDataSetChanged();

        // Update empty state
        updateEmptyState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_to_playlist);
        // Binding must happen after setContentView and before any bound field is used, such as the
        // placeholder views set just below.
        ButterKnife.bind(this);
        context = this;
        presenter = new SongToPlaylistPresenter(this);
        // The view is attached before loadData so the showPlaylists callback has a target.
        presenter.attachView(this);

        // Empty state view
        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_playlist);
        tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);

        // Extras are read before setupViews and loadData, because both use them.
        extras = getIntent().getExtras();
        setupViews();
        presenter.loadData(extras);
        initLoadingDialog();
        applyOpenTransition();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return true;
    }

    @OnClick(R.id.fab_create_playlist)
    void onCreatePlaylist() {
        // Repeated taps while the dialog is open do nothing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        f_2.e_2 builder = new f_2.e_2(context);
        builder.f(R.string.add_new_playlist_title);
        builder.b(false);
        builder.b(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        builder.a(context.getString(R.string.add_new_playlist_hint),
                "", (dialog, input) -> {
                    // Do nothing
                });
        builder.d(R.string.msg_cancel);
        builder.a((dialog, which) -> {
            UtilsLib.hideKeyboard(context, dialog.g());
            dialog.dismiss();
        });
        builder.e(R.string.msg_add);
        builder.a(false);
        // Checks the trimmed name. An empty name, or one the presenter reports as already
        // existing, shows a message and returns before dismiss. For example, "  Rock " is checked
        // as "Rock".
        builder.b((dialog, which) -> {
            String playlistName = dialog.g().getText().toString().trim();
            if (playlistName.isEmpty()) {
                AppUtils.showMessage(context, R.string.msg_playlist_name_empty);
                return;
            }

            if (presenter.isPlaylistNameExist(playlistName)) {
                AppUtils.showMessage(context, R.string.msg_playlist_name_exist);
                return;
            }
            // Only a non-empty, unused name reaches createPlaylist, and only then is the dialog
            // closed.
            presenter.createPlaylist(playlistName);
            dialog.dismiss();
        });

        // Stored in the field so the guard above and onDestroy can see the open dialog.
        dialog = builder.b();
        dialog.g().setImeOptions(268435456);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // An open dialog is dismissed before the activity goes away, which avoids Android's
        // leaked-window error.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        // Drops the presenter's reference to this view after the activity's own teardown.
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            // Passes the adapter's own selection list, not a copy, even when nothing is ticked.
            presenter.addSongToPlaylists(adapter.getSelectedIds());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Navigating up behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
