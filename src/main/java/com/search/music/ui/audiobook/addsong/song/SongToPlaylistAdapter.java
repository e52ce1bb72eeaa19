/*
 * Backs the playlist picker list, with one row for each entry of a list shared with
 * SongToPlaylistActivity. Each row's checkbox state comes from selectedIds, not from the row, so
 * recycled rows show the right state. Tapping a row or its checkbox toggles that playlist's id and
 * then rebinds every row. The playlist id passed in at construction is shown disabled and can
 * never be selected.
 */
package com.search.music.ui.audiobook.addsong.song;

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

import com.search.music.data.models.Playlist;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseViewHolder;
import com.search.music.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SongToPlaylistAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    /**
     * Not copied: the activity refills this same list and then calls notifyDataSetChanged.
     */
    private List<Playlist> playlists;
    /**
     * Kept in order of selection; the contains check before each add keeps every id at most once.
     */
    private List<Long> selectedIds = new ArrayList<>();
    /**
     * -1 means no playlist is excluded.
     */
    private long excludedPlaylistId = -1;

    public SongToPlaylistAdapter(Context context, List<Playlist> playlists, long excludedPlaylistId) {
        this.context = context;
        this.playlists = playlists;
        this.excludedPlaylistId = excludedPlaylistId;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Returns the live list, so later taps still change what the caller holds.
     */
    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_playlist_add_song, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends BaseViewHolder {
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
        protected void resetViews() {
            tvItemSongToPlName.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // The checked and enabled states are set on every bind because the holder may have
            // shown another playlist before.
            final Playlist playlist = playlists.get(position);

            ivItemSongToPlAvatar.setImageResource(R.drawable.ic_img_playlist_default);
            tvItemSongToPlName.setText(playlist.getShowedPlaylistName());

            if (selectedIds.contains(playlist.getId())) {
                cbItemPlaylistSelected.setChecked(true);
            } else {
                cbItemPlaylistSelected.setChecked(false);
            }

            // With excludedPlaylistId 5 and rows for ids 3, 5 and 7, only the row for 5 gets a
            // disabled checkbox.
            if (excludedPlaylistId != -1 && excludedPlaylistId == playlist.getId()) {
                cbItemPlaylistSelected.setEnabled(false);
            } else {
                cbItemPlaylistSelected.setEnabled(true);
            }

            cbItemPlaylistSelected.setOnClickListener(view -> {
                // For the excluded playlist this only shows a message, so its id never enters
                // selectedIds.
                if (excludedPlaylistId != -1 && excludedPlaylistId == playlist.getId()) {
                    AppUtils.showMessage(context, R.string.msg_add_playlist_to_self);
                    return;
                }

                if (selectedIds.contains(playlist.getId())) {
                    //noinspection RedundantCast
                    selectedIds.remove((Long) playlist.getId());
                } else {
                    selectedIds.add(playlist.getId());
                }
                // Rebinds all rows so each checkbox shows the new selection; tapping id 3 twice
                // adds it and then removes it.
                notifyDataSetChanged();
            });
            // The whole row toggles exactly like the checkbox, so the two listeners must be kept
            // in step when either one changes.
            itemView.setOnClickListener(view -> {
                if (excludedPlaylistId != -1 && excludedPlaylistId == playlist.getId()) {
                    AppUtils.showMessage(context, R.string.msg_add_playlist_to_self);
                    return;
                }

                if (selectedIds.contains(playlist.getId())) {
                    //noinspection RedundantCast
                    selectedIds.remove((Long) playlist.getId());
                } else {
                    selectedIds.add(playlist.getId());
                }
                notifyDataSetChanged();
            });
        }
    }
}
