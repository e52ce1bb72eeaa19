package audio;

/**
 * One equalizer preset: a system preset of the Equalizer (id 0 and up) or the user's own levels
 * (a negative id).
 */
public class EqualizerPreset {
    private final int presetId;
    private final String presetName;

    public EqualizerPreset(int presetId, String presetName) {
        this.presetId = presetId;
        this.presetName = presetName;
    }

    public int getPresetId() {
        return presetId;
    }

    public String getPresetName() {
        return presetName;
    }
}
