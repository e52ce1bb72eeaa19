package app.graphics;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Classe abstraite pour la gestion des pochettes d'albums.
 */
public abstract class AlbumArtUtils {
    /**
     * Gets the directory in which to save album art thumbs.
     */
    public static File getAlbumThumbsDir() {
        File albumthumbsDir = new File(Environment.getExternalStorageDirectory(), "/albumthumbs/");

        // The .nomedia marker is made only together with the directory. An existing directory that
        // lacks it is left alone.
        if (!albumthumbsDir.exists()) {
            albumthumbsDir.mkdirs();

            try {
                File nomediaFile = new File(albumthumbsDir, ".nomedia");
                // .nomedia tells the media scanner to skip the folder, so thumbnails are not
                // indexed as pictures.
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return albumthumbsDir;
    }

    /**
     * Creates a new thumb file.
     */
    public static File createThumbFile() {
        // This only builds a path and creates nothing on disk. Calls within the same millisecond
        // get the same name.
        return new File(getAlbumThumbsDir(), String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Deletes album art for specified id.
     */
    public static void deleteAlbumArt(Context ctx, int albumId) {
        ctx
                .getContentResolver()
                .delete(
                        ContentUris.withAppendedId(
                                Uri.parse("content://media/external/audio/albumart"), albumId),
                        null,
                        null);
    }

    /**
     * Gets uri of album art corresponding to this album id.  Note that this may
     * not produce a valid image.
     */
    public static Uri albumArtUri(int albumId) {
        return ContentUris.withAppendedId(
                Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /**
     * Replaces the album art belonging to albumId.
     */
    public static void replaceAlbumArt(Context ctx, int albumId, String path) {
        ContentResolver res = ctx.getContentResolver();

        // Delete old art
        Uri uri = ContentUris.withAppendedId(
                Uri.parse("content://media/external/audio/albumart"), albumId);
        // Old art is removed before the insert, so if the insert fails the album has no art entry.
        res.delete(uri, null, null);

        // Insert new art
        ContentValues values = new ContentValues();
        values.put("album_id", albumId);
        values.put(MediaStore.MediaColumns.DATA, path);
        res.insert(Uri.parse("content://media/external/audio/albumart"), values);
    }
}
