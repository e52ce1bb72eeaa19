/*
 * Row for a custom theme that has no user image: it loads the theme's icon resource with Glide
 * into the art view and selects the theme through the listener when the row is tapped. As in the
 * image rows, the check box shows only when the listener's selected theme is a CustomTheme with
 * the same themeId.
 */
package com.search.music.ui.theme.adapter;

import app.theme.BackgroundTheme;
import app.theme.CustomTheme;
import app.theme.ThemeSelector;

import com.bumptech.glide.Glide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;

public class ViewHolders$ImageResourceVH extends BaseViewHolder {
    @BindView(R.id.iv_item_theme_art)
    ImageView ivItemThemeArt;
    @BindView(R.id.rb_selected)
    CheckBox rbSelected;
    private final ThemeSelector listener;

    public ViewHolders$ImageResourceVH(ViewGroup viewGroup, ThemeSelector themeSelector) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_theme_image_res, viewGroup, false));
        ButterKnife.bind(this, this.itemView);
        this.listener = themeSelector;
    }

    @Override
    void bind(final BackgroundTheme backgroundTheme, int i) {
        // Themes of other types return before Glide runs, so the views keep whatever an earlier
        // bind set.
        if (!(backgroundTheme instanceof CustomTheme)) {
            return;
        }
        CustomTheme customTheme = (CustomTheme) backgroundTheme;
        Glide.with(this.itemView.getContext()).load(customTheme.getIconRes()).into(this.ivItemThemeArt);
        BackgroundTheme selected = this.listener.getSelected();
        CustomTheme customTheme2 = null;
        if (selected instanceof CustomTheme) {
            customTheme2 = (CustomTheme) selected;
        }
        if (customTheme2 == null || customTheme.themeId != customTheme2.themeId) {
            this.rbSelected.setVisibility(View.GONE);
        } else {
            this.rbSelected.setVisibility(View.VISIBLE);
        }
        // Replaces any row click from an earlier bind, since holders are reused.
        this.itemView.setOnClickListener(e -> onItemClicked(customTheme, e));
    }

    private void onItemClicked(CustomTheme backgroundTheme, View view) {
        listener.setSelected(backgroundTheme);
    }

}
