/*
 * Settings screen for the hide-song duration and the ignore-by-size scan threshold, which can also
 * run a full song scan and open the folder picker or the excluded-song list. Views are bound in
 * onCreateView and wired in initViews from onViewCreated. Radio selections are read from and
 * written to PreferenceHelper, and the custom duration and size are cached in fields. A scan
 * borrows the SongScanner's listener slot: the previous listener is kept in pendingListener and
 * handed back when the result arrives or the view is destroyed. A banner ad loads when the ad
 * checks pass and follows the fragment's pause, resume and destroy.
 */
package app.settings;

import com.blankj.utilcode.util.FragmentUtils;

import ads.AdUnitIds;
import ads.AdUtil;
import ads.MusicUtils;

import app.database.DatabaseManager;
import app.folders.FolderPickerFragment;
import app.folders.FolderViewModel;
import scan.SongScanner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.helper.SongScanner.ScanListener;
import com.search.music.helper.SongSelection;
import com.search.music.helper.StateUpdateHelper;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.exclude.IgnoreListAct;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.settings.ChooseSizeIgnoreSongDialog;
import com.search.music.ui.settings.ChooseTimeToHideSongDialog;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Acts as the click listener for every interactive view, and as the ScanListener the scanner calls
 * while a scan started here runs.
 */
public class IgnoreSettingsFragment extends RootFrg implements View.OnClickListener, ScanListener {

    /**
     * Custom hide time in milliseconds, used when the stored duration matches a preset; 15000
     * shows as "15" plus the sec string after dividing by 1000.
     */
    private static final long DEFAULT_HIDE_TIME = 15000;
    /**
     * Default custom ignore size; the button divides by 1024, so 150 * 1024 = 153600 shows as
     * "150" followed by the kb string.
     */
    private static final long DEFAULT_IGNORE_SIZE_KB = 150 * 1024;

    private FolderViewModel viewModel;
    private Toolbar toolbar;
    private TextView folderExcludedTextView;
    private TextView scanningPathTextView;
    private TextView excludedCountTextView;
    private TextView customHideTimeTextView;
    private TextView customIgnoreSizeTextView;
    private TextView excludedSongListTextView;
    private Button scanButton;
    private RelativeLayout progressLayout;
    private AppCompatImageView progressImage;
    private AppCompatImageView finishedImage;
    private LinearLayoutCompat scanningResultLayout;
    private ViewGroup songHiddenGroup;
    private ViewGroup bannerAdContainer;
    private ViewGroup songHiddenLayout;
    private RadioGroup hideTimeGroup;
    private RadioGroup hideTimeGroup2;
    private RadioGroup ignoreSizeGroup;
    private RadioGroup ignoreSizeGroup2;
    private RadioButton hideTimeOffButton;
    private RadioButton hideTime3sButton;
    private RadioButton hideTime5sButton;
    private RadioButton hideTime10sButton;
    private RadioButton hideTimeCustomButton;
    private RadioButton ignoreSizeOffButton;
    private RadioButton ignoreSize30kbButton;
    private RadioButton ignoreSize50kbButton;
    private RadioButton ignoreSize100kbButton;
    private RadioButton ignoreSizeCustomButton;
    private RotateAnimation rotateAnimation;
    private boolean busy = false;
    /**
     * Set once onScanResult arrives; after that the scan button, relabelled by showScanFinished,
     * pops this screen instead of scanning again.
     */
    private boolean scanFinished = false;
    /**
     * Last path reported by onFileScanned, stored even while the fragment is not resumed.
     */
    private String scanningPath = "";
    private List songs = new ArrayList();
    /**
     * Value saved when the custom hide-time button is clicked; updateHideTimeSelection overwrites
     * it with any stored duration that is not a preset.
     */
    private long customHideTime = DEFAULT_HIDE_TIME;
    private long customIgnoreSize = DEFAULT_IGNORE_SIZE_KB;
    private boolean initialized = false;
    /**
     * Created on the first scan click with getInstance, then reused for later clicks.
     */
    private SongScanner songsLoader;
    /**
     * Listener the scanner had before this fragment took over; restored in onScanResult and
     * onDestroyView unless it is null or this fragment.
     */
    ScanListener pendingListener;

    private View contentView;
    private View bottomInsetView;
    private Context context;
    private AdView adView;

    private void clearHideTimeGroup() {
        hideTimeGroup.clearCheck();
    }

