/*
 * Fills a tab-strip preview with six fixed tab titles. The first row is drawn as the selected tab
 * and every other row as unselected. Colours come from four setters and are stored on the adapter.
 * Each holder reads them when it is bound, and a colour left at 0 keeps the layout's own colour.
 * RecyclerView calls onCreateViewHolder, then onBindViewHolder, which forwards through bindHolder
 * to the holder's setBoundPosition, where all drawing happens.
 */
package com.search.music.ui.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.base.BaseHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;

public class PrevTabsAdapter extends RecyclerView.Adapter {
    // String resources of the tab titles shown in the preview
    private static int[] tabNameIds = {R.string.songs, R.string.artists,
                                        R.string.albums, R.string.playlists,
                                        R.string.folders, R.string.tab_settings};

    private Context context;
    /**
     * All four colours start at 0, which setBoundPosition treats as "not set" and skips.
     */
    private int selectedTextColor;
    private int unselectedTextColor;
    private int selectedLineColor;
    private int unselectedLineColor;

    public PrevTabsAdapter(Context context){
        this.context = context;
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
        return (new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_theme_preview_tab, parent, false)));
    }

    /**
     * The setters only store the value. Rows that are already bound keep their old colours until
     * they are bound again.
     */
    public void setSelectedLineColor(int selectedLineColor){
        this.selectedLineColor = selectedLineColor;
    }

    public void setUnselectedLineColor(int unselectedLineColor){
        this.unselectedLineColor = unselectedLineColor;
    }

    public void setSelectedTextColor(int selectedTextColor){
        this.selectedTextColor = selectedTextColor;
    }

    public void setUnselectedTextColor(int unselectedTextColor){
        this.unselectedTextColor = unselectedTextColor;
    }

    @Override
    public int getItemCount() {
        // The count is fixed at the length of tabNameIds, so positions run from 0 to 5, the same
        // indices setBoundPosition reads from that array.
        return tabNameIds.length;
    }

    /**
     * This is an inner, non-static class, so it reads the adapter's colour fields directly on each
     * bind.
     */
    public class ViewHolder extends BaseHolder {
        @BindView(R.id.tvTabName)
        TextView tvTabName;
        @BindView(R.id.line_unselect)
        View lineUnselect;
        @BindView(R.id.line_selected)
        View lineSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onPositionChanged() {

        }

        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);
            // The array holds string resource ids, so setText(int) resolves the title from
            // resources.
            tvTabName.setText(tabNameIds[position]);
            // Only position 0 is drawn as selected. For example, position 2 shows the unselected
            // line and, if set, the unselected text colour.
            if (position == 0){
                lineSelect.setVisibility(View.VISIBLE);
                lineUnselect.setVisibility(View.GONE);
                if (selectedTextColor!=0){
                    tvTabName.setTextColor(selectedTextColor);
                }
            } else {
                lineSelect.setVisibility(View.GONE);
                lineUnselect.setVisibility(View.VISIBLE);
                if (unselectedTextColor!=0){
                    tvTabName.setTextColor(unselectedTextColor);
                }
            }

            // Both line views are coloured on every bind, whichever one is visible.
            if (selectedLineColor!=0){
                lineSelect.setBackgroundColor(selectedLineColor);
            }
            if (unselectedLineColor!=0){
                lineUnselect.setBackgroundColor(unselectedLineColor);
            }
        }

    }
}
