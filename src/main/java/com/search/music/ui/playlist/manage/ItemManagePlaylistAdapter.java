/*
 * Backs a reorderable, multi-select list of playlists. It holds the current playlists and a list
 * of selected playlist ids, and binds each row's name, track info, cover, checkbox and divider.
 * Row clicks, checkbox clicks and select-all all change the shared id list, then report the new
 * count to the PlaylistSelectionListener and redraw every row. A drag move reorders the backing
 * list in place and tells the listener the order changed. setItemTouchHelper must be called before
 * any drag handle is touched.
 */
package com.search.music.ui.playlist.manage;

import ads.ClickListener;
import ads.MusicUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.base.BaseHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Playlist;
import com.search.music.ui.songs.SongDragCallback;

import java.util.ArrayList;
import java.util.List;

import app.playlist2.DefaultPlaylists;
import app.playlist2.PlaylistSelectionListener;

import app.songmenu.SongSelectionHelper;

/**
 * Adapter cho danh sách Playlist với chức năng kéo thả
 */
public class ItemManagePlaylistAdapter extends RecyclerView.Adapter implements SongDragCallback.DragListener {

    /**
     * Used both to inflate rows and to load strings and cover images while binding.
     */
    private final Context context;
    private final List<Playlist> playlists = new ArrayList<>();
    /**
     * Selection is kept by playlist id rather than by position, so it stays correct after drags
     * and reloads.
     */
    private final List<Object> selectedIds = new ArrayList<>();
    /**
     * Null until setItemTouchHelper runs, and the drag handle's touch listener dereferences it on
     * every touch down.
     */
    private ItemTouchHelper itemTouchHelper;
    private final PlaylistSelectionListener listener;

