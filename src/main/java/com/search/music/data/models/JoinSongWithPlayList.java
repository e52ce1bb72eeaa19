/*
 * Plain data holder for one row linking a song to a playlist: the row's own id, the song id, the
 * playlist id and the song's position in that playlist. JoinSongWithPlayListDao stores it in and
 * reads it from the JOIN_SONG_WITH_PLAY_LIST table.
 */
package com.search.music.data.models;

/**
 * Links a song (by its id) to a playlist, with the song's position in that playlist.
 */
public class JoinSongWithPlayList {
    /**
     * Null until the row is inserted; the DAO then copies the new SQLite row id into it.
     */
    private Long id;
    private Long songId;
    private Long playlistId;
    private int pos;

    public JoinSongWithPlayList(Long id, Long songId, Long playlistId, int pos) {
        this.id = id;
        this.songId = songId;
        this.playlistId = playlistId;
        this.pos = pos;
    }

    public JoinSongWithPlayList() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSongId() {
        return this.songId;
    }

    public void setSongId(Long songId) {
        this.songId = songId;
    }

    public Long getPlaylistId() {
        return this.playlistId;
    }

    public void setPlaylistId(Long playlistId) {
        this.playlistId = playlistId;
    }

    public int getPos() {
        return this.pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
