/*
 * Builds a modal popup list of search types anchored under a given view, with the labels read from
 * string resources once in the constructor. The caller constructs it with the current type and a
 * listener, then calls show(). The row position is the only link between a label and its type.
 */
package app.search;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.ListPopupWindow;

import com.search.music.R;

/**
 * The search-type picker: a popup list under the type icon. Picking a type closes it and reports
 * the type; picking the current one closes it without a report.
 */
public class ArtistListPresenter {

    public interface SearchTypeListener {
        void onSearchTypeSelected(SearchType searchType);
    }

    /**
     * TYPES and LABELS are parallel arrays. Row i shows LABELS[i] and picks TYPES[i], so both must
     * keep the same length and order. AUDIO_BOOKS and LYRICS are not offered here.
     */
    private static final SearchType[] TYPES = {SearchType.ALL, SearchType.SONGS, SearchType.ALBUMS,
            SearchType.ARTISTS, SearchType.GENRES, SearchType.PLAYLISTS, SearchType.FOLDERS};
    private static final int[] LABELS = {R.string.all, R.string.songs, R.string.albums,
            R.string.artists, R.string.genres, R.string.playlists, R.string.folders};

    private final ListPopupWindow popup;

    public ArtistListPresenter(Context context, View anchor, SearchType current, SearchTypeListener listener) {
        String[] labels = new String[LABELS.length];
        for (int i = 0; i < LABELS.length; i++) {
            labels[i] = context.getString(LABELS[i]);
        }
        popup = new ListPopupWindow(context);
        popup.setAnchorView(anchor);
        popup.setModal(true);
        // The width is 200 density-independent pixels converted to pixels; at density 2.0 the
        // popup is 400 px wide.
        popup.setWidth((int) (200 * context.getResources().getDisplayMetrics().density));
        popup.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            // The popup closes before the check, so it closes even when the listener is null or
            // the pick is the current type.
            if (TYPES[position] != current && listener != null) {
                listener.onSearchTypeSelected(TYPES[position]);
            }
        });
    }

    /**
     * Returns this so a caller can construct and show the picker in one expression.
     */
    public ArtistListPresenter show() {
        popup.show();
        return this;
    }

    public boolean isShowing() {
        return popup.isShowing();
    }
}
