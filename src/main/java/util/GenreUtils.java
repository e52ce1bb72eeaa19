package util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.search.music.data.models.Song;
import com.utility.DebugLog;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.util.HashMap;

/**
 * MediaStore genre queries, and the changes of a song's file (tags, rename, delete) together with
 * its MediaStore row.
 */
public class GenreUtils {

    public static final int RENAME_FAILED = 0;
    public static final int RENAME_FILE_ONLY = 1;
    public static final int RENAME_DONE = 2;

    /** MediaStore genres: id to name. */
    public static HashMap<Long, String> getGenres(Context context) {
        HashMap<Long, String> genres = new HashMap<>();
        String[] projection = {MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(1);
                    if (!TextUtils.isEmpty(name)) {
                        genres.put(cursor.getLong(0), name);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return genres;
    }

    /** The songs of one MediaStore genre: song (cursor) id to genreId. */
    public static HashMap<Long, Long> getSongGenreIds(Context context, long genreId) {
        HashMap<Long, Long> songGenres = new HashMap<>();
        Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
        String[] projection = {MediaStore.Audio.Genres.Members.AUDIO_ID};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    songGenres.put(cursor.getLong(0), genreId);
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return songGenres;
    }

    /** The MediaStore row of the file at path under baseUri, or null. */
    public static Uri findMediaUri(Context context, Uri baseUri, String path) {
        String[] projection = {MediaStore.MediaColumns._ID};
        try (Cursor cursor = context.getContentResolver().query(baseUri, projection,
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(baseUri, cursor.getLong(0));
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return null;
    }

    private static Uri getSongUri(Song song) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getCursorId());
    }

    /** Writes the song's title, artist, album, year and track number to its MediaStore row. */
    public static boolean updateMediaStore(Context context, Song song) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, song.getTitle());
        values.put(MediaStore.Audio.AudioColumns.ARTIST, song.getArtistName());
        values.put(MediaStore.Audio.AudioColumns.ALBUM, song.getAlbumName());
        values.put(MediaStore.Audio.AudioColumns.YEAR, song.getYear());
        values.put(MediaStore.Audio.AudioColumns.TRACK, song.getTrackNumber());
        return update(context, song, values);
    }

    private static boolean update(Context context, Song song, ContentValues values) {
        try {
            return context.getContentResolver().update(getSongUri(song), values, null, null) > 0;
        } catch (Exception e) {
            DebugLog.loge(e);
            return false;
        }
    }

    /** Writes the song's tag fields to its file, then to MediaStore. False when the file write fails. */
    public static boolean writeTags(Context context, Song song) {
        HashMap<FieldKey, String> fields = new HashMap<>();
        fields.put(FieldKey.TITLE, song.getTitle());
        fields.put(FieldKey.ARTIST, song.getArtistName());
        fields.put(FieldKey.ALBUM, song.getAlbumName());
        if (song.getGenreName() != null) fields.put(FieldKey.GENRE, song.getGenreName());
        if (song.getYear() > 0) fields.put(FieldKey.YEAR, String.valueOf(song.getYear()));
        if (song.getTrackNumber() > 0) fields.put(FieldKey.TRACK, String.valueOf(song.getTrackNumber()));
        if (!writeFields(song.getData(), fields)) return false;
        updateMediaStore(context, song);
        return true;
    }

    private static boolean writeFields(String path, HashMap<FieldKey, String> fields) {
        try {
            AudioFile audioFile = AudioFileIO.read(new File(path));
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            for (FieldKey key : fields.keySet()) {
                String value = fields.get(key);
                tag.setField(key, value == null ? "" : value);
            }
            audioFile.commit();
            return true;
        } catch (Exception e) {
            DebugLog.loge(e);
            return false;
        }
    }

    /** Writes the song's album name to its file and MediaStore row. */
    public static void writeAlbumName(Context context, Song song) {
        HashMap<FieldKey, String> fields = new HashMap<>();
        fields.put(FieldKey.ALBUM, song.getAlbumName());
        if (!writeFields(song.getData(), fields)) return;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.AudioColumns.ALBUM, song.getAlbumName());
        update(context, song, values);
    }

    /** Writes the song's artist name to its file and MediaStore row. */
    public static void writeArtistName(Context context, Song song) {
        HashMap<FieldKey, String> fields = new HashMap<>();
        fields.put(FieldKey.ARTIST, song.getArtistName());
        if (!writeFields(song.getData(), fields)) return;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.AudioColumns.ARTIST, song.getArtistName());
        update(context, song, values);
    }

    /** Stores the song's (new) file path in its MediaStore row. */
    public static void writeSongData(Context context, Song song) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, song.getData());
        update(context, song, values);
    }

    /** Has the media scanner read the song's file again after its tags changed. */
    public static void notifySongUpdated(Context context, Song song) {
        MediaScannerConnection.scanFile(context, new String[]{song.getData()}, null, null);
    }

    /**
     * Renames the song's file to newName + extension in its folder and updates the song. Returns
     * RENAME_DONE when MediaStore took the new path too, RENAME_FILE_ONLY when only the file was
     * renamed, RENAME_FAILED when the file could not be renamed.
     */
    public static int renameFile(Context context, Song song, String newName, String extension) {
        File file = new File(song.getData());
        String fileName = newName + extension;
        File target = new File(file.getParentFile(), fileName);
        if (!file.exists() || target.exists() || !file.renameTo(target)) {
            return RENAME_FAILED;
        }
        song.setData(target.getAbsolutePath());
        song.setNameFile(fileName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        return update(context, song, values) ? RENAME_DONE : RENAME_FILE_ONLY;
    }

    /** Deletes the file and its MediaStore row; true when the file is gone. */
    public static boolean deleteFile(Context context, String path) {
        File file = new File(path);
        boolean deleted = !file.exists() || file.delete();
        if (deleted) {
            try {
                context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.MediaColumns.DATA + "=?", new String[]{path});
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
        return deleted;
    }
}
