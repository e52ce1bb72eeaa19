/*
 * Screen where the user picks target playlists for songs passed in the intent extras, and can
 * create new playlists. onCreate binds views, creates the presenter and registers this activity as
 * its PlaylistView listener. If extras exist, it builds the list and asks the presenter to load
 * from them. The activity owns the playlists list and hands the same instance to
 * SongToPlaylistAdapter, so showPlaylists refills it in place and notifies the adapter. The save
 * action passes the adapter's selected ids to the presenter. The floating button opens a name
 * dialog whose confirm step validates the name and creates the playlist through the presenter.
 */
package com.search.music.ui.playlist.addsong.song;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ads.MusicUtils;

import app.analytics2.AnalyticsLogger;
import app.resources.AppConfig;

import ui.playlist.AddToPlaylistPresenter;
import ui.playlist.PlaylistView;

import android.content.Context;
import android.os.Bundle;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.search.music.R;
import com.search.music.ui.base.RootAct;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ActivitySongToPlaylist extends RootAct implements PlaylistView {
    private AddToPlaylistPresenter presenter;
    private SongToPlaylistAdapter adapter;
    private Context context;
    private MaterialDialog dialog;
    /**
     * Shared by reference with the adapter; it must be cleared and refilled, never reassigned, or
     * the adapter keeps showing the old list.
     */
    private List playlists = new ArrayList();
    private Bundle arguments;
    private boolean hasLoaded = false;

    @BindView(R.id.app_bar_song_to_pl)
    LinearLayout appBarSongToPl;
    @BindView(R.id.iv_song_to_pl_no_pl)
    ImageView ivSongToPlNoPl;
    @BindView(R.id.ll_ads_container_empty_song)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.search_box_contain)
    LinearLayout searchBoxContain;
    @BindView(R.id.tv_song_to_pl_no_pl)
    TextView tvSongToPlNoPl;
    @BindView(R.id.rv_song_to_pl_data)
    RecyclerView rvSongToPlData;
    @BindView(R.id.fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;
    @BindView(R.id.main_content)
    View container;
    @BindView(R.id.toolbar)
    Toolbar toolbarSongToPl;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * Empty-state views and their ad container show only when there are no playlists; runs after
     * each showPlaylists.
     */
    private void updateEmptyState() {
        if (this.playlists.isEmpty()) {
            this.llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            this.tvSongToPlNoPl.setVisibility(View.VISIBLE);
            this.ivSongToPlNoPl.setVisibility(View.VISIBLE);
        } else {
            this.llAdsContainerEmptySong.setVisibility(View.GONE);
            this.tvSongToPlNoPl.setVisibility(View.GONE);
            this.ivSongToPlNoPl.setVisibility(View.GONE);
        }

    }

    /**
     * Needs arguments to be set first; a missing PLAYLIST_ID gives -1, which the adapter treats as
     * no excluded source playlist.
     */
    private void setupViews() {
        this.setSupportActionBar(this.toolbarSongToPl);
        this.setupActionBar();
        this.updateTheme(this.container);
        this.adapter = new SongToPlaylistAdapter(this.context, this.playlists, this.arguments.getLong("PLAYLIST_ID", -1L));
        this.rvSongToPlData.setLayoutManager(new LinearLayoutManager(this.context));
        this.rvSongToPlData.setAdapter(this.adapter);
    }

    /**
     * Typing triggers nothing; the name is checked only on confirm.
     */
    private static void onNameChanged(MaterialDialog dialog, CharSequence input) {
    }

    /**
     * The parameter named playlists is the dialog; the keyboard is hidden before dismissing.
     */
    private void onCancelClicked(MaterialDialog playlists, DialogAction dialogAction) {
        UtilsLib.hideKeyboard(this.context, playlists.getInputEditText());
        playlists.dismiss();
    }

    /**
     * Because the dialog is built with autoDismiss(false), it stays open after an empty or
     * duplicate name and closes only once createPlaylist is called. Example: input of two spaces
     * trims to empty and only shows a toast.
     */
    private void onConfirmClicked(MaterialDialog playlists, DialogAction dialogAction) {
        if (playlists.getInputEditText() == null) {
            return;
        }
        String text = playlists.getInputEditText().getText().toString().trim();
        if (text.isEmpty()) {
            MusicUtils.showToastByResId(this.context, R.string.playlist_name_empty, "stpla2");
        } else {
            if (this.presenter.playlistExists(text)) {
                MusicUtils.showToastByResId(this.context, R.string.playlist_name_exists, "stpla3");
                return;
            }
            this.presenter.createPlaylist(text);
            playlists.dismiss();
        }

    }

    @Override
    public void showPlaylists(List playlists) {
        // Null is treated as an empty result, so the empty-state views appear.
        if (playlists == null) {
            playlists = new ArrayList();
        }

        this.playlists.clear();
        this.playlists.addAll(playlists);
        // The adapter reads the same list, so one notify is enough to show the new contents.
        this.adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void showTitle(String title) {
        this.toolbarTitle.setText(title);
    }

    @Override
    public void showAddedMessage() {
        MusicUtils.showToastByResId(this.context, R.string.songs_added, "stpla1");
        // Leaves the screen once the songs have been added.
        this.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_song_to_playlist);
        ButterKnife.bind(this);
        this.context = this;
        this.presenter = new AddToPlaylistPresenter(this);
        this.presenter.setListener(this);
        this.ivSongToPlNoPl.setImageResource(R.drawable.ic_no_playlist);
        this.tvSongToPlNoPl.setText(R.string.no_playlist_yet);
        this.searchBoxContain.setVisibility(View.GONE);
        this.arguments = this.getIntent().getExtras();
        // Without extras nothing can be loaded, so the screen logs an event and closes without
        // building its views.
        if (this.arguments == null) {
            AnalyticsLogger.logEvent("AS2PL_BunddleNull");
            this.finish();
        } else {
            // Views and the adapter are set up before loading, because showPlaylists calls
            // notifyDataSetChanged on the adapter.
            this.setupViews();
            this.presenter.loadSongsFromArguments(this.arguments);
            this.initFlags();
            this.onSetupComplete();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_song_to_playlist, menu);
        return true;
    }

    @OnClick(R.id.fab_create_playlist)
    void onCreatePlaylist() {
        // Prevents stacking a second dialog while one is still showing.
        if (this.dialog == null || !this.dialog.isShowing()) {
            this.dialog = new MaterialDialog.Builder(this.context)
                    .title(R.string.create_new_playlist)
                    .cancelable(false)
                    .inputType(16385)
                    .input(this.context.getString(R.string.playlist_name_hint), "", (dialog, input) -> ActivitySongToPlaylist.onNameChanged(dialog, input))
                    .negativeText(R.string.cancel_button)
                    .onNegative((dialog, which) -> ActivitySongToPlaylist.this.onCancelClicked(dialog, which))
                    .positiveText(R.string.add_songs_title)
                    .autoDismiss(false)
                    .onPositive((dialog, which) -> ActivitySongToPlaylist.this.onConfirmClicked(dialog, which))
                    .build();
            TextView editText = this.dialog.getInputEditText();
            if (editText != null) {
                editText.setImeOptions(268435456);
            }

            this.dialog.show();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Clears the presenter after the base teardown.
        this.presenter.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Passes the adapter's live selection list, not a copy.
            this.presenter.addSongsToPlaylists(this.adapter.getSelectedIds());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void initFlags() {
        boolean enabled = AppConfig.enabled;
    }

    /**
     * Empty hook run last in onCreate once views and loading are set up.
     */
    protected void onSetupComplete() {
    }
}
