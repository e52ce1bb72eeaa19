package app.theme;

import com.google.gson.GsonBuilder;
import android.content.Context;

import androidx.core.content.ContextCompat;

import com.search.music.BaseApplication;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the built-in theme tables and reads and writes the saved selection through
 * SharedPreference.
 */
public class ThemeManager {
    private static ThemeManager instance;

    private PresetTheme currentPreset;

    /**
     * Order matters here. savePreset keeps get(0) for the random entry, and findPreset returns the
     * first name match.
     */
    private List presets = new ArrayList() {
        {
            add(new PresetTheme("theme_0", 2131100721, 2131100718, 0));
            // theme_11 comes from createTheme11 and sits second, out of numeric order.
            add(createTheme11());
            add(new PresetTheme("theme_1", 2131100743, 2131100740, 0));
            add(new PresetTheme("theme_2", 2131100747, 2131100744, 0));
            add(new PresetTheme("theme_3", 2131100751, 2131100748, 0));
            add(new PresetTheme("theme_4", 2131100755, 2131100752, 0));
            add(new PresetTheme("theme_5", 2131100759, 2131100756, 0));
            add(new PresetTheme("theme_6", 2131100763, 2131100760, 0));
            add(new PresetTheme("theme_7", 2131100767, 2131100764, 0));
            add(new PresetTheme("theme_8", 2131100771, 2131100768, 0));
            add(new PresetTheme("theme_9", 2131100775, 2131100772, 0));
            add(new PresetTheme("theme_10", 2131100723, 2131100722, 0));
            add(new PresetTheme("theme_12", 2131100731, 2131100728, 0));
            // single_ presets use one colour for primary, accent and background, and isSingle
            // finds them by name.
            add(new PresetTheme("single_0", 2131100695, 2131100695, 2131100695));
            add(new PresetTheme("single_1", 2131100696, 2131100696, 2131100696));
            add(new PresetTheme("single_2", 2131100699, 2131100699, 2131100699));
            add(new PresetTheme("single_3", 2131100700, 2131100700, 2131100700));
            add(new PresetTheme("single_4", 2131100701, 2131100701, 2131100701));
            add(new PresetTheme("single_5", 2131100702, 2131100702, 2131100702));
            add(new PresetTheme("single_6", 2131100703, 2131100703, 2131100703));
            add(new PresetTheme("single_7", 2131100704, 2131100704, 2131100704));
            add(new PresetTheme("single_8", 2131100705, 2131100705, 2131100705));
            add(new PresetTheme("single_9", 2131100706, 2131100706, 2131100706));
            add(new PresetTheme("single_10", 2131100697, 2131100697, 2131100697));
            add(new PresetTheme("single_11", 2131100698, 2131100698, 2131100698));
        }
    };

    /**
     * findPreset searches this list after presets, so a name found in both resolves to the presets
     * entry.
     */
    private List darkPresets = new ArrayList() {
        {
            add(new PresetTheme("theme_220", 2131099884, 2131099880, 2131099880));
            add(new PresetTheme("theme_221", 2131099882, 2131099880, 2131099880));
            add(new PresetTheme("single_250", 2131099880, 2131099880, 2131099880));
            add(new PresetTheme("single_251", 2131099884, 2131099884, 2131099884));
            add(new PresetTheme("single_252", 2131099882, 2131099882, 2131099882));
        }
    };

    /**
     * Ids are not contiguous. No entry may use 0, because getSavedCustom reads 0 as no selection.
     */
    private List customThemes = new ArrayList() {
        {
            add(new CustomTheme(1, false, 2131231458));
            add(new CustomTheme(2, false, 2131231459));
            add(new CustomTheme(3, false, 2131231460));
            add(new CustomTheme(4, false, 2131231461));
            add(new CustomTheme(6, false, 2131231463));
            add(new CustomTheme(7, false, 2131231464));
            add(new CustomTheme(9, false, 2131231466));
            add(new CustomTheme(11, false, 2131231468));
            add(new CustomTheme(12, false, 2131231469));
            add(new CustomTheme(13, false, 2131231470));
            add(new CustomTheme(14, false, 2131231471));
            // Image-backed entries have no drawable. CustomTheme.applyTo loads them from the file
            // named "themecus" plus the id.
            add(new CustomTheme(51, true, 0));
            add(new CustomTheme(52, true, 0));
            add(new CustomTheme(53, true, 0));
            add(new CustomTheme(54, true, 0));
            add(new CustomTheme(55, true, 0));
        }
    };

    /**
     * This list starts empty. findCustomById also searches it, so entries added through
     * getEmptyList can be found.
     */
    private List emptyList = new ArrayList() {
    };

    /**
     * Id 5 here matches the default that getSelectedStyle returns.
     */
    private List styles = new ArrayList() {
        {
            add(new StyleOption(2, 2131951640));
            add(new StyleOption(3, 2131951641));
            add(new StyleOption(11, 2131951637));
            add(new StyleOption(12, 2131951638));
            add(new StyleOption(13, 2131951639));
            add(new StyleOption(5, 2131951643));
            add(new StyleOption(6, 2131951644));
            add(new StyleOption(7, 2131951645));
            add(new StyleOption(10, 2131951636));
        }
    };

    private List altStyles = new ArrayList() {
        {
            add(new StyleOption(112, 2131951650));
            add(new StyleOption(113, 2131951651));
            add(new StyleOption(114, 2131951652));
            add(new StyleOption(115, 2131951653));
        }
    };

