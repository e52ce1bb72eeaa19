/*
 * Shows an editable list of tabs in a RecyclerView, each row with a checkbox, a name and a drag
 * handle. The adapter works on the caller's list directly: checkbox changes are written into the
 * TabItem objects, and drag moves reorder that same list. Pressing a row's handle asks the
 * ItemTouchHelper to start a drag. Moves then arrive through onItemMove, and onDragFinished passes
 * the overall start and end positions on. setItemTouchHelper must be called before any handle is
 * pressed.
 */
package com.search.music.ui.settings;

import app.browser.base.BaseHolder;
import app.songmenu.SongSelectionHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;
import com.search.music.ui.songs.SongDragCallback;

import java.util.List;

import ui.TabItem;

public class TabAdapter extends RecyclerView.Adapter implements SongDragCallback.DragListener {

    private Context context;
    private List<TabItem> tabs;
    private ItemTouchHelper itemTouchHelper;

    public TabAdapter(Context context, List<TabItem> tabs) {
        this.context = context;
        this.tabs = tabs;
    }

    public class ViewHolder extends BaseHolder {
        @BindView(2131362116)
        CheckBox checkBoxTab;
        @BindView(2131363449)
        TextView tvTabName;
        @BindView(2131362406)
        ImageView ivDrag;
        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        private static void setTabChecked(TabItem tab, CompoundButton compoundButton, boolean b) {
            tab.setChecked(b);
        }

        /**
         * Starts the drag on the first touch of the handle. Returning false leaves the event
         * unconsumed, so other handlers still see it. itemTouchHelper must already be set here.
         */
        private boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(this);
            }
            return false;
        }

        @Override
        protected void onPositionChanged() {
            // Blanks the name; setPosition writes it again from the tab.
            tvTabName.setText("");
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void setPosition(int position) {
            super.setPosition(position);

            TabItem tab = tabs.get(position);
            tvTabName.setText(tab.getName());

            // A recycled holder still carries the previous row's listener. Removing it first keeps
            // the setChecked calls below from writing this row's state into another tab.
            checkBoxTab.setOnCheckedChangeListener(null);
            // A locked tab is forced checked in the model and its box is disabled, so the user
            // cannot turn it off. No listener is attached for it.
            if (tab.isLocked()) {
                tab.checked = true;
                checkBoxTab.setChecked(tab.isChecked());
                checkBoxTab.setEnabled(false);
            } else {
                checkBoxTab.setEnabled(true);
                checkBoxTab.setChecked(tab.isChecked());

                checkBoxTab.setOnCheckedChangeListener((b, v) -> setTabChecked(tab, b, v));
            }

            ivDrag.setOnTouchListener((v, e) -> onTouch(v, e));
        }
    }

    /**
     * Changes the list in place, so the list given to the constructor and returned by getTabs is
     * the one updated. Every tab ends up checked, whatever state it came with. If newTabs is that
     * same list object, clear empties it before addAll copies anything.
     */
    public void replaceTabs(List<TabItem> newTabs) {
        tabs.clear();
        tabs.addAll(newTabs);

        for (TabItem tab : tabs) {
            tab.checked = true;
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so it reflects drag order and checkbox states.
     */
    public List<TabItem> getTabs() {
        return tabs;
    }

    public void bindTab(BaseHolder h, int p) {
        h.setPosition(p);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_setting_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindTab((BaseHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    public void setItemTouchHelper(ItemTouchHelper touchHelper) {
        itemTouchHelper = touchHelper;
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder dstHolder) {
        int src = srcHolder.m();
        int dst = dstHolder.m();

        TabItem srcTab = tabs.get(src);
        TabItem dstTab = tabs.get(dst);

        // Only the two tabs' order values are swapped. Example: dragging index 0 (order 5) onto
        // index 2 (order 7) gives the dragged tab order 7 and the target order 5. Then remove and
        // add move the dragged tab from 0 to 2, so the tabs formerly at 1 and 2 shift to 0 and 1
        // and keep their own orders.
        int srcOrder = srcTab.getOrder();
        srcTab.setOrder(dstTab.getOrder());
        dstTab.setOrder(srcOrder);

        TabItem tabSrc = tabs.remove(src);
        tabs.add(dst, tabSrc);
        t(src, dst);
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void onDragFinished(int fromPos, int toPos) {
        // Hands this adapter and the positions where the drag began and ended to
        // SongSelectionHelper.
        SongSelectionHelper.onSongSelected(this, fromPos, toPos);
    }
}
