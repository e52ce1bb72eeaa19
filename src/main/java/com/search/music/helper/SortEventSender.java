/*
 * Maps screen identifiers and fixed sort requests to EventMessage posts on EventBus.getDefault(),
 * so a sort menu can make whichever subscriber handles that EventType re-sort. applySortForTag
 * picks the event from a string, and each other method posts one fixed event with no input.
 */
package com.search.music.helper;

import events.EventMessage;
import events.EventType;

import android.content.Context;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns a screen tag or a named sort request into a sort event on the shared EventBus.
 */
public class SortEventSender {
    private Context context;
    public SortEventSender(Context context){
        this.context = context;
    }

    /**
     * Each tag is tested in its own if, not else-if, but all the literals differ, so one call
     * posts at most one event. An unknown tag posts nothing, and a null tag throws
     * NullPointerException at the first equals. Matching is exact and case-sensitive, so "Song"
     * posts nothing.
     */
    public void applySortForTag(String fragmentTAg) {
        if (fragmentTAg.equals("SONG")) {

            EventBus.getDefault().post(new EventMessage(EventType.SONG_SORT));
        }
        if (fragmentTAg.equals("ARTIST_DETAILS")) {

            EventBus.getDefault().post(new EventMessage(EventType.ARTIST_DETAILS_SORT));
        }

        if (fragmentTAg.equals("FOLDER_DETAILS")) {

            EventBus.getDefault().post(new EventMessage(EventType.FOLDER_DETAILS_SORT));
        }

        // ALBUM_DETAILS maps to ALBUM_DETAIL_SORT, in the singular, unlike the other detail
        // events.
        if (fragmentTAg.equals("ALBUM_DETAILS")) {
            EventBus.getDefault().post(new EventMessage(EventType.ALBUM_DETAIL_SORT));
        }

        if (fragmentTAg.equals("ADD_SONG_TO_PLAYLIST")) {
            EventBus.getDefault().post(new EventMessage(EventType.ADD_SONG_TO_PLAYLIST_SORT));
        }

        // ADD_SONG_TO_BOOK posts the same ADD_SONG_TO_PLAYLIST_SORT event as ADD_SONG_TO_PLAYLIST,
        // so subscribers cannot tell the two screens apart.
        if (fragmentTAg.equals("ADD_SONG_TO_BOOK")) {
            EventBus.getDefault().post(new EventMessage(EventType.ADD_SONG_TO_PLAYLIST_SORT));
        }
        // Logs every tag, matched or not, once the first six checks have run.
        Log.d("jdoe", "fragmentTAg :: " + fragmentTAg);

        if (fragmentTAg.equals("ALBUM")) {
            EventBus.getDefault().post(new EventMessage(EventType.ALBUM_SORT));
        }

        if (fragmentTAg.equals("ARTIST")) {
            EventBus.getDefault().post(new EventMessage(EventType.ARTIST_SORT));
        }

        if (fragmentTAg.equals("PLAYLIST")) {
            EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_SORT));
        }

        if (fragmentTAg.equals("AUDIO_BOOK")) {
            EventBus.getDefault().post(new EventMessage(EventType.AUDIO_BOOK_SORT));
        }


        if (fragmentTAg.equals("GENRE_DETAILS")) {
            EventBus.getDefault().post(new EventMessage(EventType.GENRE_DETAILS_SORT));
        }

        if (fragmentTAg.equals("GENRE")) {
            EventBus.getDefault().post(new EventMessage(EventType.GENRE_SORT));
        }


    }

    /**
     * The no-argument methods are aliases. sortByArtist, sortByArtistList and sortByArtistGrid
     * post ARTIST_SORT, the four song variants post SONG_SORT, and the three playlist variants,
     * sortByPlaylistDetail included, post PLAYLIST_SORT.
     */
    public void sortByArtist() {
        EventBus.getDefault().post(new EventMessage(EventType.ARTIST_SORT));
    }

    public void sortByPlaylist(){
        EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_SORT));
    }
    public void sortByPlaylistDetail(){
        EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_SORT));
    }

    public void sortByGenre() {
        EventBus.getDefault().post(new EventMessage(EventType.GENRE_SORT));
    }

    /**
     * sortByAlbum and sortByAlbumList both post ALBUM_SORT, the same event applySortForTag sends
     * for "ALBUM".
     */
    public void sortByAlbum() {
        EventBus.getDefault().post(new EventMessage(EventType.ALBUM_SORT));
    }

    public void sortByArtistList() {
        EventBus.getDefault().post(new EventMessage(EventType.ARTIST_SORT));
    }
    public void sortByPlaylistList() {
        EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_SORT));
    }
    public void sortByAlbumList() {
        EventBus.getDefault().post(new EventMessage(EventType.ALBUM_SORT));
    }

    public void sortByArtistGrid() {
        EventBus.getDefault().post(new EventMessage(EventType.ARTIST_SORT));
    }
    public void sortBySong(){
        EventBus.getDefault().post(new EventMessage(EventType.SONG_SORT));
    }
    public void sortBySongList(){
        EventBus.getDefault().post(new EventMessage(EventType.SONG_SORT));
    }
    public void sortBySongView(){
        EventBus.getDefault().post(new EventMessage(EventType.SONG_SORT));
    }
    public void sortBySongAlt(){
        EventBus.getDefault().post(new EventMessage(EventType.SONG_SORT));
    }
}
