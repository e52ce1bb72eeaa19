/*
 * Row for a custom theme that uses a user image. When MusicUtils finds no image file the row shows
 * only an add button, whose click goes to the listener's applyView; otherwise it loads the art,
 * shows an edit button routed to bindView, and makes the whole row select the theme. The check box
 * is visible only when the listener's selected theme is a CustomTheme with the same themeId.
 */
package com.search.music.ui.theme.adapter;

import app.theme.BackgroundTheme;
import app.theme.CustomTheme;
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

public class ViewHolders$CustomImageVH extends BaseViewHolder {
    @BindView(R.id.imgAdd)
    ImageView imgAdd;
    @BindView(R.id.imgEdit)
    ImageView imgEdit;
    @BindView(R.id.iv_item_theme_art)
    ImageView ivItemThemeArt;
    @BindView(R.id.rb_selected)
    CheckBox rbSelected;
    /**
     * Custom name of the last bound theme; loadArt builds the image path from it, so bind must set
     * it first.
     */
    private String artPath = null;
    private final ThemeSelector listener;

    public ViewHolders$CustomImageVH(ViewGroup viewGroup, ThemeSelector themeSelector) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_new_theme, viewGroup, false));
        ButterKnife.bind(this, this.itemView);
        this.listener = themeSelector;
    }

    @Override
    void bind(final BackgroundTheme backgroundTheme, final int i) {
        if (!(backgroundTheme instanceof CustomTheme)) {
            return;
        }
        final CustomTheme customTheme = (CustomTheme) backgroundTheme;
        this.artPath = customTheme.getCustomName();
        BackgroundTheme selected = this.listener.getSelected();
        CustomTheme customTheme2 = null;
        if (selected instanceof CustomTheme) {
            customTheme2 = (CustomTheme) selected;
        }
        // Selection is matched by themeId, not by object identity, so a different CustomTheme
        // instance with the same id still shows as selected.
        if (customTheme2 == null || customTheme.themeId != customTheme2.themeId) {
            this.rbSelected.setVisibility(View.GONE);
        } else {
            this.rbSelected.setVisibility(View.VISIBLE);
        }
        if (!MusicUtils.hasCustomThemeFile(this.artPath)) {
            this.ivItemThemeArt.setVisibility(View.GONE);
            this.imgAdd.setVisibility(View.VISIBLE);
            this.imgEdit.setVisibility(View.GONE);
            this.imgAdd.setOnClickListener(e -> onAddClicked(customTheme, i, e));
            // Rows are recycled, so a row click left by an earlier bind that had an image file is
            // cleared here.
            this.itemView.setOnClickListener(null);
            return;
        }
        loadArt();
        this.ivItemThemeArt.setVisibility(View.VISIBLE);
        this.imgAdd.setVisibility(View.GONE);
        this.imgEdit.setVisibility(View.VISIBLE);
        this.imgEdit.setOnClickListener(e -> onEditClicked(customTheme, i, e));
        this.itemView.setOnClickListener(e -> onItemClicked(customTheme, e));
    }

    public void loadArt() {
        MusicUtils.loadCoverSource(this.ivItemThemeArt.getContext(), MusicUtils.getCustomThemePath(this.artPath), R.color.custom_theme_placeholder, this.ivItemThemeArt);
    }

    private void onAddClicked(CustomTheme backgroundTheme, int i, View view) {
        this.listener.applyView(backgroundTheme, i);
    }

    private void onEditClicked(CustomTheme backgroundTheme, int i, View view) {
        this.listener.bindView(backgroundTheme, i);
    }

    private void onItemClicked(CustomTheme backgroundTheme, View view) {
        ThemeSelector themeSelector = this.listener;
        if (themeSelector != null) {
            themeSelector.setSelected(backgroundTheme);
        }
    }
}
