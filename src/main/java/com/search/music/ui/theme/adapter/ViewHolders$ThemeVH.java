/*
 * Row for a preset theme, used by the adapter for both special and regular presets. It paints the
 * art view with the primary colour alone or, when primary and accent differ, with a gradient
 * MusicUtils builds from the two, and a tap selects the theme through the listener. The check box
 * shows only when the selected theme is a PresetTheme with an equal name.
 */
package com.search.music.ui.theme.adapter;

import app.theme.BackgroundTheme;
import app.theme.PresetTheme;
import app.theme.ThemeSelector;

import ads.MusicUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;

public class ViewHolders$ThemeVH extends BaseViewHolder {
    @BindView(R.id.iv_item_theme_art)
    ImageView ivItemThemeArt;
    ThemeSelector listener;
    @BindView(R.id.rb_selected)
    CheckBox rbSelected;

    public ViewHolders$ThemeVH(ViewGroup viewGroup, ThemeSelector themeListener) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_theme_image_res, viewGroup, false));
        ButterKnife.bind(this, this.itemView);
        this.listener = themeListener;
    }

    @Override
    void bind(final BackgroundTheme backgroundTheme, final int i) {
        // The cast throws ClassCastException for non-preset themes, while null returns early; the
        // adapter only routes preset buckets here.
        final PresetTheme presetTheme = (PresetTheme) backgroundTheme;
        if (presetTheme == null) {
            return;
        }
        if (presetTheme.primaryColorRes == presetTheme.accentColorRes) {
            this.ivItemThemeArt.setBackgroundResource(presetTheme.primaryColorRes);
        } else {
            this.ivItemThemeArt.setBackground(MusicUtils.createGradient(this.ivItemThemeArt.getContext(), presetTheme.primaryColorRes, presetTheme.accentColorRes));
        }
        BackgroundTheme selected = this.listener.getSelected();
        PresetTheme presetTheme2 = null;
        if (selected instanceof PresetTheme) {
            presetTheme2 = (PresetTheme) selected;
        }
        // Presets are matched by name, unlike custom rows, which match themeId.
        if (presetTheme2 == null || !presetTheme.name.equals(presetTheme2.name)) {
            this.rbSelected.setVisibility(View.GONE);
        } else {
            this.rbSelected.setVisibility(View.VISIBLE);
        }
        this.itemView.setOnClickListener(e -> onItemClicked(presetTheme, e));
    }

    private void onItemClicked(PresetTheme presetTheme, View view) {
        ThemeSelector themeSelector = this.listener;
        if (themeSelector != null) {
            themeSelector.setSelected(presetTheme);
        }
    }
}
