/*
 * Backs the display section of the settings screen with three features: a switch that makes the
 * app remember the last main tab, a dialog for reordering the main tabs, and a scan for duplicate
 * songs. onCreate inflates the layout, binds views and loads saved values, and only then attaches
 * the switch listener; taps arrive through the binding class. The duplicate scan runs
 * collectDuplicateSongs off the main thread and hands the list back on the main thread. There it
 * opens a move-to-trash dialog or a no-duplicates message. The scan subscription and the view
 * bindings are released in onDetachedFromWindow.
 */
package com.search.music.ui.settings.subView;

import com.afollestad.materialdialogs.MaterialDialog;

import ads.MusicUtils;

import app.database.DatabaseManager;
import app.dialog2.DialogButton;
import app.dialog2.DialogSpec;
import app.dialog2.DialogUtils;
import app.provider.SupplierRegistry;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.settings.ItemSettingView;
import com.search.music.ui.settings.TabAdapter;
import com.search.music.ui.songs.SongDragCallback;
import com.utility.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import events.EventType;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import lifecycle.BaseSettingSubView;

public class DisplaySettingSubView extends BaseSettingSubView {

    /**
     * Set from getBaseActivity in onCreate; if that returns null it stays null and nothing is
     * inflated or bound.
     */
    private Context context;
    private Unbinder unbinder;
    private boolean rememberTabOn = false;
    /**
     * Holds the latest duplicate scan subscription so onDetachedFromWindow can dispose it before
     * the view goes away; each findDuplicate call overwrites it.
     */
    private Disposable duplicateDisposable;

    @BindView(R.id.itRemeberTabPosition)
    ItemSettingView itemRememberTab;

    public DisplaySettingSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Writes preferences only when the stored flag differs from the request. Turning on also
     * stores the pager's current position, but only when the context is MainAct; turning off
     * resets the stored position to 0.
     */
    private void setRememberTab(boolean isRemember) {
        if (isRemember) {
            if (!PreferenceHelper.isRememberTabPosition(context)) {
                PreferenceHelper.setRememberTabPosition(context, true);
                if (context instanceof MainAct) {
                    int current = ((MainAct) context).currentPagerPosition();
                    PreferenceHelper.setCurrentTabPosition(context, current);
                }
            }
        } else {
            if (PreferenceHelper.isRememberTabPosition(context)) {
                PreferenceHelper.setRememberTabPosition(context, false);
                PreferenceHelper.setCurrentTabPosition(context, 0);
            }
        }
    }

    private void bindListeners() {
        itemRememberTab.setOnCheckChangeListener(this::onRememberTabChanged);
    }

    private void loadSettings() {
        rememberTabOn = PreferenceHelper.isHideDivLine(context);
        // Restores the switch from the stored flag; this runs before bindListeners, so restoring
        // the saved state does not pass through setRememberTab.
        itemRememberTab.setChecked(PreferenceHelper.isRememberTabPosition(context));
    }

    /**
     * Check-change listener for the switch; onClickedView only flips the switch and leaves the
     * preference write to this method.
     */
    private void onRememberTabChanged(CompoundButton button, boolean isChecked) {
        setRememberTab(isChecked);
    }

