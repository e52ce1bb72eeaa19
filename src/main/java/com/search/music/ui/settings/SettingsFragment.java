/*
 * Runs the app's settings screen: each switch and row is tied to a stored preference, and changes
 * are passed on to playback, the lock screen, song lists and the language setting. onInflateView
 * binds the views with ButterKnife, registers with EventBus and calls onViewCreatedExtra, which
 * loads the controls from PreferenceHelper through updateSettingsUi; onDestroyView unbinds and
 * unregisters. Row clicks flip a switch. Touches on some switches are consumed and routed to
 * setter methods, while checked-change handlers write preferences. Changes that alter song lists
 * are posted as SONG_LIST_CHANGED, and playback callbacks received between onResume and onPause
 * refresh the sleep timer label.
 */
package com.search.music.ui.settings;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.theme.PresetTheme;
import app.theme.ThemeManager;

import ads.AdUtil;
import ads.IntentUtil;
import ads.MusicUtils;
import ads.TimeFormat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.base.InflatableFragment;
import app.resources.AppConfig;
import app.database.DatabaseManager;
import events.EventMessage;
import events.EventType;
import localization.ContextProvider;
import lockscreen.LockScreenHelper;
import player.callback.PlaybackListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.helper.SongScanner;
import com.search.music.helper.SongSelection;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.songs.SongDragCallback;
import com.search.music.ui.theme.EditThemActNew;
import com.search.music.ui.trash.ReTrashAct;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Deprecated
public class SettingsFragment extends InflatableFragment implements SongScanner.ScanListener, PlaybackListener {

    @BindView(R.id.sw_album_type)
    SwitchCompat swAlbumType;

    @BindView(R.id.sw_fade_volume)
    SwitchCompat swFadeVolume;

    @BindView(R.id.sw_shake_hand)
    SwitchCompat swShakeHand;

    @BindView(R.id.settings_sw_remember_position)
    SwitchCompat swRememberPlayedPosition;

    @BindView(R.id.tv_audio_focus_now)
    TextView tv_audio_focus_now;

    @BindView(R.id.sw_lock_screen)
    SwitchCompat swLockScreen;

    @BindView(R.id.sw_hide_song)
    SwitchCompat sw_hide_song;

    @BindView(R.id.line_ignore_bat_opt)
    View line_ignore_bat_opt;

    @BindView(R.id.ll_ignore_bat_opt)
    LinearLayout ll_ignore_bat_opt;

    @BindView(R.id.sw_hide_div_line)
    SwitchCompat swHideDivLine;

    @BindView(R.id.sw_gapless)
    SwitchCompat swGapless;

    @BindView(R.id.llGetProVersion)
    LinearLayout llGetProVersion;

    @BindView(R.id.llSettingShakeChangeSong)
    View llSettingShakeChangeSong;

    @BindView(R.id.llSettingFadeVolume)
    View llSettingFadeVolume;

    @BindView(R.id.item_remove_ads)
    View lineItemRemoveAds;

    @BindView(R.id.tv_item_remove_ads)
    TextView tvItemRemoveAds;

    @BindView(R.id.settings_sw_allow_autoplay)
    SwitchCompat swAllowAutoplay;

    @BindView(R.id.tv_settings_lanauge)
    TextView tvSettingLanauge;

    @BindView(R.id.tv_timer)
    TextView tvTimer;

    @BindView(R.id.tvSettingsVersion)
    TextView tvSettingsVersion;

    @BindView(R.id.rlGift)
    RelativeLayout rlGift;
    private List songList = new ArrayList();

    private long lastAnnounceTime = 0;


    @BindView(R.id.tv_hide_short_time)
    TextView tv_hide_short_time;

    private Unbinder unbinder;

    /**
     * Set in onCreate from getContext() and used by nearly every method, so none of them may run
     * before onCreate. onResume and onPause cast it to MainAct, which means the host activity must
     * be a MainAct.
     */
    private Context context;

    /**
     * Opens a report dialog whose positive button closes it through dismissDialog, then posts
     * SONG_LIST_CHANGED so screens that list songs reload. It is reached from onSongListUpdated
     * once the full storage scan started in onScanComplete reports back.
     */
    private void showScanDone(List songs) {
        showLoading();
        MaterialDialog dialogReport = new MaterialDialog.Builder(context).title(R.string.title_scanning).content(R.string.dialog_scanning_msg_helper).positiveText(getString(R.string.asi_str_ok)).onPositive(SettingsFragment::dismissDialog).build();
        dialogReport.show();
        DebugLog.logd("doneScan: MessageEvent(Event.SONG_LIST_CHANGED\n");
        EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
    }

