package com.search.music.data.models.dto

import C3.c_2

/**
 * Both fields default to null, so the class can be built with no arguments.
 */
data class LyricDTO(
    @c_2("lyrics_key")
    val lyricsKey: String? = null,
    @c_2("lyrics_val")
    val lyricsVal: String? = null
)
