package listener;

import com.search.music.data.models.Header;

/**
 * Folder sections of the excluded list: a header's add and clear buttons and a folder row's
 * remove button.
 */
public interface ExcludeListener {
    void onHeaderSelected(Header header);

    void onExcludeHeader(Header header);

    void onItemRemoved(Object data);
}