    @Override
    public void onScanResult(SongSelection songExit) {
        // A SONG_LIST_CHANGED event is posted only when the returned selection is checked.
        // Otherwise only showLoading runs.
        showLoading();
        if (songExit.isChecked()) {
            EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        }
    }

    @Override
    public void onFileScanned(String filePath) {
        // The path of each scanned file is appended to the scanning_music text, and the result is
        // handed to the activity as a progress message.
        delegateToActivity(context.getString(R.string.scanning_music) + filePath);
    }

    @Override
    public void onLoadingStarted() {
        // If the root activity already shows its loading indicator, the method returns early, so
        // the activity does not get a second scanning message and the timestamp is not reset.
        if (getRootAct().isLoadingShown()) {
            return;
        }
        delegateToActivity(context.getString(R.string.scanning_music));
        lastAnnounceTime = System.currentTimeMillis();
    }

    @Override
    public void onLoadingFinished(boolean success) {
        // SONG_LIST_CHANGED is posted only when loading succeeded. On failure, only showLoading
        // runs.
        showLoading();
        if (success) {
            EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here because the click, scan and dialog callbacks all use this field rather
        // than calling getContext() again.
        context = getContext();

    }

    @OnClick(R.id.llSettingFadeVolume)
    public void onClickFadeVolume() {
        // Because the switch is bound with OnCheckedChanged, setChecked already runs
        // onCheckedChangedFadeVolume when the state changes. The explicit call that follows writes
        // the same value again.
        swFadeVolume.setChecked(!swFadeVolume.isChecked());
        onCheckedChangedFadeVolume(swFadeVolume, swFadeVolume.isChecked());
    }

    @OnClick(R.id.llSettingAlbumType)
    public void OnClick(View view) {
        // Flips the album-type switch from its row. The bound checked listener and the direct call
        // both store the new value through setGridAlbum.
        swAlbumType.setChecked(!swAlbumType.isChecked());
        onCheckedChanged(swAlbumType, swAlbumType.isChecked());
    }

    @OnCheckedChanged(R.id.sw_album_type)
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        PreferenceHelper.setGridAlbum(context, isChecked);
    }

    @OnClick(R.id.llSettingShakeChangeSong)
    public void onClickShakeHand() {
        // Flips the shake switch from its row. The checked listener, fired by setChecked, and the
        // direct call both pass the new value to the preference and to MusicPlayer.
        swShakeHand.setChecked(!swShakeHand.isChecked());
        onCheckedChangeShakeSong(swShakeHand, swShakeHand.isChecked());
    }

    /**
     * Besides the shake preference, MusicPlayer.setShakeEnabled receives the same value.
     */
    @OnCheckedChanged(R.id.sw_shake_hand)
    public void onCheckedChangeShakeSong(CompoundButton view, boolean isChecked) {
        PreferenceHelper.setShakeHandEnabled(context, isChecked);
        MusicPlayer.setShakeEnabled(isChecked);
    }

    @OnCheckedChanged(R.id.sw_fade_volume)
    public void onCheckedChangedFadeVolume(CompoundButton view, boolean isCheked) {
        PreferenceHelper.setFadeVolume(context, isCheked);
    }

    @OnClick(R.id.llThemeSettings)
    void onChangeThemes() {
        // Opens the theme editor activity. Nothing on this screen is refreshed when it returns.
        this.startActivity(new Intent(this.context, EditThemActNew.class));
    }

    @OnClick(R.id.item_effect)
    public void onClickEffect() {
        MusicUtils.openEffectScreen(context);
    }

    @OnClick(R.id.line_hide_div_line)
    public void onClickHideDiveLineLL() {
        // The row toggles the switch first and then applies the new state. setHideDivLine calls
        // setChecked again with the same value, which changes nothing.
        swHideDivLine.setChecked(!swHideDivLine.isChecked());
        setHideDivLine(swHideDivLine.isChecked());
    }

