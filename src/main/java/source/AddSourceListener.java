package source;

/**
 * Told which source was picked in SourcePopup.
 */
public interface AddSourceListener {
    void onSourceSelected(AddSourceType type);
}
