/*
 * Feeds a RecyclerView with playlists, showing each row's name, track count, duration and cover.
 * Taps, menu clicks and reordering go to a PlaylistSelectionListener. A row whose playlist id is
 * the placeholder id gets a plain placeholder view instead. When drag is enabled, pressing a row's
 * handle starts an ItemTouchHelper drag, onItemMove reorders the list in place, and the final
 * positions go to SongSelectionHelper. The static ViewHolderTracker keeps weak references to the
 * last clicked row and the last attached row, so a reloaded playlist can be redrawn in place.
 */
package com.search.music.ui.playlist.list;

import app.songmenu.SongSelectionHelper;

import ads.MusicUtils;
import ads.ClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.base.BaseHolder;

import app.base.BaseRecyclerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.sorts.PlaylistSort;
import com.search.music.ui.custom.bublescrollbar.FastScrollRecyclerView;
import com.search.music.ui.songs.SongDragCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.playlist2.DefaultPlaylists;
import app.playlist2.PlaylistSelectionListener;

public class ItemPlaylistAdapter extends BaseRecyclerAdapter implements FastScrollRecyclerView.SectionIndexer2, SongDragCallback.DragListener {

  private final Context context;
  /**
   * The list passed in is stored by reference, so replaceItems and onItemMove also change the
   * caller's list.
   */
  private final List items;
  private final PlaylistSelectionListener listener;
  private boolean dragEnabled;
  /**
   * Must be set with setDragHelper before a drag handle is pressed, because the touch listener
   * calls it directly.
   */
  private ItemTouchHelper dragHelper;
  private boolean hideMoreButton;

  public ItemPlaylistAdapter(Context c, List data, PlaylistSelectionListener listener,
    boolean dragEnabled) {
    this.context = c;
    this.items = data;
    this.listener = listener;
    this.dragEnabled = dragEnabled;
  }

  /**
   * The info text is the track count, then the singular word for 0 or 1 tracks and the plural
   * otherwise, then the bracketed total duration when there are fewer than 500 tracks. For
   * example, 3 tracks gives "3 " + plural + " [" + formatted duration + "]", while 600 tracks
   * gives only "600 " + plural.
   */
  public static void bindPlaylistView(Context context, Playlist playlist, TextView tvItemPlaylistName,
                                       TextView tvItemPlaylistInfo , ImageView ivItemPlaylistArt) {
    int numOfTrack = playlist.getNoOfTracks();
    String trackNumber = numOfTrack + " ";
    if (numOfTrack <= 1) {
      trackNumber += context.getString(R.string.artist_track);
    } else {
      trackNumber += context.getString(R.string.artist_tracks);
    }

    if (numOfTrack < 500) {
      trackNumber += " [" + MusicUtils.formatDuration(playlist.totalTime) + "]";
    }

    // The cover path comes from the playlist id. A user playlist uses that file when getCphoto is
    // set or the file exists; otherwise it falls back to its avatar song's cover.
    File file = new File(MusicUtils.getPlaylistCoverPath(playlist.getId() + ""));
    if (DefaultPlaylists.isDefaultPlaylist(playlist)) {
      // A default playlist shows its fixed cover resource, which is also passed as the fallback
      // for the load.
      int resId = DefaultPlaylists.getDefaultCover(playlist);
      ivItemPlaylistArt.setImageResource(resId);
      MusicUtils.loadCoverArt(context, "", resId, ivItemPlaylistArt);
    } else {
      if (playlist.getCphoto() || file.exists()) {
        MusicUtils.loadCoverArt(context, file.getPath(),
          R.drawable.ic_playlist_cover_default,
          ivItemPlaylistArt);
      } else {
        MusicUtils.loadSongCoverDefault(context, playlist.getSongAvatar(), ivItemPlaylistArt);
      }
    }
    tvItemPlaylistName.setText(playlist.getShowedPlaylistName());
    tvItemPlaylistInfo.setText(trackNumber);
  }

  public class ViewHolder extends BaseHolder {
    @BindView(R.id.tv_item_album_name) TextView tvItemPlaylistName;
    @BindView(R.id.iv_item_album_art) ImageView ivItemPlaylistArt;
    @BindView(R.id.tv_item_album_info) TextView tvItemPlaylistInfo;
    @BindView(R.id.ib_item_album_more) AppCompatImageButton ibItemPlaylistMore;
    @BindView(R.id.v_div_line) View vDivLine;
    @BindView(R.id.iv_drag) View ivDrag;

