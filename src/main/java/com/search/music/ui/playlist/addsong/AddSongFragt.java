/*
 * A song-selection fragment that lists songs from a chosen source and reports selection changes to
 * AddBookAct when that activity hosts it. newInstance turns the source object into an int type
 * code plus the object, or a folder id, in the arguments. getSongListHelper reads those arguments
 * back to build a SongMenu lazily. Base-class callbacks for toggles, new items, filter results and
 * selection counts forward to the activity only when it is an AddBookAct, and they keep the
 * check-all box, empty view and sort icon in step with the list.
 */
package com.search.music.ui.playlist.addsong;

import app.songmenu.SongMenu;

import ads.MusicUtils;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Genre;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.ui.songs.selection.SongsSelectFragt;

import java.util.List;

import addsong.AddSongType;

public class AddSongFragt extends SongsSelectFragt {

    private SongMenu songAdapter;

    /**
     * Example: an Album yields type 1 and EXTRA_ALBUM_OBJ, while a Folder yields type 5 and only
     * its id. Any other object sets no type key, and only the song type string is stored, which is
     * "null" when addSongType is null.
     */
    public static AddSongFragt newInstance(Object item, AddSongType addSongType) {
        Bundle args = new Bundle();
        if (item instanceof Album) {
            args.putInt("EXTRA_SONG_LIST_TYPE", 1);
            args.putParcelable("EXTRA_ALBUM_OBJ", (Album) item);
        } else if (item instanceof Artist) {
            args.putInt("EXTRA_SONG_LIST_TYPE", 2);
            args.putParcelable("EXTRA_ARTIST_OBJ", (Artist) item);
        } else if (item instanceof Playlist) {
            args.putInt("EXTRA_SONG_LIST_TYPE", 3);
            args.putParcelable("EXTRA_PLAYLIST_OBJ", (Playlist) item);
        } else if (item instanceof Genre) {
            args.putInt("EXTRA_SONG_LIST_TYPE", 4);
            args.putParcelable("EXTRA_GENRE_OBJ", (Genre) item);
        } else if (item instanceof Folder) {
            args.putInt("EXTRA_SONG_LIST_TYPE", 5);
            args.putLong("EXTRA_FOLDER_ID", ((Folder) item).getId());
        }
        args.putString(AddBookAct.SONG_TYPE_EXTRA, String.valueOf(addSongType));
        AddSongFragt addSongFragment = new AddSongFragt();
        addSongFragment.setArguments(args);
        return addSongFragment;
    }

    public boolean isAllSongsSelected() {
        // Does not null-check adapter, unlike hasSelectedSongs, so it must be called only once the
        // adapter exists.
        return adapter.isAllSelected();
    }

    public boolean hasSelectedSongs() {
        return adapter != null && adapter.hasSelection();
    }

    public void hideLoading2() {
        // Asks the presenter to reload the songs, and does nothing when no presenter is set.
        if (presenter != null) {
            presenter.reloadSongs();
        }
    }

    public void setCheckAllVisible(boolean z) {
        if (containerCheckAll != null) {
            containerCheckAll.setVisibility(z ? View.VISIBLE : View.GONE);
        }
    }

    public void setNameAndPath(String name, String path) {
        // Both views must be bound; before the view exists, the call is ignored.
        if (this.tvName == null || this.tvPath == null) {
            return;
        }
        this.tvName.setText(name);
        // path must not be null; an empty path hides the path line and leaves the name showing.
        if (path.isEmpty()) {
            this.tvPath.setVisibility(View.GONE);
            return;
        }
        this.tvPath.setVisibility(View.VISIBLE);
        this.tvPath.setText(path);
    }

    /**
     * Leaving selection mode hides the check-all row; entering it shows the row again.
     */
    public void setSelectionMode(boolean selectionMode) {
        setCheckAllVisible(selectionMode);
    }

