/*
 * Backs a RecyclerView list of audiobook chapters with search filtering, fast-scroll sections,
 * optional multi-selection and drag reordering. setSongs wraps each Song in a SongItem and stores
 * the full list in allItems, and filteredItems holds what is shown. A query runs through the
 * Filter, which narrows allItems by title or artist and hands the result to setFilteredItems. In
 * selectable mode every SongItem is a child of selectionRoot, so check changes count up there, and
 * an ItemTouchHelper is built for dragging. The adapter also acts as the HolderTracker that tells
 * rows which BookVH is the playing one, held only weakly.
 */
package com.search.music.ui.audiobook.adapter;

import app.browser.base.BaseHolder;

import app.songmenu.SongItemListener;
import app.songmenu.SongSelectionHelper;

import ads.MusicUtils;
import ads.TreeCheckable;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.search.music.BaseApplication;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.ui.songs.SongDragCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import repository.AudioBookRepository;


import app.base.BaseRecyclerAdapter;

public class AudioBookSongAdapter extends BaseRecyclerAdapter implements SongDragCallback.DragListener, HolderTracker, SectionIndexer, Filterable {

    /**
     * Rows actually displayed; getItemCount, binding and moves all index into this list, not
     * allItems.
     */
    List filteredItems = new ArrayList<SongItem>();
    /**
     * Parent of every SongItem in selectable mode; its checked state and child count drive
     * select-all and the selection counter.
     */
    SelectionRoot selectionRoot = new SelectionRoot() {
        @Override
        public void setCount(int count) {
            // Reports to the listener only when the count really changes, and before the new value
            // is stored.
            if (getCount() != count) {
                songListener.onSelectionCountChanged(count);
            }
            super.setCount(count);
        }
    };
    private List songs = new ArrayList<Song>();
    /**
     * Weak, so a recycled or detached row can be collected; getPlayingHolder returns null once it
     * is gone.
     */
    private WeakReference currentHolder = new WeakReference<BookVH>(null);
    /**
     * Full unfiltered list; it is locked while replaced in setSongs and while copied in
     * filterSongs, since filtering runs off the main thread.
     */
    private final List allItems = new ArrayList<SongItem>();
    private String searchQuery = "";
    private Filter filter = null;
    private int sortIndex = 0;
    /**
     * One label per row in the current list, filled only for the NAME, ALBUM and ARTIST sorts; for
     * other sorts it stays empty and the section lookups fall back to 0.
     */
    private final List sectionLabels = new ArrayList<String>();
    private final SongItemListener songListener;
    private boolean selectable;
    private ItemTouchHelper dragHelper;
    private Filter.FilterListener filterListener;

    public AudioBookSongAdapter(final SongItemListener songListener, boolean selectable) {
        this.songListener = songListener;
        if (songListener instanceof TreeCheckable.OnCheckListener)
            selectionRoot.setListener((TreeCheckable.OnCheckListener) songListener);
        this.selectable = selectable;
        // The drag helper exists exactly when selectable is true, and the same flag reaches each
        // BookVH as selectionMode.
        if (selectable) {
            SongDragCallback callback = new SongDragCallback(this);
            dragHelper = new ItemTouchHelper(callback);
        } else
            dragHelper = null;
    }

    /**
     * Called on the Filter's worker thread; matches are case-insensitive substring hits on title
     * or artist name, in allItems order.
     */
    private List<SongItem> filterSongs(CharSequence constraint) {
        if (!MusicUtils.isCollectionEmpty(allItems)) {
            List<SongItem> finalList = new ArrayList<>();
            String searchText = constraint.toString().trim().toLowerCase();

            // A blank query returns allItems itself; setFilteredItems copies it, so the shown list
            // is never the same object.
            if (TextUtils.isEmpty(searchText)) return allItems;

            List<SongItem> snapshot;
            synchronized (allItems) {
                snapshot = new ArrayList<SongItem>(allItems);
            }
            for (SongItem item : snapshot) {
                // searchQuery is overwritten at the start of each performFiltering, so a newer
                // query makes this pass quit early with an empty list.
                if (!TextUtils.equals(searchText, searchQuery.toLowerCase()))
                    return new ArrayList<>(); // stop filtering if new search has been submitted
                if ((!TextUtils.isEmpty(((Song) item.getTag()).getTitle()) && ((Song) item.getTag()).getTitle().toLowerCase().contains(searchText))
                        || (!TextUtils.isEmpty(((Song) item.getTag()).getArtistName()) && ((Song) item.getTag()).getArtistName().toLowerCase().contains(searchText))) {
                    finalList.add(item);
                }
            }
            return finalList;
        }
        return new ArrayList<>();
    }

