/*
 * Keeps one shared instance holding fixed catalogs of preset, dark preset, custom theme and style
 * entries, and persists the user's choices through SharedPreference. A custom theme is saved as
 * its id, with 0 meaning none; a preset is saved as its name; a style is saved as its id. Reads
 * turn those stored values back into catalog entries by linear search and fall back to defaults
 * when nothing is stored or nothing matches. The current theme is the saved custom theme when one
 * resolves, otherwise the saved preset.
 */
package app.theme;

import com.google.gson.GsonBuilder;
import android.content.Context;

import androidx.core.content.ContextCompat;

import com.search.music.BaseApplication;
import com.search.music.R;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

public class ThemeManager {
    /**
     * Created on the first getInstance call and reused afterwards, so the catalogs below are built
     * once.
     */
    private static ThemeManager instance;

    /**
     * Set only by savePreset.
     */
    private PresetTheme currentPreset;

    /**
     * Anonymous ArrayList subclass filled by an instance initializer. Order matters: savePreset
     * maps theme_random to index 0, which is theme_0. The theme_ entries pass 0 as background,
     * while each single_ entry uses one color for all three roles.
     */
    private List presets = new ArrayList() {
        {
            add(new PresetTheme("theme_0", R.color.theme_0_primary, R.color.theme_0_accent, 0));
            add(createTheme11());
            add(new PresetTheme("theme_1", R.color.theme_1_primary, R.color.theme_1_accent, 0));
            add(new PresetTheme("theme_2", R.color.theme_2_primary, R.color.theme_2_accent, 0));
            add(new PresetTheme("theme_3", R.color.theme_3_primary, R.color.theme_3_accent, 0));
            add(new PresetTheme("theme_4", R.color.theme_4_primary, R.color.theme_4_accent, 0));
            add(new PresetTheme("theme_5", R.color.theme_5_primary, R.color.theme_5_accent, 0));
            add(new PresetTheme("theme_6", R.color.theme_6_primary, R.color.theme_6_accent, 0));
            add(new PresetTheme("theme_7", R.color.theme_7_primary, R.color.theme_7_accent, 0));
            add(new PresetTheme("theme_8", R.color.theme_8_primary, R.color.theme_8_accent, 0));
            add(new PresetTheme("theme_9", R.color.theme_9_primary, R.color.theme_9_accent, 0));
            add(new PresetTheme("theme_10", R.color.theme_10_primary, R.color.theme_10_accent, 0));
            add(new PresetTheme("theme_12", R.color.theme_12_primary, R.color.theme_12_accent, 0));
            add(new PresetTheme("single_0", R.color.single_0_color, R.color.single_0_color, R.color.single_0_color));
            add(new PresetTheme("single_1", R.color.single_1_color, R.color.single_1_color, R.color.single_1_color));
            add(new PresetTheme("single_2", R.color.single_2_color, R.color.single_2_color, R.color.single_2_color));
            add(new PresetTheme("single_3", R.color.single_3_color, R.color.single_3_color, R.color.single_3_color));
            add(new PresetTheme("single_4", R.color.single_4_color, R.color.single_4_color, R.color.single_4_color));
            add(new PresetTheme("single_5", R.color.single_5_color, R.color.single_5_color, R.color.single_5_color));
            add(new PresetTheme("single_6", R.color.single_6_color, R.color.single_6_color, R.color.single_6_color));
            add(new PresetTheme("single_7", R.color.single_7_color, R.color.single_7_color, R.color.single_7_color));
            add(new PresetTheme("single_8", R.color.single_8_color, R.color.single_8_color, R.color.single_8_color));
            add(new PresetTheme("single_9", R.color.single_9_color, R.color.single_9_color, R.color.single_9_color));
            add(new PresetTheme("single_10", R.color.single_10_color, R.color.single_10_color, R.color.single_10_color));
            add(new PresetTheme("single_11", R.color.single_11_color, R.color.single_11_color, R.color.single_11_color));
        }
    };

