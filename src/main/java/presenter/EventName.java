package presenter;

import com.search.music.data.models.Folder;

import java.util.List;

/**
 * View of FolderPresenter (the visible folders list of the exclude screen).
 */
public interface EventName {
    void onFoldersLoaded(List folders);

    void onFolderChecked(Folder folder, int position);

    default void refreshUi() {
    }

    default boolean onBackPressed2() {
        return false;
    }
}