    public ItemManagePlaylistAdapter(Context context, PlaylistSelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }


    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_manage_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ViewHolder instances.
        bindHolder((BaseHolder) holder, position);
    }

    public void bindHolder(BaseHolder holder, int position){
        // The ViewHolder override of setBoundPosition fills in all of the row's content for this
        // position.
        holder.setBoundPosition(position);
    }

    /**
     * Cập nhật danh sách playlist
     */
    public void updatePlaylists(List<Playlist> newPlaylists) {
        // A null argument leaves the list empty rather than failing.
        playlists.clear();
        if (newPlaylists != null) {
            playlists.addAll(newPlaylists);
        }
        
        // Update selected IDs to keep only valid ones
        List<Object> validIds = new ArrayList<>();
        for (Playlist p : playlists) {
            validIds.add(p.getId());
        }
        // Drops the ids of playlists that are no longer present. For example, selected ids {1,2,3}
        // with new playlist ids {2,3,4} leaves {2,3}, and the count 2 is reported even when it has
        // not changed.
        selectedIds.retainAll(validIds);
        
        if (listener != null) {
            listener.onSelectionCountChanged(selectedIds.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Lấy danh sách playlist hiện tại (để lưu thứ tự mới)
     */
    public List<Playlist> getPlaylists() {
        // Returns the live backing list, not a copy, so its order always reflects the drags made
        // so far.
        return playlists;
    }

    /**
     * Lấy danh sách playlist đã chọn
     */
    public List<Playlist> getSelectedPlaylists() {
        List<Playlist> result = new ArrayList<>();
        for (Playlist p : playlists) {
            // A linear scan over the playlists, so the result follows display order, not the order
            // in which items were selected.
            if (selectedIds.contains(p.getId())) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Check if all playlists are selected
     */
    public boolean isAllSelected() {
        // An empty list never counts as all selected, even though both sizes are then zero.
        return selectedIds.size() == playlists.size() && playlists.size() > 0;
    }

    /**
     * Toggle select/deselect all playlists
     * Called by fragment on button click
     */
    public void toggleSelectAll() {
        // Only the counts are compared. With 3 of 5 selected, all 5 become selected; with 5 of 5
        // selected, the selection is cleared.
        if (playlists.size() != selectedIds.size()) {
            // Select all
            selectedIds.clear();
            for (Playlist p : playlists) {
                selectedIds.add(p.getId());
            }
        } else {
            // Deselect all
            selectedIds.clear();
        }
        
        if (listener != null) {
            listener.onSelectionCountChanged(selectedIds.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Thiết lập ItemTouchHelper
     */
    public void setItemTouchHelper(ItemTouchHelper touchHelper) {
        this.itemTouchHelper = touchHelper;
    }


    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder) {
        // Positions are read from the holders at the moment of the move, so they match the list's
        // current order.
        int fromPosition = fromHolder.getAdapterPosition();
        int toPosition = toHolder.getAdapterPosition();

        // Hoán đổi vị trí trong list
        Playlist item = playlists.remove(fromPosition);
        playlists.add(toPosition, item);

        // Thông báo cho RecyclerView
        notifyItemMoved(fromPosition, toPosition);
        
        // Notify listener about order change
        if (listener != null) {
            // Fires on each move call, so a single long drag can trigger several order saves.
            listener.onOrderChanged();
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // Không xóa item khi vuốt
    }

    @Override
    public void onDragFinished(int fromPosition, int toPosition) {
        SongSelectionHelper.onSongSelected(this,fromPosition,toPosition);
    }

    @SuppressLint("ClickableViewAccessibility")
    public class ViewHolder extends BaseHolder {

        @BindView(R.id.iv_item_drag)
        AppCompatImageView ivItemDrag;
        @BindView(R.id.tv_item_playlist_name)
        TextView tvItemPlaylistName;
        @BindView(R.id.tv_item_playlist_info)
        TextView tvItemPlaylistInfo;
        @BindView(R.id.iv_item_playlist_cover)
        ImageView ivItemPlaylistCover;
        @BindView(R.id.checkBox)
        AppCompatCheckBox checkBox;
        @BindView(R.id.v_div_line)
        View vDivLine;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);

            // The position must be a valid index into playlists as it is now.
            Playlist playlist = playlists.get(position);

            // Set name
            tvItemPlaylistName.setText(playlist.getShowedPlaylistName());


            // Set info
            int noOfTracks = playlist.getNoOfTracks();
            String info = noOfTracks + " ";
            // The singular string covers both 0 and 1 track. For example, 1 gives "1 " followed by
            // artist_track.
            if (noOfTracks <= 1) {
                info += context.getString(R.string.artist_track);
            } else {
                info += context.getString(R.string.artist_tracks);
            }
            // Playlists of 500 or more tracks get no duration suffix. A 12-track playlist reads
            // "12 <tracks> [duration]".
            if(noOfTracks<500){
                info += " ["+ MusicUtils.formatDuration(playlist.totalTime)+"]";
            }
            tvItemPlaylistInfo.setText(info);

            // Set cover
            if (DefaultPlaylists.isDefaultPlaylist(playlist)) {
                MusicUtils.setImageWithFallback(context, DefaultPlaylists.getDefaultCover(playlist), DefaultPlaylists.getDefaultCover(playlist), ivItemPlaylistCover);
            } else if (playlist.getCphoto()) {
                MusicUtils.loadCoverArt(context,MusicUtils.getPlaylistCoverPath(playlist.getId() + ""), R.drawable.ic_playlist_cover_default, ivItemPlaylistCover);
            } else if (playlist.getSongAvatar() != null && playlist.getSongAvatar().getCphoto()) {
                MusicUtils.loadCoverArt(context,MusicUtils.getSongCoverPath(playlist.getSongAvatar().getCursorId(), playlist.getSongAvatar().getId(), playlist.getSongAvatar().getPhotoName()), R.drawable.ic_playlist_cover_default, ivItemPlaylistCover);
            }else {
                String path = playlist.getSongAvatar() != null ? playlist.getSongAvatar().data : "";
                MusicUtils.loadCoverWithFileTime(context,path, R.drawable.ic_playlist_cover_default, ivItemPlaylistCover);
            }

            // Set checkbox state
            checkBox.setChecked(selectedIds.contains(playlist.getId()));

            if(PreferenceHelper.hideDivLine){
                vDivLine.setVisibility(View.GONE);
            }else {
                vDivLine.setVisibility(View.VISIBLE);
            }

            // Checkbox click
            checkBox.setOnClickListener(v -> onCheckClicked(playlist, v));

            // Item click - toggle selection
            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View view) {
                    toggleSelection(playlist);
                }
            });

            // Drag handle touch listener
            ivItemDrag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Dragging starts on touch down of the handle. Returning false leaves the
                    // event unconsumed for other handlers.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        itemTouchHelper.startDrag(ViewHolder.this);
                    }
                    return false;
                }
            });
        }

        private void onCheckClicked(Playlist playlist, View view) {
            toggleSelection(playlist);
        }
    }

    /**
     * Toggle selection for a playlist
     */
    private void toggleSelection(Playlist playlist) {
        // A second toggle of the same playlist removes its id, so the list never holds an id twice
        // through this path.
        if (selectedIds.contains(playlist.getId())) {
            selectedIds.remove(playlist.getId());
        } else {
            selectedIds.add(playlist.getId());
        }
        
        // Notify listener
        if (listener != null) {
            listener.onSelectionCountChanged(selectedIds.size());
        }
        // Redraws every row instead of one, which also refreshes rows bound before the change.
        notifyDataSetChanged();
    }

}
