/*
 * Shows folders as checkable rows in a searchable RecyclerView list and keeps a running count of
 * checked folders. A tap on a row or its title flips that folder's isCheckBoxSelected flag,
 * changes selectedCount by one, redraws the row and reports the folder and the new count to the
 * listener. The folders list is what getItemCount, binding and the lookups read; showItems and
 * onFilterResults refill it in place, but only showItems recounts. clearSelection unchecks every
 * folder in that list and can notify the listener and redraw.
 */
package com.search.music.ui.folder.list.selection;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.auto.link.textview.AutoLinkTextView;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Folder;
import com.search.music.ui.playlist.addsong.SearchableListAdapter;

import app.browser.base.BaseHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ItemFolderSelectionAdapter extends SearchableListAdapter {

    private final Context context;
    /**
     * Kept by reference, so refilling it in showItems or onFilterResults also changes the list the
     * caller passed in.
     */
    private final List folders;
    private final FolderSelectionListener listener;
    /**
     * Rebuilt by a full scan in recountSelected and otherwise adjusted by one per toggle.
     */
    private int selectedCount = 0;

    public ItemFolderSelectionAdapter(Context context, List folders, FolderSelectionListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    private void recountSelected() {
        selectedCount = 0;
        for (Folder folder : (List<Folder>) folders) {
            if (folder.isCheckBoxSelected) selectedCount++;
        }
    }

    /**
     * Runs after the flag has been flipped: with a count of 2, checking another folder gives 3 and
     * unchecking one gives 1.
     */
    private void updateSelection(Folder folder, int position) {
        if (folder.isCheckBoxSelected) selectedCount++;
        else selectedCount--;

        // Redraws only this row so its checkbox shows the new flag.
        notifyItemChanged(position);

        if (listener != null) {
            listener.onFolderToggled(folder, selectedCount);
        }
    }

    private void toggleFolder(Folder folder, int position) {
        folder.isCheckBoxSelected = !folder.isCheckBoxSelected;
        updateSelection(folder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates a ViewHolder, which extends
        // BaseHolder.
        bindItemHolder((BaseHolder) holder, position);
    }

    @Override
    protected List filterItems(CharSequence query) {
        if (MusicUtils.isCollectionEmpty(items)) {
            return new ArrayList<>();
        }

        List result = new ArrayList<>();
        // Trimming and lower-casing make the match case-insensitive; blank text returns the whole
        // unfiltered list.
        String formatted = query.toString().trim().toLowerCase();
        if (TextUtils.isEmpty(formatted)) {
            return items;
        }

        for (Folder folder : (List<Folder>) items) {
            // Stop with no results once the search text no longer matches the current query
            if (TextUtils.equals(formatted, this.query.toLowerCase())) {
                // Null folders and folders with empty names are skipped; for example the text
                // "rock" keeps a folder named "Classic Rock".
                if (folder != null && !TextUtils.isEmpty(folder.getName()) && folder.getName().toLowerCase().contains(formatted)) {
                    result.add(folder);
                }
            } else {
                return new ArrayList<>();
            }
        }
        return result;
    }

    @Override
    protected void resetItems() {
        // A reset only rebuilds the checked count from the current list.
        recountSelected();
    }

    @Override
    protected void showItems(List items) {
        folders.clear();
        folders.addAll(items);
        // New items may carry their own check flags, so the count is rebuilt rather than kept.
        recountSelected();
        notifyDataSetChanged();
    }

    @Override
    protected void onFilterResults(List results) {
        folders.clear();
        folders.addAll(results);
        // No recount here, so selectedCount still includes checked folders that the filter dropped
        // from view.
        notifyDataSetChanged();
    }

    /**
     * Linear search comparing ids with equals, so Long values match by value; returns null for a
     * null id or no match.
     */
    public Folder findFolderById(Long id) {
        if (id == null) return null;
        for (Folder folder : (List<Folder>) folders) {
            if (folder != null && folder.getId() != null && folder.getId().equals(id)) {
                return folder;
            }
        }
        return null;
    }

    public int indexOfFolder(Folder folder) {
        // Relies on Folder's equals and returns -1 when the folder is not in the displayed list.
        return folders.indexOf(folder);
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void bindItemHolder(BaseHolder baseHolder, int position) {
        baseHolder.setBoundPosition(position);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_folder_select, parent, false));
    }

    /**
     * Only folders in the current list are unchecked; with notify false neither the listener nor
     * the list is told, so the caller has to refresh.
     */
    public void clearSelection(boolean notify) {
        for (Folder folder : (List<Folder>) folders) {
            folder.isCheckBoxSelected = false;
        }
        selectedCount = 0;
        if (listener != null && notify) {
            listener.onSelectedCountChanged(0);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class ViewHolder extends BaseHolder {
        @BindView(R.id.ivItemFolderAvatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.ivItemFolderTitle)
        AutoLinkTextView tvItemFolderTitle;
        @BindView(R.id.ibItemFolderMore)
        ImageButton ibItemFolderMore;
        @BindView(R.id.ibItemAdd)
        ImageButton ibItemAdd;
        @BindView(R.id.tvCount)
        TextView tvCount;
        @BindView(R.id.vDivLine)
        View vDivLine;
        @BindView(R.id.checkBox)
        CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // The checkbox takes no taps or focus, so its state changes only through binding from
            // the folder's flag.
            ibItemAdd.setVisibility(View.GONE);
            ibItemFolderMore.setVisibility(View.GONE);
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
        }

        private void onRowClicked(Folder folder, int position, View view) {
            ItemFolderSelectionAdapter.this.toggleFolder(folder, position);
        }

        private void onTitleClicked(Folder folder, int position, View view) {
            // The title gets its own listener that does the same toggle as a tap on the row.
            ItemFolderSelectionAdapter.this.toggleFolder(folder, position);
        }

        @Override
        protected void onPositionChanged() {
            // Clears the old title text when the holder moves to another position.
            tvItemFolderTitle.setText("");
        }

        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);
            Folder folder = (Folder) folders.get(position);

            highlightMatches(tvItemFolderTitle);

            if (PreferenceHelper.hideDivLine) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }

            tvItemFolderTitle.setText(folder.getName());

            // A folder with 0 or 1 songs uses the library_quantity label and more than one uses
            // the songs label; for example 3 gives "3 " followed by the songs string.
            String songDefault = String.format(Locale.getDefault(), "%d %s", folder.songIncludeList.size(), context.getString(R.string.library_quantity));
            if (folder.songIncludeList.size() > 1) {
                songDefault = String.format(Locale.getDefault(), "%d %s", folder.songIncludeList.size(), context.getString(R.string.songs));
            }
            tvCount.setText(songDefault);

            MusicUtils.loadAnyImage(context, R.drawable.music_default, R.drawable.music_default, ivItemFolderAvatar);

            checkBox.setChecked(folder.isCheckBoxSelected);

            // Both listeners capture the folder and position of this binding and are replaced each
            // time the holder is bound again.
            itemView.setOnClickListener(view -> onRowClicked(folder, position, view));
            tvItemFolderTitle.setOnClickListener(view -> onTitleClicked(folder, position, view));
        }
    }

    public interface FolderSelectionListener {
        void onFolderToggled(Folder folder, int selectedCount);

        void onSelectedCountChanged(int selectedCount);
    }
}
