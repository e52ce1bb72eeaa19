/*
 * Callbacks a folder row uses to report a tap, a numbered action or its more button.
 */
package folderselection;

import android.view.View;

import com.search.music.data.models.Folder;

public interface FolderItemListener {
    void onFolderClick(View view, Folder folder, int position);

    void onFolderAction(Folder folder, int action);

    void onFolderMore(Folder folder);
}