    private void resetCustomHideTime() {
        customHideTime = DEFAULT_HIDE_TIME;
        // Integer division drops any fraction, so 2500 ms would show as 2.
        hideTimeCustomButton.setText((customHideTime / 1000) + " " + getString(R.string.sec));
    }

    /**
     * Dereferences fields set by bindViews and needs getView() to be non-null, so it is called
     * from onViewCreated.
     */
    private void initViews() {
        // One full turn about the view's centre every 2 seconds, repeating until showScanFinished
        // clears the animation.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        viewModel = new ViewModelProvider(this).get(FolderViewModel.class);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        getRootAct().updateTheme(getView());
        getRootAct().applyWindowInsets(getView(), this::applyInsets);
        // The next two views copy this view's flags after the underline is added, so this line
        // must come first for them to be underlined too.
        folderExcludedTextView.setPaintFlags(folderExcludedTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        customIgnoreSizeTextView.setPaintFlags(folderExcludedTextView.getPaintFlags());
        customHideTimeTextView.setPaintFlags(folderExcludedTextView.getPaintFlags());
        folderExcludedTextView.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        hideTimeOffButton.setOnClickListener(this);
        hideTime3sButton.setOnClickListener(this);
        hideTime5sButton.setOnClickListener(this);
        hideTime10sButton.setOnClickListener(this);
        hideTimeCustomButton.setOnClickListener(this);
        customHideTimeTextView.setOnClickListener(this);
        ignoreSizeOffButton.setOnClickListener(this);
        ignoreSize30kbButton.setOnClickListener(this);
        ignoreSize50kbButton.setOnClickListener(this);
        ignoreSize100kbButton.setOnClickListener(this);
        ignoreSizeCustomButton.setOnClickListener(this);
        customIgnoreSizeTextView.setOnClickListener(this);
        excludedSongListTextView.setOnClickListener(this);
        // Colours and underlines the first case-insensitive match of the view string inside the
        // non-ignored-songs text; for example, a 4-character match at index 10 spans 10 to 14.
        String sequence = getString(R.string.view);
        String text = getString(R.string.non_ignored_songs);

        SpannableString span = new SpannableString(text);
        int start = text.toLowerCase().indexOf(sequence.toLowerCase());
        int end = start + sequence.length();

        // indexOf returns -1 when there is no match, and then the text view keeps whatever text it
        // already had.
        if (start >= 0 && end <= span.length()) {
            // Apply accent color
            span.setSpan(new ForegroundColorSpan(MusicUtils.getThemeColor(getRootAct(), R.attr.textColorAccent)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Apply underline
            span.setSpan(new UnderlineSpan(), start, end, 0);
            excludedSongListTextView.setText(span);
        }
        // Both radio sets are redrawn from the stored preferences each time the view is created.
        updateHideTimeSelection();
        updateIgnoreSizeSelection();
    }

    /**
     * Every check below must pass before a banner is built; each early return leaves the container
     * untouched.
     */
    private void loadAd(String adID, Context activity) {

        if (!AdUtil.adsLoaded) {
            return;
        }

        if (AdUtil.nativeAdsEnabled) {
            return;
        }

        if (!MainAct.screenFitsAds) {
            return;
        }

        if (!AdUtil.isAdEnabled(activity)) {
            return;
        }

        // Detaches any earlier banner from its parent so it is not still attached when a new one
        // replaces it.
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        adView = AdUtil.createBanner(getRootAct(), adID, new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);

                // A failed load empties the container and hides the banner.
                if (bannerAdContainer != null) {
                    bannerAdContainer.removeAllViews();
                }
                if (adView != null)
                    adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (adView != null)
                    adView.setVisibility(View.VISIBLE);

                // Checked again when the ad arrives, and the banner is placed in the container
                // only if ads are still enabled.
                if (AdUtil.isAdEnabled(activity)) {
                    AdUtil.showAd(activity, bannerAdContainer, adView);
                }
            }
        });
    }

    private void onNavigationClick(View v) {
        getRootAct().onBackPressed();
    }

    private void applyInsets(Insets insets) {
        // The side and bottom insets go to the content, and the top inset becomes top padding on
        // bottomInsetView when the layout has one.
        contentView.setPadding(insets.left, 0, insets.right, insets.bottom);
        if (bottomInsetView != null) {
            bottomInsetView.setPadding(0, insets.top, 0, 0);
        }
    }

