/*
 * Lets the user edit a song's title, album, artist and genre tags, or rename an album, artist,
 * playlist or genre and change its cover. newInstance puts the item into the arguments, and
 * onViewCreated then works out which kind of item it is, fills the fields and loads the cover. The
 * OK button either writes song tags on an IO thread or checks and applies a rename. Cover changes
 * go through EditImgCoverAct via an activity-result launcher, and EventBus cover events reload the
 * image. The prefsMigrated flag is shared between the background rename and its main-thread
 * callbacks so that a copied cover preference can be rolled back.
 */
package com.search.music.ui.tageditor;

import com.search.music.R;

import ads.AdUnitIds;
import ads.AdUtil;
import ads.MusicUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;

import app.albumart.PathKey;
import app.database.DatabaseManager;
import events.EventMessage;
import util.GenreUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Genre;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.helper.ShareHelper;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.main.MainAct;
import com.utility.DebugLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jaudiotagger.tag.FieldKey;

@SuppressLint("CheckResult")
public class EditSongTagFragt extends RootFrg {
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.ivCover) AppCompatImageView ivCover;
    @BindView(R.id.tvTitle) EditText tvTitle;
    @BindView(R.id.ed_artist) EditText ed_artist;
    @BindView(R.id.ed_album) EditText albumTitle;
    @BindView(R.id.ed_genre) EditText ed_genre;
    @BindView(R.id.lbAlbum) TextView lbAlbum;
    @BindView(R.id.lbArtist) TextView lbArtist;
    @BindView(R.id.lbGenre) TextView lbGenre;
    @BindView(R.id.lbTitle) TextView lbTitle;
    AdView adView;
    private Context context;
    /**
     * The item taken from the arguments, cast to its concrete type by populateFields; changeCover
     * also passes it on to the cover editor.
     */
    private Parcelable selectedParcel;
    /**
     * Set only by resolveTargetFromBundle, from the first argument key that matches; it selects
     * the branch in every switch below.
     */
    private EditTargetType targetType;
    @BindView(R.id.frLoading) ViewGroup frLoading;
    protected Unbinder unbinder;
    @BindView(R.id.frBottomNativeAds) ViewGroup frBottomNativeAds;
    /**
     * May already hold a song restored in onCreate, in which case populateFields keeps it rather
     * than the argument copy, so cover flag changes survive recreation.
     */
    protected Song song;
    private Album album;
    private Artist artist;
    private Playlist playlist;
    /**
     * Result code from the cover editor: -1 means no result yet, 0 means the custom cover was
     * removed, 1 means a temporary cover was picked; loadSongCover reads it.
     */
    private int coverAction = -1;
    boolean pending = false;
    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is started; every cover result comes back through onCoverEditResult.
     */
    private final ActivityResultLauncher coverPicker = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onCoverEditResult);
    /**
     * Set by renameEntity when it copies the old name's cover preference to the new name; the
     * completion and error paths read it to decide whether to remove that copy.
     */
    boolean prefsMigrated = false;
    private Genre genre;
    int adRetryCount = 0;

    /**
     * Reads the item's current name by type; anything else gives null.
     */
    private void validateRename(Object target, String name) {
        final String currentName;
        if (target instanceof Playlist) currentName = ((Playlist) target).getPlaylistName();
        else if (target instanceof Album) currentName = ((Album) target).getAlbumName();
        else if (target instanceof Genre) currentName = ((Genre) target).getGenreName();
        else if (target instanceof Artist) currentName = ((Artist) target).getArtistName();
        else currentName = null;
        // An unchanged name is treated as done, so it closes the screen without touching the
        // database.
        if (Objects.equals(currentName, name)) {
            getRootAct().onBackPressed();
            return;
        }
        // hideLoading makes the frLoading overlay visible for the duration of the check;
        // onRenameChecked or onRenameError later sets it back to gone.
        hideLoading();
        // The name check runs on the IO scheduler and its result comes back on the main thread.
        // The subscription is added to adManager.
        adManager.add(Single.fromCallable(() -> playlistNameExists(target, name))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(exists -> onRenameChecked(target, name, exists),
                        error -> onRenameError(error)));
    }
    private int getLayoutId() {return R.layout.frg_edit_song_tag;}

    /**
     * Must run after ButterKnife binding in onCreateView, because populateFields writes to the
     * bound views.
     */
    private void setupArguments() {
        // Pans the window rather than resizing it when the keyboard opens.
        getRootAct().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Bundle bundle = getArguments();
        if (bundle == null) return;
        // EnumMap iterates in enum declaration order (Song, Album, Playlist, Genre, Artist). So
        // when a bundle holds several keys, the earliest of these wins; for example a song bundle
        // is resolved as Song.
        EnumMap<EditTargetType, String> tgMap = new EnumMap<>(EditTargetType.class);
        tgMap.put(EditTargetType.Song, "EXTRA_SONG_OBJ");
        tgMap.put(EditTargetType.Artist, "EXTRA_ARTIST_OBJ");
        tgMap.put(EditTargetType.Album, "EXTRA_ALBUM_OBJ");
        tgMap.put(EditTargetType.Playlist, "EXTRA_PLAYLIST_OBJ");
        tgMap.put(EditTargetType.Genre, "EXTRA_GENRE_OBJ");
        // The order matters: populateFields casts selectedParcel into album, artist, playlist or
        // genre, which loadCoverArt then reads.
        resolveTargetFromBundle(bundle, tgMap);
        populateFields();
        loadCoverArt();
    }
    /**
     * The banner is only built when native ads are off, ads are loaded, the screen fits ads and
     * ads are enabled for this context.
     */
    private void loadBannerAd(final String adUnitId, final Context context) {
        if (!AdUtil.nativeAdsEnabled && AdUtil.adsLoaded && MainAct.screenFitsAds && AdUtil.isAdEnabled(getContext())) {
            // Removes any earlier banner from its parent first, so the new banner can be added
            // without an earlier one still attached there.
            if (adView != null) {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            }
            adView = AdUtil.createBanner(getActivity(), adUnitId, new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    try {
                        super.onAdFailedToLoad(adError);
                        if (frBottomNativeAds != null) frBottomNativeAds.removeAllViews();
                        if (adView != null) adView.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (adView != null) adView.setVisibility(View.VISIBLE);
                    AdUtil.showAd(getContext(), frBottomNativeAds, adView);
                    adRetryCount = 0;
                }
            });
        }
    }
    /**
     * Picks the cover source by target type. A Song falls through the chain below without matching
     * any other branch.
     */
    private void loadCoverArt() {
        if (targetType == EditTargetType.Song) {
            if (song == null) return;
            loadSongCover("");
        }
        if (targetType == EditTargetType.Album) {
            // A stored album cover preference, keyed by album name, takes precedence over the
            // album art URI.
            String uri = PreferenceHelper.getAlbumCover(context, album.getAlbumName());
            if (uri != null) {
                String path = MusicUtils.getAlbumCoverPath(uri);
                MusicUtils.loadCoverArt(context, path, R.drawable.default_album_art, ivCover);
            } else  MusicUtils.loadAnyImage(context, album.getAlbumArtUri(), R.drawable.default_album_art,ivCover);

        } else if (targetType == EditTargetType.Artist) {
            String uri = PreferenceHelper.getArtistCover(context, artist.getArtistName());
            if (uri != null) {
                String path = MusicUtils.getArtistCoverPath(uri);
                MusicUtils.loadCoverArt(context, path, R.drawable.default_artist_art, ivCover);
            } else MusicUtils.loadAnyImage(context, artist.getAlbumArtUri(), R.drawable.default_artist_art,ivCover);
        } else if (targetType == EditTargetType.Playlist) {
            if (playlist == null) return;
            // Order of sources: the playlist's own cover file, then the custom photo of its avatar
            // song, then the avatar song's audio file.
            if(playlist.getCphoto()){
                String path = MusicUtils.getPlaylistCoverPath(""+playlist.getId());
                MusicUtils.loadCoverPlaceholder(context, path, ivCover);
            } else {
                if(playlist.getSongAvatar()!=null && playlist.getSongAvatar().getCphoto()){
                    String songCoverPath = MusicUtils.getSongCoverPath(playlist.getSongAvatar().getCursorId(), playlist.getSongAvatar().getId(), playlist.getSongAvatar().getPhotoName());
                    MusicUtils.loadCoverArt(context, songCoverPath, R.drawable.default_album_art, ivCover);
                } else {
                    // With no avatar song the path is empty, so the loader is given an empty path.
                    String path = playlist.getSongAvatar()==null? "": playlist.getSongAvatar().data;
                    MusicUtils.loadCoverWithFileTime(context, path, R.drawable.default_album_art, ivCover);
                }
            }
        } else if (targetType == EditTargetType.Genre) {
            // A genre cover is a file named after the genre id; if it is absent, the genre's album
            // art URI is used instead.
            File f = new File(MusicUtils.getGenreCoverPath(String.valueOf(genre.getId())));

            if (f.exists()) {
                MusicUtils.loadCoverArt(context, f.getPath(), R.drawable.default_genre_art, ivCover);
            } else {
                MusicUtils.loadAnyImage(context, genre.getAlbumArtUri(), R.drawable.default_genre_art,ivCover);
            }
        }
    }
    /**
     * Only the Song case shows the album, artist and genre rows; the other types just relabel the
     * title field.
     */
    private void populateFields() {
        switch (targetType) {
            case Album:
                album = (Album) selectedParcel;
                tvTitle.setText(album.getAlbumName());
                lbTitle.setText(R.string.text_Album_hint);
                break;
            case Artist:
                artist = (Artist) selectedParcel;
                tvTitle.setText(artist.getArtistName());
                lbTitle.setText(R.string.text_Artist_hint);
                break;
            case Song:
                setViewsVisible(true, albumTitle, ed_artist,
                        ed_genre, lbAlbum, lbArtist, lbGenre);
                if (song == null) song = (Song) selectedParcel;
                tvTitle.setText(song.getTitle());
                // Puts the cursor after the existing text; for example the title "Intro" gives
                // selection 5.
                if (song.getTitle() != null) setCursorSafely(tvTitle, song.getTitle().length());
                albumTitle.setText(song.getAlbumName());
                if (song.getAlbumName() != null)
                    setCursorSafely(albumTitle, song.getAlbumName().length());
                ed_artist.setText(song.getArtistName());
                if (song.getArtistName() != null)
                    setCursorSafely(ed_artist, song.getArtistName().length());
                ed_genre.setText(song.getGenreName());
                break;
            case Playlist:
                playlist = (Playlist) selectedParcel;
                tvTitle.setText(playlist.getPlaylistName());
                lbTitle.setText(R.string.text_Playlist_hint);
                break;
            case Genre:
                genre = (Genre) selectedParcel;
                tvTitle.setText(genre.getGenreName());
                lbTitle.setText(R.string.text_Genre_hint);
                break;
        }
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }
    /**
     * Only playlists are looked up by name in the database; for any other target this returns
     * false, so the rename goes ahead.
     */
    private static Boolean playlistNameExists(Object target, String name) {
        return target instanceof Playlist ? DatabaseManager.getInstance().getGreenDAOHelper().getPlaylistByName(name) != null : false;
    }
    /**
     * showLoading sets the overlay back to gone before either showing the duplicate-name toast or
     * starting the rename.
     */
    private void onRenameChecked(Object target, String name, Boolean exists) {
        showLoading();
        if (exists) {
            if (target instanceof Playlist) MusicUtils.showToastByResId(context, R.string.pl_name_exists, "plname_exist");
            else if (target instanceof Album) MusicUtils.showToastByResId(context, R.string.album_name_exists, "plname_exist");
            else if (target instanceof Genre) MusicUtils.showToastByResId(context, R.string.genre_name_exists, "plname_exist");
            else if (target instanceof Artist) MusicUtils.showToastByResId(context, R.string.artist_name_exists, "plname_exist");
        } else {
            applyRename(target, name);
        }
    }
    private void onRenameError(Throwable error) {
        showLoading();
        DebugLog.loge(error.getMessage());
    }
    private void onNavigationClick(View v) {
        getRootAct().onBackPressed();
    }
    /**
     * Ignores cancelled results and results without data. coverAction keeps any code other than 0
     * or 1, but then the image is not reloaded.
     */
    private void onCoverEditResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) return;
        Intent data = result.getData();
        if (data == null) return;
        coverAction = data.getIntExtra("EDIT_COVER_ACTION", -1);
        if (coverAction == 0) {
            song.setCphoto(false);
            loadSongCover("");
        } else if (coverAction == 1){
            // Marks the song as having a custom photo and shows the not-yet-saved temporary cover.
            song.setCphoto(true);
            loadSongCover("_tmp");
        }
    }
    /**
     * Gives the bottom spacer the side and bottom insets, and the top bar the top inset, so
     * content sits clear of the system bars.
     */
    private static void applyInsets(View fr, ViewGroup ctrl, Insets i) {
        fr.setPadding(i.left, 0, i.right, i.bottom);
        if (ctrl != null) ctrl.setPadding(0, i.top, 0, 0);
    }
    /**
     * Runs on the IO scheduler from onRenameComplete, and deletes the album cover file that the
     * stored preference URI points to.
     */
    private static void deleteAlbumCover(String uri) {
        MusicUtils.deleteFileIfExists(MusicUtils.getAlbumCoverPath(uri));
    }
    private static void onAlbumCoverDeleted() {

    }
    private static void onCoverError(Throwable error) {

    }
    /**
     * Same as deleteAlbumCover, but for the artist cover path.
     */
    private static void deleteArtistCover(String uri) {
        MusicUtils.deleteFileIfExists(MusicUtils.getArtistCoverPath(uri));
    }
    private static void onArtistCoverDeleted() {

    }
    private static void onArtistCoverError(Throwable error) {

    }
    /**
     * Runs on the main thread after renameEntity. The old name's cover preference is dropped, and
     * its file is deleted only when it was not carried over to the new name.
     */
    private void onRenameComplete(Object target, String name, Boolean success) {
        showLoading();
        if (success) {
            if (target instanceof Album) {
                Context ctx = this.context;
                Album albmum = (Album) target;
                // The URI is read by the album's name as it now stands on the object, which is
                // also the key passed to removeAlbumCover below.
                String uri = PreferenceHelper.getAlbumCover(ctx, albmum.getAlbumName());
                if (!prefsMigrated && uri != null) {
                    Completable.fromAction(() -> deleteAlbumCover(uri))
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> onAlbumCoverDeleted(),
                            error -> onCoverError(error));
                }
                PreferenceHelper.removeAlbumCover(this.context, albmum.getAlbumName());
            }
            else if (target instanceof Artist) {
                Context ctx = this.context;
                Artist artist = (Artist) target;
                String uri = PreferenceHelper.getArtistCover(ctx, artist.getArtistName());
                if (!prefsMigrated && uri != null) {
                    Completable.fromAction(() -> deleteArtistCover(uri))
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> onArtistCoverDeleted(),
                            error -> onArtistCoverError(error));
                }
                PreferenceHelper.removeArtistCover(this.context, artist.getArtistName());
            }
        }
        // When the cover preference was copied but the rename returned false, the copy under the
        // new name is removed again.
        if (prefsMigrated) {
            if (!success) {
                if (target instanceof Album) PreferenceHelper.removeAlbumCover(this.context, name);
                else if (target instanceof Artist) PreferenceHelper.removeArtistCover(this.context, name);
            }
        }
        // The screen closes whether the rename succeeded or not.
        getRootAct().onBackPressed();
    }
    private void onRenameFailed(Throwable error) {
        showLoading();
        DebugLog.loge(error.getMessage());
    }
    /**
     * Runs on the IO scheduler and returns the rename's success flag. An old cover preference is
     * copied to the new name only when the new name has none yet, so an existing cover for the new
     * name is never overwritten.
     */
    private Boolean renameEntity(Object target, String name, ShareHelper shareHelper) {
        if (target instanceof Album) {
            Album album = (Album) target;
            String oldName = album.getAlbumName();
            String oldUri = PreferenceHelper.getAlbumCover(context, oldName);
            String newUri = PreferenceHelper.getAlbumCover(context, name);
            if (oldUri != null && newUri == null) {
                prefsMigrated = true;
                PreferenceHelper.setAlbumCover(context, name, oldUri);
            }
            return shareHelper.renameAlbum(album, name);
        }
        if (target instanceof Artist) {
            Artist artist = (Artist) target;
            String oldName = artist.getArtistName();
            String oldUri = PreferenceHelper.getArtistCover(context, oldName);
            String newUri = PreferenceHelper.getArtistCover(context, name);
            if (oldUri != null && newUri == null) {
                prefsMigrated = true;
                PreferenceHelper.setArtistCover(context, name, oldUri);
            }
            return shareHelper.renameArtist(artist, name);
        }
        if (target instanceof Playlist) {
            Playlist playlist = (Playlist) target;
            // The playlist object is renamed in memory before the database update, so it keeps the
            // new name even if the update fails.
            playlist.setPlaylistName(name);
            return DatabaseManager.getInstance().getGreenDAOHelper().updatePlayList(playlist);
        }
        if (target instanceof Genre) {
            return shareHelper.renameGenre((Genre) target, name);
        }
        // An unknown target type counts as success.
        return true;
    }
    /**
     * Runs off the main thread: it builds an updated copy of the song, stores it, tells the
     * player, then writes the tags to the file. If GenreUtils.writeTags returns false,
     * MusicUtils.writeSongTags is used instead.
     */
    private static void saveSongTags(Song song, Map<FieldKey, String> tags, Context ctx) {
        Song updatedSong = MusicUtils.copySongWithTags(song, tags);
        DatabaseManager.getInstance().getGreenDAOHelper().updateSong(updatedSong);
        MusicPlayer.notifySongsChanged(Collections.singletonList(updatedSong));
        if (!GenreUtils.writeTags(ctx, updatedSong)) MusicUtils.writeSongTags(song, tags);
    }
    private void onSaveComplete() {
        showLoading();
        getRootAct().onBackPressed();
    }
    private void onSaveFailed(Throwable error) {
        showLoading();
        DebugLog.loge(error.getMessage());
    }

    /**
     * Each item type gets its own argument key, which resolveTargetFromBundle later matches.
     */
    public static EditSongTagFragt newInstance(Object item) {
        Bundle args = new Bundle();
        if (item instanceof Song) {
            args.putParcelable("EXTRA_SONG_OBJ", (Song) item);
            // Also stored under the key used for saved state, so the song survives recreation.
            args.putParcelable("EDIT_TAG_SONG", (Song) item);
        }
        else if (item instanceof Album) args.putParcelable("EXTRA_ALBUM_OBJ", (Album) item);
        else if (item instanceof Artist) args.putParcelable("EXTRA_ARTIST_OBJ", (Artist) item);
        else if (item instanceof Genre) args.putParcelable("EXTRA_GENRE_OBJ", (Genre) item);
        else if (item instanceof Playlist) args.putParcelable("EXTRA_PLAYLIST_OBJ", (Playlist) item);
        EditSongTagFragt frg = new EditSongTagFragt();
        frg.setArguments(args);
        return frg;
    }
    /**
     * An empty or null name loads the current cover; "_tmp" loads the cover that was picked in the
     * editor. Any other value loads nothing.
     */
    private void loadSongCover(String fName){
        if (fName == null || fName.isEmpty()) {
            // A stored custom photo is used unless the editor just reported removal (coverAction
            // 0). Otherwise the art is read from the audio file at song.data.
            if (song.getCphoto() && coverAction != 0) {
                String path = MusicUtils.getSongCoverPath(song.getCursorId(), song.getId(), song.getPhotoName());
                loadCoverFromUri(getContext(), path, R.drawable.default_genre_art, ivCover);
            } else {
                loadCoverFromFile(getContext(), song.data, R.drawable.default_genre_art, ivCover);
            }
        } else if ("_tmp".equals(fName)) {
            // Cover picked in the editor but not yet saved
            String path = MusicUtils.getCoverPhotoPath(""+song.getId());
            loadCoverFromUri(getContext(), path, R.drawable.default_genre_art, ivCover);
        }

    }
    /**
     * Any exception from setSelection is swallowed, so a length past the text leaves the cursor
     * where it was.
     */
    private void setCursorSafely(EditText et, int len) {
        try { et.setSelection(len); }
        catch(Exception e) { }
    }
    private void setViewsVisible(boolean visible, View... views) {
        if (visible) for (View v : views) v.setVisibility(View.VISIBLE);
        else for (View v : views) v.setVisibility(View.GONE);
    }
    @Override
    public void showLoading() {
        if (frLoading != null) frLoading.setVisibility(View.GONE);
    }
    @Override
    public void hideLoading() {
        if (frLoading != null) frLoading.setVisibility(View.VISIBLE);
    }
    @OnClick({R.id.btChange, R.id.ivCover})
    void changeCover() {
        // For a song, the editor saves to a temporary cover, and it is only launched if the song
        // still exists in the database.
        if (targetType == EditTargetType.Song) {
            final Intent intent = new Intent(requireActivity(), EditImgCoverAct.class);
            intent.putExtra("LONG_SONG_ID_KEY", song.getId());
            intent.putExtra("SAVE_COVER_TO_TEMP", true);
            Song reloadedSong = DatabaseManager.getInstance().getGreenDAOHelper().getSong(song.getId());
            if (reloadedSong != null) coverPicker.launch(intent);
        } else {
            final Intent intent = new Intent(requireActivity(), EditImgCoverAct.class);
            // Cover type codes understood by EditImgCoverAct
            int key; switch (targetType) {
                case Album: key = 1; break;
                case Artist: key = 1; break;
                case Playlist: key = 2; break;
                case Genre: key = 4; break;
                default: key = 0;
            }
            intent.putExtra("EDIT_COVER_TYPE_KEY", key);
            intent.putExtra("EDIT_COVER_OBJ", selectedParcel);
            coverPicker.launch(intent);
        }
    }
    @OnClick(R.id.btClose) void dismiss() {
        getRootAct().onBackPressed();
    }
    /**
     * Loads through a PathKey, so Glide handles the file path with whatever loader is registered
     * for that key type. The disk cache is skipped, and the signature uses the file's
     * last-modified time, so a rewritten file gets a new cache key; a missing file gives 0.
     */
    void loadCoverFromFile(Context context, String path, int placeholderRes, ImageView imageView) {
        try {
            File file = new File(path);
            Glide.with(context).load(new PathKey(path)).diskCacheStrategy(DiskCacheStrategy.NONE).error(placeholderRes).placeholder(placeholderRes)
                    .signature(new MediaStoreSignature("", file.lastModified(), 0)).into(imageView);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }
    /**
     * Same as loadCoverFromFile, but hands Glide the plain path string.
     */
    void loadCoverFromUri(Context context, String path, int placeholderRes, ImageView imageView) {
        try {
            File file = new File(path);
            Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.NONE).error(placeholderRes).placeholder(placeholderRes)
                    .signature(new MediaStoreSignature("", file.lastModified(), 0)).into(imageView);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }
    @OnClick(R.id.frLoading)
    public void clickFake(){
        // do nothing
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only saved state is read here, not the arguments; populateFields later falls back to
            // the argument song when this leaves song null.
            Song restored = savedInstanceState.getParcelable("EDIT_TAG_SONG");
            if (restored != null) song = restored;
        }
        // Captured once in onCreate; the cover loaders and rename callbacks use this field.
        context = getContext();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View layout = layoutInflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, layout);

        final View bottomSpacer = layout.findViewById(R.id.bottomSpacer);
        final ViewGroup topBar = layout.findViewById(R.id.appbar);
        getRootAct().updateTheme(bottomSpacer);
        // The insets callback is applied through the host activity and passes the app bar so it
        // gets the top padding.
        getRootAct().applyWindowInsets(bottomSpacer, (i) -> applyInsets(bottomSpacer, topBar, i));
        return layout;
    }
    @Override
    public void onDestroyView() {
        // The banner is destroyed before the view goes away.
        if (adView != null) {adView.destroy(); adView = null;}
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so events stop once the view is gone.
        EventBus.getDefault().unregister(this);
        if (unbinder != null && unbinder != Unbinder.EMPTY) unbinder.unbind();
        unbinder = null;
    }
    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }
    @Override
    public void onResume() {
        if (adView != null) adView.resume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the song, including any cover flag changed by the editor, for onCreate to restore.
        if (song != null) outState.putParcelable("EDIT_TAG_SONG", song);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Registered before setupArguments, so cover events can reach onCoverChange once the
        // fields are filled.
        EventBus.getDefault().register(this);
        setupArguments();

        // When ads are not shown, the container is emptied instead.
        if(MainAct.screenFitsAds &&  AdUtil.isAdEnabled(getContext())) loadBannerAd(AdUnitIds.adUnitId16, getContext());
        else {
            if (frBottomNativeAds != null) frBottomNativeAds.removeAllViews();
        }
    }
    /**
     * Stops at the first matching key; if none match, targetType and selectedParcel stay null.
     */
    void resolveTargetFromBundle(Bundle args, EnumMap<EditTargetType, String> tgMap) {
        for (EnumMap.Entry<EditTargetType, String> entry : tgMap.entrySet()) {
            if (args.containsKey(entry.getValue())) {
                targetType = entry.getKey();
                selectedParcel = args.getParcelable(entry.getValue());
                break;
            }
        }
    }
    public void applyRename(Object target, String name) {
        hideLoading();
        ShareHelper shareHelper = new ShareHelper(context);
        // The rename runs on IO, and its success is delivered on the main thread after a 400 ms
        // delay.
        Disposable task = Single.fromCallable(() -> renameEntity(target, name, shareHelper))
                .subscribeOn(Schedulers.io())
                .delay(400L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> onRenameComplete(target, name, success),
                        error -> {
                            // On error, the cover preference copied by renameEntity is removed and
                            // the flag cleared, so a later attempt starts clean.
                            if (prefsMigrated) {
                                if (target instanceof Album) PreferenceHelper.removeAlbumCover(this.context, name);
                                else if (target instanceof Artist) PreferenceHelper.removeArtistCover(this.context, name);
                                prefsMigrated = false;
                            }
                            onRenameFailed(error);
                        });
        if (adManager != null) {adManager.add(task);}
    }
    /**
     * Shows the overlay, then saves off the main thread; on completion the screen closes, and on
     * failure the error is logged.
     */
    void saveSongTagsAsync(Context ctx, Song song, Map<FieldKey, String> tags) {
        hideLoading();
        adManager.add(Completable.fromAction(() -> saveSongTags(song, tags, ctx))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> onSaveComplete(),
                        error -> onSaveFailed(error)));
    }
    /**
     * Cover and genre list events reload the cover on the main thread; other event types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoverChange(EventMessage msg) {
        switch (msg.getType()) {
            case COVER_ALBUM_CHANGED:
            case COVER_ARTIST_CHANGED:
            case GENRE_LIST_CHANGED:
            case COVER_PLAYLIST_CHANGED:
                loadCoverArt();
                break;
            default:
                break;
        }
    }
    @OnClick(R.id.btOK)
    protected void save() {
        // A blank title blocks every save type and shows a toast instead.
        String title = tvTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            MusicUtils.showToastByResId(getActivity(), R.string.detail_text_title_song, "detagsong");
            return;
        }
        switch (targetType) {
            case Song:
                String albumTitle = this.albumTitle.getText().toString().trim();
                String artistTitle = ed_artist.getText().toString().trim();
                String genreTitle = ed_genre.getText().toString().trim();
                // Blank album, artist or genre fields are written as "<unknown>"; for example an
                // empty genre box stores genre "<unknown>".
                if (TextUtils.isEmpty(albumTitle)) albumTitle = "<unknown>";
                if (TextUtils.isEmpty(artistTitle)) artistTitle = "<unknown>";
                if (TextUtils.isEmpty(genreTitle)) genreTitle = "<unknown>";

                if (song == null) { dismiss(); return; }
                final Map<FieldKey, String> values = new EnumMap<>(FieldKey.class);
                values.put(FieldKey.TITLE, title);
                values.put(FieldKey.ALBUM, albumTitle);
                values.put(FieldKey.ARTIST, artistTitle);
                values.put(FieldKey.GENRE, genreTitle);
                saveSongTagsAsync(getActivity(), song, values);
                break;
            case Album:
            case Artist:
            case Playlist:
            case Genre:
                // Every non-song type is sent through validateRename with the trimmed title.
                validateRename(selectedParcel, title);
                break;
        }
    }
    private enum EditTargetType {
        Song, Album, Playlist, Genre, Artist
    }
}
