/*
 * Shows playlists as checkable rows and records which playlist ids the user picks as targets. The
 * playlists list is the activity's own instance, which the activity refills before calling
 * notifyDataSetChanged. selectedIds is the list the activity sends to the presenter on save. Each
 * bind goes through BaseHolder.setBoundPosition, which ViewHolder overrides to fill the row,
 * reflect the selection and disable the playlist matching currentPlaylistId. Checkbox and row
 * clicks both toggle an id in selectedIds and rebind every row.
 */
package com.search.music.ui.playlist.addsong.song;

import ads.MusicUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;
import com.search.music.data.models.Playlist;

import java.util.ArrayList;
import java.util.List;

import app.browser.base.BaseHolder;

public class SongToPlaylistAdapter extends RecyclerView.Adapter {
    private Context context;
    private List playlists;
    /**
     * Holds playlist ids with no duplicates, because every add is preceded by a contains check;
     * getSelectedIds returns this live list.
     */
    private List selectedIds = new ArrayList();
    /**
     * -1 means there is no source playlist to exclude; any other value disables the matching row.
     */
    private long currentPlaylistId;

    public SongToPlaylistAdapter(Context context, List playlists, long playlistId) {
        this.context = context;
        this.playlists = playlists;
        this.currentPlaylistId = playlistId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder o, int position) {
        // The cast holds because onCreateViewHolder creates only ViewHolder instances.
        this.bindHolder((BaseHolder) o, position);
    }

    public List getSelectedIds() {
        return this.selectedIds;
    }

    /**
     * Binding is done by the holder; ViewHolder overrides setBoundPosition to fill the row.
     */
    public void bindHolder(BaseHolder holder, int position) {
        holder.setBoundPosition(position);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_song_to_playlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.playlists.size();
    }

    public class ViewHolder extends BaseHolder {

        @BindView(R.id.iv_item_song_to_pl_avatar)
        ImageView ivItemSongToPlAvatar;
        @BindView(R.id.tv_item_song_to_pl_name)
        TextView tvItemSongToPlName;
        @BindView(R.id.cb_item_playlist_selected)
        CheckBox cbItemPlaylistSelected;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void onPositionChanged() {
            this.tvItemSongToPlName.setText("");
        }


        /**
         * Toggles the clicked playlist. getId returns a boxed number, so remove takes the Object
         * overload and removes by value, not by index. Example: with [3] selected, clicking
         * playlist 3 gives [], and clicking playlist 5 gives [3, 5].
         */
        private void onCheckClicked(Playlist playlist, View v) {

            // The playlist the songs come from cannot be selected as a target
            if (SongToPlaylistAdapter.this.currentPlaylistId != -1L && SongToPlaylistAdapter.this.currentPlaylistId == playlist.getId().longValue()) {
                MusicUtils.showToastByResId(SongToPlaylistAdapter.this.context, R.string.added_to_playlist, "stpladap1");
            } else {
                if (SongToPlaylistAdapter.this.selectedIds.contains(playlist.getId())) {
                    SongToPlaylistAdapter.this.selectedIds.remove(playlist.getId());
                } else {
                    SongToPlaylistAdapter.this.selectedIds.add(playlist.getId());
                }

                // A full rebind redraws every checkbox from selectedIds.
                SongToPlaylistAdapter.this.notifyDataSetChanged();
            }
        }

        /**
         * Same toggle as the checkbox, so tapping anywhere on the row selects it; for the source
         * playlist it shows the toast instead.
         */
        private void onRowClicked(Playlist playlist, View v) {
            if (SongToPlaylistAdapter.this.currentPlaylistId != -1L && SongToPlaylistAdapter.this.currentPlaylistId == playlist.getId().longValue()) {
                MusicUtils.showToastByResId(SongToPlaylistAdapter.this.context, R.string.added_to_playlist, "stpladap2");
            } else {
                if (SongToPlaylistAdapter.this.selectedIds.contains(playlist.getId())) {
                    SongToPlaylistAdapter.this.selectedIds.remove(playlist.getId());
                } else {
                    SongToPlaylistAdapter.this.selectedIds.add(playlist.getId());

                }
                SongToPlaylistAdapter.this.notifyDataSetChanged();
            }
        }

        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);
            // Assumes every element of the shared list is a Playlist.
            Playlist playlist = (Playlist) SongToPlaylistAdapter.this.playlists.get(position);
            this.ivItemSongToPlAvatar.setImageResource(R.drawable.ic_playlist_avatar);
            this.tvItemSongToPlName.setText(playlist.getShowedPlaylistName());
            // Checked state is set on every bind because recycled holders still carry the previous
            // row's state.
            if (SongToPlaylistAdapter.this.selectedIds.contains(playlist.getId())) {
                this.cbItemPlaylistSelected.setChecked(true);
            } else {
                this.cbItemPlaylistSelected.setChecked(false);
            }

            // The source playlist's checkbox is disabled, but its row click still reaches
            // onRowClicked, which shows a toast.
            if (SongToPlaylistAdapter.this.currentPlaylistId != -1L && SongToPlaylistAdapter.this.currentPlaylistId == playlist.getId().longValue()) {
                this.cbItemPlaylistSelected.setEnabled(false);
            } else {
                this.cbItemPlaylistSelected.setEnabled(true);
            }

            // Listeners are replaced on each bind so they capture the playlist currently shown in
            // this holder.
            this.cbItemPlaylistSelected.setOnClickListener(v -> onCheckClicked(playlist, v));

            this.itemView.setOnClickListener(v -> onRowClicked(playlist, v));

        }


    }
}