    /**
     * findPreset searches this list after presets, so a name present in both resolves to the
     * presets entry.
     */
    private List darkPresets = new ArrayList() {
        {
            add(new PresetTheme("theme_220", R.color.theme_220_primary, R.color.theme_220_accent, R.color.theme_220_accent));
            add(new PresetTheme("theme_221", R.color.theme_221_primary, R.color.theme_220_accent, R.color.theme_220_accent));
            add(new PresetTheme("single_250", R.color.theme_220_accent, R.color.theme_220_accent, R.color.theme_220_accent));
            add(new PresetTheme("single_251", R.color.theme_220_primary, R.color.theme_220_primary, R.color.theme_220_primary));
            add(new PresetTheme("single_252", R.color.theme_221_primary, R.color.theme_221_primary, R.color.theme_221_primary));
        }
    };

    /**
     * Ids 1 to 14, with gaps, show a drawable. Ids 51 to 55 have hasImage set and drawableRes 0,
     * so CustomTheme.applyTo loads their image from a path instead.
     */
    private List customThemes = new ArrayList() {
        {
            add(new CustomTheme(1, false, R.drawable.theme_wallpaper_1));
            add(new CustomTheme(2, false, R.drawable.theme_wallpaper_2));
            add(new CustomTheme(3, false, R.drawable.theme_wallpaper_3));
            add(new CustomTheme(4, false, R.drawable.theme_wallpaper_4));
            add(new CustomTheme(6, false, R.drawable.theme_wallpaper_6));
            add(new CustomTheme(7, false, R.drawable.theme_wallpaper_7));
            add(new CustomTheme(9, false, R.drawable.theme_wallpaper_9));
            add(new CustomTheme(11, false, R.drawable.theme_wallpaper_11));
            add(new CustomTheme(12, false, R.drawable.theme_wallpaper_12));
            add(new CustomTheme(13, false, R.drawable.theme_wallpaper_13));
            add(new CustomTheme(14, false, R.drawable.theme_wallpaper_14));
            add(new CustomTheme(51, true, 0));
            add(new CustomTheme(52, true, 0));
            add(new CustomTheme(53, true, 0));
            add(new CustomTheme(54, true, 0));
            add(new CustomTheme(55, true, 0));
        }
    };

    /**
     * Has no initializer, so it starts empty; findCustomById still searches it after customThemes,
     * and getEmptyList hands out this same list.
     */
    private List emptyList = new ArrayList() {
    };

    /**
     * getSelectedStyle searches this list before altStyles.
     */
    private List styles = new ArrayList() {
        {
            add(new StyleOption(2, R.style.AppTheme_Style2));
            add(new StyleOption(3, R.style.AppTheme_Style3));
            add(new StyleOption(11, R.style.AppTheme_Style11));
            add(new StyleOption(12, R.style.AppTheme_Style12));
            add(new StyleOption(13, R.style.AppTheme_Style13));
            add(new StyleOption(5, R.style.AppTheme_Style5));
            add(new StyleOption(6, R.style.AppTheme_Style6));
            add(new StyleOption(7, R.style.AppTheme_Style7));
            add(new StyleOption(10, R.style.AppTheme_Style10));
        }
    };

    private List altStyles = new ArrayList() {
        {
            add(new StyleOption(112, R.style.AppTheme_Style112));
            add(new StyleOption(113, R.style.AppTheme_Style113));
            add(new StyleOption(114, R.style.AppTheme_Style114));
            add(new StyleOption(115, R.style.AppTheme_Style115));
        }
    };

    /**
     * Builds a fresh object on each call; it equals the first presets entry by name but is a
     * different instance.
     */
    public static PresetTheme defaultPreset() {
        return new PresetTheme("theme_0", R.color.theme_0_primary, R.color.theme_0_accent, 0);
    }

    public static ThemeManager getInstance() {
        if (instance == null) instance = new ThemeManager();
        return instance;
    }

    public static PresetTheme createTheme11() {
        return new PresetTheme("theme_11", R.color.theme_11_primary, R.color.theme_11_accent, 0);
    }

    /**
     * Returns the first entry whose name equals id, or null; a null id matches nothing and also
     * yields null.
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
     * Substring test, so a name containing "single" anywhere counts, for example "single_250"; a
     * null name gives false.
     */
    public static boolean isSingle(PresetTheme t) {
        return t.name != null && t.name.contains("single");
    }

