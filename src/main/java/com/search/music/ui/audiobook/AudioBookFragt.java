/*
 * Runs the audiobook list screen: it loads tracks through AudioBookPresenter, shows them with
 * AudioBookAdapter, and handles playback, sorting, adding books and a multi-choice toolbar.
 * onCreate builds the presenter; onViewReady then binds the views, attaches the presenter and
 * calls onViewCreatedInternal, which builds the adapter and requests the first load. The presenter
 * answers through onSongsLoaded, which refills the same songs and audioBooks lists the adapter
 * holds and then refreshes the rows. The toolbar actions work on whichever songs have
 * isCheckBoxSelected set, and onDestroyView undoes the view binding and detaches the presenter.
 */
package com.search.music.ui.audiobook;

import dialog.InputDialog;

import ads.MusicUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.browser.base.AudioBookFragment;
import app.database.DatabaseManager;
import app.resources.AppConfig;
import app.songmenu.SongMenuActions;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.helper.SongPopupMenu;
import com.search.music.helper.SortMenuPopup;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.playlist.addsong.AddBookAct;
import com.search.music.ui.songs.SongDragCallback;

import java.util.ArrayList;
import java.util.List;

import presenter.AudioBookPresenter;
import presenter.AudioBookView;

public class AudioBookFragt extends AudioBookFragment implements AudioBookView {

    // Core fields
    private AudioBookPresenter presenter;
    private Unbinder unbinder;
    private AudioBookAdapter adapter;
    private Context context;
    private InputDialog dialogHelper;
     private SortMenuPopup sortMenu;
    private SongPopupMenu songPopupMenu;
    /**
     * The same list object is handed to the adapter, so it is refilled in place and never
     * reassigned.
     */
    private ArrayList songs = new ArrayList<>();
    /**
     * Shared with the adapter like songs; holds the seek positions used for row progress.
     */
    private List audioBooks = new ArrayList<>();
    private long bookId;
      private GreenDAOHelper daoHelper;

    @BindView(R.id.add_option) View idAddOption;
    @BindView(R.id.more_option) View idMoreOption;
    @BindView(R.id.ic_read) ImageView tvGuide;
    @BindView(R.id.add_book) ImageView ivPlDetailAdd;
    @BindView(2131362281) ImageView ivPlMore;
    @BindView(2131363407) TextView tvPlDetailTitle;

    @BindView(R.id.rv_sg_rc) RecyclerView rvPlDetail;
    @BindView(R.id.favorites_empty) TextView tvPlDetailNoSong;
    @BindView(R.id.favorites_sub_layout) LinearLayout llAdsContainerEmptyPlDetail;
    @BindView(R.id.banner_container) RelativeLayout llBannerBottom;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshPlDetail;
    /**
     * Swipe-to-refresh handler; the spinner is stopped when onSongsLoaded arrives.
     */
    private void refreshSongs() {
        presenter.loadSongs();
    }

    /**
     * The empty message and its container are always shown or hidden together.
     */
    private void showEmptyState(boolean isShowEmptyState) {
        if (isShowEmptyState) {
            tvPlDetailNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlDetail.setVisibility(View.VISIBLE);
        } else {
            tvPlDetailNoSong.setVisibility(View.GONE);

            llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
        }
    }


     // ==================== MULTI-CHOICE (CHỌN NHIỀU) ====================
    @BindView(R.id.cb_check_all) CheckBox cb_check_all;
    @BindView(R.id.action_multichoice) View btnMultiChoice;
    @BindView(R.id.tv_checked_number) TextView tvCheckedNumber;

    @BindView(R.id.ic_del_op) ImageView ivDelOption;
    @BindView(R.id.ll_multichoice_act) View ll_multichoice_act;

    /** Hiện chế độ chọn nhiều, ẩn banner ads */
    private void enterMultiChoice() {
        // Hides the banner so the multi-choice bar takes its place.
        if (llBannerBottom.isShown()) {
            llBannerBottom.setVisibility(View.GONE);
        }
        if (adapter != null) {
            // Enabling the mode already clears every check and reports a count of 0.
            adapter.setMultiChoiceEnabled(true);

            ll_multichoice_act.setVisibility(View.VISIBLE);
            ivDelOption.setImageResource(R.drawable.ic_pl_detail_delete_enable_n);
            // Unchecked before the listener is attached, so this reset does not call
            // clearSelection again.
            cb_check_all.setChecked(false);
            cb_check_all.setOnCheckedChangeListener((btn, isChecked) -> {
                if (isChecked) adapter.selectAll();
                else adapter.clearSelection();
            });
        }
    }

