/*
 * Shows a dialog listing the songs of one folder passed in its arguments. onCreateView binds
 * views, reads the folder, sets the title and applies the theme; onViewCreated then builds the
 * adapter over the shared songs list and loads the songs. setSongs replaces the list contents in
 * place and switches an empty state with a placeholder and an empty-screen ad. Between onResume
 * and onPause it is registered as a playback listener when the host is a BaseActivity2. Playback
 * events redraw rows, and a media-store change reloads the songs.
 */
package com.search.music.ui.exclude;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.search.music.core.AppComponent;
import com.search.music.core.data.prefs.AppPrefs;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Song;
import com.search.music.mp3.musicplayer.R;
import com.search.music.pservices.listener.PlaybackListener;
import com.search.music.ui.base.BaseActivity2;
import com.search.music.ui.songs.SongAdapter;
import com.search.music.ui.theme.ThemeColors;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdViews;
import com.search.music.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SongsIncludeExclueFragment extends DialogFragment implements PlaybackListener {

    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;

    /**
     * Ad views
     */
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    private Unbinder unbinder;
    private SongAdapter adapter;
    /**
     * The adapter holds this same list, so it is only cleared and refilled, never reassigned.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private Folder folder;
    private Context context;
    /**
     * Last theme applied, used to skip setting the background again for an equal theme.
     */
    private ThemeColors currentTheme;
    @BindView(R.id.tv_title_dialog_song_in_folder)
    TextView tvTitleDialogSongInFolder;


    /**
     * On empty it shows the placeholder, then updateAdVisibility may hide the image again if an ad
     * is shown.
     */
    private void updateEmptyView(boolean isEmpty) {
        if (isEmpty) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            updateAdVisibility();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
    }

    /**
     * The folder travels in the arguments under "folder" and is read back in onCreateView.
     */
    public static SongsIncludeExclueFragment newInstance(Folder folder) {
        Bundle args = new Bundle();
        args.putParcelable("folder", folder);
        SongsIncludeExclueFragment detail = new SongsIncludeExclueFragment();
        detail.setStyle(STYLE_NO_TITLE, 0);
        detail.setArguments(args);
        return detail;
    }

    private void setupRecyclerView() {
        adapter = new SongAdapter(context, songs, null);

        rvSongs.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvSongs.setAdapter(adapter);
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A null list is treated as empty. The adapter is used without a null check, so this must not
     * run before setupRecyclerView.
     */
    public void setSongs(List<Song> songs) {
        this.songs.clear();
        if (songs != null) {
            this.songs.addAll(songs);
        }

        adapter.notifyDataSetChanged();
        updateEmptyView(this.songs.isEmpty());
    }

    /**
     * Needs folder and context, which are set in onCreateView; sort type and order come from the
     * saved preferences.
     */
    public void loadSongs() {
        setSongs(AppComponent.getInstance().getDataSource().getSongListInFolder(folder.getId(), AppPrefs.getSongSortType(context), AppPrefs.getSongSortOrder(context)));
    }

    /**
     * Acts only when ads are allowed, the list is empty and the fragment is user-visible; the
     * placeholder image is hidden while the shared empty-screen ad view is visible, and any
     * exception is printed, not thrown.
     */
    public void updateAdVisibility() {
        try {
            if (AdUtils.canShowAds(getContext()) && songs.isEmpty() && getUserVisibleHint()) {
                AdUtils.showEmptyScreenAd(getContext(), llAdsContainerEmptySong, AdViews.emptyScreenAdView);

                if (AdViews.emptyScreenAdView != null && AdViews.emptyScreenAdView.getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected() {

    }

    @Override
    public void onQueueChanged() {
        refreshAdapter();
    }

    @Override
    public void onPlayingMetaChanged() {
        refreshAdapter();
    }

    @Override
    public void onPlayStateChanged() {
        refreshAdapter();
    }

    @Override
    public void onRepeatModeChanged() {
        refreshAdapter();
    }

    @Override
    public void onShuffleModeChanged() {
        refreshAdapter();
    }

    @Override
    public void onMediaStoreChanged() {
        loadSongs();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the dialog spans the full width and is
            // as tall as its content.
            dialog.getWindow().setLayout(-1, -2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_include_exclude_detail_songs, container, false);
        unbinder = ButterKnife.bind(this, root);
        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);

        context = getActivity();
        folder = getArguments().getParcelable("folder");
        // The folder name is quoted after the title text, and selecting the view lets a long title
        // scroll.
        tvTitleDialogSongInFolder.setText(getString(R.string.s_dialog_song_detail_title) + " '" + folder.getName() + "'");
        tvTitleDialogSongInFolder.setSelected(true);
        applyTheme(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        loadSongs();
    }

    @Override
    public void onResume() {
        // Registered only while resumed, and removed in onPause, so no playback events arrive
        // while paused; the redraw catches changes missed meanwhile.
        if (getActivity() instanceof BaseActivity2) {
            ((BaseActivity2) getActivity()).addPlaybackListener(this);
            refreshAdapter();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof BaseActivity2) {
            ((BaseActivity2) getActivity()).removePlaybackListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so nothing may touch them after this.
        unbinder.unbind();
    }

    @Override
    public void onServiceDisconnected() {

    }

    /**
     * For example, on the first call currentTheme is null, so the background is set; a later call
     * with an equal theme does nothing, and a null view is skipped without recording the theme.
     */
    protected void applyTheme(View guide) {
        ThemeColors theme = ThemeManager.getInstance().getCurrentTheme();
        if ((currentTheme == null || !theme.equals(currentTheme)) && guide != null) {
            currentTheme = theme;
            guide.setBackground(AppUtils.getBackgroundDrawable(context, theme.backgroundStart, theme.backgroundEnd));
        }
    }
}
