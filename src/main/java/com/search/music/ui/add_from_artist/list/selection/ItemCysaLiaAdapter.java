/*
 * Shows a searchable list of artists, each with a check box, and tracks how many are checked.
 * setBoundPosition on each row fills in the name, cover, album and song counts, and check state. A
 * click on the row or on the name calls toggleSelection, which flips the artist's
 * isCheckBoxSelected flag, adjusts selectedCount, and reports the new count through
 * SelectionListener. The base SearchableListAdapter holds the items and the query. filterItems
 * chooses the matching artists, and showItems or onFilterResults copy a result into artists, the
 * list that rows, count and lookups read.
 */
package com.search.music.ui.add_from_artist.list.selection;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.auto.link.textview.AutoLinkTextView;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Artist;
import com.search.music.ui.playlist.addsong.SearchableListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter danh sách nghệ sĩ dùng riêng cho các màn chọn nhiều item (batch select).
 */
public class ItemCysaLiaAdapter extends SearchableListAdapter {

    /**
     * Holds the caller's own list, which showItems and onFilterResults clear and refill in place,
     * so the caller sees those changes.
     */
    private final Context context;
    private final List<Artist> artists;
    /**
     * Number of artists with isCheckBoxSelected set: moved by one on each toggle, recounted from
     * the list in showItems and resetItems, and set to zero by clearSelection.
     */
    private int selectedCount = 0;
    /**
     * May be null; every callback is guarded by a null check.
     */
    private final SelectionListener listener;

    public interface SelectionListener {
        /**
         * Được gọi mỗi khi số lượng nghệ sĩ được chọn thay đổi.
         *
         * @param artist      Artist vừa được click (được tick/untick).
         * @param selectedCnt Tổng số nghệ sĩ đang được chọn.
         */
        void onCysaLiaChanged(Artist artist, int selectedCnt);

        /**
         * Called only by clearSelection, with the count it has just set to 0.
         */
        void onSelectionChanged(int selectedCount);
    }

    public ItemCysaLiaAdapter(Context context, List<Artist> artists, SelectionListener listener) {
        this.context = context;
        this.artists = artists;
        this.listener = listener;
        // Hands the starting list to the base class's replaceItems.
        replaceItems(artists);
    }

    /**
     * A full scan, used when the list contents are replaced, because the per-click counter cannot
     * follow a wholesale change.
     */
    private void recountSelected() {
        int count = 0;
        for (Artist artist : artists) {
            if (artist.isCheckBoxSelected) count++;
        }
        selectedCount = count;
    }

    /**
     * Must run after the flag has been flipped. Example: count is 2 and an unchecked artist is
     * clicked; its flag becomes true, the count becomes 3, its row is rebound, and the listener
     * receives (artist, 3).
     */
    private void notifySelectionChanged(Artist artist, int position) {
        if (artist.isCheckBoxSelected) selectedCount++;
        else selectedCount--;
        notifyItemChanged(position);
        if (listener != null) listener.onCysaLiaChanged(artist, selectedCount);
    }

    private void toggleSelection(Artist artist, int position) {
        artist.isCheckBoxSelected = !artist.isCheckBoxSelected;
        notifySelectionChanged(artist, position);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(context)
                        .inflate(R.layout.item_artist_selection, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The cast holds because onCreateViewHolder only creates ViewHolder, which extends
        // BaseHolder.
        bindArtistHolder((BaseHolder) holder, pos);
    }

    @Override
    protected List filterItems(CharSequence query) {
        // With no source items, the result is an empty list.
        if (MusicUtils.isCollectionEmpty(items)) {
            return new ArrayList();
        }
        List filtered = new ArrayList();
        // The query is trimmed and lower-cased so matching ignores case; a blank query returns the
        // items list itself rather than a copy.
        String q = query.toString().trim().toLowerCase();
        if (TextUtils.isEmpty(q)) {
            return items;
        }
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            Artist artist = (Artist) it.next();
            // A newer query replaced this one: drop the stale result
            if (!TextUtils.equals(q, this.query.toLowerCase())) {
                return new ArrayList();
            }
            // Null artists and artists with empty names never match. Example: the query "Bea"
            // becomes "bea", and "The Beatles" lower-cased contains it, so that artist is added.
            if (artist != null && !TextUtils.isEmpty(artist.getArtistName())) {
                if (artist.getArtistName().toLowerCase().contains(q)) {
                    filtered.add(artist);
                }
            }
        }
        return filtered;
    }

    @Override
    protected void resetItems() {
        // The list contents are unchanged here, so only the count is rebuilt.
        recountSelected();
    }

    @Override
    protected void showItems(List newItems) {
        // Replaces the shown artists in place, then recounts because the new items may carry
        // different check flags.
        artists.clear();
        artists.addAll(newItems);
        recountSelected();
        notifyDataSetChanged();
    }

    @Override
    protected void onFilterResults(List filteredItems) {
        // Unlike showItems, this leaves selectedCount as it was.
        artists.clear();
        artists.addAll(filteredItems);
        notifyDataSetChanged();
    }

