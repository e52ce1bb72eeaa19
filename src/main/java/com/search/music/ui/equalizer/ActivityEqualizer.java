/*
 * Runs the equalizer screen: an on/off switch, preset tabs, one gain slider per band, bass and
 * virtualizer dials, a reverb picker sheet and a top banner ad. Turning the switch on or off saves
 * the flag and asks the current PlaybackState to change asynchronously. The result comes back to
 * applyEqualizerState, which rebuilds the preset list, band rows, tabs, dial states and reverb row
 * in that order. The presets list and the tabs share positions, and selectedTab indexes both. The
 * updatingPreset flag stops tab selection from applying a preset, and delays slider writes, while
 * a slider touch resets the bands. initViews attaches the switch listener last, so its own
 * setChecked calls do not reach onSwitchChanged.
 */
package com.search.music.ui.equalizer;

import ads.AdUnitIds;
import ads.AdUtil;

import audio.EqualizerPreset;
import audio.PlaybackState;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;
import com.search.music.R;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.base.RootAct;
import com.search.music.ui.main.MainAct;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import bottommenu.BottomMenuOptions;
import app.dialog2.DialogUtils;
import menuitems.ButtonOption;
import menuitems.MenuOption;
import menuitems.MenuSection;
import app.browser.base.PlayerActivity;
import app.dialog.DialogActionListener;

/**
 * Equalizer screen. Preset tabs, band sliders, bass, virtualizer and reverb all act on whatever
 * MusicPlayer.getCurrentPlaybackState() returns at the moment of use. When that is null, each action is
 * silently skipped rather than cached.
 */