    /**
     * Redraws the hide-time buttons from the stored preferences rather than from the value passed
     * in.
     */
    private void onHideTimeChosen(long duration) {
        updateHideTimeSelection();
    }

    private void onIgnoreSizeChosen(long sizeKB) {
        updateIgnoreSizeSelection();
    }

    /**
     * Runs on an io thread through the Single built in onClick and returns the scanner's integer
     * result.
     */
    private Integer loadSongs() {
        return songsLoader.startScanWithoutCheck();
    }

    /**
     * The result is not used here; scan progress and the outcome reach the fragment through the
     * ScanListener callbacks.
     */
    private static void onSongsLoaded(Integer result) {

    }

    public static IgnoreSettingsFragment newInstance() {
        return new IgnoreSettingsFragment();
    }

    /**
     * Maps the stored duration to a button. 3000, 5000 and 10000 ms select their presets and reset
     * the custom value. Any other value while enabled goes to the custom button, so 20000 shows
     * "20" plus the sec string. A disabled setting checks the off button.
     */
    private void updateHideTimeSelection() {
        long time = PreferenceHelper.getDurationHideSong(requireContext());
        RadioButton selected;

        if (PreferenceHelper.isHideSongEnabled(getContext())) {
            if (time == 3_000L) {
                selected = hideTime3sButton;
                resetCustomHideTime();
            } else if (time == 5_000L) {
                selected = hideTime5sButton;
                resetCustomHideTime();
            } else if (time == 10_000L) {
                selected = hideTime10sButton;
                resetCustomHideTime();
            } else {
                selected = hideTimeCustomButton;
                customHideTime = time;
                hideTimeCustomButton.setText((time / 1000) + " " + getString(R.string.sec));
            }
        } else {
            selected = hideTimeOffButton;
            resetCustomHideTime();
        }

        checkHideTimeButton(selected);
    }

    private void resetCustomIgnoreSize() {
        customIgnoreSize = DEFAULT_IGNORE_SIZE_KB;
        ignoreSizeCustomButton.setText((customIgnoreSize / 1024) + " " + getString(R.string.kb));
    }

    /**
     * Re-enables the scan button as a view-songs button and stops the spinner. It shows the count
     * from GreenDAOHelper, or 0 when no helper is available.
     */
    private void showScanFinished() {
        MusicUtils.setViewEnabledWithAlpha(scanButton, true);
        scanningResultLayout.setVisibility(View.GONE);
        scanButton.setText(getString(R.string.view_songs));
        progressImage.clearAnimation();
        progressLayout.setVisibility(View.INVISIBLE);
        finishedImage.setVisibility(View.VISIBLE);
        songHiddenGroup.setVisibility(View.VISIBLE);
        scanningPathTextView.setVisibility(View.GONE);
        GreenDAOHelper greenDao = DatabaseManager.getInstance().getGreenDAOHelper();
        long size = greenDao != null ? greenDao.getNumberSongShowed() : 0;
        excludedCountTextView.setText(String.valueOf(size));
    }

    /**
     * Disables the scan button and starts the spinner; the count reads 0 until showScanFinished
     * fills it.
     */
    private void showScanning() {
        MusicUtils.setViewEnabledWithAlpha(scanButton, false);
        progressLayout.setVisibility(View.VISIBLE);
        finishedImage.setVisibility(View.INVISIBLE);
        scanningResultLayout.setVisibility(View.GONE);
        progressImage.startAnimation(rotateAnimation);
        scanningPathTextView.setVisibility(View.VISIBLE);
        songHiddenLayout.setVisibility(View.VISIBLE);
        songHiddenGroup.setVisibility(View.GONE);
        excludedCountTextView.setText("0");
    }

    private void setHideTimeEnabled(boolean exclude) {
        PreferenceHelper.setHideSongEnabled(getContext(), exclude);
    }

    private void setIgnoreSizeEnabled(boolean ignore) {
        PreferenceHelper.setIgnoreSongBySizeOnScan(getContext(), ignore);
    }

