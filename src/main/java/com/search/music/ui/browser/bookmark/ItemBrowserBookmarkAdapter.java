/*
 * Adapter that draws bookmark rows from a list handed in by its owner and sends row actions to a
 * BookmarkActionListener. Each holder fills itself in setBoundPosition, showing the title and only
 * the host of the URL, and re-attaches click handlers for the bookmark it now shows. A row tap
 * opens the bookmark. The more icon opens a two-entry popup whose chosen index is turned into an
 * edit or a delete call.
 */
package com.search.music.ui.browser.bookmark;

import app.popup.ListMenuPopup;

import com.search.music.R;

import entity.BookmarkEntity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import app.browser.base.BaseHolder;

public class ItemBrowserBookmarkAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Stored by reference and read on every bind and count, so the owner must notify the adapter
     * after changing it.
     */
    private final List bookmarks;
    /**
     * May be null; every action path checks it and then does nothing.
     */
    private final ItemBrowserBookmarkAdapter.BookmarkActionListener listener;

    public ItemBrowserBookmarkAdapter(Context context, List bookmarks, ItemBrowserBookmarkAdapter.BookmarkActionListener listener) {
        this.context = context;
        this.bookmarks = bookmarks;
        this.listener = listener;
    }

    // which: index of the clicked entry in the popup built by showMoreMenu
    private void dispatchMenuClick(BookmarkEntity bookmark, int position, AdapterView parent, View clickedView, int which, long id) {
        ItemBrowserBookmarkAdapter.BookmarkActionListener listener = this.listener;
        if (listener != null) {
            // The index follows the order of addItem in showMoreMenu: 0 is edit (added first), 1
            // is delete; any other index is ignored.
            if (which != 0) {
                if (which == 1) {
                    listener.onBookmarkDelete(bookmark);
                }
            } else {
                listener.onBookmarkEdit(bookmark, position);
            }
        }
    }

    /**
     * Changing the order or number of addItem calls here changes which index dispatchMenuClick
     * treats as edit or delete.
     */
    private void showMoreMenu(View view, BookmarkEntity bookmark, int position) {
        ListMenuPopup popup = new ListMenuPopup();
        popup.addItem(this.context.getString(R.string.action_edit_bookmark), R.drawable.ic_edit_bookmark);
        popup.addItem(this.context.getString(R.string.action_delete_bookmark), R.drawable.ic_delete_bookmark);
        ItemBrowserBookmarkAdapter adapter = this;
        // The lambda captures bookmark and position from the bind that built it, so edit reports
        // the position the row had at that bind.
        popup.show(this.context, view, (parent, clickedView, which, id) -> adapter.dispatchMenuClick(bookmark, position, parent, clickedView, which, id));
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
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_browser_bookmark, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.bookmarks.size();
    }

    /**
     * Inner rather than static so it can read the adapter's list, listener and showMoreMenu.
     */
    public class ViewHolder extends BaseHolder {
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvUrl)
        TextView tvUrl;
        @BindView(R.id.itemContainer)
        ViewGroup itemContainer;
        @BindView(R.id.iv_more_menu)
        AppCompatImageView ivMoreMenu;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        private void onContainerClick(BookmarkEntity bookmark, View view) {
            if (ItemBrowserBookmarkAdapter.this.listener != null) {
                ItemBrowserBookmarkAdapter.this.listener.onBookmarkOpen(bookmark);
            }
        }

        private void onMoreMenuClick(BookmarkEntity bookmark, int position, View view) {
            // The popup is anchored at the more icon of this row.
            ItemBrowserBookmarkAdapter.this.showMoreMenu(this.ivMoreMenu, bookmark, position);
        }

        @Override
        public void setBoundPosition(int position) {
            super.setBoundPosition(position);
            // position indexes the shared list directly and must be within its size.
            BookmarkEntity bookmark = (BookmarkEntity) ItemBrowserBookmarkAdapter.this.bookmarks.get(position);
            String url = bookmark.getUrl();
            try {
                // Only the host is shown; when the URL cannot be parsed, the exception is printed
                // and the full stored URL is shown instead.
                url = new URL(url).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            this.tvName.setText(bookmark.getTitle());
            this.tvUrl.setText(url);
            ViewHolder holder = this;
            // Handlers are set again on every bind because holders are recycled for other
            // bookmarks; each lambda captures this bind's bookmark and position.
            this.itemContainer.setOnClickListener(view -> holder.onContainerClick(bookmark, view));
            this.ivMoreMenu.setOnClickListener(view -> holder.onMoreMenuClick(bookmark, position, view));
        }

    }

    /**
     * Implemented by BookmarkListView; the adapter calls it only through the null-checked listener
     * field.
     */
    public interface BookmarkActionListener {
        void onBookmarkDelete(BookmarkEntity bookmark);
        void onBookmarkOpen(BookmarkEntity bookmark);
        void onBookmarkEdit(BookmarkEntity bookmark, int position);
    }

}
