/*
 * The constructor creates each effect on the given session and, if effects are saved as enabled,
 * applies the saved settings and switches the effects on. The selected preset id is saved under
 * "preset", and the user's levels are saved per band. getPresetLevels switches the selection and
 * applies it to the equalizer. setBandLevel changes a band only on the live equalizer, and
 * saveBandLevel or resetBands write band levels to the preferences. Bass, virtualizer and reverb
 * setters save first and then apply where supported. release frees the native effects.
 */
package audio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.util.Log;

import com.search.music.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The audio effects (equalizer, bass boost, virtualizer, reverb) of one player's audio session.
 * Settings live in the "audio_effects" preferences and are applied to every new session while
 * the effects are enabled. Effects the device lacks stay null and read as unsupported.
 */
public class PlaybackState {
    private static final String TAG = "PlaybackState";
    private static final String PREFS = "audio_effects";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_PRESET = "preset";
    private static final String KEY_REVERB = "reverb";
    private static final String KEY_BASS = "bassboost";
    private static final String KEY_VIRTUALIZER = "virtualizer";
    /**
     * This key prefix is followed by the band index, so band 3 is stored under "custom_band_3".
     */
    private static final String KEY_CUSTOM_BAND = "custom_band_";
    /** Id of the user's own band levels. */
    public static final int CUSTOM_PRESET_ID = -1;

    private final Context context;
    private final SharedPreferences prefs;
    /**
     * Each effect field stays null when its constructor threw, and every method checks for that.
     */
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private PresetReverb presetReverb;

