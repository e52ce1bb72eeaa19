/*
 * Shows preset themes as colour swatches and marks the one the callback reports as current. Each
 * bind takes the theme at that position, paints a flat or gradient swatch, and asks the listener's
 * getItem for the current selection. It shows the tick only when the names match. Tapping a row
 * passes its theme to the listener's onItemClick. The theme list is kept by reference, so a later
 * change to it shows after a rebind.
 */
package com.search.music.ui.theme;

import app.theme.PresetTheme;
import app.theme.ThemeCallback;

import ads.MusicUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.base.BaseHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter{
    private Context context;
    private List themes;
    /**
     * The listener serves both to report the current selection through getItem and to receive
     * clicks. setBoundPosition calls getItem without checking for null, so it must be set before
     * any row is bound.
     */
    private ThemeCallback listener;

    public ThemeAdapter(Context context, List themes, ThemeCallback listener) {
        this.context = context;
        this.themes = themes;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseHolder) holder, position);
    }

    public void bindHolder(BaseHolder holder, int position) {
        holder.setBoundPosition(position);
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return (new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_theme_preset, parent, false)));
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public class ViewHolder extends BaseHolder {
        @BindView(R.id.iv_item_theme_art)
        ImageView ivItemThemeArt;
        @BindView(R.id.rbSelected)
        CheckBox rbSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void onThemeClick(PresetTheme theme, View v) {
            if (listener != null){
                listener.onItemClick(theme);
            }
        }

        @Override
        protected void onPositionChanged() {
            rbSelected.setChecked(true);
        }

        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);
            final PresetTheme theme = (PresetTheme) themes.get(position);

            // When both colour resources are the same, the swatch is a flat fill. Otherwise
            // MusicUtils.createGradient builds a drawable from both colours.
            if (theme.primaryColorRes == theme.accentColorRes){
                ivItemThemeArt.setBackgroundResource(theme.primaryColorRes);
            } else {
                ivItemThemeArt.setBackground(MusicUtils.createGradient(context, theme.primaryColorRes, theme.accentColorRes));
            }
            // The checkbox is always checked. Whether a row counts as selected is shown only by
            // the checkbox's visibility, set below.
            rbSelected.setChecked(true);

            final Object oSelectedTheme = listener.getItem();
            PresetTheme selectedTheme = null;
            if (oSelectedTheme instanceof PresetTheme){
                selectedTheme = (PresetTheme) oSelectedTheme;
            }
            // Themes are matched by name, not by identity, so a different PresetTheme object with
            // the same name still shows the tick.
            if (selectedTheme != null && theme.name.equals(selectedTheme.name)){
                rbSelected.setVisibility(View.VISIBLE);
            } else {
                rbSelected.setVisibility(View.GONE);
            }
            // The click listener is replaced on every bind, so a recycled row reports its current
            // theme rather than the one it showed before.
            itemView.setOnClickListener(v -> onThemeClick(theme, v));
        }
    }
}
