package com.search.music.ui.audiobook.adapter;

import com.search.music.data.models.AudioBook;

/**
 * Keeps track of the one BookVH that shows the playing song, and gives holders their audiobook
 * row.
 */
public interface HolderTracker {
    BookVH getPlayingHolder();

    void setPlayingHolder(BookVH holder);

    AudioBook getAudioBook(int id);
}
