/*
 * Hosts the full-screen player. onCreate binds views, creates a PlayerPresenter and a
 * RingtoneHelper, then builds a ViewPager of player pages with a PlayingPlayerView control strip
 * and picks the starting page. updatePlaylists stores the playlist list, and the add-to-playlist
 * menu reads it. The controls view is added as a playback listener when the music service connects
 * and removed when it disconnects. Toolbar clicks open a popup for the artwork shape or wallpaper,
 * the sleep timer dialog, and a more-options popup for playlists, favorites, tag editing,
 * ringtone, equalizer, sharing and song properties. When ads are allowed a banner is loaded, and
 * once it has loaded the first back press shows an exit confirmation that contains it.
 */
package com.search.music.ui.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.g0;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import app.resources.AppConfig;
import com.search.music.core.AppComponent;
import com.search.music.core.local.prefs.AppPrefs;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import events.EventMessage;
import events.EventType;
import com.search.music.helpers.RingtoneHelper;
import com.search.music.helpers.SongMenuHelper;
import com.search.music.mp3.musicplayer.R;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.base.BaseActivity2;
import com.search.music.ui.tageditor.EditCoverActivity;
import com.search.music.ui.tageditor.EditLyricsActivity;
import com.search.music.ui.wallpaper.WallpaperFragment;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AppUtils;
import com.search.music.utils.FragmentUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import d.g.p.z;

import e.a.a.f_2;

import java.util.ArrayList;
import java.util.List;

public class PlayerActivity extends BaseActivity2 implements PlayerView {
    @BindView(R.id.iv_player_background)
    AppCompatImageView ivPlayerBackground;
    @BindView(R.id.pager_player)
    ViewPager pagerPlayer;
    @BindView(R.id.fr_player_controls)
    FrameLayout frPlayerControls;
    @BindView(value = R.id.ib_player_more)
    ImageButton ibPlayerMore;
    @BindView(R.id.ib_player_setting_background)
    ImageButton ibPlayerSetting;
    @BindView(R.id.iv_remove_ads)
    ImageView iv_remove_ads;
    @BindView(R.id.iv_gift_ads)
    ImageView ivGiftHome;

    @BindView(R.id.ll_banner_bottom)
    FrameLayout llBannerBottom;

    @BindView(R.id.view_pager_indicator)
    ViewPagerIndicator viewPagerIndicator;

    private PlayerPagerAdapter pagerAdapter;
    private f_2 newPlaylistDialog;
    private PopupWindow moreOptionsPopup;
    private PopupWindow settingPopup;
    /**
     * Starts empty and is replaced by updatePlaylists, which never stores null, so addToPlaylist
     * can call size() on it without a check.
     */
    private List<Playlist> playlists = new ArrayList<>();
    private PlayerPresenter presenter;
    private RingtoneHelper ringtoneHelper;
    private PlayingPlayerView playingPlayerView;
    private Context context;

    /**
     * Kept in a field so the Yes lambda can dismiss it; it is reassigned each time
     * showExitConfirmDialog runs.
     */
    androidx.appcompat.app.c_2 exitDialog;
    /**
     * Created lazily by loadBannerAd and set back to null when the ad is opened; onPause, onResume
     * and onDestroy act on it only while it is non-null.
     */
    AdView bannerAd;
    /**
     * Set on the first back press that shows the exit dialog, so the dialog appears at most once
     * per activity instance.
     */
    boolean exitDialogShown = false;
    /**
     * Becomes true in onAdLoaded and is reset only in onDestroy; onBackPressed offers the exit
     * dialog only while it is true.
     */
    boolean adLoaded = false;

