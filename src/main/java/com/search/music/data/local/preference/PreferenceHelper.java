/*
 * Stores the app's settings and small pieces of playback state in Android SharedPreferences, as
 * static getter and setter pairs keyed by string constants. Most writes go through putBoolean,
 * putInt and putString on the default preferences, and most reads go through the SharedPreference
 * utility. Some setters also post EventBus messages or analytics events so that open screens can
 * react. A few values are cached in static fields (hideDivLine, showNextSong, firstLaunchState),
 * so the order of load, check and set calls decides what those fields hold. Separate named
 * preference files hold the current song, artist and album covers, folder pins and the last
 * playing path. Tab layout is kept as bracketed id lists, written by saveTabOrder and parsed back
 * by getTabs.
 */
package com.search.music.data.local.preference;

import com.google.gson.GsonBuilder;
import com.google.gson.Gson;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.analytics2.AnalyticsLogger;

import com.google.gson.reflect.TypeToken;
import com.search.music.R;
import com.search.music.data.models.Folder;
import com.search.music.data.models.PlayerTheme;
import com.search.music.data.models.Song;
import com.search.music.data.models.WidgetBlur;
import com.search.music.data.models.sorts.AlbumSort;
import com.search.music.data.models.sorts.ArtistSort;
import com.search.music.data.models.sorts.FolderSort;
import com.search.music.data.models.sorts.GenreSort;
import com.search.music.data.models.sorts.PlaylistSort;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.data.models.sorts.TrashSort;
import com.search.music.services.music.MusicPlayer;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import callback.ResultCallback;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import events.EventMessage;
import events.EventType;

