/*
 * Screen listing excluded folders, with an adapter in blacklist mode and a floating button that
 * opens IncludeFoldersFragment. onCreate makes the presenter, onCreateView binds the views, and
 * onViewCreated attaches the presenter, builds the adapter and asks for folders. onDestroyView
 * unbinds and detaches. Results arrive through the ExcludeFoldersView methods setFolders and
 * onFolderShown. Folders go back to the presenter's showFolders one at a time from a row button or
 * in bulk from confirmSelection. An empty list shows a message, an image and an ad container.
 */
package com.search.music.ui.exclude.item.exclude;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.search.music.data.models.Folder;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.custom.OnScrollListener;
import com.search.music.ui.exclude.BaseExcludeFragment;
import com.search.music.ui.exclude.ExcludeSongActivity;
import com.search.music.ui.exclude.SongsIncludeExclueFragment;
import com.search.music.ui.exclude.item.FolderSelectAdapter;
import com.search.music.ui.exclude.item.FolderSelectListener;
import com.search.music.ui.exclude.item.include.IncludeFoldersFragment;
import com.search.music.ui.settings.AlphabetSettings;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdViews;
import com.search.music.utils.AppUtils;
import com.search.music.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

public class ExcludeFoldersFragment extends BaseExcludeFragment implements ExcludeFoldersView{
    private Context context;
    private ExcludeFoldersPresenter presenter;
    @BindView(R.id.rv_ex_in_songs)
    RecyclerView rvExInSongs;

    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;

    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    @BindView(R.id.fab_add_exclude_folder)
    FloatingActionButton fab;

    private FolderSelectAdapter adapter;
    /**
     * This is the one list shared with the adapter, so setFolders refills it in place rather than
     * replacing the reference.
     */
    private List<Folder> folders = new ArrayList<>();
    private Unbinder unbinder;

    private void setupViews() {
        // true turns on blacklist mode, so the rows use the blacklist folder image and the show
        // drawable.
        adapter = new FolderSelectAdapter(context, folders, true, new FolderSelectListener() {
            @Override
            public void onInfoClick(int position, Folder folder) {
                // Create and show the dialog.

                FragmentManager fm = getChildFragmentManager();

                // Any earlier fragment under the "dialog" tag is found and handed to a transaction
                // before the new dialog is shown under that same tag.
                Fragment prev = fm.findFragmentByTag("dialog");
                if (prev != null)
                    fm.beginTransaction().a(prev).commit();

                SongsIncludeExclueFragment fragment = SongsIncludeExclueFragment.newInstance(folder);
                fragment.a(getChildFragmentManager(), "dialog");
            }

            @Override
            public void onShowClick(int position, Folder folder) {
                // The row's show button has already added this folder to the adapter selection,
                // and onFolderShown later reads that selection for its message. Only this one
                // folder is sent here.
                List<Folder> folders = new ArrayList<>();
                folders.add(folder);
                presenter.showFolders(folders);
            }
        });
        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);
        rvExInSongs.a(new OnScrollListener() {
            @Override
            public void onHide() {
                // The button slides down by its own height while fading out over 300 ms. It
                // becomes GONE only when the animation ends, so it stays visible during the slide.
                fab.animate().translationY(fab.getHeight()).alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                fab.setVisibility(View.GONE);
                            }
                        });
            }

            @Override
            public void onShow() {
                // Visibility is restored before animating, because a GONE view would not be seen
                // sliding back in.
                fab.setVisibility(View.VISIBLE);
                fab.animate().translationY(0).alpha(1.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                fab.setVisibility(View.VISIBLE);
                            }
                        });
            }

        });
        // The load request comes after the adapter is created, because setFolders calls
        // notifyDataSetChanged on it.
        presenter.loadFolders();
        tvSongNoSong.setText(R.string.tab_exclude_nosong);

    }

    public static ExcludeFoldersFragment newInstance() {
        Bundle args = new Bundle();ExcludeFoldersFragment fragment = new ExcludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.fab_add_exclude_folder)
    public void OnClick(View v) {
        // Opens the include screen in the R.id.fr_normal_folder container under the tag
        // "FOLDER_INCLUDE".
        FragmentUtils.openFragment(IncludeFoldersFragment.newInstance(), true, "FOLDER_INCLUDE", k().getSupportFragmentManager(), R.id.fr_normal_folder);
    }

    @Override
    public void setFolders(List<Folder> folders) {
        // A null argument is handled like an empty one: the list is cleared and is only refilled
        // when folders is non-null.
        this.folders.clear();
        if(folders !=null){
            this.folders.addAll(folders);
        }

        if (this.folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            // Ads are refreshed only in the empty state, and updateAds also checks that the list
            // is empty before showing one.
            updateAds();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }

        ((ExcludeSongActivity) k()).setFolderListEmpty(hasNoFolders());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFolderShown() {
        try {
            // With more than one folder selected, a generic toast is shown. With exactly one, a
            // message names it, using text from the localized context. With none selected, get(0)
            // throws, the catch only logs it, and no message appears.
            if (adapter.getSelectedFolders().size() > 1) {
                AppUtils.showToast(context, R.string.msg_show_folder_successfully);
            } else {
                Folder folder = adapter.getSelectedFolders().get(0);
                String temp = "'" + folder.getName() + "' "
                        + AlphabetSettings.getLocalizedContext(context).getString(R.string.txt_show_folder);
                AppUtils.showMessage(context, temp);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the try block in every case, so the selection is emptied even when the
        // message step threw.
        adapter.clearSelection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Context and presenter are created once per fragment instance and are kept when the view
        // is destroyed and made again.
        context = getContext();
        presenter = new ExcludeFoldersPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);
        // The unbinder is kept so onDestroyView can release exactly these bindings.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // The presenter is detached along with the views, and onViewCreated attaches it again when
        // a new view is made.
        presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is attached again here because onDestroyView detaches it, even though
        // onCreate already attached it once.
        presenter.attachView(this);
        setupViews();
    }

    @Override
    public void updateAds() {
        super.updateAds();
        try {
            // An ad is placed only when ads are enabled, the list is empty and the fragment is
            // visible to the user. After that, the placeholder image is hidden when the shared
            // AdViews.adView exists and is visible, and shown otherwise.
            if (AdUtils.isAdEnabled(getContext())) {
                if (folders.isEmpty()
                        && getUserVisibleHint()) {
                    AdUtils.showAd(getContext(),
                            llAdsContainerEmptySong, AdViews.adView);
                    if (AdViews.adView != null
                            && AdViews.adView
                            .getVisibility() == View.VISIBLE) {
                        ivSongNoSong.setVisibility(View.GONE);
                    } else {
                        ivSongNoSong.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while placing the ad is only logged, which leaves the empty-state views
            // as they were.
            e.printStackTrace();
        }
    }

    public void confirmSelection() {
        if (adapter != null) {
            // An empty selection shows a toast and stops. Otherwise the live selection list itself
            // is passed to the presenter.
            if(adapter.getSelectedFolders().isEmpty()){
                AppUtils.showToast(context, R.string.lbl_include_folders_selected_empty);
                return;
            }

        }
        List<Folder> folders = adapter.getSelectedFolders();
        presenter.showFolders(folders);
    }

    public boolean hasNoFolders() {
        // This is true when the shared list has no entries. setFolders reports it to
        // ExcludeSongActivity after each refill.
        return folders.isEmpty();
    }

}
