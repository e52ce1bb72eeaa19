package com.search.music.data.models;

import app.database.DatabaseManager;

/**
 * A song kept as an audio book: the position to resume from (-1 = none) and its order in the
 * list. trackId is the song's cursor id.
 */
public class AudioBook {
    private Long id;
    private int trackId;
    private long seekPos;
    private int order;
    // Not stored: the song row that trackId names, read on first use.
    private transient Song song;

    public AudioBook(int trackId, long seekPos, int order) {
        this.trackId = trackId;
        this.seekPos = seekPos;
        this.order = order;
    }

    public AudioBook(Long id, int trackId, long seekPos, int order) {
        this.id = id;
        this.trackId = trackId;
        this.seekPos = seekPos;
        this.order = order;
    }

    public AudioBook() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getTrackId() {
        return this.trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public long getSeekPos() {
        return this.seekPos;
    }

    public void setSeekPos(long seekPos) {
        this.seekPos = seekPos;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Song getSong() {
        if (song == null) {
            song = DatabaseManager.getInstance().getGreenDAOHelper().getSongByCursorId(trackId);
        }
        return song;
    }
}
