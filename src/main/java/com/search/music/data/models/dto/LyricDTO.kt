/*
 * Gson binds the JSON keys lyrics_key and lyrics_val to these two nullable strings.
 */
package com.search.music.data.models.dto

import com.google.gson.annotations.SerializedName

data class LyricDTO(
    @SerializedName("lyrics_key")
    val lyricsKey: String? = null,
    @SerializedName("lyrics_val")
    val lyricsVal: String? = null
)