    /**
     * Also substring based, so "theme_random" would count as themed.
     */
    public static boolean isThemed(PresetTheme t) {
        return t.name != null && t.name.contains("theme");
    }

    /**
     * These getters return the live lists, so a caller's changes are seen by every later lookup.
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
     * Goes through getInstance() rather than this. The custom choice wins; when no custom id is
     * stored, or the stored id matches nothing, getSavedPreset supplies the result, and it ends at
     * defaultPreset in every branch.
     */
    public BackgroundTheme getCurrentTheme() {
        BackgroundTheme theme = getInstance().getSavedCustom();
        if (theme == null) theme = getInstance().getSavedPreset();
        return theme;
    }

    /**
     * Resolves a color resource id to its color value through ContextCompat.
     */
    public static int resolveColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * A stored 0 means no custom selection and gives null; a nonzero id that matches no entry also
     * gives null.
     */
    public CustomTheme getSavedCustom() {
        int id = SharedPreference.getInt(BaseApplication.context, "com.search.music.mp3.musicplayerTHEME_CUSTOM_SELECTED", 0);
        return id != 0 ? findCustomById(id) : null;
    }

    /**
     * Example: a stored 113 is found in altStyles; a stored 4 matches nothing, so the result is a
     * new style 5 object rather than the list entry.
     */
    public StyleOption getSelectedStyle() {
        StyleOption def = new StyleOption(5, R.style.AppTheme_Style5);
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

    /**
     * Example: when savePreset stored "theme_random", findPreset finds no entry by that name, so
     * the result is defaultPreset, theme_0. A name that matches nothing, or no stored name at all,
     * ends the same way.
     */
    public PresetTheme getSavedPreset() {
        PresetTheme theme;
        String name = SharedPreference.getString(BaseApplication.context, "com.search.music.mp3.musicplayerNEW_THEME_NEWSELECTED", null);
        if (name != null) {
            theme = findPreset(name);
        } else {
            // Older versions stored the whole preset as JSON under another key.
            String old = SharedPreference.getString(BaseApplication.context, "com.search.music.mp3.musicplayerTHEME_NEWSELECTED", null);
            // Only the name is taken from the parsed JSON; the catalog entry with that name is
            // returned, not the parsed object.
            theme = old != null ? findPreset(((PresetTheme) new GsonBuilder().create().fromJson(old, PresetTheme.class)).name) : defaultPreset();
        }
        return theme != null ? theme : defaultPreset();
    }

    /**
     * Same precedence as getCurrentTheme, typed as Object.
     */
    public Object getCurrentThemeObject() {
        Object theme = getInstance().getSavedCustom();
        if (theme == null) {
            theme = getInstance().getSavedPreset();
        }
        return theme;
    }

    /**
     * Searches customThemes, then emptyList, and returns null when neither holds the id.
     */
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
     * Writing 0 makes getSavedCustom return null, so the saved preset becomes the current theme
     * again.
     */
    public void clearCustomSelection() {
        SharedPreference.setInt(BaseApplication.context, "com.search.music.mp3.musicplayerTHEME_CUSTOM_SELECTED", 0);
    }

    public void saveStyle(StyleOption style) {
        SharedPreference.setInt(BaseApplication.context, "STYLE_SELECTED", style.styleId);
    }

    /**
     * A saved custom id outranks any saved preset until clearCustomSelection runs.
     */
    public void saveCustomTheme(CustomTheme theme) {
        SharedPreference.setInt(BaseApplication.context, "com.search.music.mp3.musicplayerTHEME_CUSTOM_SELECTED", theme.themeId);
    }

    /**
     * The preference receives the given name even for theme_random, and the custom selection is
     * not cleared.
     */
    public void savePreset(PresetTheme theme) {
        // The random entry is held as the first preset, but stored under its own name.
        currentPreset = theme.name.equals("theme_random") ? (PresetTheme) presets.get(0) : theme;
        SharedPreference.setString(BaseApplication.context, "com.search.music.mp3.musicplayerNEW_THEME_NEWSELECTED", theme.name);
    }
}
