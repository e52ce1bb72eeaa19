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
import com.search.music.ui.base.RootAct;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick target playlists for songs passed in the intent extras. The presenter reports
 * back through the PlaylistView callbacks.
 */
@Deprecated
public class ActivitySongToPlaylist extends RootAct implements PlaylistView {
    private AddToPlaylistPresenter presenter;
    private SongToPlaylistAdapter adapter;
    private Context context;
    private MaterialDialog dialog;
    private List playlists = new ArrayList();
    private Bundle arguments;
    private boolean hasLoaded = false;

    @BindView(2131361988)
    LinearLayout appBarSongToPl;
    @BindView(2131362433)
    ImageView ivSongToPlNoPl;
    @BindView(2131362555)
    LinearLayout llAdsContainerEmptySong;
    @BindView(2131362663)
    LinearLayout searchBoxContain;
    @BindView(2131363390)
    TextView tvSongToPlNoPl;
    @BindView(2131363090)
    RecyclerView rvSongToPlData;
    @BindView(2131362183)
    FloatingActionButton fabCreatePlaylist;
    @BindView(2131362129)
    View container;
    @BindView(2131363204)
    Toolbar toolbarSongToPl;
    @BindView(2131363469)
    TextView toolbarTitle;

    /**
     * The empty-state views are shown only while there are no playlists.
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

    private void setupViews() {
        this.setSupportActionBar(this.toolbarSongToPl);
        this.setupActionBar();
        this.updateTheme(this.container);
        // The adapter gets this same list instance, so showPlaylists must change it in place. A
        // PLAYLIST_ID of -1 means no playlist is excluded from selection.
        this.adapter = new SongToPlaylistAdapter(this.context, this.playlists, this.arguments.getLong("PLAYLIST_ID", -1L));
        this.rvSongToPlData.setLayoutManager(new LinearLayoutManager(this.context));
        this.rvSongToPlData.setAdapter(this.adapter);
    }

    private static void onNameChanged(MaterialDialog dialog, CharSequence input) {
    }

    private void onCancelClicked(MaterialDialog playlists, DialogAction dialogAction) {
        UtilsLib.hideKeyboard(this.context, playlists.getInputEditText());
        playlists.dismiss();
    }

    private void onConfirmClicked(MaterialDialog playlists, DialogAction dialogAction) {
        // With no input view there is no name to read, so nothing happens and the dialog stays
        // open.
        if (playlists.getInputEditText() == null) {
            return;
        }
        // The name is trimmed, so "  Rock " becomes "Rock". An empty name or an existing one shows
        // a toast and leaves the dialog open; only a new name creates the playlist and dismisses.
        String text = playlists.getInputEditText().getText().toString().trim();
        if (text.isEmpty()) {
            MusicUtils.showToastByResId(this.context, 2131887036, "stpla2");
        } else {
            if (this.presenter.playlistExists(text)) {
                MusicUtils.showToastByResId(this.context, 2131887037, "stpla3");
                return;
            }
            this.presenter.createPlaylist(text);
            playlists.dismiss();
        }

    }

    @Override
    public void showPlaylists(List playlists) {
        // A null list is treated as empty, so the empty state still appears.
        if (playlists == null) {
            playlists = new ArrayList();
        }

        // Uses clear and addAll instead of reassigning the field, keeping the list shared with the
        // adapter.
        this.playlists.clear();
        this.playlists.addAll(playlists);
        this.adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void showTitle(String title) {
        this.toolbarTitle.setText(title);
    }

    @Override
    public void showAddedMessage() {
        // Shows the success toast, then leaves the screen.
        MusicUtils.showToastByResId(this.context, 2131886982, "stpla1");
        this.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before ButterKnife.bind, which looks up views in it.
        this.setContentView(2131558459);
        ButterKnife.bind(this);
        this.context = this;
        this.presenter = new AddToPlaylistPresenter(this);
        this.presenter.setListener(this);
        this.ivSongToPlNoPl.setImageResource(2131231099);
        this.tvSongToPlNoPl.setText(2131887310);
        this.searchBoxContain.setVisibility(View.GONE);
        this.arguments = this.getIntent().getExtras();
        // Without extras the screen is finished before setupViews, which reads from the arguments.
        if (this.arguments == null) {
            AnalyticsLogger.logEvent("AS2PL_BunddleNull");
            this.finish();
        } else {
            this.setupViews();
            this.presenter.loadSongsFromArguments(this.arguments);
            this.initFlags();
            this.onSetupComplete();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(2131623937, menu);
        return true;
    }

    @OnClick(2131362183)
    void onCreatePlaylist() {
        // Only one dialog at a time: a new one is built when there is none or the previous one is
        // no longer showing.
        if (this.dialog == null || !this.dialog.isShowing()) {
            this.dialog = new MaterialDialog.Builder(this.context)
                    .title(2131886580)
                    .cancelable(false)
                    .inputType(16385)
                    .input(this.context.getString(2131886579), "", (dialog, input) -> ActivitySongToPlaylist.onNameChanged(dialog, input))
                    .negativeText(2131886990)
                    .onNegative((dialog, which) -> ActivitySongToPlaylist.this.onCancelClicked(dialog, which))
                    .positiveText(2131886978)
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

        // The presenter is detached so it no longer calls back into this destroyed screen.
        super.onDestroy();
        this.presenter.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2131361976) {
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

    protected void onSetupComplete() {
    }
}
