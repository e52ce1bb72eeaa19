/*
 * Immutable song record; album, artist, genre, playlist and folder fields may be null.
 */
package com.search.music.data.models

data class SongCustomModel(
    val data: String,
    val cursorId: Int,
    val albumId: Long?,
    val albumName: String?,
    val artistName: String?,
    val genreName: String?,
    val playlistId: Long?,
    val folderId: Long?,
    val playCount: Int
)
