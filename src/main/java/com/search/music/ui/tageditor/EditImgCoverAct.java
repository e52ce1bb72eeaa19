/*
 * Lets the user pick, crop, preview, and then save or reset a custom cover image for a target
 * chosen by an integer type in the launching intent: 0 a single song, 1 an album or artist, 2 a
 * playlist, 3 a batch of songs, 4 a genre. A pick goes through pickLauncher to handlePickResult,
 * which creates a timestamped "_tmp" file and starts a square UCrop into it. The crop result comes
 * back through cropLauncher to handleCropResult, which stores resultUri, previews it and marks
 * actionType 1, while the revert button marks actionType 0 and previews the default image. Nothing
 * on disk or in the databases changes until the save menu item, which either copies the cropped
 * file to the target's final path and updates the database, play queue, preferences and event bus,
 * or deletes the custom files. tempFile, resultUri, coverType and actionType are kept in the saved
 * instance state so a pending crop survives recreation, and a banner ad is requested at most once
 * per instance.
 */
package com.search.music.ui.tageditor;

import ads.AdUnitIds;
import ads.AdUtil;
import ads.MusicUtils;

import app.database.DatabaseManager;
import app.dialog2.DialogUtils;
import app.playback.state.PlaybackStateDbHelper;
import app.provider.SupplierRegistry;