    /**
     * Each call builds a new object, but it equals presets.get(0) because the name is the same.
     */
    public static PresetTheme defaultPreset() {
        return new PresetTheme("theme_0", 2131100721, 2131100718, 0);
    }

    /**
     * Created lazily on the first call, and the null check is not synchronized.
     */
    public static ThemeManager getInstance() {
        if (instance == null) instance = new ThemeManager();
        return instance;
    }

    public static PresetTheme createTheme11() {
        return new PresetTheme("theme_11", 2131100727, 2131100724, 0);
    }

    /**
     * Returns null when neither list has the name.
     */
    private PresetTheme findPreset(String id) {
        for (PresetTheme p : (List<PresetTheme>) presets) {
            if (p.name.equals(id)) return p;
        }
        for (PresetTheme p : (List<PresetTheme>) darkPresets) {
            if (p.name.equals(id)) return p;
        }
        return null;
    }

    /**
     * This is a substring match, not a prefix match. A null name gives false.
     */
    public static boolean isSingle(PresetTheme t) {
        return t.name != null && t.name.contains("single");
    }

    public static boolean isThemed(PresetTheme t) {
        return t.name != null && t.name.contains("theme");
    }

    /**
     * These getters return the live lists, so any change made through one is seen by every caller.
     */
    public List getStyles() {
        return styles;
    }

    public List getPresets() {
        return presets;
    }

    public List getCustomThemes() {
        return customThemes;
    }

    public List getAltStyles() {
        return altStyles;
    }

    public List getDarkPresets() {
        return darkPresets;
    }

    public List getEmptyList() {
        return emptyList;
    }

    /**
     * A saved custom theme overrides the preset. The result is never null, because getSavedPreset
     * falls back to the default.
     */
    public BackgroundTheme getCurrentTheme() {
        BackgroundTheme theme = getInstance().getSavedCustom();
        if (theme == null) theme = getInstance().getSavedPreset();
        return theme;
    }

    public static int resolveColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public CustomTheme getSavedCustom() {
        // Zero means nothing is stored. A stored id with no matching entry also gives null.
        int id = SharedPreference.getInt(BaseApplication.context, "com.search.music.mp3.musicplayerTHEME_CUSTOM_SELECTED", 0);
        return id != 0 ? findCustomById(id) : null;
    }

    public StyleOption getSelectedStyle() {
        // An unknown stored id falls back to this new object, not to the list entry with id 5.
        StyleOption def = new StyleOption(5, 2131951643);
        int id = SharedPreference.getInt(BaseApplication.context, "STYLE_SELECTED", 0);
        if (id != 0) {
            for (StyleOption s : (List<StyleOption>) styles) {
                if (s.styleId == id) return s;
            }
            for (StyleOption s : (List<StyleOption>) altStyles) {
                if (s.styleId == id) return s;
            }
        }
        return def;
    }

    public PresetTheme getSavedPreset() {
        PresetTheme theme;
        // The current key stores only the preset name.
        String name = SharedPreference.getString(BaseApplication.context, "com.search.music.mp3.musicplayerNEW_THEME_NEWSELECTED", null);
        if (name != null) {
            theme = findPreset(name);
        } else {
            // Older versions stored the whole preset as JSON under another key.
            String old = SharedPreference.getString(BaseApplication.context, "com.search.music.mp3.musicplayerTHEME_NEWSELECTED", null);
            // Only the name from the old JSON is used, and it is looked up again in the lists.
            // With neither key present, the default is used.
            theme = old != null ? findPreset(((PresetTheme) new GsonBuilder().create().fromJson(old, PresetTheme.class)).name) : defaultPreset();
        }
        // Unknown names, including "theme_random", resolve to defaultPreset.
        return theme != null ? theme : defaultPreset();
    }

    /**
     * Same lookup as getCurrentTheme, but typed as Object.
     */
    public Object getCurrentThemeObject() {
        Object theme = getInstance().getSavedCustom();
        if (theme == null) {
            theme = getInstance().getSavedPreset();
        }
        return theme;
    }

    public CustomTheme findCustomById(int id) {
        for (CustomTheme c : (List<CustomTheme>) customThemes) {
            if (c.themeId == id) return c;
        }
        for (CustomTheme c : (List<CustomTheme>) emptyList) {
            if (c.themeId == id) return c;
        }
        return null;
    }

    /**
     * After this, getCurrentTheme falls back to the saved preset.
     */
    public void clearCustomSelection() {
        SharedPreference.setInt(BaseApplication.context, "com.search.music.mp3.musicplayerTHEME_CUSTOM_SELECTED", 0);
    }

    public void saveStyle(StyleOption style) {
        SharedPreference.setInt(BaseApplication.context, "STYLE_SELECTED", style.styleId);
    }

    /**
     * The custom theme wins over any preset until clearCustomSelection runs, and savePreset does
     * not clear it.
     */
    public void saveCustomTheme(CustomTheme theme) {
        SharedPreference.setInt(BaseApplication.context, "com.search.music.mp3.musicplayerTHEME_CUSTOM_SELECTED", theme.themeId);
    }

    public void savePreset(PresetTheme theme) {
        // The random entry is held as the first preset, but stored under its own name.
        currentPreset = theme.name.equals("theme_random") ? (PresetTheme) presets.get(0) : theme;
        // "theme_random" is stored as is. getSavedPreset finds no match for it and returns
        // defaultPreset, which equals presets.get(0).
        SharedPreference.setString(BaseApplication.context, "com.search.music.mp3.musicplayerNEW_THEME_NEWSELECTED", theme.name);
    }
}
