package com.search.music.data.models;

/**
 * The single row holding the time of the last library scan.
 */
public class Scan {
    private long id;
    private long time;

    public Scan(long id, long time) {
        this.id = id;
        this.time = time;
    }

    public Scan() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