    @OnTouch(R.id.sw_hide_div_line)
    public boolean onSwitchHideDivLine(SwitchCompat view, MotionEvent event) {
        // Only ACTION_DOWN acts, and it applies the opposite of the current state. Returning true
        // consumes every touch event, so the switch never toggles itself and setHideDivLine is the
        // only thing that changes it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setHideDivLine(!swHideDivLine.isChecked());
        }
        return true;
    }

    /**
     * The preference is written and SONG_LIST_CHANGED posted only when the stored value actually
     * differs. Reapplying the current state, as updateSettingsUi does, therefore posts nothing.
     * For example, if the stored value is true and checked is true, only the switch is set.
     */
    public void setHideDivLine(boolean checked) {
        if (checked) {
            swHideDivLine.setChecked(true);
            if (!PreferenceHelper.isHideDivLine(context)) {
                PreferenceHelper.setHideDivLine(context, true);
                EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
            }
        } else {
            swHideDivLine.setChecked(false);
            if (PreferenceHelper.isHideDivLine(context)) {
                PreferenceHelper.setHideDivLine(context, false);
                EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
            }
        }
    }

    @OnCheckedChanged(R.id.settings_sw_remember_position)
    public void onCheckedRememberLocation(CompoundButton buttonView, boolean isChecked) {
        // The preference is read back right after being written. When remembering is off, every
        // saved played position is removed from the database through the GreenDAO helper.
        PreferenceHelper.setSavePlayedSong(context, isChecked);
        if (!PreferenceHelper.isSavePlayedSong(context)) {
            DatabaseManager.getInstance().getGreenDAOHelper().clearSongInPlayedPosition();
        }
    }

    @OnTouch(R.id.sw_lock_screen)
    public boolean onSwitchLockScreen(SwitchCompat view, MotionEvent event) {
        // As with the divider switch, the touch is consumed and the new state comes from the
        // inverse of the current one on ACTION_DOWN, so the result passes through setLockScreen
        // and its overlay permission check.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setLockScreen(!swLockScreen.isChecked());
        }
        return true;
    }

    @OnClick(R.id.llSetting_play_on_lock_screen)
    public void onClickPlayOnScreen() {
        swLockScreen.setChecked(!swLockScreen.isChecked());
        setLockScreen(swLockScreen.isChecked());
    }

    /**
     * Turning the option on requires the overlay permission. Without it, the permission is
     * requested and the method returns before the switch, the preference or LockScreenHelper are
     * touched. With it, all three are switched on. Turning the option off needs no permission and
     * always disables all three. LockScreenHelper receives the application context rather than the
     * fragment's.
     */
    public void setLockScreen(boolean checked) {
        if (checked) {
            if (!RuntimePermissions.checkOverlayPermission(this.context)) {
                RuntimePermissions.requestOverlayPermission(this.context);
                return;
            }
            swLockScreen.setChecked(true);
            PreferenceHelper.setPlayOnLockscreen(context, true);
            LockScreenHelper.enable(this.getContext().getApplicationContext());
        } else {
            swLockScreen.setChecked(false);
            PreferenceHelper.setPlayOnLockscreen(context, false);
            LockScreenHelper.disable(this.getContext().getApplicationContext());
        }
    }

    @OnClick(R.id.llSettingAllowAutoplay)
    public void onClickAllowAutoplay() {
        swAllowAutoplay.setChecked(!swAllowAutoplay.isChecked());
        setAutoplay(swAllowAutoplay.isChecked());
    }

    @OnTouch(R.id.settings_sw_allow_autoplay)
    public boolean onSwitchAllowAutoplay(SwitchCompat view, MotionEvent event) {
        // Consumes the touch and applies the inverted state through setAutoplay on ACTION_DOWN
        // only, so the switch and the stored autoplay flag change together.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setAutoplay(!swAllowAutoplay.isChecked());
        }
        return true;
    }

    /**
     * Keeps the switch and the stored autoplay flag equal. Both branches set the switch and the
     * preference to the same boolean.
     */
    public void setAutoplay(boolean checked) {
        if (checked) {
            swAllowAutoplay.setChecked(true);
            PreferenceHelper.setAllowAutoplay(context, true);
        } else {
            swAllowAutoplay.setChecked(false);
            PreferenceHelper.setAllowAutoplay(context, false);
        }
    }

    @OnTouch(R.id.sw_hide_song)
    public boolean onSwitchHideSong(SwitchCompat view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Switching off takes effect at once: the preference is cleared, lists are told to
            // reload and the duration label is hidden. Switching on only opens the duration
            // dialog, so the preference is enabled only once a time is chosen there. The label is
            // shown now, before that choice is made.
            if (sw_hide_song.isChecked()) {
                sw_hide_song.setChecked(false);
                PreferenceHelper.setHideSongEnabled(getActivity(), false);
                EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
                tv_hide_short_time.setVisibility(View.GONE);
            } else {
                onDurationHideSong();
                tv_hide_short_time.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    @OnClick(R.id.line_gapless)
    public void onItemGaplessClick(View item) {
        // Only the switch is flipped here. Storing the preference and sending the broadcast are
        // left to onGaplessChanged, which the bound checked listener runs when the state changes.
        swGapless.setChecked(!swGapless.isChecked());
    }

    @OnCheckedChanged(R.id.sw_gapless)
    public void onGaplessChanged(CompoundButton view, boolean isChecked) {
        // The new value is stored and then broadcast with the action ".gapless_changed" and the
        // boolean extra GAPLESS_VALUE. Because setPackage is called, the broadcast is delivered
        // only to components of that one package.
        PreferenceHelper.setGaplessPlay(this.context, isChecked);
        Intent intent = new Intent(".gapless_changed");
        intent.putExtra("GAPLESS_VALUE", isChecked);
        intent.setPackage("com.search.music.mp3.musicplayer");
        this.context.sendBroadcast(intent);
    }

    @OnClick(R.id.item_sleep_erro)
    void onFeedback() {
        IntentUtil.emailSupport(this.getRootAct());
    }

    @OnClick(R.id.line_item_rate_us)
    void onRateUs() {
        IntentUtil.rateApp(context);
    }

    @OnClick(R.id.llSettingsShareApp)
    void onShareApp() {
        IntentUtil.shareApp(context);
    }

    @OnClick(R.id.iv_remember_note)
    void onShowRememberNote() {
        // Shows a one-button explanation of the remember-position option. No preference is
        // changed.
        new MaterialDialog.Builder(context).content(R.string.msg_remember_played_position).positiveText(R.string.text_ok).show();
    }

    @OnClick(R.id.line_on_time)
    public void onDurationHideSong() {
        // The listener is set before buildDialog, so a time picked in the dialog always reaches
        // onTimeChanged below.
        ChooseTimeToHideSongDialog dialog = new ChooseTimeToHideSongDialog(getRootAct());
        dialog.setListener(new ChooseTimeToHideSongDialog.OnTimeChangedListener() {

            // -9999 means hiding short songs is turned off
            private void updateHideSwitch(long duration) {
                sw_hide_song.setChecked(duration != -9999L);
            }

            @Override
            public void onTimeChanged(long duration) {
                // The switch is updated 50 ms later through a Handler on the current thread's
                // looper. The preference is written first so that updateHideTimeLabel, which reads
                // it, shows or hides the label to match. For example, a duration of -9999 stores
                // false, which hides the label, and the switch is unchecked afterwards.
                new Handler().postDelayed(() -> updateHideSwitch(duration), 50);
                PreferenceHelper.setHideSongEnabled(getActivity(), duration != -9999L);
                updateHideTimeLabel(duration);

                EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
            }
        });
        dialog.buildDialog();
    }

    @Override
    public void onPlayerEventD0(PlaybackParams eventData) {

    }

    @Override
    public void onPlayerEventP1(PlaybackParams eventData) {

    }

    @Override
    public void onPlayerEventY0(PlaybackParams eventData) {

    }

    @Override
    public void onPlayerEventG0(PlaybackParams eventData) {

    }

    @Override
    public void onPlayerEventV() {

    }

    @Override
    public void onPlayerEventU0() {

    }

    @Override
    public void onPlayerEventH1(PlaybackParams eventData) {

    }

    /**
     * This event is one of five player callbacks, together with Z0, J1, R0 and L1, that refresh
     * the sleep timer label. The other player callbacks in this class have empty bodies.
     */
    @Override
    public void onPlayerEventV1(PlaybackParams eventData) {
        updateTimerLabel();
    }

    @Override
    public void onPlayerEventZ0(PlaybackParams eventData) {
        updateTimerLabel();
    }

    @Override
    public void onPlayerEventJ1(PlaybackParams eventData) {
        updateTimerLabel();
    }

    @Override
    public void onPlayerEventL(PlaybackParams eventData) {

    }

    @Override
    public void onPlayerEventR0(PlaybackParams eventData) {
        updateTimerLabel();
    }

    @Override
    public void onPlayerEventL1(PlaybackParams eventData) {
        updateTimerLabel();
    }

    @Override
    public void onPlayerEventR(PlaybackParams eventData) {

    }

    @Override
    public void onSongListUpdated(List songs) {
        // Results of the full storage scan end here and are reported through showScanDone.
        showScanDone(songs);
    }

    @Override
    public void onScanComplete(List songs) {
        // After showLoading, a second SongScanner is started over all storage with this fragment
        // as listener. Its results come back through onSongListUpdated and the other ScanListener
        // callbacks above.
        showLoading();
        new SongScanner(context, adManager, this).scanAllStorage();
    }

    @OnClick(R.id.settings_tv_scan_music)
    void onScanMusic() {
        // The gallery scan message is sent to the activity first. The loader's listener has empty
        // bodies, so loadSongsAsync reports nothing back to this fragment through it.
        delegateToActivity(context.getString(R.string.scanning_gallery));
        SongScanner loader = new SongScanner(context, adManager, new SongScanner.ScanListener() {
            @Override
            public void onScanResult(SongSelection songExit) {
            }

            @Override
            public void onSongListUpdated(List songs) {
            }
        });
        loader.loadSongsAsync();

    }

    @OnClick(R.id.item_hide_time_of_short_song)
    void onHidenTabs() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = android.view.LayoutInflater.from(context).inflate(R.layout.dialog_hide_tab_layout, null);
        builder.setView(dialogView);

        Dialog dialog = builder.create();
        // The header is coloured from the current theme when that theme is a PresetTheme. Any
        // other theme object falls back to ThemeManager.defaultPreset().
        ThemeManager tm = ThemeManager.getInstance();
        Object currentTheme = tm.getCurrentThemeObject();
        PresetTheme presetTheme;
        if (currentTheme instanceof PresetTheme) {
            presetTheme = (PresetTheme) currentTheme;
        } else {
            presetTheme = ThemeManager.defaultPreset();
        }
        View vHeader = dialogView.findViewById(R.id.v_header);
        if (vHeader != null) {
            vHeader.setBackgroundResource(presetTheme.primaryColorRes);
        }

        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.gv_list_tabs);
        List listTabs = PreferenceHelper.getTabs(context);
        // The tab order is read from preferences into a TabAdapter. SongDragCallback lets the
        // ItemTouchHelper reorder rows by dragging. The helper is given to the adapter before it
        // is attached to the RecyclerView, and initialize runs after the adapter is set.
        TabAdapter adapter = new TabAdapter(context, listTabs);
        SongDragCallback gridCallBack = new SongDragCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(gridCallBack);
        adapter.setItemTouchHelper(itemTouchHelper);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.initialize();
        View btnSave = dialogView.findViewById(R.id.btn_save);
        if (btnSave != null) {
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving stores the adapter's current tab order and posts the EventType enum
                    // itself rather than an EventMessage, so only subscribers that take an
                    // EventType receive it.
                    List tabs = adapter.getTabs();
                    PreferenceHelper.saveTabOrder(context, tabs);
                    EventBus.getDefault().post(EventType.MAIN_TAB_CHANGE);
                }
            });
        }


        View btnClose = dialogView.findViewById(R.id.btn_close);
        if (btnClose != null) {
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close dismisses the dialog without saving, so any reordering since the last
                    // Save is dropped.
                    dialog.dismiss();
                }
            });
        }

        dialog.show();

    }

    @OnClick(R.id.item_sleep_timer)
    public void onSleepTimer() {
    }

    @OnClick(R.id.item_re_trash)
    void onManageTrash() {
        startActivity(new Intent(context, ReTrashAct.class));
    }

    @OnClick(R.id.item_setting_language)
    void onChangeLanague() {

        // Both sources are concatenated, so the country from createCountrySingle is consulted only
        // after detectCountry completes. The filter drops empty strings, and first("US") takes the
        // first value left or falls back to "US". For example, a SIM country "FR" arrives as "fr"
        // and is used; with no SIM or network country, only "" values arrive, all are filtered
        // out, and "US" is used.
        Observable.concat(createLocaleSingle(), createCountrySingle())
                .filter(SettingsFragment::isNotEmpty)
                .first("US")
                .l(Schedulers.io())
                .h(AndroidSchedulers.mainThread())
                .j(this::onCountryDetected, this::onCountryError);
    }

    private Observable<String> createLocaleSingle() {
        // Wraps detectCountry so the telephony lookup runs only when the observable is subscribed.
        return Observable.create(this::detectCountry);
    }

    public Observable<String> createCountrySingle() {
        return Observable.create(this::emitEmptyCountry);
    }

    /**
     * The SIM country is tried first. The network country is consulted only on non-CDMA phones.
     * Only a two-letter code reaches the emitter, lower-cased with Locale.US so the result does
     * not depend on the device locale. An exception sends "" instead. When neither source
     * qualifies, nothing is sent before emitter.onComplete().
     */
    private void detectCountry(ObservableEmitter<String> emitter) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = telephonyManager.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) {
                emitter.onNext(simCountry.toLowerCase(Locale.US));
            } else {
                if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    String networkCountry = telephonyManager.getNetworkCountryIso();
                    if (networkCountry != null && networkCountry.length() == 2) {
                        emitter.onNext(networkCountry.toLowerCase(Locale.US));
                    }
                }
            }
        } catch (Exception e) {
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    // No location is available here, so this always falls back to an empty country
    private void emitEmptyCountry(ObservableEmitter<String> emitter) {
        try {
            throw null;
        } catch (Exception e) {
            // The empty string sent here never passes the non-empty filter in onChangeLanague, so
            // this source adds nothing beyond letting the concatenation complete.
            emitter.onNext("");
            emitter.onComplete();
        }
    }

    private void onCountryDetected(String string) {
        // The detected code is passed on unchanged to build the language list.
        this.showLanguageDialog(string);
    }

    private void onCountryError(Throwable throwable) {
        try {
            // On error the dialog is built for "US". An exception raised while building it is
            // logged instead of being thrown.
            this.showLanguageDialog("US");
        } catch (Exception e) {
            DebugLog.loge(e);
        }

    }

    private static boolean isNotEmpty(String string) {
        return !TextUtils.isEmpty(string);
    }

    /**
     * A failure to dismiss is swallowed, so LANGUAGE_CHANGE is posted in every case. As in the tab
     * dialog, the bare enum value is posted.
     */
    private static void dismissAndNotifyLanguage(MaterialDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }

        EventBus.getDefault().post(EventType.LANGUAGE_CHANGE);
    }

    /**
     * Always returns true, so the single-choice list accepts any selection.
     */
    private static boolean allowSelection(MaterialDialog dialog, View view, int i, CharSequence charSequence) {
        return true;
    }

    /**
     * Nothing changes when dialog.getSelectedIndex() equals the preselected index or no code matches. 0 is the
     * auto-detection entry, which showLanguageDialog always puts at position 0.
     */
    private void onLanguageSelected(int index, List list, String[] array, MaterialDialog dialog, DialogAction dialogAction) {
        if (dialog.getSelectedIndex() != index) {
            if (dialog.getSelectedIndex() == 0) {
                ContextProvider.setLanguage(this.context, "auto");
                this.showRestartDialog();
            } else {
                // The chosen entry is found by comparing display names. Each code in the array is
                // turned into a Locale, with "xx-YY" split into language and country, and its
                // own-language display name is compared ignoring case, which covers the
                // title-casing applied in showLanguageDialog. The first code that matches is saved
                // and the restart dialog shown.
                String curStr = (String) list.get(dialog.getSelectedIndex());

                for (String string : array) {
                    Locale locale;
                    if (string.split("-").length > 1) {
                        locale = new Locale(string.split("-")[0], string.split("-")[1]);
                    } else {
                        locale = new Locale(string);
                    }
                    if (curStr.equalsIgnoreCase(locale.getDisplayName(locale))) {
                        ContextProvider.setLanguage(this.context, string);
                        this.showRestartDialog();
                        return;
                    }
                }
            }
        }
    }

    private void showRestartDialog() {
        // The restart notice is closed one second later through dismissAndNotifyLanguage, which
        // also posts LANGUAGE_CHANGE.
        final MaterialDialog dialogg = (new MaterialDialog.Builder(this.context)).j(R.string.lbl_restart_app).f(false).g(false).Q();
        (new Handler()).postDelayed(() -> dismissAndNotifyLanguage((dialogg)), 1000L);
    }

    private void showLanguageDialog(String country) {
        String[] locales = this.context.getResources().getStringArray(R.array.languages);
        List list = new ArrayList();
        String global = context.getString(R.string.lbl_auto_detection);
        // Maps the detected country to a language code with MusicUtils.getLanguageCode. The flag
        // below becomes true only when that code also appears in the languages array.
        String simCountry = MusicUtils.getLanguageCode(context, country);
        boolean flag = false;

        Locale curLocale;
        for (String str : locales) {
            if (str.split("-").length > 1) {
                curLocale = new Locale(str.split("-")[0], str.split("-")[1]);
            } else {
                curLocale = new Locale(str);
            }
            // If the saved language equals this array entry, ignoring case, global becomes that
            // locale's own display name, so the dialog can preselect the current language.
            // Otherwise global keeps the auto-detection label.
            if (str.equalsIgnoreCase(ContextProvider.getLanguage(this.context))) {
                global = curLocale.getDisplayName(curLocale);
            }

            // English is left out of the sorted part of the list, because it is inserted at the
            // top later.
            if (!str.equalsIgnoreCase("en")) {

                if (str.equalsIgnoreCase(simCountry)) {
                    flag = true;
                }
                list.add(MusicUtils.toTitleCase(curLocale.getDisplayName(curLocale)));
            }

        }

        // The non-English names are sorted first. Then the insertions at index 0 push earlier
        // items down. The final order is: auto-detection, English, the detected country's language
        // when it is present and not English, then the sorted names. That language can therefore
        // appear twice.
        Collections.sort(list);
        if (simCountry != null && !simCountry.equalsIgnoreCase("en") && flag) {
            list.add(0, MusicUtils.toTitleCase(new Locale(simCountry).getDisplayName(new Locale(simCountry))));
        }

        list.add(0, MusicUtils.toTitleCase((new Locale("en")).getDisplayName(new Locale("en"))));
        list.add(0, MusicUtils.toTitleCase(this.context.getString(R.string.lbl_auto_detection)));
        int index = 0;

        // Finds the first entry equal to global, ignoring case. When none matches, index stays 0
        // and auto-detection is preselected. Because the loop breaks at the first match, a
        // language listed twice is selected at its upper position. onLanguageSelected compares
        // against this same index.
        for (int i = 0; i < list.size(); i++) {
            if (((String) list.get(i)).equalsIgnoreCase(global)) {
                index = i;
                break;
            }
        }

        ContextProvider.getLanguage(this.context);
        final int selectedIndex = index;

        (new MaterialDialog.Builder(this.context)).S(R.string.txt_language).v(list).x(index, SettingsFragment::allowSelection)
                .N(R.string.text_ok).K((dialog, action) -> onLanguageSelected(selectedIndex, list, locales, dialog, action)).Q();
    }

    @OnClick(R.id.item_show_folder)
    void onExcludeSongs() {
    }

    @OnClick(R.id.llGetProVersion)
    void onGetProVersion() {
    }

    public void hideProFeatures() {
        // Runs after updateProVisibility in the view setup, so in the pro build these rows end up
        // hidden whatever the ad check decided.
        if (AppConfig.IS_PRO_VERSION) {
            llGetProVersion.setVisibility(View.GONE);
            rlGift.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.rlGift)
    void onOpenGift() {
    }


    private void updateSettingsUi() {
        tvSettingsVersion.setText(context.getString(R.string.lbl_version) + " 117.01");

        // Calling setChecked on a switch bound with OnCheckedChanged runs its handler when the
        // state changes. Loading album type, fade, shake and gapless can therefore write the same
        // value back, set shake on MusicPlayer or send the gapless broadcast.
        boolean isGridAlb = PreferenceHelper.isGridAlbum(context);
        swAlbumType.setChecked(isGridAlb);

        boolean fade = PreferenceHelper.isFadeVolume(context);
        swFadeVolume.setChecked(fade);

        boolean shake = PreferenceHelper.isShakeHandEnabled(context);
        swShakeHand.setChecked(shake);

        boolean gapless = PreferenceHelper.isGaplessPlay(context);
        swGapless.setChecked(gapless);

        boolean isPlayOnLockScreen = PreferenceHelper.isPlayOnLockscreen(context);
        // A stored lock-screen setting counts only while the overlay permission is granted.
        // Without the permission, the switch is cleared and setLockScreen(false) also clears the
        // preference and disables LockScreenHelper.
        boolean hasDrawOverlaysPer = RuntimePermissions.checkOverlayPermission(context);
        if (!hasDrawOverlaysPer) {
            isPlayOnLockScreen = false;
        }
        swLockScreen.setChecked(isPlayOnLockScreen);
        setLockScreen(swLockScreen.isChecked());

        boolean isAllowAutoplay = PreferenceHelper.isAllowAutoplay(context);
        swAllowAutoplay.setChecked(isAllowAutoplay);
        setAutoplay(swAllowAutoplay.isChecked());

        boolean isShowHideDiv = PreferenceHelper.isHideDivLine(context);
        swHideDivLine.setChecked(isShowHideDiv);
        setHideDivLine(swHideDivLine.isChecked());

        boolean isHideSong = PreferenceHelper.isHideSongEnabled(context);
        sw_hide_song.setChecked(isHideSong);
        // The stored duration only fills the label text. Whether the label is visible depends on
        // the hide-song flag that updateHideTimeLabel reads.
        long durationHideSong = PreferenceHelper.getDurationHideSong(context);

        updateHideTimeLabel(durationHideSong);

        boolean isRememberPlayedPosition = PreferenceHelper.isSavePlayedSong(context);
        swRememberPlayedPosition.setChecked(isRememberPlayedPosition);
        updateAudioFocusLabel();

        // The battery optimisation row and its divider are shown only on API 23 and later, and
        // only while the package is not already exempt from battery optimisations. On older
        // versions they are always hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                line_ignore_bat_opt.setVisibility(View.VISIBLE);
                ll_ignore_bat_opt.setVisibility(View.VISIBLE);
            } else {
                line_ignore_bat_opt.setVisibility(View.GONE);
                ll_ignore_bat_opt.setVisibility(View.GONE);
            }
        } else {
            line_ignore_bat_opt.setVisibility(View.GONE);
            ll_ignore_bat_opt.setVisibility(View.GONE);
        }
    }

    private void updateAudioFocusLabel() {
        // Levels 0 to 4 each map to one label. Any other value keeps the always_get_audio_focus
        // text set as the default.
        int audioFousLevel = PreferenceHelper.getAudioFocusLevels(context);
        String audioName = context.getString(R.string.always_get_audio_focus);
        if (audioFousLevel == 0) {
            audioName = context.getString(R.string.always_get_audio_focus);
        } else if (audioFousLevel == 1) {
            audioName = context.getString(R.string.freeze_audio_focus);
        } else if (audioFousLevel == 2) {
            audioName = context.getString(R.string.respect_audio_focus);
        } else if (audioFousLevel == 3) {
            audioName = context.getString(R.string.ducking);
        } else if (audioFousLevel == 4) {
            audioName = context.getString(R.string.dont_lose_audio_focus);
        }
        tv_audio_focus_now.setText(audioName);
    }

    /**
     * Visibility follows the stored hide-song flag, not the argument. The seconds value uses
     * integer division, so 30000 ms shows 30 and 1500 ms shows 1.
     */
    private void updateHideTimeLabel(long durationInMilis) {
        if (PreferenceHelper.isHideSongEnabled(context)) {
            tv_hide_short_time.setVisibility(View.VISIBLE);
        } else {
            tv_hide_short_time.setVisibility(View.GONE);
        }

        String str = getResources().getString(R.string.duration_hide_song) + " " + durationInMilis / 1000 + " " + getResources().getString(R.string.seconds);
        tv_hide_short_time.setText(str);
    }


    @OnClick(R.id.ll_ignore_bat_opt)
    public void OnClickIgnoreBat(View view) {
        // The battery optimisation dialog is built by MusicUtils and shown right away.
        MusicUtils.createBatteryOptDialog(context).show();
    }

    @OnClick(R.id.settings_item_language)
    void showSettingAudioFocusLevel() {
    }


    private void updateProVisibility() {
        // Both the pro-version row and the remove-ads row are visible only while AdUtil reports
        // ads as enabled.
        if (AdUtil.isAdEnabled(getContext())) {
            llGetProVersion.setVisibility(View.VISIBLE);
            lineItemRemoveAds.setVisibility(View.VISIBLE);
        } else {
            llGetProVersion.setVisibility(View.GONE);
            lineItemRemoveAds.setVisibility(View.GONE);
        }
    }

    /**
     * tvTimer can be null when a player callback arrives with no bound view. The label is shown
     * only while MusicPlayer.getSleepTimerEnd() is above 0, with the formatted time in bold.
     */
    private void updateTimerLabel() {
        if (tvTimer != null) {
            if (MusicPlayer.getSleepTimerEnd() > 0) {
                Spanned text = Html.fromHtml(getString(R.string.lbl_sleep_timer)
                        + " "
                        + "<b>" + TimeFormat.formatDuration(MusicPlayer.getSleepTimerEnd()) + "</b>");

                tvTimer.setText(text);
                tvTimer.setVisibility(View.VISIBLE);
            } else {
                tvTimer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void onInflateView(View view, Bundle savedInstanceState) {
        // Views must be bound before anything that touches them. The EventBus registration here is
        // the one undone in onDestroyView, and the view setup then continues in
        // onViewCreatedExtra.
        unbinder = ButterKnife.bind(this, view);
        updateProVisibility();
        EventBus.getDefault().register(this);

        onViewCreatedExtra(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Paired with EventBus.getDefault().register(this) in onInflateView, once per view lifetime.
        EventBus.getDefault().unregister(this);
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction dialogAction) {
        dialog.dismiss();
    }

    @OnClick(R.id.song_rate_me)
    public void onClickSmartShare() {
    }

    public void onViewCreatedExtra(View view, Bundle savedInstanceState) {
        // Called from onInflateView, not by the framework, and it forwards to super.onViewCreated
        // itself. Preferences are loaded first, then the pro rows are hidden, and the language row
        // shows the device's default locale in its own language.
        super.onViewCreated(view, savedInstanceState);
        updateSettingsUi();

        hideProFeatures();
        tvSettingLanauge.setText(context.getString(R.string.title_language) + " - " + Locale.getDefault().getDisplayName(Locale.getDefault()));
    }

    @Override
    public void onResume() {
        // The fragment receives playback callbacks only while resumed. It is added to MainAct's
        // listeners here and removed in onPause, and the timer label is refreshed because events
        // may have been missed while paused.
        super.onResume();
        ((MainAct) context).addListener(this);

        updateTimerLabel();
    }

    @Override
    public void onPause() {
        // Pairs with the addListener call in onResume, so that MainAct stops calling into this
        // fragment while it is not in front.
        super.onPause();
        ((MainAct) context).removeListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Delivered on the main thread, which is required because the handlers touch views. A
        // change in hide-short-song settings resyncs the switch and label from preferences, a
        // change in audio focus level relabels that row, and any other event type is ignored.
        if (event.getType() == EventType.HIDE_SHORT_SONG_CHANGED) {
            sw_hide_song.setChecked(PreferenceHelper.isHideSongEnabled(context));
            long durationHideSong = PreferenceHelper.getDurationHideSong(context);
            updateHideTimeLabel(durationHideSong);

        } else if (event.getType() == EventType.AUDIO_FOCUS_LEVEL_CHANGED) {
            updateAudioFocusLabel();
        }

    }
}
