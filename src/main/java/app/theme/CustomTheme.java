/*
 * Represents a background theme drawn either from a drawable resource or, when hasImage is set,
 * from an image whose path MusicUtils derives from getCustomName. applyTo chooses between the two,
 * and equality rests on themeId alone.
 */
package app.theme;

import ads.MusicUtils;

import android.view.View;
import android.widget.ImageView;

import com.search.music.R;

import java.io.Serializable;

public class CustomTheme implements Serializable, BackgroundTheme {
    public int themeId;
    public boolean visible = true;
    public boolean hasImage;
    public int drawableRes;

    public CustomTheme(int id, boolean hasImg, int resId) {
        themeId = id;
        hasImage = hasImg;
        drawableRes = resId;
    }

    /**
     * For themeId 51 this gives "themecus51".
     */
    public String getCustomName() {
        return "themecus" + themeId;
    }

    public int getIconRes() {
        return drawableRes;
    }

    public void applyTo(View target) {
        // Null targets and targets that are not ImageViews are left untouched.
        if (target == null) return;
        if (target instanceof ImageView) {
            if (hasImage) {
                MusicUtils.loadCoverSource(target.getContext(), MusicUtils.getCustomThemePath(getCustomName()), R.color.custom_theme_art_placeholder, (ImageView) target);
            } else {
                ((ImageView) target).setImageResource(getIconRes());
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CustomTheme && themeId == ((CustomTheme) obj).themeId;
    }
}
