/*
 * Base RecyclerView adapter that holds a lock-guarded copy of its items and filters them against a
 * text query through an Android Filter. refreshList replaces the items, then either shows them as
 * they are (blank query) or resets the view and filters again. The filter's worker step stores the
 * trimmed query and calls the subclass's filterItems under the items lock. publishResults passes a
 * result to onFilterResults only if the stored query still equals that result's constraint, so
 * results of an older query are dropped. highlightMatches reads the same stored query to colour
 * literal matches.
 */
package com.search.music.ui.playlist.addsong;

import ads.MusicUtils;

import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.auto.link.textview.AutoLinkMode;
import com.auto.link.textview.AutoLinkTextView;
import com.search.music.R;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchableListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Starts empty so refreshList shows unfiltered items until a filter has run.
     */
    protected String query = "";

    private Filter.FilterListener filterListener;
    protected Filter filter = null;
    protected final List<T> items = new ArrayList<>();


    protected void refreshList(List<T> newItems) {
        this.replaceItems(newItems);
        // Trimming makes a whitespace-only query count as no query.
        if (TextUtils.isEmpty(this.query.trim())) {
            this.showItems(newItems);
        } else {
            // The subclass clears its shown rows first; the filter result then arrives
            // asynchronously through onFilterResults.
            this.resetItems();
            this.applyFilter(this.query);
        }

    }

    /**
     * A null string is ignored; otherwise filtering runs on the Filter's worker thread and
     * completion is reported to filterListener.
     */
    public void applyFilter(String filter) {
        if (filter != null) {
            this.getFilter().filter(filter, this.filterListener);
        }

    }

    public void setFilterListener(Filter.FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    protected abstract void showItems(List<T> list);

    protected abstract void resetItems();

    protected abstract List<T> filterItems(CharSequence constraint);

    protected abstract void onFilterResults(List<T> results);

    protected void replaceItems(List<T> items) {
        // Takes the same lock as performFiltering, so filterItems never sees a half-replaced list.
        synchronized (this.items) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    protected void highlightMatches(AutoLinkTextView autoLinkTextView) {
        try {
            if (!TextUtils.isEmpty(this.query)) {
                autoLinkTextView.setText((CharSequence) null);
                // Escape regex metacharacters so the query is matched literally
                String p = this.query.replaceAll("[\\[\\]\\{\\})(|+?^$\\\\.*]", "\\\\$0");
                // For a query a.b the escaped pattern a\.b becomes the only custom link mode,
                // matching the dot literally.
                autoLinkTextView.setAutoLinkModes(AutoLinkMode.MODE_CUSTOM);
                autoLinkTextView.resetAutoLink();
                // A minimum of 1 lets single-character queries highlight too.
                autoLinkTextView.setCustomRegexMinLength(1);
                autoLinkTextView.setCustomModeColor(MusicUtils.getThemeColor(autoLinkTextView.getContext(), R.attr.text_color_accent));
                autoLinkTextView.setCustomRegex(p);
            } else {
                autoLinkTextView.resetAutoLink();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            autoLinkTextView.resetAutoLink();
        }

    }


    protected void setQuery(String query) {
        this.query = query;
    }

    @Override
    public Filter getFilter() {
        if (this.filter == null) {
            this.filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Set on the worker thread before filtering, so publishResults can tell
                    // whether a newer query has started since.
                    SearchableListAdapter.this.query = constraint.toString().trim();
                    List filteredItems;
                    synchronized (items) {
                        filteredItems = SearchableListAdapter.this.filterItems(constraint);
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredItems;
                    filterResults.count = filteredItems.size();
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Example: filter("ab") then filter("abc"); if the "ab" result is published
                    // after query became "abc", it is discarded.
                    if (filterResults != null && TextUtils.equals(SearchableListAdapter.this.query, charSequence.toString().trim())) {
                        SearchableListAdapter.this.onFilterResults((List) filterResults.values);
                    }

                }
            };
        }

        return this.filter;
    }

}