    /** Bật hoặc tắt chế độ chọn nhiều */
    @OnClick(R.id.action_multichoice)
    void btnMultiChoiceClicked() {
        // Toggles based on whether the multi-choice bar is on screen now.
        if (ll_multichoice_act.isShown()) {
            hideMultiChoice();
        } else {
            enterMultiChoice();
        }
    }

    /** Thoát chế độ chọn nhiều */
    @OnClick(R.id.btn_cancel_multi_choice)
    void hideMultiChoice() {
        // Brings the banner back when leaving multi-choice.
        if (!llBannerBottom.isShown()) {
            llBannerBottom.setVisibility(View.VISIBLE);
        }

        if (adapter != null) {
            adapter.setMultiChoiceEnabled(false);
            // The listener is detached before unchecking, so unchecking does not call
            // clearSelection a second time after setMultiChoiceEnabled(false) has cleared it.
            cb_check_all.setOnCheckedChangeListener(null);
            cb_check_all.setChecked(false);
        }

        ll_multichoice_act.setVisibility(View.GONE);
    }

    /** Trả về danh sách có isCheckBoxSelected = true */
    private List getCheckedSongs() {
        // Scans songs in display order and returns a new list of the checked ones; an empty result
        // makes every toolbar action do nothing.
        List result = new ArrayList<>();
        for (Song song : (ArrayList<Song>) songs) {
            if (song.isCheckBoxSelected) {
                result.add(song);
            }
        }
        return result;
    }

    /** Callback khi số lượng checkbox thay đổi */
    @Override
    public void updateCheckedCount(int count) {
        // Shows the count as plain text, e.g. 3 becomes "3".
        tvCheckedNumber.setText(count + "");
    }

    /** Kiểm tra ll_multichoice_act có đang hiển thị không */
    @Override
    public boolean isMultiChoiceShown() {
        return ll_multichoice_act.isShown();
    }

    // ======= NÚT THÙNG RÁC: xóa song đã chọn =======
    @OnClick(R.id.ic_del_op)
    void deleteSelectedSongs() {
        List checked = getCheckedSongs();
        if (checked.size() > 0) {
            MusicUtils.showRemoveFromAudioBooksDialog(context, checked);
        }
    }

    // ======= NÚT PHÁT NHẠC: phát song đã chọn =======
    @OnClick(R.id.ic_play_op)
    void playSelectedSongs() {
        List checked = getCheckedSongs();
        if (checked.size() > 0) {
            // Starts playback at index 0 of the checked songs, in display order.
            MusicPlayer.playListNow(context, checked, 0, true);
        }
    }

    // ======= NÚT THÊM NHẠC =======
    @OnClick(R.id.add_option)
    void addSelectedSongs() {
        List checked = getCheckedSongs();
        if (checked.size() > 0) {
            MusicUtils.showPlaylistPickerMenu(context, checked, idAddOption, dialogHelper, true);
        }
    }

    // ======= NÚT HÀNH ĐỘNG KHÁC =======
    @OnClick(R.id.more_option)
    void moreSelectedSongs() {
        List checked = getCheckedSongs();
        if (checked.size() > 0) {
            MusicUtils.showAddToPlaylistMenu(context, this, checked, idMoreOption, dialogHelper, false);
        }
    }

    public void initRecyclerView() {
        // This fragment is the adapter's listener, so row taps, menu taps and order saves come
        // back here.
        adapter = new AudioBookAdapter(context,songs,audioBooks,this);
        adapter.setBookId(bookId);
        // The helper is built around the adapter's drag callbacks and handed to the adapter before
        // it is attached, so touching a drag handle can start a drag.
        SongDragCallback dragCallback = new SongDragCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);

        adapter.setItemTouchHelper(itemTouchHelper);

        rvPlDetail.setLayoutManager(new LinearLayoutManager(context));
        rvPlDetail.setAdapter(adapter);

        itemTouchHelper.attachToRecyclerView(rvPlDetail);

        // First load; results arrive in onSongsLoaded.
        presenter.loadSongs();