import com.blankj.utilcode.util.FragmentUtils;
import events.EventMessage;
import events.EventType;
import observer.EmptyObserver;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UriUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Genre;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.base.RootAct;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.tageditor.searchOnline.SearchOnlineCoverFragment;
import com.utility.DebugLog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditImgCoverAct extends RootAct {
    /**
     * Both launchers are registered in the constructor, which meets the Activity Result API rule
     * that registration happen before the activity is started; cropLauncher receives UCrop's
     * output and pickLauncher receives the gallery pick.
     */
    private final ActivityResultLauncher cropLauncher;
    private final ActivityResultLauncher pickLauncher;
    /**
     * Banner created by loadBannerAd; onPause, onResume and onDestroy pause, resume and destroy
     * it, and onDestroy nulls it afterwards.
     */
    AdView adView;
    /**
     * Hidden until a crop finishes for an album or artist; if it is checked at save time, the new
     * cover is also copied as a per-song cover and applied to every song of that album or artist.
     */
    @BindView(R.id.cb_apply_to_songs)
    CheckBox cb_apply_to_songs;
    private Context context;
    /**
     * For type 1 this is the current time in milliseconds as text, used as the album or artist
     * cover file name and stored in preferences; for type 3 it is "m_" plus the time and becomes
     * the photo name of every selected song; other types leave it null.
     */
    private String coverKey;
    /**
     * Selects the target: 0 song, 1 album or artist, 2 playlist, 3 several songs, 4 genre; every
     * branch in this class switches on it.
     */
    private int coverType;
    /**
     * Album or Artist read from the intent for type 1; code tells the two apart with instanceof
     * checks, and a value that is neither leaves most type-1 branches doing nothing.
     */
    private Parcelable coverTarget;
    @BindView(R.id.ivItemSongAvatar)
    ImageView ivItemSongAvatar;

    @BindView(R.id.llBannerBottom)
    LinearLayout llBannerBottom;
    private Genre genre;
    /**
     * -99 is the value used both here and as the default for a missing playlist id extra.
     */
    private long playlistId;
    private Playlist playlist;
    /**
     * Set only for type 0, from the song id extra; it stays null when that extra is absent, which
     * loadCoverImage and the revert button check for.
     */
    private Song song = null;
    /**
     * Temporary destination file for the cropped cover
     */
    private File tempFile;
    /**
     * Raw list of Song parcelables for type 3; elements are cast to Song wherever they are read.
     */
    private ArrayList songList;
    /**
     * When true, saving finishes with RESULT_OK and the chosen actionType instead of going back
     * through onBackPressed.
     */
    private boolean saveCoverToTemp;
    @BindView(R.id.toolbarEditLyrics)
    Toolbar toolbarEditLyrics;
    /**
     * Final cover image. Result URI for cropping image
     */
    private Uri resultUri;
    @BindView(R.id.tvArtist)
    TextView tvArtist;
    @BindView(R.id.tvSearchOnline)
    TextView tvSearchOnline;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvUseAsCover)
    View tv_revert_default;
    @BindView(R.id.tv_song_names)
    TextView tv_song_names;
    @BindView(R.id.tv_use_phone_photo)
    TextView tv_use_phone_photo;
    /**
     * Pending change: -1: none; 0: revert to default cover; 1: new cropped cover
     */
    private int actionType;


    /**
     * Defaults: single-song type, no pending action, and no ad requested yet.
     */
    public EditImgCoverAct() {
        coverType = 0;
        coverTarget = null;
        playlistId = -99;
        saveCoverToTemp = false;
        actionType = -1;
        adRequested = false;
        cropLauncher = registerForActivityResult(new StartActivityForResult(), result -> handleCropResult((ActivityResult) result));
        pickLauncher = registerForActivityResult(new StartActivityForResult(), result -> handlePickResult((ActivityResult) result));
    }

    /**
     * Toolbar back arrow goes through the same dialog-closing and fragment check as the system
     * back key.
     */
    private void onToolbarNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Streams src into dest in 1024-byte chunks; a 2500-byte file is written as 1024, 1024 and 452
     * bytes before read returns -1 and ends the loop. An exception while opening or writing dest
     * gives false, while failing to open src propagates as IOException.
     */
    public static boolean copyFile(File src, File dest) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the album cover saved under key into the song cover directory as "album_" + key, the
     * photo name onAlbumCoverCopied then gives each song. Any old copy is deleted first, and any
     * exception yields false.
     */
    private boolean copyAlbumCover(String key) {
        try {
            File sourceFile = new File(MusicUtils.getAlbumCoverPath(key));
            File destFile = new File(MusicUtils.getCoverPhotoPath("album_" + key));
            if (destFile.exists()) {
                destFile.delete();
            }
            return copyFile(sourceFile, destFile);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Artist counterpart of copyAlbumCover, writing "artist_" + key into the song cover directory
     * for onArtistCoverCopied.
     */
    private boolean copyArtistCover(String key) {
        try {
            File sourceFile = new File(MusicUtils.getArtistCoverPath(key));
            File destFile = new File(MusicUtils.getCoverPhotoPath("artist_" + key));
            if (destFile.exists()) {
                destFile.delete();
            }
            return copyFile(sourceFile, destFile);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Copy the cropped cover file to its save path
     */
    private boolean moveTempToCover() {
        boolean success = true;
        try {
            File srcFile = tempFile;
            // tempFile is used only when its name equals the last path segment of the crop output
            // URI, for example both "1700000000000_42_tmp"; otherwise the URI itself is resolved
            // to a file so the copied image is always the crop output.
            if (!TextUtils.equals(srcFile.getName(), resultUri.getLastPathSegment())) {
                srcFile = UriUtils.uri2File(resultUri);
            }

            // The destination matches what loadCoverImage and the save branch read back: album or
            // artist path by coverKey, playlist path by playlist id (id 7 gives "7"), genre path
            // by genre id, song cover path by coverKey for a batch, and by song id for type 0 or
            // any other value.
            File destFile = null;
            if (coverType == 1) {
                String key = coverKey;
                if (coverTarget instanceof Album)
                    destFile = new File(MusicUtils.getAlbumCoverPath(key));
                if (coverTarget instanceof Artist)
                    destFile = new File(MusicUtils.getArtistCoverPath(key));
            } else if (coverType == 2) {
                String key = playlist.getId() + "";
                destFile = new File(MusicUtils.getPlaylistCoverPath(key));
            } else if (coverType == 4) {
                String key = genre.getId() + "";
                destFile = new File(MusicUtils.getGenreCoverPath(key));
            } else if (coverType == 3) {
                String key = coverKey;
                destFile = new File(MusicUtils.getCoverPhotoPath(key));
            } else {
                String key = song.getId() + "";
                destFile = new File(MusicUtils.getCoverPhotoPath(key));
            }

            // The old cover is deleted only when a source file exists, so a missing crop output
            // leaves the current cover untouched and returns false; an exception anywhere also
            // returns false.
            if (srcFile != null && srcFile.exists()) {
                FileUtils.delete(destFile);
                FileUtils.copy(srcFile, destFile);
            } else {
                success = false;
            }
        } catch (Exception ignored) {
            success = false;
        }
        return success;
    }

    /**
     * Builds the text that prefills the online cover search. A song with artist "A" and album "B"
     * gives "Album A B"; if nothing yields text, for example type 0 with no song, the result stays
     * "" without the prefix.
     */
    private String getSearchQuery() {
        String query = "";
        if (coverType == 1) {
            if (coverTarget instanceof Album)
                query = ((Album) coverTarget).getAlbumName();
            else if (coverTarget instanceof Artist)
                query = ((Artist) coverTarget).getArtistName();
        } else if (coverType == 2) {
            query = playlist.getShowedPlaylistName();
        } else if (coverType == 3) {
            query = coverKey;
        } else if (coverType == 4) {
            query = genre.getGenreName();
        } else if (song != null) {
            query = song.getArtistName() + " " + song.getAlbumName();
        }

        if (!TextUtils.isEmpty(query)) {
            query = "Album " + query;
        }

        return query;
    }

    private void loadBannerAd(String adUnitId, final Context context) {
        // A banner is built only when native ads are off, ads have been loaded, the screen fits
        // ads, and ads are enabled for this context.
        if (!AdUtil.nativeAdsEnabled && AdUtil.adsLoaded && MainAct.screenFitsAds && AdUtil.isAdEnabled(getActivityContext())) {
            // A view can have only one parent, so an existing banner is detached before a new one
            // is created.
            if (this.adView != null && this.adView.getParent() != null) {
                ((ViewGroup) this.adView.getParent()).removeView(this.adView);
            }

            this.adView = AdUtil.createBanner(this, adUnitId, new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Load failure empties the bottom container and hides the banner; any
                    // exception here is swallowed so the callback never throws.
                    try {
                        super.onAdFailedToLoad(loadAdError);
                        if (llBannerBottom != null) {
                            llBannerBottom.removeAllViews();
                        }

                        if (adView != null) {
                            adView.setVisibility(View.GONE);
                        }

                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                    }
                    // The loaded banner is placed into llBannerBottom, and the retry counter is
                    // reset to 0.
                    AdUtil.showAd(getActivityContext(), llBannerBottom, adView);
                    adRequestCount = 0;
                }
            });
        }
    }

    /**
     * Previews the cover currently in effect. For an album or artist, a preference maps its name
     * to a saved key whose file is shown, falling back to the media art URI. A playlist uses its
     * own custom file, then its avatar song's custom cover, then art read from the avatar song's
     * data path, or "" if it has no avatar. A genre uses its custom file if one exists. Type 3
     * shows nothing.
     */
    private void loadCoverImage() {
        if (coverType == 0) {
            if (song == null) {
                return;
            }
            MusicUtils.loadSongCoverWithSize(context, song, ivItemSongAvatar, R.dimen.song_avatar_size, R.drawable.place_1x1_box_2, false);
        } else if (coverType == 1 && coverTarget != null) {
            if (coverTarget instanceof Album) {
                Album album = (Album) coverTarget;
                String photoId = PreferenceHelper.getAlbumCover(context, album.getAlbumName());
                if (photoId != null) {
                    MusicUtils.loadCoverArt(context, MusicUtils.getAlbumCoverPath(photoId), R.drawable.disc, ivItemSongAvatar);
                } else MusicUtils.loadAnyImage(context, album.getAlbumArtUri(), R.drawable.disc, ivItemSongAvatar);
            }

            if (coverTarget instanceof Artist) {
                Artist artist = (Artist) coverTarget;
                String photoId = PreferenceHelper.getArtistCover(context, artist.getArtistName());
                if (photoId != null) {
                    MusicUtils.loadCoverArt(context, MusicUtils.getArtistCoverPath(photoId), R.drawable.artist_square, ivItemSongAvatar);
                } else
                    MusicUtils.loadAnyImage(context, artist.getAlbumArtUri(), R.drawable.artist_square, ivItemSongAvatar);
            }
        } else if (coverType == 2) {
            if (playlist.getCphoto()) {
                MusicUtils.loadCoverPlaceholder(context, MusicUtils.getPlaylistCoverPath(playlist.getId() + ""), ivItemSongAvatar);
            } else if (playlist.getSongAvatar() != null && playlist.getSongAvatar().getCphoto()) {
                MusicUtils.loadCoverArt(context, MusicUtils.getSongCoverPath(
                        playlist.getSongAvatar().getCursorId(),
                        playlist.getSongAvatar().getId(),
                        playlist.getSongAvatar().getPhotoName()), R.drawable.disc, ivItemSongAvatar);
            } else {
                MusicUtils.loadCoverWithFileTime(context, playlist.getSongAvatar() != null ? playlist.getSongAvatar().data : "", R.drawable.disc, ivItemSongAvatar);
            }
        } else if (coverType == 4) {
            File file = new File(MusicUtils.getGenreCoverPath(String.valueOf(genre.getId())));
            if (file.exists()) {
                MusicUtils.loadCoverArt(context, file.getPath(), R.drawable.genre_square, ivItemSongAvatar);
            } else MusicUtils.loadAnyImage(context, genre.getAlbumArtUri(), R.drawable.genre_square, ivItemSongAvatar);
        }
    }

    /**
     * Sweeps leftover crop files from the directory that createTempCoverFile would use for the
     * current type, so only that type's directory is cleaned. If the path or listing is null, the
     * resulting exception is caught and printed.
     */
    private void cleanTempCovers(SingleEmitter emitter) {
        try {
            File[] files = createTempCoverFile().getParentFile().listFiles(file -> isTempFile(file));
            for (File file : files) {
                FileUtils.delete(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the "_tmp" name suffix that createTempCoverFile gives; directories are skipped.
     */
    private static boolean isTempFile(File file) {
        return file.isFile() && file.getName().endsWith("_tmp");
    }

    /**
     * On API 33+ with the preference flag set and READ_MEDIA_IMAGES not held, only the permission
     * request is made; code 6368 is handled in onRequestPermissionsResult, which then opens the
     * same picker.
     */
    private void launchImagePicker() {
        if (Build.VERSION.SDK_INT >= 33 && PreferenceHelper.isMustRequestImagePermission33(this) && !MusicUtils.hasReadImagePermission(this)) {
            requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 6368);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (!MusicUtils.isIntentResolvable(context, intent)) {
                Intent intentGallery = new Intent(Intent.ACTION_GET_CONTENT);
                intentGallery.setType("image/*");
                intent = Intent.createChooser(intentGallery, getString(R.string.choose_image_from));
            }

            try {
                pickLauncher.launch(intent);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Runs cleanTempCovers on the scheduler from SupplierRegistry with a no-op subscriber; it is
     * called on a fresh create and after a successful save.
     */
    private void scheduleTempCleanup() {
        Single.create(emitter -> cleanTempCovers(emitter)).subscribeOn(SupplierRegistry.getBufferSupplier()).subscribe(new EmptyObserver());
    }

    /**
     * Writes the flag and photo name to the database, which returns the updated row. The first
     * queue entry with the same cursor id is patched in place, including the custom-photo
     * timestamp read back from that row, before the player is notified with the updated song.
     */
    private void updateSongCover(boolean hasCover, String photoName) {
        Song songUpdated = DatabaseManager.getInstance().getGreenDAOHelper().updateCphotoSong(song.getId(), song.getCursorId(), hasCover, photoName);

        for (Song queuedSong : (List<Song>) MusicPlayer.getQueue()) {
            if (queuedSong.getCursorId() == song.getCursorId()) {
                queuedSong.setCphoto(hasCover);
                queuedSong.setPhotoName(photoName);
                queuedSong.setCustomPhotoLastModified(songUpdated.getCustomPhotoLastModified());
                break;
            }
        }

        MusicPlayer.notifySongsChanged(Collections.singletonList(songUpdated));
    }

    /**
     * Queue entries are patched against the first target song with the same cursor id, at a cost
     * of queue size times list size. COVER_IMAGE_CHANGED is posted once if the playing song is
     * among them. Then the song objects are written to both the main and playback-state databases,
     * so callers must set cphoto and photoName on them first, as every caller here does.
     */
    private void updateCoverForSongs(List<Song> songs, boolean hasCover, String photoName) {
        for (Song current : (List<Song>) MusicPlayer.getQueue()) {
            for (Song song : songs) {
                if (current.getCursorId() == song.getCursorId()) {
                    current.setCphoto(hasCover);
                    current.setPhotoName(photoName);
                    break;
                }
            }
        }

        for (Song song : songs) {
            if (MusicPlayer.getCurrentSong() != null && MusicPlayer.getCurrentSong().getCursorId() == song.getCursorId()) {
                EventBus.getDefault().post(new EventMessage(EventType.COVER_IMAGE_CHANGED));
                break;
            }
        }

        DatabaseManager.getInstance().getGreenDAOHelper().updateSongs(songs);
        PlaybackStateDbHelper.getInstance(this).updatePhotoInfo(songs, hasCover, photoName);
    }

    /**
     * Name is "<millis>_<id or key>_tmp" in the target type's directory; song id 42 at time 1000
     * gives getCoverPhotoPath("1000_42_tmp"). The time prefix makes each pick a new file, and the
     * "_tmp" suffix lets cleanTempCovers find leftovers. The result is null for an unknown type or
     * a type-1 target that is neither album nor artist.
     */
    public File createTempCoverFile() {
        String date = System.currentTimeMillis() + "_";

        File tmpFileObj = null;
        if (coverType == 0) {
            String suffix = song.getId() + "_tmp";
            String name = date + suffix;
            tmpFileObj = new File(MusicUtils.getCoverPhotoPath(name));
        } else if (coverType == 1) {
            if (coverTarget instanceof Album) {
                String suffix = coverKey + "_tmp";
                String name = date + suffix;
                tmpFileObj = new File(MusicUtils.getAlbumCoverPath(name));
            }
            if (coverTarget instanceof Artist) {
                String suffix = coverKey + "_tmp";
                String name = date + suffix;
                tmpFileObj = new File(MusicUtils.getArtistCoverPath(name));
            }
        } else if (coverType == 2) {
            String suffix = playlist.getId() + "_tmp";
            String name = date + suffix;
            tmpFileObj = new File(MusicUtils.getPlaylistCoverPath(name));
        } else if (coverType == 3) {
            String suffix = coverKey + "_tmp";
            String name = date + suffix;
            tmpFileObj = new File(MusicUtils.getCoverPhotoPath(name));
        } else if (coverType == 4) {
            String suffix = genre.getId() + "_tmp";
            String name = date + suffix;
            tmpFileObj = new File(MusicUtils.getGenreCoverPath(name));
        }
        return tmpFileObj;
    }

    /**
     * Emits the copy result computed earlier once and completes; the file copy itself has already
     * run on the caller's thread before this observable is created.
     */
    private static void applyAlbumCphotoFlag(boolean success, @NonNull Emitter emitter) {
        emitter.onNext(success);
        emitter.onComplete();
    }

    /**
     * Runs on the main thread after the copy succeeded. It loads the album's songs by name and
     * gives each the photo name "album_" + coverKey, which is the file copyAlbumCover wrote.
     * Nothing changes if the album has no songs.
     */
    private void onAlbumCoverCopied(Boolean copyAlbumCoverSuccess) {
        if (copyAlbumCoverSuccess) {
            List<Song> songs = DatabaseManager.getInstance().getGreenDAOHelper().getSongListInAlbumWithoutSort(((Album) coverTarget).getAlbumName());
            if (songs != null && songs.size() > 0) {
                for (Song song : songs) {
                    song.setCphoto(true);
                    song.setPhotoName("album_" + coverKey);
                }

                updateCoverForSongs(songs, true, "album_" + coverKey);
            }
        }
    }

    /**
     * Errors from the album chain are dropped, and no song is updated.
     */
    private static void onAlbumSaveError(Throwable error) {

    }

    /**
     * Does nothing unless the checkbox is checked; the subscription is kept in the inherited
     * disposables container.
     */
    private void updateAlbumSongCovers() {
        if (cb_apply_to_songs.isChecked()) {
            boolean copyAlbumCoverSuccess = copyAlbumCover(coverKey);
            Disposable disposable = Observable.create(emitter -> applyAlbumCphotoFlag(copyAlbumCoverSuccess, emitter)).subscribeOn(SupplierRegistry.getBufferSupplier()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> onAlbumCoverCopied((Boolean) result), error -> onAlbumSaveError((Throwable) error));
            disposables.add(disposable);
        }
    }

    /**
     * Artist counterpart of applyAlbumCphotoFlag: emits the precomputed copy result once and
     * completes.
     */
    private static void applyArtistCphotoFlag(boolean success, @NonNull Emitter emitter) {
        emitter.onNext(success);
        emitter.onComplete();
    }

    /**
     * Same as onAlbumCoverCopied, but for the artist's songs and with photo name "artist_" +
     * coverKey.
     */
    private void onArtistCoverCopied(Boolean copyArtistCoverSuccess) {
        if (copyArtistCoverSuccess) {
            List<Song> songs = DatabaseManager.getInstance().getGreenDAOHelper().getSongListInArtistWithoutSort(((Artist) coverTarget).getArtistName());
            if (songs != null && songs.size() > 0) {
                for (Song song : songs) {
                    song.setCphoto(true);
                    song.setPhotoName("artist_" + coverKey);
                }

                updateCoverForSongs(songs, true, "artist_" + coverKey);
            }
        }
    }

    /**
     * Errors from the artist chain are dropped, and no song is updated.
     */
    private static void onArtistSaveError(Throwable error) {
    }

    /**
     * Does nothing unless the checkbox is checked; the copy runs before the observable, and its
     * result reaches onArtistCoverCopied on the main thread.
     */
    private void updateArtistSongCovers() {
        if (cb_apply_to_songs.isChecked()) {
            boolean copyArtistCoverSuccess = copyArtistCover(coverKey);
            Disposable disposable = Observable.create(emitter -> applyArtistCphotoFlag(copyArtistCoverSuccess, emitter)).subscribeOn(SupplierRegistry.getBufferSupplier()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> onArtistCoverCopied((Boolean) result), error -> onArtistSaveError((Throwable) error));
            disposables.add(disposable);
        }
    }

    /**
     * Sets up the toolbar and title for the current type and wires the search, revert and
     * phone-photo buttons, so onCreate must have read the intent first.
     */
    private void initViews() {
        setSupportActionBar(toolbarEditLyrics);
        setupActionBar();

        String title = "";
        if (coverType == 0) {
            if (song != null) {
                title = song.title;
            }
        } else if (coverType == 1 && coverTarget != null) {
            if (coverTarget instanceof Album) {
                title = ((Album) coverTarget).getAlbumName();
            } else if (coverTarget instanceof Artist) {
                title = ((Artist) coverTarget).getArtistName();
            }
        } else if (coverType == 2) {
            title = playlist.getPlaylistName();
        } else if (coverType == 4) {
            title = genre.getGenreName();
        } else {
            if (coverType == 3) {
                // For a batch, the title shows the count, and revert is hidden because the revert
                // save path has no type-3 branch.
                title = getString(R.string.selected_songs) + " [" + songList.size() + "]";
                tv_song_names.setVisibility(View.VISIBLE);
                tv_revert_default.setVisibility(View.GONE);
                // Every title is followed by ", ", so songs X and Y show as "[X, Y, ]".
                StringBuilder sb = new StringBuilder("[");
                for (Object item : songList) {
                    sb.append(((Song) item).title).append(", ");
                }
                sb.append("]");
                tv_song_names.setText(sb);
            }
        }
        tvTitle.setText(title);

        // The artist line appears only when a single song is the target.
        if (song != null) {
            tvArtist.setVisibility(View.VISIBLE);
            tvArtist.setText(song.artistName);
        }

        updateTheme(findViewById(R.id.root_coordinator));

        tvSearchOnline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The online search fragment is added to fragmentContainer with the query from
                // getSearchQuery; handleCropResult pops it if it is still on top when a crop
                // returns.
                if (MusicUtils.isClickAllowed()) {
                    FragmentUtils.add(
                            getSupportFragmentManager(),
                            SearchOnlineCoverFragment.newInstance(getSearchQuery()),
                            R.id.fragmentContainer,
                            false,
                            true);
                }
            }
        });

        tv_revert_default.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only marks the pending action as 0 and previews the non-custom image; files are
                // deleted and records changed only when the user saves.
                if ((coverType != 0 || song != null)
                        && ivItemSongAvatar != null) {

                    actionType = 0;
                    switch (coverType) {
                        case 0:
                            // The song's default art is loaded from its data path, ignoring any
                            // custom cover file.
                            MusicUtils.loadCoverByCoverTime(context, song.getData(), ivItemSongAvatar);
                            break;
                        case 1:
                            if (coverTarget != null) {
                                if (coverTarget instanceof Album) {
                                    MusicUtils.loadAnyImage(context, (((Album) coverTarget).getAlbumArtUri()), R.drawable.disc, ivItemSongAvatar);
                                } else if (coverTarget instanceof Artist) {
                                    MusicUtils.loadAnyImage(context, (((Artist) coverTarget).getAlbumArtUri()), R.drawable.artist_square, ivItemSongAvatar);
                                }
                            }
                            break;
                        case 2:
                            if (playlist.getSongAvatar() != null
                                    && playlist.getSongAvatar().getCphoto()) {
                                MusicUtils.loadCoverArt(context,
                                        MusicUtils
                                                .getSongCoverPath(
                                                        playlist.getSongAvatar().getCursorId(),
                                                        playlist.getSongAvatar().getId(),
                                                        playlist.getSongAvatar().getPhotoName()),
                                        R.drawable.disc,
                                        ivItemSongAvatar);
                            } else {
                                MusicUtils.loadCoverWithFileTime(context, playlist.getSongAvatar() != null ? playlist.getSongAvatar().data : "", R.drawable.disc, ivItemSongAvatar);
                            }
                            break;
                        case 4:
                            MusicUtils.loadUriImageNoPlaceholder(context, genre.getAlbumArtUri(), R.drawable.genre_square, ivItemSongAvatar);
                            break;
                        case 3:
                    }

                }
            }
        });

        tv_use_phone_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(@NonNull final View v) {
                // When the privacy dialog is not shown, the picker opens directly; when it is
                // shown, the picker opens only through the callback given to it.
                if (MusicUtils.isClickAllowed()
                        && !DialogUtils.showPrivacyDialog(
                        EditImgCoverAct.this,
                        (dialog, which) -> launchImagePicker())) {
                    launchImagePicker();
                }
            }
        });

        toolbarEditLyrics.setNavigationOnClickListener(this::onToolbarNavigationClick);

        // Requests the banner; the adRequested flag keeps the later call in maybeLoadAd from
        // starting a second request.
        onResumeHook();
    }

    /**
     * Handle the result of UCrop
     *
     * @param result result of the crop operation
     */
    private void handleCropResult(ActivityResult result) {
        // A successful crop records resultUri and, for every known type, marks the pending action
        // as 1 and previews the image; an album or artist also reveals the apply-to-songs checkbox
        // with a matching label. A cancelled crop changes nothing.
        if (result.getResultCode() == Activity.RESULT_OK
                && result.getData() != null) {

            resultUri = UCrop.getOutput(result.getData());
            DebugLog.loge("\nCrop resultUri: " + resultUri);
            if (resultUri != null) {
                Fragment top = FragmentUtils.getTop(getSupportFragmentManager());
                if (top instanceof SearchOnlineCoverFragment) {
                    getSupportFragmentManager().popBackStack();
                }

                if (coverType == 0) {
                    actionType = 1;
                    MusicUtils.loadUriImageDefault(context, resultUri, ivItemSongAvatar);
                } else if (coverType == 1) {
                    if (coverTarget instanceof Album) {
                        cb_apply_to_songs.setVisibility(View.VISIBLE);
                        cb_apply_to_songs.setText(getString(R.string.apply_to_album_songs));
                        actionType = 1;
                        MusicUtils.loadUriImageDefault(context, resultUri, ivItemSongAvatar);
                    }

                    if (coverTarget instanceof Artist) {
                        cb_apply_to_songs.setVisibility(View.VISIBLE);
                        cb_apply_to_songs.setText(getString(R.string.apply_to_artist_songs));
                        actionType = 1;
                        MusicUtils.loadUriImageDefault(context, resultUri, ivItemSongAvatar);
                    }
                } else if (coverType == 2) {
                    actionType = 1;
                    MusicUtils.loadUriImageDefault(context, resultUri, ivItemSongAvatar);
                } else if (coverType == 4) {
                    actionType = 1;
                    MusicUtils.loadUriImageDefault(context, resultUri, ivItemSongAvatar);
                } else if (coverType == 3) {
                    actionType = 1;
                    MusicUtils.loadUriImageDefault(context, resultUri, ivItemSongAvatar);
                }
            }
        } else if (result.getResultCode() == UCrop.RESULT_ERROR) {
            // launchImagePicker requests READ_MEDIA_IMAGES only when the SDK is at least 33 and
            // this preference flag is set. Setting the flag here makes the next pick ask for the
            // permission first.
            if (Build.VERSION.SDK_INT >= 33 && !MusicUtils.hasReadImagePermission(this)) {
                PreferenceHelper.setMustRequestImagePermission33(this, true);
                MusicUtils.showThrottledToast(this, getString(R.string.no_read_permission), "croperror3");
            } else {
                // Without a permission problem, the UCrop error is logged and shown. Each case
                // uses its own throttle key, so different errors are not suppressed by one
                // another.
                Throwable cropError = UCrop.getError(result.getData());
                if (cropError != null) {
                    Log.e("EditCoverActivity", "handleCropError: ", cropError);
                    MusicUtils.showThrottledToast(this, cropError.getMessage(), "croperror1");
                } else {
                    MusicUtils.showThrottledToast(this, "crop get error", "croperror2");
                }
            }
        }
    }

    /**
     * Handle the result of selecting a photo. Start cropping after the photo has been selected.
     *
     * @param result selected photo
     */
    private void handlePickResult(ActivityResult result) {
        // A cancelled pick, missing data or a null image URI does nothing. Each accepted pick
        // creates a fresh temp file, overwrites tempFile, and has UCrop write a 1:1 image no
        // larger than 512×512 to it, with the result going to cropLauncher.
        if (result.getResultCode() == Activity.RESULT_OK
                && result.getData() != null) {

            try {
                // Uri of the picked image
                Uri srcUri = result.getData().getData();
                if (srcUri == null) return;

                tempFile = createTempCoverFile();
                DebugLog.loge("\nPick file result:" +
                        "\nuri: " + srcUri +
                        "\ntmpFileObj: " + tempFile.getPath());
                Uri destUri = Uri.fromFile(tempFile);

                UCrop uCrop = UCrop.of(srcUri, destUri);
                uCrop.withAspectRatio(1, 1);
                uCrop.withMaxResultSize(512, 512);
                uCrop.start(EditImgCoverAct.this, cropLauncher);
            } catch (Exception e) {
                // Any failure, such as a null temp file for an unsupported target, is logged, and
                // no crop starts.
                Log.d("music player", "process result select image err: " + e.getMessage(), e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open dialog fragment found by either tag is closed first, and the back press stops
        // there.
        Fragment bottomMenu = FragmentUtils.findFragment(getSupportFragmentManager(), "CommonBottomMenuDialog");
        if (bottomMenu == null) {
            bottomMenu = FragmentUtils.findFragment(getSupportFragmentManager(), "CommonDialogFragment");
        }
        if (bottomMenu != null) {
            FragmentUtils.remove(bottomMenu);
            return;
        }
        // The activity's default back handling runs only when RootFrg.isTopRootFragment reports
        // false for this fragment manager.
        if (!RootFrg.isTopRootFragment(getSupportFragmentManager())) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_img_cover);
        // Views must be bound before initViews or any load touches them.
        ButterKnife.bind(this);

        context = this;

        Intent params = getIntent();
        if (params != null) {
            // A missing type extra defaults to 0, the single-song case.
            coverType = getIntent().getIntExtra("EDIT_COVER_TYPE_KEY", 0);
            if (coverType == 1) {
                coverTarget = getIntent().getParcelableExtra("EDIT_COVER_OBJ");
                // A time-based key gives each saved album or artist cover a new file name, and the
                // preference is later pointed at it.
                coverKey = System.currentTimeMillis() + "";
            } else if (coverType == 2) {
                playlistId = getIntent().getLongExtra("EDIT_COVER_PLID", -99);
                playlist = DatabaseManager.getInstance().getGreenDAOHelper().getPlaylist(playlistId);
            } else if (coverType == 3) {
                songList = getIntent().getExtras().getParcelableArrayList("EDIT_COVER_OBJ");
                coverKey = "m_" + System.currentTimeMillis();
            } else if (coverType == 4) {
                genre = getIntent().getExtras().getParcelable("EDIT_COVER_OBJ");
            } else {
                long songId = getIntent().getLongExtra("LONG_SONG_ID_KEY", -1);
                // song stays null when no id is passed; type-0 code paths check for that before
                // use.
                if (songId != -1) song = DatabaseManager.getInstance().getGreenDAOHelper().getSong(songId);
            }
            saveCoverToTemp = getIntent().getBooleanExtra("SAVE_COVER_TO_TEMP", false);
        }

        initViews();

        // On recreation, the preview comes from onRestoreInstanceState instead, so the initial
        // load and sweep run only on a fresh start.
        if (savedInstanceState == null) {
            loadCoverImage();
            scheduleTempCleanup();
        }

        maybeLoadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds the save item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_edit_cover, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The banner is released before the activity is torn down and nulled so later callbacks
        // skip it.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Save. With no pending action (-1), nothing is written, but the screen still closes
        // below.
        switch (item.getItemId()) {
            case R.id.action_save_lyrics:
                if (actionType != -1) {
                    if (actionType == 1) {
                        // If the copy fails, no record is updated, but the screen still closes.
                        boolean success = moveTempToCover();
                        if (success) {
                            scheduleTempCleanup();
                            if (coverType == 0) {
                                // The photo name is the song id, the same name moveTempToCover
                                // used for the file, so later lookups find the copied cover.
                                String photoCursorId = String.valueOf(song.getId());
                                song.setCphoto(true);
                                song.setPhotoName(photoCursorId);
                                updateSongCover(true, photoCursorId);
                                if (MusicPlayer.getCurrentSong() != null
                                        && MusicPlayer.getCurrentSong().getCursorId() == song.getCursorId()) {
                                    EventBus.getDefault().post(new EventMessage(EventType.COVER_IMAGE_CHANGED));
                                }
                            } else if (coverType == 1) {
                                if (coverTarget instanceof Album) {
                                    // The preference now points the album name at coverKey, which
                                    // loadCoverImage reads; the optional per-song copy follows.
                                    PreferenceHelper.setAlbumCover(context, ((Album) coverTarget).getAlbumName(), coverKey);
                                    updateAlbumSongCovers();
                                    EventBus.getDefault().post(new EventMessage(EventType.COVER_ALBUM_CHANGED));
                                }
                                if (coverTarget instanceof Artist) {
                                    PreferenceHelper.setArtistCover(context, ((Artist) coverTarget).getArtistName(), coverKey);
                                    updateArtistSongCovers();
                                    EventBus.getDefault().post(new EventMessage(EventType.COVER_ARTIST_CHANGED));
                                }
                            } else if (coverType == 2) {
                                // The persisted flag is what loadCoverImage checks before loading
                                // the playlist's custom file.
                                playlist.setCphoto(true);
                                DatabaseManager.getInstance().getGreenDAOHelper().updatePlayList(playlist);
                            } else if (coverType == 4) {
                                // A genre has no stored flag; loadCoverImage checks whether the
                                // file exists, so only listeners are notified.
                                EventBus.getDefault().post(new EventMessage(EventType.GENRE_LIST_CHANGED));
                            } else if (coverType == 3) {
                                for (Object item2 : songList) {
                                    Song song = (Song) item2;
                                    song.setCphoto(true);
                                    song.setPhotoName(coverKey);
                                }

                                // Every selected song shares the one file saved under coverKey.
                                updateCoverForSongs(songList, true, coverKey);
                            }
                        }
                    } else if (actionType == 0) {
                        // Revert. For a song, the id-named cover, the cursor-id file in app
                        // storage and the "_tmp" variants of both are deleted; the database is
                        // updated only if the song had a custom cover.
                        if (coverType == 0) {
                            String photoCursorId = String.valueOf(song.getId());
                            String cursorId = String.valueOf(song.getCursorId());
                            MusicUtils.deleteFileIfExists(MusicUtils.getCoverPhotoPath(photoCursorId));
                            MusicUtils.deleteFileIfExists(MusicUtils.getAppFilesPath(cursorId));
                            MusicUtils.deleteFileIfExists(MusicUtils.getCoverPhotoPath(photoCursorId + "_tmp"));
                            MusicUtils.deleteFileIfExists(MusicUtils.getAppFilesPath(cursorId) + "_tmp");
                            if (song.getCphoto()) {
                                updateSongCover(false, null);
                                song.setCphoto(false);
                                song.setPhotoName(null);
                            }
                        } else if (coverType == 1) {
                            // The file for the current key and the file named by the previously
                            // saved key are both deleted before the preference mapping is removed.
                            if (coverTarget instanceof Album) {
                                MusicUtils.deleteFileIfExists(MusicUtils.getAlbumCoverPath(coverKey));
                                MusicUtils.deleteFileIfExists(MusicUtils.getAlbumCoverPath(coverKey + "_tmp"));
                                String old = PreferenceHelper.getAlbumCover(context, ((Album) coverTarget).getAlbumName());
                                if (old != null) MusicUtils.deleteFileIfExists(MusicUtils.getAlbumCoverPath(old));
                                PreferenceHelper.removeAlbumCover(context, ((Album) coverTarget).getAlbumName());
                                EventBus.getDefault().post(new EventMessage(EventType.COVER_ALBUM_CHANGED));
                            }
                            if (coverTarget instanceof Artist) {
                                MusicUtils.deleteFileIfExists(MusicUtils.getArtistCoverPath(coverKey));
                                MusicUtils.deleteFileIfExists(MusicUtils.getArtistCoverPath(coverKey + "_tmp"));
                                String old = PreferenceHelper.getArtistCover(context, ((Artist) coverTarget).getArtistName());
                                if (old != null) MusicUtils.deleteFileIfExists(MusicUtils.getArtistCoverPath(old));
                                PreferenceHelper.removeArtistCover(context, ((Artist) coverTarget).getArtistName());
                                EventBus.getDefault().post(new EventMessage(EventType.COVER_ARTIST_CHANGED));
                            }
                        } else if (coverType == 2) {
                            // The playlist file and its "_tmp" variant are removed, and the
                            // cleared flag is persisted.
                            MusicUtils.deleteFileIfExists(MusicUtils.getPlaylistCoverPath(playlist.getId() + ""));
                            MusicUtils.deleteFileIfExists(MusicUtils.getPlaylistCoverPath(playlist.getId() + "_tmp"));
                            playlist.setCphoto(false);
                            DatabaseManager.getInstance().getGreenDAOHelper().updatePlayList(playlist);
                        } else if (coverType == 4) {
                            // Removing the genre file is enough for loadCoverImage to fall back to
                            // the genre's art URI.
                            MusicUtils.deleteFileIfExists(MusicUtils.getGenreCoverPath(genre.getId() + ""));
                            MusicUtils.deleteFileIfExists(MusicUtils.getGenreCoverPath(genre.getId() + "_tmp"));
                            EventBus.getDefault().post(new EventMessage(EventType.GENRE_LIST_CHANGED));
                        }
                    }
                } else if (coverType == 1 && coverTarget instanceof Album) {
                    cb_apply_to_songs.isChecked();
                }

                // When saving to a caller, the result extra carries -1, 0 or 1 so the caller knows
                // whether nothing changed, the cover was reverted, or a new cover was saved.
                if (saveCoverToTemp) {
                    setResult(RESULT_OK, new Intent().putExtra("EDIT_COVER_ACTION", actionType));
                    finish();
                } else {
                    onBackPressed();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Requests the banner only when the screen fits ads and ads are enabled.
     */
    protected void maybeLoadAd() {
        if (MainAct.screenFitsAds && AdUtil.isAdEnabled(this)) {
            requestBannerAd();
        }
    }

    /**
     * Runs once per activity instance; if ads turn out to be disabled, the bottom container is
     * emptied instead.
     */
    public void requestBannerAd() {
        if (!this.adRequested) {
            this.adRequested = true;
            boolean adsAvailable = AdUtil.isAdEnabled(getActivityContext());
            if (!adsAvailable) {
                if (llBannerBottom != null) {
                    llBannerBottom.removeAllViews();
                }
                return;
            }
            loadBannerAd(AdUnitIds.adUnitId12, context);
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On a grant, the same picker intent as launchImagePicker is built and launched without
        // checking the preference again; a denial shows a throttled toast.
        if (requestCode == 6368) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (!MusicUtils.isIntentResolvable(context, intent)) {
                    Intent intentGallery = new Intent(Intent.ACTION_GET_CONTENT);
                    intentGallery.setType("image/*");
                    intent = Intent.createChooser(intentGallery, getString(R.string.choose_image_from));
                }

                try {
                    pickLauncher.launch(intent);
                } catch (Exception ignored) {
                }

            } else {
                MusicUtils.showThrottledToast(this, getString(R.string.read_permission_denied), "croperror4");
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These four fields are restored after onCreate has rebuilt everything else from the
        // intent. Reloading resultUri keeps an unsaved crop visible after recreation.
        tempFile = (File) savedInstanceState.getSerializable("TEMP_FILE");
        resultUri = savedInstanceState.getParcelable("RESULT_URI");
        coverType = savedInstanceState.getInt("COVER_TYPE");
        actionType = savedInstanceState.getInt("ACTION_TYPE");
        if (resultUri != null) MusicUtils.loadUriImageDefault(context, resultUri, ivItemSongAvatar);
    }

    @Override
    protected void onResume() {
        // Resumes the banner, which onPause paused, before the base resume runs.
        if (adView != null) adView.resume();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending crop and action across recreation; coverKey and the target objects are
        // rebuilt from the intent instead.
        outState.putSerializable("TEMP_FILE", tempFile);
        outState.putParcelable("RESULT_URI", resultUri);
        outState.putInt("COVER_TYPE", coverType);
        outState.putInt("ACTION_TYPE", actionType);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation first applies the same back handling, then falls through to the default
        // behaviour.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * moveTempToCover uses this file as the crop source only when its name matches the last
     * segment of resultUri.
     */
    public void setTempFile(File file) {
        this.tempFile = file;
    }

    @Override
    public void onResumeHook() {
        // Requests the banner only when ads are enabled; requestBannerAd ignores repeat calls.
        if (AdUtil.isAdEnabled(this)) {
            requestBannerAd();
        }
    }

    /**
     * False from construction until the first requestBannerAd; adRequestCount is reset to 0 when a
     * banner loads.
     */
    boolean adRequested;
    int adRequestCount = 0;
}
