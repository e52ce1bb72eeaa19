/*
 * RecyclerView adapter that shows one row per recent tab and passes row taps and delete taps to an
 * ItemActionListener. The list is kept by reference, so the owner changes it and then calls
 * notifyDataSetChanged; getItemCount and setBoundPosition both read the live list. Each holder
 * binds its views through ButterKnife when it is created, then fills them from the list entry in
 * setBoundPosition.
 */
package com.search.music.ui.browser.tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.base.BaseHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;

import entity.RecentTabEntity;

import java.util.List;

public class ItemRecentTabsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Every element is cast to RecentTabEntity in setBoundPosition.
     */
    private List tabs;
    /**
     * May be null; taps are then ignored rather than failing.
     */
    private ItemActionListener listener;

    public interface ItemActionListener {
        void onItemClicked(RecentTabEntity entity, int position);
        void onItemDeleted(RecentTabEntity entity, int position);
    }

    public ItemRecentTabsAdapter(Context context, List tabs, ItemActionListener listener) {
        this.context = context;
        this.tabs = tabs;
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ViewHolder, which extends
        // BaseHolder.
        bindViewHolder((BaseHolder) holder, position);
    }

    public void bindViewHolder(BaseHolder holder, final int position) {
        holder.setBoundPosition(position);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_recent_tab, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends BaseHolder {
        @BindView(R.id.itemContainer)
        ViewGroup itemContainer;
        @BindView(R.id.ivItemSelected)
        ImageView ivItemSelected;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvUrl)
        TextView tvUrl;
        @BindView(R.id.ivDelete)
        AppCompatImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the generated binding class. setBoundPosition
            // depends on them, so binding has to happen when the holder is built.
            ButterKnife.bind(this, itemView);
        }

        private void onItemClicked(final RecentTabEntity entity, final int position, View view) {
            // Ignored if no listener was given to the adapter.
            if (listener != null) {
                listener.onItemClicked(entity, position);
            }
        }

        private void onDeleteClicked(final RecentTabEntity entity, final int position, View view) {
            if (null != listener) {
                listener.onItemDeleted(entity, position);
            }
        }

        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);
            // Reads the shared list at bind time; if the list shrank without a notify, this throws
            // IndexOutOfBoundsException.
            final RecentTabEntity entity = (RecentTabEntity) tabs.get(position);
            String entityUrl =  entity.url;
            // Title and url are only shown when the tab still has its page
            if (null != entity.page) {
                tvName.setText(entity.title);
                tvUrl.setText(entityUrl);
            } else {
                tvName.setText(null);
                tvUrl.setText(null);
            }
            // Holders are recycled, so the icon is hidden first and shown only for the selected
            // tab. Otherwise a reused row could keep the icon from an earlier selected tab.
            ivItemSelected.setVisibility(View.GONE);
            if (entity.selected) {
                ivItemSelected.setVisibility(View.VISIBLE);
            }

            // The listeners are replaced on every bind so that they capture this row's entity and
            // position. The captured position goes stale if items move without a rebind.
            itemContainer.setOnClickListener(view -> onItemClicked(entity, position, view));
            ivDelete.setOnClickListener(view -> onDeleteClicked(entity, position, view));
        }
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }
}