    /**
     * Walks the shown list and returns the first artist whose name equals artistName exactly, with
     * case counted; returns null for a null name or when nothing matches.
     */
    public Artist findArtistByName(String artistName) {
        if (artistName == null) {
            return null;
        }
        for (Iterator it = artists.iterator(); it.hasNext(); ) {
            Artist artist = (Artist) it.next();
            if (TextUtils.equals(artistName, artist.getArtistName())) {
                return artist;
            }
        }
        return null;
    }

    public int indexOfArtist(Artist item) {
        // Searches the shown list using List.indexOf and returns -1 when the artist is absent.
        return artists.indexOf(item);
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * The holder's setBoundPosition override fills in the row.
     */
    public void bindArtistHolder(BaseHolder holder, int position) {
        holder.setBoundPosition(position);
    }

    /**
     * With notifyChanges false, the flags and count are reset without a listener call or a redraw.
     */
    public void clearSelection(boolean notifyChanges) {
        Iterator it = artists.iterator();
        while (it.hasNext()) {
            ((Artist) it.next()).isCheckBoxSelected = false;
        }
        selectedCount = 0;
        if (listener != null && notifyChanges) {
            listener.onSelectionChanged(selectedCount);
        }
        if (notifyChanges) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, which after filtering may hold only the matches.
        return artists.size();
    }

    public class ViewHolder extends BaseHolder {

        @BindView(R.id.iv_item_artist_art)
        ImageView ivItemArtistArt;

        @BindView(R.id.tv_item_artist_name)
        AutoLinkTextView tvItemArtistName;

        @BindView(R.id.tv_item_artist_info)
        TextView tvItemArtistInfo;

        @BindView(R.id.ib_item_artist_more)
        ImageButton ibItemArtistMore;

        @BindView(R.id.v_div_line)
        View vDivLine;

        @BindView(R.id.checkBox)
        CheckBox checkBox;


        /**
         * ButterKnife.bind must run first because it assigns checkBox, which the next lines use.
         */
        public ViewHolder(View root) {
            super(root);
            ButterKnife.bind(this, root);
            // Click được xử lý ở itemView.
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
        }

        /**
         * A click on the row and a click on the name both toggle the selection the same way.
         */
        private void onSelectClick(Artist artist, int position, View view) {
            toggleSelection(artist, position);
        }

        private void onNameClick(Artist artist, int position, View view) {
            toggleSelection(artist, position);
        }

        @Override
        protected void onPositionChanged() {
            // Blanks the name and info text and hides the more button.
            tvItemArtistName.setText("");
            tvItemArtistInfo.setText("");
            ibItemArtistMore.setVisibility(View.GONE);
        }

        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);
            highlightMatches(tvItemArtistName);
            // Fills the row from the artist at the position just stored by the base class.
            Artist artist = artists.get(position);
            tvItemArtistName.setText(artist.getArtistName());

            // A custom cover stored in preferences under this artist's name is used before the
            // artist's album art; in both cases ic_artist_default is passed as the default image.
            String artistCustomCoverUri = PreferenceHelper.getArtistCover(context, artist.getArtistName());
            if (artistCustomCoverUri != null) {
                MusicUtils.loadCoverArt(context,
                        MusicUtils.getArtistCoverPath(artistCustomCoverUri),
                        R.drawable.ic_artist_default,
                        ivItemArtistArt);
            } else {
                MusicUtils.loadAnyImage(context, artist.getAlbumArtUri(), R.drawable.ic_artist_default, ivItemArtistArt);
            }

            StringBuilder info = new StringBuilder();
            int numberOfAlbums = artist.getNoOfAlbums();
            info.append(numberOfAlbums);
            info.append(" ");

            // The singular string is chosen for 0 or 1. Example: 1 album and 5 tracks produce the
            // count 1 with the album string, then ", ", then 5 with the songs string.
            if (numberOfAlbums <= 1) {
                info.append(context.getString(R.string.album));
            } else {
                info.append(context.getString(R.string.albums));
            }

            int numberOfTracks = artist.getNoOfTracks();
            info.append(", ");
            info.append(numberOfTracks);
            info.append(" ");
            if (numberOfTracks <= 1) {
                info.append(context.getString(R.string.song));
            } else {
                info.append(context.getString(R.string.songs));
            }
            tvItemArtistInfo.setText(info);
            // Checked for null before the preference decides whether the divider is shown.
            if (vDivLine != null) {
                if (PreferenceHelper.hideDivLine) {
                    vDivLine.setVisibility(View.GONE);
                } else {
                    vDivLine.setVisibility(View.VISIBLE);
                }
            }

            // Checkbox
            checkBox.setChecked(artist.isCheckBoxSelected);
            // The listeners are set again on every bind, so each captures the artist and position
            // current at that bind.
            itemView.setOnClickListener(v -> onSelectClick(artist, position, v));

            // Click vào tên nghệ sĩ thì toggle selection
            tvItemArtistName.setOnClickListener(v -> onNameClick(artist, position, v));

        }
    }
}