    private long playlistId;

    public ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }

    /**
     * Everything the row shows and every listener is set again on each bind, because holders are
     * reused for different positions.
     */
    @Override public void setBoundPosition(int position) {
      super.setBoundPosition(position);
      Playlist playlist = (Playlist) ItemPlaylistAdapter.this.items.get(position);
      playlistId = playlist.getId();
      ItemPlaylistAdapter.bindPlaylistView(context, playlist, tvItemPlaylistName, tvItemPlaylistInfo, ivItemPlaylistArt);

      // Visibility is set both ways, since a reused row may still carry the other state.
      if (PreferenceHelper.hideDivLine) {
        vDivLine.setVisibility(View.GONE);
      } else {
        vDivLine.setVisibility(View.VISIBLE);
      }
      if (hideMoreButton) {
        ibItemPlaylistMore.setVisibility(View.GONE);
      }

      // With drag on, the position captured at bind time can be stale, because onItemMove only
      // notifies a move and does not rebind. The index is therefore looked up by identity at click
      // time.
      ibItemPlaylistMore.setOnClickListener(view -> {
        if (listener != null) {
          if (dragEnabled) {
            listener.onPlaylistMenuClick(view, playlist,
              ItemPlaylistAdapter.this.indexOfPlaylist(playlist));
          } else {
            listener.onPlaylistMenuClick(view, playlist, position);
          }
        }
      });
      // Name taps and whole-row taps do the same thing: they open the playlist and record this row
      // as the current one, so ViewHolderTracker can redraw it later.
      tvItemPlaylistName.setOnClickListener(new ClickListener() {
        @Override public void onSafeClick(View view) {
          if (listener != null) {
            listener.onPlaylistClick(playlist);
            ViewHolderTracker.setCurrentHolder(ViewHolder.this);
          }
        }
      });
      itemView.setOnClickListener(new ClickListener() {
        @Override public void onSafeClick(View view) {
          if (listener != null) {
            listener.onPlaylistClick(playlist);
            ViewHolderTracker.setCurrentHolder(ViewHolder.this);
          }
        }
      });

      if (dragEnabled) {
        ivDrag.setVisibility(View.VISIBLE);
      } else {
        this.ivDrag.setVisibility(View.GONE);
      }
      ivDrag.setOnTouchListener(new View.OnTouchListener() {
        @Override public boolean onTouch(View v, MotionEvent event) {
          // Action 0 is ACTION_DOWN, so the drag starts as soon as the handle is pressed.
          // Returning false leaves the event to other handlers.
          if (event.getActionMasked() == 0) {
            dragHelper.startDrag(ViewHolder.this);
          }
          return false;
        }
      });
    }

    long getPlaylistId() {
      return this.playlistId;
    }

