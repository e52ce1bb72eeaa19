/*
 * Lists folders with checkboxes for choosing which ones to scan, and keeps the choice as a set of
 * path strings rather than on the Folder objects. setFolders loads the folders and the starting
 * selection. Tapping a row toggles its path, and toggleSelectAll selects or clears every listed
 * folder; both report the new selected count to the SelectionListener. allPaths holds every loaded
 * path, and selectAll is recomputed from whether selectedPaths covers it. removeMissingFolders
 * drops paths and folders that no longer exist on disk.
 */
package com.search.music.ui.settings.audio.scan.select_folder;

import ads.MusicUtils;

import app.browser.base.BaseHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Folder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SelectFolderAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final SelectionListener listener;
    private final List<Folder> folders = new ArrayList<>();
    /**
     * Checkboxes are drawn from this set alone, and its size is the count passed to the listener.
     */
    private final Set<String> selectedPaths = new HashSet<>();
    private final Set<String> allPaths = new HashSet<>();
    /**
     * True when every path in allPaths is selected. setFolders with an empty list leaves it
     * unchanged.
     */
    public boolean selectAll = true;

    public interface SelectionListener {
        void onSelectedCountChanged(int selectedCount);

        void onFolderToggled(Folder folder, int selectedCount);
    }


    public class ViewHolder extends BaseHolder {
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.v_div_line)
        View vDivLine;
        @BindView(R.id.cb_folder)
        CheckBox checkBox;
        @BindView(R.id.tv_number_song)
        TextView tvNumberSong;
        @BindView(R.id.content_info_folder)
        ViewGroup contentFolder;
        @BindView(R.id.container)
        ViewGroup containerFolder;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

            // The box cannot be tapped or focused on its own, so taps fall through to the
            // container, whose click handler decides the state.
            checkBox.setFocusable(false);
            checkBox.setClickable(false);
        }

        private void onContainerClick(Folder folder, int position, View v) {
            toggleFolder(folder, position);
        }

        @Override
        protected void onPositionChanged() {
            tvItemFolderTitle.setText("");
        }

        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);
            checkBox.setVisibility(View.VISIBLE);

            Folder folder = folders.get(position);

            if (PreferenceHelper.hideDivLine) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }
            tvItemFolderTitle.setText(folder.getName());

            // No new listener is attached. The box only mirrors selectedPaths, and changes go
            // through toggleFolder and a rebind.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selectedPaths.contains(folder.getPath()));
            // position is captured at bind time; toggleFolder uses it to redraw just this row.
            containerFolder.setOnClickListener(v -> onContainerClick(folder, position, v));
            tvItemFolderTitle.setText(folder.getName());

            // Singular label for 0 or 1 songs, plural for more. For example, 1 uses text_item_song
            // and 3 uses text_song.
            String textNumberSong = String.format(Locale.getDefault(), "%d %s", folder.songIncludeList.size(), context.getString(R.string.text_item_song));
            if (folder.songIncludeList.size() > 1) {
                textNumberSong = String.format(Locale.getDefault(), "%d %s", folder.songIncludeList.size(), context.getString(R.string.text_song));
            }
            tvNumberSong.setText(textNumberSong);
            MusicUtils.loadAnyImage(context, R.drawable.placeholder_song, R.drawable.placeholder_song, ivItemFolderAvatar);
        }
    }

    public SelectFolderAdapter(Context context, SelectionListener selectionListener) {
        this.context = context;
        this.listener = selectionListener;
    }

    /**
     * Example: with allPaths {A, B} and selectedPaths {A}, toggling B adds it, so selectAll
     * becomes true. The row is redrawn and the listener receives a count of 2.
     */
    private void toggleFolder(Folder folder, int position) {
        if (selectedPaths.contains(folder.getPath())) {
            selectedPaths.remove(folder.getPath());
        } else {
            selectedPaths.add(folder.getPath());
        }
        selectAll = selectedPaths.containsAll(allPaths);
        notifyItemChanged(position);
        if (listener != null) {
            listener.onFolderToggled(folder, selectedPaths.size());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseHolder) holder, position);
    }

    public Set<String> getAllPaths() {
        return allPaths;
    }

    public void bindHolder(BaseHolder h, int p) {
        h.setBoundPosition(p);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false));
    }

    /**
     * Flips the flag first, then applies it: true adds every listed path and false removes them.
     * Selected paths that belong to no listed folder stay either way.
     */
    public void toggleSelectAll() {
        selectAll = !selectAll;
        if (selectAll) {
            for (Folder folder : folders) {
                selectedPaths.add(folder.getPath());
            }
        } else {
            for (Folder folder : folders) {
                selectedPaths.remove(folder.getPath());
            }
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectedCountChanged(selectedPaths.size());
        }
    }

    /**
     * Rebuilds all three collections, matching selected by exact path string. Entries of selected
     * that are not among allFolders are ignored. selectAll starts true for a non-empty list and
     * turns false at the first unselected folder. For example, folders A and B with selected [A]
     * give selectedPaths {A} and selectAll false. No listener callback is made.
     */
    public void setFolders(List<Folder> allFolders, List<String> selected) {
        folders.clear();
        selectedPaths.clear();
        allPaths.clear();

        if (!allFolders.isEmpty()) {
            selectAll = true;
        }
        for (Folder f : allFolders) {
            if (selectAll && !selected.contains(f.getPath())) {
                selectAll = false;
            }
            if (selected.contains(f.getPath())) {
                selectedPaths.add(f.getPath());
            }
            allPaths.add(f.getPath());
        }

        folders.addAll(allFolders);
        notifyDataSetChanged();
    }

    /**
     * Neither redraws rows nor recomputes selectAll, so the checkboxes change only on the next
     * bind or notify.
     */
    public void setSelectedPaths(@NonNull Set<String> selectedPaths) {
        this.selectedPaths.clear();
        this.selectedPaths.addAll(selectedPaths);
    }

    /**
     * Checks each path with File.exists, which touches the file system on the calling thread.
     * Iterator.remove is used because removing from these collections inside a for-each loop would
     * throw ConcurrentModificationException.
     */
    public void removeMissingFolders(){
        if (!MusicUtils.isCollectionEmpty(selectedPaths)){
            Iterator<String> iteratorSelectedPath = selectedPaths.iterator();
            while (iteratorSelectedPath.hasNext()){
                String pathItem = iteratorSelectedPath.next();
                if (!new File(pathItem).exists()){
                    iteratorSelectedPath.remove();
                }
            }
        }
        if (!MusicUtils.isCollectionEmpty(allPaths)){
            Iterator<String> iteratorPathItem = allPaths.iterator();
            while (iteratorPathItem.hasNext()){
                String pathItem = iteratorPathItem.next();
                if (!new File(pathItem).exists()){
                    iteratorPathItem.remove();
                }
            }
        }
        if (!MusicUtils.isCollectionEmpty(folders)){
            Iterator<Folder> iteratorFolderItem = folders.iterator();
            while (iteratorFolderItem.hasNext()){
                Folder folderItem = iteratorFolderItem.next();
                if (!new File(folderItem.getPath()).exists()){
                    iteratorFolderItem.remove();
                }
            }
        }
        // If allPaths is now empty, containsAll holds and selectAll becomes true.
        selectAll = selectedPaths.containsAll(allPaths);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }
}
