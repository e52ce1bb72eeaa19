/*
 * Shows albums with a check box so several can be picked at once, and filters them by name through
 * its searchable base class. The displayed list, albums, is emptied and refilled in place whenever
 * filter results or new items arrive. selectedCount is moved by one on each toggle and recounted
 * from the album flags when the items are reset or replaced. A tap on a row flips the album's
 * flag, redraws that row and reports the album and the new count to the listener.
 */
package com.search.music.ui.album.list.selection;

import ads.MusicUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.base.BaseHolder;

import com.auto.link.textview.AutoLinkTextView;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.ui.playlist.addsong.SearchableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Album rows of the add-songs screen, filtered by name. A tap toggles the album and tells the
 * listener, which opens the album's songs.
 */
public class ItemAlbumSelectionAdapter extends SearchableListAdapter {

    private final Context context;
    private final List<Album> albums;
    /**
     * Moved by one on each toggle and recomputed from the flags in recountSelected.
     */
    private int selectedCount = 0;
    private final AlbumSelectionListener listener;

    public interface AlbumSelectionListener {
        void onAlbumSelected(Album album, int selectedCount);

        /**
         * Only clearSelection(true) calls this, always with 0.
         */
        void onSelectedItemsChanged(int selectedCount);
    }

    /**
     * The passed list becomes the displayed list and is later cleared and refilled in place, so
     * the caller's list changes along with it.
     */
    public ItemAlbumSelectionAdapter(Context context, List<Album> albums, AlbumSelectionListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
        replaceItems(albums);
    }

    /**
     * Counts only the displayed albums, so selected albums hidden by a filter are not included.
     */
    private void recountSelected() {
        int count = 0;
        for (Album album : albums) {
            if (album.isCheckBoxSelected) count++;
        }
        selectedCount = count;
    }

    private void toggleSelection(Album album, int position) {
        album.isCheckBoxSelected = !album.isCheckBoxSelected;
        // The count follows the new flag. For example, with 2 selected, checking a third gives 3,
        // and unchecking it again gives 2.
        if (album.isCheckBoxSelected) selectedCount++;
        else selectedCount--;
        // Only this row is redrawn, which is enough to update its check box.
        notifyItemChanged(position);
        if (listener != null) listener.onAlbumSelected(album, selectedCount);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_artist_selection, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder) holder).setBoundPosition(position);
    }

    /**
     * Case-insensitive substring match on the trimmed query; a blank query returns the source
     * list.
     */
    @Override
    protected List filterItems(CharSequence query) {
        // Filtering works on items, the base class's full list, and not on the displayed albums.
        if (MusicUtils.isCollectionEmpty(items)) {
            return new ArrayList();
        }
        // For example, the query "  Rock " becomes "rock", which matches "Hard ROCK Hits" but not
        // "Jazz".
        String q = query.toString().trim().toLowerCase();
        if (TextUtils.isEmpty(q)) {
            return items;
        }
        List filtered = new ArrayList();
        for (Object item : items) {
            Album album = (Album) item;
            // Null albums and albums without a name never match a non-blank query.
            if (album != null && !TextUtils.isEmpty(album.getAlbumName())
                    && album.getAlbumName().toLowerCase().contains(q)) {
                filtered.add(album);
            }
        }
        return filtered;
    }

    @Override
    protected void resetItems() {
        // Only the count is recomputed here, and the displayed list stays as it is.
        recountSelected();
    }

    @Override
    protected void showItems(List newItems) {
        albums.clear();
        albums.addAll(newItems);
        recountSelected();
        notifyDataSetChanged();
    }

    /**
     * The count is not recounted here, so it keeps the value it had before the filter was applied.
     */
    @Override
    protected void onFilterResults(List filteredItems) {
        albums.clear();
        albums.addAll(filteredItems);
        notifyDataSetChanged();
    }

    /**
     * The first displayed album with exactly this name, or null.
     */
    public Album findAlbumByName(String albumName) {
        if (albumName == null) {
            return null;
        }
        // Only displayed albums are searched, so an album hidden by the current filter is not
        // found.
        for (Album album : albums) {
            if (TextUtils.equals(albumName, album.getAlbumName())) {
                return album;
            }
        }
        return null;
    }

    public int indexOfAlbum(Album album) {
        // Returns -1 when the album is not displayed, and matching goes through Album's equals.
        return albums.indexOf(album);
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * With notify false the flags and count reset silently.
     */
    public void clearSelection(boolean notify) {
        // Only displayed albums are unflagged, but the count is set to 0 regardless.
        for (Album album : albums) {
            album.isCheckBoxSelected = false;
        }
        selectedCount = 0;
        if (notify) {
            if (listener != null) listener.onSelectedItemsChanged(0);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class ViewHolder extends BaseHolder {

        final ImageView ivItemAlbumArt;
        final AutoLinkTextView tvItemAlbumName;
        final TextView tvItemAlbumInfo;
        final ImageButton ibItemAlbumMore;
        final View vDivLine;
        final CheckBox checkBox;

        public ViewHolder(View root) {
            super(root);
            ivItemAlbumArt = root.findViewById(R.id.iv_item_artist_art);
            tvItemAlbumName = root.findViewById(R.id.tv_item_artist_name);
            tvItemAlbumInfo = root.findViewById(R.id.tv_item_artist_info);
            ibItemAlbumMore = root.findViewById(R.id.ib_item_artist_more);
            vDivLine = root.findViewById(R.id.v_div_line);
            checkBox = root.findViewById(R.id.checkBox);
            // The check box takes no touches, so a tap on it falls through to the row and toggles
            // through the row's listener.
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
        }

        @Override
        protected void onPositionChanged() {
            // Blanks both texts and hides the more button. setBoundPosition fills the texts again
            // but never shows the button.
            tvItemAlbumName.setText("");
            tvItemAlbumInfo.setText("");
            ibItemAlbumMore.setVisibility(View.GONE);
        }

        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);
            highlightMatches(tvItemAlbumName);
            Album album = albums.get(position);
            tvItemAlbumName.setText(album.getAlbumName());
            tvItemAlbumInfo.setText(album.getAlbumInfo());
            MusicUtils.loadAnyImage(context, album.getAlbumArtUri(), R.drawable.ic_music_note_white_24dp, ivItemAlbumArt);
            if (vDivLine != null) {
                // The static preference flag is read on every bind, so a changed setting shows as
                // rows are rebound.
                vDivLine.setVisibility(PreferenceHelper.hideDivLine ? View.GONE : View.VISIBLE);
            }
            checkBox.setChecked(album.isCheckBoxSelected);
            // Both listeners capture the album and the position at bind time, and both toggle
            // through the adapter.
            itemView.setOnClickListener(v -> toggleSelection(album, position));
            tvItemAlbumName.setOnClickListener(v -> toggleSelection(album, position));
        }
    }
}
