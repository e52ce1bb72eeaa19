/*
 * Shows style options as a strip of accent swatches and tracks which one is selected. Each row
 * builds a fresh theme from the style's titleRes, resolves colorAccent from it and fills the
 * circle with that color. The row's background is tinted with the same color only for the selected
 * style. A tap records the style as selected and notifies the StyleListener; the adapter does not
 * rebind itself, so the highlight moves only when the listener refreshes the list.
 */
package com.search.music.ui.theme;

import app.theme.StyleOption;

import ads.MusicUtils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;

import java.util.List;

import app.browser.base.BaseHolder;

public class MStyleAdapter extends RecyclerView.Adapter {

    private Context context;
    private List styles;
    private StyleListener listener;
    /**
     * Compared by styleId during binding, so it must be non-null whenever rows are bound.
     */
    private StyleOption selectedStyle;

    public MStyleAdapter(Context context, List styles, StyleListener listener, StyleOption selectedStyle) {
        this.context = context;
        this.styles = styles;
        this.listener = listener;
        this.selectedStyle = selectedStyle;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_m_style, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseHolder) holder, position);
    }

    public StyleOption getSelectedStyle() {
        return selectedStyle;
    }

    public void bindHolder(BaseHolder holder, int position) {
        holder.setBoundPosition(position);
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    public interface StyleListener {

        void onStyleSelected(StyleOption style);
    }

    public class ViewHolder extends BaseHolder {

        @BindView(R.id.cir_accent)
        View cirAccent;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void onStyleClick(final StyleOption style, View view) {
            // Only the field is updated here. Rows change only when the adapter is told to rebind,
            // which EditThemActNew's onStyleSelected does.
            selectedStyle = style;
            listener.onStyleSelected(style);
        }

        @Override
        protected void onPositionChanged() {
        }

        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);
            final StyleOption style = (StyleOption) styles.get(position);
            // The row's background drawable is tinted in place. Unselected rows get a transparent
            // filter so a reused holder drops the highlight from its earlier style.
            Drawable selectorDrawable = itemView.getBackground();
            Resources.Theme t = context.getResources().newTheme();
            t.applyStyle(style.titleRes, true);
            int color = ContextCompat.getColor(context, MusicUtils.resolveThemeResId(t, R.attr.colorAccent));
            // Only the selected style gets a tinted selector
            if (style.styleId == selectedStyle.styleId) {
                selectorDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            } else {
                selectorDrawable.setColorFilter(new PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN));
            }

            // The circle always shows the style's accent color, whether or not the style is
            // selected.
            cirAccent.getBackground().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

            itemView.setOnClickListener(view -> {
                onStyleClick(style, view);
            });
        }
    }
}
