package app.folder.view;

import android.view.View;

import com.search.music.data.models.FileInfo;

/**
 * Listener cho sự kiện tương tác với file item
 */
public interface FileItemListener {
    /**
     * Called with the item's new selection state.
     */
    void onItemSelectionChanged(FileInfo info, int position, boolean selected);
    void onItemClick(View view, FileInfo info, int position);
    void onItemMenuClick(View view, FileInfo info, int position);
}
