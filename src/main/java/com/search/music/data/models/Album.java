/*
 * Holds an album's id, name, artist, track count and art URI, plus a mutable song list and a
 * selection flag that callers fill and read directly. It serves as a shortcut target through
 * Shortcutable and can be passed between components as a Parcelable.
 */
package com.search.music.data.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.search.music.shortcut.ShortcutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs grouped by album, built in memory from the song table. Only the scalar fields are
 * parceled; songs come back empty.
 */
public class Album implements Parcelable, Shortcutable {

    private long albumId;
    private String albumName;
    private String artistName;
    private int noOfTracks;
    private Uri albumArtUri;

    /**
     * Public and filled by callers. It starts empty and is not written to the parcel.
     */
    public List<Song> songs = new ArrayList<>();
    public boolean isCheckBoxSelected;

    public Album(long albumId, String albumName, String artistName, int noOfTracks, Uri albumArtUri) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistName = artistName;
        this.noOfTracks = noOfTracks;
        this.albumArtUri = albumArtUri;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    /**
     * The count can be corrected after grouping, independently of songs.size().
     */
    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    public Uri getAlbumArtUri() {
        return albumArtUri;
    }

    /**
     * The subtitle of the album rows: its artist.
     */
    public String getAlbumInfo() {
        return artistName;
    }

    @Override
    public ShortcutHelper.ShortcutType getType() {
        return ShortcutHelper.ShortcutType.E_ALBUM;
    }

    @Override
    public String getUniqueId() {
        // The shortcut is opened again by album name.
        return ShortcutHelper.ShortcutType.E_ALBUM.toString() + albumName;
    }

    @Override
    public String getLabel() {
        return albumName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in a fixed order, and the Parcel constructor reads them back in
        // the same order. Changing one means changing both.
        dest.writeLong(this.albumId);
        dest.writeString(this.albumName);
        dest.writeString(this.artistName);
        dest.writeInt(this.noOfTracks);
        // The URI may be null. writeParcelable records that, and readParcelable then returns null.
        dest.writeParcelable(this.albumArtUri, flags);
    }

    protected Album(Parcel in) {
        this.albumId = in.readLong();
        this.albumName = in.readString();
        this.artistName = in.readString();
        this.noOfTracks = in.readInt();
        // Uri's class loader is passed so the stored Uri can be recreated.
        this.albumArtUri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Parcelable readers find this field by name to rebuild an Album or an array of them.
     */
    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
