/*
 * Lets the user choose playlists and add songs to them. onCreate binds the views, creates and
 * attaches a presenter, builds the toolbar and the playlist adapter, and then hands the intent
 * extras to the presenter. The presenter reports back through the SongToPlaylistView methods, such
 * as setTitle and showPlaylists. The playlists list is shared with the adapter and is refilled in
 * place, and after each refill the empty state is recomputed, which can load a banner ad. The save
 * menu item passes the adapter's selected playlists to the presenter, and the floating button
 * opens a dialog that creates a new playlist.
 */
package com.search.music.ui.playlist.addsong.song;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.google.android.material.appbar.CollapsingToolbarLayout;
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
    private Context context;
    private SongToPlaylistPresenter presenter;
    private Bundle extras;
    private SongToPlaylistAdapter adapter;
    /**
     * This same instance is handed to the adapter, so showPlaylists must mutate it rather than
     * replace it.
     */
    private List<Playlist> playlists = new ArrayList<>();
    /**
     * Kept so that a second tap on the create button does nothing while the dialog is still
     * showing.
     */
    private f_2 addPlaylistDialog;

    @BindView(R.id.toolbar)
    Toolbar toolbarSongToPl;
    @BindView(R.id.app_bar_song_to_pl)
    AppBarLayout appBarSongToPl;
    @BindView(R.id.rv_song_to_pl_data)
    RecyclerView rvSongToPlData;
    @BindView(R.id.fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;
    @BindView(com.utility.R.id.container)
    View container;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    @BindView(R.id.iv_no_data)
    ImageView ivSongToPlNoPl;
    @BindView(R.id.tv_no_data)
    TextView tvSongToPlNoPl;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout searchBoxContain;

    /**
     * With no playlists, this shows the no-data image, text and ad container and tries to load a
     * banner; otherwise it hides all three.
     */
    private void updateEmptyState() {
        if (playlists.isEmpty()) {
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            tvSongToPlNoPl.setVisibility(View.VISIBLE);
            ivSongToPlNoPl.setVisibility(View.VISIBLE);

            showAds();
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

        // Make the toolbar title scroll as a marquee
        try {
            // Reads the Toolbar's private title view by reflection; if the field is absent or
            // inaccessible, the exceptions are swallowed and the title keeps its default styling.
            Field titleTextView = toolbarSongToPl.getClass().getDeclaredField("mTitleTextView");
            titleTextView.setAccessible(true);
            TextView textView = (TextView) titleTextView.get(toolbarSongToPl);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            // A marquee scrolls only on a single-line view that is focused or selected, so all of
            // these settings are needed; a repeat limit of -1 means the scroll repeats
            // indefinitely.
            textView.requestFocus();
            textView.setSingleLine(true);
            textView.setSelected(true);
            textView.setMarqueeRepeatLimit(-1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }

        // -1 is used when the intent has no extras or PLAYLIST_ID is absent.
        adapter = new SongToPlaylistAdapter(context, playlists,
                extras != null ? extras.getLong("PLAYLIST_ID", -1) : -1);
        rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
        rvSongToPlData.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_to_playlist);
        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        // Assigned before setupToolbar, because the adapter and the layout manager are built from
        // it.
        context = this;
        presenter = new SongToPlaylistPresenter(this);
        presenter.attachView(this);

        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_playlist);
        tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);
        searchBoxContain.setVisibility(View.GONE);

        // May be null when the intent carries no extras; setupToolbar and the presenter both
        // receive it as is.
        extras = getIntent().getExtras();

        // Creates the adapter before initFromExtras, so that any showPlaylists callback from the
        // presenter finds a non-null adapter to notify.
        setupToolbar();
        presenter.initFromExtras(extras);
        initLoadingDialog();
        applyOpenTransition();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here stops the presenter from calling back into a destroyed activity.
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Hands over the adapter's current selection and consumes the event, so the base
            // handling does not run as well.
            presenter.saveSongs(adapter.getSelectedPlaylists());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen the same way as the back button, then defers to the base
        // implementation for the return value.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @OnClick(R.id.fab_create_playlist)
    void onCreatePlaylist() {
        if (addPlaylistDialog != null && addPlaylistDialog.isShowing()) {
            return;
        }
        f_2.e_2 builder = new f_2.e_2(context);
        builder.f(R.string.add_new_playlist_title)
                .b(false)
                .b(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .a(context.getString(R.string.add_new_playlist_hint), "", (dialog, input) -> {
                })
                .d(R.string.msg_cancel)
                .a((dialog, which) -> {
                    UtilsLib.hideKeyboard(context, dialog.g());
                    dialog.dismiss();
                })
                .e(R.string.msg_add)
                .a(false)
                .b((dialog12, which) -> {
                    // The name is trimmed, so "  Rock " becomes "Rock". An empty or already
                    // existing name only shows a toast and leaves the dialog open; only a new
                    // non-empty name creates the playlist and dismisses the dialog.
                    String playlistName = dialog12.g().getText().toString().trim();
                    if (playlistName.isEmpty()) {
                        AppUtils.showToast(context, R.string.msg_playlist_name_empty);
                    } else if (!presenter.playlistExists(playlistName)) {
                        presenter.createPlaylist(playlistName);
                        dialog12.dismiss();
                    } else {
                        AppUtils.showToast(context, R.string.msg_playlist_name_exist);
                    }
                });
        addPlaylistDialog = builder.b();
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to a full-screen editor, so the
        // dialog stays visible while the user types.
        addPlaylistDialog.g().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        addPlaylistDialog.show();

    }

    public void initLoadingDialog() {
        if (AppConfig.debug) {
        }
    }

    @Override
    public void setTitle(String title) {
        // The action bar can be null, and in that case the title is silently ignored.
        if (getSupportActionBar() != null) {
            getSupportActionBar().a(title);
        }
    }

    @Override
    public void showPlaylists(List<Playlist> playlists) {
        // A null list is treated as empty. The contents are copied into the shared list (clear,
        // then addAll) so the adapter keeps a valid reference.
        playlists = (playlists == null) ? new ArrayList<Playlist>() : playlists;
        this.playlists.clear();
        this.playlists.addAll(playlists);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    public void showAds() {
        try {
            // A banner is requested only when ads are allowed and there are no playlists. If the
            // shared banner then shows, the no-data image is hidden to make room for it. Any
            // exception is printed and ignored, so an ad failure cannot crash the screen.
            if (AdUtils.canShowAds(this) && playlists.isEmpty()) {
                AdUtils.loadBanner(this, llAdsContainerEmptySong, AdViews.bannerView);

                if (AdViews.bannerView != null && AdViews.bannerView.getVisibility() == View.VISIBLE) {
                    ivSongToPlNoPl.setVisibility(View.GONE);
                } else {
                    ivSongToPlNoPl.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddSuccess() {
        // Confirms the add with a toast and then closes the screen.
        AppUtils.showToast(context, R.string.msg_add_song_to_playlist_ok);
        onBackPressed();
    }

    protected void applyOpenTransition() {
    }
}
