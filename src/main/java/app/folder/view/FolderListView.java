package app.folder.view;

import java.util.List;

import app.browser.base.LoadableView;

import com.search.music.data.models.FileInfo;
import com.search.music.data.models.Song;

/**
 * Interface cho việc hiển thị danh sách folder/file
 */
public interface FolderListView extends LoadableView {
    /**
     * Hiển thị nội dung folder
     * @param path Đường dẫn folder đang hiển thị
     * @param contents Danh sách bài hát/file trong folder
     */
    void showFolderContents(String path, List<FileInfo> contents);
    /**
     * Shows a list without a folder path; the presenter passes the pinned folders here.
     */
    void showSongs(List<Song> contents);
}
