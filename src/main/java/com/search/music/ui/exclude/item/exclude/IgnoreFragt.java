/*
 * Shows the list of excluded songs and folders and lets the user add or remove entries. onCreate
 * builds an ExcludePresenter with this fragment as its listener; onViewCreated creates the adapter
 * and RecyclerView and only then asks the presenter to refresh, and showSongs replaces the
 * adapter's data. The floating add button opens a bottom menu that leads either to
 * VisibleFoldersFragt in the activity's visible container or to SongsSelectFragt over the whole
 * content, and it hides while the list scrolls down. An empty-state ad view is shown when the
 * adapter has no items.
 */
package com.search.music.ui.exclude.item.exclude;

import com.blankj.utilcode.util.FragmentUtils;

import ads.AdUtil;
import ads.FragmentUtil;
import ads.MusicUtils;

import com.search.music.ui.base.RootFrg;

import bottommenu.BottomMenuOptions;
import app.dialog2.DialogUtils;

import listener.ExcludeAdapterListener;
import listener.ExcludeListener;

import app.exclude.ExcludePresenter;
import app.exclude.ExcludeView;

import menuitems.DialogItemFactory;
import menuitems.DialogItemList;
import menuitems.DialogItemResult;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.search.music.R;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Header;
import com.search.music.data.models.Song;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;
import com.search.music.ui.exclude.IgnoreListAct;
import com.search.music.ui.exclude.item.exclude.adapter.ExcludeAdapter;
import com.search.music.ui.exclude.item.include.VisibleFoldersFragt;
import com.search.music.ui.songs.selection.SongsSelectFragt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IgnoreFragt extends RootFrg implements ExcludeView, ExcludeListener {
    @BindView(R.id.rv_in_songs)
    RecyclerView rvExInSongs;
    @BindView(R.id.empty_ad_view)
    EmptyAdView emptyAdView;
    @BindView(R.id.floating_add)
    FloatingActionButton floatingAdd;

    @BindView(R.id.banner_ad_container)
    ViewGroup bannerAdContainer;

    /**
     * Taken from getContext() in onCreate and reused for strings, the presenter and the adapter;
     * setupList checks whether it is the host IgnoreListAct.
     */
    private Context context;

    private Unbinder unbinder;

    private ExcludePresenter presenter;

    private ExcludeAdapter adapter;

    boolean loading = false;

    /**
     * Given to the adapter as a callback; it does nothing until onCreate has stored a context.
     */
    private void refreshEmptyState() {
        if (context != null) {
            setEmptyAdVisible(isAdapterEmpty());
        }
    }

    /**
     * Ids 1 and 2 match the entries built in showAddDialog; the dialog is dismissed first, and a
     * null item or any other id does nothing more.
     */
    private void onSourceChosen(View view, Dialog dialog, DialogItemResult item, List items) {
        dialog.dismiss();
        if (item != null) {
            switch (item.getId()) {
                case 1: {
                    openIncludeFolders();
                    break;
                }
                case 2: {
                    openSongsSelect();
                    break;
                }
            }
        }
    }

    private void showAddDialog(View v) {
        // When MusicUtils.isClickAllowed returns false the tap is ignored and no dialog opens.
        if (!MusicUtils.isClickAllowed()) {
            return;
        }
        // The first entry only sets a type; the two choices carry ids 1 and 2, which
        // onSourceChosen switches on.
        List items = Arrays.asList(
                DialogItemList.newItem().setType(16),
                DialogItemFactory.createItem(1, context.getString(R.string.add_folder_including_its_sub), R.drawable.ic_home),
                DialogItemFactory.createItem(2, context.getString(R.string.add_a_single_song), R.drawable.ic_music_note)
        );

        BottomMenuOptions menuOptions =
                new BottomMenuOptions.Builder()
                        .setTitle(R.string.choose_source)
                        .setOnItemClickListener((view, dialog, item, list) ->
                                onSourceChosen(view, dialog, (DialogItemResult) item, list))
                        .setItems(items)
                        .build();
        DialogUtils.show(getRootAct(), menuOptions);
    }

    public static IgnoreFragt newInstance() {
        Bundle args = new Bundle();
        IgnoreFragt ignoreFragt = new IgnoreFragt();
        ignoreFragt.setArguments(args);

        return ignoreFragt;
    }

    private void openIncludeFolders() {
        // Pushed with true under the tag FOLDER_INCLUDE; the activity's back stack listener then
        // hides the excluded list until this screen is popped.
        FragmentUtil.replaceFragment(VisibleFoldersFragt.newInstance(),
                true, "FOLDER_INCLUDE", getRootAct().getSupportFragmentManager(),
                R.id.visible_frag_container);
    }

    private void openSongsSelect() {
        // SongsSelectFragt in BLACK mode is added over android.R.id.content, the whole content
        // area, rather than into either of the activity's two containers.
        FragmentUtils.add(getRootAct().getSupportFragmentManager(),
                SongsSelectFragt.newInstanceForScreen(SongsSelectFragt.ScreenType.BLACK), android.R.id.content, true);
    }

    /**
     * Visibility and the ad change together, so a hidden empty view never keeps showing its ad;
     * after unbinding emptyAdView is null and nothing happens.
     */
    private void setEmptyAdVisible(boolean isVisible) {
        if (emptyAdView != null) {
            if (isVisible) {
                emptyAdView.setVisibility(View.VISIBLE);
                emptyAdView.showAd();
            } else {
                emptyAdView.setVisibility(View.GONE);
                emptyAdView.hideAd();
            }
        }
    }

    private void refreshEmptyStateIfAttached() {
        // Unlike refreshEmptyState, this acts only when ads are enabled, and a null adapter counts
        // as not empty here, the opposite of isAdapterEmpty.
        if (AdUtil.isAdEnabled(context)) {

            setEmptyAdVisible(adapter != null && adapter.getItemCount() == 0);
        }
    }

    @Override
    public void onHeaderSelected(final Header header) {
        // A folder header leads to the visible folders screen
        if (!MusicUtils.isCollectionEmpty(header.items)) {
            final Object data = header.items.get(0);
            if (data instanceof Folder) {
                openIncludeFolders();
            }
        }
    }

    @Override
    public void showSongs(List dataList) {
        // A null list becomes an empty one so the adapter never receives null; the adapter must
        // already exist, so onViewCreated has to have run.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        adapter.updateList(dataList);
    }

    @Override
    public void showFloatingAdd() {
        if (floatingAdd == null) {
            return;
        }
        if (!floatingAdd.isShown()) {
            floatingAdd.show();
        }
    }

    @Override
    public void onItemRemoved(Object data) {
        // Only folders are handled: the adapter drops the row, the folder goes to
        // presenter.excludeFolder, then the empty state is recomputed.
        if (data instanceof Folder) {
            final Folder folder = (Folder) data;
            adapter.removeFolder(folder);
            presenter.excludeFolder(folder);
            setEmptyAdVisible(isAdapterEmpty());
        }
    }

    @Override
    public void onReady() {
        super.onReady();

        // Errors while updating the empty state are printed and ignored so onReady itself does not
        // fail.
        try {
            refreshEmptyStateIfAttached();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        context = getContext();
        presenter = new ExcludePresenter(context);
        presenter.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_ex_inc_songs, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        presenter.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    @Override
    public void onExcludeHeader(final Header header) {
        // As in onHeaderSelected, the first item decides; a Folder header sends all its items to
        // excludeFolderList, and the add button is shown in every case.
        if (!MusicUtils.isCollectionEmpty(header.items)) {
            final Object data = header.items.get(0);
            if (data instanceof Folder) {
                presenter.excludeFolderList(header.items);
            }
        }
        showFloatingAdd();
    }

    private void setupList() {

        // The toolbar title is set only when the context is an IgnoreListAct.
        if (context instanceof IgnoreListAct) {
            ((IgnoreListAct) context).setToolbarTitle(context.getString(R.string.excluded));
        }

        final ExcludeAdapterListener listener = new ExcludeAdapterListener() {
            @Override
            public void onAddClicked() {
                openSongsSelect();
            }

            @Override
            public void onSongClicked(Object id) {
                if (presenter != null) {
                    presenter.excludeSong((Song) id);
                }
            }

            @Override
            public void onFoldersClicked() {
                if (presenter != null) {
                    presenter.excludeAllFolders();
                }
            }
        };

        // The last argument is the adapter's callback for refreshing the empty state.
        adapter = new ExcludeAdapter(context, this, listener, this::refreshEmptyState);
        rvExInSongs.setLayoutManager(new WrapContentLinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);
        rvExInSongs
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Scrolling down by more than 5 pixels hides the add button; any smaller
                        // or upward scroll, such as dy of 3 or -20, shows it again.
                        if (dy > 5)
                            hideFloatingAdd();
                        else if (dy <= 5)
                            showFloatingAdd();
                    }
                });
        // The data is requested only after the adapter is attached, since showSongs writes
        // straight into it.
        presenter.refresh();
        floatingAdd.setOnClickListener(this::showAddDialog);
    }

    @Override
    public void refreshList() {
        // A list that cannot scroll never fires the scroll listener, so the button is shown here
        // directly.
        if (floatingAdd == null) {
            return;
        }
        if (!isListScrollable()) {
            showFloatingAdd();
        }
    }

    public void hideFloatingAdd() {
        if (floatingAdd == null) {
            return;
        }
        if (floatingAdd.isShown()) {
            floatingAdd.hide();
        }
    }

    public boolean isAdapterEmpty() {
        return adapter == null || adapter.getItemCount() == 0;
    }

    public boolean isListScrollable() {
        // For example a 1200 px scroll range in an 800 px tall list returns true; a null
        // RecyclerView counts as not scrollable.
        return rvExInSongs != null && rvExInSongs.computeVerticalScrollRange() > rvExInSongs.getHeight();
    }
}
