/*
 * Owns one instance of each DAO for the database, all sharing the identity-scope type given by
 * DaoMaster. The constructor clones each config from DaoMaster's map, builds each DAO with this
 * session, and registers it under its entity class so generic session calls find it. clear drops
 * every cached entity, after which loads read new objects from the database. Every DAO registered
 * in DaoMaster needs its config, DAO and registration here as well, or the map lookup returns null
 * and the constructor throws.
 */
package com.search.music.data.models;

import com.search.music.ui.browser.models.BookmarkDao;
import com.search.music.ui.browser.models.HistoryBrowserDao;

import entity.BookmarkEntity;
import entity.HistoryEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned config per table; each carries that DAO's own identity cache for this session.
     */
    private final DaoConfig songDaoConfig;
    private final DaoConfig playlistDaoConfig;
    private final DaoConfig folderDaoConfig;
    private final DaoConfig joinSongWithPlayListDaoConfig;
    private final DaoConfig historyDaoConfig;
    private final DaoConfig audioBookDaoConfig;
    private final DaoConfig lyricDaoConfig;
    private final DaoConfig playedPositionDaoConfig;
    private final DaoConfig scanDaoConfig;
    private final DaoConfig bookmarkDaoConfig;
    private final DaoConfig historyBrowserDaoConfig;

    private final SongDao songDao;
    private final PlaylistDao playlistDao;
    private final FolderDao folderDao;
    private final JoinSongWithPlayListDao joinSongWithPlayListDao;
    private final HistoryDao historyDao;
    private final AudioBookDao audioBookDao;
    private final LyricDao lyricDao;
    private final PlayedPositionDao playedPositionDao;
    private final ScanDao scanDao;
    private final BookmarkDao bookmarkDao;
    private final HistoryBrowserDao historyBrowserDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map's config is shared by every session made from the same DaoMaster, so it is
        // cloned before initIdentityScope; without the clone sessions would share one cache. A DAO
        // missing from DaoMaster gives null here and a NullPointerException.
        songDaoConfig = daoConfigMap.get(SongDao.class).clone();
        songDaoConfig.initIdentityScope(type);

        playlistDaoConfig = daoConfigMap.get(PlaylistDao.class).clone();
        playlistDaoConfig.initIdentityScope(type);

        folderDaoConfig = daoConfigMap.get(FolderDao.class).clone();
        folderDaoConfig.initIdentityScope(type);

        joinSongWithPlayListDaoConfig = daoConfigMap.get(JoinSongWithPlayListDao.class).clone();
        joinSongWithPlayListDaoConfig.initIdentityScope(type);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);

        audioBookDaoConfig = daoConfigMap.get(AudioBookDao.class).clone();
        audioBookDaoConfig.initIdentityScope(type);

        lyricDaoConfig = daoConfigMap.get(LyricDao.class).clone();
        lyricDaoConfig.initIdentityScope(type);

        playedPositionDaoConfig = daoConfigMap.get(PlayedPositionDao.class).clone();
        playedPositionDaoConfig.initIdentityScope(type);

        scanDaoConfig = daoConfigMap.get(ScanDao.class).clone();
        scanDaoConfig.initIdentityScope(type);

        bookmarkDaoConfig = daoConfigMap.get(BookmarkDao.class).clone();
        bookmarkDaoConfig.initIdentityScope(type);

        historyBrowserDaoConfig = daoConfigMap.get(HistoryBrowserDao.class).clone();
        historyBrowserDaoConfig.initIdentityScope(type);

        // Passing this lets FolderDao hand the session to the Folders it attaches, which
        // Folder.getSongList needs to query songs.
        songDao = new SongDao(songDaoConfig, this);
        playlistDao = new PlaylistDao(playlistDaoConfig, this);
        folderDao = new FolderDao(folderDaoConfig, this);
        joinSongWithPlayListDao = new JoinSongWithPlayListDao(joinSongWithPlayListDaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);
        audioBookDao = new AudioBookDao(audioBookDaoConfig, this);
        lyricDao = new LyricDao(lyricDaoConfig, this);
        playedPositionDao = new PlayedPositionDao(playedPositionDaoConfig, this);
        scanDao = new ScanDao(scanDaoConfig, this);
        bookmarkDao = new BookmarkDao(bookmarkDaoConfig, this);
        historyBrowserDao = new HistoryBrowserDao(historyBrowserDaoConfig, this);

        // Maps each entity class to its DAO; the session's generic insert, load and delete pick
        // the DAO by the object's class, so BookmarkEntity and HistoryEntity go to the browser
        // DAOs.
        registerDao(Song.class, songDao);
        registerDao(Playlist.class, playlistDao);
        registerDao(Folder.class, folderDao);
        registerDao(JoinSongWithPlayList.class, joinSongWithPlayListDao);
        registerDao(History.class, historyDao);
        registerDao(AudioBook.class, audioBookDao);
        registerDao(Lyric.class, lyricDao);
        registerDao(PlayedPosition.class, playedPositionDao);
        registerDao(Scan.class, scanDao);
        registerDao(BookmarkEntity.class, bookmarkDao);
        registerDao(HistoryEntity.class, historyBrowserDao);
    }
    
    /**
     * Cached entities are only forgotten, not saved or deleted; objects already handed out keep
     * their state, and the next load builds new instances.
     */
    public void clear() {
        songDaoConfig.clearIdentityScope();
        playlistDaoConfig.clearIdentityScope();
        folderDaoConfig.clearIdentityScope();
        joinSongWithPlayListDaoConfig.clearIdentityScope();
        historyDaoConfig.clearIdentityScope();
        audioBookDaoConfig.clearIdentityScope();
        lyricDaoConfig.clearIdentityScope();
        playedPositionDaoConfig.clearIdentityScope();
        scanDaoConfig.clearIdentityScope();
        bookmarkDaoConfig.clearIdentityScope();
        historyBrowserDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same DAO instance for the life of the session.
     */
    public SongDao getSongDao() {
        return songDao;
    }

    public PlaylistDao getPlaylistDao() {
        return playlistDao;
    }

    public FolderDao getFolderDao() {
        return folderDao;
    }

    public JoinSongWithPlayListDao getJoinSongWithPlayListDao() {
        return joinSongWithPlayListDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public AudioBookDao getAudioBookDao() {
        return audioBookDao;
    }

    public LyricDao getLyricDao() {
        return lyricDao;
    }

    public PlayedPositionDao getPlayedPositionDao() {
        return playedPositionDao;
    }

    public ScanDao getScanDao() {
        return scanDao;
    }

    public BookmarkDao getBookmarkDao() {
        return bookmarkDao;
    }

    public HistoryBrowserDao getHistoryBrowserDao() {
        return historyBrowserDao;
    }

}
