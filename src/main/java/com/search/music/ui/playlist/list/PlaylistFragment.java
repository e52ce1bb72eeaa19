/*
 * Shows the user's playlists in a vertical list and system playlists in a horizontal one, with a
 * PlaylistPresenter pushing data in through showPlaylists and showSystemPlaylists. Both lists are
 * fragment fields that the adapters hold by reference, so they are refilled in place and then
 * handed to runAfterLayout with their adapter. The fragment also drives search (typed text and
 * keyboard actions go to presenter.search), sorting, an add-playlist dialog opened from
 * MainActivity's floating button, and a hint for importing shared playlists. It also handles
 * empty-state ads and a child details fragment that opens on row click. The presenter is attached
 * in onViewCreated and detached in onDestroyView.
 */
package com.search.music.ui.playlist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.github.clans.fab.FloatingActionButton;
import com.search.music.storage.local.prefs.AppPrefs;
import com.search.music.data.models.Playlist;
import com.search.music.menu.AlbumPopupMenu;
import com.search.music.menu.SortMenuHelper;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.playlist.details.PlaylistDetailsFragment;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdViews;
import com.search.music.utils.AppUtils;
import com.search.music.utils.FragmentUtils;
import com.utility.UtilsLib;

import e.a.a.f_2;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends BaseFragment implements PlaylistView {

    @BindView(R.id.rv_playlist)
    RecyclerView rvPlaylist;
    @BindView(R.id.swipe_refresh_playlist)
    SwipeRefreshLayout swipeRefreshPlaylist;
    @BindView(R.id.iv_no_data)
    ImageView ivPlaylistNoPlaylist;
    @BindView(R.id.tv_no_data)
    TextView tvPlaylistNoPlaylist;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlaylist;
    @BindView(R.id.rv_system_playlist)
    RecyclerView rv_system_playlist;
    private PlaylistPresenter presenter;
    private Context context;
    private PlaylistAdapter playlistAdapter;
    private SystemPlaylistAdapter systemPlaylistAdapter;
    private f_2 addPlaylistDialog;
    private FloatingActionButton fabAddPlaylist;
    private PlaylistDetailsFragment playlistDetails;
    private AlbumPopupMenu playlistMenu;
    private SortMenuHelper sortHelper;
    /**
     * Owned by the fragment and shared with the adapters created in setupViews, so they are
     * cleared and refilled rather than replaced.
     */
    private List<Playlist> playlists = new ArrayList<>();
    private List<Playlist> systemPlaylists = new ArrayList<>();
    private View rootView;
    private Unbinder unbinder;
    @BindView(R.id.ib_song_search)
    ImageView ibPlayListSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.txt_search_title)
    TextView tvPlayListSearchTitle;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlPlayListSearch;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvPlayListSearch;
    @BindView(R.id.rl_read_shared_playlists)
    RelativeLayout rl_read_shared_playlists;
    /**
     * Last text typed into search; while it is non-empty, showPlaylists does not rewrite the title
     * and hint with a count.
     */
    private String searchQuery = "";
    /**
     * Set only as a plain field by newInstance, not through the arguments bundle. A fragment
     * instance created by the no-argument constructor therefore has false here and skips the
     * initial refresh.
     */
    private boolean refreshOnStart = false;
    @BindView(R.id.box_search)
    View boxPlayListSearch;

    /**
     * Fires on every change, including the clear done by the cancel button, so emptying the field
     * searches with an empty string.
     */
    @OnTextChanged(R.id.actv_song_search_track)
    void onPlayListTextChanged(CharSequence s, int start, int before, int count) {
        searchQuery = s.toString();
        search(s.toString());
    }



    private void search(String s) {
        presenter.search(s);
    }


    @OnClick(R.id.iv_cancel)
    void onCleaPlayListSearch() {
        if (actvPlayListSearch.getText() != null && !actvPlayListSearch.getText().toString().isEmpty()) {
            actvPlayListSearch.setText(null);
        } else {
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            rlPlayListSearch.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(true);
            AppUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnClick(R.id.iv_close_import_sh_pl_hint)
    void onCloseImportSharePlaylistHint() {
        rl_read_shared_playlists.setVisibility(View.GONE);
        int currentCount = AppPrefs.getSharedHintCount(context);
        currentCount++;
        AppPrefs.setSharedHintCount(context, currentCount);
    }


    /**
     * Any of the five listed IME actions searches with the current text and hides the keyboard,
     * then requests focus again 200 ms later. Returning false means the listener does not consume
     * the action.
     */
    private void setupSearch() {
        AppUtils.setKeyboardVisible(getActivity(), false);
        actvPlayListSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        actvPlayListSearch.setOnEditorActionListener((v, actionId, event) -> {
            if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                    ||
                    (actionId == EditorInfo.IME_ACTION_DONE)
                    ||
                    (actionId == EditorInfo.IME_ACTION_NEXT) ||
                    (actionId == EditorInfo.IME_ACTION_SEND) ||
                    (actionId == EditorInfo.IME_ACTION_GO)) {
                search(actvPlayListSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
                new Handler().postDelayed(() -> actvPlayListSearch.requestFocus(), 200);
            }

            return false;
        });
    }

    /**
     * Kept so showFoundPlaylistsDialog can return early while the previous instance still reports
     * isShowing.
     */
    f_2 foundPlaylistsDialog = null;

    public static PlaylistFragment newInstance(boolean refreshOnStart) {
        Bundle args = new Bundle();
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.refreshOnStart = refreshOnStart;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before any view exists, so these outlive view
        // destruction and recreation.
        context = getContext();
        presenter = new PlaylistPresenter(context);
        sortHelper = new SortMenuHelper(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        // Bound views are valid only until unbinder.unbind in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        ivPlaylistNoPlaylist.setImageResource(R.drawable.ic_no_playlist);
        tvPlaylistNoPlaylist.setText(R.string.tab_playlist_no_playlist);

        // The add button belongs to MainActivity, so it is wired only when hosted there; otherwise
        // fabAddPlaylist stays null and the null checks elsewhere skip it.
        if (isAdded() && getBaseActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getBaseActivity();
            fabAddPlaylist = activity.fabAddPlaylist;
            fabAddPlaylist.setOnClickListener(v -> showAddPlaylistDialog());
        }

        // The import hint stays hidden if the preference hides it or the user has closed it twice.
        if (AppPrefs.isSharedHintHidden(context) || AppPrefs.getSharedHintCount(context) >= 2) {
            rl_read_shared_playlists.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void showPlaylists(List<Playlist> list) {
        if (swipeRefreshPlaylist.b()) {
            swipeRefreshPlaylist.setRefreshing(false);
        }

        // Refilled in place because playlistAdapter holds this same list; a null list leaves it
        // empty and leads to the empty state below.
        playlists.clear();
        if (list != null) {
            playlists.addAll(list);
        }

        runAfterLayout(rvPlaylist, playlistAdapter);

        if (playlists.isEmpty()) {
            tvPlayListSearchTitle.setText(R.string.title_search_playlist);
            actvPlayListSearch.setHint(R.string.title_search_playlist);
            showEmptyState(true);
        } else {
            showEmptyState(false);
            // Example: with no query and 3 playlists, the title and hint read the search title
            // followed by " (3)"; an empty list resets them to the plain title.
            if (TextUtils.isEmpty(searchQuery)) {
                tvPlayListSearchTitle.setText(context.getString(R.string.title_search_playlist)
                        + " (" + playlists.size() + ")");
                actvPlayListSearch.setHint(context.getString(R.string.title_search_playlist)
                        + " (" + playlists.size() + ")");
            }
        }

        // Repeats the hint check from onCreateView after every data update.
        if (AppPrefs.isSharedHintHidden(context) || AppPrefs.getSharedHintCount(context) >= 2) {
            rl_read_shared_playlists.setVisibility(View.GONE);
        }

    }

    @Override
    public void showSystemPlaylists(List<Playlist> list) {
        if (swipeRefreshPlaylist.b()) {
            swipeRefreshPlaylist.setRefreshing(false);
        }

        // Same in-place refill for the horizontal adapter; system playlists get no empty state of
        // their own.
        systemPlaylists.clear();
        if (list != null) {
            systemPlaylists.addAll(list);
        }

        runAfterLayout(rv_system_playlist, systemPlaylistAdapter);
    }

    /**
     * Hides the sort button when there is nothing to sort, and hides the no-data image in both
     * branches. On the empty branch, onUserVisible then decides whether that image reappears,
     * depending on the empty-state ad.
     */
    private void showEmptyState(boolean noPlaylists) {
        if (noPlaylists) {
            btnSortList.setVisibility(View.GONE);
            tvPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            ivPlaylistNoPlaylist.setVisibility(View.GONE);
            llAdsContainerEmptyPlaylist.setVisibility(View.VISIBLE);

            onUserVisible();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvPlaylistNoPlaylist.setVisibility(View.GONE);
            ivPlaylistNoPlaylist.setVisibility(View.GONE);
            llAdsContainerEmptyPlaylist.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding and detaching here pair with ButterKnife.bind in onCreateView and
        // presenter.attach in onViewCreated.
        unbinder.unbind();
        presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is attached with each view and detached in onDestroyView.
        presenter.attach(this);
        setupViews();
    }

    /**
     * Adapters are rebuilt around the fragment-owned lists on each view creation, so data already
     * held in playlists and systemPlaylists is shown again in the new view. The fragment itself
     * serves as the item listener for both adapters.
     */
    private void setupViews() {
        tvPlayListSearchTitle.setText(R.string.title_search_playlist);
        actvPlayListSearch.setHint(R.string.title_search_playlist);
        playlistAdapter = new PlaylistAdapter(context, playlists, this);
        rvPlaylist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvPlaylist.setAdapter(playlistAdapter);
        swipeRefreshPlaylist.setOnRefreshListener(() -> presenter.refreshPlaylists());

        // A refresh is requested here only for fragments created with refreshOnStart set; the
        // swipe gesture can request one at any time.
        if (refreshOnStart) {
            presenter.refreshPlaylists();
        }

        setupSearch();


        systemPlaylistAdapter = new SystemPlaylistAdapter(context, systemPlaylists, this);
        LinearLayoutManager systemLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rv_system_playlist.setLayoutManager(systemLayoutManager);
        rv_system_playlist.setAdapter(systemPlaylistAdapter);
    }

    @OnClick({R.id.ib_song_search, R.id.fl_song_search})
    void onPlayListSearch() {
        if (rlPlayListSearch.getVisibility() == View.GONE) {
            rlPlayListSearch.setVisibility(View.VISIBLE);
            actvPlayListSearch.requestFocus();
            AppUtils.setKeyboardVisible(getActivity(), true);
            tvPlayListSearchTitle.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(false);
        } else {
            rlPlayListSearch.setVisibility(View.GONE);
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            AppUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    /**
     * Builds a summary such as "Rock(12), Jazz(3), " from the presenter's shared playlists,
     * keeping the trailing separator. With none found, it uses the not-found text instead, marks
     * shared playlists as loaded and hides the hint. The dialog is shown in both cases.
     */
    @OnClick(R.id.rl_read_shared_playlists)
    void openReadSharedPlaylistAct() {


        // show dialog
        StringBuilder sb = new StringBuilder("");
        // This local list shadows the field, so the displayed playlists are not touched here.
        List<Playlist> playlists = presenter.getSharedPlaylists();
        if (playlists == null || playlists.size() == 0) {
            sb.append(getString(R.string.not_found_pl_tx));
            AppPrefs.setSharedPlaylistsLoaded(context, true);
            rl_read_shared_playlists.setVisibility(View.GONE);

        } else {
            for (Playlist playlist : playlists) {
                sb.append(playlist.getPlaylistName());
                sb.append("(");
                sb.append(playlist.getNoOfTracks());
                sb.append("), ");
            }
        }

        showFoundPlaylistsDialog(sb.toString(), playlists);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (fabAddPlaylist != null) {
            if (!isVisibleToUser) {
                fabAddPlaylist.setVisibility(View.GONE);
            } else if (getChildFragmentManager().a(R.id.fr_playlist_details) == null) {
                fabAddPlaylist.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.btn_sort_list)
    void sortListPlayList() {
        // "PLAYLIST" is the key handed to SortMenuHelper for this list.
        sortHelper.showSortMenu(btnSortList, "PLAYLIST");
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        try {
            if (AdUtils.isAdEnabled(getContext()) && getUserVisibleHint()) {
                if (playlistDetails != null && playlistDetails.isAdded()) {
                    playlistDetails.onUserVisible();
                } else {
                    if (playlists.isEmpty() && llAdsContainerEmptyPlaylist != null) {
                        AdUtils.showAdsIn(getContext(), llAdsContainerEmptyPlaylist, AdViews.emptyAd);
                        try {
                            if (AdViews.emptyAd != null && AdViews.emptyAd.getVisibility() == View.VISIBLE) {
                                ivPlaylistNoPlaylist.setVisibility(View.GONE);
                            } else {
                                ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized boolean handleBack() {
        if (playlistDetails != null) {
            playlistDetails.onDestroy();
            playlistDetails = null;

            if (fabAddPlaylist != null) {
                fabAddPlaylist.setVisibility(View.VISIBLE);
            }
        }
        return super.handleBack();
    }

    /**
     * Returns early while a previous add dialog is still showing, so repeated taps do not stack
     * dialogs. The add handler trims the input, so " Road Trip " is checked as "Road Trip". An
     * empty name or an existing one only shows a toast, without dismissing the dialog; a new name
     * creates the playlist and then dismisses it.
     */
    void showAddPlaylistDialog() {
        if (addPlaylistDialog != null && addPlaylistDialog.isShowing()) {
            return;
        }
        f_2.e_2 builder = new f_2.e_2(context);
        builder.f(R.string.add_new_playlist_title);
        builder.b(false);
        builder.b(android.text.InputType.TYPE_CLASS_TEXT
                | android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        // The input callback does nothing; the name is read when the add handler runs.
        builder.a(context.getString(R.string.add_new_playlist_hint), "", (materialDialog, inputCharSequence) -> {
        });

        builder.d(R.string.msg_cancel);
        builder.a((materialDialog, dialogAction) -> {
            UtilsLib.hideKeyboard(context, materialDialog.g());
            materialDialog.dismiss();
        });


        builder.e(R.string.msg_add);
        builder.a(false);
        builder.b((materialDialog, action) -> {
            String playlistName = materialDialog.g().getText().toString().trim();
            if (playlistName.isEmpty()) {
                AppUtils.showToast(context, R.string.msg_playlist_name_empty);
            } else if (presenter.playlistExists(playlistName)) {
                AppUtils.showToast(context, R.string.msg_playlist_name_exist);
            } else {
                presenter.createPlaylist(playlistName);
                materialDialog.dismiss();
            }
        });


        addPlaylistDialog = builder.b();
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to its full-screen extracted
        // editor.
        addPlaylistDialog.g().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        addPlaylistDialog.show();
    }

    @Override
    public void showPlaylistMenu(View parent, Playlist playlist, int index) {
        if (playlistMenu == null) {
            playlistMenu = new AlbumPopupMenu(context);
        }

        playlistMenu.showMenu(parent, playlist);
    }

    @Override
    public void openPlaylistDetails(Playlist playlist) {
        playlistDetails = PlaylistDetailsFragment.newInstance(playlist.getId());
        if (fabAddPlaylist != null) {
            fabAddPlaylist.setVisibility(View.GONE);
        }

        FragmentUtils.addFragment(playlistDetails, true, "PLAYLIST_DETAILS",
                getChildFragmentManager(), R.id.fr_playlist_details);
    }

    /**
     * Returns early while a previous found-playlists dialog is showing. Save passes the given list
     * to presenter.savePlaylists with true and marks shared playlists as loaded; cancel only
     * dismisses.
     */
    void showFoundPlaylistsDialog(String found, List<Playlist> playlists) {
        if (foundPlaylistsDialog != null && foundPlaylistsDialog.isShowing()) {
            return;
        }

        f_2.e_2 builder = new f_2.e_2(context);
        builder.f(R.string.found_pl_tx);
        builder.b(false);
        builder.a(found);
        builder.d(R.string.msg_cancel);
        builder.a((materialDialog, action) -> materialDialog.dismiss());
        builder.e(R.string.cp_save);
        builder.a(false);
        builder.b((materialDialog, action) -> {
            presenter.savePlaylists(playlists, true);
            AppPrefs.setSharedPlaylistsLoaded(context, true);
            materialDialog.dismiss();
        });
        foundPlaylistsDialog = builder.b();
        foundPlaylistsDialog.show();
    }

}
