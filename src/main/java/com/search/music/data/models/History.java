/*
 * One row of the HISTORY table, written and read by HistoryDao; the table has no primary key and
 * SONG_ID is unique, so each song has at most one History row.
 */
package com.search.music.data.models;

/**
 * Play history of one song (by cursor id): last time played and play count.
 */
public class History {
    private long songId;
    private long timePlayed;
    private long playCount;

    /**
     * Argument order matches the column order HistoryDao.readEntity reads.
     */
    public History(long songId, long timePlayed, long playCount) {
        this.songId = songId;
        this.timePlayed = timePlayed;
        this.playCount = playCount;
    }

    public History() {
    }

    public long getSongId() {
        return this.songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public long getTimePlayed() {
        return this.timePlayed;
    }

    public void setTimePlayed(long timePlayed) {
        this.timePlayed = timePlayed;
    }

    public long getPlayCount() {
        return this.playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }
}
