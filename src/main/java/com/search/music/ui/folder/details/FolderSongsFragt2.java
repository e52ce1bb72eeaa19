/*
 * Shows the songs of one folder in a child list fragment, under a toolbar with a playback menu.
 * The arguments carry either a song list, titled from the first song's parent directory, or a
 * folder id and name, with the folder then loaded from the database. onCreateView binds the
 * toolbar and installs it as the action bar. onViewCreated then runs setupContent, which needs
 * that bound toolbar and adds the child list. onReady asks the child to load its songs, and the
 * menu actions open a FolderMenu dialog, replace the content, or share the folder.
 */
package com.search.music.ui.folder.details;

import app.database.DatabaseManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.search.music.R;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Song;
import com.search.music.helper.ShareHelper;
import com.search.music.helper.SongAction;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.songs.ListSongsFragt;

import java.io.File;
import java.util.ArrayList;

import app.search.SearchType;

import com.blankj.utilcode.util.FragmentUtils;

import com.blankj.utilcode.util.FileUtils;

import folderselection.FolderMenu;

public class FolderSongsFragt2 extends RootFrg {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private Unbinder unbinder;
    /**
     * Set only on the EXTRA_FOLDER_ID path; when the screen is built from a song list it keeps its
     * initial value, so openFolderDialog skips the include-list update.
     */
    private Folder folder;

    /**
     * Created on the first menu request and reused for later ones.
     */
    private FolderMenu folderDialog;
    private ListSongsFragt songsFragment;

    /**
     * Must run after ButterKnife has bound the toolbar; if both kinds of keys are present, the
     * song-list branch wins.
     */
    private void setupContent() {
        setHasOptionsMenu(true);
        toolbar.setNavigationOnClickListener((v) -> onNavigationClick(v));
        if (getArguments() == null) {
            return;
        }
        if (getArguments().containsKey("EXTRA_SONG_LIST")
                || getArguments().containsKey("EXTRA_SONG_LIST_TYPE")) {
            ArrayList<Song> list = getArguments().getParcelableArrayList("EXTRA_SONG_LIST");
            // The title is the last segment of the first song's parent directory, e.g. data
            // "/sdcard/Music/Rock/a.mp3" gives parent "/sdcard/Music/Rock" and title "Rock"; the
            // title is left unchanged when that directory is absent.
            File file = new File(list.get(0).getData()).getParentFile();
            if (file != null && file.exists()) {
                toolbar.setTitle(FileUtils.getFileName(file.getAbsolutePath()));
            }
            songsFragment = ListSongsFragt.newInstanceFromSongs(list);
        } else if (getArguments().containsKey("EXTRA_FOLDER_ID")) {
            long folder_id = getArguments().getLong("EXTRA_FOLDER_ID");
            String folder_name = getArguments().getString("EXTRA_FOLDER_NAME");
            toolbar.setTitle(folder_name);
            folder = DatabaseManager.getInstance().getGreenDAOHelper().getFolder(folder_id);
            songsFragment = ListSongsFragt.newInstanceFromItem(folder);
        }
        // Reached with no child when the arguments hold none of the recognised keys; the user gets
        // a toast and nothing is added to the container.
        if (songsFragment == null) {
            ToastUtils.showLong(getString(R.string.error_msg_retreive_songs));
            return;
        }
        songsFragment.setUserVisible(true);
        // Added to child_fragment_folder without hiding other fragments and without a back-stack
        // entry, so Back is handled by onNavigationClick or the activity, not by popping the
        // child.
        FragmentUtils.add(getChildFragmentManager(), songsFragment, R.id.child_fragment_folder, false, false);
    }

    private void onNavigationClick(View v) {
        getRootAct().onBackPressed();
    }

    /**
     * Pads only the top of loRoot by the inset, so the toolbar clears the status bar while the
     * sides and bottom stay flush.
     */
    private static void applyWindowInsets(View view, Insets rect) {
        view.findViewById(R.id.loRoot).setPadding(0, rect.top, 0, 0);
    }

    /**
     * When the folder dialog reports result code 6, the menu items are hidden; the check on menu
     * skips this if the options menu has not been created yet.
     */
    private void onDialogResult(int requestCode) {
        if (requestCode == 6 && menu != null) {
            setMenuItemsVisible(false);
        }
    }

    /**
     * Builds the folder-id arguments that setupContent reads in its second branch.
     */
    public static FolderSongsFragt2 newInstance(Folder folder) {
        Bundle args = new Bundle();
        args.putLong("EXTRA_FOLDER_ID", folder.getId());
        args.putString("EXTRA_FOLDER_NAME", folder.getName());
        FolderSongsFragt2 fragment = new FolderSongsFragt2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onReady() {
        // The child exists only if setupContent found usable arguments, so this guard avoids
        // loading into nothing.
        if (songsFragment != null) {
            songsFragment.loadSongs();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu2, MenuInflater inflater) {
        // Keeps the menu so that onDialogResult can later change its items.
        menu = menu2;
        inflater.inflate(R.menu.menu_playback_folder, menu2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frg_folder_songs, container, false);
        // The Unbinder is kept so onDestroyView can clear the view references when the view goes
        // away.
        unbinder = ButterKnife.bind(this, root);
        getRootAct().setSupportActionBar(toolbar);
        getRootAct().updateTheme(root);
        // The inset callback captures root, so the padding lands on this fragment's own layout.
        getRootAct().applyWindowInsets(null, (rect) -> applyWindowInsets(root, rect));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch breaks, and the super result is returned for every item, handled or not.
        switch (item.getItemId()) {
            case R.id.action_menu_folder:
                openFolderDialog();
                break;
            case R.id.action_shuffle:
                replaceContentFragment(SearchType.SONGS);
                break;
            case R.id.action_menu_import:
                new ShareHelper(getRootAct()).onItemAction(folder, SongAction.SHARE);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Content is set up only here, after onCreateView has bound and installed the toolbar.
        setupContent();
        if (getActivity() instanceof MainAct) {
            ((MainAct) getActivity()).onResumeHook();
        }
    }

    void openFolderDialog() {
        if (folderDialog == null) {
            folderDialog = new FolderMenu(getRootAct());
        }
        if (folder != null) {
            // Refreshes the folder's include list from the songs the child currently shows, so the
            // dialog acts on what is on screen.
            folder.updateSongIncludeList(songsFragment.getSongs());
        }
        folderDialog.showPlaybackMenu(folder, res -> onDialogResult(res));
    }

}
