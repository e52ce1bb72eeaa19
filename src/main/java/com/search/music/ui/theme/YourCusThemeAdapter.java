/*
 * Lists the user's custom themes, keeping only those flagged visible. Each row checks whether the
 * theme's image file exists. If it does not, the row shows an add button that calls the listener's
 * applyItem. If it does, the row loads the image and shows an edit button that calls bindItem, and
 * tapping the row selects the theme through onItemClick. The tick appears only on the row whose
 * themeId equals that of the theme getItem returns.
 */
package com.search.music.ui.theme;

import app.theme.CustomTheme;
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

import java.util.ArrayList;
import java.util.List;

public class YourCusThemeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List customThemes;
    private ThemeCallback listener;

    /**
     * Themes are filtered into a new list, so row positions count visible themes only. For
     * example, [a visible, b hidden, c visible] gives rows a at 0 and c at 1, and c's buttons pass
     * position 1. Any element that is not a CustomTheme fails the cast in the loop.
     */
    public YourCusThemeAdapter(Context context, List customThemes, ThemeCallback listener) {
        this.context = context;
        this.customThemes = new ArrayList<>();
        for(CustomTheme customTheme: (List<CustomTheme>) customThemes) {
            if (customTheme.visible) {
                this.customThemes.add(customTheme);
            }
        }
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
        return (new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_theme_custom, parent, false)));
    }

    @Override
    public int getItemCount() {
        return customThemes.size();
    }

    public class ViewHolder extends BaseHolder {
        @BindView(R.id.iv_item_theme_art)
        ImageView ivItemThemeArt;
        @BindView(R.id.rbSelected)
        CheckBox rbSelected;
        @BindView(R.id.img_add)
        ImageView imgAdd;
        @BindView(R.id.img_edit)
        ImageView imgEdit;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void onThemeClick(CustomTheme theme, View v) {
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
            final CustomTheme theme = (CustomTheme) customThemes.get(position);
            String fileName = theme.getCustomName();
            // The theme's custom name is used as the file name for both the existence check and
            // the image path below.
            if (!MusicUtils.hasCustomThemeFile(fileName)) {
                ivItemThemeArt.setVisibility(View.INVISIBLE);
                imgAdd.setVisibility(View.VISIBLE);
                imgEdit.setVisibility(View.GONE);
                // The row click is removed so that a recycled row that last showed an existing
                // theme no longer selects anything when tapped.
                itemView.setOnClickListener(null);

                imgAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the value captured at bind time. It is not read again when
                        // the click happens.
                        listener.applyItem(theme, position);
                    }
                });

            } else {
                ivItemThemeArt.setVisibility(View.VISIBLE);
                MusicUtils.loadCoverArt(context,
                        MusicUtils.getCustomThemePath(fileName),
                        R.color.custom_theme_placeholder,
                        ivItemThemeArt);
                imgAdd.setVisibility(View.GONE);
                imgEdit.setVisibility(View.VISIBLE);

                imgEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.bindItem(theme, position);
                    }
                });
                itemView.setOnClickListener(v -> onThemeClick(theme, v));
            }



            // The checkbox is always checked. Selection is shown only by its visibility, set
            // below.
            rbSelected.setChecked(true);

            final Object oSelectedTheme = listener.getItem();
            CustomTheme selectedTheme = null;
            if (oSelectedTheme instanceof CustomTheme){
                selectedTheme = (CustomTheme) oSelectedTheme;
            }
            // Unlike ThemeAdapter, which compares names, selection here compares themeId values.
            if (selectedTheme != null && theme.themeId == selectedTheme.themeId){
                rbSelected.setVisibility(View.VISIBLE);
            } else {
                rbSelected.setVisibility(View.GONE);
            }
        }
    }
}
