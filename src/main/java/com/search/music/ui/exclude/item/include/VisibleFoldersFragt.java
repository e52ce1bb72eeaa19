/*
 * Runs a folder-list screen with a search field, a sort menu and an ad shown when the list is
 * empty. onCreate makes the presenter and attaches this fragment to it. onCreateView inflates and
 * binds the views, and onViewCreated builds the adapter over the shared folders list and asks the
 * presenter to load folders. onFoldersLoaded refills that list and refreshes it. Typing or an
 * editor action sends the text to presenter.search, and searchText decides whether the title and
 * hint show a folder count. onDestroyView restores the toolbar title, unbinds the views, destroys
 * the presenter and drops pending handler work.
 */
package com.search.music.ui.exclude.item.include;

import ads.MusicUtils;

import com.search.music.ui.base.RootFrg;

import presenter.EventName;
import presenter.FolderPresenter;

import folderselection.FolderItemListener;
import folderselection.FolderMenu;

import app.search.SearchType;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.data.models.Folder;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;
import com.search.music.ui.exclude.IgnoreListAct;
import com.search.music.ui.folder.list.FolderAdapter;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class VisibleFoldersFragt extends RootFrg implements EventName, FolderItemListener {

    @BindView(R.id.containerSort)
    ViewGroup containerSort;
    @BindView(R.id.emptyAdView)
    EmptyAdView emptyAdView;
    @BindView(R.id.rvExInSongs)
    RecyclerView rvExInSongs;
    @BindView(R.id.bannerAdContainer)
    ViewGroup bannerAdContainer;

    @BindView(R.id.ibAlbumSearch)
    ImageView ibAlbumSearch;
    @BindView(R.id.tvAlbumSearchTitle)
    TextView tvAlbumSearchTitle;

    @BindView(R.id.actvAlbumSearch)
    AutoCompleteTextView actvAlbumSearch;
    @BindView(R.id.rlAlbumSearch)
    RelativeLayout rlAlbumSearch;
    @BindView(R.id.tvPinFolder)
    TextView tvPinFolder;


    private Unbinder unbinder;
    private Context context;
    private FolderPresenter presenter;
    private FolderAdapter folderAdapter;

    /**
     * The adapter is built over this same list instance, so it must be changed in place (clear,
     * addAll), never reassigned, or the adapter would keep showing a stale list.
     */
    private final List folders = new ArrayList<>();

    private FolderMenu sortDialog;
    boolean searchActive = false;

    /**
     * Removes the row from the adapter first, then forwards the action to the presenter, and
     * rechecks the empty state.
     */
    @Override
    public void onFolderAction(Folder item, int menuId) {
        folderAdapter.removeFolder(item);
        presenter.onFolderAction(item, menuId);

        updateEmptyState();
    }

    @Override
    public void onFolderClick(View view, Folder item, int pos) {

    }

    @Override
    public void onFolderChecked(Folder item,int pos) {

    }

    @Override
    public void onFolderMore(Folder item) {

    }

    private void search(String query) {
        presenter.search(query);
    }

    @Override
    public void refreshUi() {
        // Runs the interface's default refreshUi and then recomputes the empty view and the title
        // counts.
        EventName.super.refreshUi();
        updateEmptyState();

    }

    /**
     * Replaces the contents rather than appending, and a null list is treated as empty. For
     * example, loading three folders leaves three entries and a title ending in " (3)" while no
     * search text is set.
     */
    @Override
    public void onFoldersLoaded(List folders) {
        this.folders.clear();
        if (folders != null)
            this.folders.addAll(folders);
        updateEmptyState();
        folderAdapter.notifyDataSetChanged();
    }

    /**
     * Needs context from onCreate and views bound in onCreateView. The adapter is attached before
     * loadFolders so that loaded results have an adapter to notify.
     */
    private void setupList() {
        if (context instanceof IgnoreListAct) {
            ((IgnoreListAct) context).setToolbarTitle(context.getString(R.string.add_folder));
        }

        folderAdapter = new FolderAdapter(context, true, folders, this);
        rvExInSongs.setLayoutManager(new WrapContentLinearLayoutManager(context));
        rvExInSongs.setAdapter(folderAdapter);

        presenter.loadFolders();

        setupSearchField();
    }

    private void setupSearchField() {
        MusicUtils.setKeyboardVisible(getActivity(), false);
        actvAlbumSearch.getBackground().setColorFilter(
                ContextCompat.getColor(getActivity(), R.color.colorText),
                PorterDuff.Mode.SRC_IN);
        actvAlbumSearch.setOnEditorActionListener(this::onSearchAction);
    }

    private void focusSearchField() {
        actvAlbumSearch.requestFocus();
    }

    /**
     * The search runs for search, done, go, next or send actions. It returns false so the editor's
     * own handling of the action still runs.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_SEND) {
            search(actvAlbumSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(getRootAct(), false);

            // The handler is created lazily and shared, so onDestroyView can cancel the delayed
            // refocus.
            if (handler == null) {
                handler = new Handler();
            }
            // Refocuses the field 200 ms after the keyboard is hidden, not at once.
            handler.postDelayed(this::focusSearchField, 200);

        }


        return false;
    }

    public static VisibleFoldersFragt newInstance() {
        Bundle args = new Bundle();
        VisibleFoldersFragt fragment = new VisibleFoldersFragt();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The menu is created on first use and reused after that.
     */
    private void showSortDialog() {
        if (sortDialog == null) {
            sortDialog = new FolderMenu(getRootAct());
        }
        sortDialog.showSortOptions();
    }

    /**
     * The visibility branch and the title branch test the same condition. The title and hint
     * change only while searchText is empty, so while a search is active they keep their last
     * text. For example, 5 folders with no search gives "title (5)", and 0 folders gives the plain
     * title.
     */
    private void updateEmptyState() {
        if (folders.size() == 0) {
            emptyAdView.setVisibility(View.VISIBLE);
            emptyAdView.showAd();

            tvPinFolder.setVisibility(View.GONE);
        } else {
            emptyAdView.setVisibility(View.GONE);
            emptyAdView.hideAd();
          containerSort.setVisibility(View.VISIBLE);
            tvPinFolder.setVisibility(View.VISIBLE);
        }

        if (folders.isEmpty()) {
            if (TextUtils.isEmpty(searchText)) {
                tvAlbumSearchTitle.setText(R.string.title_include);
                actvAlbumSearch.setHint(R.string.title_include);

            }
        } else {
            if (TextUtils.isEmpty(searchText)) {
                tvAlbumSearchTitle.setText(context.getString(R.string.title_include) + " (" + folders.size() + ")");
                actvAlbumSearch.setHint(context.getString(R.string.title_include) + " (" + folders.size() + ")");
            }
        }
    }

    /**
     * Hands back handling to the activity and returns true to mark the event as consumed.
     */
    @Override
    public boolean onBackPressed2() {
        getRootAct().onBackPressed();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragt_folder_inc, container, false);
        unbinder = ButterKnife.bind(this, root);

        return root;
    }

    /**
     * Captures the context and attaches the presenter before any view exists. setupList and
     * updateEmptyState rely on this context.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        this.context = getContext();
        presenter = new FolderPresenter(context);
        presenter.attach(this);

    }

    /**
     * Restores the include title before teardown. The handler's callbacks are cleared so that a
     * pending focusSearchField cannot run against unbound views.
     */
    @Override
    public void onDestroyView() {
        if (context instanceof IgnoreListAct) {
            ((IgnoreListAct) context).setToolbarTitle(context.getString(R.string.sec_to_include));
        }

        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        presenter.destroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    private Handler handler;


    /**
     * Toggles the search bar. Opening it makes the search icon unclickable, and only the clear
     * button's close path makes it clickable again.
     */
    @OnClick({R.id.ibAlbumSearch, R.id.tvAlbumSearchTitle})
    void onAlbumSearch() {
        if (rlAlbumSearch.getVisibility() == View.GONE) {
            rlAlbumSearch.setVisibility(View.VISIBLE);
            actvAlbumSearch.requestFocus();
            MusicUtils.setKeyboardVisible(getActivity(), true);
            tvAlbumSearchTitle.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(false);
        } else {
            rlAlbumSearch.setVisibility(View.GONE);
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            MusicUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    /**
     * Holds the latest typed text. It is read by updateEmptyState to decide whether to rewrite the
     * title.
     */
    private String searchText = "";

    /**
     * Fires on every edit, including when onClearAlbumSearch empties the field, so clearing the
     * field also runs a search with an empty query.
     */
    @OnTextChanged(value = R.id.actvAlbumSearch, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onAlbumTextChanged(CharSequence text, int start, int before, int count) {
        searchText = text.toString();
        search(text.toString());
    }

    /**
     * Works in two steps: a tap with text present only empties the field, and a tap on an empty
     * field closes the search bar and hides the keyboard.
     */
    @OnClick(R.id.ibClearSearch)
    void onClearAlbumSearch() {
        if (actvAlbumSearch.getText() == null || actvAlbumSearch.getText().toString().isEmpty()) {
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);

            rlAlbumSearch.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(true);
            MusicUtils.setKeyboardVisible(getActivity(), false);
        } else
            actvAlbumSearch.setText(null);
    }

    /**
     * Both views share one handler, which dispatches on the view id. llData switches the content
     * to the folder mode, and llSort opens the sort menu.
     */
    @OnClick({R.id.llData, R.id.llSort})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.llData:
                replaceContentFragmentWithMode(SearchType.FOLDERS, true);
                break;
            case R.id.llSort:
                showSortDialog();
                break;
        }
    }
}
