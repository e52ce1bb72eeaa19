package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.text.format.DateFormat;

import addsong.AddSongType;

import app.database.DatabaseManager;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.search.music.R;
import com.search.music.data.models.FileInfo;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.Folder;
import com.search.music.services.music.MusicPlayer;

import io.reactivex.rxjava3.core.Single;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import storage.RenameResult;

/**
 * Storage roots, file listing for the folder browsers, file checks, SD-card write access (through
 * the storage access framework), renaming, saving and file-info text.
 */
public class FileUtils {

    // RootAct handles the result of the document-tree picker under this code.
    private static final int REQUEST_TREE_ACCESS = 1006;
    // MainAct hands the result of this request to its permission helper.
    private static final int REQUEST_STORAGE_PERMISSION = 5555;
    private static final int REQUEST_AUDIO_PERMISSION = 5556;
    private static final int BITRATE_UNIT = 1000;

    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList(
            "mp3", "m4a", "aac", "wav", "ogg", "oga", "opus", "flac", "amr", "3gp", "mid", "midi", "wma", "mka");
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList(
            "jpg", "jpeg", "png", "webp", "gif", "bmp");

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ---- storage roots ----

    /** The primary shared storage, e.g. /storage/emulated/0. */
    public static String getInternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getInternalPath() {
        return getInternalStoragePath();
    }

    public static String getExternalStoragePath() {
        return getInternalStoragePath();
    }

    /** The root entry of the browser's top level that stands for the primary storage. */
    public static String getRandomName() {
        return getInternalStoragePath();
    }

    /** The root of a removable SD card, or null when there is none. */
    public static String getSdCardPath(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        for (File dir : dirs) {
            if (dir == null || !Environment.isExternalStorageRemovable(dir)) continue;
            // .../Android/data/<package>/files -> the volume root
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            if (index > 0) return path.substring(0, index);
        }
        return null;
    }

    public static String getSecondaryStoragePath(Context context) {
        return getSdCardPath(context);
    }

    public static String getExternalSdCardPath(Context context) {
        return getSdCardPath(context);
    }

    /** The root entry of the browser's top level that stands for the SD card. */
    public static String getRandomPath(Context context) {
        return getSdCardPath(context);
    }

    /** The app's own folder on the shared storage (Android/data/<package>). */
    public static String getAppFolderPath() {
        File dir = Utils.getApp().getExternalFilesDir(null);
        return dir != null ? dir.getParentFile().getAbsolutePath() : Utils.getApp().getFilesDir().getAbsolutePath();
    }

    /** The name of the storage that holds path: the SD card or the internal storage. */
    public static String getStorageName(String path, String sdCardPath) {
        if (sdCardPath != null && path != null && path.startsWith(sdCardPath)) {
            return StringUtils.getString(R.string.storage_sd_card);
        }
        return StringUtils.getString(R.string.storage_internal);
    }

    // ---- checks ----

