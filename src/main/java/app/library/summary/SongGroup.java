package app.library.summary;

/**
 * A library item (playlist, folder, album, artist or genre) with the summed play count of its
 * songs. The favorite flag marks items that hold at least one loaded song.
 */
public final class SongGroup {

    private final Object item;
    private long playCount;
    private boolean favorite;

    public SongGroup(Object item) {
        this.item = item;
    }

    public final Object getItem() {
        return this.item;
    }

    public final long getPlayCount() {
        return this.playCount;
    }

    public final void addPlayCount(long count) {
        this.playCount += count;
    }

    public final boolean isFavorite() {
        return this.favorite;
    }

    public final void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