public class ActivityEqualizer extends PlayerActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.equalizer_switch)
    SwitchCompat equalizerSwitch;
    @BindView(R.id.tv_reverb_name)
    TextView tvReverbName;
    @BindView(R.id.bass_controller)
    AnalogController bassController;
    @BindView(R.id.virtualizer_controller)
    AnalogController virtualizerController;
    @BindView(R.id.lb_bass)
    TextView lbBass;
    @BindView(R.id.lb_virt)
    TextView lbVirt;
    @BindView(R.id.lb_unsupport_bass)
    TextView lbUnsupportBass;
    @BindView(R.id.lb_unsupport_virt)
    TextView lbUnsupportVirt;
    @BindView(R.id.tv_db_max)
    TextView tvDbMax;
    @BindView(R.id.tv_db_middle)
    TextView tvDbMiddle;
    @BindView(R.id.tv_db_min)
    TextView tvDbMin;
    @BindView(R.id.ll_equalizer_sliders)
    LinearLayout llBandContainer;
    @BindView(R.id.fr_this_area)
    ViewGroup flEffectArea;
    @BindView(R.id.ll_bass_panel)
    ViewGroup llBassContainer;
    @BindView(R.id.ll_virt_panel)
    ViewGroup llVirtualContainer;
    @BindView(R.id.fr_disable_equalizer)
    FrameLayout fr_disable_equalizer;
    @BindView(R.id.txt_please_enable_equalizer)
    TextView txt_please_enable_equalizer;
    @BindView(R.id.fr_ad_top_container)
    ViewGroup frAdTopContainer;
    /**
     * Looked up with findViewById in onCreate instead of being bound; populateTabs and
     * selectCurrentTab return early while it is null.
     */
    TabLayout presetTabs;

    /**
     * Holds one row per band, in band order; applyBandLevels writes level i into element i, so
     * buildBandSliders must run before any levels are applied.
     */
    private ArrayList<EqualizerBand> bandSliders = new ArrayList<>();
    /**
     * Filled in getPresets order, so a tab position is also an index into this list.
     */
    private ArrayList<EqualizerPreset> presets = new ArrayList<>();
    /**
     * Set by populateTabs to the position of the current preset, then updated by onTabSelected and
     * by a slider touch-up that resets the bands.
     */
    private int selectedTab;
    /**
     * Set just before the code itself unchecks the switch, so the listener call that follows is
     * swallowed once.
     */
    private boolean skipNextSwitch = false;
    private boolean hasEffectPanel;
    /**
     * Static, so the throttle in start applies across all launches in the process.
     */
    private static long lastLaunchTime = 0L;

    /**
     * Drops a launch that comes within 1000 ms of the previous accepted one, timed on
     * elapsedRealtime. For example, with calls at 5000 and 5600 ms the second is dropped, while a
     * call at 6100 ms goes through.
     */
    public static void start(Context context) {
        if (SystemClock.elapsedRealtime() - lastLaunchTime < 1000L) return;

        lastLaunchTime = SystemClock.elapsedRealtime();
        Intent intent = new Intent(context, ActivityEqualizer.class);

        // An Activity starts the screen directly; any other context gets an extra flag on the
        // intent first.
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
            return;
        }

        intent.addFlags(268435456);
        context.startActivity(intent);
    }

    private void onReverbClicked(View view) {
        showReverbPicker();
    }

    /**
     * Reads the current reverb preset so the sheet opens with it checked; the choice is applied
     * through setReverbPreset, which reads the playback state again.
     */
    private void showReverbPicker() {
        PlaybackState player = MusicPlayer.getCurrentPlaybackState();
        if (player == null) {
            onNoService();
            return;
        }
        showReverbDialog(this, player.getReverbPreset(), presetId -> setReverbPreset(presetId));
    }

    /**
     * No-op result handler for the second enable request in applyEqualizerState.
     */
    private static void ignoreResult(Boolean result) {
    }

    private void onNavigateBack(View view) {
        onBackPressed();
    }

    private void onSwitchChanged(CompoundButton button, boolean isChecked) {
        // Blocks repeat toggles while a request is pending; the switch becomes clickable again
        // either below or when applyEqualizerState receives the async result.
        equalizerSwitch.setClickable(false);

        if (skipNextSwitch) {
            skipNextSwitch = false;
            return;
        }

        if (isChecked) {
            // Saves the flag and attaches to the session before a state is looked up; when there
            // is no current state, the next playback state is used.
            PlaybackState.saveEnabled(getActivityContext(), true);
            PlaybackState.attachToService(this, MusicPlayer.getAudioSessionId());
            PlaybackState state = MusicPlayer.getCurrentPlaybackState();

            if (state == null) {
                state = MusicPlayer.getNextPlaybackState();
            }

            if (state == null) {
                showDialogFromResources(
                        R.string.player_not_init_title,
                        R.string.player_not_init_message);

                // The flag must be set before setChecked(false), because that call runs this
                // listener again at once; the nested call clears the flag and returns.
                skipNextSwitch = true;
                equalizerSwitch.setChecked(false);

                setEqualizerEnabled(false);
                // Comes after setChecked because the nested listener call made the switch
                // unclickable again.
                equalizerSwitch.setClickable(true);
            } else {
                state.setEnabledAsync(true,
                        disposables,
                        isActive -> applyEqualizerState(isActive));
            }
        } else {
            PlaybackState.saveEnabled(getActivityContext(), false);
            PlaybackState.detachFromService(this, MusicPlayer.getAudioSessionId());
            PlaybackState state = MusicPlayer.getCurrentPlaybackState();

            if (state != null) {
                // Greys out the controls at once, before the async disable, whose callback then
                // applies the final state.
                applyEqualizerState(false);

                state.setEnabledAsync(false,
                        disposables,
                        isActive -> applyEqualizerState(isActive));
            } else {
                // With no state, no async callback will restore clickability, so it is restored
                // here.
                equalizerSwitch.setClickable(true);
            }
        }
    }

    private void applyEqualizerState(boolean isEqualizerActive) {
        // The callback can arrive after the user has left the screen, so nothing is touched once
        // the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        equalizerSwitch.setClickable(true);

        if (isEqualizerActive) {
            PlaybackState playbackState = MusicPlayer.getCurrentPlaybackState();

            if (playbackState == null) {
                return;
            }

            // loadPresetList and populateTabs uncheck the switch when getPresets throws, so each
            // isChecked check stops the rebuild before the controls are enabled again.
            loadPresetList(playbackState);
            if (!equalizerSwitch.isChecked()) return;
            populateTabs(playbackState);
            if (!equalizerSwitch.isChecked()) return;
            setEqualizerEnabled(true);
            updateBassVirtualizerState(playbackState);
            setupReverbRow(playbackState);
            // Enables the effect again but discards the result, so this path does not call back
            // into applyEqualizerState.
            playbackState.setEnabledAsync(
                    true,
                    disposables,
                    ActivityEqualizer::ignoreResult
            );
        } else {
            setEqualizerEnabled(false);
        }
    }

    private void setupReverbRow(PlaybackState player) {
        // Shows the current reverb's name, and a tap on it opens the picker.
        tvReverbName.setText(reverbPresetName(player.getReverbPreset()));
        tvReverbName.setOnClickListener(this::onReverbClicked);
    }

    /**
     * Ids 1 to 6 map to named reverb strings, and any other id, including 0, falls back to the
     * "none" string. For example, 4 gives the medium hall string.
     */
    private String reverbPresetName(short presetId) {
        int arrayResId;
        switch (presetId) {
            case 1:
                arrayResId = R.string.ctrl_reverb_small_room;
                break;
            case 2:
                arrayResId = R.string.ctrl_reverb_medium_room;
                break;
            case 3:
                arrayResId = R.string.ctrl_reverb_large_room;
                break;
            case 4:
                arrayResId = R.string.ctrl_reverb_medium_hall;
                break;
            case 5:
                arrayResId = R.string.ctrl_reverb_large_hall;
                break;
            case 6:
                arrayResId = R.string.ctrl_reverb_plate;
                break;
            default:
                arrayResId = R.string.ctrl_reverb_none;
                break;
        }

        return getString(arrayResId);
    }

    /**
     * Builds one section of seven options that use the same ids as reverbPresetName, listed with
     * plate (6) second, and checks the current id. Only OK goes through onPresetChosen to the
     * callback; Cancel just dismisses the sheet.
     */
    private void showReverbDialog(RootAct act, int selectedPresetId, PresetCallback callback) {
        List sections = Collections.singletonList(
                MenuSection.create(101,
                                Arrays.asList(
                                        MenuOption.of(0, act.getString(R.string.ctrl_reverb_none)),
                                        MenuOption.of(6, act.getString(R.string.ctrl_reverb_plate)),
                                        MenuOption.of(1, act.getString(R.string.ctrl_reverb_small_room)),
                                        MenuOption.of(2, act.getString(R.string.ctrl_reverb_medium_room)),
                                        MenuOption.of(3, act.getString(R.string.ctrl_reverb_large_room)),
                                        MenuOption.of(4, act.getString(R.string.ctrl_reverb_medium_hall)),
                                        MenuOption.of(5, act.getString(R.string.ctrl_reverb_large_hall))
                                ))
                        .select(selectedPresetId));

        BottomMenuOptions.Builder presetSheetB = new BottomMenuOptions.Builder();
        presetSheetB.setTitle(R.string.music_player_ctrl_reverb)
                .setItems(sections)
                .setPositiveButton(ButtonOption.of(R.string.btn_ok, (view, dialog, data, checkedItems) -> onPresetChosen(callback, view, dialog, (List) data, checkedItems)))
                .setNegativeButton(ButtonOption.of(R.string.cancel, new DialogActionListener() {
                    @Override
                    public void onAction(View view, Dialog dialog, Object data, List checkedItems) {
                        handle(view, dialog, (List) data, checkedItems);
                    }

                    public void handle(View view, Dialog dialog, List data, List checkedItems) {
                        dialog.dismiss();
                    }
                }));
        BottomMenuOptions presetSheet = presetSheetB.build();

        DialogUtils.show(act, presetSheet);
    }

    /**
     * The first checked item's id is narrowed to short and passed on as the preset id. If nothing
     * is checked, OK leaves the sheet open and the callback is not called.
     */
    private static void onPresetChosen(PresetCallback callback, View view, Dialog dialog, List items, List checkedItems) {
        if (checkedItems.size() > 0) {
            callback.onPresetSelected((short) ((Integer) checkedItems.get(0)).intValue());
            dialog.dismiss();
        }
    }

    /**
     * Rebuilds the tabs from getPresets and records the position of the preset whose id matches
     * the current one. If none matches, position 0 is selected. It then applies the band levels
     * and restores the dials.
     */
    private void populateTabs(PlaybackState playbackState) {
        if (presetTabs == null) {
            return;
        }

        selectedTab = 0;
        presetTabs.removeAllTabs();

        int presetId = playbackState.getCurrentPresetId();
        ArrayList presetlist = new ArrayList();
        int index = 0;

        // On failure it shows the same "not initialised" dialog as loadPresetList, unchecks the
        // switch and returns before any tab, listener or level is set.
        try {
            presetlist.addAll(playbackState.getPresets());
        } catch (Exception e) {
            showDialogFromResources(
                    R.string.player_not_init_title,
                    R.string.player_not_init_message);
            equalizerSwitch.setChecked(false);
            setEqualizerEnabled(false);
            return;
        }

        Iterator presetIterator = presetlist.iterator();

        while (presetIterator.hasNext()) {
            EqualizerPreset preset = (EqualizerPreset) presetIterator.next();
            TabLayout.Tab tabId = presetTabs.newTab();
            tabId.setText(preset.getPresetName());
            tabId.setTag(preset.getPresetId());
            presetTabs.addTab(tabId);

            // For example, with preset ids 0, 1 and 2 and a current id of 2, selectedTab ends at
            // 2.
            if (preset.getPresetId() == presetId) {
                selectedTab = index;
            }

            index++;
        }

        presetTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ActivityEqualizer.this.onTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        // Selecting the recorded tab runs the listener, but onTabSelected ignores a position equal
        // to selectedTab, so the current preset is not applied again.
        presetTabs.postDelayed(this::selectCurrentTab, 100L);
        // Indexes bandSliders, so loadPresetList must already have built at least as many rows as
        // there are levels.
        applyBandLevels(playbackState.getBandLevels());
        restoreBassLevel(playbackState);
        restoreVirtualizerLevel(playbackState);
    }

    private void selectCurrentTab() {
        if (presetTabs != null) {
            TabLayout.Tab tab = presetTabs.getTabAt(selectedTab);
            presetTabs.selectTab(tab);
        }
    }

    /**
     * Enabling changes only the overlay frame's visibility. Disabling also resets the prompt
     * text's visibility, which clickDisable changes when the overlay is tapped.
     */
    private void setEqualizerEnabled(boolean enabled) {
        if (enabled) {
            fr_disable_equalizer.setVisibility(8);
        } else {
            fr_disable_equalizer.setVisibility(0);
            txt_please_enable_equalizer.setVisibility(8);
        }
    }

    private void updateBassVirtualizerState(PlaybackState playbackState) {
        // Bass and virtualizer are checked separately. Each gets the normal or disabled label
        // color, its unsupported label and a matching enabled state, and invalidate redraws the
        // dial in that state.
        if (playbackState.isBassSupported()) {
            lbBass.setTextColor(ContextCompat.getColor(this, R.color.colorEQWDark));
            lbUnsupportBass.setVisibility(8);
            bassController.setEnabled(true);
            bassController.invalidate();
        } else {
            lbBass.setTextColor(ContextCompat.getColor(this, R.color.disabled_color));
            lbUnsupportBass.setVisibility(0);
            bassController.setEnabled(false);
            bassController.invalidate();
        }

        if (playbackState.isVirtualizerSupported()) {
            lbVirt.setTextColor(ContextCompat.getColor(this, R.color.colorEQWDark));
            lbUnsupportVirt.setVisibility(8);
            virtualizerController.setEnabled(true);
            virtualizerController.invalidate();

            return;
        }

        lbVirt.setTextColor(ContextCompat.getColor(this, R.color.disabled_color));
        lbUnsupportVirt.setVisibility(0);
        virtualizerController.setEnabled(false);
        virtualizerController.invalidate();
    }

    private void loadPresetList(PlaybackState playbackState) {
        // Clears first, so after a failed getPresets the list stays empty and the old slider rows
        // stay in place.
        presets.clear();

        try {
            presets.addAll(playbackState.getPresets());
        } catch (Exception e) {
            showDialogFromResources(
                    R.string.player_not_init_title,
                    R.string.player_not_init_message);
            equalizerSwitch.setChecked(false);
            setEqualizerEnabled(false);
            return;
        }

        updateDbLabels(playbackState);
        buildBandSliders(playbackState);
    }

    /**
     * Range values are divided by 100 to give dB. For example, {-1500, 1500} shows "15dB" and
     * "-15dB", with "0" in the middle and no suffix there. The "#.#" pattern with US symbols gives
     * at most one decimal and always uses a '.' separator.
     */
    private void updateDbLabels(PlaybackState playbackState) {
        short[] bandRange = playbackState.getBandRange();
        float fMin = bandRange[0] / 100.0f;
        float fMax = bandRange[1] / 100.0f;
        NumberFormat defaultFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        tvDbMax.setText(defaultFormat.format(fMax) + "dB");
        tvDbMin.setText(defaultFormat.format(fMin) + "dB");
        tvDbMiddle.setText(defaultFormat.format((fMin + fMax) / 2));
    }

    private void buildBandSliders(PlaybackState playbackState) {
        // Clears the views and the list together, so a rebuild does not add duplicate rows.
        llBandContainer.removeAllViews();
        bandSliders.clear();

        short numberOfBands = playbackState.getNumberOfBands();

        // Zero width with weight 1 makes every band row share the container width equally.
        LinearLayout.LayoutParams sliderRowLayoutParams = new LinearLayout.LayoutParams(
                0, -1, 1.0f);
        LinearLayout.LayoutParams sliderLayoutParams = new LinearLayout.LayoutParams(
                0, -1, 1.0f);
        short[] bandRange = playbackState.getBandRange();
        int[] centerFrequencies = playbackState.getCenterFrequencies();

        for (int i = 0; i < numberOfBands; i++) {
            EqualizerBand equalizerSliderRow = new EqualizerBand(
                    getActivityContext(),
                    i
            );
            // Progress changes become gain writes on the main looper; touch-up either saves the
            // band under the selected preset or resets the bands.
            equalizerSliderRow.bindRange(bandRange, new EqualizerSeekBar.EqualizerSeekBarListener() {
                final Handler handler = new Handler(Looper.getMainLooper());

                private void applyLater(EqualizerSeekBar ignoredSeek, int percent) {
                    dispatch(ignoredSeek, percent);
                }

                // Reads the playback state again on each write and skips the write when there is
                // none; the label changes only after the level has been set.
                private static void applyGain(int level, EqualizerBand band) {
                    short percent = (short) level;
                    if (MusicPlayer.getCurrentPlaybackState() != null) {
                        String dbText = MusicPlayer.getCurrentPlaybackState().setBandLevel(band.getBandIndex(), percent);
                        band.setGainLabel(percent);
                    }
                }

                private void dispatch(EqualizerSeekBar seekBar, int percent) {
                    // retry later while a preset reset is in progress
                    if (updatingPreset) {
                        handler.postDelayed(() -> applyLater(seekBar, percent), 200L);
                        return;
                    }
                    handler.removeCallbacks(null);
                    // Otherwise the gain write is posted to the main looper for this row's band
                    // index.
                    handler.post(() -> applyGain(percent, equalizerSliderRow));
                }

                @Override
                public void onProgressChanged(EqualizerSeekBar seekBar, int percent) {
                    dispatch(seekBar, percent);
                }

                @Override
                public void onTouchDown(EqualizerSeekBar seekBar) {
                }

                @Override
                public void onTouchUp(EqualizerSeekBar seekBar) {
                    // Needs presets to be non-empty and selectedTab to be in range, because
                    // presets.get would otherwise throw.
                    PlaybackState player = MusicPlayer.getCurrentPlaybackState();
                    if (player == null) {
                        onNoService();
                    } else {
                        int pos_byte = presets.get(selectedTab).getPresetId();

                        // A negative preset id saves this band's level under that id; a zero or
                        // positive id resets the bands and moves to the first tab.
                        if (pos_byte < 0) {
                            player.saveBandLevel(pos_byte, equalizerSliderRow.getBandIndex());
                        } else {
                            // While the flag is set, onTabSelected updates selectedTab but does
                            // not apply that tab's preset over the reset, and slider writes are
                            // deferred by 200 ms.
                            updatingPreset = true;
                            player.resetBands();
                            if (presetTabs != null) {
                                TabLayout.Tab tab = presetTabs.getTabAt(0);
                                presetTabs.selectTab(tab);
                            }

                            // Set directly because onTabSelected does not run when the first tab
                            // is already selected or presetTabs is null.
                            selectedTab = 0;
                            updatingPreset = false;
                        }
                    }
                }
            });
            // centerFrequencies is indexed by band, so it must have at least numberOfBands
            // entries.
            equalizerSliderRow.setFrequency(centerFrequencies[i]);
            bandSliders.add(equalizerSliderRow);
            View sliderRow = equalizerSliderRow.getRootView();
            llBandContainer.addView(sliderRow, sliderRowLayoutParams);
        }
    }

    /**
     * The stored strength (0 to 1000) is scaled to controller steps (0 to 19), rounded to the
     * nearest step. For example, 1000 gives 19 and 500 gives 10. A result of 0 is shown as 1. The
     * preference value wins over the player's saved strength.
     */
    private void restoreVirtualizerLevel(PlaybackState playbackState) {
        if (playbackState != null && bassController != null) {
            int progress = (getSharedPreferences("audio_effects", 0).getInt("virtualizer", playbackState.getSavedVirtualizerStrength()) * 19 + 500) / 1000;
            if (progress == 0) {
                virtualizerController.setProgress(1);
            } else {
                virtualizerController.setProgress(progress);
            }
        }
    }


    /**
     * Scaled to the nearest step, so a saved step comes back whole: step 13 is saved as 684 and
     * 684 * 19 = 12996 rounds to 13. Zero is shown as 1.
     */
    public void restoreBassLevel(PlaybackState playbackState) {
        if (playbackState != null && bassController != null) {
            int level = (getSharedPreferences("audio_effects", 0).getInt("bassboost", playbackState.getSavedBassStrength()) * 19 + 500) / 1000;
            if (level == 0) {
                bassController.setProgress(1);
            } else {
                bassController.setProgress(level);
            }
        }
    }

    /**
     * The label changes only after the new preset has been written to the playback state.
     */
    private void setReverbPreset(short presetId) {

        PlaybackState playbackState = MusicPlayer.getCurrentPlaybackState();

        if (playbackState == null) {
            onNoService();
        } else {
            playbackState.setReverbPreset(presetId);
            tvReverbName.setText(reverbPresetName(presetId));
        }
    }

    private void onNoService() {

    }

    /**
     * Must run after view binding, because it sets up the dials, the switch and the overlay from
     * the bound fields.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener((view) -> onNavigateBack(view));

        if (virtualizerController != null) {
            virtualizerController.setLabel("");
            virtualizerController.setSideLabels(
                    getString(R.string.music_equalizer_simple_max),
                    getString(R.string.music_equalizer_simple_min)
            );
            virtualizerController.setOnProgressChangedListener(new AnalogController.OnProgressChangedListener() {
                @Override
                public void onProgressChanged(int i) {
                    PlaybackState playbackState = MusicPlayer.getCurrentPlaybackState();
                    if (playbackState != null) {
                        // Inverse of the restore scaling: step 19 gives 1000 and step 9 gives 473.
                        // A stored value between steps is snapped to the nearest step, e.g. 500 becomes 526.
                        short progress = (short) ((i * 1000) / 19);
                        playbackState.setVirtualizerStrength(progress);
                    }
                }
            });
        }

        if (bassController != null) {
            bassController.setLabel("");
            bassController.setSideLabels(
                    getString(R.string.music_equalizer_simple_max),
                    getString(R.string.music_equalizer_simple_min)
            );
            bassController.setOnProgressChangedListener(new AnalogController.OnProgressChangedListener() {
                @Override
                public void onProgressChanged(int i) {
                    PlaybackState player = MusicPlayer.getCurrentPlaybackState();
                    if (player != null) {
                        // Uses the same step-to-strength scaling as the virtualizer dial.
                        short progress = (short) ((i * 1000) / 19);
                        player.setBassStrength(progress);
                    }
                }
            });
        }

        // The saved enabled flag decides the starting state; when there is no current state, the
        // next playback state is used.
        if (PlaybackState.isEnabled(this.getActivityContext())) {
            equalizerSwitch.setChecked(true);
            PlaybackState playbackState = MusicPlayer.getCurrentPlaybackState();

            if (playbackState == null) {
                playbackState = MusicPlayer.getNextPlaybackState();
            }

            if (playbackState != null) {
                // loadPresetList must come before populateTabs, because the tabs apply band levels
                // to the rows it builds.
                loadPresetList(playbackState);
                populateTabs(playbackState);
                updateBassVirtualizerState(playbackState);
                setupReverbRow(playbackState);
            }

            if (playbackState == null) {
                showDialogFromResources(
                        R.string.player_not_init_title,
                        R.string.player_not_init_message);

                skipNextSwitch = false;
                // The listener is not attached yet, so no callback follows and the flag must stay
                // clear for the user's first toggle.
                equalizerSwitch.setChecked(false);
                setEqualizerEnabled(false);
            } else {
                setEqualizerEnabled(true);
            }

        } else {
            equalizerSwitch.setChecked(false);
            setEqualizerEnabled(false);
        }

        // Attached only after the setChecked calls above, so starting up does not run
        // onSwitchChanged.
        equalizerSwitch.setOnCheckedChangeListener((button, isChecked) -> onSwitchChanged(button, isChecked));
        loadAdIfNeeded();
    }

    /**
     * The loop length comes from the levels array; more levels than slider rows would throw.
     */
    private void applyBandLevels(short[] bandLevels) {
        for (int i = 0; i < bandLevels.length; i++) {
            bandSliders.get(i).setLevel(bandLevels[i]);
        }
    }

    /**
     * True while a slider touch-up resets the bands and moves the selection to the first tab.
     */
    private volatile boolean updatingPreset = false;

    private void onTabSelected(int newTab) {
        // A reselect of the same position does nothing; while a reset is running only the index is
        // updated.
        if (selectedTab != newTab) {
            selectedTab = newTab;

            if (updatingPreset) return;

            EqualizerPreset selectedPreset = presets.get(selectedTab);
            applyPreset(selectedPreset);
        }

    }

    /**
     * Puts the preset's levels on the band rows; when there is no playback state, nothing changes.
     */
    private void applyPreset(EqualizerPreset selectedPreset) {
        PlaybackState playbackState = MusicPlayer.getCurrentPlaybackState();

        if (playbackState != null) {
            applyBandLevels(playbackState.getPresetLevels(selectedPreset.getPresetId()));
        } else {
            onNoService();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Views are bound before presetTabs is looked up and before initViews, which uses both.
        super.onCreate(bundle);
        setContentView(R.layout.activity_equalizer);
        ButterKnife.bind(this);

        presetTabs = findViewById(R.id.preset_tabs);

        hasEffectPanel = isEffectPanelAvailable();
        updateTheme(findViewById(R.id.main_content));

        initViews();
    }

    /**
     * True when some installed activity handles the platform's audio-effect control panel action.
     */
    private boolean isEffectPanelAvailable() {
        return new Intent("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL").
                resolveActivity(getApplicationContext().getPackageManager()) != null;
    }


    /**
     * Lets the reverb sheet return the chosen preset id, already narrowed to short.
     */
    public interface PresetCallback {
        void onPresetSelected(short presetId);
    }

    private AdView adView;
    /**
     * Makes ad setup run at most once per activity instance.
     */
    boolean adRequested = false;

    /**
     * When ads are off, the top container is emptied instead of requesting a banner.
     */
    public void loadAdIfNeeded() {
        if (!adRequested) {
            adRequested = true;
            if (AdUtil.isAdEnabled(this.getActivityContext())) {
                loadAd(AdUnitIds.adUnitId13, this.getActivityContext());
            } else {
                if (frAdTopContainer != null) {
                    frAdTopContainer.removeAllViews();
                }
            }
        }
    }

    int adLoadAttempts = 0;

    private void loadAd(String adUnitId, Context context) {
        // A banner is created only when all three static flags allow it; an existing AdView is
        // removed from its parent before it is replaced.
        if (!AdUtil.nativeAdsEnabled && AdUtil.adsLoaded && MainAct.screenFitsAds) {
            boolean isAdEnabled = AdUtil.isAdEnabled(this.getActivityContext());

            if (isAdEnabled) {
                if (adView != null && adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                adView = AdUtil.createBanner(this, adUnitId, new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // On failure the container is cleared and the banner hidden; any exception
                        // thrown while doing so is swallowed.
                        try {
                            super.onAdFailedToLoad(loadAdError);
                            if (frAdTopContainer != null) {
                                frAdTopContainer.removeAllViews();
                            }

                            if (adView != null) {
                                adView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (adView != null) {
                            adView.setVisibility(View.VISIBLE);
                        }

                        // On load the banner is made visible and placed in the top container, and
                        // the attempt counter is reset.
                        AdUtil.showAd(getActivityContext(), frAdTopContainer, adView);
                        adLoadAttempts = 0;
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super runs, and the reference is cleared so later ad
        // callbacks see null.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses the banner along with the activity.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resumes the banner along with the activity.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    /**
     * Runs when the overlay is tapped; the click is wired in the generated binding.
     */
    @OnClick(R.id.fr_disable_equalizer)
    void clickDisable() {
        txt_please_enable_equalizer.setVisibility(0);
    }
}
