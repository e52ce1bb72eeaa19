/*
 * Builds a summary of the music library for each shortcut category, ranked by play count, as a map
 * from shortcut type to a list of items. load() runs a LoadThread, which reads playlists, song
 * rows and included folders from the GreenDAO helper on three parallel threads into its own
 * fields. After joining it, buildLibrary folds the song rows into album, artist and genre groups,
 * adds play counts to the preloaded folder and playlist groups, then sorts each category and
 * unwraps the items. A weakly held context, set beforehand through setContext, decides through
 * MainAct which categories stay empty, and buildLibrary clears it when done.
 */
package app.library.summary;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.collections.CollectionsKt;

import app.database.DatabaseManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.comparisons.ComparisonsKt;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import app.playlist2.DefaultPlaylists;

import com.search.music.BaseApplication;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Genre;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.SongCustomModel;
import com.search.music.shortcut.ShortcutHelper;
import com.search.music.ui.main.MainAct;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.LazyList;

public final class LibraryLoader {
    /**
     * Holds the lazy singleton and the base-context accessor that the static members of this class
     * go through.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Resolved once, on first use, from BaseApplication.instance; buildLibrary uses it only for
     * the smart-playlist preference and the default playlists.
     */
    private static final Lazy<Context> baseContextLazy = LazyKt.lazy(BaseContextGetter.INSTANCE);
    /**
     * Kotlin's default lazy is synchronized, so every getInstance call shares one loader, and with
     * it one context reference.
     */
    private static final Lazy<LibraryLoader> instanceLazy = LazyKt.lazy(LoaderFactory.INSTANCE);
    /**
     * Held weakly so the process-wide loader does not keep an activity alive; it starts empty, so
     * getContext returns null until setContext is called.
     */
    private WeakReference<Context> contextRef = new WeakReference<>(null);

    /**
     * Sorts groups by descending play count: compareValues gets o2 first, so a group with 7 plays
     * sorts ahead of one with 3.
     */
    public static final class FolderComparator implements Comparator<SongGroup> {
        @Override
        public final int compare(SongGroup o1, SongGroup o2) {
            return ComparisonsKt.compareValues(((SongGroup) o2).getPlayCount(), ((SongGroup) o1).getPlayCount());
        }
    }

    /**
     * Same descending play-count order as FolderComparator, used for artist groups.
     */
    public static final class ArtistComparator implements Comparator<SongGroup> {
        @Override
        public final int compare(SongGroup o1, SongGroup o2) {
            return ComparisonsKt.compareValues(((SongGroup) o2).getPlayCount(), ((SongGroup) o1).getPlayCount());
        }
    }

    /**
     * Same descending play-count order, used for genre groups.
     */
    public static final class GenreComparator implements Comparator<SongGroup> {
        @Override
        public final int compare(SongGroup o1, SongGroup o2) {
            return ComparisonsKt.compareValues(((SongGroup) o2).getPlayCount(), ((SongGroup) o1).getPlayCount());
        }
    }

    /**
     * Kotlin-style two-argument function rather than a Comparator; buildLibrary adapts it through
     * comparePlaylists.
     */
    static final class PlaylistComparator extends Lambda<Integer> implements Function2<SongGroup, SongGroup, Integer> {
        public static final PlaylistComparator INSTANCE = new PlaylistComparator();

        PlaylistComparator() {
            super(2);
        }

        @Override
        public final Integer invoke(SongGroup o1, SongGroup o2) {
            // A favorite first argument sorts first before the second is checked; when neither is
            // a favorite, order falls back to descending play count.
            if (((Playlist) o1.getItem()).getFavorite()) {
                return -1;
            }
            if (((Playlist) o2.getItem()).getFavorite()) {
                return 1;
            }
            return Intrinsics.compare(o2.getPlayCount(), o1.getPlayCount());
        }
    }

    public static final class LoadThread extends Thread {
        /**
         * Initialized when the LoadThread is constructed, so on the thread that calls load, not
         * inside run.
         */
        private final GreenDAOHelper greenDAOHelper = DatabaseManager.getInstance().getOrInitGreenDAOHelper(BaseApplication.getInstance());
        /**
         * Keyed by folder id; loadFolders fills it and buildLibrary later updates the groups in
         * place.
         */
        private final HashMap<Long, SongGroup> folders = new HashMap<>();
        private final HashMap<Long, SongGroup> playlists = new HashMap<>();
        /**
         * Stays null until loadSongs finishes; the getter raises Kotlin's uninitialized-property
         * exception if it is read before then.
         */
        public List songListMostPlayed;
        private final HashMap unusedMap = new HashMap<>();

