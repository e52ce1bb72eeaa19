/*
 * Shows a list of Shortcutable items in a RecyclerView, one inflated shortcut_item row per item
 * with a label and an icon. The adapter keeps its own copy of the list, replaced wholesale by
 * setItems, which then redraws every row. Binding fills the title, uses a fixed folder drawable
 * for Folder items and otherwise asks MusicUtils for an icon delivered through a callback. Binding
 * also wires row clicks to the registered listener, passing the item at the holder's position at
 * click time.
 */
package app.shortcut.ui;

import ads.MusicUtils;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.search.music.R;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Shortcutable;

import java.util.ArrayList;
import java.util.List;

public class ShortcutAdapter extends RecyclerView.Adapter {
  //---------------------------------------------------------------------------|

  public static class ViewHolder extends RecyclerView.ViewHolder {
    private final TextView title;
    private final ImageView icon;

    /**
     * Looks up the title and icon views once per inflated row, so binding never repeats
     * findViewById.
     */
    public ViewHolder(View itemView) {
      super(itemView);
      this.title = itemView.findViewById(R.id.shortcut_item_title);
      this.icon = itemView.findViewById(R.id.shortcut_item_icon);
    }
  }

  public interface OnShortcutClickListener {
    void onShortcutClick(Shortcutable item);
  }

  //---------------------------------------------------------------------------|

  private
  List items;
  private
  OnShortcutClickListener listener;

  //---------------------------------------------------------------------------|

  public
  ShortcutAdapter(List items) {
    // Copies the given list, so later changes the caller makes to it do not alter rows behind the
    // adapter's back.
    this.items = new ArrayList();
    this.items.addAll(items);
  }

  private static
  void applyIcon(ViewHolder holder, Bitmap bitmap) {
    // Skips the bitmap when the inflated layout has no icon view and findViewById returned null.
    if (holder.icon != null) {
      holder.icon.setImageBitmap(bitmap);
    }
  }

  private
  void onItemClicked(ViewHolder holder, View v) {
    if (listener != null) {
      // Position is read at click time rather than captured at bind, so it follows moves since
      // binding; a detached holder reports -1, which the range check drops along with any stale
      // index.
      int position = holder.getAdapterPosition();
      if (position >= 0 && position < items.size()) {
        listener.onShortcutClick((Shortcutable) items.get(position));
      }
    }
  }

  //---------------------------------------------------------------------------|

        public
        void    setItems(List items) {
    // The list is replaced rather than edited in place, so notifyDataSetChanged must follow to
    // rebind every visible row.
    this.items = new ArrayList(items);
    notifyDataSetChanged();
  }

  public
  void bindItem(ViewHolder holder, int position) {
    // Returns early when MusicUtils reports the list empty, leaving the row as inflated.
    if (MusicUtils.isCollectionEmpty(items)) {
      return;
    }
    Shortcutable item = (Shortcutable) items.get(position);

    holder.title.setText(item.getLabel());

    // Set icon
    if (item instanceof Folder) {
      // Folders get a fixed drawable; any other item gets its bitmap from MusicUtils, which hands
      // it to applyIcon through the callback.
      holder.icon.setImageResource(R.drawable.view_folder_white);
    } else {
      MusicUtils.loadShortcutIcon(
          item, bitmap -> applyIcon(holder, (Bitmap) bitmap)
      );
    }

    // Set click listener
    holder.itemView.setOnClickListener(v -> onItemClicked(holder, v));
  }

  //---------------------------------------------------------------------------|
  // Adapter implementation
  @Override
  public
  ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.shortcut_item, parent, false);

    return new ViewHolder(view);
  }

  //---------------------------------------------------------------------------|

  public
  void setOnShortcutClickListener(OnShortcutClickListener listener) {
    this.listener = listener;
  }

  @Override
  public
  void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
    bindItem((ViewHolder) holder, position);
  }

  @Override
  public
  int getItemCount() {
    return items.size();
  }
}