        swipeRefreshPlDetail.setOnRefreshListener(this::refreshSongs);
    }

    @Override
    public void saveSongOrder() {
        // The adapter has already reordered songs in onItemMove, so the presenter receives the
        // order shown on screen.
        presenter.updateSongOrder(songs);
    }
    @Override
    public void onSongRemoved(Song song, int position) {
        SongMenuActions.handleSongAction(this, song, position);
    }

    /**
     * Runs from onViewReady after ButterKnife has bound the views, so initRecyclerView can use
     * rvPlDetail and swipeRefreshPlDetail.
     */
    public void onViewCreatedInternal(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
         initRecyclerView();
    }
    @Override
    public void onSongsLoaded(List songs, List audioBooks) {
        // Stops the spinner when this load came from a swipe refresh.
        if (swipeRefreshPlDetail.isRefreshing()) {
            swipeRefreshPlDetail.setRefreshing(false);
        }

        // clear and addAll keep the list objects the adapter holds, so it sees the new data
        // without being rebuilt.
        this.songs.clear();
        this.songs.addAll(songs);


        // The sort type is read from preferences on each load; only the MANUAL type turns on
        // dragging and index lookup in the adapter.
        boolean isManualSort = PreferenceHelper.getAudioBookSort(context).getType() == SongSort.MANUAL.getType();

        this.audioBooks.clear();
        this.audioBooks.addAll(audioBooks);

        this.adapter.setManualSort(isManualSort);


        // Leaves multi-choice whenever the bar is showing, so every reload ends a selection in
        // progress.
        onListEmpty();
        adapter.notifyDataSetChanged();

        if (this.songs.isEmpty()) {
            showEmptyState(true);
        } else {
             showEmptyState(false);
        }
    }

    @Override
    protected void onPlaybackUpdate(PlaybackParams info) {
        if(adapter != null)
          adapter.notifyDataSetChanged();
    }

    @Override
    public void onSongMenuClicked(View view, Song song, int position) {
        // The popup menu is created on first use and reused afterwards.
        if (songPopupMenu == null) {
            songPopupMenu = new SongPopupMenu(context, getChildFragmentManager());
        }
        songPopupMenu.showMenu(view, song, position, songs);
    }

    @Override
    public void onVisibilityChanged(boolean b) {
        super.onVisibilityChanged(b);
        onStateUpdated();
    }

    @Override
    public void onStateUpdated() {
    }


    @Override
    public void onResumeHook() {
        super.onResumeHook();
        try {
            if(AppConfig.enabled) {
                if (songs.isEmpty() && getUserVisibleHint()) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSongClicked(Song selectedSong,int position) {
        // Plays the whole list starting at the given position; in manual sort the adapter passes
        // the song's current index.
        MusicPlayer.playListNow(context, songs, position, true);
    }

    @Override
    public void onListEmpty() {
        // The null check covers calls made before views are bound.
        if (ll_multichoice_act != null && ll_multichoice_act.isShown()) {
            hideMultiChoice();
        }
    }

    @OnClick(R.id.add_book)
    void onAddSongToPlaylist() {
        Intent intent = new Intent(context, AddBookAct.class);
        intent.putExtra("AUDIOBOOKS_ID", 1);
        context.startActivity(intent);
    }

    @OnClick(R.id.ic_back) void onBack()
    {
        getHostActivity().onBackPressed();
    }

    @OnClick(R.id.fake_click) void fakeClick() {
    }
    @OnClick(R.id.action_sort) void sortListSong(View view) {
        // sortMenu is created in onViewReady, so this click relies on the view having been set up.
        sortMenu.showPopup(view, "AUDIO_BOOK");
    }

    @OnClick(R.id.ic_read) void onShowGuideDialog() {
        new AudioBookGuideDialog(getContext()).show();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        presenter = new AudioBookPresenter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mm_logy_no;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null if onViewReady never ran, so unbinding is skipped then.
        if (unbinder != null) {
            unbinder.unbind();
        }
        presenter.detachView();
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        // Binding comes first because every later step touches bound views.
        unbinder = ButterKnife.bind(this, view);

        sortMenu = new SortMenuPopup(context);
        daoHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        // The presenter is attached with each view and detached in onDestroyView.
        presenter.attachView(this);
        onViewCreatedInternal(view, savedInstanceState);
    }
}