        public final HashMap getFolders() {
            return this.folders;
        }

        public final HashMap getPlaylists() {
            return this.playlists;
        }

        public final List getSongListMostPlayed() {
            List list = this.songListMostPlayed;
            if (list != null) {
                return list;
            }
            Intrinsics.throwUninitializedPropertyAccessException("songListMostPlayed");
            return null;
        }

        public final void setSongListMostPlayed(List list) {
            Intrinsics.checkNotNullParameter(list, "<set-?>");
            this.songListMostPlayed = list;
        }

        /**
         * The three loads write separate fields, so they run at once without locking; joining all
         * three before run returns lets the join in load see their writes.
         */
        @Override
        public void run() {
            try {
                Thread playlistThread = new Thread(() -> loadPlaylists(this));
                Thread songThread = new Thread(() -> loadSongs(this));
                Thread folderThread = new Thread(() -> loadFolders(this));
                playlistThread.start();
                songThread.start();
                folderThread.start();
                playlistThread.join();
                songThread.join();
                folderThread.join();
            } catch (Throwable thrown) {
                // Only failures raised on this thread reach here, such as an interrupted join; an
                // exception inside one of the three child threads ends that thread alone.
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows a checked exception (from join) without declaring it on run().
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        private static final void loadPlaylists(LoadThread loadThread) {
            Intrinsics.checkNotNullParameter(loadThread, "this$0");
            // With a null result the playlists map stays empty, and buildLibrary then yields only
            // the favorites and smart entries.
            LazyList playlistsWFavoriteFast = loadThread.greenDAOHelper.getPlaylistsWFavoriteFast();
            if (playlistsWFavoriteFast != null) {
                for (Playlist playlist : (Iterable<Playlist>) playlistsWFavoriteFast) {
                    HashMap<Long, SongGroup> hashMap = loadThread.playlists;
                    Long id = playlist.getId();
                    Intrinsics.checkNotNullExpressionValue(id, "it.id");
                    Intrinsics.checkNotNullExpressionValue(playlist, "it");
                    hashMap.put(id, new SongGroup(playlist));
                }
                // A greenDAO LazyList keeps its cursor open, so it is closed once every playlist
                // has been wrapped.
                playlistsWFavoriteFast.close();
            }
        }

        private static final void loadSongs(LoadThread loadThread) {
            Intrinsics.checkNotNullParameter(loadThread, "this$0");
            // buildLibrary reads these rows in order and counts a song once only while its rows
            // sit next to each other with the same cursor id.
            List<SongCustomModel> allSongCustom = loadThread.greenDAOHelper.getAllSongCustom();
            Intrinsics.checkNotNullExpressionValue(allSongCustom, "greenDAOHelper.allSongCustom");
            loadThread.setSongListMostPlayed(allSongCustom);
        }

        private static final void loadFolders(LoadThread loadThread) {
            Intrinsics.checkNotNullParameter(loadThread, "this$0");
            // Every included folder starts as a group; buildLibrary marks it favorite only if some
            // song row points at it.
            List<Folder> includeFolder = loadThread.greenDAOHelper.getIncludeFolder();
            Intrinsics.checkNotNullExpressionValue(includeFolder, "greenDAOHelper.includeFolder");
            for (Folder folder : includeFolder) {
                HashMap<Long, SongGroup> hashMap = loadThread.folders;
                Long id = folder.getId();
                Intrinsics.checkNotNullExpressionValue(id, "it.id");
                Intrinsics.checkNotNullExpressionValue(folder, "it");
                hashMap.put(id, new SongGroup(folder));
            }
        }
    }

    static final class BaseContextGetter extends Lambda<Context> implements Function0<Context> {
        public static final BaseContextGetter INSTANCE = new BaseContextGetter();

        BaseContextGetter() {
            super(0);
        }

        @Override
        public final Context invoke() {
            // Read lazily through baseContextLazy, so the application instance must already exist
            // on first use.
            return BaseApplication.instance;
        }
    }

    static final class LoaderFactory extends Lambda<LibraryLoader> implements Function0<LibraryLoader> {
        public static final LoaderFactory INSTANCE = new LoaderFactory();

        LoaderFactory() {
            super(0);
        }

        @Override
        public final LibraryLoader invoke() {
            // Called once, by instanceLazy.
            return new LibraryLoader();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Fails through the not-null check if BaseApplication.instance was null when the lazy was
         * first resolved.
         */
        private final Context getBaseContext() {
            Object value = LibraryLoader.baseContextLazy.getValue();
            Intrinsics.checkNotNullExpressionValue(value, "<get-baseContext>(...)");
            return (Context) value;
        }

        public final LibraryLoader getInstance() {
            return (LibraryLoader) LibraryLoader.instanceLazy.getValue();
        }
    }

    /**
     * Takes the song rows and the id-keyed playlist and folder groups from LoadThread, creates
     * album, artist and genre groups on demand by name, and accumulates play counts into all five
     * kinds of group. It then builds sorted item lists for each category that MainAct does not
     * report as shortcut-enabled, and arranges the favorites and smart playlists at the head of
     * the playlist list.
     */
    private final HashMap buildLibrary(List songs, HashMap playlists, HashMap folders) {
        HashMap result = new HashMap();
        HashMap mapAlbum = new HashMap();
        HashMap mapArtist = new HashMap();
        HashMap mapGenre = new HashMap();
        // Starts at -1, so the first row always counts as a new song unless its cursor id is
        // itself -1.
        int tmpId = -1;
        // Consecutive rows with the same cursor id are the same song; only its playlist is counted again.
        for (SongCustomModel song : (List<SongCustomModel>) songs) {
            // Example: rows (cursor 10, playlist 1), (10, playlist 2), (11, no playlist) add song
            // 10's play count to its album, artist, genre and folder once, and to playlists 1 and
            // 2 once each, then add song 11's count once.
            if (song.getCursorId() != tmpId) {
                String albumName = song.getAlbumName();
                if (albumName != null) {
                    // Albums are keyed by name, so two albums sharing a name merge into one group
                    // whose id and art come from the first row seen.
                    Object obj = mapAlbum.get(albumName);
                    if (obj == null) {
                        Album album = new Album(song.getAlbumId().longValue(), albumName, "", 0, ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), song.getAlbumId()));
                        SongGroup songGroup = new SongGroup(album);
                        mapAlbum.put(albumName, songGroup);
                        obj = songGroup;
                    }
                    Intrinsics.checkNotNullExpressionValue(obj, "mapAlbum[it] ?: (SongGro\u2026 { mapAlbum[it] = this })");
                    ((SongGroup) obj).addPlayCount(song.getPlayCount());
                }
                String artistName = song.getArtistName();
                if (artistName != null) {
                    // Keyed by artist name; the art uri comes from the album of the first row seen
                    // for that artist.
                    Object obj2 = mapArtist.get(artistName);
                    if (obj2 == null) {
                        Uri parse = Uri.parse("content://media/external/audio/albumart");
                        Long albumId = song.getAlbumId();
                        Artist artist = new Artist(artistName, 0, 0, albumId != null ? ContentUris.withAppendedId(parse, albumId.longValue()) : null);
                        SongGroup songGroup2 = new SongGroup(artist);
                        mapArtist.put(artistName, songGroup2);
                        obj2 = songGroup2;
                    }
                    Intrinsics.checkNotNullExpressionValue(obj2, "mapArtist[it] ?: SongGro\u2026 { mapArtist[it] = this }");
                    ((SongGroup) obj2).addPlayCount(song.getPlayCount());
                }
                String genreName = song.getGenreName();
                if (genreName != null) {
                    // Keyed by genre name, with the art taken from the album of its first row, as
                    // for artists.
                    Object obj3 = mapGenre.get(genreName);
                    if (obj3 == null) {
                        Uri parse2 = Uri.parse("content://media/external/audio/albumart");
                        Long albumId2 = song.getAlbumId();
                        Genre genre = new Genre(0, genreName, 0, 0, albumId2 != null ? ContentUris.withAppendedId(parse2, albumId2.longValue()) : null);
                        SongGroup songGroup3 = new SongGroup(genre);
                        mapGenre.put(genreName, songGroup3);
                        obj3 = songGroup3;
                    }
                    Intrinsics.checkNotNullExpressionValue(obj3, "mapGenre[it] ?: SongGrou\u2026y { mapGenre[it] = this }");
                    ((SongGroup) obj3).addPlayCount(song.getPlayCount());
                }
                Number folderId = song.getFolderId();
                if (folderId != null) {
                    SongGroup songGroup4 = (SongGroup) folders.get(Long.valueOf(folderId.longValue()));
                    if (songGroup4 != null) {
                        // Here favorite only means the folder has at least one song row; the
                        // folder list below keeps just these.
                        songGroup4.setFavorite(true);
                        songGroup4.addPlayCount(song.getPlayCount());
                    }
                }
            }
            // Kept outside the cursor-id check so each row of a repeated song credits its own
            // playlist.
            Number playlistId = song.getPlaylistId();
            if (playlistId != null) {
                SongGroup songGroup5 = (SongGroup) playlists.get(Long.valueOf(playlistId.longValue()));
                if (songGroup5 != null) {
                    songGroup5.addPlayCount(song.getPlayCount());
                }
            }
            // Updated after every row, so only adjacent repeats are skipped; the same cursor id
            // further on is counted again.
            tmpId = song.getCursorId();
        }
        List list = CollectionsKt.emptyList();
        List albumList = (List) list;
        // If the hosting MainAct reports the album shortcut enabled, the list stays empty; with a
        // null or non-MainAct context every category is built.
        if (!isShortcutEnabled(ShortcutHelper.ShortcutType.E_ALBUM)) {
            Collection values = mapAlbum.values();
            Intrinsics.checkNotNullExpressionValue(values, "mapAlbum.values");
            Iterable sortedAlbums = CollectionsKt.sortedWith((Iterable) values, (Comparator) new AlbumComparator());
            Iterable albumGroups = sortedAlbums;
            // collectionSizeOrDefault presizes the list to the collection's size, falling back to
            // 10 for a plain Iterable.
            Collection albums = new ArrayList(CollectionsKt.collectionSizeOrDefault(sortedAlbums, 10));
            Iterator it = albumGroups.iterator();
            while (it.hasNext()) {
                albums.add(((SongGroup) it.next()).getItem());
            }
            albumList = (List) albums;
        }
        // Same pattern as albums: empty unless the artist shortcut is off, otherwise artists by
        // descending play count.
        Collection artistList = CollectionsKt.emptyList();
        if (!isShortcutEnabled(ShortcutHelper.ShortcutType.E_ARTIST)) {
            Collection values2 = mapArtist.values();
            Intrinsics.checkNotNullExpressionValue(values2, "mapArtist.values");
            Iterable sortedArtists = CollectionsKt.sortedWith((Iterable) values2, (Comparator) new ArtistComparator());
            Iterable artistGroups = sortedArtists;
            Collection artists = new ArrayList(CollectionsKt.collectionSizeOrDefault(sortedArtists, 10));
            Iterator it2 = artistGroups.iterator();
            while (it2.hasNext()) {
                artists.add(((SongGroup) it2.next()).getItem());
            }
            artistList = (List) artists;
        }
        // Same pattern for genres.
        Collection genreList = CollectionsKt.emptyList();
        if (!isShortcutEnabled(ShortcutHelper.ShortcutType.E_GENRE)) {
            Collection values3 = mapGenre.values();
            Intrinsics.checkNotNullExpressionValue(values3, "mapGenre.values");
            Iterable sortedGenres = CollectionsKt.sortedWith((Iterable) values3, (Comparator) new GenreComparator());
            Iterable genreGroups = sortedGenres;
            Collection genres = new ArrayList(CollectionsKt.collectionSizeOrDefault(sortedGenres, 10));
            Iterator it3 = genreGroups.iterator();
            while (it3.hasNext()) {
                genres.add(((SongGroup) it3.next()).getItem());
            }
            genreList = (List) genres;
        }
        // Folders come only from the preloaded map, and those with no song rows are dropped.
        List folderList = new ArrayList();
        if (!isShortcutEnabled(ShortcutHelper.ShortcutType.E_FOLDER)) {
            Collection values4 = folders.values();
            Intrinsics.checkNotNullExpressionValue(values4, "folders.values");
            for (SongGroup songGroup6 : (List<SongGroup>) CollectionsKt.sortedWith((Iterable) values4, (Comparator) new FolderComparator())) {
                if (songGroup6.isFavorite()) {
                    folderList.add((Folder) songGroup6.getItem());
                }
            }
        }
        List smartPlaylistList = new ArrayList();
        if (!isShortcutEnabled(ShortcutHelper.ShortcutType.E_PLAYLIST)) {
            Collection values5 = playlists.values();
            Intrinsics.checkNotNullExpressionValue(values5, "playlists.values");
            Iterable playlistGroups = values5;
            Function2 playlistComparator = PlaylistComparator.INSTANCE;
            // comparePlaylists adapts the Function2 to a Comparator by unboxing its Integer
            // result.
            for (SongGroup songGroup7 : (List<SongGroup>) CollectionsKt.sortedWith(playlistGroups, (first, second) -> comparePlaylists(playlistComparator, first, second))) {
                smartPlaylistList.add((Playlist) songGroup7.getItem());
            }
        }
        // The album, artist, genre and folder entries are always present, even when their list is
        // empty.
        result.put(ShortcutHelper.ShortcutType.E_ALBUM, albumList);
        result.put(ShortcutHelper.ShortcutType.E_ARTIST, artistList);
        result.put(ShortcutHelper.ShortcutType.E_GENRE, genreList);
        result.put(ShortcutHelper.ShortcutType.E_FOLDER, folderList);
        if (!isShortcutEnabled(ShortcutHelper.ShortcutType.E_PLAYLIST)) {
            // include records whether a favorites playlist is at index 0; it is true already when
            // the sorted list starts with a favorite.
            boolean include = smartPlaylistList.size() > 0 && ((Playlist) smartPlaylistList.get(0)).getFavorite();
            if (!include) {
                GreenDAOHelper greenDAOHelperInstance = DatabaseManager.getInstance().getOrInitGreenDAOHelper(BaseApplication.getInstance());
                // Called only when the sorted list does not start with a favorite; a null return
                // leaves include false and inserts nothing.
                Playlist favoritePlaylist = greenDAOHelperInstance.saveFavoritesPlaylist();
                include = favoritePlaylist != null;
                if (include) {
                    Intrinsics.checkNotNullExpressionValue(favoritePlaylist, "saveFavoritesPlaylist()");
                    smartPlaylistList.add(0, favoritePlaylist);
                }
            }
            // Example: with sorted [Fav, A, B] and the preference on, the result is [Fav,
            // RecentlyAdded, MostPlayed, RecentlyPlayed, A, B]; with include false the three are
            // placed at index 0 instead.
            if (PreferenceHelper.isSmartPlaylistShown(Companion.getBaseContext()) && !isShortcutEnabled(ShortcutHelper.ShortcutType.E_PLAYLIST)) {
                smartPlaylistList.addAll(include ? 1 : 0, (Collection) CollectionsKt.listOf(new Playlist[]{DefaultPlaylists.getRecentlyAdded(Companion.getBaseContext()), DefaultPlaylists.getMostPlayed(Companion.getBaseContext()), DefaultPlaylists.getRecentlyPlayed(Companion.getBaseContext())}));
            } else if (include) {
                // With the preference off, the entry at index 0, the favorites playlist, is taken
                // out again, so [Fav, A, B] becomes [A, B].
                smartPlaylistList.remove(0);
            }
        }
        // Always present; the list stays empty when the playlist shortcut is enabled.
        result.put(ShortcutHelper.ShortcutType.E_PLAYLIST, smartPlaylistList);
        // The context lasts for one build only, so each load needs a fresh setContext call or
        // every category is built.
        setContext((Context) null);
        return result;
    }