    /**
     * Redraws the row from the given playlist; it leaves the listeners and the stored id
     * unchanged.
     */
    public void bindPlaylist(Playlist playlist) {
      ItemPlaylistAdapter.bindPlaylistView(context, playlist, tvItemPlaylistName, tvItemPlaylistInfo, ivItemPlaylistArt);
    }
  }

  /**
   * Matches by reference rather than equals; if no item is the same instance, the result is 0.
   */
  private int indexOfPlaylist(Playlist selected) {
    for (int i = 0; i < items.size(); i++) {
      if (((Playlist) items.get(i)) == selected) return i;
    }
    return 0;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
    bindHolder((BaseHolder) holder, i);
  }

  @Override public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    // Every attached row becomes the tracker's previous row, so the last row attached is the
    // fallback when the clicked row does not match.
    rememberViewHolder((BaseHolder) holder);
  }

  @Override
  public List getSectionNames() {
    List list = new ArrayList();
    Iterator it = this.items.iterator();
    while (it.hasNext()) {
      Playlist item = (Playlist) it.next();
      // Default playlists and null entries get no section name.
      if (!DefaultPlaylists.isDefaultPlaylist(item) && item != null) {
        list.add(item.getShowedPlaylistName());
      }
    }
    return list;
  }

  public void bindHolder(BaseHolder holder, int position) {
    holder.setBoundPosition(position);
  }

  @Override public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 2) {
      return new PlaceholderViewHolder(LayoutInflater.from(context)
        .inflate(R.layout.item_playlist_placeholder, parent, false));
    }
    return new ViewHolder(LayoutInflater.from(context)
      .inflate(R.layout.item_playlist, parent, false));
  }

  public void rememberViewHolder(BaseHolder holder) {
    if (holder instanceof ViewHolder) {
      ViewHolderTracker.previousHolder = new WeakReference<>((ViewHolder) holder);
    }
  }

  /**
   * A row has a section only under name sorting: the first character of its raw name, upper-cased,
   * so "rock" gives "R". Other sorts, out-of-range indexes and empty names give an empty title.
   */
  @Override
  public String getSectionTitle(int i) {
    String sectionLetter = "";
    if (i >= this.items.size()) return sectionLetter;
    if (PreferenceHelper.getPlaylistSort(context) == PlaylistSort.NAME && this.items.get(i) != null) {
      Playlist playlist = (Playlist) this.items.get(i);
      if (playlist == null
        || playlist.getPlaylistName() == null
        || playlist.getPlaylistName().length() == 0) {
        return sectionLetter;
      }
      sectionLetter =
        String.valueOf(playlist.getPlaylistName().charAt(0)).toUpperCase();
    }
    return sectionLetter;
  }

  /**
   * Clears and refills the same list object; passing null leaves the adapter empty.
   */
  public void replaceItems(List playlists) {
    items.clear();
    if (playlists != null) {
      items.addAll(playlists);
    }
    notifyDataSetChanged();
  }

  @Override
  public void onItemDismiss(int position) {
    // no-op
  }

  @Override public int getItemCount() {
    return this.items.size();
  }

  /**
   * Runs once for each row the drag passes. With [A, B, C], a move from 2 to 0 removes C and
   * inserts it at 0, giving [C, A, B], then the listener is told the order changed.
   */
  @Override public void onItemMove(RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder) {
    int from = fromHolder.getAdapterPosition();
    int to = toHolder.getAdapterPosition();
    Playlist movedItem = (Playlist) this.items.remove(from);
    this.items.add(to, movedItem);
    this.notifyItemMoved(from, to);
    if (this.listener != null) {
      this.listener.onPlaylistOrderChanged();
    }
  }

  @Override
  public void onDragFinished(int fromPosition, int toPosition) {
    SongSelectionHelper.onSongSelected(this, fromPosition, toPosition);
  }

  public void setDragEnabled(boolean enabled) {
    this.dragEnabled = enabled;
  }

  public void setHideMoreButton(boolean hide) {
    this.hideMoreButton = hide;
  }

  public void setDragHelper(ItemTouchHelper helper) {
    this.dragHelper = helper;
  }

  /**
   * Type 2 marks the placeholder row, which onCreateViewHolder builds from its own layout; every
   * other row is type 1.
   */
  @Override public int getItemViewType(int position) {
    Playlist playlist = (Playlist) items.get(position);
    if (playlist.getId() == (DefaultPlaylists.PLACEHOLDER_PLAYLIST_ID)) {
      return 2;
    }
    return 1;
  }

  public class PlaceholderViewHolder extends BaseHolder {
    public PlaceholderViewHolder(View view) {
      super(view);
    }
  }

  // Remembers the last opened row so it can be redrawn when its playlist changes
  public static abstract class ViewHolderTracker {
    /**
     * Both references are weak, so a tracked row is not kept alive by this class, and get returns
     * null once the row is collected.
     */
    static WeakReference currentHolder = new WeakReference<ViewHolder>(null);
    static WeakReference previousHolder;

    public static void clear() {
      // Clears only the current row's reference; previousHolder stays set.
      currentHolder.clear();
    }

    static void setCurrentHolder(ViewHolder holder) {
      currentHolder = new WeakReference<ViewHolder>(holder);
    }

    public static void updatePlaylist(Playlist playlist) {
      if (playlist == null) return;
      ViewHolder current = (ViewHolder) currentHolder.get();
      // The current row, or else the previous row, is rebound only when its id matches.
      if (current != null && current.getPlaylistId() == playlist.getId()) {
        current.bindPlaylist(playlist);
      } else if (previousHolder != null) {
        ViewHolder previous = (ViewHolder) previousHolder.get();
        if (previous != null && previous.getPlaylistId() == playlist.getId()) {
          previous.bindPlaylist(playlist);
        }
      }
    }
  }
}
