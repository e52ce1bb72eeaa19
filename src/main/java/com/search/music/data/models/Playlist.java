/*
 * Holds a playlist's stored fields (id, name, favorite flag, created and modified times, sort
 * settings, cphoto, pos) along with data kept only in memory: a song list queried lazily through
 * the DaoSession, a temporary song list for previews and the track count, and a totalTime computed
 * from the songs. __setDaoSession attaches the instance. After that, getSongList loads songs,
 * getAvailableSongList filters them by trash, exclude and duration settings, and
 * getSongShowInPlaylist filters again and updates totalTime. The same object supplies a type,
 * unique id and label for ShortcutHelper, and crosses Parcels with its scalar fields only.
 */
package com.search.music.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.search.music.BaseApplication;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.shortcut.ShortcutHelper;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.DaoException;

import app.playlist2.DefaultPlaylists;

import localization.ContextProvider;

public class Playlist implements Parcelable, Shortcutable, Cloneable {
    private Long id;

    private String playlistName;

    private boolean favorite = false;

    private long created;

    private long modified;

    private int sortType;

    private int isSortAsc;

    private boolean cphoto;

    private int pos = 0;

    private int noOfTracks;

    private Song songAvatar;

    /**
     * Sum of song durations set by getSongShowInPlaylist and carried through the parcel; it keeps
     * its last value until that method runs again.
     */
    public long totalTime;

    private ArrayList<JoinSongWithPlayList> listSongIds;

    /**
     * Loaded lazily by getSongList from the DAO session; null means not loaded yet or reset.
     */
    private List<Song> songList;

    /**
     * Set by callers, never loaded here; it backs the preview lists and, through
     * saveSongListTempAndUpdateNoOfTrack, the track count.
     */
    private List<Song> songListTemp;

    public boolean isEqualsPlayList(Object item) {
        return false;
    }

    @Override
    public Playlist clone() {
        // super.clone makes a shallow copy, so the clone shares the song lists and the DAO session
        // with this instance; the empty Playlist is the fallback if cloning throws.
        try {
            return (Playlist) super.clone();
        } catch (CloneNotSupportedException e) {
            DebugLog.loge(e);
            return new Playlist();
        }
    }

    public List<Song> getPreviewSongList() {
        return getPreviewSongList(false);
    }

    public List<Song> getPreviewSongList(boolean random) {

        // Null or empty gives an immutable empty list.
        if (songListTemp == null || songListTemp.isEmpty())
            return Collections.emptyList();

        int subSize = 10;
        // Caps the preview at 10 songs: 4 songs give subSize 4, 10 give 10, and 25 are cut to 10.
        if (songListTemp.size() - 1 < subSize) {
            subSize = songListTemp.size();
        }

        if (random) {
            // Shuffles a copy so songListTemp keeps its order; the returned sublist is backed by
            // that copy, not by songListTemp.
            List<Song> listTemp = new ArrayList<>(songListTemp);
            Collections.shuffle(listTemp);
            return listTemp.subList(0, subSize);
        }

        // Returns a view backed by songListTemp, so changes to one show in the other.
        return songListTemp.subList(0, subSize);
    }

    public Song getSongAvatar() {
        return songAvatar;
    }

    public void setSongAvatar(Song songAvatar) {
        this.songAvatar = songAvatar;
    }

    public ArrayList<JoinSongWithPlayList> getListSongIds() {
        return listSongIds;
    }