    /**
     * Runs on the main thread from publishResults; the section labels are rebuilt from the
     * filtered rows so they line up with adapter positions.
     */
    private void setFilteredItems(List filteredItems) {
        this.filteredItems.clear();
        this.filteredItems.addAll(filteredItems);
        sectionLabels.clear();
        SongSort sort = PreferenceHelper.getAudioBookSort(BaseApplication.getInstance());
        for (SongItem item : (List<SongItem>) this.filteredItems) {
            addSectionLabel(sort, (Song) item.getTag());
        }

        notifyDataSetChanged();
    }

    /**
     * Adds the song's label for the NAME, ALBUM and ARTIST sorts; any other sort adds none.
     */
    private void addSectionLabel(SongSort sort, Song song) {
        if (sort == SongSort.NAME) {
            sectionLabels.add(song.title);
        } else if (sort == SongSort.ALBUM) {
            sectionLabels.add(song.albumName);
        } else if (sort == SongSort.ARTIST) {
            sectionLabels.add(song.artistName);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder dvh, int position) {
        bindSongHolder((BaseHolder) dvh, position);
    }


    @Override
    public List getSectionNames() {
        return sectionLabels;
    }

    /**
     * The sections are the distinct first letters of the section labels, in list order.
     */
    @Override
    public Object[] getSections() {
        // Example: labels "apple", "Banana", "avocado" and "" give the sections "A", "B", "#".
        List<String> sections = new ArrayList<>();
        for (Object label : sectionLabels) {
            String letter = firstLetter((String) label);
            if (!sections.contains(letter)) sections.add(letter);
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        Object[] sections = getSections();
        if (sectionIndex < 0 || sectionIndex >= sections.length) return 0;
        for (int i = 0; i < sectionLabels.size(); i++) {
            if (sections[sectionIndex].equals(firstLetter((String) sectionLabels.get(i)))) return i;
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= sectionLabels.size()) return 0;
        Object[] sections = getSections();
        String letter = firstLetter((String) sectionLabels.get(position));
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].equals(letter)) return i;
        }
        return 0;
    }

    /**
     * Empty or null labels are grouped under "#".
     */
    private static String firstLetter(String label) {
        return TextUtils.isEmpty(label) ? "#" : label.substring(0, 1).toUpperCase();
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        if (dragHelper != null && recyclerView != null)
            dragHelper.attachToRecyclerView(recyclerView);
    }

    public List<SongItem> getFilteredItems() {
        return filteredItems;
    }

    public List getSongs() {
        return songs;
    }

    /**
     * Scans allItems rather than filteredItems, so checked songs hidden by the current search are
     * included.
     */
    public List<Song> getCheckedSongs() {
        ArrayList<Song> list = new ArrayList();
        for (SongItem item : (List<SongItem>) allItems) {
            if (item.isChecked())
                list.add((Song) item.getTag());
        }
        return list;
    }

    public void bindSongHolder(BaseHolder songHolder, int position) {
        if (songHolder instanceof BookVH) {
            BookVH holder = (BookVH) songHolder;
            holder.setSearchText(searchQuery);
            holder.bind((SongItem) filteredItems.get(position), position);
        }
    }


    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookVH(parent, songListener, this, dragHelper, selectable);
    }

    @Override
    public BookVH getPlayingHolder() {
        return (BookVH) currentHolder.get();
    }

    /**
     * Stops the playing row's progress polling, drops the reference, then resets the repository
     * whatever the holder state was.
     */
    public void clearCurrentHolder() {

        if (currentHolder != null && currentHolder.get() != null) {
            ((BookVH) currentHolder.get()).cancelProgressUpdates();
            currentHolder.clear();
        }
        AudioBookRepository.getInstance().reset();
    }

    /**
     * The same two positions are applied to filteredItems and songs, and the listener is told to
     * refresh after the move.
     */
    @Override
    public void onItemMove(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        int fromPosition = from.getAdapterPosition();
        int toPosition = to.getAdapterPosition();
        SongItem item = (SongItem) filteredItems.remove(fromPosition);
        filteredItems.add(toPosition, item);
        songs.remove(fromPosition);
        ((List) songs).add(toPosition, (Song) item.getTag());
        notifyItemMoved(fromPosition, toPosition);
        if (songListener != null)
            songListener.onRefresh();
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Filtering is asynchronous; the optional filterListener is called once results have been
     * published.
     */
    public void applySearchQuery(String query) {
        if (query != null) getFilter().filter(query, filterListener);
    }

    @Override
    public void setPlayingHolder(BookVH holder) {
        currentHolder = new WeakReference<BookVH>(holder);
    }

    public void toggleSelectAll() {
        selectionRoot.setCheckedAndPropagate(
                !selectionRoot.isChecked());
    }

    @Override
    public AudioBook getAudioBook(int id) {
        return AudioBookRepository.getInstance().getAudioBook(id);
    }

    public void setFilterListener(Filter.FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Keeps the check marks across reloads: SongItems compare by song id hash, so a new item for a
     * song that was checked before is checked again. The root's children and count are cleared
     * before the new items are added.
     */
    public void setSongs(final List songs, final List audioBooks) {
        AudioBookRepository.getInstance().setAudioBooks(audioBooks);
        this.songs = songs;
        filteredItems.clear();
        HashSet<SongItem> checkedSongItems = new HashSet<>();
        if (selectable) {
            for (TreeCheckable item : (Collection<TreeCheckable>) selectionRoot.getChildren()) {
                if (item.isChecked())
                    checkedSongItems.add((SongItem) item);
            }
            selectionRoot.getChildren().clear();
            selectionRoot.setCount(0);
        }
        sectionLabels.clear();
        List<SongItem> songNodes = new ArrayList<>();
        for (Song song : (List<Song>) songs) {
            // Looked up for each song; the labels built here cover all songs, until a filter pass
            // rebuilds them.
            SongSort sort = PreferenceHelper.getAudioBookSort(BaseApplication.getInstance());
            addSectionLabel(sort, song);
            SongItem item = new SongItem(song);
            if (selectable) {
                if (checkedSongItems.contains(item))
                    item.setChecked(true);
                selectionRoot.addChild(item);
                // Links both directions of the tree, so a child's propagated check change reaches
                // the root.
                item.getParent().add(selectionRoot);
            }
            filteredItems.add(item);
        }
        synchronized (allItems) {
            allItems.clear();
            allItems.addAll(
                    filteredItems);
        }
        // A live query is re-run over the new data, so the list stays filtered; otherwise the new
        // full list is shown straight away.
        if (TextUtils.isEmpty(searchQuery.trim())) {
            notifyDataSetChanged();
        } else applySearchQuery(searchQuery);
    }

    @Override
    public void onDragFinished(int fromPosition, int toPosition) {
        SongSelectionHelper.onSongSelected(this, fromPosition, toPosition);

    }

    public void refreshCurrentHolder() {
        BookVH currentHolder = this.currentHolder == null ? null : (BookVH) this.currentHolder.get();
        if (currentHolder != null) {
            currentHolder.startProgressUpdates();
        }
    }

    @Override
    public Filter getFilter() {
        // Created lazily once and reused, so all queries share this Filter instance.
        if (filter == null) filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Records the latest query before filtering; filterSongs and publishResults both
                // compare against it.
                searchQuery = constraint.toString().trim();
                List<SongItem> filtered = filterSongs(constraint);
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results == null) return;
                // Results are shown only if no newer query has been recorded since this one was
                // filtered.
                if (TextUtils.equals(searchQuery, constraint.toString().trim()))
                    setFilteredItems((List) results.values); // if the new search is submitted, the results can be discarded
            }
        };
        return filter;
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    /**
     * A checkable leaf whose tag is the Song.
     */
    public static class SongItem extends TreeCheckable.LeafNode {

        SongItem(Song song) {
            super();
            this.tag = song;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof SongItem)) return false;
            // Equality is by hash, which is the song id's hash, or 0 for a missing tag; this is
            // what lets setSongs carry check marks over to new items.
            return obj.hashCode() == hashCode();
        }

        @Override
        public int hashCode() {
            if (tag == null) return 0;
            return ((Song) tag).getId().hashCode();
        }


    }

    abstract static class SelectionRoot extends TreeCheckable.ParentNode {

    }
}