    private static final int comparePlaylists(Function2 $tmp0, Object p0, Object p1) {
        Intrinsics.checkNotNullParameter($tmp0, "$tmp0");
        return ((Number) $tmp0.invoke(p0, p1)).intValue();
    }

    public static final LibraryLoader getInstance() {
        return Companion.getInstance();
    }

    /**
     * Returns false for a cleared or non-MainAct context, which leaves the category built.
     */
    private final boolean isShortcutEnabled(ShortcutHelper.ShortcutType shortcutType) {
        MainAct library;
        Context context = getContext();
        if (context instanceof MainAct) {
            library = (MainAct) context;
        } else {
            library = null;
        }
        return library != null ? library.isShortcutEnabled(shortcutType) : false;
    }

    /**
     * Blocks its caller until LoadThread has finished, then builds the library on the calling
     * thread; the InterruptedException comes from that join.
     */
    public final HashMap load() throws InterruptedException {
        // A thread without a looper has myLooper null, so it passes; only the main thread is
        // rejected.
        if (!Intrinsics.areEqual((Object) Looper.myLooper(), (Object) Looper.getMainLooper())) {
            LoadThread loadThread = new LoadThread();
            loadThread.start();
            loadThread.join();
            return buildLibrary(loadThread.getSongListMostPlayed(), loadThread.getPlaylists(), loadThread.getFolders());
        }
        throw new RuntimeException("Kh\u00f4ng \u0111\u01b0\u01a1\u0323c cha\u0323y ha\u0300m na\u0300y tr\u00ean main");
    }

    public final Context getContext() {
        return (Context) this.contextRef.get();
    }

    /**
     * Replaces the reference instead of mutating it; passing null clears it, as buildLibrary does
     * at the end.
     */
    public final void setContext(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public static final class AlbumComparator implements Comparator<SongGroup> {
        @Override
        public final int compare(SongGroup o1, SongGroup o2) {
            // Same descending play-count order, used for album groups.
            return ComparisonsKt.compareValues(((SongGroup) o2).getPlayCount(), ((SongGroup) o1).getPlayCount());
        }
    }
}
