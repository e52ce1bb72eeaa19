/*
 * Shows the recent tabs in a RecyclerView and passes user actions to a RecentTabListener that is
 * set by newInstance or setListener. Tab data arrives through setTabs, which refills the
 * fragment's own list. The adapter holds that same list, so notifyDataSetChanged is enough to
 * redraw it. Views are bound in onCreateView, wired up in onViewCreated and released in
 * onDestroyView. The overflow button opens a two-item popup whose positions map to onPrimaryAction
 * and onSecondaryAction.
 */
package com.search.music.ui.browser.tabs;

import app.popup.ListMenuPopup;

import entity.RecentTabEntity;

import com.search.music.ui.base.RootFrg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.search.music.R;

import java.util.ArrayList;
import java.util.List;

public class RecentTabFragment extends RootFrg implements
    ItemRecentTabsAdapter.ItemActionListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rvRecentTabs)
    RecyclerView rvRecentTabs;

    /**
     * Final and refilled in place by setTabs, so the reference held by the adapter stays valid
     * across updates.
     */
    private final List recentTabs = new ArrayList<RecentTabEntity>();
    private ItemRecentTabsAdapter adapter;
    private Unbinder unbinder;
    private RecentTabListener listener;

    public interface RecentTabListener {

        void onItemClicked(RecentTabEntity entity, int position);

        void onItemDeleted(RecentTabEntity entity, int position);

        void onPrimaryAction();

        void onSecondaryAction();
    }

    /**
     * The listener lives only in a field, not in the empty arguments Bundle. A fragment that the
     * system re-creates therefore has no listener until setListener is called again.
     */
    public static RecentTabFragment newInstance(RecentTabListener listener) {
        final Bundle args = new Bundle();
        RecentTabFragment fragment = new RecentTabFragment();
        fragment.setListener(listener);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupRecyclerView() {
        // A new adapter is made for each created view. It shares recentTabs, so tabs set earlier
        // are shown at once.
        adapter = new ItemRecentTabsAdapter(context, recentTabs, this);
        rvRecentTabs.setLayoutManager(new LinearLayoutManager(context));
        rvRecentTabs.setAdapter(adapter);
    }


    private void onPopupItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // Position 0 is the first item added in showPopupMenu (action_new_tab) and position 1
            // the second (action_close_all_tabs); any other position does nothing.
            switch (position) {
                case 0:
                    listener.onPrimaryAction();
                    break;
                case 1:
                    listener.onSecondaryAction();
                    break;
            }
        }
    }

    @OnClick({R.id.btnMore})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.btnMore:
                showPopupMenu(view);
                break;
        }
    }

    private void onBackClicked(View view) {
        this.getActivity().onBackPressed();
    }

    private void showPopupMenu(View view) {
        ListMenuPopup listMenuPopup = new ListMenuPopup();
        // The order of the addItem calls fixes the positions that onPopupItemSelected switches on,
        // so reordering them swaps the actions.
        listMenuPopup.addItem(getString(R.string.action_new_tab), R.drawable.ic_new_tab);
        listMenuPopup.addItem(getString(R.string.action_close_all_tabs), R.drawable.ic_close_all_tabs);
        listMenuPopup.show(context, view, (parent, viewItem, position, id) ->
            onPopupItemSelected(parent, viewItem, position, id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recent_tabs, container, false);
        // The Unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, toolbar and rvRecentTabs are null until the next onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar.setNavigationOnClickListener(view1 -> onBackClicked(view1));
        // Runs after the binding made in onCreateView, because setupRecyclerView uses
        // rvRecentTabs.
        setupRecyclerView();
    }

    public void loadUrl(String url) {

    }

    public void setTabs(List tabs) {
        // Clearing and refilling keeps the same list object. If no view exists yet, adapter is
        // null and the data simply waits until setupRecyclerView builds one.
        recentTabs.clear();
        recentTabs.addAll(tabs);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener(RecentTabListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClicked(RecentTabEntity entity, int position) {
        if (listener != null) {
            listener.onItemClicked(entity, position);
        }
    }

    @Override
    public void onItemDeleted(RecentTabEntity entity, int position) {
        if (listener != null) {
            listener.onItemDeleted(entity, position);
        }
        // Redraws every row after the listener has had the chance to change the tabs, for example
        // by calling setTabs.
        adapter.notifyDataSetChanged();
    }


}
