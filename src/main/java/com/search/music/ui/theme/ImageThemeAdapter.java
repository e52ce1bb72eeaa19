/*
 * Lists custom background themes as thumbnails. Each row loads its theme's icon with Glide and
 * asks the ThemeCallback for the current item. The check mark is shown only on the row whose
 * themeId matches that item, and taps are forwarded to the callback's onItemClick.
 */
package com.search.music.ui.theme;

import app.theme.CustomTheme;
import app.theme.ThemeCallback;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;

import java.util.List;

import app.browser.base.BaseHolder;

public class ImageThemeAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Every element is cast to CustomTheme when bound, so the list must hold only CustomTheme
     * values.
     */
    private List themes;
    private ThemeCallback listener;

    public ImageThemeAdapter(Context context, List themes, ThemeCallback listener) {
        this.context = context;
        this.themes = themes;
        this.listener = listener;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_choose_img_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseHolder) holder, position);
    }


    /**
     * Binding is delegated entirely to the holder's setBoundPosition.
     */
    public void bindHolder(BaseHolder holder, int position) {
        holder.setBoundPosition(position);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public class ViewHolder extends BaseHolder {

        @BindView(R.id.iv_item_theme_art)
        ImageView ivItemThemeArt;
        @BindView(R.id.rb_selected)
        CheckBox rbSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void onItemClick(final CustomTheme theme, View view) {
            if (listener != null) {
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
            final CustomTheme theme = (CustomTheme) themes.get(position);
            Glide.with(context).load(theme.getIconRes()).centerCrop().dontAnimate().into(ivItemThemeArt);

            // The checkbox is always checked; visibility alone decides whether the mark shows.
            rbSelected.setChecked(true);
            // listener is dereferenced here without a null check, so binding needs a callback.
            Object object = listener.getItem();
            CustomTheme mTheme = null;
            if (object instanceof CustomTheme) {
                mTheme = (CustomTheme) object;
            }
            // Themes are matched by themeId, not by reference. If the current item is not a
            // CustomTheme, no row shows the mark.
            if (mTheme != null && theme.themeId == mTheme.themeId) {
                rbSelected.setVisibility(View.VISIBLE);
            } else {
                rbSelected.setVisibility(View.GONE);
            }

            // Each bind installs a fresh listener that captures this position's theme, so a
            // recycled row never reports the theme it showed before.
            itemView.setOnClickListener(view -> {
                onItemClick(theme, view);
            });
        }
    }
}