    // Songs come sorted by duration, so only the following songs of equal duration need comparing
    private static void collectDuplicateSongs(ObservableEmitter<List<Song>> emitter) {
        try {
            List<Song> duplicates = new ArrayList<>();
            List<Song> songs = DatabaseManager.getInstance()
                    .getGreenDAOHelper()
                    .getAllSongNotTrashDuractionASC();

            // Example with songs sorted as A(180 s, "X"), B(180 s, "X", same file size), C(180 s,
            // "Y"), D(200 s): at i=0, B is added, C fails the title check and D ends the inner
            // loop. At i=1, B is already in duplicates and is skipped, so A is kept and only B is
            // reported.
            for (int i = 0; i < songs.size(); i++) {
                Song song = songs.get(i);
                // contains relies on Song's equals; a song already reported is never used as a
                // base, so the earliest song of each matching group stays out of the list.
                if (!duplicates.contains(song)) {
                    for (int n = i + 1; n < songs.size(); n++) {
                        Song next = songs.get(n);
                        // The break is only correct because the query returns songs in ascending
                        // duration order; once durations differ, no later song can match.
                        if (song.duration != next.duration) break;

                        // A match needs equal duration, equal title and equal file length on disk;
                        // file contents are never compared.
                        if (song.getTitle().equals(next.getTitle())) {
                            File f1 = new File(song.getData());
                            File f2 = new File(next.getData());

                            if (f1.length() == f2.length()) {
                                duplicates.add(next);
                            }
                        }
                    }
                }
            }
            // Emits the whole list at once; if the query or a file check throws, onError is sent
            // instead. Both reach the main-thread callbacks set in findDuplicate.
            emitter.onNext(duplicates);
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    /**
     * Results that arrive after the view has left the window are dropped without showing anything.
     */
    private void onDuplicatesFound(List<Song> duplicates) {
        if (isAttachedToWindow()) {
            showDuplicateResult(duplicates);
        }
    }

    /**
     * A failed scan is logged and then reported to the user the same way as a scan that found
     * nothing.
     */
    private void onDuplicateError(Throwable e) {
        DebugLog.loge(e.getMessage());
        if (isAttachedToWindow()) {
            showDuplicateResult(new ArrayList<>());
        }
    }


    /**
     * Lets EventBus subscribers of MAIN_TAB_CHANGE know the tab order was changed.
     */
    private static void notifyMainTabChange() {
        EventBus.getDefault().post(EventType.MAIN_TAB_CHANGE);
    }

    /**
     * Done button: closes the dialog and reorders the main pager when the host is MainAct. It then
     * saves the new order and posts MAIN_TAB_CHANGE 100 ms later on the main looper, after the
     * order is already stored.
     */
    private void onTabsConfirmed(TabAdapter tabsAdapter, View view, Dialog dialog2) {
        dialog2.dismiss();

        List<String> newTabs = tabsAdapter.getTabs();

        if (context instanceof MainAct) {
            ((MainAct) context).syncPagerToPlaylist(newTabs);
        }

        PreferenceHelper.saveTabOrder(context, newTabs);

        new Handler(Looper.getMainLooper()).postDelayed(DisplaySettingSubView::notifyMainTabChange, 100);
    }

    /**
     * Cancel button: closes the dialog and discards any reordering, since nothing is saved before
     * Done.
     */
    private static void dismissDialog(View view, Dialog dialog2) {
        dialog2.dismiss();
    }

    /**
     * Reset button: puts the default tabs back into the adapter without closing the dialog or
     * saving; the defaults are stored only if Done is pressed afterwards.
     */
    private static void resetTabs(TabAdapter tabsAdapter, List<String> l, View view, Dialog dialog2) {
        tabsAdapter.replaceTabs(l);
    }

    /**
     * Builds the edit-tab dialog around a vertical RecyclerView whose rows can be dragged through
     * an ItemTouchHelper driven by SongDragCallback.
     */
    private void showTabDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_recycler_view, null);
        RecyclerView rc = view.findViewById(R.id.rcView);

        // Defaults are read now and captured by the Reset button; tabs is the saved order the list
        // starts with.
        List<String> l = PreferenceHelper.getDefaultTabs(context);
        List<String> tabs = PreferenceHelper.getTabs(context);
        TabAdapter tabsAdapter = new TabAdapter(context, tabs);

        SongDragCallback dragCallback = new SongDragCallback(tabsAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);

        tabsAdapter.setItemTouchHelper(touchHelper);
        rc.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rc.setAdapter(tabsAdapter);
        touchHelper.attachToRecyclerView(rc);

        tabsAdapter.notifyDataSetChanged();
        DialogSpec builder = new DialogSpec.Builder()
                .setView(view)
                .setTitle(context.getString(R.string.edit_tab))
                .setButtons(
                        DialogButton.createButtonFromContext(context, R.string.txt_done,
                                (view2, dialog2) -> onTabsConfirmed(tabsAdapter, view2, dialog2)),
                        DialogButton.createDangerButton(R.string.cancel, DisplaySettingSubView::dismissDialog),
                        DialogButton.createDangerButton(R.string.title_reset, (view2, dialog2) -> resetTabs(tabsAdapter, l, view2, dialog2))
                )
                .build();

        DialogUtils.createCommonDialog(getBaseActivity(), builder);
    }

    /**
     * Always hides the loading indicator first. A null or empty list gives a plain message dialog;
     * otherwise the list goes to the move-to-trash dialog.
     */
    public void showDuplicateResult(List<Song> duplicateSongs) {
        hideLoading();
        if (duplicateSongs != null && duplicateSongs.size() > 0) {
            MusicUtils.showMoveToTrashDialog(context, duplicateSongs);
        } else {
            new MaterialDialog.Builder(context).content(R.string.message_no_duplicate).setNegativeButton(2131887315).show();
        }
    }

    @OnClick(R.id.btnFindDuplicate)
    void onFindDuplicate() {
        // This loading indicator is hidden by showDuplicateResult whether the scan succeeds or
        // fails.
        showLoading(context.getString(R.string.message_scan_duplicate));
        findDuplicate();
    }

    /**
     * Runs the scan on the scheduler from SupplierRegistry.getBufferSupplier and delivers
     * onDuplicatesFound or onDuplicateError on the Android main thread.
     */
    public void findDuplicate() {
        duplicateDisposable = Observable.create(DisplaySettingSubView::collectDuplicateSongs)
                .subscribeOn(SupplierRegistry.getBufferSupplier())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDuplicatesFound, this::onDuplicateError);
    }

    @OnClick({R.id.llEditTab, R.id.itRemeberTabPosition})
    public void onClickedView(View view) {
        // Tapping the remember-tab row only flips its switch, and the listener then saves it; the
        // edit-tab row opens the reorder dialog.
        switch (view.getId()) {
            case R.id.itRemeberTabPosition:
                itemRememberTab.setChecked(!itemRememberTab.isChecked());
                break;
            case R.id.llEditTab:
                showTabDialog();
                break;
        }
    }

    @Override
    public void onCreate() {
        // With no base activity, onCreate returns early, leaving the layout uninflated and every
        // bound field null.
        this.context = getBaseActivity();
        if (context == null) return;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.setting_view_display, this);
        unbinder = ButterKnife.bind(this, view);
        loadSettings();
        bindListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposed before unbinding, so a scan finishing later cannot call back into a view whose
        // bindings are cleared.
        if (duplicateDisposable != null) {
            duplicateDisposable.dispose();
            duplicateDisposable = null;
        }
        // A second unbind throws IllegalStateException; it is logged here instead of breaking the
        // detach.
        try {
            if (unbinder != null) {
                unbinder.unbind();
                unbinder = null;
            }
        } catch (IllegalStateException e) {
            DebugLog.loge(e.getLocalizedMessage());
        }
        super.onDetachedFromWindow();
    }
}
