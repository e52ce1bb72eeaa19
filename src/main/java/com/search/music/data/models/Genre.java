/*
 * Holds one genre's id, name, track and album counts, cover Uri and songs for screens, parcels and
 * shortcuts. writeToParcel writes id, name, track count, album count and art Uri in that order,
 * and the Parcel constructor reads them back in the same order; a field added to one must be added
 * at the same place in the other. Its shortcut id is the type followed by the genre name.
 */
package com.search.music.data.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.search.music.shortcut.ShortcutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs grouped by genre, built in memory from the song table. Only the scalar fields are
 * parceled; songs come back empty.
 */
public class Genre implements Parcelable, Shortcutable {

    private long id;
    private String genreName;
    private int noOfTracks;
    private int noOfAlbums;
    private Uri albumArtUri;
    /**
     * Starts empty, so getSongs returns null only after setSongs(null).
     */
    private List<Song> songs = new ArrayList<>();

    public Genre(long id, String genreName, int noOfTracks, int noOfAlbums, Uri albumArtUri) {
        this.id = id;
        this.genreName = genreName;
        this.noOfTracks = noOfTracks;
        this.noOfAlbums = noOfAlbums;
        this.albumArtUri = albumArtUri;
    }

    public long getId() {
        return id;
    }

    public String getGenreName() {
        return genreName;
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

    public void setNoOfAlbums(int noOfAlbums) {
        this.noOfAlbums = noOfAlbums;
    }

    public Uri getAlbumArtUri() {
        return albumArtUri;
    }

    public List<Song> getSongs() {
        return songs;
    }

    public void setSongs(List<Song> songs) {
        this.songs = songs;
    }

    @Override
    public ShortcutHelper.ShortcutType getType() {
        return ShortcutHelper.ShortcutType.E_GENRE;
    }

    @Override
    public String getUniqueId() {
        // The shortcut is opened again by genre name.
        return ShortcutHelper.ShortcutType.E_GENRE.toString() + genreName;
    }

    @Override
    public String getLabel() {
        return genreName;
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.genreName);
        dest.writeInt(this.noOfTracks);
        dest.writeInt(this.noOfAlbums);
        // Uri is itself Parcelable; a null art Uri is written as null and read back as null.
        dest.writeParcelable(this.albumArtUri, flags);
    }

    protected Genre(Parcel in) {
        this.id = in.readLong();
        this.genreName = in.readString();
        this.noOfTracks = in.readInt();
        this.noOfAlbums = in.readInt();
        // The Uri class loader lets the Parcel find Uri's creator when reading.
        this.albumArtUri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Android uses this CREATOR to rebuild a Genre, or an array of them, from a Parcel.
     */
    public static final Parcelable.Creator<Genre> CREATOR = new Parcelable.Creator<Genre>() {
        @Override
        public Genre createFromParcel(Parcel source) {
            return new Genre(source);
        }

        @Override
        public Genre[] newArray(int size) {
            return new Genre[size];
        }
    };
}
