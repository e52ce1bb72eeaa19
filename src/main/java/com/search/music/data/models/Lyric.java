/*
 * Plain data holder for a song's lyric text, with its own id, a key string and the song id held as
 * text. The four-argument constructor sets the id, while the three-argument one leaves it null.
 * EMPTY_LYRIC is one shared instance with id 0 and empty strings.
 */
package com.search.music.data.models;

/**
 * Lyric text stored per song; key is the song's key mapping.
 */
public class Lyric {

    /**
     * The "no lyric" value, returned instead of null.
     */
    public static final Lyric EMPTY_LYRIC = new Lyric(0L, "", "", "");

    private Long id;
    private String key;
    private String lyric;
    /**
     * Held as a String, unlike the Long song ids used by JoinSongWithPlayList.
     */
    private String songId;

    public Lyric(String key, String lyric, String songId) {
        this.key = key;
        this.lyric = lyric;
        this.songId = songId;
    }

    public Lyric(Long id, String key, String lyric, String songId) {
        this.id = id;
        this.key = key;
        this.lyric = lyric;
        this.songId = songId;
    }

    public Lyric() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLyric() {
        return this.lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public String getSongId() {
        return this.songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }
}
