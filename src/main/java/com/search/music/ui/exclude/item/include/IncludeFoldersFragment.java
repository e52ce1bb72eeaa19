/*
 * Shows the folders loaded by IncludeFoldersPresenter in a list and lets the user hide them.
 * Tapping a folder that has songs opens a SongsIncludeExclueFragment dialog for it, a long press
 * hides that one folder, and onSaveClicked hides every folder selected in the adapter. Before each
 * presenter.hideFolders call, hiddenFolders and hidingSelection are set so that the later
 * onFolderHidden callback can pick its message and decide whether to clear the selection. The
 * presenter returns its results through onFoldersLoaded, which refills the list the adapter shares
 * and switches the empty-state views and ad on or off.
 */
package com.search.music.ui.exclude.item.include;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.search.music.data.models.Folder;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.exclude.BaseExcludeFragment;
import com.search.music.ui.exclude.ExcludeSongActivity;
import com.search.music.ui.exclude.SongsIncludeExclueFragment;
import com.search.music.ui.exclude.item.FolderSelectAdapter;
import com.search.music.ui.exclude.item.FolderSelectListener;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdViews;
import com.search.music.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class IncludeFoldersFragment extends BaseExcludeFragment implements IncludeFoldersView {
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.rv_ex_in_songs)
    RecyclerView rvExInSongs;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.fab_add_exclude_folder)
    FloatingActionButton fab;

    private FolderSelectAdapter adapter;
    private Context context;
    private IncludeFoldersPresenter presenter;
    private Unbinder unbinder;
    private List<Folder> folders = new ArrayList<>();
    private List<Folder> hiddenFolders = new ArrayList<>();
    private boolean hidingSelection;
    private void initViews() {

        fab.setVisibility(View.GONE);
        // The adapter gets the same folders list instance, so onFoldersLoaded refills it in place
        // with clear and addAll instead of replacing it.
        adapter = new FolderSelectAdapter(context, folders, false, new FolderSelectListener() {
            @Override
            public void onFolderClick(int position, Folder folder) {

                // Folders with at least one song open the songs dialog under the "dialog" tag; a
                // folder with no songs only gets a toast.
                if (folder.getSongList().size()>0){
                    Fragment prev = getChildFragmentManager().a("dialog");
                    if (prev != null) {
                        getChildFragmentManager().a().a(prev).commit();
                    }

                    SongsIncludeExclueFragment.newInstance(folder).a(getChildFragmentManager(), "dialog");
                }else {
                    AppUtils.showToast(getActivity(), R.string.no_song_folder);
                }

            }

            @Override
            public void onFolderLongClick(int position, Folder folder) {
                // A long press hides just this folder. hidingSelection is false, so any folders
                // the user had ticked stay selected after onFolderHidden.
                List<Folder> list = new ArrayList<>();
                list.add(folder);
                hiddenFolders = list;
                hidingSelection = false;
                presenter.hideFolders(list);
            }
        });
        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);
        // The load starts only after the adapter is attached, because onFoldersLoaded refreshes
        // that adapter.
        presenter.loadFolders();

        tvSongNoSong.setText(R.string.tab_include_nosong);

    }

    public static IncludeFoldersFragment newInstance() {
        Bundle args = new Bundle();
        IncludeFoldersFragment fragment = new IncludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null result is treated like an empty one. An empty list shows the no-data text, image and
     * ad container and asks for an empty-screen ad. A non-empty list hides all three.
     */
    @Override
    public void onFoldersLoaded(List<Folder> folders) {

        this.folders.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }

        if (this.folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            updateEmptyAds();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
        ((ExcludeSongActivity)k()).setSaveItemHidden(isFolderListEmpty());
        adapter.c();
    }

    /**
     * The presenter is created once per fragment instance and attached here. It is attached again
     * in onViewCreated because onDestroyView detaches it when the view is torn down.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        this.context = getContext();
        presenter = new IncludeFoldersPresenter(this.context);
        presenter.attachView(this);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = layoutInflater.inflate(R.layout.fragment_ex_in_songs, container, false);
        unbinder = ButterKnife.bind(this, layout);
        return layout;
    }

    /**
     * Views are unbound before the presenter detaches. A rebuilt view re-attaches the presenter in
     * onViewCreated.
     */
    public void onDestroyView() {

        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        initViews();
    }

    @Override
    public void onFolderHidden() {

        try {
            // Several hidden folders get a generic toast, and exactly one gets a message naming
            // it.
            if (hiddenFolders.size() > 1) {
                AppUtils.showToast(context, R.string.msg_hiden_folder_successfully);
            } else {
                Folder folder = hiddenFolders.get(0);
                // For example, hiding a folder named Rock shows 'Rock' followed by the
                // txt_hidden_folder text.
                AppUtils.showMessage(context, "'" + folder.getName() + "' " + getString(R.string.txt_hidden_folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The selection is cleared only when the selected folders were the ones hidden.
        if (hidingSelection) {
            adapter.clearSelection();
        }
    }

    @Override
    public void updateEmptyAds() {
        super.updateEmptyAds();
        try {
            if (AdUtils.isAdsEnabled(getContext()) && this.folders.isEmpty() && getUserVisibleHint()) {
                AdUtils.addAdToContainer(getContext(), llAdsContainerEmptySong, AdViews.emptyScreenAd);
                if (AdViews.emptyScreenAd != null && AdViews.emptyScreenAd.getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    protected boolean handleBack() {
        k().onBackPressed();
        return true;
    }

    /**
     * An empty selection stops with a toast. Otherwise hiddenFolders gets its own ArrayList copy
     * of the selection, and hidingSelection is set so the selection is cleared after the folders
     * are hidden.
     */
    public void onSaveClicked() {
        if (adapter != null && adapter.getSelectedFolders().isEmpty()) {
            AppUtils.showToast(context, R.string.lbl_exclude_folders_selected_empty);
            return;
        }
        List<Folder> selectedFolders = adapter.getSelectedFolders();
        hiddenFolders = new ArrayList<>(selectedFolders);
        hidingSelection = true;
        presenter.hideFolders(selectedFolders);
    }

    public boolean isFolderListEmpty(){
        return folders.isEmpty();
    }
}
