/*
 * Lays out the home tab by position. Position 0 is the buttons row, position 1 is the widget card
 * while widgetsShown is true, and every later position maps to a playlist by subtracting
 * headerCount. widgetsShown is read once from SharedPreference when the adapter is built;
 * afterwards only hideWidgetsSection changes it, and only to false. Listeners are handed to view
 * holders when those holders are created, so set them before the list is first laid out.
 */
package home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.search.music.R;
import com.search.music.data.models.Playlist;
import com.search.music.ui.home.HomeScreenWidgetView;
import com.search.music.ui.home.viewholder.BaseSectionViewHolder;
import com.search.music.ui.home.viewholder.ViewHolderButtons;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab's rows: the buttons row, the add-widget card while the user keeps it, then one
 * section per playlist.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view types are also the order of the header rows.
     */
    private static final int TYPE_BUTTONS = 0;
    private static final int TYPE_WIDGETS = 1;
    private static final int TYPE_PLAYLIST = 2;

    private final Context context;
    private final List<Playlist> playlists = new ArrayList<>();
    private ButtonsListener buttonsListener;
    private PlaylistItemListener playlistItemListener;
    private HomeCallback homeCallback;
    private boolean widgetsShown;

    public HomeAdapter(Context context) {
        this.context = context;
        // Same key that PreferenceHelper.setShowSectionWidgetsTabHome writes.
        this.widgetsShown = SharedPreference.getBoolean(context, "com.search.music.mp3.musicplayerSHOW_SECTION_WIDGETS_TAB_HOME", true);
    }

    public HomeAdapter setButtonsListener(ButtonsListener buttonsListener) {
        this.buttonsListener = buttonsListener;
        return this;
    }

    public HomeAdapter setPlaylistItemListener(PlaylistItemListener playlistItemListener) {
        this.playlistItemListener = playlistItemListener;
        return this;
    }

    public HomeAdapter setHomeCallback(HomeCallback homeCallback) {
        this.homeCallback = homeCallback;
        return this;
    }

    /**
     * The list is copied, so later changes to the caller's list have no effect. A null argument
     * throws from addAll.
     */
    public void setPlaylists(List<Playlist> playlists) {
        this.playlists.clear();
        this.playlists.addAll(playlists);
        notifyDataSetChanged();
    }

    /**
     * Only the in-memory flag changes; nothing is written to preferences here. The guard skips a
     * needless full refresh.
     */
    public void hideWidgetsSection() {
        if (widgetsShown) {
            widgetsShown = false;
            notifyDataSetChanged();
        }
    }

    private int headerCount() {
        // With the widget card shown and 3 playlists there are 5 items, and position 2 maps to
        // playlist index 0.
        return widgetsShown ? 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_BUTTONS;
        if (widgetsShown && position == 1) return TYPE_WIDGETS;
        return TYPE_PLAYLIST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_BUTTONS) {
            ViewHolderButtons holder = new ViewHolderButtons(inflater.inflate(R.layout.item_home_buttons, parent, false));
            // The listener is captured now, so setting it later does not reach holders that
            // already exist.
            holder.setListener(buttonsListener);
            return holder;
        }
        if (viewType == TYPE_WIDGETS) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Remove forwards to onHideWidgetsClicked, null-checked at click time so it reads the
            // current listener. The active callback hides the section directly.
            frame.addView(HomeScreenWidgetView.create(context).setRemoveCallback(() -> {
                if (buttonsListener != null) buttonsListener.onHideWidgetsClicked();
            }).setActiveCallback(this::hideWidgetsSection));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        return new BaseSectionViewHolder(inflater.inflate(R.layout.item_home_section, parent, false), playlistItemListener) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The buttons and widget rows bind nothing; only section holders take a playlist, offset
        // past the header rows.
        if (holder instanceof BaseSectionViewHolder) {
            ((BaseSectionViewHolder) holder).bindPlaylist(playlists.get(position - headerCount()));
        }
    }

    @Override
    public int getItemCount() {
        return headerCount() + playlists.size();
    }
}
