package com.search.music.data.models;

import ads.MusicUtils;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.util.FileUtils;

import java.util.Objects;

/**
 * A class that models a song object
 */
public class Song implements Parcelable {

    /**
     * Status values for the status field. Status is not written to the parcel, so a parceled copy
     * always comes back as STATUS_NORMAL.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_REMOVED_TEMP = 1;

    /**
     * An empty song object
     */
    public static final Song EMPTY_SONG = new Song(-1, "", -1, -1, -1, "", -1, -1, "", -1, "");

    /**
     * The cursor id
     */
    public int cursorId;

    /**
     * The title of the song
     */
    public String title;

    /**
     * The track number of the song
     */
    public int trackNumber;

    /**
     * The year the song was released
     */
    public int year;

    /**
     * The duration of the song
     */
    public long duration;

    /**
     * The file location of the song
     */
    public String data;

    /**
     * The date the song was last modified
     */
    public long dateModified;

    /**
     * The id of the album the song belongs to
     */
    public long albumId;

    /**
     * The album the song belongs to
     */
    public String albumName;

    /**
     * The id of the artist that belongs to the song
     */
    public int artistId;

    /**
     * The artist that belongs to the song
     */
    public String artistName;

    /**
     * Null means no id has been assigned. The parcel writes null as 0 and reads 0 back as null, so
     * an id of 0 does not survive a parcel round trip.
     */
    private Long id;

    /**
     * The date the song was added
     */
    public long dateAdded;

    /**
     * The genre of the song
     */
    public String genreName;

    /**
     * The genre id of the song
     */
    public long genreId;

    private boolean isOutStore;

    /**
     * The file name derived from the file location
     */
    private String nameFile;

    private boolean excludeOnlySongList = false;
    private boolean exclude = false;
    private long folderId;
    public int numInFileName;
    private boolean cphoto = false;
    private boolean trash = false;
    private long timeGoTrash;
    private int status = STATUS_NORMAL;
    private long lastUdStatus = 0;
    public int dataHashCode;
    private String photoName;
    private long customPhotoLastModified = 0;
    private long playCount;
    private int posInPlaylist;
    private int titleNum = MusicUtils.maxTrackNumber;
    private int fnc = 0; // file not cover img; 1: image not use Glide; else: normal
    public boolean isCheckBoxSelected;
    public boolean isDeletedSuccess;
    public boolean isFavourite;
    public boolean isFromRestoreQueue;

    private boolean isCustomCoverPhoto = false;
    private boolean fromAudioBook = false;

    /**
     * Null album or artist names become "<unknown>" here. Data must be non-null: an empty path
     * gives an empty nameFile, and any other path is passed to FileUtils.getFileName. The cached data hash stays 0
     * and is computed on first use.
     */
    public Song(int cursorId, String title, int trackNumber, int year, long duration, String data, long dateModified,
                long albumId, String albumName, int artistId, String artistName) {
        this.cursorId = cursorId;
        this.title = title;
        this.trackNumber = trackNumber;
        this.year = year;
        this.duration = duration;
        this.data = data;
        this.dateModified = dateModified;
        this.albumId = albumId;
        this.albumName = albumName == null ? "<unknown>" : albumName;
        this.artistId = artistId;
        this.artistName = artistName == null ? "<unknown>" : artistName;
        String fileName = data.isEmpty() ? "" : FileUtils.getFileName(data);
        this.nameFile = fileName;
    }