    private static String getExtension(String name) {
        if (name == null) return "";
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isAudioFile(String name) {
        return AUDIO_EXTENSIONS.contains(getExtension(name));
    }

    public static boolean isImageFile(String path) {
        return IMAGE_EXTENSIONS.contains(getExtension(path));
    }

    /** Used by the selection browser where the plain browser asks isImageFile. */
    public static boolean isValidPath(String path) {
        return isImageFile(path);
    }

    /** A document tree that is the root of a storage volume ("content://.../tree/1234-ABCD:"). */
    public static boolean isStorageRootUri(String uri) {
        try {
            String documentId = DocumentsContract.getTreeDocumentId(Uri.parse(uri));
            return documentId != null && documentId.endsWith(":");
        } catch (Exception e) {
            return false;
        }
    }

    /** True when the audio file has no title tag, so its title is its file name. */
    public static boolean isTitleFromFileName(Context context, String path) {
        if (TextUtils.isEmpty(path)) return false;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return TextUtils.isEmpty(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
        } catch (Exception e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    // ---- listing ----

    /** Visible folders and audio files. */
    public static FileFilter getFileFilter(Context context) {
        return file -> !file.isHidden() && (file.isDirectory() || isAudioFile(file.getName()));
    }

    public static int getChildCount(String path, FileFilter filter) {
        File[] files = new File(path).listFiles(filter);
        return files == null ? 0 : files.length;
    }

    /** The number of visible folders directly inside dir. */
    public static int getSubFolders(File dir) {
        File[] files = dir.listFiles(file -> file.isDirectory() && !file.isHidden());
        return files == null ? 0 : files.length;
    }

    /** The visible folders and audio files of a folder: folders first, each part by name. */
    public static ArrayList<FileInfo> listFiles(Context context, String path, boolean loadSubFolders) {
        ArrayList<FileInfo> folders = new ArrayList<>();
        ArrayList<FileInfo> files = new ArrayList<>();
        File[] children = new File(path).listFiles(getFileFilter(context));
        if (children != null) {
            Arrays.sort(children, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            for (File child : children) {
                FileInfo info = new FileInfo(child.getAbsolutePath(), child.getName());
                info.isDirectory = child.isDirectory();
                info.modifyTime = child.lastModified();
                if (info.isDirectory) {
                    if (loadSubFolders) info.subFolders = getSubFolders(child);
                    folders.add(info);
                } else {
                    // The browser plays the listed songs, so each file carries its library song.
                    info.song = DatabaseManager.getInstance().getGreenDAOHelper().getSongByPath(info.getPath());
                    files.add(info);
                }
            }
        }
        folders.addAll(files);
        return folders;
    }

    /** As listFiles, for the add-songs screen (songs already added are dropped later, page by page). */
    public static List<FileInfo> listFiles(Context context, String path, Playlist playlist, AddSongType mode) {
        return listFiles(context, path, true);
    }

    /**
     * Fills in the details of a page of entries: the folder count of folders, and for audio files
     * the library song of that path. With excludeAdded, songs already in the target (play queue,
     * audio books or the playlist, by mode) are left out. Each entry is then marked loaded and its
     * row is told on the main thread.
     */
    public static Single<List<FileInfo>> loadSongDetails(Context context, boolean excludeAdded, List<FileInfo> items,
                                                          Playlist playlist, AddSongType mode, boolean loadSubFolders) {
        return Single.fromCallable(() -> {
            List<Song> added = excludeAdded ? getAddedSongs(playlist, mode) : Collections.emptyList();
            for (FileInfo info : items) {
                File file = new File(info.getPath());
                info.modifyTime = file.lastModified();
                if (file.isDirectory()) {
                    info.isDirectory = true;
                    if (loadSubFolders) info.subFolders = getSubFolders(file);
                } else if (isAudioFile(file.getName())) {
                    Song song = DatabaseManager.getInstance().getGreenDAOHelper().getSongByPath(info.getPath());
                    if (song != null && excludeAdded && (added.contains(song) || isInAudioBook(song, mode))) {
                        song = null;
                    }
                    info.song = song;
                }
                info.isLoaded = true;
                if (info.visual != null) {
                    mainHandler.post(() -> {
                        FileInfo.OnChange visual = info.visual != null ? info.visual.get() : null;
                        if (visual != null) visual.onDataChange();
                    });
                }
            }
            return items;
        });
    }

    public static Single<List<FileInfo>> loadFileSongs(Context context, boolean excludeAdded, List<FileInfo> items,
                                                        Playlist playlist, AddSongType mode, boolean loadSubFolders) {
        return loadSongDetails(context, excludeAdded, items, playlist, mode, loadSubFolders);
    }

    private static List<Song> getAddedSongs(Playlist playlist, AddSongType mode) {
        if (mode == AddSongType.PLAYING_QUEUE) {
            return MusicPlayer.getQueue();
        }
        if (mode == AddSongType.PLAY_LIST && playlist != null) {
            return playlist.getSongList();
        }
        return Collections.emptyList();
    }

    private static boolean isInAudioBook(Song song, AddSongType mode) {
        return mode == AddSongType.AUDIO_BOOK
                && DatabaseManager.getInstance().getGreenDAOHelper().getAnAudioBook(song.getCursorId()) != null;
    }

    // ---- write access ----

    /**
     * Below API 30 a file on the SD card can only be changed through the storage access framework:
     * true when the path is on the SD card and no write grant for that card is held.
     */
    public static boolean needsWritePermission(Context context, String path) {
        if (path == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return false;
        String sdCardPath = getSdCardPath(context);
        if (sdCardPath == null || !path.startsWith(sdCardPath)) return false;
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isWritePermission() && isStorageRootUri(permission.getUri().toString())) {
                return false;
            }
        }
        return true;
    }

    /** needsWritePermission for a Song's file or a Folder's path. */
    public static boolean needsWriteAccess(Context context, Object object) {
        if (object instanceof Song) return needsWritePermission(context, ((Song) object).getData());
        if (object instanceof Folder) return needsWritePermission(context, ((Folder) object).getPath());
        return false;
    }

    public static boolean needsDocumentAccess(Context context, Song song) {
        return song != null && needsWritePermission(context, song.getData());
    }

    /** Opens the system picker for the SD card's document tree; RootAct stores the grant. */
    public static void requestWriteAccess(Context context) {
        if (context instanceof Activity) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((Activity) context).startActivityForResult(intent, REQUEST_TREE_ACCESS);
        }
    }

    public static void requestDocumentAccess(Context context) {
        requestWriteAccess(context);
    }

    /** Asks for read access to the audio files (audio-only permission from API 33). */
    public static void requestStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 33) {
            activity.requestPermissions(new String[]{"android.permission.READ_MEDIA_AUDIO"}, REQUEST_AUDIO_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_STORAGE_PERMISSION);
        }
    }

