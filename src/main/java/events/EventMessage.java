package events;

/**
 * EventBus payload: what changed ({@link EventType}) and, for some kinds, which playlist, path or
 * name it concerns.
 */
public class EventMessage {

    private final EventType type;
    private long playlistId;
    private String path;
    private String name;
    private String albumName;
    private String artistName;
    // Set with markAsNew() or setSticky(true); read under the names the subscribers use.
    private boolean flag;

    public EventMessage(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The path of a pinned or unpinned folder (same value as {@link #getPath()}). */
    public String getFolderPath() {
        return path;
    }

    public void setFolderPath(String folderPath) {
        this.path = folderPath;
    }

    /** The name of a pinned folder (same value as {@link #getName()}). */
    public String getFolderName() {
        return name;
    }

    public void setFolderName(String folderName) {
        this.name = folderName;
    }

    /** The path of a deleted song (same value as {@link #getPath()}). */
    public String getSongPath() {
        return path;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    /** A new history row was inserted: lists built from the history reload. */
    public void markAsNew() {
        this.flag = true;
    }

    /** The song list changed because songs were excluded or included again. */
    public EventMessage setSticky(boolean sticky) {
        this.flag = sticky;
        return this;
    }

    public boolean getBooleanValue() {
        return flag;
    }

    public boolean shouldReload() {
        return flag;
    }

    public boolean isRefreshNeeded() {
        return flag;
    }

    public boolean isBlacklistChanged() {
        return flag;
    }
}