    /**
     * Stores every value exactly as given, with no null substitution and no nameFile derivation.
     * The data hash is left to be computed lazily.
     */
    public Song(Long id, int cursorId, String title, String artistName, String albumName, long duration,
                int trackNumber, int year, long dateModified, long dateAdded, long albumId, int artistId,
                String genre, long genreId, boolean isOutStore, String data, String nameFile,
                boolean excludeOnlySongList, boolean exclude, long folderId, boolean cphoto, boolean trash, long timeGoTrash,
                int status, long lastUdStatus, String photoName, long customPhotoLastModified,
                int titleNum, int fnc) {
        this.id = id;
        this.cursorId = cursorId;
        this.title = title;
        this.artistName = artistName;
        this.albumName = albumName;
        this.duration = duration;
        this.trackNumber = trackNumber;
        this.year = year;
        this.dateModified = dateModified;
        this.dateAdded = dateAdded;
        this.albumId = albumId;
        this.artistId = artistId;
        this.genreName = genre;
        this.genreId = genreId;
        this.isOutStore = isOutStore;
        this.data = data;
        this.nameFile = nameFile;
        this.excludeOnlySongList = excludeOnlySongList;
        this.exclude = exclude;
        this.folderId = folderId;
        this.cphoto = cphoto;
        this.trash = trash;
        this.timeGoTrash = timeGoTrash;
        this.status = status;
        this.lastUdStatus = lastUdStatus;
        this.photoName = photoName;
        this.customPhotoLastModified = customPhotoLastModified;
        this.titleNum = titleNum;
        this.fnc = fnc;
    }

    /**
     * Leaves data null, so getDataHashCode, equals and isEqualsSong throw or fail until setData is
     * called.
     */
    public Song() {
    }

    public boolean isFromAudioBook() {
        return fromAudioBook;
    }