    /**
     * Must run before initViews. Only bottomInsetView is null-checked later, so the layout must
     * contain every other id used here.
     */
    private void bindViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        folderExcludedTextView = view.findViewById(R.id.tv_folder_excluded);
        scanButton = view.findViewById(R.id.btn_scan_all_songs);
        progressLayout = view.findViewById(R.id.layout_progressbar);
        progressImage = view.findViewById(R.id.iv_progressbar);
        finishedImage = view.findViewById(R.id.iv_finished);
        scanningResultLayout = view.findViewById(R.id.layout_scanning_result);
        scanningPathTextView = view.findViewById(R.id.tv_scanning_path);
        excludedCountTextView = view.findViewById(R.id.tv_num_excluded_song);
        songHiddenGroup = view.findViewById(R.id.tv_song_hidden);
        bannerAdContainer = view.findViewById(R.id.bannerAdSongExcludedSetting);
        songHiddenLayout = view.findViewById(R.id.layout_song_hidden);
        hideTimeGroup = view.findViewById(R.id.rgHideInterval);
        hideTimeGroup2 = view.findViewById(R.id.rgHideInterval2);
        hideTimeOffButton = view.findViewById(R.id.rbHideInterval00);
        hideTime3sButton = view.findViewById(R.id.rbHideInterval00Hide);
        hideTime5sButton = view.findViewById(R.id.rbHideInterval5sec);
        hideTime10sButton = view.findViewById(R.id.rbHideInterval00Hide2);
        hideTimeCustomButton = view.findViewById(R.id.rbHideInterval1minute);
        ignoreSizeGroup = view.findViewById(R.id.rgIgnoreSize);
        ignoreSizeGroup2 = view.findViewById(R.id.rgIgnoreSize2);
        ignoreSizeOffButton = view.findViewById(R.id.rbNumberSongNotIncluded);
        ignoreSize30kbButton = view.findViewById(R.id.rbNumberSongIgnoreLessThan50);
        ignoreSize50kbButton = view.findViewById(R.id.rbNumberSongIgnoreLessThan100);
        ignoreSize100kbButton = view.findViewById(R.id.rbNumberSongIgnoreLessThan150);
        ignoreSizeCustomButton = view.findViewById(R.id.rbNumberSongIgnoreLessThan200);
        customHideTimeTextView = view.findViewById(R.id.tv_load_save_defaut_hide_interval);
        customIgnoreSizeTextView = view.findViewById(R.id.tv_load_save_defaut_ignore_size);
        excludedSongListTextView = view.findViewById(R.id.excluded_song_list);
        contentView = view.findViewById(R.id.content);
        bottomInsetView = view.findViewById(R.id.bottomInsetView);
    }

    @Override
    public void onSongsDelivered(List list) {
        StateUpdateHelper.applySongs(this, list);
    }

    /**
     * Any preset or custom choice also turns hiding on, so the enabled flag and the duration are
     * stored together.
     */
    private void saveHideTime(long hideTime) {
        setHideTimeEnabled(true);
        PreferenceHelper.setDurationHideSong(getContext(), hideTime);
    }

    @Override
    public void onFileScanned(String path) {
        // The label changes only while the fragment is resumed; the path field is always updated.
        scanningPath = path;
        if (isResumed())
            scanningPathTextView.setText(getString(R.string.start_scanning_path_title) + " " + scanningPath);
    }

    @Override
    public void onReady() {
        super.onReady();
        AdUtil.isAdEnabled(getContext());
    }

    // The hide-time buttons are split over two radio groups; clear the group the checked button is not in
    private void checkHideTimeButton(RadioButton checked) {
        hideTimeOffButton.setChecked(hideTimeOffButton == checked);
        hideTime3sButton.setChecked(hideTime3sButton == checked);
        hideTime5sButton.setChecked(hideTime5sButton == checked);
        hideTime10sButton.setChecked(hideTime10sButton == checked);
        hideTimeCustomButton.setChecked(hideTimeCustomButton == checked);
        // Off, 5 s and custom are in the first group and 3 s and 10 s in the second. For example,
        // checking the 3 s button clears the first group.
        if (checked == hideTimeOffButton || checked == hideTime5sButton || checked == hideTimeCustomButton) {
            clearHideTimeGroup2();
        } else {
            clearHideTimeGroup();
        }
    }

    private void clearHideTimeGroup2() {
        hideTimeGroup2.clearCheck();
    }

    @Override
    public void onScanResult(SongSelection result) {

        // The listener slot goes back to whoever held it before the scan, unless that was nothing
        // or this fragment.
        scanFinished = true;
        if (songsLoader != null && pendingListener != null && pendingListener != this) {
            songsLoader.setListener(pendingListener);
        }
        showScanFinished();
    }

    @Override
    public void onSongListUpdated(List list) {
    }

    @Override
    public void onLoadingFinished(boolean successful) {
        StateUpdateHelper.applyScanning(this, successful);
    }

    @Override
    public void onLoadingStarted() {
        StateUpdateHelper.clear(this);
    }

    /**
     * Dispatches by view id, so every clickable view here needs a distinct id; the first matching
     * branch wins.
     */
    @Override
    public void onClick(View textview) {
        if (textview == null)
            return;

        // Returns early whenever MusicUtils.isClickAllowed reports false.
        if (!MusicUtils.isClickAllowed())
            return;

        int textView = textview.getId();
        if (textView == folderExcludedTextView.getId()) {
            // Adds the folder picker into android.R.id.content on the parent fragment manager, on
            // the back stack and without hiding this screen.
            FragmentUtils.add(
                    getParentFragmentManager(),
                    FolderPickerFragment.newInstance(),
                    android.R.id.content,
                    false,
                    true);
        } else if (textView == hideTimeOffButton.getId()) {
            // Each hide-time branch clears the other radio group, because the buttons span two
            // groups. Off stores only the disabled flag and leaves the saved duration as it was.
            clearHideTimeGroup2();
            setHideTimeEnabled(false);
        } else if (textView == hideTime3sButton.getId()) {
            clearHideTimeGroup();
            saveHideTime(3_000);
        } else if (textView == hideTime5sButton.getId()) {
            clearHideTimeGroup2();
            saveHideTime(5_000);
        } else if (textView == hideTime10sButton.getId()) {
            clearHideTimeGroup();
            saveHideTime(10_000);
        } else if (textView == hideTimeCustomButton.getId()) {
            clearHideTimeGroup2();
            // Saves whatever customHideTime holds: 15000 by default, or the last non-preset
            // duration read from preferences.
            saveHideTime(customHideTime);
        } else if (textView == customHideTimeTextView.getId()) {
            // When the dialog calls back, onHideTimeChosen redraws the buttons from preferences.
            ChooseTimeToHideSongDialog dialog = new ChooseTimeToHideSongDialog(getRootAct(), true);
            dialog.setListener(this::onHideTimeChosen);
            dialog.buildDialog();
        } else if (textView == ignoreSizeOffButton.getId()) {
            clearIgnoreSizeGroup2();
            setIgnoreSizeEnabled(false);
        } else if (textView == ignoreSize30kbButton.getId()) {
            clearIgnoreSizeGroup();
            // Sizes are saved as multiples of 1024, for example 30 * 1024 = 30720.
            saveIgnoreSize(30 * 1024);
        } else if (textView == ignoreSize50kbButton.getId()) {
            clearIgnoreSizeGroup2();
            saveIgnoreSize(50 * 1024);
        } else if (textView == ignoreSize100kbButton.getId()) {
            clearIgnoreSizeGroup();
            saveIgnoreSize(100 * 1024);
        } else if (textView == ignoreSizeCustomButton.getId()) {
            clearIgnoreSizeGroup2();
            saveIgnoreSize(customIgnoreSize);
        } else if (textView == customIgnoreSizeTextView.getId()) {
            ChooseSizeIgnoreSongDialog dialog = new ChooseSizeIgnoreSongDialog(getRootAct());
            dialog.setListener(this::onIgnoreSizeChosen);
            dialog.buildDialog();
        } else if (textView == scanButton.getId()) {
            // After a finished scan, this button leaves the screen by popping the activity's
            // fragment stack.
            if (scanFinished) {
                FragmentUtils.pop(requireActivity().getSupportFragmentManager());
            } else {
                if (songsLoader == null) {
                    songsLoader = SongScanner.getInstance(this, adManager);
                }
                // A scan already in progress only produces a toast, and no second scan is started.
                if (songsLoader.isScanning()) {
                    MusicUtils.showShortToast(getRootAct(), getString(R.string.song_loader_is_running));
                } else {
                    // The current listener is remembered before the slot is taken, so onScanResult
                    // and onDestroyView can give it back.
                    pendingListener = songsLoader.getListener();
                    songsLoader.setListener(this);
                    showScanning();
                    // startScanWithoutCheck runs on an io thread and its result is observed on the
                    // main thread; errors are only logged.
                    adManager.add(Single.fromCallable(this::loadSongs)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(IgnoreSettingsFragment::onSongsLoaded,
                                    throwable -> DebugLog.loge((Object) throwable)));
                }
            }
        } else if (textView == excludedSongListTextView.getId()) {
            Intent intent = new Intent(getContext(), IgnoreListAct.class);
            requireContext().startActivity(intent);
        }
    }

    private void clearIgnoreSizeGroup2() {
        ignoreSizeGroup2.clearCheck();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is kept as context so onViewCreated can pass it to loadAd.
        context = requireActivity();
        View rootView = inflater.inflate(R.layout.fragment_settings_ignore, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void clearIgnoreSizeGroup() {
        ignoreSizeGroup.clearCheck();
    }

    @Override
    public void onDestroyView() {
        // The banner is destroyed with the view and the field is cleared, so loadAd and the
        // lifecycle methods treat it as absent.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        // Hands the scanner back to the previous listener. If there was none and this fragment
        // still holds the slot, it is cleared so the scanner no longer calls back into a fragment
        // whose views are gone.
        if (songsLoader != null && pendingListener != null && pendingListener != this) {
            if (songsLoader.getListener() != pendingListener) {
                songsLoader.setListener(pendingListener);
            }
        } else if (songsLoader != null && songsLoader.getListener() == this) {
            songsLoader.setListener(null);
        }
        super.onDestroyView();
    }

    private void saveIgnoreSize(long ignoreSize) {
        setIgnoreSizeEnabled(true);
        PreferenceHelper.setSizeIgnoreSongOnScan(getContext(), ignoreSize);
    }

    @Override
    public void onPause() {
        // The banner follows the fragment: it is paused before super.onPause here, and resumed
        // before super.onResume below.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews needs getView(), which returns the new view from this point on.
        initViews();

        // loadAd repeats these checks and adds more. When a check fails here, any leftover views
        // are cleared from the container.
        if (MainAct.screenFitsAds && AdUtil.isAdEnabled(getContext())) {
            loadAd(AdUnitIds.adUnitId9, context);
        } else {
            if (bannerAdContainer != null) {
                bannerAdContainer.removeAllViews();
            }
        }

    }

    /**
     * Same mapping as the hide time. 30, 50 and 100 times 1024 select presets, and any other size
     * while enabled goes to the custom button, so 200 * 1024 shows "200" with the kb string.
     */
    private void updateIgnoreSizeSelection() {

        RadioButton selected;

        if (PreferenceHelper.isIgnoreSongBySizeOnScan(requireContext())) {

            long size = PreferenceHelper.getSizeIgnoreSongOnScan(requireContext());
            if (size == 30 * 1024) {
                selected = ignoreSize30kbButton;
                resetCustomIgnoreSize();
            } else if (size == 50 * 1024) {
                selected = ignoreSize50kbButton;
                resetCustomIgnoreSize();
            } else if (size == 100 * 1024) {
                selected = ignoreSize100kbButton;
                resetCustomIgnoreSize();
            } else {
                selected = ignoreSizeCustomButton;
                customIgnoreSize = size;
                ignoreSizeCustomButton.setText((customIgnoreSize / 1024) + " " + getString(R.string.kb));
            }
        } else {
            selected = ignoreSizeOffButton;
            resetCustomIgnoreSize();
        }

        checkIgnoreSizeButton(selected);
    }

    // The ignore-size buttons are split over two radio groups; clear the group the checked button is not in
    private void checkIgnoreSizeButton(RadioButton checked) {
        ignoreSizeOffButton.setChecked(ignoreSizeOffButton == checked);
        ignoreSize30kbButton.setChecked(ignoreSize30kbButton == checked);
        ignoreSize50kbButton.setChecked(ignoreSize50kbButton == checked);
        ignoreSize100kbButton.setChecked(ignoreSize100kbButton == checked);
        ignoreSizeCustomButton.setChecked(ignoreSizeCustomButton == checked);
        // Off, 50 and custom are in the first group and 30 and 100 in the second, matching the
        // groups each click branch in onClick clears.
        if (checked == ignoreSizeOffButton || checked == ignoreSize50kbButton || checked == ignoreSizeCustomButton) {
            clearIgnoreSizeGroup2();
        } else {
            clearIgnoreSizeGroup();
        }
    }

}
