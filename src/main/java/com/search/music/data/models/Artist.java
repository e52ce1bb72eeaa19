/*
 * Holds an artist's name, track and album counts and art URI. It also carries a song list, an
 * album name set and a selection flag that callers fill directly. It serves as a shortcut target
 * through Shortcutable and can be passed as a Parcelable.
 */
package com.search.music.data.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.search.music.shortcut.ShortcutHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Songs grouped by artist, built in memory from the song table. Only the scalar fields are
 * parceled; songs come back empty.
 */
public class Artist implements Parcelable, Shortcutable {

    private String artistName;
    private int noOfTracks;
    private int noOfAlbums;
    private Uri albumArtUri;

    /**
     * Starts empty and is not written to the parcel.
     */
    public List<Song> songs = new ArrayList<>();
    /**
     * Distinct album names, only while the albums are counted.
     */
    public Set<String> albumSet;
    /**
     * Not parceled, so a rebuilt Artist starts unselected (false).
     */
    public boolean isCheckBoxSelected;

    public Artist(String artistName, int noOfTracks, int noOfAlbums, Uri albumArtUri) {
        this.artistName = artistName;
        this.noOfTracks = noOfTracks;
        this.noOfAlbums = noOfAlbums;
        this.albumArtUri = albumArtUri;
    }

    public String getArtistName() {
        return artistName;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    public int getNoOfAlbums() {
        return noOfAlbums;
    }

    /**
     * Set by callers after grouping. It is not derived from albumSet here.
     */
    public void setNoOfAlbums(int noOfAlbums) {
        this.noOfAlbums = noOfAlbums;
    }

    public Uri getAlbumArtUri() {
        return albumArtUri;
    }

    @Override
    public ShortcutHelper.ShortcutType getType() {
        return ShortcutHelper.ShortcutType.E_ARTIST;
    }

    @Override
    public String getUniqueId() {
        // The shortcut is opened again by artist name.
        return ShortcutHelper.ShortcutType.E_ARTIST.toString() + artistName;
    }

    @Override
    public String getLabel() {
        return artistName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in this order, and the Parcel constructor reads them back in the
        // same order. Changing one means changing both.
        dest.writeString(this.artistName);
        dest.writeInt(this.noOfTracks);
        dest.writeInt(this.noOfAlbums);
        dest.writeParcelable(this.albumArtUri, flags);
    }

    /**
     * In a rebuilt Artist, albumSet starts null and songs starts empty.
     */
    protected Artist(Parcel in) {
        this.artistName = in.readString();
        this.noOfTracks = in.readInt();
        this.noOfAlbums = in.readInt();
        // A null URI written above comes back as null.
        this.albumArtUri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Parcelable readers find this field by name to rebuild an Artist or an array of them.
     */
    public static final Parcelable.Creator<Artist> CREATOR = new Parcelable.Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel source) {
            return new Artist(source);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };
}
