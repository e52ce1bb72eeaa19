/*
 * Builds the audio section of the settings screen: it inflates its layout, loads each toggle's
 * checked state from PreferenceHelper, and writes changes back while notifying the player, the
 * event bus or a broadcast receiver and logging an analytics event. onCreate must run once
 * baseActivity is set, since it fills hostContext, which every later preference read and dialog
 * uses. Song-scan progress arrives through the SongScanner.ScanListener callbacks, which share one
 * messageDialog for progress text and close it between stages. The view registers with EventBus
 * while attached, unregisters and clears its disposables on detach, and shows a
 * battery-optimization row only while the app is not exempt.
 */
package com.search.music.ui.settings.subView

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.analytics2.AnalyticsLogger
import lifecycle.BaseSettingSubView
import com.afollestad.materialdialogs.MaterialDialog
import app.dialog2.DialogUtils
import events.EventMessage
import events.EventType
import com.blankj.utilcode.util.FragmentUtils
import app.settings.IgnoreSettingsFragment
import ads.MusicUtils
import com.search.music.R
import com.search.music.data.local.preference.PreferenceHelper
import com.search.music.helper.SongScanner
import com.search.music.helper.SongSelection
import com.search.music.data.models.Song
import com.search.music.helper.StateUpdateHelper
import com.search.music.services.music.MusicPlayer
import com.search.music.ui.settings.ChooseTimeToHideSongDialog
import com.search.music.ui.settings.ItemSettingView
import com.search.music.ui.settings.SettingsFragment2
import com.utility.DebugLog
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AudioSettingSubView(context: Context, attrs: AttributeSet?) :
    BaseSettingSubView(context, attrs), SongScanner.ScanListener {

    /**
     * Assigned only in onCreate from baseActivity; any method that reads it before onCreate has
     * run, or after onCreate returned early, throws UninitializedPropertyAccessException.
     */
    private lateinit var hostContext: Context

    /**
     * Host read for its activity-result launcher; cleared on detach so the view no longer holds
     * the fragment.
     */
    private var hostFragment: Fragment? = null

    /**
     * Passed to the lazily created SongScanner and cleared on detach; setFragment replaces it with
     * the host's container, so it must be called before the scanner is first used for both to
     * share the same instance.
     */
    private var disposables = CompositeDisposable()

    lateinit var mSoundFade: ItemSettingView
    private var hideSongItem: ItemSettingView? = null

    /**
     * elapsedRealtime of the last accepted click, shared by the hide-song and scan rows, so two
     * taps within 300 ms open only one dialog or page.
     */
    private var lastClickTime: Long = 0

    private var batteryItem: ItemSettingView? = null

    lateinit var mKeepPlayingFocus: ItemSettingView
    lateinit var mShakePhone: ItemSettingView
    lateinit var mGapless: ItemSettingView
    /**
     * Single progress dialog reused by showMessage and closed by showLoading.
     */
    private var messageDialog: MaterialDialog? = null
    /**
     * Casts without checking, so any fragment other than SettingsFragment2 throws
     * ClassCastException.
     */
    fun setFragment(fragment: Fragment) {
        hostFragment = fragment
        disposables = (fragment as SettingsFragment2).adManager
    }

    override fun onCreate() {
        // Without a host activity nothing is inflated and hostContext stays unset.
        if (baseActivity == null) return

        hostContext = baseActivity!!

        val inflater = LayoutInflater.from(baseActivity)
        // Passing this as root attaches the layout's views directly under this view.
        val rootView = inflater.inflate(R.layout.layout_lib_settings_audio, this)
        initViews(rootView)
    }

    /**
     * Resolved on every access, so it is null after detach or when the host is not a
     * SettingsFragment2, and launches are then skipped.
     */
    private val launchBatteryIgnore: ActivityResultLauncher<Intent>?
        get() = if (hostFragment is SettingsFragment2) (hostFragment as SettingsFragment2).pickerLauncher else null

    private fun isBatteryOptimizationIgnored(): Boolean {
        // Below API 23 there is no battery optimization, so exemption is reported as granted and
        // the row stays hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        val packageName = hostContext.packageName
        val pm = hostContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        return pm.isIgnoringBatteryOptimizations(packageName)
    }

    private fun showBatteryOptimizationDialog(context: Context) {
        try {
            // The dialog is not cancelable, and only the positive button leads to the system
            // request; exceptions from building or showing it are swallowed.
            MaterialDialog.Builder(context)
                .title(R.string.battery_optimization)
                .content(R.string.battery_optimization_message)
                .cancelable(false)
                .positiveText(context.getString(R.string.enable))
                .negativeText(context.getString(R.string.cancel))
                .onPositive { _, _ -> requestIgnoreBatteryOptimization(context) }
                .build()
                .show()
        } catch (_: Exception) {
        }
    }

    private fun requestIgnoreBatteryOptimization(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // Re-checks because the exemption may have been granted since the row was shown.
            if (pm.isIgnoringBatteryOptimizations(context.packageName)) return
            val packageName = context.packageName
            val intent = Intent()
            intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            // The system request screen takes the target app as a package: URI.
            intent.data = Uri.parse("package:$packageName")
            try {
                launchBatteryIgnore?.launch(intent)
            } catch (_: Exception) {
            }
        }
    }

    private fun initViews(v: View) {
        hideSongItem = v.findViewById(R.id.viewHideSong)
        mSoundFade = v.findViewById(R.id.crp_stv_fade_at_the_end)!!
        mKeepPlayingFocus = v.findViewById(R.id.crp_stv_keep_playing)!!
        mShakePhone = v.findViewById(R.id.crp_stv_shake_phone)!!
        mGapless = v.findViewById(R.id.crp_stv_gapless_playback)!!
        batteryItem = v.findViewById(R.id.viewBatteryOptimization)

        // The scan row is required; the hide-song and battery rows are looked up as optional,
        // though hideSongItem is dereferenced with !! below.
        val scanMusicView = v.findViewById<ItemSettingView>(R.id.viewScanMusic)!!

        scanMusicView.setOnClickListener(OnClickListener { openScanMusicPage() })
        hideSongItem?.setOnClickListener(OnClickListener { openHideSongDialog() })
        batteryItem?.setOnClickListener(OnClickListener { onBatteryItemClick() })

        // The subtitle is filled only when hiding is on; otherwise it keeps its layout default.
        val shortSong = PreferenceHelper.isHideSongEnabled(hostContext)
        hideSongItem!!.setChecked(shortSong)
        if (shortSong) {
            updateHideSongSubtitle(PreferenceHelper.getDurationHideSong(hostContext))
        }

        mSoundFade.setChecked(PreferenceHelper.isFadeVolume(hostContext))
        mKeepPlayingFocus.setChecked(PreferenceHelper.isAudioFocusLevelOne(hostContext))
        mShakePhone.setChecked(PreferenceHelper.isShakeHandEnabled(hostContext))
        mGapless.setChecked(PreferenceHelper.isGaplessPlay(hostContext))

        // Visible only while the app is still subject to battery optimization;
        // updateBatteryItemVisibility repeats this check.
        batteryItem?.visibility =
            if (isBatteryOptimizationIgnored()) GONE else VISIBLE

        mSoundFade.setOnCheckChangeListener { _, isChecked ->
            PreferenceHelper.setFadeVolume(hostContext, isChecked)
            // Toggling fade in either direction restarts the position watcher.
            MusicPlayer.startPositionWatcher()
            AnalyticsLogger.logEventWithExtra(
                "settings_function",
                "st_audio_sound_fade_" + if (isChecked) "enable" else "disable"
            )
        }

        mKeepPlayingFocus.setOnCheckChangeListener { _, isChecked ->
            PreferenceHelper.setAudioFocusSimple(hostContext, isChecked)
            // Other components learn of the focus mode change through this event.
            EventBus.getDefault().post(EventMessage(EventType.AUDIO_FOCUS_LEVEL_CHANGED))
            AnalyticsLogger.logEventWithExtra(
                "settings_function",
                "st_audio_keep_playing_" + if (isChecked) "enable" else "disable"
            )
        }

        mShakePhone.setOnCheckChangeListener { _, isChecked ->
            PreferenceHelper.setShakeHandEnabled(hostContext, isChecked)
            AnalyticsLogger.logEventWithExtra(
                "settings_function",
                "st_audio_shake_" + if (isChecked) "enable" else "disable"
            )
            // Applies the new value to the player right after it is stored.
            MusicPlayer.setShakeEnabled(isChecked)
        }

        mGapless.setOnCheckChangeListener { _, isChecked ->
            PreferenceHelper.setGaplessPlay(hostContext, isChecked)
            AnalyticsLogger.logEventWithExtra(
                "settings_function",
                "st_audio_gapless_" + if (isChecked) "enable" else "disable"
            )
            // The broadcast is limited by setPackage to the named package and carries the new
            // value under GAPLESS_VALUE.
            val intent = Intent(".gapless_changed")
            intent.putExtra("GAPLESS_VALUE", isChecked)
            intent.setPackage("com.search.music.mp3.musicplayer")
            hostContext.sendBroadcast(intent)
        }

        // The switch inside the hide-song row gets its own listener, so toggling it saves the
        // preference directly while tapping the rest of the row opens the duration dialog.
        val switcher = hideSongItem!!.findViewById<SwitchCompat>(R.id.crp_switch_bar)!!
        switcher.isClickable = true
        switcher.setOnClickListener {
            // By the time the click fires the switch has already flipped, so isChecked is the new
            // state.
            val gotShortSong = switcher.isChecked
            PreferenceHelper.setHideSongEnabled(hostContext, gotShortSong)

            // -1 stands for off; the subtitle is then hidden because the stored flag is false.
            // With hiding on and 30000 ms stored, the subtitle reads 30 seconds.
            val durationFilter = if (gotShortSong) {
                PreferenceHelper.getDurationHideSong(hostContext)
            } else {
                -1L
            }
            AnalyticsLogger.logEventWithExtra(
                "settings_function",
                "st_audio_short_song_" + if (gotShortSong) "enable" else "disable"
            )
            updateHideSongSubtitle(durationFilter)
        }

        val audioFocusLevel: Int = PreferenceHelper.getAudioFocusLevels(hostContext)
        applyAudioFocusLevels(audioFocusLevel)
    }

    private fun applyAudioFocusLevels(audioFocusLevel: Int) {
    }

    /**
     * Visibility and checked state follow the stored preference, not durationFilter, which only
     * sets the text in whole seconds by integer division: 45500 ms shows 45.
     */
    private fun updateHideSongSubtitle(durationFilter: Long) {
        if (hideSongItem == null) return
        val subTitle = hideSongItem!!.getSubTitleView()
        if (subTitle == null) return
        if (PreferenceHelper.isHideSongEnabled(hostContext)) {
            subTitle.visibility = VISIBLE
            hideSongItem!!.setChecked(true)
            subTitle.text =
                resources.getString(R.string.duration) + " " + durationFilter / 1000 + " " + resources.getString(
                    R.string.seconds
                )
        } else {
            subTitle.visibility = GONE
            hideSongItem!!.setChecked(false)
        }
    }

    private fun openHideSongDialog() {
        AnalyticsLogger.logEventWithExtra("settings_function", "st_audio_hide_short_song")
        // Analytics is logged before the debounce check, so a rejected double tap is still
        // counted.
        if (SystemClock.elapsedRealtime() - lastClickTime < 300) return
        lastClickTime = SystemClock.elapsedRealtime()
        val dialog = ChooseTimeToHideSongDialog(baseActivity)
        // The listener receives the chosen duration in ms; the check is posted to the row's queue
        // to run after the current callback and is on only if hiding is enabled and the duration
        // is positive.
        dialog.setListener { durationFilter ->
            if (hideSongItem != null)
                hideSongItem!!.post {
                    if (hideSongItem != null)
                        hideSongItem!!.setChecked(
                            PreferenceHelper.isHideSongEnabled(hostContext) && durationFilter > 0
                        )
                }
            updateHideSongSubtitle(durationFilter)
        }
        dialog.buildDialog()
    }

    private fun openScanMusicPage() {
        AnalyticsLogger.logEventWithExtra("settings_function", "st_audio_scan_music")
        if (SystemClock.elapsedRealtime() - lastClickTime < 300) return
        lastClickTime = SystemClock.elapsedRealtime()

        baseActivity?.let {
            // The page is added over the activity's content area, android.R.id.content.
            FragmentUtils.add(it.supportFragmentManager, IgnoreSettingsFragment.newInstance(), android.R.id.content, false, true)
        }
    }

    private fun onBatteryItemClick() {
        showBatteryOptimizationDialog(hostContext)
    }

    /**
     * Created on first access with hostContext and the disposables instance current at that
     * moment; a later setFragment does not change what the scanner holds.
     */
    private val loadMusicTask: SongScanner by lazy { SongScanner(hostContext, disposables, this) }

    fun updateBatteryItemVisibility() {
        batteryItem?.visibility =
            if (isBatteryOptimizationIgnored()) GONE else VISIBLE
    }

    /**
     * Delivered songs trigger a full storage scan, after any progress dialog is closed.
     */
    override fun onSongsDelivered(changedData: MutableList<Song>?) {
        showLoading()
        loadMusicTask.scanAllStorage()
    }

    override fun onFileScanned(path: String?) {
        showMessage(hostContext.getString(R.string.prepare_for_update_database) + path)
    }

    /**
     * SONG_LIST_CHANGED is posted only when the result is marked checked.
     */
    override fun onScanResult(changeData: SongSelection) {
        showLoading()
        if (changeData.checked){
            EventBus.getDefault().post(EventMessage(EventType.SONG_LIST_CHANGED))
        }
    }

    /**
     * The end of the update closes the progress dialog and shows the up-to-date dialog.
     */
    override fun onSongListUpdated(songs: MutableList<Song>?) {
        showLoading()
        showScanConfirmDialog()
    }

    /**
     * Only closes the progress dialog if it exists and is showing; otherwise it does nothing.
     */
    fun showLoading() {
        if (messageDialog != null && messageDialog!!.isShowing) {
            messageDialog!!.dismiss()
        }
    }

    override fun onLoadingStarted() {
        // StateUpdateHelper is reset for this view before the progress message appears;
        // onLoadingFinished later passes the outcome to it.
        StateUpdateHelper.clear(this)
        showMessage(hostContext.getString(R.string.crp_str_update_all))
    }

    override fun onLoadingFinished(success: Boolean) {
        StateUpdateHelper.applyScanning(this, success)
    }

    private fun showScanConfirmDialog() {
        if (context != null) {
            showLoading()
            // The event below is posted as soon as the dialog is shown, not when the user
            // dismisses it.
            DialogUtils.createBaseBuilder(context)
                .title(R.string.library_is_up_to_date)
                .content(R.string.music_library_has_been_changed)
                .negativeText(hostContext.getString(R.string.ok))
                .onPositive { dialog: MaterialDialog, _ ->
                    dialog.dismiss()
                }
                .build().show()
            EventBus.getDefault().post(EventMessage(EventType.SONG_LIST_CHANGED))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The isRegistered checks matter because EventBus throws when the same subscriber
        // registers twice, and repeated attach or detach would otherwise fail.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        // Detach releases the fragment, disposes pending Rx work in the shared container, closes
        // the progress dialog and stops event delivery before the base class detaches.
        hostFragment = null
        disposables.clear()
        showLoading()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDetachedFromWindow()
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    /**
     * Receives events posted as bare EventType values on the main thread; on
     * HIDE_SHORT_SONG_CHANGED it reloads the switch and subtitle from preferences.
     */
    fun onMessageEvent(messageEvent: EventType) {
        if (messageEvent === EventType.HIDE_SHORT_SONG_CHANGED && baseActivity != null) {
            hideSongItem?.setChecked(
                PreferenceHelper.isHideSongEnabled(baseActivity)
            )
            updateHideSongSubtitle(
                PreferenceHelper.getDurationHideSong(baseActivity)
            )
        }
    }

    fun showMessage(message: String) {
        // If the progress dialog is open its text is replaced, so successive scanned paths update
        // one dialog instead of stacking new ones; otherwise a new one is built in the theme's
        // primary text color and failures are logged.
        if (messageDialog != null && messageDialog!!.isShowing) messageDialog!!.setContent(
            message
        ) else try {
            messageDialog = MaterialDialog
                .Builder(hostContext)
                .content(message)
                .canceledOnTouchOutside(false)
                .contentColor(
                    ContextCompat.getColor(
                        hostContext, MusicUtils.getThemeResId(hostContext, R.attr.theme_text_primary_color)
                    )
                )
                .show()

            // Caps the message at two lines so long file paths do not enlarge the dialog.
            messageDialog?.contentView?.maxLines = 2
        } catch (e: Exception) {
            DebugLog.loge(e)
        }
    }
}
