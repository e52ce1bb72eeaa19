package app.playlist2;

import android.content.Context;

import com.search.music.R;
import com.search.music.data.models.Playlist;

import localization.ContextProvider;

/**
 * The built-in playlists that are not stored rows: recently added, recently played and most
 * played. Their ids are negative, so they never meet a stored playlist id.
 */
public final class DefaultPlaylists {

    public static final long RECENTLY_ADDED_ID = -1L;
    public static final long RECENTLY_PLAYED_ID = -2L;
    public static final long MOST_PLAYED_ID = -3L;
    public static final long TODAY_ADDED_ID = -4L;
    public static final long DATE_MODIFIED_ID = -5L;
    public static final long RECENTLY_LISTENED_ID = -6L;
    /**
     * The list row that stands for "all songs" in the playlist screens.
     */
    public static final long PLACEHOLDER_PLAYLIST_ID = -7L;
    public static final long INVALID_ID = -100L;

    private DefaultPlaylists() {
    }

    private static Playlist create(Context context, long id, int nameRes) {
        String name = ContextProvider.getLocalizedContext(context).getString(nameRes);
        return new Playlist(id, name, false, 0L, 0L, 0, 1, false, 0);
    }

    public static Playlist getRecentlyAdded(Context context) {
        return create(context, RECENTLY_ADDED_ID, R.string.last_added);
    }

    public static Playlist getRecentlyPlayed(Context context) {
        return create(context, RECENTLY_PLAYED_ID, R.string.recently_played);
    }

    public static Playlist getMostPlayed(Context context) {
        return create(context, MOST_PLAYED_ID, R.string.most_played);
    }

    public static boolean isRecentlyAdded(Playlist playlist) {
        return playlist != null && playlist.getId() != null && playlist.getId() == RECENTLY_ADDED_ID;
    }

    public static boolean isRecentlyPlayed(Playlist playlist) {
        return playlist != null && playlist.getId() != null && playlist.getId() == RECENTLY_PLAYED_ID;
    }

    public static boolean isMostPlayed(Playlist playlist) {
        return playlist != null && playlist.getId() != null && playlist.getId() == MOST_PLAYED_ID;
    }

    /**
     * True for every built-in playlist: it can't be renamed, deleted or edited.
     */
    public static boolean isDefaultPlaylist(Playlist playlist) {
        return playlist != null && playlist.getId() != null && playlist.getId() < 0;
    }

    /**
     * The placeholder row, which leads to the song list instead of a playlist.
     */
    public static boolean isFeatured(Playlist playlist) {
        return playlist != null && playlist.getId() != null && playlist.getId() == PLACEHOLDER_PLAYLIST_ID;
    }

    /**
     * Cover drawable of a built-in playlist.
     */
    public static int getDefaultCover(Playlist playlist) {
        if (isRecentlyAdded(playlist)) {
            return R.drawable.ic_playlist_recently_added;
        }
        if (isMostPlayed(playlist)) {
            return R.drawable.ic_playlist_most_played;
        }
        return R.drawable.ic_playlist_recently_played;
    }
}
