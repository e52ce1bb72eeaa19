package contract;

import app.browser.base.LoadableView;

import java.util.List;

/**
 * View of AddSongPresenter (AddBookAct): the lists of each source and the result of adding.
 */
public interface AddSongListener extends LoadableView {
    void onSongsLoaded(List songs);

    void onListLoaded(List albums);

    void onItemsLoaded(List artists);

    void onMediaLoaded(List folders);

    void onFilesLoaded(List files, boolean loadMore);

    void onAddSuccess(List songs);

    void onRefreshCompleted();
}
