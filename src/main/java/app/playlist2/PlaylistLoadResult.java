package app.playlist2;

import java.util.List;

/**
 * The pair a playlist load emits: the user's playlists and the smart (system) playlists.
 */
public class PlaylistLoadResult
{
    public final List playlists;
    public final List sysPlaylists;

    public PlaylistLoadResult(List playlists, List sysPlaylists)
    {
        this.playlists = playlists;
        this.sysPlaylists = sysPlaylists;
    }
}