    // ---- changes on disk ----

    /** Renames the file or folder at path to newName in the same parent folder. */
    public static RenameResult renameFile(Context context, String newName, String path) {
        File file = new File(path);
        File target = new File(file.getParentFile(), newName);
        if (!file.exists() || target.exists()) return new RenameResult(false);
        return new RenameResult(file.renameTo(target));
    }

    /** Writes the bitmap as a JPEG to path; false when that fails. */
    public static Boolean saveBitmap(Context context, String path, Bitmap bitmap) {
        if (bitmap == null) return false;
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            return false;
        }
    }

    /** Drops the row refreshes that loadSongDetails has not posted yet. */
    public static void release() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    // ---- text ----

    /** e.g. "820 B", "12.5 KB", "4.2 MB". */
    public static String formatFileSize(long size) {
        if (size < 1024) return size + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.1f %s", value, units[unit]);
    }

    public static String getFileDate(String path) {
        return DateFormat.format("yyyy-MM-dd HH:mm", new Date(new File(path).lastModified())).toString();
    }

    /** Bits per second are divided by this to give kbps. */
    public static int getBitrateSetting(Context context) {
        return BITRATE_UNIT;
    }

    /** The song's bitrate, e.g. "320 kbps"; empty when the file does not tell it. */
    public static String formatBitrate(Context context, Song song, int unit) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(song.getData());
            String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (bitrate == null) return "";
            return (Long.parseLong(bitrate) / unit) + " kbps";
        } catch (Exception e) {
            return "";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static String getSubtitleSeparator(Context context) {
        return " | ";
    }

    /** File type and size of the song's file, e.g. "MP3 | 4.2 MB". */
    public static String getSongSubtitle(Context context, Song song, String separator) {
        String path = song.getData();
        if (path == null) return "";
        return getExtension(path).toUpperCase(Locale.US) + separator + formatFileSize(new File(path).length());
    }
}
