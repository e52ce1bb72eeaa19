/*
 * Adapter that draws history rows from a list it shares with its owner, puts a date header above
 * the first entry of each day, and forwards row taps and deletes to a HistoryActionListener. Each
 * holder fills itself in setBoundPosition, which also re-attaches click handlers for the entry it
 * now shows. A delete tells the listener and removes the row from the shared list here, so the
 * owner sees the shorter list without reloading it.
 */
package com.search.music.ui.browser.history;

import entity.HistoryEntity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;
import com.utility.UtilsLib;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import app.browser.base.BaseHolder;

public class ItemBrowserHistoryAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Shared with the owner and changed here by onDeleteClick, so both sides see each removal.
     */
    private List histories;
    private HistoryActionListener listener;

    public ItemBrowserHistoryAdapter(Context context, List histories, HistoryActionListener listener) {
        this.context = context;
        this.histories = histories;
        this.listener = listener;
    }

    // The date header is shown only on the first entry of each day
    private void bindHeaderDate(TextView textDate, int position) {
        String simpleDate;
        HistoryEntity history = (HistoryEntity) histories.get(position);
        // Hidden first because a recycled holder may still show the header from an earlier row.
        textDate.setVisibility(View.GONE);

        // Days are compared as "MM/dd/yyyy" strings: entries at positions 0 and 1 on the same day
        // and 2 on the next get headers on 0 and 2 only. Only neighbours are compared, so a day
        // split across the list gets a header at each split.
        String date = UtilsLib.getDateTime(history.getCreated(), "MM/dd/yyyy");
        String currentDate = UtilsLib.getDateTime(System.currentTimeMillis(), "MM/dd/yyyy");
        if (position == 0) {
            textDate.setVisibility(View.VISIBLE);
        } else {
            HistoryEntity historyBefore = (HistoryEntity) histories.get(position - 1);
            if (!TextUtils.equals(date, UtilsLib.getDateTime(Long.valueOf(historyBefore.getCreated()), "MM/dd/yyyy"))) {
                textDate.setVisibility(View.VISIBLE);
            }
        }
        // An entry from the current day gets the today label before its date; older entries show
        // the date alone.
        if (TextUtils.equals(date, currentDate)) {
            simpleDate = context.getString(R.string.today) + ", " + date;
        } else {
            simpleDate = date;
        }

        textDate.setText(simpleDate);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder, a
        // BaseHolder.
        bindHolder((BaseHolder) holder, position);
    }

    /**
     * All row content is filled in ViewHolder.setBoundPosition.
     */
    public void bindHolder(BaseHolder holder, int position) {
        holder.setBoundPosition(position);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_browser_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    /**
     * Inner rather than static so it can read the adapter's list, listener and header logic.
     */
    public class ViewHolder extends BaseHolder {
        @BindView(R.id.ivDelete)
        AppCompatImageView ivDelete;

        @BindView(R.id.tv_header_date)
        TextView tvHeaderDate;

        @BindView(R.id.tvName)
        TextView tvName;

        @BindView(R.id.tvUrl)
        TextView tvUrl;

        @BindView(R.id.itemContainer)
        ViewGroup itemContainer;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        private void onContainerClick(HistoryEntity historyEntity, View view) {
            // A null listener makes row taps do nothing.
            if (listener != null) {
                listener.onHistoryClick(historyEntity);
            }
        }

        private void onDeleteClick(HistoryEntity historyEntity, int position, View view) {
            if (listener != null) {
                // The position is read now rather than taken from the bind, so the removal hits
                // the row this holder currently shows.
                int current = getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                // The listener is told first; the row then leaves the shared list here.
                listener.onHistoryDelete(historyEntity);
                // Uses the holder's current adapter position, which is unavailable until the
                // rows are laid out again after a change.
                histories.remove(current);
                // A full refresh rebinds every row, which renews captured positions and date
                // headers whose neighbours changed.
                ItemBrowserHistoryAdapter.this.notifyDataSetChanged();
            }

        }

        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);
            // position indexes the shared list directly and must be within its size.
            HistoryEntity sourceHistory = (HistoryEntity) histories.get(position);
            // The header depends on the previous entry too, so it is recomputed on every bind.
            bindHeaderDate(tvHeaderDate, position);

            String urlName = sourceHistory.getUrl();
            try {
                // Only the host is shown; when the URL cannot be parsed, the exception is printed
                // and the full stored URL is shown instead.
                urlName = new URL(urlName).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            tvName.setText(sourceHistory.getTitle());
            tvUrl.setText(urlName);
            ViewHolder holder = this;
            // Handlers are set again on every bind because holders are recycled; each lambda
            // captures this bind's entry and position.
            itemContainer.setOnClickListener(view -> holder.onContainerClick(sourceHistory, view));
            ivDelete.setOnClickListener(view -> holder.onDeleteClick(sourceHistory, position, view));
        }
    }

    /**
     * Implemented by BrowserHistoryView, so the fragment receives row taps and deletes.
     */
    public interface HistoryActionListener {
        void onHistoryClick(HistoryEntity historyEntity);

        void onHistoryDelete(HistoryEntity historyEntity);
    }

}