    public void setListSongIds(ArrayList<JoinSongWithPlayList> listSongIds) {
        this.listSongIds = listSongIds;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }


    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }


    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PlaylistDao myDao;





    public Playlist() {
    }

    public Playlist(Long id, String playlistName, boolean favorite, long created, long modified,
                    int sortType, int isSortAsc, boolean cphoto, int pos) {
        this.id = id;
        this.playlistName = playlistName;
        this.favorite = favorite;
        this.created = created;
        this.modified = modified;
        this.sortType = sortType;
        this.isSortAsc = isSortAsc;
        this.cphoto = cphoto;
        this.pos = pos;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public String getShowedPlaylistName() {
        if (favorite) {
            // A favorite playlist shows a localized label instead of its stored name.
            return ContextProvider.getContext(BaseApplication.context).getString(com.search.music.R.string.music_label);
        }

        // Fixed default playlists are recognized by id and also get localized labels; any other
        // playlist shows playlistName.
        if (id.longValue() == DefaultPlaylists.TODAY_ADDED_ID) {
            return ContextProvider.getContext(BaseApplication.context).getString(com.search.music.R.string.today_added_label);
        }

        if (id.longValue() == DefaultPlaylists.DATE_MODIFIED_ID) {
            return ContextProvider.getContext(BaseApplication.context).getString(com.search.music.R.string.date_modify_label);
        }

        if (id.longValue() == DefaultPlaylists.RECENTLY_LISTENED_ID) {
            return ContextProvider.getContext(BaseApplication.context).getString(com.search.music.R.string.recently_listened_label);
        }

        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public boolean getFavorite() {
        return this.favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public long getCreated() {
        return this.created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return this.modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public int getSortType() {
        return this.sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getIsSortAsc() {
        return this.isSortAsc;
    }

    public void setIsSortAsc(int isSortAsc) {
        this.isSortAsc = isSortAsc;
    }

    public boolean getCphoto() {
        return this.cphoto;
    }

    public boolean isCphoto() {
        return this.cphoto;
    }

    public void setCphoto(boolean cphoto) {
        this.cphoto = cphoto;
    }

    @Override
    public ShortcutHelper.ShortcutType getType() {
        return ShortcutHelper.ShortcutType.E_PLAYLIST;
    }

    @Override
    public String getUniqueId() {
        // Type string plus id, e.g. id 7 gives the E_PLAYLIST string followed by 7, so ids keep
        // playlist shortcuts apart.
        return ShortcutHelper.ShortcutType.E_PLAYLIST.toString() + getId();
    }

    @Override
    public String getLabel() {
        return getShowedPlaylistName();
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and delete, refresh and update
        // throw DaoException.
        myDao = daoSession != null ? daoSession.getPlaylistDao() : null;
    }

    public List<Song> getAvailableSongList() {
        List<Song> availableSongList = new ArrayList<>();
        // Iterates the lazily loaded song list, so on a detached instance with no cached list this
        // throws DaoException.
        for (Song item : getSongList()) {
            // The preference is read again for every song. With hiding off the threshold is 0,
            // which still drops songs whose duration is 0 or below. Example: a threshold of 30000
            // drops a 30000 song and keeps 30001.
            long durationFilter = PreferenceHelper.isHideSongEnabled(BaseApplication.context) ?
                    PreferenceHelper.getDurationHideSong(BaseApplication.context) : 0L;
            if (item != null && !item.getTrash() && !item.getExclude() && item.getDuration() > durationFilter)
                availableSongList.add(item);
        }
        return availableSongList;
    }


    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to-many-relations are not persisted, make changes to the target entity.
     */
    public List<Song> getSongList() {
        if (songList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Queries outside the lock so the database call does not hold the monitor. The result
            // is kept only if no other thread stored a list first, so all callers share one list.
            List<Song> songListNew = daoSession.getSongDao()._queryPlaylist_SongList(id);
            synchronized (this) {
                if(songList == null) {
                    songList = songListNew;
                }
            }
        }
        return songList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetSongList() {
        // Because this is synchronized on the same monitor, a reset cannot interleave with the
        // store in getSongList.
        songList = null;
    }

    /**
     * Returns every visible song, but totalTime counts only the first 500 of them. Example: 600
     * visible songs give a 600-item list and a total over 500 songs.
     */
    public List<Song> getSongShowInPlaylist() {
        List<Song> songShowInPlaylist = new ArrayList<>();
        long nowPlaylistTime = 0;
        int MAX_SONG_SHOW_IN_PLAYLIST = 500;
        List<Song> availableSongList = getAvailableSongList();
        int i = 0;
        if (availableSongList != null) {
            for (Song song: availableSongList) {
                // Adds a second filter on top of getAvailableSongList: songs with status 1 are
                // left out as well.
                if (!song.getExclude() && !song.isTrash() && song.getStatus() != 1) {
                    i++;
                    songShowInPlaylist.add(song);
                    // 9999999 marks an unknown duration
                    if (i <= MAX_SONG_SHOW_IN_PLAYLIST && song.duration != 9999999L) {
                        nowPlaylistTime += song.duration;
                    }
                }
            }
        }
        // totalTime is overwritten on every call, and becomes 0 for an empty list.
        totalTime = nowPlaylistTime;
        return songShowInPlaylist;
    }

    public List<Song> getSongListTemp() {
        return songListTemp;
    }

    public Playlist setSongListTemp(List<Song> songListTemp) {
        this.songListTemp = songListTemp;
        return this;
    }

    public void saveSongListTempAndUpdateNoOfTrack(List<Song> songListTemp) {
        setSongListTemp(songListTemp);
        // A null list counts as 0 tracks.
        this.noOfTracks = songListTemp != null ? songListTemp.size() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel and the Parcel constructor field by field.
        // writeValue tags the Long so a null id survives. Song lists, songAvatar, listSongIds and
        // the DAO session are not written.
        dest.writeValue(this.id);
        dest.writeString(this.playlistName);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeLong(this.created);
        dest.writeLong(this.modified);
        dest.writeInt(this.sortType);
        dest.writeInt(this.isSortAsc);
        dest.writeByte(this.cphoto ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pos);
        dest.writeInt(this.noOfTracks);
        dest.writeLong(this.totalTime);
    }

    /**
     * Refills this instance in the same order writeToParcel wrote; fields not written there keep
     * their current values.
     */
    public void readFromParcel(Parcel source) {
        this.id = (Long) source.readValue(Long.class.getClassLoader());
        this.playlistName = source.readString();
        this.favorite = source.readByte() != 0;
        this.created = source.readLong();
        this.modified = source.readLong();
        this.sortType = source.readInt();
        this.isSortAsc = source.readInt();
        this.cphoto = source.readByte() != 0;
        this.pos = source.readInt();
        this.noOfTracks = source.readInt();
        this.totalTime = source.readLong();
    }

    /**
     * A rebuilt instance has no DAO session, so getSongList throws DaoException until
     * __setDaoSession is called.
     */
    protected Playlist(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.playlistName = in.readString();
        this.favorite = in.readByte() != 0;
        this.created = in.readLong();
        this.modified = in.readLong();
        this.sortType = in.readInt();
        this.isSortAsc = in.readInt();
        this.cphoto = in.readByte() != 0;
        this.pos = in.readInt();
        this.noOfTracks = in.readInt();
        this.totalTime = in.readLong();
    }

    public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel source) {
            return new Playlist(source);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
}