    public void setFromAudioBook(boolean fromAudioBook) {
        this.fromAudioBook = fromAudioBook;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public int getPosInPlaylist() {
        return posInPlaylist;
    }

    public void setPosInPlaylist(int posInPlaylist) {
        this.posInPlaylist = posInPlaylist;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    /**
     * Zero marks the hash as not yet computed, so a path whose hash is really 0 is rehashed on
     * every call. Throws if data is null.
     */
    public int getDataHashCode() {
        if (dataHashCode == 0) dataHashCode = data.hashCode();
        return dataHashCode;
    }

    @Override
    public boolean equals(Object obj) {
        // Two songs are equal when their file paths are equal. The cached hash is only a quick
        // reject before the full string comparison.
        if (obj == this) return true;
        if (obj instanceof Song) {
            Song tempSong = (Song) obj;
            if (tempSong.getDataHashCode() == this.getDataHashCode()) {
                return tempSong.data.equals(this.data);
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, or every later field is
     * misread. Status, lastUdStatus, customPhotoLastModified, playCount, posInPlaylist, the
     * audiobook flag and the public UI flags are not in the parcel and come back as defaults.
     */
    protected Song(Parcel in) {
        cursorId = in.readInt();
        title = in.readString();
        trackNumber = in.readInt();
        year = in.readInt();
        duration = in.readLong();
        // Goes through setData so the cached hash matches the new path. A null path written by the
        // sender throws here.
        setData(in.readString());
        dateModified = in.readLong();
        albumId = in.readLong();
        this.albumName = in.readString();
        artistId = in.readInt();
        this.artistName = in.readString();

        // Zero is the marker for a null id; see writeToParcel.
        long tmpID = in.readLong();
        if (tmpID != 0)
            this.id = tmpID;

        dateAdded = in.readLong();
        genreName = in.readString();
        genreId = in.readLong();
        this.isOutStore = MusicUtils.readParcelBoolean(in);
        this.nameFile = in.readString();
        this.excludeOnlySongList = MusicUtils.readParcelBoolean(in);
        this.exclude = MusicUtils.readParcelBoolean(in);
        this.folderId = in.readLong();
        this.cphoto = MusicUtils.readParcelBoolean(in);
        this.trash = MusicUtils.readParcelBoolean(in);
        this.timeGoTrash = in.readLong();
        this.photoName = in.readString();
        this.titleNum = in.readInt();
        this.fnc = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor. A field added here must be read at
        // the same position there.
        dest.writeInt(cursorId);
        dest.writeString(title);
        dest.writeInt(trackNumber);
        dest.writeInt(year);
        dest.writeLong(duration);
        dest.writeString(data);
        dest.writeLong(dateModified);
        dest.writeLong(albumId);
        dest.writeString(this.albumName);
        dest.writeInt(artistId);
        dest.writeString(this.artistName);
        if (this.id == null)
            dest.writeLong(0); // tránh db null nó đổi thành 0
        else
            dest.writeLong(this.id);

        dest.writeLong(dateAdded);
        dest.writeString(genreName);
        dest.writeLong(genreId);
        MusicUtils.writeParcelBoolean(dest, this.isOutStore);
        dest.writeString(this.nameFile);
        MusicUtils.writeParcelBoolean(dest, this.excludeOnlySongList);
        MusicUtils.writeParcelBoolean(dest, this.exclude);
        dest.writeLong(this.folderId);
        MusicUtils.writeParcelBoolean(dest, this.cphoto);
        MusicUtils.writeParcelBoolean(dest, this.trash);
        dest.writeLong(this.timeGoTrash);
        dest.writeString(this.photoName);
        dest.writeInt(this.titleNum);
        dest.writeInt(this.fnc);
    }

    /*
     * In inherited classes, you would define a static CREATOR
     * field that generates instances of your Parcelable class from a Parcel.
     */
    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel source) {
            return new Song(source);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    /**
     * Returns the cursor id
     *
     * @return The cursor id
     */
    public int getCursorId() {
        return cursorId;
    }

    /**
     * Sets the cursor id
     *
     * @param cursorId the cursor id
     */
    public void setCursorId(int cursorId) {
        this.cursorId = cursorId;
    }

    /**
     * Returns the title of the song
     *
     * @return The title of the song
     */
    public String getTitle() {
        // Replaces a null title with "" and stores it, so later direct reads of the field see ""
        // too.
        if (this.title == null)
            return this.title = "";
        return this.title;
    }

    /**
     * Sets the title of the song
     *
     * @param title the title of the song
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the track number of the song
     *
     * @return The track number of the song
     */
    public int getTrackNumber() {
        return trackNumber;
    }

    /**
     * Sets the track number of the song
     *
     * @param trackNumber the track number of the song
     */
    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    /**
     * Returns the year the song was released
     *
     * @return The year the song was released
     */
    public int getYear() {
        return year;
    }

    /**
     * Sets the year the song was released
     *
     * @param year The year the song was released
     */
    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Returns the duration of the song
     *
     * @return The duration of the song
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Sets the duration of the song
     *
     * @param duration the duration of the song
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Returns the file location of the song
     *
     * @return the file location of the song
     */
    public String getData() {
        return data;
    }

    /**
     * Sets the file location of the song
     *
     * @param data the file location of the song
     */
    public void setData(String data) {
        this.data = data;
        // Refreshes the cached hash together with the path so equals never compares against a
        // stale hash.
        this.dataHashCode = data.hashCode();
    }

    /**
     * Returns the last modified date of the song
     *
     * @return the last modified date of the song
     */
    public long getDateModified() {
        return dateModified;
    }

    /**
     * Sets the last modified date of the song
     *
     * @param dateModified the last modified date of the song
     */
    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    /**
     * Returns the id of the album the song belongs to
     *
     * @return the id of the album the song belongs to
     */
    public long getAlbumId() {
        return albumId;
    }

    /**
     * Sets the id of the album the song belongs to
     *
     * @param albumId the id of the album the song belongs to
     */
    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    /**
     * Returns the album that this song belongs to
     *
     * @return the album that this song belongs to
     */
    public String getAlbumName() {
        // Unlike the first constructor, which uses "<unknown>", a null album name becomes "" here
        // and is stored.
        if (this.albumName == null)
            return this.albumName = "";
        return this.albumName;
    }

    /**
     * Sets the album that this song belongs to
     *
     * @param albumName the name of the album that song belongs to
     */
    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * Returns the id of the artist that belongs to this song
     *
     * @return the id of the artist that belongs to this song
     */
    public int getArtistId() {
        return artistId;
    }

    /**
     * Sets the id of the artist that belongs to this song
     *
     * @param artistId the id of the artist that belongs to this song
     */
    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    /**
     * Returns the name of the artist that belongs to this song
     *
     * @return the name of the artist that belongs to this song
     */
    public String getArtistName() {
        // A null artist name becomes "" and is stored, the same as getAlbumName.
        if (this.artistName == null)
            return this.artistName = "";
        return this.artistName;
    }

    /**
     * Sets the name of the artist that belongs to this song
     *
     * @param artistName the name of the artist that belongs to this song
     */
    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public Long getId() {
        return id;
    }

    /**
     * Returns the id, or -1 when it is not set
     *
     * @return the id or -1
     */
    public long getIdSafety() {
        if (id == null)
            return -1;
        else
            return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Builds "title_artist", for example title "Intro" and artist "Band" give "Intro_Band". A null
     * artist is stored as "" first, giving "Intro_". The title is not normalized, so a null title
     * is formatted as the text null.
     */
    public String getKeyMapping() {
        if (this.artistName == null) {
            this.artistName = "";
        }

        return String.format("%s_%s", this.title, this.artistName);
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getGenreName() {
        return genreName;
    }

    public void setGenreName(String genre) {
        this.genreName = genre;
    }

    public long getGenreId() {
        return genreId;
    }

    public void setGenreId(long genreId) {
        this.genreId = genreId;
    }

    public boolean getIsOutStore() {
        return this.isOutStore;
    }

    /**
     * This pair and setOutStore/isOutStore read and write the same field.
     */
    public void setIsOutStore(boolean isOutStore) {
        this.isOutStore = isOutStore;
    }

    public boolean isOutStore() {
        return isOutStore;
    }

    public void setOutStore(boolean outStore) {
        isOutStore = outStore;
    }

    public String getNameFile() {
        return nameFile;
    }

    public void setNameFile(String nameFile) {
        this.nameFile = nameFile;
    }

    public boolean getExcludeOnlySongList() {
        return excludeOnlySongList;
    }

    public void setExcludeOnlySongList(boolean excludeOnlySongList) {
        this.excludeOnlySongList = excludeOnlySongList;
    }

    public boolean getExclude() {
        return exclude;
    }

    public void setExclude(boolean exclude) {
        this.exclude = exclude;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public boolean getCphoto() {
        return cphoto;
    }

    public void setCphoto(boolean cphoto) {
        this.cphoto = cphoto;
    }

    public boolean getTrash() {
        return trash;
    }

    /**
     * Same value as getTrash.
     */
    public boolean isTrash() {
        return trash;
    }

    public void setTrash(boolean trash) {
        this.trash = trash;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * True only for fnc == 1, whatever cphoto is.
     */
    public boolean isFileNotCoverImg() {
        return this.fnc == 1;
    }

    /**
     * Also requires no custom photo. With cphoto set, this is false even when fnc is 1.
     */
    public boolean isNotUseGlide() {
        return this.fnc == 1 && !this.cphoto;
    }

    public int getFnc() {
        return fnc;
    }

    public void setFnc(int fnc) {
        this.fnc = fnc;
    }

    /**
     * Identity check, so a copy of EMPTY_SONG, for example one rebuilt from a parcel, is not
     * recognized as empty.
     */
    public boolean isEmptySong() {
        return this == EMPTY_SONG;
    }

    public long getLastUdStatus() {
        return lastUdStatus;
    }

    public void setLastUdStatus(long lastUdStatus) {
        this.lastUdStatus = lastUdStatus;
    }

    public long getTimeGoTrash() {
        return timeGoTrash;
    }

    public void setTimeGoTrash(long timeGoTrash) {
        this.timeGoTrash = timeGoTrash;
    }

    public long getCustomPhotoLastModified() {
        return customPhotoLastModified;
    }

    public void setCustomPhotoLastModified(long customPhotoLastModified) {
        this.customPhotoLastModified = customPhotoLastModified;
    }

    /**
     * Stricter than equals. The paths must match, and so must the cursor id, id, title, artist,
     * album and custom-photo flag. A null title, artist or album throws inside the comparison, and
     * the catch turns that into false.
     */
    public boolean isEqualsSong(Song s) {
        if (this == s) return true;
        if (s == null) return false;
        try {

            if (s.getDataHashCode() == this.getDataHashCode() && s.data.equals(this.data)) {
                return
                        this.cursorId == s.cursorId
                                && Objects.equals(this.id, s.id) && this.title.equals(s.title)
                                && this.artistName.equals(s.artistName) && this.albumName.equals(s.albumName)
                                && this.getCphoto() == s.getCphoto()
                        ;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        if (this.data == null) return super.hashCode();
        else return getDataHashCode();
    }

    public int getTitleNum() {
        return titleNum;
    }

    public void setTitleNum(int titleNum) {
        this.titleNum = titleNum;
    }
}
