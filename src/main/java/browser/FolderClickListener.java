package browser;

import android.view.View;

import com.search.music.data.models.FileInfo;

/**
 * Told when a folder row of the file browser list is tapped.
 */
public interface FolderClickListener {
    void onFileClicked(View view, FileInfo item, int position);
}
