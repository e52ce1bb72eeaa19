/*
 * Runs the song-scan screen and lets the user set the duration and size filters that are applied
 * to scans. Each radio button click writes a setting through PreferenceHelper, and
 * restoreDurationSelection and restoreSizeSelection read those settings back to check the right
 * buttons. startScan builds a folder list and hands it to SongScanner; the scanner then calls back
 * into this fragment through ScanListener. The result appears only after two flags are both set:
 * delayPassed, set by a one-second timer, and scanFinished, set once the song list is merged. An
 * optional banner ad is loaded into llNativeAds and follows the fragment's pause, resume and
 * destroy calls.
 */
package app.settings

import ads.AdUnitIds
import ads.AdUtil
import ads.MusicUtils
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.Insets
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.database.DatabaseManager
import app.folders.FolderPickerFragment
import app.folders.FolderViewModel
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.search.music.BaseApplication
import com.search.music.R
import com.search.music.data.local.preference.PreferenceHelper
import com.search.music.data.models.Song
import com.search.music.helper.SongScanner
import com.search.music.helper.SongSelection
import com.search.music.ui.base.RootFrg
import com.search.music.ui.exclude.IgnoreListAct
import com.search.music.ui.main.MainAct
import com.search.music.ui.settings.ChooseSizeIgnoreSongDialog
import com.search.music.ui.settings.ChooseTimeToHideSongDialog
import com.utility.DebugLog
import com.blankj.utilcode.util.FragmentUtils
import utils.ListUtils
import utils.FileUtils
import java.util.Locale
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScanFrg : RootFrg(), View.OnClickListener, SongScanner.ScanListener {
    private lateinit var toolbar: Toolbar
    private lateinit var tvSelectFolder: TextView
    private lateinit var btnScan: Button
    private lateinit var layoutRadar: RelativeLayout
    private lateinit var ivRadarRotate: AppCompatImageView
    private lateinit var ivScanDone: AppCompatImageView
    private lateinit var layoutSelectFolder: LinearLayoutCompat
    private lateinit var tvScanning: TextView
    private lateinit var tvTotalItem: TextView
    private lateinit var llResult: ViewGroup
    private lateinit var llNativeAds: ViewGroup
    private lateinit var flResult: ViewGroup

    /**
     * Holds the hosting activity, assigned in onCreateView, and is passed to the banner ad
     * listener so it can check whether ads are enabled.
     */
    lateinit var scanContext: Context

    private lateinit var radioGroupDuration1: RadioGroup
    private lateinit var radioGroupDuration2: RadioGroup
    private lateinit var radioGroupSize1: RadioGroup
    private lateinit var radioGroupSize2: RadioGroup

    private lateinit var rbDurationTurnOff: RadioButton
    private lateinit var rbDuration1: RadioButton
    private lateinit var rbDuration2: RadioButton
    private lateinit var rbDuration3: RadioButton
    private lateinit var rbDuration4: RadioButton

    private lateinit var rbSizeTurnOff: RadioButton
    private lateinit var rbSize1: RadioButton
    private lateinit var rbSize2: RadioButton
    private lateinit var rbSize3: RadioButton
    private lateinit var rbSize4: RadioButton

    private lateinit var tvOtherDuration: TextView
    private lateinit var tvOtherSize: TextView
    private lateinit var tvBlacklist: TextView

    private lateinit var mRadarAnimation: RotateAnimation
    private lateinit var mViewModel: FolderViewModel

    /**
     * Holds the current banner ad, or null; onDestroyView destroys it and clears this field.
     */
    private var adView: AdView? = null
    /**
     * Both flags are read and written only on the main thread, so whichever of the timer and the
     * scan ends second calls showScanResult.
     */
    private var delayPassed = false
    private var scanFinished = false
    /**
     * Holds the last path reported by onFileScanned.
     */
    private var scanPath = ""
    /**
     * Holds the merged scan result; it stays null until onSongListUpdated finishes, and
     * showScanResult counts null as 0.
     */
    private var songs: List<Song>? = null

    /**
     * Preset minimum durations; the labels show them as value / 1000, so 3000 reads as 3.
     */
    private val duration1Ms = 3000L
    private val duration2Ms = 5000L
    private val duration3Ms = 10000L
    /**
     * The fourth duration is a var because it can hold a custom value picked in
     * ChooseTimeToHideSongDialog; resetDurationDefault sets it back to 15000.
     */
    private var duration4Ms = 15000L

    /**
     * Preset minimum sizes; the labels show them as value / 1024, so 30720 reads as 30.
     */
    private val size1Kb = 30720L
    private val size2Kb = 51200L
    private val size3Kb = 102400L
    /**
     * The fourth size is a var because it can hold a custom saved size; resetSizeDefault sets it
     * back to 153600.
     */
    private var size4Kb = 153600L

    /**
     * Created on first use, which must happen while the fragment is attached because
     * requireContext throws otherwise; this fragment is passed in as the listener.
     */
    private val scanHelper: SongScanner by lazy {
        SongScanner(requireContext(), adManager, this)
    }

    /**
     * Must run before any other method here touches a view field, since they are all lateinit and
     * throw if still unset.
     */
    private fun bindViews(view: View) {
        toolbar = view.findViewById(R.id.crp_toolbar)
        tvSelectFolder = view.findViewById(R.id.crp_tvSelectFolder)
        btnScan = view.findViewById(R.id.crp_btnScan)
        layoutRadar = view.findViewById(R.id.crp_layoutRadar)
        ivRadarRotate = view.findViewById(R.id.crp_ivRadarRotate)
        ivScanDone = view.findViewById(R.id.crp_ivScanDone)
        layoutSelectFolder = view.findViewById(R.id.crp_llSelectFolder)
        tvScanning = view.findViewById(R.id.crp_tvScanning)
        tvTotalItem = view.findViewById(R.id.crp_tvTotalItem)
        llResult = view.findViewById(R.id.crp_llResult)
        llNativeAds = view.findViewById(R.id.crp_native_ads_container)
        flResult = view.findViewById(R.id.crp_flResult)

        radioGroupDuration1 = view.findViewById(R.id.crp_radio_group_duration_1)
        radioGroupDuration2 = view.findViewById(R.id.crp_radio_group_duration_2)
        rbDurationTurnOff = view.findViewById(R.id.crp_rb_duration_turn_off)
        rbDuration1 = view.findViewById(R.id.crp_rb_duration_1)
        rbDuration2 = view.findViewById(R.id.crp_rb_duration_2)
        rbDuration3 = view.findViewById(R.id.crp_rb_duration_3)
        rbDuration4 = view.findViewById(R.id.crp_rb_duration_4)

        radioGroupSize1 = view.findViewById(R.id.crp_radio_group_size_1)
        radioGroupSize2 = view.findViewById(R.id.crp_radio_group_size_2)
        rbSizeTurnOff = view.findViewById(R.id.crp_rb_size_turn_off)
        rbSize1 = view.findViewById(R.id.crp_rb_size_1)
        rbSize2 = view.findViewById(R.id.crp_rb_size_2)
        rbSize3 = view.findViewById(R.id.crp_rb_size_3)
        rbSize4 = view.findViewById(R.id.crp_rb_size_4)

        tvOtherDuration = view.findViewById(R.id.crp_tvOtherDuration)
        tvOtherSize = view.findViewById(R.id.crp_tvOtherSize)
        tvBlacklist = view.findViewById(R.id.crp_tvBlacklist)
    }

    private fun setDurationEnabled(enabled: Boolean) {
        PreferenceHelper.setDurationFilterEnabled(context, enabled)
    }

    private fun setSizeEnabled(enabled: Boolean) {
        PreferenceHelper.setSizeFilterEnabled(context, enabled)
    }

    /**
     * Choosing any concrete value also turns the filter on, so a later restore will not treat it
     * as off.
     */
    private fun saveDurationOption(value: Long) {
        setDurationEnabled(true)
        PreferenceHelper.setMinDuration(context, value)
    }

    private fun saveSizeOption(value: Long) {
        setSizeEnabled(true)
        PreferenceHelper.setMinSize(context, value)
    }

    private fun clearDuration1Selection() {
        radioGroupDuration1.clearCheck()
    }

    private fun clearDuration2Selection() {
        radioGroupDuration2.clearCheck()
    }

    private fun clearSize1Selection() {
        radioGroupSize1.clearCheck()
    }

    private fun clearSize2Selection() {
        radioGroupSize2.clearCheck()
    }

    /**
     * The enabled flag is checked first, so a saved duration is ignored while the filter is off. A
     * saved value matching a preset checks that preset and resets the fourth button to 15000. Any
     * other value, for example 20000, becomes duration4Ms and labels the fourth button 20. A saved
     * 15000 also takes the else branch and gives the same label.
     */
    private fun restoreDurationSelection() {
        val savedDuration = PreferenceHelper.getMinDuration(requireContext())
        val durationEnabled = PreferenceHelper.isDurationFilterEnabled(context)
        val selectedButton = when {
            !durationEnabled -> rbDurationTurnOff.also { resetDurationDefault() }

            savedDuration == duration1Ms -> rbDuration1.also { resetDurationDefault() }
            savedDuration == duration2Ms -> rbDuration2.also { resetDurationDefault() }
            savedDuration == duration3Ms -> rbDuration3.also { resetDurationDefault() }
            else -> {
                duration4Ms = savedDuration
                rbDuration4.apply {
                    text = "${savedDuration / 1000} ${getString(R.string._s)}"
                }
            }
        }
        checkDurationButton(selectedButton)
    }

    /**
     * Works like restoreDurationSelection, but reads the saved size only when the filter is on.
     * For example, 204800 is not a preset, so it becomes size4Kb and the fourth button reads 200.
     */
    private fun restoreSizeSelection() {
        val sizeEnabled = PreferenceHelper.isSizeFilterEnabled(requireContext())
        val selectedButton = when {
            !sizeEnabled -> rbSizeTurnOff.also { resetSizeDefault() }
            else -> {
                val savedSize = PreferenceHelper.getMinSize(requireContext())
                when (savedSize) {
                    size1Kb -> rbSize1.also { resetSizeDefault() }
                    size2Kb -> rbSize2.also { resetSizeDefault() }
                    size3Kb -> rbSize3.also { resetSizeDefault() }
                    else -> {
                        size4Kb = savedSize
                        rbSize4.apply {
                            text = "${savedSize / 1024} ${getString(R.string._kb)}"
                        }
                    }
                }
            }
        }
        checkSizeButton(selectedButton)
    }

    /**
     * Sets every button so that only the one passed in is checked; null leaves all of them
     * unchecked. It then clears one of the two groups, using the same pairing as onClick: off, the
     * second and the fourth clear the second group, while the first and the third clear the first
     * group.
     */
    private fun checkDurationButton(checkedButton: RadioButton?) {
        rbDurationTurnOff.isChecked = rbDurationTurnOff == checkedButton
        rbDuration1.isChecked = rbDuration1 == checkedButton
        rbDuration2.isChecked = rbDuration2 == checkedButton
        rbDuration3.isChecked = rbDuration3 == checkedButton
        rbDuration4.isChecked = rbDuration4 == checkedButton

        if (checkedButton == rbDurationTurnOff || checkedButton == rbDuration2 || checkedButton == rbDuration4) {
            clearDuration2Selection()
        } else {
            clearDuration1Selection()
        }
    }

    private fun checkSizeButton(checkedButton: RadioButton?) {
        rbSizeTurnOff.isChecked = rbSizeTurnOff == checkedButton
        rbSize1.isChecked = rbSize1 == checkedButton
        rbSize2.isChecked = rbSize2 == checkedButton
        rbSize3.isChecked = rbSize3 == checkedButton
        rbSize4.isChecked = rbSize4 == checkedButton

        if (checkedButton == rbSizeTurnOff || checkedButton == rbSize2 || checkedButton == rbSize4) {
            clearSize2Selection()
        } else {
            clearSize1Selection()
        }
    }

    private fun setupViews() {
        // Spins the radar image a full turn around its own centre every 2000 ms, at constant
        // speed, repeating until showScanResult clears it.
        mRadarAnimation = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
        )
        mRadarAnimation.duration = 2000
        mRadarAnimation.repeatCount = Animation.INFINITE
        mRadarAnimation.interpolator = LinearInterpolator()

        // The ViewModel is scoped to this fragment, and its viewModelScope also runs the
        // minimum-delay timer in startScan.
        mViewModel = ViewModelProvider(this)[FolderViewModel::class.java]

        toolbar.setNavigationOnClickListener { rootAct.onBackPressed() }

        rootAct.updateTheme(view)

        tvSelectFolder.paintFlags = tvSelectFolder.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvOtherSize.paintFlags = tvSelectFolder.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvOtherDuration.paintFlags = tvSelectFolder.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        tvSelectFolder.setOnClickListener(this)
        btnScan.setOnClickListener(this)

        rbDurationTurnOff.setOnClickListener(this)
        rbDuration1.setOnClickListener(this)
        rbDuration2.setOnClickListener(this)
        rbDuration3.setOnClickListener(this)
        rbDuration4.setOnClickListener(this)
        tvOtherDuration.setOnClickListener(this)

        rbSizeTurnOff.setOnClickListener(this)
        rbSize1.setOnClickListener(this)
        rbSize2.setOnClickListener(this)
        rbSize3.setOnClickListener(this)
        rbSize4.setOnClickListener(this)
        tvOtherSize.setOnClickListener(this)
        tvBlacklist.setOnClickListener(this)

        // Looks up the link word in the template text ignoring case, using Locale.ROOT so the
        // result does not depend on the device language. If the word is not found, indexOf returns
        // -1, no spans are set and the view keeps the text from its layout.
        val linkName = getString(R.string.crp_ignoredlist)
        val templateText = getString(R.string.crp_str_ignore_song_blacklist)
        val spannableText = SpannableString(templateText)
        val startIndex = templateText.lowercase(Locale.ROOT).indexOf(linkName.lowercase(Locale.ROOT))
        val endIndex = startIndex + linkName.length

        // The end check guards against the link name reaching past the end of the template.
        if (startIndex >= 0 && endIndex <= spannableText.length) {
            spannableText.setSpan(
                ForegroundColorSpan(MusicUtils.getThemeColor(rootAct, R.attr.colorAccent)),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            spannableText.setSpan(
                UnderlineSpan(),
                startIndex,
                endIndex,
                0,
            )
            tvBlacklist.setText(spannableText)
        }

        // Runs last because both restore methods set the text and checked state of views that were
        // configured above.
        restoreDurationSelection()
        restoreSizeSelection()
    }

    private fun resetDurationDefault() {
        duration4Ms = 15000L
        rbDuration4.text = "${duration4Ms / 1000} ${getString(R.string._s)}"
    }

    private fun resetSizeDefault() {
        size4Kb = 153600L
        rbSize4.text = "${size4Kb / 1024} ${getString(R.string._kb)}"
    }

    private fun loadBannerAd(adUnitId: String, adContext: Context) {
        // The banner is built only when native ads are off, ads are loaded, the screen fits ads
        // and ads are enabled for this context; otherwise nothing happens.
        if (!AdUtil.nativeAdsEnabled && AdUtil.adsLoaded && MainAct.screenFitsAds && AdUtil.isAdEnabled(context)) {
            // Detaches any earlier banner from its parent before a new one is created, so no old
            // view stays in the container.
            adView?.let {
                if (it.parent != null) {
                    (it.parent as ViewGroup).removeView(adView)
                }
            }
            adView = AdUtil.createBanner(rootAct, adUnitId, object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                }

                // On failure the container is emptied and the banner hidden; any exception thrown
                // while doing so is ignored.
                override fun onAdFailedToLoad(p0: LoadAdError) {
                    try {
                        super.onAdFailedToLoad(p0)
                        llNativeAds.removeAllViews()
                        adView?.visibility = View.GONE
                    } catch (_: Exception) {
                    }
                }

                // The banner is shown only if ads are still enabled for adContext when loading
                // finishes.
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    adView?.visibility = View.VISIBLE
                    if (AdUtil.isAdEnabled(adContext)) {
                        AdUtil.showAd(adContext, llNativeAds, adView)
                    }
                }
            })
        }
    }

    /**
     * Puts the screen into its scanning state, resets the counter to "0" and disables the button
     * until showScanResult enables it again.
     */
    private fun startScan() {

        MusicUtils.setViewEnabledWithAlpha(btnScan, false)
        layoutRadar.visibility = View.VISIBLE
        ivScanDone.visibility = View.INVISIBLE
        layoutSelectFolder.visibility = View.GONE
        ivRadarRotate.startAnimation(mRadarAnimation)
        tvScanning.visibility = View.VISIBLE
        flResult.visibility = View.VISIBLE
        llResult.visibility = View.GONE
        tvTotalItem.text = "0"

        // The saved folder list is extended in place with internal storage and, if it exists and
        // its flag is set, the SD card path.
        val folderPaths = PreferenceHelper.getScanFolderPaths(requireContext())

        if (PreferenceHelper.isScanInternalStorage(requireContext())) {
            folderPaths.add(FileUtils.getInternalStoragePath())
        }

        val sdCardPath = FileUtils.getSdCardPath(requireContext())
        if (sdCardPath != null && PreferenceHelper.isScanSdCard(requireContext())) {
            folderPaths.add(sdCardPath)
        }

        scanHelper.setListener(this)
        // With no folders at all, the view model gathers folder paths and drives scanHelper
        // itself; otherwise the collected folders are scanned directly.
        if (folderPaths.isEmpty()) {
            mViewModel.loadFolderPaths(requireContext(), scanHelper)
        } else {
            scanHelper.scanFolders(folderPaths)
        }

        // The result is shown only once both the minimum radar time and the scan are over
        mViewModel.viewModelScope.launch(Dispatchers.Main + BaseApplication.sCoroutineExceptionHandler) {
            delay(1000)
            delayPassed = true
            if (scanFinished) {
                showScanResult()
            }
        }
    }

    /**
     * Switches to the result screen. The button now reads continue, and because scanFinished is
     * true its next click pops this fragment.
     */
    @SuppressLint("SetTextI18n")
    private fun showScanResult() {

        MusicUtils.setViewEnabledWithAlpha(btnScan, true)
        layoutSelectFolder.visibility = View.GONE
        btnScan.text = getString(R.string._continue)
        ivRadarRotate.clearAnimation()
        layoutRadar.visibility = View.INVISIBLE
        ivScanDone.visibility = View.VISIBLE
        llResult.visibility = View.VISIBLE
        tvScanning.visibility = View.GONE
        tvTotalItem.text = (songs?.size ?: 0).toString()
    }

    /**
     * Pads the player bar by the left, right and bottom insets and the app bar by the top inset,
     * so neither sits under the system bars.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        scanContext = requireActivity()
        val view = inflater.inflate(R.layout.crp_fragment_scan, container, false)
        bindViews(view)
        rootAct.applyWindowInsets(view) { windowInsets: Insets ->
            val bottom = view.findViewById<View>(R.id.llPlayer)
            bottom.setPadding(windowInsets.left, 0, windowInsets.right, windowInsets.bottom)
            val top = view.findViewById<View>(R.id.appbar)
            top.setPadding(0, windowInsets.top, 0, 0)
        }
        return view
    }

    /**
     * Cancels the scan and destroys the banner before the view goes away, so no callback reaches
     * views that are gone.
     */
    override fun onDestroyView() {
        scanHelper.cancel()
        adView?.let {
            it.destroy()
            adView = null
        }
        super.onDestroyView()
    }

    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        adView?.resume()
        super.onResume()
    }

    /**
     * setupViews runs first because the ad branch uses llNativeAds and the view state it sets up.
     * When ads do not fit or are disabled, the container is simply emptied.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        if (MainAct.screenFitsAds && AdUtil.isAdEnabled(context)) {

            val adUnitId: String =
                AdUnitIds.adaptive_banner_scan_screen
            loadBannerAd(adUnitId, scanContext)
        } else {
            llNativeAds.removeAllViews()
        }
    }

    override fun onReady() {
        super.onReady()
        AdUtil.isAdEnabled(context)
    }

    /**
     * Ignores null views and clicks rejected by MusicUtils.isClickAllowed. Otherwise it dispatches
     * on the clicked view's id: radio clicks clear the other group and then save the setting, and
     * the "other" links open dialogs whose listeners re-run the matching restore method.
     */
    override fun onClick(view: View?) {
        if (view == null || !MusicUtils.isClickAllowed()) {
            return
        }

        val id = view.id

        when (id) {
            tvSelectFolder.id -> {
                FragmentUtils.add(
                    parentFragmentManager,
                    FolderPickerFragment.newInstance(),
                    android.R.id.content,
                    addToBackStack = false,
                    useFadeAnimation = true,
                )
            }

            rbDurationTurnOff.id -> {
                clearDuration2Selection()
                setDurationEnabled(false)
            }

            rbDuration1.id -> {
                clearDuration1Selection()
                saveDurationOption(duration1Ms)
            }

            rbDuration2.id -> {
                clearDuration2Selection()
                saveDurationOption(duration2Ms)
            }

            rbDuration3.id -> {
                clearDuration1Selection()
                saveDurationOption(duration3Ms)
            }

            // Saves whatever duration4Ms holds now, which is either the 15000 default or the
            // custom value set by restoreDurationSelection.
            rbDuration4.id -> {
                clearDuration2Selection()
                saveDurationOption(duration4Ms)
            }

            tvOtherDuration.id -> {
                ChooseTimeToHideSongDialog(rootAct, fromSettings = true)
                    .apply {
                        setListener {
                            restoreDurationSelection()
                        }
                    }.buildDialog()
            }

            rbSizeTurnOff.id -> {
                clearSize2Selection()
                setSizeEnabled(false)
            }

            rbSize1.id -> {
                clearSize1Selection()
                saveSizeOption(size1Kb)
            }

            rbSize2.id -> {
                clearSize2Selection()
                saveSizeOption(size2Kb)
            }

            rbSize3.id -> {
                clearSize1Selection()
                saveSizeOption(size3Kb)
            }

            // Saves whatever size4Kb holds now, which is either the 153600 default or the custom
            // value set by restoreSizeSelection.
            rbSize4.id -> {
                clearSize2Selection()
                saveSizeOption(size4Kb)
            }

            tvOtherSize.id -> {
                ChooseSizeIgnoreSongDialog(rootAct).apply {
                    setListener {
                        restoreSizeSelection()
                    }
                }.buildDialog()
            }

            // The same button starts a scan and, once scanFinished is true, leaves the screen.
            btnScan.id -> {
                if (scanFinished) {
                    FragmentUtils.pop(requireActivity().supportFragmentManager)
                } else {
                    startScan()
                }
            }

            tvBlacklist.id -> {
                requireContext().startActivity(Intent(context, IgnoreListAct::class.java))
            }
        }
    }

    /**
     * Merging runs off the main thread. An empty list is kept as it is, and a non-empty one is
     * merged with the excluded-song list, read in the saved sort order. If merging throws,
     * ScanExceptionHandler only logs it and the main-thread block is never reached, so
     * scanFinished stays false. lifecycleScope cancels this work when the fragment is destroyed.
     */
    override fun onSongListUpdated(songs: List<Song>) {
        lifecycleScope.launch(Dispatchers.Default + ScanExceptionHandler()) {
            val mergedSongs = if (ListUtils.isEmpty(songs)) {
                songs
            } else {
                val ignoredSongs = DatabaseManager.getInstance().greenDAOHelper.getExcludeSongList(
                    PreferenceHelper.getSongSort(context),
                    true,
                    false,
                )
                MusicUtils.mergeSongLists(songs, ignoredSongs)
            }
            this@ScanFrg.songs = mergedSongs
            // The flags are set on the main thread so they cannot race with the timer started in
            // startScan.
            withContext(Dispatchers.Main) {
                scanFinished = true
                if (delayPassed) {
                    showScanResult()
                }
            }
        }
    }

    /**
     * These callbacks only call the listener's defaults; on this screen, only onSongListUpdated
     * and onFileScanned change state.
     */
    override fun onSongsDelivered(songs: List<Song>) {
        super.onSongsDelivered(songs)
    }

    /**
     * The path is always stored, but the label is updated only while the fragment is resumed.
     */
    override fun onFileScanned(path: String) {
        super.onFileScanned(path)
        scanPath = path

        if (isResumed) {
            tvScanning.text = getString(R.string.scanning_) + " " + scanPath
        }
    }

    override fun onScanResult(selection: SongSelection) {
        super.onScanResult(selection)
    }

    override fun onLoadingFinished(success: Boolean) {
        super.onLoadingFinished(success)
    }

    override fun onLoadingStarted() {
        super.onLoadingStarted()
    }

    /**
     * Logs any exception from the merge coroutine through DebugLog instead of passing it on.
     */
    private class ScanExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            DebugLog.loge(exception)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): ScanFrg = ScanFrg()
    }
}