    public PlaybackState(Context context, int audioSessionId) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, 0);
        try {
            // Each effect is created at priority 0 in its own try, so one effect the device lacks
            // does not stop the others from being created.
            equalizer = new Equalizer(0, audioSessionId);
        } catch (Throwable e) {
            Log.w(TAG, "no equalizer", e);
        }
        try {
            bassBoost = new BassBoost(0, audioSessionId);
        } catch (Throwable e) {
            Log.w(TAG, "no bass boost", e);
        }
        try {
            virtualizer = new Virtualizer(0, audioSessionId);
        } catch (Throwable e) {
            Log.w(TAG, "no virtualizer", e);
        }
        try {
            presetReverb = new PresetReverb(0, audioSessionId);
        } catch (Throwable e) {
            Log.w(TAG, "no reverb", e);
        }
        // When the effects are not saved as enabled, they are left as created and nothing saved is
        // applied.
        if (isEnabled(context)) {
            setEnabled(true);
        }
    }

    public static void saveEnabled(Context context, boolean enabled) {
        // This method is static and only writes the flag. It does not switch the effects of any
        // existing instance, and new instances read the flag in their constructor.
        context.getSharedPreferences(PREFS, 0).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences(PREFS, 0).getBoolean(KEY_ENABLED, false);
    }

    /**
     * Tells the system that this session plays music, so a system effects panel may attach to it.
     */
    public static void attachToService(Context context, int audioSessionId) {
        Intent intent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, audioSessionId);
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());
        intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
        context.sendBroadcast(intent);
    }

    public static void detachFromService(Context context, int audioSessionId) {
        Intent intent = new Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, audioSessionId);
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Switches the effects off the main thread; the callback hears on the main thread whether the
     * equalizer is active afterwards (false on failure).
     */
    public void setEnabledAsync(boolean enabled, CompositeDisposable scope, Consumer<Boolean> callback) {
        // setEnabled is synchronized, so overlapping calls run one after another. With a null
        // scope the work still runs, but nothing can cancel it.
        Disposable disposable = Single.fromCallable(() -> setEnabled(enabled))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback, error -> callback.accept(Boolean.FALSE));
        if (scope != null) {
            scope.add(disposable);
        }
    }

    /**
     * Enabling first applies the saved preset or band levels, bass, virtualizer and reverb.
     */
    public synchronized boolean setEnabled(boolean enabled) {
        if (enabled) {
            // Saved values are applied before the effects switch on, so they start with the user's
            // settings.
            applySavedSettings();
        }
        setEffectEnabled(equalizer, enabled);
        setEffectEnabled(bassBoost, enabled);
        setEffectEnabled(virtualizer, enabled);
        setEffectEnabled(presetReverb, enabled);
        // The result reflects only the equalizer. Without one it is false, even if the other
        // effects were switched.
        return equalizer != null && equalizer.getEnabled();
    }

    private static void setEffectEnabled(AudioEffect effect, boolean enabled) {
        if (effect != null) {
            try {
                effect.setEnabled(enabled);
            } catch (Exception e) {
                Log.w(TAG, "effect not switched", e);
            }
        }
    }

    private void applySavedSettings() {
        try {
            if (equalizer != null) {
                int presetId = getCurrentPresetId();
                // A saved id inside the device's preset range selects a system preset. Anything
                // else uses the user's levels: CUSTOM_PRESET_ID, or an id of 7 on a device with 5
                // presets.
                if (presetId >= 0 && presetId < equalizer.getNumberOfPresets()) {
                    equalizer.usePreset((short) presetId);
                } else {
                    short[] levels = getCustomLevels();
                    for (short band = 0; band < levels.length; band++) {
                        equalizer.setBandLevel(band, levels[band]);
                    }
                }
            }
            if (bassBoost != null && bassBoost.getStrengthSupported()) {
                // Strengths are stored as ints and cast to short. The default is 0.
                bassBoost.setStrength((short) prefs.getInt(KEY_BASS, 0));
            }
            if (virtualizer != null && virtualizer.getStrengthSupported()) {
                virtualizer.setStrength((short) prefs.getInt(KEY_VIRTUALIZER, 0));
            }
            if (presetReverb != null) {
                presetReverb.setPreset(getReverbPreset());
            }
        } catch (Exception e) {
            Log.w(TAG, "saved effects not applied", e);
        }
    }

    public short getReverbPreset() {
        return (short) prefs.getInt(KEY_REVERB, PresetReverb.PRESET_NONE);
    }

    public void setReverbPreset(short presetId) {
        // The value is saved even when the device has no reverb. A failure to apply it is only
        // logged.
        prefs.edit().putInt(KEY_REVERB, presetId).apply();
        if (presetReverb != null) {
            try {
                presetReverb.setPreset(presetId);
            } catch (Exception e) {
                Log.w(TAG, "reverb not set", e);
            }
        }
    }

    public int getCurrentPresetId() {
        // When nothing has been saved yet, the selection reads as the user's own levels.
        return prefs.getInt(KEY_PRESET, CUSTOM_PRESET_ID);
    }

    /**
     * The user's levels first, then the equalizer's own presets.
     */
    public List<EqualizerPreset> getPresets() {
        List<EqualizerPreset> presets = new ArrayList<>();
        // The user's levels always come first with id -1. System presets follow with ids 0 to
        // count-1, the same indexes that usePreset takes.
        presets.add(new EqualizerPreset(CUSTOM_PRESET_ID, context.getString(R.string.equalizer_preset_custom)));
        if (equalizer != null) {
            short count = equalizer.getNumberOfPresets();
            for (short i = 0; i < count; i++) {
                presets.add(new EqualizerPreset(i, equalizer.getPresetName(i)));
            }
        }
        return presets;
    }

    /**
     * Selects the preset, applies it and returns its band levels.
     */
    public short[] getPresetLevels(int presetId) {
        // The selection is saved before the equalizer check, so it persists even on a session
        // without an equalizer.
        prefs.edit().putInt(KEY_PRESET, presetId).apply();
        if (equalizer == null) {
            return new short[0];
        }
        if (presetId >= 0 && presetId < equalizer.getNumberOfPresets()) {
            equalizer.usePreset((short) presetId);
            // After usePreset the levels are read back from the equalizer, since a system preset's
            // levels live there.
            return getBandLevels();
        }
        // Bands never saved read as 0 millibels, so the user's levels start flat.
        short[] levels = getCustomLevels();
        for (short band = 0; band < levels.length; band++) {
            equalizer.setBandLevel(band, levels[band]);
        }
        return levels;
    }

    private short[] getCustomLevels() {
        // The length follows the live equalizer's band count, which is 0 without an equalizer.
        short[] levels = new short[getNumberOfBands()];
        for (int band = 0; band < levels.length; band++) {
            levels[band] = (short) prefs.getInt(KEY_CUSTOM_BAND + band, 0);
        }
        return levels;
    }

    public short[] getBandLevels() {
        // Without an equalizer the band count is 0, so the loop never touches it and an empty
        // array comes back. getCenterFrequencies relies on the same rule.
        short[] levels = new short[getNumberOfBands()];
        for (short band = 0; band < levels.length; band++) {
            levels[band] = equalizer.getBandLevel(band);
        }
        return levels;
    }

    /**
     * Sets one band (millibels) and returns its level as text in decibels, e.g. "+3.0 dB".
     */
    public String setBandLevel(int band, short level) {
        if (equalizer != null) {
            // This changes only the live equalizer and saves nothing; saveBandLevel does the
            // saving.
            equalizer.setBandLevel((short) band, level);
        }
        // Millibels are divided by 100, so -150 gives "-1.5 dB". Locale.US keeps the decimal
        // point, and the text is returned even without an equalizer.
        return String.format(java.util.Locale.US, "%+.1f dB", level / 100.0F);
    }

    /**
     * Keeps the band's current level as the user's level of that band and selects the preset.
     */
    public void saveBandLevel(int presetId, int band) {
        if (equalizer == null) {
            return;
        }
        // The live level is read here, so call this after setBandLevel. The given preset id
        // becomes the selection.
        prefs.edit().putInt(KEY_CUSTOM_BAND + band, equalizer.getBandLevel((short) band))
                .putInt(KEY_PRESET, presetId).apply();
    }

    /**
     * Leaves the selected preset: the current levels become the user's own levels.
     */
    public void resetBands() {
        // The current live levels, possibly those of a system preset, are stored as the user's
        // levels, so switching to the user's levels keeps the same sound.
        SharedPreferences.Editor editor = prefs.edit().putInt(KEY_PRESET, CUSTOM_PRESET_ID);
        if (equalizer != null) {
            short[] levels = getBandLevels();
            for (int band = 0; band < levels.length; band++) {
                editor.putInt(KEY_CUSTOM_BAND + band, levels[band]);
            }
        }
        editor.apply();
    }

    public short[] getBandRange() {
        if (equalizer == null) {
            // Without an equalizer the range falls back to ±1500 millibels, that is ±15 dB.
            return new short[]{-1500, 1500};
        }
        return equalizer.getBandLevelRange();
    }

    public short getNumberOfBands() {
        return equalizer != null ? equalizer.getNumberOfBands() : 0;
    }

    /** Centre frequency of each band, in milliHertz. */
    public int[] getCenterFrequencies() {
        int[] frequencies = new int[getNumberOfBands()];
        for (short band = 0; band < frequencies.length; band++) {
            frequencies[band] = equalizer.getCenterFreq(band);
        }
        return frequencies;
    }

    public boolean isBassSupported() {
        return bassBoost != null && bassBoost.getStrengthSupported();
    }

    public boolean isVirtualizerSupported() {
        return virtualizer != null && virtualizer.getStrengthSupported();
    }

    public int getSavedBassStrength() {
        // This returns 0 when the effect is missing, whatever value was saved.
        return bassBoost != null ? prefs.getInt(KEY_BASS, 0) : 0;
    }

    public int getSavedVirtualizerStrength() {
        return virtualizer != null ? prefs.getInt(KEY_VIRTUALIZER, 0) : 0;
    }

    /** Strength 0 to 1000. */
    public void setBassStrength(short strength) {
        // The value is saved even where the device cannot set a strength, and applied only where
        // it can.
        prefs.edit().putInt(KEY_BASS, strength).apply();
        if (isBassSupported()) {
            bassBoost.setStrength(strength);
        }
    }

    /** Strength 0 to 1000. */
    public void setVirtualizerStrength(short strength) {
        prefs.edit().putInt(KEY_VIRTUALIZER, strength).apply();
        if (isVirtualizerSupported()) {
            virtualizer.setStrength(strength);
        }
    }

    /**
     * Frees each effect that the constructor managed to create.
     */
    public void release() {
        if (equalizer != null) {
            equalizer.release();
        }
        if (bassBoost != null) {
            bassBoost.release();
        }
        if (virtualizer != null) {
            virtualizer.release();
        }
        if (presetReverb != null) {
            presetReverb.release();
        }
    }
}