    /**
     * Creates the banner only if none exists. The listener hides the banner when loading fails and
     * shows it once it loads. When the ad is opened, the listener destroys and drops the banner
     * and stores the current time as the last ad-shown time.
     */
    private void loadBannerAd() {
        if (bannerAd == null) {
            bannerAd = AdUtils.createBannerAd(context, getString(R.string.banner_med_player_back), new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    if (bannerAd != null) {
                        bannerAd.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adLoaded = true;
                    if (bannerAd != null) {
                        bannerAd.setVisibility(View.VISIBLE);
                    }
                }

                // Opening the ad releases this banner, so later pause, resume and destroy calls
                // find null and skip it.
                @Override
                public void onAdOpened() {
                    if (bannerAd != null) {
                        bannerAd.setVisibility(View.GONE);
                        bannerAd.destroy();
                        bannerAd = null;
                    }

                    AppUtils.saveLastAdShownTime(context, System.currentTimeMillis());
                }
            });
        }
    }

    /**
     * Builds the exit confirmation and places the banner into the layout's ad container. Yes
     * dismisses the dialog and runs the default back handling, which leaves the activity. No only
     * cancels the dialog.
     */
    private void showExitConfirmDialog() {
        androidx.appcompat.app.c_2.a builder = new androidx.appcompat.app.c_2.a(this);
        builder.a(R.string.confirm_back_t);
        View view = getLayoutInflater().inflate(R.layout.dialog_exit_app_2, null);
        RelativeLayout layout = view.findViewById(R.id.ll_ads_container_exit);
        AdUtils.addBannerToContainer(this, layout, bannerAd);
        builder.b(view);
        builder.b(R.string.msg_yes, (dialog, which) -> {
            exitDialog.dismiss();
            // Calls the superclass back handling directly, so this class's override does not run
            // and the dialog is not offered again.
            super.onBackPressed();
        });
        builder.a(R.string.msg_no, (dialog, which) -> {
            dialog.cancel();
        });
        exitDialog = builder.a();
        exitDialog.show();
    }

    /**
     * Installs the page adapter and the indicator, adds the playing controls view to the controls
     * frame and asks the presenter to load playlists. Selecting the requested page, and the second
     * animation call, run 50 ms later on a Handler rather than at once.
     */
    private void setupPager(int queuePageIndex) {
        z animation = d.g.p.v.a(pagerPlayer);
        animation.a(0f);
        animation.a(0);
        animation.c();

        pagerAdapter = new PlayerPagerAdapter(getSupportFragmentManager());
        pagerPlayer.setAdapter(pagerAdapter);
        viewPagerIndicator.setupWithViewPager(pagerPlayer);

        DebugLog.logd("init mPlayingPlayerView");
        // This is the instance passed to addPlaybackListener and removePlaybackListener in the
        // service callbacks below.
        playingPlayerView = new PlayingPlayerView(context);
        frPlayerControls.addView(playingPlayerView);

        presenter.loadPlaylists();

        new Handler().postDelayed(() -> {
            pagerPlayer.setCurrentItem(queuePageIndex);
            z animation1 = d.g.p.v.a(pagerPlayer);
            animation1.a(1f);
            animation1.a(500);
            animation1.c();
        }, 50);

        debugCheck();
    }

    public void debugCheck() {
        if (!AppConfig.DEBUG) return;
    }

    /**
     * Opens the system audio-effect panel for the player's current audio session with request code
     * 11. Any exception while building or starting the intent, such as no app handling it, ends in
     * a toast instead. onActivityResult takes no action for code 11.
     */
    public void openEqualizer() {
        try {
            Intent effects = new Intent(
                    AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            effects.putExtra(AudioEffect.EXTRA_AUDIO_SESSION,
                    MusicPlayer.getAudioSessionId());

            startActivityForResult(effects, 11);
        } catch (Exception e) {
            AppUtils.showToast(context, R.string.msg_no_support_sound_effect);
        }
    }

    /**
     * Returns early while an earlier dialog is still showing, so repeated taps open only one. The
     * Add action trims the name and rejects an empty or existing name with a toast, leaving the
     * dialog open. Otherwise it creates the playlist, adds the current song to it and dismisses.
     * Example: input "  Road  " becomes "Road", and if no playlist has that name it is created.
     */
    public void showNewPlaylistDialog() {
        if (newPlaylistDialog != null && newPlaylistDialog.isShowing()) return;
        f_2.e_2 builder = new f_2.e_2(context);
        builder.f(R.string.add_new_playlist_title);
        builder.b(false);
        builder.b(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        builder.a(context.getString(R.string.add_new_playlist_hint), "", (dialog, input) -> {

        });
        builder.d(R.string.msg_cancel);
        builder.a((dialog, which) -> {
            // Hides the soft keyboard for the dialog's input field before dismissing.
            UtilsLib.hideKeyboard(context, dialog.g());
            dialog.dismiss();
        });
        builder.e(R.string.msg_add);
        builder.a(false);
        builder.b((dialog, which) -> {
            EditText editText = dialog.g();
            String playlistName = editText.getText().toString().trim();
            if (playlistName.isEmpty()) {
                AppUtils.showToast(context, R.string.msg_playlist_name_empty);
            } else if (presenter.isPlaylistNameExist(playlistName)) {
                AppUtils.showToast(context, R.string.msg_playlist_name_exist);
            } else {
                presenter.createPlaylist(playlistName);
                presenter.addSongToPlaylist(MusicPlayer.getCurrentSong(), playlistName);
                dialog.dismiss();
            }
        });
        newPlaylistDialog = builder.b();
        newPlaylistDialog.show();
    }

    /**
     * Builds a popup menu on the given anchor. It lists each playlist, or shows a disabled,
     * centred red placeholder when there are none, and then a green add-playlist entry. The
     * favorite playlist gets order 0 and every other playlist its index plus one, so for [A, Fav,
     * B] the orders are 1, 0, 3 and Fav is listed first.
     */
    @SuppressLint("RestrictedApi")
    public void addToPlaylist(final View view) {
        final g0 popupMenu = new g0(this, view);
        final Menu menu = popupMenu.a();

        if (playlists.size() > 0) {
            for (int i = 0; i < playlists.size(); i++) {
                Playlist playlist = playlists.get(i);
                MenuItem item = menu.add(Menu.NONE, Menu.NONE,
                        playlist.getFavorite() ? 0 : i + 1,
                        playlist.getShowedPlaylistName());
            }
        } else {
            // Added with an empty title and then retitled with the styled text, so the placeholder
            // still fills one slot and menu.size() below returns 1.
            MenuItem noPlaylistItem = menu.add(Menu.NONE, Menu.NONE, 0, "");
            SpannableString spannableString = new SpannableString(context.getString(R.string.tab_playlist_no_playlist));
            spannableString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0,
                    spannableString.length(), 0);
            spannableString.setSpan(new RelativeSizeSpan(1f), 0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xffff0000), 0,
                    spannableString.length(), 0);
            noPlaylistItem.setTitle(spannableString);
            noPlaylistItem.setEnabled(false);
        }

        // The order here is the item count so far: n for n playlists, or 1 for the placeholder. No
        // earlier item has a higher order, and this entry is added last, so it ends up as the
        // final item.
        MenuItem addPlaylistItem = menu.add(Menu.NONE, Menu.NONE, menu.size(), "+");
        // The spaces pad the label so the green background extends beyond the text.
        SpannableString spannableString = new SpannableString("  " + context.getString(R.string.btn_add_new_playlist) + "  ");
        spannableString.setSpan(new BackgroundColorSpan(androidx.core.content.a.a(this, R.color.green_common)), 0,
                spannableString.length(), 0);
        spannableString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0,
                spannableString.length(), 0);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xffffffff), 0,
                spannableString.length(), 0);
        addPlaylistItem.setTitle(spannableString);

        popupMenu.b();
        // A tap on the last item opens the new-playlist dialog. Any other tap passes the item's
        // displayed title text as the playlist name for the current song. The placeholder is
        // disabled, so it cannot be chosen.
        popupMenu.a(item -> {
            if (popupMenu.a().getItem(menu.size() - 1).equals(item)) {
                showNewPlaylistDialog();
            } else {
                String playlistName = item.getTitle().toString();
                presenter.addSongToPlaylist(MusicPlayer.getCurrentSong(), playlistName);
            }

            return true;
        });
    }

    @Override
    public void onQueueChanged() {
        super.onQueueChanged();
    }

    @Override
    public void onPlayingMetaChanged() {
        super.onPlayingMetaChanged();
    }

    @Override
    public void onPlayStateChanged() {
        super.onPlayStateChanged();
    }

    @Override
    public void onRepeatModeChanged() {
        super.onRepeatModeChanged();
    }

    /**
     * Only request code 10 is passed to the ringtone helper. Other results, including the
     * equalizer's code 11, get only the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10
                && ringtoneHelper != null) {
            ringtoneHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.ib_player_back)
    void onBack() {
        onBackPressed();
    }

    /**
     * The first back press after the banner has loaded shows the exit dialog instead of leaving,
     * and records the current time as the last ad-shown time. Every later press, and any press
     * before an ad has loaded, leaves through the default handling.
     */
    @Override
    public void onBackPressed() {
        if (!exitDialogShown && adLoaded) {
            showExitConfirmDialog();
            AppUtils.saveLastAdShownTime(this, System.currentTimeMillis());
            exitDialogShown = true;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The order matters: views are bound before setupPager uses them, and the presenter exists
     * before setupPager calls loadPlaylists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        context = this;
        ButterKnife.bind(this);

        presenter = new PlayerPresenter(context);
        presenter.attachView(this);
        ringtoneHelper = new RingtoneHelper(context);

        // After recreation, the page saved under "position" is used, with 1 as the default. On a
        // fresh start the intent extra is used instead. If the extras bundle exists but lacks the
        // key, Bundle.getInt returns 0; if there is no bundle at all, 1 is used.
        if (savedInstanceState != null) {
            setupPager(savedInstanceState.getInt("position", 1));
        } else {
            Bundle bundle = getIntent().getExtras();
            setupPager(bundle != null ? bundle.getInt("EXTRA_QUEUE_PAGE_KEY")
                    : 1);
        }


        // The banner is requested only when both ad checks pass, and then 10 ms later through a
        // Handler on the current thread.
        if (AdUtils.isAdsEnabled(context) && AppUtils.canShowAds(context)) {
            new Handler().postDelayed(() -> {
                loadBannerAd();
            }, 10);
        }

        ivGiftHome.setVisibility(View.GONE);
        ivGiftHome.setOnClickListener(v -> {
        });
    }

    /**
     * Detaches the presenter, destroys any banner and clears adLoaded, all before the default
     * teardown.
     */
    @Override
    protected void onDestroy() {
        presenter.detachView();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        adLoaded = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    /**
     * Opens EditCoverActivity for the current song, passing its id under LONG_SONG_ID_KEY. Nothing
     * happens when there is no current song, its id is -1, reading the id throws, or the data
     * manager finds no song with that id.
     */
    @OnClick(R.id.iv_remove_ads)
    void onRemoveAdsClick() {
        Song currentSong = MusicPlayer.getCurrentSong();
        if (currentSong == null) {
            return;
        }

        try {
            if (currentSong.getId() == -1) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        asContext();
        Intent intent = new Intent(this, EditCoverActivity.class);
        intent.putExtra("LONG_SONG_ID_KEY", currentSong.getId());

        if (AppComponent.getInstance().getDataManager().getSong(currentSong.getId()) != null) {
            asContext();
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    /**
     * This page index is what onCreate reads back under "position".
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", pagerPlayer.getCurrentItem());
    }

    /**
     * Replaces any open setting popup with a new one near the settings button. The circle and
     * square radio buttons show the stored shape. Choosing one closes the popup, and it writes the
     * preference and sends an IMAGE_SHAPE_CHANGED EventMessage only when the choice differs from
     * the stored shape, so picking the current shape again sends nothing. The wallpaper row adds
     * WallpaperFragment to the wallpaper container under the tag CHOOSE_WALLPAPER.
     */
    @OnClick(R.id.ib_player_setting_background)
    void onSetBackground() {
        if (settingPopup != null) {
            settingPopup.dismiss();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.popup_setting_player, null);
        showSettingPopup(ibPlayerSetting, view);

        RadioButton rbCircle = view.findViewById(R.id.rb_circle);
        rbCircle.setChecked(AppPrefs.isCircleImageShape(context));
        rbCircle.setOnClickListener(v -> {
            settingPopup.dismiss();
            if (!AppPrefs.isCircleImageShape(context)) {
                AppPrefs.setCircleImageShape(context, true);
                org.greenrobot.eventbus.c_2.c().a(
                        new EventMessage(EventType.IMAGE_SHAPE_CHANGED));
            }
        });

        RadioButton rbSquare = view.findViewById(R.id.rb_square);
        rbSquare.setChecked(!AppPrefs.isCircleImageShape(context));
        rbSquare.setOnClickListener(view1 -> {
            settingPopup.dismiss();
            if (AppPrefs.isCircleImageShape(context)) {
                AppPrefs.setCircleImageShape(context, false);
                org.greenrobot.eventbus.c_2.c().a(
                        new EventMessage(EventType.IMAGE_SHAPE_CHANGED));
            }
        });

        view.findViewById(R.id.ll_change_wallpaper).setOnClickListener(view1 -> {
            settingPopup.dismiss();
            FragmentUtils.addFragment(WallpaperFragment.newInstance(), true, "CHOOSE_WALLPAPER",
                    getSupportFragmentManager(), R.id.fr_fragment_choose_wallpaper);
        });
    }

    /**
     * Through the callback, the dialog reads the stored sleep timer time and saves the chosen time
     * back to preferences. It is handed the fragment manager and the tag "Timer Dialog".
     */
    @OnClick(R.id.ib_player_timer)
    void onSetTimer() {
        TimerDialog timerDialog = new TimerDialog();
        timerDialog.setTimerCallback(new TimerDialog.TimerCallback() {
            @Override
            public long getTimerTime() {
                return AppPrefs.getSleepTimerTime(PlayerActivity.this);
            }

            @Override
            public void onTimerSet(long time) {
                AppPrefs.setSleepTimerTime(PlayerActivity.this, time);
            }
        });
        timerDialog.a(getSupportFragmentManager(), "Timer Dialog");
    }

    /**
     * Dismisses any previous popup, shows a new one above or below the more button, then wires
     * each row, and every row closes the popup before it acts. Everything runs inside one
     * catch-all, so any exception during setup is ignored and leaves whatever was already wired.
     */
    @OnClick(R.id.ib_player_more)
    void onShowMoreOptions() {
        try {
            if (moreOptionsPopup != null) {
                moreOptionsPopup.dismiss();
            }

            View view = LayoutInflater.from(context).inflate(R.layout.popup_player, null);
            showMorePopup(ibPlayerMore, view);

            view.findViewById(R.id.mi_add_to_playlist).setOnClickListener(v -> {
                moreOptionsPopup.dismiss();
                addToPlaylist(ibPlayerMore);
            });

            view.findViewById(R.id.mi_add_to_favorite).setOnClickListener(v -> {
                moreOptionsPopup.dismiss();
                MusicPlayer.addToFavorites(MusicPlayer.getCurrentSong());
            });

            // Uses the same checks as onRemoveAdsClick, except the id is read outside a try block.
            // With no song, an id of -1, or an id the data manager cannot find, no editor opens.
            view.findViewById(R.id.mi_edit_cover).setOnClickListener(v -> {
                moreOptionsPopup.dismiss();
                Song currentSong = MusicPlayer.getCurrentSong();
                if (currentSong == null) {
                    return;
                }
                if (currentSong.getId() == -1) {
                    return;
                }

                asContext();
                Intent intent = new Intent(this, EditCoverActivity.class);
                intent.putExtra("LONG_SONG_ID_KEY", currentSong.getId());

                if (AppComponent.getInstance().getDataManager().getSong(currentSong.getId()) != null) {
                    asContext();
                    startActivity(intent);
                }
            });

            // Uses the same checks as the cover row but opens EditLyricsActivity.
            view.findViewById(R.id.mi_edit_lyrics).setOnClickListener(v -> {
                moreOptionsPopup.dismiss();
                Song currentSong = MusicPlayer.getCurrentSong();
                if (currentSong == null) {
                    return;
                }
                if (currentSong.getId() == -1) {
                    return;
                }

                asContext();
                Intent intent = new Intent(this, EditLyricsActivity.class);
                intent.putExtra("LONG_SONG_ID_KEY", currentSong.getId());

                if (AppComponent.getInstance().getDataManager().getSong(currentSong.getId()) != null) {
                    asContext();
                    startActivity(intent);
                }
            });

            view.findViewById(R.id.mi_ringtone).setOnClickListener(v -> {
                moreOptionsPopup.dismiss();
                ringtoneHelper.setAsRingtone(MusicPlayer.getCurrentSong());
            });

            view.findViewById(R.id.mi_effect).setOnClickListener(v -> {
                moreOptionsPopup.dismiss();
                openEqualizer();
            });

            view.findViewById(R.id.mi_song_share).setOnClickListener(v -> {
                moreOptionsPopup.dismiss();
                AppUtils.shareSong(context, MusicPlayer.getCurrentSong());
            });

            view.findViewById(R.id.mi_song_properties).setOnClickListener(v -> {
                moreOptionsPopup.dismiss();
                SongMenuHelper.showSongProperties(context, MusicPlayer.getCurrentSong());
            });

            // The add-to-favorite row and its spacer are made visible only when the current song
            // is not yet in favorites. Otherwise they keep the visibility set in the layout.
            if (!AppComponent.getInstance().getDataManager().isExistSongInFavorites(MusicPlayer.getCurrentSong().getId())) {
                view.findViewById(R.id.mi_add_to_favorite).setVisibility(View.VISIBLE);
                view.findViewById(R.id.sp_favorite).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void setPlayerBackground(int resource) {
        AppUtils.loadImage((Context) this, "", resource, ivPlayerBackground);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onShuffleModeChanged() {
        super.onShuffleModeChanged();
    }

    @Override
    public void onMediaStoreChanged() {
        super.onMediaStoreChanged();
    }

    /**
     * Adds the controls view as a playback listener before the superclass handling runs. On
     * disconnect it is removed only after the superclass handling.
     */
    @Override
    public void onServiceConnected() {
        DebugLog.logd("onServiceConnected");
        addPlaybackListener(playingPlayerView);
        super.onServiceConnected();
    }

    /**
     * A null list from the presenter is stored as an empty list, and addToPlaylist then shows the
     * no-playlist placeholder.
     */
    @Override
    public void updatePlaylists(List<Playlist> playlists) {
        this.playlists = playlists;
        if (this.playlists == null) {
            this.playlists = new ArrayList<>();
        }
    }

    @Override
    public void onServiceDisconnected() {
        DebugLog.logd("onServiceDisconnected");
        super.onServiceDisconnected();
        removePlaybackListener(playingPlayerView);
    }

    /**
     * Places the popup by comparing the anchor's screen top with four times the one-item height
     * dimension plus the anchor height. Near the top of the screen the popup opens downward, with
     * its top at the anchor bottom minus the arrow offset. Otherwise it opens upward, with its
     * bottom that far above the anchor top, measured from the screen bottom. Example: a 48 px
     * dimension gives a threshold of 192; with an anchor top of 100 and height 40, 100 < 232, so y
     * = 140 − offset. Gravity is left in RTL layouts and right otherwise, with x at half the
     * anchor width.
     */
    private void showMorePopup(View anchor, View view) {
        // Focusable, touchable outside and given a transparent background, so a tap outside the
        // popup dismisses it.
        moreOptionsPopup = new PopupWindow(view,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        moreOptionsPopup.setOutsideTouchable(true);
        moreOptionsPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        Rect anchorRect =
                new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                        + anchor.getHeight());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int threshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item)
                * 4;
        int offset = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        int gravity = AppUtils.isRtl(context) ? Gravity.LEFT : Gravity.RIGHT;

        if (anchorRect.top < threshold + anchor.getHeight()) {
            moreOptionsPopup.showAtLocation(anchor,
                    Gravity.TOP | gravity, anchor.getWidth() / 2, anchorRect.bottom - offset);
        } else {
            moreOptionsPopup.showAtLocation(anchor,
                    Gravity.BOTTOM | gravity, anchor.getWidth() / 2,
                    displayMetrics.heightPixels - anchorRect.top - offset);
        }
    }

    /**
     * Uses the same placement rules as showMorePopup but stores the popup in settingPopup.
     */
    private void showSettingPopup(View anchor, View view) {
        settingPopup = new PopupWindow(view,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        settingPopup.setOutsideTouchable(true);
        settingPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        Rect anchorRect =
                new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                        + anchor.getHeight());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int threshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item)
                * 4;
        int offset = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        int gravity = AppUtils.isRtl(context) ? Gravity.LEFT : Gravity.RIGHT;

        if (anchorRect.top < threshold + anchor.getHeight()) {
            settingPopup.showAtLocation(anchor,
                    Gravity.TOP | gravity, anchor.getWidth() / 2, anchorRect.bottom - offset);
        } else {
            settingPopup.showAtLocation(anchor,
                    Gravity.BOTTOM | gravity, anchor.getWidth() / 2,
                    displayMetrics.heightPixels - anchorRect.top - offset);
        }
    }
}
