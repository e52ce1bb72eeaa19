/*
 * Holds a preset's name and three color resource ids; equals compares names only, so presets that
 * share a name but differ in colors are equal.
 */
package app.theme;

import java.io.Serializable;

public class PresetTheme implements Serializable, BackgroundTheme {
    public String name;
    public int primaryColorRes;
    public int accentColorRes;
    public int backgroundColorRes;

    public PresetTheme(String id, int primary, int accent, int background) {
        this.name = id;
        this.primaryColorRes = primary;
        this.accentColorRes = accent;
        this.backgroundColorRes = background;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PresetTheme && name.equals(((PresetTheme) obj).name);
    }
}
