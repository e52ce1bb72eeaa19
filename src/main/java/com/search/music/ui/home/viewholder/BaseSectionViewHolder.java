/*
 * Displays one playlist as a section: a header with the playlist's display name and a nested
 * RecyclerView of its songs. The constructor binds the views, then installs a layout manager and a
 * SongSectionAdapter that takes this holder as its item binder, so each song view is filled by
 * bindItem. bindPlaylist sets the header, keeps the playlist for the "more" button and pushes
 * songs through updateSongs. Subclasses change the layout and which songs are shown by overriding
 * createLayoutManager, usePreviewList and isPreviewOnly.
 */
package com.search.music.ui.home.viewholder;

import ads.MusicUtils;

import app.browser.base.BaseHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import home.PlaylistItemListener;
import adapter.SongSectionAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.search.music.R;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;

import java.util.List;

public abstract class BaseSectionViewHolder extends BaseHolder implements SongSectionAdapter.SongItemBinder {

    @BindView(R.id.tv_header)
    TextView tvHeader;
    @BindView(R.id.rv_view)
    RecyclerView rvView;

    private final PlaylistItemListener listener;
    private SongSectionAdapter adapter;
    private Playlist playlist;

    public BaseSectionViewHolder(View itemView, PlaylistItemListener listener) {
        super(itemView);
        this.listener = listener;

        // Views must be bound before initView runs, because initView sets the layout manager and
        // adapter on rvView.
        ButterKnife.bind(this, itemView);
        initView();
    }

    private void initView() {
        setLayoutManager(createLayoutManager());

        adapter = new SongSectionAdapter()
                .setItemBinder(this);
        rvView.setAdapter(adapter);
    }

    /**
     * The position sent is the item's first index in songList. With duplicate songs, the first
     * copy's index is reported, and an item not in the list gives -1.
     */
    private void onSongClicked(List songList, Song item, View view) {
        if (listener != null) {
            listener.onSongClicked(songList, item, songList.indexOf(item));
        }
    }

    /**
     * The stored playlist is what the more button reports later; until this is first called, the
     * button reports null.
     */
    public void bindPlaylist(Playlist item) {
        this.playlist = item;
        tvHeader.setText(item.getShowedPlaylistName());
        updateSongs(item);

    }

    public Context getContext() {
        return itemView.getContext();
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        return layoutManager;
    }

    protected boolean usePreviewList() {
        return false;
    }

    protected boolean isPreviewOnly() {
        return false;
    }

    @Override
    public void bindItem(View v, List songList, Song item) {
        final ImageView image = v.findViewById(R.id.imgArt);
        if (image != null) {
            MusicUtils.loadSongCoverDefault(getContext(), item, image);
        }

        final TextView title = v.findViewById(R.id.tv_name);
        if (title != null) {
            title.setText(item.getTitle());
        }

        final TextView songCount = v.findViewById(R.id.tv_artist);
        if (songCount != null) {
            songCount.setText(item.getArtistName());
        }

        v.setOnClickListener(view -> onSongClicked(songList, item, view));
    }

    public void updateSongs(Playlist playlist) {
        if (adapter != null) {
            // The preview list is always built and handed to the adapter alongside the shown list.
            // When usePreviewList is false, the full list from getSongListTemp is the one shown.
            List<Song> previewList = playlist.getPreviewSongList(isPreviewOnly());
            List<Song> list = usePreviewList() ? previewList : playlist.getSongListTemp();
            adapter.setSongs(list, previewList);
        }
    }

    protected void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        rvView.setLayoutManager(layoutManager);
    }

    @OnClick(R.id.btn_go_view)
    void onMoreViewClicked() {
        if (listener != null) {
            listener.onPlaylistMoreClicked(playlist);
        }
    }
}