    /**
     * Shows or hides the name and path lines of the open folder.
     */
    public void setInfoVisible(boolean visible) {
        if (this.tvName != null) {
            this.tvName.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (this.tvPath != null) {
            this.tvPath.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void dismissBackStack() {
        // Pops the back stack only when it holds at least one entry, and only while the fragment
        // is attached.
        if (getActivity() != null && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public SongMenu getSongListHelper() {
        // Built once, on first use; later changes to the arguments do not reach the cached
        // SongMenu.
        if (songAdapter == null) {
            songAdapter = new SongMenu(getRootAct(), adManager);
            if (getArguments() != null && getArguments().containsKey("EXTRA_PLAYLIST_OBJ")) {
                songAdapter.setPlaylist((Playlist) getArguments().getParcelable("EXTRA_PLAYLIST_OBJ"));
            }
            if (getArguments() != null && getArguments().containsKey("EXTRA_SONG_LIST_TYPE")) {
                songAdapter.setMenuType(getArguments().getInt("EXTRA_SONG_LIST_TYPE"));
            }
        }
        return songAdapter;
    }

    @Override
    public void onSongToggled2(Song song, int i) {
        // Forwards to the activity only when it is an AddBookAct, and refreshes the check-all box
        // afterwards so that it follows the new selection.
        if (getActivity() instanceof AddBookAct) {
            ((AddBookAct) getActivity()).onSongChecked(song, i);
            updateSelectAllIcon();
        }
    }

    @Override
    public void setItems(List list) {
        super.setItems(list);
        if (getActivity() instanceof AddBookAct) {
            // The activity's actions are shown only for a non-empty list, while the check-all row
            // is always shown here, unlike in onFilterComplete.
            boolean z = !MusicUtils.isCollectionEmpty(list);
            AddBookAct addBookActivity = (AddBookAct) getActivity();
            addBookActivity.setActionsVisible(z);
            setCheckAllVisible(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onFilterComplete(int size) {
        // Example: a size of 0 hides the check-all row, the list and the sort icon, and shows the
        // empty view; a size of 3 reverses all of these.
        setCheckAllVisible(size > 0);
        // A null list means the view is not created; only the check-all row has been updated at
        // that point.
        if (rvItems == null) {
            return;
        }
        if (size == 0) {
            updateEmptyMessage();
            setEmptyViewVisible(true);
            rvItems.setVisibility(View.GONE);
        } else {
            setEmptyViewVisible(false);
            rvItems.setVisibility(View.VISIBLE);
        }
        // Uses getRootAct, unlike the other callbacks, which use getActivity, and it sets the
        // activity's ivSort directly.
        if (getRootAct() instanceof AddBookAct) {
            AddBookAct addBookActivity = (AddBookAct) getRootAct();
            addBookActivity.ivSort.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so it acts on the view the base class has already set up.
        hideChrome();
    }

    @Override
    public void onSelectionCountChanged(int count) {
        if (getActivity() instanceof AddBookAct) {
            AddBookAct addBookActivity = (AddBookAct) getActivity();
            // The title count comes from the base class's count, and the check-all box is then
            // synced to match.
            addBookActivity.updateCountTitle(count);
            updateSelectAllIcon();
        }
    }

    @Override
    protected void updateSelectAllIcon() {
        if (checkAll != null) {
            // Syncs the box only while it is visible; a hidden box keeps its old checked state
            // until it is shown again.
            if (checkAll.getVisibility() == View.VISIBLE) {
                checkAll.setChecked(adapter != null && adapter.isAllSelected());
            }
        }
    }

    public void setAllSelected(boolean z) {
        // true calls toggleSelectAll and false calls resetSelectionIfAll; the adapter must already
        // exist.
        if (z) {
            adapter.toggleSelectAll();
        } else {
            adapter.resetSelectionIfAll();
        }
    }

    public void clearSelection() {
        // Skips the call when no adapter has been created yet.
        if (adapter != null) {
            adapter.clearSelection(false);
        }
    }

    public List getSelectedSongs() {
        // Like isAllSongsSelected, this needs the adapter to be set before it is called.
        return adapter.getSelectedSongs();
    }
}