import localization.ContextProvider;
import ui.TabItem;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public abstract class PreferenceHelper {

    /**
     * Values stored under the SHAPE_IMG_PLAYER int key. circleShape (0) is also the default when
     * nothing is stored. For circleShape, the separate CIRCLE_IMG_PLAYER boolean still decides
     * between circle and square.
     */
    public static int circleShape = 0;
    public static int squareShape = 1;
    public static int roundedShape = 2;
    /**
     * Cached result of the first-launch check for this process: 0 means not checked yet, -1 means
     * this run is the first launch, and 1 means it is not the first launch or checkFirstLaunch has
     * already consumed the flag.
     */
    private static int firstLaunchState = 0;
    /**
     * Lyrics text size presets. mediumLyricsTextSize (18) is the value getLyricsTextSize returns
     * when nothing has been stored.
     */
    public static int smallLyricsTextSize = 14;
    public static int mediumLyricsTextSize = 18;
    public static int largeLyricsTextSize = 22;
    /**
     * In-memory copy of the hide-divider setting. It stays false until loadHideDivLine or
     * setHideDivLine runs, even though the stored default is true, so loadHideDivLine has to be
     * called before this field is read.
     */
    public static boolean hideDivLine;
    /**
     * In-memory copy of the show-next-song setting. It is filled by loadShowNextSong or
     * setShowNextSong, and its initial false matches the stored default.
     */
    public static boolean showNextSong;

    public static boolean isHideDivLine(Context context) {
        // Defaults to true, so the divider counts as hidden until the user turns this off.
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerON_OFF_HIDE_DIV_LINE", true);
    }

    public static void setHideDivLine(Context context, boolean hide) {
        // The static copy is updated before the write so code reading the field sees the new value
        // at once, even though the preference write itself is asynchronous.
        hideDivLine = hide;
        putBoolean(context, "com.search.music.mp3.musicplayerON_OFF_HIDE_DIV_LINE", hide);
        AnalyticsLogger.logEventWithExtra("settings_function", hide ? "st_hide_div_line_enable" : "st_hide_div_line_disable");
    }

    public static void loadHideDivLine(Context context) {
        // Copies the stored value into the static field. This has to run, for example at startup,
        // before hideDivLine reflects the user's choice.
        hideDivLine = isHideDivLine(context);
    }

    public static boolean isShowNextSong(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerON_OFF_SHOW_NEXT_SONG", false);
    }

    public static void setShowNextSong(Context context, boolean show) {
        showNextSong = show;
        putBoolean(context, "com.search.music.mp3.musicplayerON_OFF_SHOW_NEXT_SONG", show);
        AnalyticsLogger.logEventWithExtra("settings_function", show ? "st_show_nextsong_enable" : "st_hshow_nextsong_disable");
    }

    public static void loadShowNextSong(Context context) {
        showNextSong = isShowNextSong(context);
    }

    /**
     * Returns the raw shape int, which is 0, 1 or 2 when written through setShapeImgPlayerInt with
     * the constants above. It defaults to circleShape.
     */
    public static int getPlayerShape(Context context) {
        return SharedPreference.getInt(context, "com.search.music.mp3.musicplayerSHAPE_IMG_PLAYER", circleShape);
    }

    /**
     * For circleShape the answer comes from the CIRCLE_IMG_PLAYER flag. For example, shape 0 with
     * the flag stored false gives true, and shape 0 with no flag gives false. Any other shape is
     * square only when it equals squareShape (1).
     */
    public static boolean isPlayerImageSquare(Context context) {
        if (getPlayerShape(context) == circleShape) {
            return !SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerCIRCLE_IMG_PLAYER", true);
        } else {
            return getPlayerShape(context) == squareShape;
        }
    }

    /**
     * Writes the shape, then resets the circle flag to true. Without the reset, a false stored
     * earlier through setCircleImagePlayer would make a later circle choice read back as square.
     */
    public static void setShapeImgPlayerInt(Context context, int shapeInt) {
        putInt(context, "com.search.music.mp3.musicplayerSHAPE_IMG_PLAYER", shapeInt);
        setCircleImagePlayer(context, true);
    }

    /**
     * Rounded only when the stored shape is roundedShape (2). The circle case returns false
     * straight away without reading anything else.
     */
    public static boolean isPlayerShapeRounded(Context context) {
        if (getPlayerShape(context) == circleShape) {
            return false;
        } else {
            return (getPlayerShape(context) == roundedShape);
        }
    }

    /**
     * True only when the shape is circleShape and the circle flag is not false. A square or
     * rounded shape always gives false, whatever the flag holds.
     */
    public static boolean isCircleImagePlayer(Context context) {
        if (getPlayerShape(context) == circleShape) {
            return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerCIRCLE_IMG_PLAYER", true);
        } else {
            return false;
        }
    }

    public static void setCircleImagePlayer(Context context, boolean circleImagePlayer) {
        putBoolean(context, "com.search.music.mp3.musicplayerCIRCLE_IMG_PLAYER", circleImagePlayer);
    }

    public static void setLyricsTextSize(Context context, int lyricsTextSize) {
        getLyricsTextSize(context);
        // Written through the SharedPreference utility rather than putInt, the same way
        // getLyricsTextSize reads it.
        SharedPreference.setInt(context, "com.search.music.mp3.musicplayerLYRICS_TEXT_SIZE", lyricsTextSize);
    }

    public static int getLyricsTextSize(Context context) {
        return SharedPreference.getInt(context, "com.search.music.mp3.musicplayerLYRICS_TEXT_SIZE", mediumLyricsTextSize);
    }

    public static int getLyricsTextColor(Context context) {
        return SharedPreference.getInt(context, "com.search.music.mp3.musicplayerLYRICS_TEXT_COLOR", Color.WHITE);
    }

    public static void setLyricsTextColor(Context context, int lyricsTextColor) {
        getLyricsTextColor(context);
        SharedPreference.setInt(context, "com.search.music.mp3.musicplayerLYRICS_TEXT_COLOR", lyricsTextColor);
    }

    public static void setCustomThemeBlur(Context context, int blur) {
        putInt(context, "com.search.music.mp3.musicplayerCUS_THEME_EFF_BLUR", blur);
    }

    public static int getCustomThemeBlur(Context context) {
        // Blur strength for the custom theme, 75 when unset.
        return SharedPreference.getInt(context, "com.search.music.mp3.musicplayerCUS_THEME_EFF_BLUR", 75);
    }

    public static void setCustomThemeAlpha(Context context, int alpha) {
        putInt(context, "com.search.music.mp3.musicplayerCUS_THEME_EFF_ALPHA", alpha);
    }

    public static int getCustomThemeAlpha(Context context) {
        // Alpha for the custom theme, 0 when unset.
        return SharedPreference.getInt(context, "com.search.music.mp3.musicplayerCUS_THEME_EFF_ALPHA", 0);
    }

    public static void setPlayerTheme(Context context, PlayerTheme playerTheme) {
        // Stored as the theme's toString. getPlayerTheme maps that string back through
        // PlayerTheme.getPlayerTheme and falls back to PlayerTheme.DEFAULT's string when the key
        // is missing.
        putString(context, "com.search.music.mp3.musicplayerPLAYER_THEME", playerTheme.toString());
    }

    public static PlayerTheme getPlayerTheme(Context context) {
        return PlayerTheme.getPlayerTheme(SharedPreference.getString(context, "com.search.music.mp3.musicplayerPLAYER_THEME", PlayerTheme.DEFAULT.toString()));
    }


    /**
     * Only the setter exists in this class; nothing here reads this key back.
     */
    public static void setDefaultBackgroundPlaying(Context context, int value) {
        putInt(context, "com.search.music.mp3.musicplayerDEFAULT_BACKGROUND_PLAYING_PLAYER", value);
    }

    public static boolean isAllowAutoplay(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerON_OFF_ALLOW_AUTOPLAY", false);
    }

    public static void setAllowAutoplay(Context context, boolean allow) {
        putBoolean(context, "com.search.music.mp3.musicplayerON_OFF_ALLOW_AUTOPLAY", allow);
    }

    public static boolean isPlayOnLockscreen(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerON_OFF_PLAY_LOCKSCREEN", false);
    }

    public static void setPlayOnLockscreen(Context context, boolean playLockscreen) {
        putBoolean(context, "com.search.music.mp3.musicplayerON_OFF_PLAY_LOCKSCREEN", playLockscreen);
    }

    public static boolean isHeadphoneDetachEnabled(Context context) {
        // Defaults to true, unlike most of the on/off toggles around it, which default to false.
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerON_OFF_MUSIC_HEADPHONE_DETACH", true);
    }

    public static void setHeadphoneDetachEnabled(Context context, boolean headphoneDetachEnabled) {
        putBoolean(context, "com.search.music.mp3.musicplayerON_OFF_MUSIC_HEADPHONE_DETACH", headphoneDetachEnabled);
    }

    public static boolean isFadeVolume(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerON_OFF_FADE_VOLUME", false);
    }

    public static void setFadeVolume(Context context, boolean fadeVolume) {
        putBoolean(context, "com.search.music.mp3.musicplayerON_OFF_FADE_VOLUME", fadeVolume);
    }

    public static boolean isShakeHandEnabled(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerON_OFF_SHAKE_HAND", false);
    }

    public static void setShakeHandEnabled(Context context, boolean shakeEnable) {
        putBoolean(context, "com.search.music.mp3.musicplayerON_OFF_SHAKE_HAND", shakeEnable);
    }

    public static void setPlaylistGotSongEvent(Context context, boolean isContain) {
        putBoolean(context, "com.search.music.mp3.musicplayerPLAYLIST_GOT_SONG_EVENT", isContain);
    }

    public static boolean isPlaylistGotSongEvent(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerPLAYLIST_GOT_SONG_EVENT", false);
    }

    public static boolean isOpenPlayerWhenClick(Context context) {
        // Reads the default SharedPreferences directly, which is the same store that putBoolean in
        // setOpenPlayerWhenClick writes to.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("com.search.music.mp3.musicplayerOPEN_PLAYER_WHEN_CLICK", false);
    }

    public static void setOpenPlayerWhenClick(Context context, boolean isTrue) {
        putBoolean(context, "com.search.music.mp3.musicplayerOPEN_PLAYER_WHEN_CLICK", isTrue);
    }

    public static void setAudioBookSort(Context context, SongSort songSort) {
        // Writes and posts AUDIO_BOOK_SORT only when the value actually changes. Setting the same
        // sort twice therefore sends no event and causes no re-sort.
        if (getAudioBookSort(context) != songSort) {
            putString(context, "com.search.music.mp3.musicplayerAUDIOBOOK_SORT_BY", songSort.toString());
            EventBus.getDefault().post(new EventMessage(EventType.AUDIO_BOOK_SORT));
        }
    }

    public static SongSort getAudioBookSort(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.search.music.mp3.musicplayerAUDIOBOOK_SORT_BY", SongSort.NAME.toString()));
    }

    public static void setAudioBookSortAscending(Context context, boolean ascending) {
        // Same change-only rule as setAudioBookSort; both post the same AUDIO_BOOK_SORT event
        // type.
        if (isAudioBookSortAscending(context) != ascending) {
            putBoolean(context, "com.search.music.mp3.musicplayerAUDIOBOOK_SORT_ASCENDING", ascending);
            EventBus.getDefault().post(new EventMessage(EventType.AUDIO_BOOK_SORT));
        }
    }

    public static boolean isAudioBookSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerAUDIOBOOK_SORT_ASCENDING", true);
    }

    /**
     * Unlike the audiobook setters, this and the other list sort setters below write
     * unconditionally and post no event, so the screen that changes the sort has to refresh
     * itself.
     */
    public static void setAlbumSort(Context context, AlbumSort albumSort) {
        putString(context, "com.search.music.mp3.musicplayerALBUM_SORT_BY", albumSort.toString());
    }

    public static AlbumSort getAlbumSort(Context context) {
        // Each sort is stored as its enum toString and turned back into an enum by that sort
        // class's own static lookup. The default is NAME.
        return AlbumSort.getAlbumSort(SharedPreference.getString(context, "com.search.music.mp3.musicplayerALBUM_SORT_BY", AlbumSort.NAME.toString()));
    }

    public static void setAlbumSortAscending(Context context, boolean ascending) {
        putBoolean(context, "com.search.music.mp3.musicplayerALBUM_SORT_ASCENDING", ascending);
    }

    public static boolean isAlbumSortAscending(Context context) {
        // The ascending flags for albums, artists, genres, playlists, songs and folders all
        // default to true.
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerALBUM_SORT_ASCENDING", true);
    }

    public static void setArtistSort(Context context, ArtistSort artistSort) {
        putString(context, "com.search.music.mp3.musicplayerARTIST_SORT_BY", artistSort.toString());
    }

    public static ArtistSort getArtistSort(Context context) {
        return ArtistSort.getArtistSort(SharedPreference.getString(context, "com.search.music.mp3.musicplayerARTIST_SORT_BY", ArtistSort.NAME.toString()));
    }

    public static void setArtistSortAscending(Context context, boolean ascending) {
        putBoolean(context, "com.search.music.mp3.musicplayerARTIST_SORT_ASCENDING", ascending);
    }

    public static boolean isArtistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerARTIST_SORT_ASCENDING", true);
    }

    public static void setGenreSort(Context context, GenreSort songSort) {
        putString(context, "com.search.music.mp3.musicplayerGENRE_SORT_BY", songSort.toString());
    }

    public static GenreSort getGenreSort(Context context) {
        return GenreSort.getGenreSort(SharedPreference.getString(context, "com.search.music.mp3.musicplayerGENRE_SORT_BY", GenreSort.NAME.toString()));
    }

    public static void setGenreSortAscending(Context context, boolean ascending) {
        putBoolean(context, "com.search.music.mp3.musicplayerGENRE_SORT_ASCENDING", ascending);
    }

    public static boolean isGenreSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerGENRE_SORT_ASCENDING", true);
    }

    public static void setPlaylistSort(Context context, PlaylistSort songSort) {
        putString(context, "com.search.music.mp3.musicplayerPLAYLIST_SORT_BY", songSort.toString());
    }

    public static PlaylistSort getPlaylistSort(Context context) {
        // Playlists default to MANUAL order, not NAME like the other list screens.
        return PlaylistSort.getPlaylistSort(SharedPreference.getString(context, "com.search.music.mp3.musicplayerPLAYLIST_SORT_BY", PlaylistSort.MANUAL.toString()));
    }

    public static void setPlaylistSortAscending(Context context, boolean ascending) {
        putBoolean(context, "com.search.music.mp3.musicplayerPLAYLIST_SORT_ASCENDING", ascending);
    }

    public static boolean isPlaylistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerPLAYLIST_SORT_ASCENDING", true);
    }

    public static void setSongSort(Context context, SongSort songSort) {
        putString(context, "com.search.music.mp3.musicplayerSONG_SORT_BY", songSort.toString());
    }

    public static SongSort getSongSort(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.search.music.mp3.musicplayerSONG_SORT_BY", SongSort.NAME.toString()));
    }

    public static void setSongSortAscending(Context context, boolean ascending) {
        putBoolean(context, "com.search.music.mp3.musicplayerSONG_SORT_ASCENDING", ascending);
    }

    public static boolean isSongSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerSONG_SORT_ASCENDING", true);
    }

    public static void setSongInAlbumSort(Context context, SongSort songSort) {
        putString(context, "com.search.music.mp3.musicplayerSONG_SORT_IN_ALBUM_BY", songSort.toString());
    }

    public static SongSort getSongInAlbumSort(Context context) {
        // Songs inside an album default to ORDER_IN_ALBUM.
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.search.music.mp3.musicplayerSONG_SORT_IN_ALBUM_BY", SongSort.ORDER_IN_ALBUM.toString()));
    }

    public static void setSongInAlbumAscending(Context context, boolean ascending) {
        putBoolean(context, "com.search.music.mp3.musicplayerSONG_SORT_IN_ALBUM_ASCENDING", ascending);
    }

    public static boolean isSongSortInAlbumAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerSONG_SORT_IN_ALBUM_ASCENDING", true);
    }

    public static void setSongArtistDetailsSort(Context context, SongSort songSort) {
        putString(context, "com.search.music.mp3.musicplayerSONG_SORT_ARTIST_DETAILS_BY", songSort.toString());
    }

    public static SongSort getSongArtistDetailsSort(Context context) {
        // Songs on an artist's details screen default to sorting by ALBUM.
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.search.music.mp3.musicplayerSONG_SORT_ARTIST_DETAILS_BY", SongSort.ALBUM.toString()));
    }

    public static void setSongArtistDetailsAscending(Context context, boolean ascending) {
        putBoolean(context, "com.search.music.mp3.musicplayerSONG_SORT_ARTIST_DETAILS_ASCENDING", ascending);
    }

    public static boolean isSongSortArtistDetailsAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerSONG_SORT_ARTIST_DETAILS_ASCENDING", true);
    }

    public static void setSongFolderDetailsSort(Context context, SongSort songSort) {
        putString(context, "com.search.music.mp3.musicplayerSONG_SORT_FOLDER_DETAILS_BY", songSort.toString());
    }

    public static SongSort getSongFolderDetailsSort(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.search.music.mp3.musicplayerSONG_SORT_FOLDER_DETAILS_BY", SongSort.NAME.toString()));
    }

    public static void setSongFolderDetailsAscending(Context context, boolean ascending) {
        putBoolean(context, "com.search.music.mp3.musicplayerSONG_SORT_FOLDER_DETAILS_ASCENDING", ascending);
    }

    public static boolean isSongSortFolderDetailsAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerSONG_SORT_FOLDER_DETAILS_ASCENDING", true);
    }

    public static void setSongPlaylistDetailsSort(Context context, SongSort songSort) {
        putString(context, "com.search.music.mp3.musicplayerSONG_SORT_PLAYLIST_DETAILS_BY", songSort.toString());
    }

    public static SongSort getSongPlaylistDetailsSort(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.search.music.mp3.musicplayerSONG_SORT_PLAYLIST_DETAILS_BY", SongSort.NAME.toString()));
    }

    public static void setSongPlaylistDetailsAscending(Context context, boolean ascending) {
        putBoolean(context, "com.search.music.mp3.musicplayerSONG_SORT_PLAYLIST_DETAILS_ASCENDING", ascending);
    }

    public static boolean isSongSortPlaylistDetailsAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerSONG_SORT_PLAYLIST_DETAILS_ASCENDING", true);
    }

    public static void setSongGenreDetailsSort(Context context, SongSort songSort) {
        putString(context, "com.search.music.mp3.musicplayerSONG_SORT_GENRE_DETAILS_BY", songSort.toString());
    }

    public static SongSort getSongGenreDetailsSort(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.search.music.mp3.musicplayerSONG_SORT_GENRE_DETAILS_BY", SongSort.NAME.toString()));
    }

    public static void setSongGenreDetailsAscending(Context context, boolean ascending) {
        putBoolean(context, "com.search.music.mp3.musicplayerSONG_SORT_GENRE_DETAILS_ASCENDING", ascending);
    }

    public static boolean isSongSortGenreDetailsAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerSONG_SORT_GENRE_DETAILS_ASCENDING", true);
    }

    public static void setFolderSort(Context context, FolderSort songSort) {
        putString(context, "com.search.music.mp3.musicplayerFOLDER_SORT_BY", songSort.toString());
    }

    public static FolderSort getFolderSort(Context context) {
        return FolderSort.getFolderSortFromValue(SharedPreference.getString(context, "com.search.music.mp3.musicplayerFOLDER_SORT_BY", FolderSort.NAME.toString()));
    }

    public static boolean isFolderSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerFOLDER_SORT_ASCENDING", true);
    }

    public static void setFolderSortAscending(Context context, boolean ascending) {
        putBoolean(context, "com.search.music.mp3.musicplayerFOLDER_SORT_ASCENDING", ascending);
    }

    public static void setTrashSort(Context context, TrashSort trashSort) {
        putString(context, "com.search.music.mp3.musicplayerTRASH_SONG_SORT_BY", trashSort.toString());
    }

    public static TrashSort getTrashSort(Context context) {
        // Trash defaults to TIME_DELETION, and isTrashSortAscending defaults to false, so it is
        // descending by deletion time unless changed.
        return TrashSort.getSongSortFromValue(SharedPreference.getString(context, "com.search.music.mp3.musicplayerTRASH_SONG_SORT_BY", TrashSort.TIME_DELETION.toString()));
    }

    public static void setTrashSortAscending(Context context, boolean ascending) {
        putBoolean(context, "com.search.music.mp3.musicplayerTRASH_SONG_SORT_ASCENDING", ascending);
    }

    public static boolean isTrashSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerTRASH_SONG_SORT_ASCENDING", false);
    }

    public static void setAddSongBookSort(Context context, SongSort songSort) {
        putString(context, "com.search.music.mp3.musicplayerADDSONGBOOK_SORT_BY", songSort.toString());
    }

    public static SongSort getAddSongBookSort(Context context) {
        // Defaults to DURATION, and isAddSongBookSortAscending defaults to false, so it is
        // descending by duration unless changed.
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.search.music.mp3.musicplayerADDSONGBOOK_SORT_BY", SongSort.DURATION.toString()));
    }

    public static void setAddSongBookSortAscending(Context context, boolean ascending) {
        // The key spelling here differs from the ADDSONGBOOK key used for the sort field, so the
        // sort field and this flag are separate entries.
        putBoolean(context, "com.search.music.mp3.musicplayerADD_SONG_BOOK_SORT_ASCENDING", ascending);
    }

    public static boolean isAddSongBookSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerADD_SONG_BOOK_SORT_ASCENDING", false);
    }

    public static void setAddSongPlaylistSortAscending(Context context, boolean ascending) {
        putBoolean(context, "com.search.music.mp3.musicplayerADD_SONG_PLAYLIST_SORT_ASCENDING", ascending);
    }

    public static boolean isAddSongPlaylistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerADD_SONG_PLAYLIST_SORT_ASCENDING", true);
    }

    /**
     * Always posts GRID_ALBUM_VIEWS and logs the chosen layout, even when the value has not
     * changed. setGridArtist and setGridGenre follow the same pattern with their own event types.
     */
    public static void setGridAlbum(Context context, boolean grid) {
        putBoolean(context, "com.search.music.mp3.musicplayerGRID_ALBUM", grid);
        EventBus.getDefault().post(new EventMessage(EventType.GRID_ALBUM_VIEWS));
        if (grid) {
            AnalyticsLogger.logEventWithExtra("grid_layout_view", "album_grid_view");
        } else {
            AnalyticsLogger.logEventWithExtra("grid_layout_view", "album_list_view");
        }

    }

    public static boolean isGridAlbum(Context context) {
        // List view (false) is the default for albums, artists and genres.
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerGRID_ALBUM", false);
    }

    public static void setGridArtist(Context context, boolean grid) {
        putBoolean(context, "com.search.music.mp3.musicplayerGRID_ARTIST", grid);
        EventBus.getDefault().post(new EventMessage(EventType.GRID_ARTIST_VIEWS));
        if (grid) {
            AnalyticsLogger.logEventWithExtra("grid_layout_view", "artist_grid_view");
        } else {
            AnalyticsLogger.logEventWithExtra("grid_layout_view", "artist_list_view");
        }
    }

    public static boolean isGridArtist(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerGRID_ARTIST", false);
    }

    public static void setGridGenre(Context context, boolean grid) {
        putBoolean(context, "com.search.music.mp3.musicplayerGRID_GENRE", grid);
        EventBus.getDefault().post(new EventMessage(EventType.GRID_GENRE_VIEWS));
        if (grid) {
            AnalyticsLogger.logEventWithExtra("grid_layout_view", "genre_grid_view");
        } else {
            AnalyticsLogger.logEventWithExtra("grid_layout_view", "genre_list_view");
        }
    }

    public static boolean isGridGenre(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerGRID_GENRE", false);
    }

    public static void setAudioFocusLevels(Context context, int audioFocusLevels) {
        putInt(context, "com.search.music.mp3.musicplayerAUDIO_FOCUS_LEVELS", audioFocusLevels);
    }

    public static boolean isAudioFocusLevelOne(Context context) {
        // The unset default is 3, so this is false until level 1 has been stored.
        return SharedPreference.getInt(context, "com.search.music.mp3.musicplayerAUDIO_FOCUS_LEVELS", 3) == 1;
    }

    public static int getAudioFocusLevels(Context context) {
        return SharedPreference.getInt(context, "com.search.music.mp3.musicplayerAUDIO_FOCUS_LEVELS", 3);
    }

    /**
     * Collapses the choice into the two levels used here: true stores 1 and false stores 3, the
     * same as the unset default.
     */
    public static void setAudioFocusSimple(Context context, boolean decreasePri) {
        if (decreasePri) {
            setAudioFocusLevels(context, 1);
        } else {
            setAudioFocusLevels(context, 3);
        }
    }

    public static void setGaplessPlay(Context context, boolean gapless) {
        putBoolean(context, "com.search.music.mp3.musicplayerGAPLESS_PLAY", gapless);
    }

    public static boolean isGaplessPlay(Context context) {
        // Gapless playback is on unless the user turns it off.
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerGAPLESS_PLAY", true);
    }

    public static void setDurationHideSong(Context context, long durationHideSong) {
        SharedPreference.setLong(context, "com.search.music.mp3.musicplayerDURATION_HIDE_SONG", durationHideSong);
        // The new Handler() binds to the calling thread's Looper, so this setter must be called
        // from a thread that has one, such as the main thread. The SONG_LIST_CHANGED post runs 250
        // ms after the write.
        new Handler().postDelayed(() -> {
            postSongListChanged();
        }, 250);
    }

    public static long getDurationHideSong(Context context) {
        // Defaults to 10000 when nothing has been stored. setHideSongEnabled and the
        // SONG_LIST_CHANGED event use this together with isHideSongEnabled.
        return SharedPreference.getLong(context, "com.search.music.mp3.musicplayerDURATION_HIDE_SONG", 10000L);
    }

    public static void setDurationIgnoreSongOnScan(Context context, long durationIgnoreSong) {
        SharedPreference.setLong(context, "com.search.music.mp3.musicplayerDURATION_IGNORE_SONG_WHEN_SCAN", durationIgnoreSong);
    }

    public static long getDurationIgnoreSongOnScan(Context context) {
        // Defaults to 10000, the same default as getDurationHideSong, but it is stored under its
        // own key so the scan limit and the hide limit can differ.
        return SharedPreference.getLong(context, "com.search.music.mp3.musicplayerDURATION_IGNORE_SONG_WHEN_SCAN", 10000L);
    }

    /**
     * Upper duration limit of MusicUtils.getMaxSongDuration; off unless set.
     */
    public static boolean isMaxDurationEnabled(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerON_OFF_MAX_DURATION", false);
    }

    public static long getMaxDuration(Context context) {
        // Returns 0 when no maximum has been stored.
        return SharedPreference.getLong(context, "com.search.music.mp3.musicplayerMAX_DURATION", 0L);
    }

    public static boolean isHideSongEnabled(Context context) {
        // Hiding short songs is on by default.
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerON_OFF_HIDE_SONG", true);
    }

    public static void setHideSongEnabled(Context context, boolean hideSongEnabled) {
        putBoolean(context, "com.search.music.mp3.musicplayerON_OFF_HIDE_SONG", hideSongEnabled);
        // Same delayed SONG_LIST_CHANGED post as setDurationHideSong, with the same Looper
        // requirement on the calling thread.
        new Handler().postDelayed(() -> {
            postSongListChangedLater();
        }, 250);
    }

    /**
     * postSongListChanged and postSongListChangedLater post identical events. The 250 ms delay
     * comes from the callers, not from these methods.
     */
    private static void postSongListChanged() {
        EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
    }

    private static void postSongListChangedLater() {
        EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
    }

    public static void setRememberTabPosition(Context context, boolean rememberTabPosition) {
        putBoolean(context, "com.search.music.mp3.musicplayerREMEMBER_TAB_POSITION", rememberTabPosition);
    }

    public static boolean isRememberTabPosition(Context context) {
        // Reads the default SharedPreferences directly, matching the putBoolean write in
        // setRememberTabPosition. Defaults to true.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("com.search.music.mp3.musicplayerREMEMBER_TAB_POSITION", true);
    }

    public static int getCurrentTabPosition(Context context) {
        // Returns -1 when no tab position has been saved yet.
        return getDefaultInt(context, "com.search.music.mp3.musicplayerCURRENT_TAB_POSITION", -1);
    }

    public static void setCurrentTabPosition(Context context, int currentTabPosition) {
        putInt(context, "com.search.music.mp3.musicplayerCURRENT_TAB_POSITION", currentTabPosition);
    }

    public static void setSavePlayedSong(Context context, boolean savePlayedSong) {
        putBoolean(context, "com.search.music.mp3.musicplayerSAVE_PLAYED_SONG", savePlayedSong);
    }

    public static boolean isSavePlayedSong(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerSAVE_PLAYED_SONG", false);
    }

    public static void setTimerMenu(Context context, int timerMenu) {
        SharedPreference.setInt(context, "com.search.music.mp3.musicplayerTIMER_MENU", timerMenu);
    }

    public static int getTimerMenu(Context context) {
        // Returns -1 when no timer menu entry has been stored; the custom timer value below
        // defaults to 1.
        return SharedPreference.getInt(context, "com.search.music.mp3.musicplayerTIMER_MENU", -1);
    }

    public static void setTimerCustom(Context context, int timerCustom) {
        SharedPreference.setInt(context, "com.search.music.mp3.musicplayerTIMER_CUSTOM", timerCustom);
    }

    public static int getTimerCustom(Context context) {
        return SharedPreference.getInt(context, "com.search.music.mp3.musicplayerTIMER_CUSTOM", 1);
    }

    public static boolean isResumeWhenCallEnded(Context context) {
        // No setter for this key appears in this class. It defaults to true.
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerRESUME_WHEN_CALL_ENDED", true);
    }

    public static void setIgnoreSongByDurationOnScan(Context context, boolean isOn) {
        putBoolean(context, "com.search.music.mp3.musicplayerON_OFF_IGNORE_SONG_BY_DURATION_WHEN_SCAN", isOn);
    }

    public static boolean isIgnoreSongByDurationOnScan(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerON_OFF_IGNORE_SONG_BY_DURATION_WHEN_SCAN", true);
    }

    public static void setIgnoreSongBySizeOnScan(Context context, boolean isOn) {
        putBoolean(context, "com.search.music.mp3.musicplayerON_OFF_IGNORE_SONG_BY_SIZE_WHEN_SCAN", isOn);
    }

    public static boolean isIgnoreSongBySizeOnScan(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerON_OFF_IGNORE_SONG_BY_SIZE_WHEN_SCAN", true);
    }

    public static void setSizeIgnoreSongOnScan(Context context, long sizeIgnoreSong) {
        SharedPreference.setLong(context, "com.search.music.mp3.musicplayerSIZE_IGNORE_SONG_WHEN_SCAN", sizeIgnoreSong);
    }

    public static long getSizeIgnoreSongOnScan(Context context) {
        // The default is 50 * 1024 = 51200.
        return SharedPreference.getLong(context, "com.search.music.mp3.musicplayerSIZE_IGNORE_SONG_WHEN_SCAN", 50 * 1024L);
    }

    public static void setSelectedScanFolders(Context context, List<String> selectedScanFolders) {
        // Stored as a Gson JSON array string; for example, a list with "/a" and "/b" becomes
        // ["/a","/b"].
        SharedPreference.setString(context, "com.search.music.mp3.musicplayerLIST_SELECTED_FOLDER_SCAN", new Gson().toJson(selectedScanFolders));
    }

    public static ArrayList<String> getSelectedScanFolders(Context context) {
        try {
            // An empty string is the missing-key default, so "nothing saved" gives an empty list
            // instead of a Gson parse.
            final String data = SharedPreference.getString(context, "com.search.music.mp3.musicplayerLIST_SELECTED_FOLDER_SCAN", "");
            if (!data.isEmpty()) {
                // The anonymous TypeToken subclass keeps the generic ArrayList<String> type at run
                // time so that Gson can build a list of strings.
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                return new Gson().fromJson(data, type);
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            // Any read or parse failure also yields an empty list, so callers never see an
            // exception from this method.
            return new ArrayList<>();
        }

    }

    public static boolean isRemoteAdmobEnabled(Context context) {
        // This key has no package prefix, unlike most keys here. It defaults to true.
        return SharedPreference.getBoolean(context, "REMOTE_ADMOB_ENABLE", true);
    }

    public static void setRemoteAdmobEnabled(Context context, boolean isEnabled) {
        // Writes only when the value differs from the stored one.
        if (isRemoteAdmobEnabled(context) != isEnabled) {
            putBoolean(context, "REMOTE_ADMOB_ENABLE", isEnabled);
        }
    }

    public static void setScanSdCard(Context context, boolean scan) {
        putBoolean(context, "com.search.music.mp3.musicplayerSCAN_SD_CARD", scan);
    }

    public static boolean isScanSdCard(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerSCAN_SD_CARD", false);
    }

    public static void setScanInternalStorage(Context context, boolean scan) {
        putBoolean(context, "com.search.music.mp3.musicplayerSCAN_INTERNAL_STORAGE", scan);
    }

    public static boolean isScanInternalStorage(Context context) {
        // SD card and internal storage scanning both default to false.
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerSCAN_INTERNAL_STORAGE", false);
    }

    public static int getCloseImportPlaylistHint(Context context) {
        // No setter for this counter appears in this class. It returns 0 when unset.
        return SharedPreference.getInt(context, "com.search.music.mp3.musicplayerCLOSE_IMPORT_PLAYLIST_HINT", 0);
    }

    public static void setWidgetBlur(Context context, Class clazz, WidgetBlur widgetBlur) {
        Gson jsonHelper = new Gson();
        // The key includes the widget's class name, so each widget class keeps its own WidgetBlur
        // JSON.
        putString(context, "SETTING_LAYOUT_WIDGET" + clazz.getName(), jsonHelper.toJson(widgetBlur));
    }

    public static WidgetBlur getWidgetBlur(Context context, Class clazz) {
        try {
            final String data = SharedPreference.getString(context, "SETTING_LAYOUT_WIDGET" + clazz.getName(), "");
            if (!data.isEmpty()) {
                Type type = new TypeToken<WidgetBlur>() {
                }.getType();
                return (WidgetBlur) new Gson().fromJson(data, type);
            } else {
                // Returns null both when nothing has been saved for this class and when parsing
                // fails, so callers must handle null.
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void setImportedGooglePlaylist(Context context, boolean isImported) {
        putBoolean(context, "com.search.music.mp3.musicplayerIS_IMPORTED_GOOGLE_PLAYLIST", isImported);
    }

    public static boolean isImportedGooglePlaylist(Context context) {
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerIS_IMPORTED_GOOGLE_PLAYLIST", false);
    }

    public static void
    setShowSectionWidgetsTabHome(Context context, boolean isShow) {
        // Only the setter appears here; this key is not read anywhere in this class.
        SharedPreference.setBoolean(context, "com.search.music.mp3.musicplayerSHOW_SECTION_WIDGETS_TAB_HOME", isShow);
    }

    public static void setSongIdLyricEmpty(Context context, Long songId) {
        SharedPreference.setLong(context, "com.search.music.mp3.musicplayerSONG_ID_LYRIC_EMPTY", songId);
    }

    public static long getSongIdLyricEmpty(Context context) {
        // Returns -1 when no song id has been stored.
        return SharedPreference.getLong(context, "com.search.music.mp3.musicplayerSONG_ID_LYRIC_EMPTY", -1L);
    }

    public static void setUpdateTitleNum(Context context, boolean isOn) {
        // Another key without the package prefix. It defaults to false when read below.
        SharedPreference.setBoolean(context, "UPDATE_TITLE_NUM", isOn);
    }

    public static boolean isUpdateTitleNum(Context context) {
        return SharedPreference.getBoolean(context, "UPDATE_TITLE_NUM", false);
    }

    // region Custom tabs

    public static List<TabItem> getTabs(Context context) {
        // Builds one TabItem for each id in the saved full order, with its position set to its
        // index. Each item is marked selected when its id also appears in the shown list.
        List<TabItem> tabs = new ArrayList<>();
        List<String> allTabsIdList = new ArrayList<>();

        // NEW_TAB_SHOWED_LIST, written by saveTabOrder, takes precedence. It is null only when
        // saveTabOrder has never stored it.
        String TAB_SHOWED_LIST = SharedPreference.getString(context, "NEW_TAB_SHOWED_LIST", null);
        // The full tab order, defaulting to the same eight ids as the shown list.
        String all = SharedPreference.getString(context, "ALL_TAB_ORDER_LIST", "[38,30,31,32,33,35,37,36]");
        if (TAB_SHOWED_LIST == null) {
            // Falls back to the TAB_SHOWED key when the newer list is missing, and then to the
            // default ids.
            TAB_SHOWED_LIST = SharedPreference.getString(context, "com.search.music.mp3.musicplayerTAB_SHOWED", "[38,30,31,32,33,35,37,36]");
        }
        // Strips the brackets and splits on commas. For example, "[38, 30]" becomes "38" and "
        // 30", and the spaces are trimmed when each id is parsed.
        String[] arr = TAB_SHOWED_LIST.replace("[", "")
                .replace("]", "")
                .split(",");
        for (String s : arr) {
            // If any shown id is below 10, the whole shown list is replaced with the default.
            // getTabTitle still maps those single-digit codes, but getTabs never marks them as
            // shown.
            int codeTab = Integer.valueOf(s.trim());
            if (codeTab < 10) {
                TAB_SHOWED_LIST = "[38,30,31,32,33,35,37,36]";
                arr = TAB_SHOWED_LIST.replace("[", "")
                        .replace("]", "")
                        .split(",");
                break;
            }
        }

        // The full order list is parsed the same way as the shown list but is not checked for ids
        // below 10.
        all = all.replace("[", "")
                .replace("]", "");
        String[] arr2 = all.split(",");
        for (String s : arr2) {
            allTabsIdList.add(s.trim());
        }

        for (int i = 0; i < allTabsIdList.size(); i++) {
            int currentId = Integer.valueOf(allTabsIdList.get(i).trim());
            // The title comes from getTabTitle, and the position is the index in the full order.
            // For example, all = "[38,30,31]" and shown = "[30]" give 38 at position 0 not
            // selected, 30 at position 1 selected, and 31 at position 2 not selected.
            TabItem tabItem = new TabItem(currentId, getTabTitle(context, currentId), i);
            boolean isSelected = false;
            // A linear search through the shown ids, which is enough for lists of this size.
            for (String s : arr) {
                if (currentId == Integer.valueOf(s.trim())) {
                    isSelected = true;
                    break;
                }
            }

            tabItem.setSelected(isSelected);
            tabs.add(tabItem);
        }

        return tabs;
    }

    /**
     * Uses the default order without reading preferences. The inner loop searches the same array
     * the id came from, so every returned tab is selected.
     */
    public static List<TabItem> getDefaultTabs(Context context) {
        List<TabItem> tabs = new ArrayList<>();
        String[] arr = "[38,30,31,32,33,35,37,36]".replace("[", "")
                .replace("]", "")
                .split(",");
        for (int i = 0; i < arr.length; i++) {
            int currentId = Integer.parseInt(arr[i].trim());
            TabItem tabItem = new TabItem(currentId, getTabTitle(context, currentId), i);
            boolean isSelected = false;
            for (String s : arr) {
                if (currentId == Integer.parseInt(s.trim())) {
                    isSelected = true;
                    break;
                }
            }

            tabItem.setSelected(isSelected);
            tabs.add(tabItem);
        }

        return tabs;
    }

    /**
     * Returns true when the saved shortcut version is below the current one or the saved language
     * differs from the current locale's language. A null context gives false.
     */
    public static boolean needsShortcutUpdate(Context context) {
        if (context == null) return false;
        // This must stay equal to the constant in saveAppShortcutInfo. Raising it in both methods
        // makes needsShortcutUpdate return true once on each install, until saveAppShortcutInfo
        // runs.
        int TAB_VERSION_CURRENT = 1;
        int TAB_VERSION_SAVED = SharedPreference.getInt(context, "APP_SHORTCUT_VERSION", 0);
        Locale locale = ContextProvider.getLocale(context.getResources());
        // A null locale is treated as an empty language, which matches the empty default for the
        // saved language.
        String currentLanguage = locale != null ? locale.getLanguage() : "";
        String savedLanguage = SharedPreference.getString(context, "APP_SHORTCUT_LANGUAGE", "");
        return TAB_VERSION_SAVED < TAB_VERSION_CURRENT
                || !TextUtils.equals(currentLanguage, savedLanguage);
    }

    /**
     * Records the values needsShortcutUpdate compares against, so after this call it returns false
     * until the locale's language changes.
     */
    public static void saveAppShortcutInfo(Context context) {
        if (context == null) return;

        int TAB_VERSION_CURRENT = 1;

        Locale locale = ContextProvider.getLocale(context.getResources());
        String currentLanguage = locale != null ? locale.getLanguage() : "";

        // Lưu vào bộ nhớ
        SharedPreference.setInt(context, "APP_SHORTCUT_VERSION", TAB_VERSION_CURRENT);
        SharedPreference.setString(context, "APP_SHORTCUT_LANGUAGE", currentLanguage);
    }

    /**
     * Saves two lists: the ids of the selected tabs, and the ids of all tabs in position order.
     * getTabs reads both back.
     */
    public static void saveTabOrder(Context context, List<TabItem> tabItems) {
        final List<Integer> selectedTabs = new ArrayList<>();
        for (TabItem tab : tabItems) {
            if (tab.selected) selectedTabs.add(tab.id);
        }

        // When nothing is selected, nothing is saved. Because of this, getTabs never gets an empty
        // shown list from this method.
        if (selectedTabs.size() == 0) return;

        Integer[] newShowTabArr = new Integer[selectedTabs.size()];
        Integer[] newAllTabArr = new Integer[tabItems.size()];

        int j = 0;
        // The shown list keeps the order of the list as passed in, because it is filled before the
        // sort below.
        for (int i = 0; i < tabItems.size(); i++) {
            TabItem tab = tabItems.get(i);
            if (tab.selected) {
                newShowTabArr[j] = tab.id;
                j++;
            }
        }

        // Sorts the caller's own list in place by position, so the caller sees its list reordered
        // after this call. Equal positions compare as 0.
        Collections.sort(tabItems, new Comparator<TabItem>() {
            @Override
            public int compare(TabItem o1, TabItem o2) {
                if (o1.position == o2.position)
                    return 0;
                return o1.position > o2.position ? 1 : -1;
            }
        });

        for (int i = 0; i < tabItems.size(); i++) {
            TabItem tab = tabItems.get(i);
            newAllTabArr[i] = tab.id;
        }
        // Arrays.toString produces text like "[38, 30, 31]", with spaces after the commas, which
        // getTabs trims when parsing.
        putString(context, "NEW_TAB_SHOWED_LIST", Arrays.toString(newShowTabArr));
        putString(context, "ALL_TAB_ORDER_LIST", Arrays.toString(newAllTabArr));
    }

    /**
     * Maps both the single-digit codes (0 to 8) and the codes 30 to 38 to the same titles, so
     * lists saved with either form get the same titles.
     */
    public static String getTabTitle(Context context, int tabCode) {

        switch (tabCode) {
            case 8:
            case 38:
                // Codes 8 and 38 get a fixed string rather than a string resource, so this title
                // is the same in every language.
                return "❤ ❤";

            case 0:
            case 30:
                return context.getString(R.string.songs);
            case 1:
            case 31:
                return context.getString(R.string.albums);
            case 2:
            case 32:
                return context.getString(R.string.artists);
            case 3:
            case 33:
                return context.getString(R.string.playlists);
            case 4:
            case 34:
                return context.getString(R.string.tab_audiobooks);
            case 5:
            case 35:
                return context.getString(R.string.folders);
            case 6:
            case 36:
                return context.getString(R.string.tab_settings);
            case 7:
            case 37:
                return context.getString(R.string.genres);
            // Any unknown code gets the settings title instead of an error.
            default:
                return context.getString(R.string.tab_settings);
        }
    }

    // endregion

    public static void putBoolean(Context context, Object key, Boolean bool) {
        try {
            // The key is turned into a String with String.valueOf. apply() writes asynchronously,
            // and any exception, including unboxing a null Boolean, is logged and swallowed, so
            // the old value stays.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean(String.valueOf(key), bool);
            editor.apply();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public static void putInt(Context context, Object key, Integer i) {
        try {
            // Same pattern as putBoolean: asynchronous apply(), and failures are only logged.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putInt(String.valueOf(key), i);
            editor.apply();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public static int getDefaultInt(Context context, String key, int _default) {
        // Reads the default preferences directly with no exception handling, which matches where
        // putInt writes.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, _default);
    }

    public static void putString(Context context, Object key, String str) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // Same pattern as putBoolean. A null str is passed through to the editor, which
            // saveCurrentSongJson uses to clear the old current-song key.
            editor.putString(String.valueOf(key), str);
            editor.apply();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public static void saveCurrentSong(Context context, Song song) {
        // Fire-and-forget form of saveSongWithCallback with no completion callback.
        saveSongWithCallback(context, song, null);
    }

    private static void writeSongJson(Context context, Song song, SingleEmitter<Boolean> emitter) {
        // Serializes the whole Song with Gson, stores the JSON through saveCurrentSongJson, and
        // reports success to the Single.
        String songJson = new GsonBuilder().create().toJson(song);
        saveCurrentSongJson(context, songJson);
        emitter.onSuccess(true);
    }

    public static void saveSongWithCallback(Context context, Song song, ResultCallback onDone) {
        // With no subscribeOn, the write runs on the calling thread at subscribe time. Only the
        // result is moved to the main thread by observeOn.
        Single.create((SingleEmitter<Boolean> emitter) -> writeSongJson(context, song, emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Boolean save) {
                        try {
                            if (onDone != null) {
                                // onDone receives true here and in onError alike, so it signals
                                // that the save attempt finished, not that it succeeded.
                                onDone.onResult(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            if (onDone != null) {
                                onDone.onResult(true);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }

    public static Song getCurrentSong(Context context) {
        // The current song lives in its own "currentsongprf" file, separate from the default
        // preferences.
        SharedPreferences prefs = context.getSharedPreferences("currentsongprf", Context.MODE_PRIVATE);
        String currentSong = prefs.getString("CURRENT_SONG_KEY", null);


        // The CURRENT_SONG key in the default preferences is consulted only before the first save
        // into the new file, which sets NEW_VERSION_KEY to 1.
        if (currentSong == null &&
                prefs.getInt("NEW_VERSION_KEY", 0) == 0) {
            currentSong = SharedPreference.getString(context, "com.search.music.mp3.musicplayerCURRENT_SONG", null);
        }

        if (currentSong != null) {
            Song song = new GsonBuilder().create().fromJson(currentSong, Song.class);
            if (song != null) {
                // The saved song is returned only if its file at song.data still exists.
                // Otherwise, and when nothing is saved or parsing gives null, the player's current
                // song is used instead.
                if (new File(song.data).exists()) {
                    return song;
                }
                return MusicPlayer.getCurrentSong();
            } else {
                return MusicPlayer.getCurrentSong();
            }
        } else {
            return MusicPlayer.getCurrentSong();
        }
    }

    public static void saveCurrentSongJson(Context context, String currentSong) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("currentsongprf", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("CURRENT_SONG_KEY", currentSong);
            // On the first save, this marks the new file as in use and clears the old key, so
            // getCurrentSong stops falling back to it.
            if (prefs.getInt("NEW_VERSION_KEY", 0) == 0) {
                editor.putInt("NEW_VERSION_KEY", 1);
                if (SharedPreference.getString(context, "com.search.music.mp3.musicplayerCURRENT_SONG", null) != null) {
                    // Passing null to putString removes the key, as SharedPreferences.Editor does
                    // for a null string.
                    putString(context, "com.search.music.mp3.musicplayerCURRENT_SONG", null);
                }
            }

            // The song JSON and the version flag are written in one apply().
            editor.apply();
        } catch (Exception ignored) {

        }
    }

    public static boolean isShowAlbumsInArtist(Context context) {
        // Both album-display toggles use short keys without the package prefix and default to
        // false.
        return SharedPreference.getBoolean(context, "SALBUMS_IN_ARTIST", false);
    }

    public static void setShowAlbumsInArtist(Context context, boolean isShow) {
        putBoolean(context, "SALBUMS_IN_ARTIST", isShow);
    }

    public static boolean isShowAlbumsInGenres(Context context) {
        return SharedPreference.getBoolean(context, "SALBUMS_IN_GENRES", false);
    }

    public static void setShowAlbumsInGenres(Context context, boolean isShow) {
        putBoolean(context, "SALBUMS_IN_GENRES", isShow);
    }

    public static void showSmartPlaylist(Context context) {
        // Both showSmartPlaylist and hideSmartPlaylist post PLAYLIST_LIST_CHANGED after writing,
        // so the playlist list reloads with the new visibility.
        SharedPreference.setBoolean(context, "com.search.music.mp3.musicplayerSMART_PLAYLIST_SHOW", true);
        EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_LIST_CHANGED));
    }

    public static void hideSmartPlaylist(Context context) {
        SharedPreference.setBoolean(context, "com.search.music.mp3.musicplayerSMART_PLAYLIST_SHOW", false);
        EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_LIST_CHANGED));
    }

    public static boolean isSmartPlaylistShown(Context context) {
        // Smart playlists are shown by default.
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerSMART_PLAYLIST_SHOW", true);
    }

    public static void removeArtistCover(Context context, String artist) {
        // Artist covers are kept in their own file, keyed by artist name, with the image path as
        // the value.
        final SharedPreferences.Editor editor = context.getSharedPreferences("artistcvprf", Context.MODE_PRIVATE).edit();
        editor.remove(artist);
        editor.apply();
    }

    public static String getArtistCover(Context context, String artist) {
        return context.getSharedPreferences("artistcvprf", Context.MODE_PRIVATE).getString(artist, null);
    }

    public static void setArtistCover(Context context, String artist, String artPath) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("artistcvprf", Context.MODE_PRIVATE).edit();
        editor.putString(artist, artPath);
        // commit() writes synchronously and blocks the calling thread, unlike the apply() used by
        // setAlbumCover.
        editor.commit();
    }

    public static void removeAlbumCover(Context context, String album) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("albumcvprf", Context.MODE_PRIVATE).edit();
        editor.remove(album);
        editor.apply();
    }

    public static String getAlbumCover(Context context, String album) {
        return context.getSharedPreferences("albumcvprf", Context.MODE_PRIVATE).getString(album, null);
    }

    public static void setAlbumCover(Context context, String album, String artPath) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("albumcvprf", Context.MODE_PRIVATE).edit();
        editor.putString(album, artPath);
        editor.apply();
    }

    public static void setLastPlayingPath(Context context, String path) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("floastlaststat", Context.MODE_PRIVATE).edit();
        editor.putString("last_playing_path", path);
        // commit() makes the path durable before this method returns.
        editor.commit();
    }

    public static String getLastPlayingPath(Context context) {
        return context.getSharedPreferences("floastlaststat", Context.MODE_PRIVATE)
                .getString("last_playing_path", null);
    }

    public static void removeFolderPin(Context context, String path) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("folderpinprf", Context.MODE_PRIVATE).edit();
        editor.remove(path);
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static List getPinnedFolders(Context context) {
        // Each entry maps a folder path (the key) to its display name (the value), as written by
        // putFolderPin.
        final Map<String, ?> pinMap = context.getSharedPreferences("folderpinprf", Context.MODE_PRIVATE).getAll();
        final List<Folder> pinnedFolders = new ArrayList<>();
        for (final Object key : pinMap.keySet()) {
            // Builds each Folder from the stored name and path with -1 as the count. The order
            // follows the map returned by getAll, not pin order.
            final Folder pinnedFolder = new Folder(pinMap.get((String) key).toString(), (String) key, -1L);
            pinnedFolders.add(pinnedFolder);
        }
        return pinnedFolders;
    }

    public static boolean isFolderPinned(Context context, String path) {
        // A folder counts as pinned as soon as any name string is stored under its path.
        return context.getSharedPreferences("folderpinprf", Context.MODE_PRIVATE).getString(path, null) != null;
    }

    public static void putFolderPin(Context context, String path, String name) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("folderpinprf", Context.MODE_PRIVATE).edit();
        editor.putString(path, name);
        editor.apply();
    }

    public static boolean needsLyricsMigration(Context context) {
        // True until setMigrateLyricsSuccess has stored the success flag.
        return !SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerMIGRATE_LYRICS_SUCCESS", false);
    }

    public static void setMigrateLyricsSuccess(Context context) {
        SharedPreference.setBoolean(context, "com.search.music.mp3.musicplayerMIGRATE_LYRICS_SUCCESS", true);
    }

    public static boolean isShowImportLyricsDialog(Context context) {
        // The import-lyrics dialog is shown by default until it is turned off.
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerSHOW_IMPORT_LYRICS_DIALOG", true);
    }

    public static void setShowImportLyricsDialog(Context context, boolean show) {
        SharedPreference.setBoolean(context, "com.search.music.mp3.musicplayerSHOW_IMPORT_LYRICS_DIALOG", show);
    }

    public static void setShowDuplicateSongMessage(Context context, boolean show) {
        putBoolean(context, "com.search.music.mp3.musicplayerSHOW_MESSEAGE_DUPLICATE_SONG", show);
    }

    public static boolean isShowDuplicateSongMessage(Context context) {
        // The duplicate-song message is off by default.
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerSHOW_MESSEAGE_DUPLICATE_SONG", false);
    }

    public static void checkFirstLaunch(Context context) {
        // On a first launch this changes the cached state from -1 to 1, so any later
        // isFirstAppLaunch call in this process returns false.
        if (isFirstAppLaunch(context)) {
            firstLaunchState = 1;
        }
    }

    public static boolean isFirstAppLaunch(Context context) {
        // Checks storage only once per process. On a first run it caches -1 and writes false to
        // storage, so the next process sees 1. For example, the first call returns true, and later
        // calls return true until checkFirstLaunch runs.
        if (firstLaunchState == 0) {
            if (SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerFIRST_APP_OPENED", true)) {
                firstLaunchState = -1;
                putBoolean(context, "com.search.music.mp3.musicplayerFIRST_APP_OPENED", false);
            } else {
                firstLaunchState = 1;
            }
        }
        return firstLaunchState < 0;
    }

    public static boolean isPrivacyPolicyNotShown(Context context) {
        // True until setPrivacyPolicyShown stores the flag.
        return !SharedPreference.getBoolean(context, "PRIVACY_POLICY_DIALOG_SHOWN", false);
    }

    public static void setPrivacyPolicyShown(Context context) {
        SharedPreference.setBoolean(context, "PRIVACY_POLICY_DIALOG_SHOWN", true);
    }

    public static boolean isInterstitialAdExpired(Context context) {
        long levelSt = SharedPreference.getLong(context, "MHVC_OPENINTER_ST", 0L);
        long time = System.currentTimeMillis() - levelSt;
        // 4 * 60 * 60 * 1000 = 14,400,000 ms, which is four hours. If no time was ever stored, the
        // 0 default makes the elapsed time the full current epoch time, so the ad counts as
        // expired.
        return time > (4 * 60 * 60 * 1000);
    }

    public static void setInterstitialAdTime(Context context, long time) {
        // Callers pass the time of the last interstitial; isInterstitialAdExpired measures against
        // System.currentTimeMillis, so this value is expected in the same milliseconds.
        SharedPreference.setLong(context, "MHVC_OPENINTER_ST", time);
    }

    public static boolean isMustRequestImagePermission33(Context context) {
        // Defaults to false and is written through putBoolean by the setter below.
        return SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerMUST_REQ_IMG_PERM_33", false);
    }

    public static void setMustRequestImagePermission33(Context context, boolean isMustReq) {
        putBoolean(context, "com.search.music.mp3.musicplayerMUST_REQ_IMG_PERM_33", isMustReq);
    }

}
