package listener;

/**
 * Song section of the excluded list: the header's add and clear buttons and a song row's remove
 * button.
 */
public interface ExcludeAdapterListener {
    void onAddClicked();

    void onSongClicked(Object song);

    void onFoldersClicked();
}
