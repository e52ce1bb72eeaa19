/*
 * Adapter for a bottom menu list that shows four kinds of rows: plain actions, radio-style
 * options, divider lines and caller-supplied views. The constructor flattens each section into its
 * options, tagging each option with the section key and recording the preselected one. Option
 * clicks then update two shared structures: a per-section map for single choice and a list for
 * everything else. Plain action clicks are recorded in the same list and reported to the listener.
 * getItemViewType picks the row kind from each item's exact class, onCreateViewHolder builds the
 * matching holder, and getAllItems and getSelectedIds read the final choices back from the shared
 * state.
 */
package com.search.music.utils.bottommenu.ui;

import app.dialog.IndexedActionListener;

import com.search.music.R;

import menuitems.DialogItemFactory;
import menuitems.CustomViewItem;
import menuitems.DialogItemList;
import menuitems.IdentifiedItem;
import menuitems.MenuOption;
import menuitems.MenuSection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommonBottomMenuAdapter extends RecyclerView.Adapter {
    /**
     * The view type constants are returned by getItemViewType and tested in both
     * onCreateViewHolder and onBindViewHolder, so all three must stay in step.
     */
    private static final int LINE = 3;
    private static final int NORMAL_ITEM = 1;
    private static final int CUSTOM_VIEW = 4;
    private static final int SWITCHER_ITEM = 2;
    private static final int UNKNOWN = 5;
    /**
     * Maps a section key to the option currently chosen in that section, which allows at most one
     * choice per section.
     */
    private final Map checkedById;
    private final List items;
    private IndexedActionListener listener;
    /**
     * Holds options without a positive section key that are toggled on, plus every plain action
     * item clicked, in the order they happened.
     */
    private final List selectedItems;

    static class CustomViewHolder extends RecyclerView.ViewHolder {
        private final ViewGroup container;

        public CustomViewHolder(ViewGroup container) {
            super(container);
            this.container = container;
        }

        /**
         * Android throws if a view that already has a parent is added to another one, so the child
         * is first detached from wherever it was last shown. The recycled container is then
         * emptied and filled with width match_parent (-1) and height wrap_content (-2).
         */
        public void bind(CustomViewItem customViewItem) {
            View childView = customViewItem.getView();
            if (childView.getParent() != null) {
                ((ViewGroup) childView.getParent()).removeView(childView);
            }
            this.container.removeAllViews();
            this.container.addView(childView, -1, -2);
        }
    }

    static class ItemLineViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_btd_line)
        View viewLine;

        public ItemLineViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The cast assumes the divider's parent in the line layout is a RelativeLayout.
         * Edge-to-edge lines get no margins. Otherwise negative margins are clamped to zero: top
         * -4 and bottom 8 give margins (0, 0, 0, 8).
         */
        public void bind(DialogItemList dialogItem) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.viewLine.getLayoutParams();
            if (dialogItem.isEdgeToEdge()) {
               layoutParams.setMargins(0,0,0,0);
            }else{
                int top=dialogItem.getTopMargin();
                int bottom=dialogItem.getBottomMargin();
                if (top<0){
                    top=0;
                }
                if (bottom<0){
                    bottom=0;
                }
                layoutParams.setMargins(0,top,0,bottom);
            }
            layoutParams.height= dialogItem.getHeight(itemView.getContext());
        }
    }

    class ItemSwitcherViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_btd_item_icon)
        ImageView ivIcon;
        @BindView(R.id.layout_btd_wrap_icon)
        View layoutWrapIcon;
        @BindView(R.id.rd_btd_option)
        RadioButton rdOption;
        @BindView(R.id.tv_btd_item_label)
        TextView tvLabel;

        public ItemSwitcherViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Options with a positive section key behave as radio buttons: the click replaces the
         * section's entry in checkedById. Keys of zero or less toggle the option in and out of
         * selectedItems. Every row is then rebound, so other rows in the same section uncheck
         * themselves.
         */
        private void onItemClicked(MenuOption menuOption, View clickedView) {
            int sectionKey = menuOption.getSectionKey();
            if (sectionKey > 0) {
                CommonBottomMenuAdapter.this.checkedById.put(sectionKey, menuOption);
            } else if (CommonBottomMenuAdapter.this.selectedItems.contains(menuOption)) {
                CommonBottomMenuAdapter.this.selectedItems.remove(menuOption);
            } else {
                CommonBottomMenuAdapter.this.selectedItems.add(menuOption);
            }
            CommonBottomMenuAdapter.this.notifyDataSetChanged();
        }

        /**
         * The click listener is set again on every bind because holders are recycled across
         * positions and must act on the option they currently show.
         */
        public void bind(MenuOption menuOption) {
            this.tvLabel.setText(menuOption.getLabel());
            int iconRes = menuOption.getIconRes();
            if (iconRes > 0) {
                this.ivIcon.setVisibility(View.VISIBLE);
                this.layoutWrapIcon.setVisibility(View.VISIBLE);
                this.ivIcon.setImageResource(iconRes);
            } else {
                this.layoutWrapIcon.setVisibility(View.GONE);
                this.ivIcon.setVisibility(View.GONE);
            }
            this.itemView.setOnClickListener(view -> onItemClicked(menuOption, view));
            // A toggled option shows as checked before any section lookup. Otherwise the row is
            // checked only when its section's stored choice has the same id. For example, if
            // section 7 maps to option 3, the rows with ids 2 and 3 in section 7 show unchecked
            // and checked.
            if (CommonBottomMenuAdapter.this.selectedItems.contains(menuOption)) {
                this.rdOption.setChecked(true);
                return;
            }
            int sectionKey = menuOption.getSectionKey();
            if (!CommonBottomMenuAdapter.this.checkedById.containsKey(sectionKey)) {
                this.rdOption.setChecked(false);
                return;
            }
            MenuOption itemChecked = (MenuOption) CommonBottomMenuAdapter.this.checkedById.get(sectionKey);
            if (itemChecked == null) {
                this.rdOption.setChecked(false);
            } else if (itemChecked.getSectionKey() == sectionKey) {
                this.rdOption.setChecked(menuOption.getId() == itemChecked.getId());
            }
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_btd_item_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_btd_item_label)
        TextView tvLabel;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Every click appends the item, so clicking the same action twice records it twice. The
         * listener receives the item's id and the item itself. With no listener the click is only
         * recorded.
         */
        private void onItemClicked(DialogItemFactory dialogItemFactory, View view) {
            CommonBottomMenuAdapter.this.selectedItems.add(dialogItemFactory);
            if (CommonBottomMenuAdapter.this.listener != null) {
                CommonBottomMenuAdapter.this.listener.onItemAction(dialogItemFactory.getId(), dialogItemFactory);
            }
        }

        public void bind(DialogItemFactory dialogItem) {
            this.tvLabel.setText(dialogItem.getLabel());
            this.ivIcon.setImageResource(dialogItem.getIconRes());
            this.itemView.setOnClickListener(view -> onItemClicked(dialogItem, view));
        }
    }

    /**
     * Items that are not exactly MenuSection are kept as they are. Example: a section with key 7,
     * selectedId 2 and options with ids 1, 2 and 3 adds three rows tagged with key 7 and maps 7 to
     * option 2.
     */
    public CommonBottomMenuAdapter(List bottomData) {
        this.items = new ArrayList();
        this.selectedItems = new ArrayList();
        this.checkedById = new HashMap();
        Iterator it = bottomData.iterator();
        while (it.hasNext()) {
            Object object = it.next();
            if (object.getClass() != MenuSection.class) {
                this.items.add(object);
            } else {
                // Sections are flattened into their options; the preselected option is remembered per section key
                MenuSection section = (MenuSection) object;
                for (MenuOption option : (List<MenuOption>) section.getOptions()) {
                    if (option.getId() == section.getSelectedId()) {
                        this.checkedById.put(section.getKey(), option.withSectionKey(section.getKey()));
                    }
                    this.items.add(option.withSectionKey(section.getKey()));
                }
            }
        }
    }

    /**
     * An item whose type is UNKNOWN matches no branch and is left unbound, showing whatever the
     * recycled holder last displayed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = this.items.get(position);
        int type = getItemViewType(position);
        if (type == NORMAL_ITEM) {
            ((ItemViewHolder) holder).bind((DialogItemFactory) item);
            return;
        }
        if (type == LINE) {
            ((ItemLineViewHolder) holder).bind((DialogItemList) item);
        }else if (type == CUSTOM_VIEW) {
            ((CustomViewHolder) holder).bind((CustomViewItem) item);
        } else if (type == SWITCHER_ITEM) {
            ((ItemSwitcherViewHolder) holder).bind((MenuOption) item);
        }
    }

    /**
     * Any type other than the three tested here, UNKNOWN included, falls through to the plain row
     * layout. Custom-view rows get a bare FrameLayout of full width and content height, which
     * CustomViewHolder fills at bind time.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == LINE) {
            return new ItemLineViewHolder(inflater.inflate(R.layout.item_bottom_menu_line, parent, false));
        } else if (viewType == CUSTOM_VIEW) {
            FrameLayout view = new FrameLayout(parent.getContext());
            view.setLayoutParams(new FrameLayout.LayoutParams(-1,-2));
            return new CustomViewHolder(view);
        }else if (viewType == SWITCHER_ITEM) {
            return new ItemSwitcherViewHolder(inflater.inflate(R.layout.item_bottom_menu_switcher, parent, false));
        }else {
            return new ItemViewHolder(inflater.inflate(R.layout.item_bottom_menu, parent, false));
        }
    }

    /**
     * Section choices come first, one per section key in HashMap iteration order, followed by
     * toggled options and clicked actions in the order they were added.
     */
    public List getAllItems() {
        List result = new ArrayList();
        result.addAll(new ArrayList(this.checkedById.values()));
        result.addAll(this.selectedItems);
        return result;
    }

    /**
     * Every entry of getAllItems is cast to IdentifiedItem, so the ids come out in the same order
     * as getAllItems.
     */
    public List getSelectedIds() {
        List ids = new ArrayList();
        for (IdentifiedItem item : (List<IdentifiedItem>) getAllItems()) {
            ids.add(item.getId());
        }
        return ids;
    }

    public CommonBottomMenuAdapter setListener(IndexedActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The comparison uses exact class equality, so an instance of a subclass of any of these types
     * is reported as UNKNOWN.
     */
    @Override
    public int getItemViewType(int position) {
        Class<?> cls = this.items.get(position).getClass();
        if (cls.equals(DialogItemFactory.class)) {
            return NORMAL_ITEM;
        }
        if (cls.equals(MenuOption.class)) {
            return SWITCHER_ITEM;
        }
        if (cls.equals(DialogItemList.class)) {
            return LINE;
        }
        if (cls.equals(CustomViewItem.class)) {
            return CUSTOM_VIEW;
        }
        return UNKNOWN;
    }
}
