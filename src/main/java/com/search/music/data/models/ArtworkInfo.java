package com.search.music.data.models;

import android.graphics.Bitmap;

/**
 * Cover image to embed when tags are saved; a null artwork deletes the album's cover.
 */
public class ArtworkInfo {

    public Bitmap artwork;
    public long albumId;
}
