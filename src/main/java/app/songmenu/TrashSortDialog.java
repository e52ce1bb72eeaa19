/*
 * Builds and shows a bottom-menu dialog for the trash list with three parts: a sort field, a sort
 * direction, and a radio group of deletion intervals in a custom view. Stored choices from
 * PreferenceHelper and AppPreferences preselect each part. Row click handlers keep the four
 * interval buttons mutually exclusive. On Set, the chosen sort, direction and interval are saved,
 * then TRASH_SONG_SORT is posted on EventBus; Cancel only dismisses.
 */
package app.songmenu;

import ads.MusicUtils;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import app.graphics.AppPreferences;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.sorts.TrashSort;
import com.search.music.ui.base.RootAct;

import org.greenrobot.eventbus.EventBus;

import menuitems.ButtonOption;
import menuitems.CustomViewItem;
import menuitems.DialogItemList;
import menuitems.IdentifiedItem;
import menuitems.MenuOption;
import menuitems.MenuSection;

import bottommenu.BottomMenuOptions;
import app.dialog2.DialogUtils;

import events.EventMessage;
import events.EventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrashSortDialog {
    private final RootAct activity;

    public TrashSortDialog(RootAct activity) {
        this.activity = activity;
    }

    public void show() {
        AppPreferences pf = AppPreferences.getInstance(activity);
        TrashSort sort = PreferenceHelper.getTrashSort(activity);
        boolean isAscending = PreferenceHelper.isTrashSortAscending(activity);
        // Inflated without a parent because the view is handed to the dialog as a CustomViewItem
        // rather than attached here.
        View v = LayoutInflater.from(activity).inflate(R.layout.trash_restore_interval_layout, null);
        // These ids are TrashSort types handed to TrashSort.getSongSort, not list positions.
        // Date is the deletion time (0).
        List<MenuOption> sortList = Arrays.asList(
                MenuOption.create(1,
                        activity.getString(R.string.sort_by_name)),
                MenuOption.create(3,
                        activity.getString(R.string.sort_by_artist)),
                MenuOption.create(4,
                        activity.getString(R.string.sort_by_duration)),
                MenuOption.create(2,
                        activity.getString(R.string.sort_album)),
                MenuOption.create(0,
                        activity.getString(R.string.sort_by_date)));

        // sort fields, divider, ascending/descending, divider, delete interval view
        List<IdentifiedItem> dialogItems = Arrays.asList(
                MenuSection.create(101, new ArrayList<>(sortList)).setSelected(sort.getType()),
                DialogItemList.create(),
                MenuSection.create(102, Arrays.asList(
                        MenuOption.create(16, activity.getString(
                                R.string.sort_ascending)),
                        MenuOption.create(17, activity.getString(
                                R.string.sort_descending)))).setSelected(isAscending ? 16 : 17),
                DialogItemList.create(),
                CustomViewItem.create(v));
        // Arrays.asList returns a fixed-size list, so the items are copied into a resizable
        // ArrayList for the builder.
        List<IdentifiedItem> selectedItems = new ArrayList<>(dialogItems);

        // The checked state of these buttons, not the stored preference, decides which interval
        // applyTrashSort saves.
        final RadioButton rdb1 = v.findViewById(R.id.rdb_1);
        final RadioButton rdb2 = v.findViewById(R.id.rdb_2);
        final RadioButton rdb7 = v.findViewById(R.id.rdb_7);
        final RadioButton rdb30 = v.findViewById(R.id.rdb_30);

        rdb1.setChecked(pf.isDeletedInterval1());
        rdb2.setChecked(pf.isDeletedInterval2());
        rdb7.setChecked(pf.isDeletedInterval7());
        rdb30.setChecked(pf.isDeletedIntervalForever());

        // Clicks go to the enclosing rows. Each handler checks one button and unchecks the other
        // three, so exactly one is checked after any row tap.
        v.findViewById(R.id.lo_1).setOnClickListener(view -> selectFirstOption(rdb1, rdb2, rdb7, rdb30, view));
        v.findViewById(R.id.lo_2).setOnClickListener(view -> selectSecondOption(rdb1, rdb2, rdb7, rdb30, view));
        v.findViewById(R.id.lo_7).setOnClickListener(view -> selectThirdOption(rdb1, rdb2, rdb7, rdb30, view));
        v.findViewById(R.id.lo_30).setOnClickListener(view -> selectFourthOption(rdb1, rdb2, rdb7, rdb30, view));

        // The positive callback receives the ids selected across both sections, and applyTrashSort
        // splits them into a direction and a sort type.
        BottomMenuOptions.Builder builder = new BottomMenuOptions.Builder()
                .setTitle(R.string.sort)
                .setItems(selectedItems)
                .setPositiveButton(ButtonOption.create(R.string.set, (vv, dialog, items, selectedSortId) -> applyTrashSort(rdb1, pf, rdb2, rdb7, vv, dialog, (List) items, selectedSortId)))
                .setNegativeButton(ButtonOption.create(R.string.cancel, (vv, dialog, items, selectedSortId) -> dismissDialog(vv, dialog, (List) items, selectedSortId)));
        DialogUtils.show(activity, builder.build());
    }

    /**
     * The clicked row view is passed along but not used by any of the four selectOption methods.
     */
    private static void selectFirstOption(RadioButton rdb1, RadioButton rdb2, RadioButton rdb7, RadioButton rdb30, View view) {
        rdb1.setChecked(true);
        rdb2.setChecked(false);
        rdb7.setChecked(false);
        rdb30.setChecked(false);
    }

    private static void selectSecondOption(RadioButton rdb1, RadioButton rdb2, RadioButton rdb7, RadioButton rdb30, View view) {
        rdb1.setChecked(false);
        rdb2.setChecked(true);
        rdb7.setChecked(false);
        rdb30.setChecked(false);
    }

    private static void selectThirdOption(RadioButton rdb1, RadioButton rdb2, RadioButton rdb7, RadioButton rdb30, View view) {
        rdb1.setChecked(false);
        rdb2.setChecked(false);
        rdb7.setChecked(true);
        rdb30.setChecked(false);
    }

    private static void selectFourthOption(RadioButton rdb1, RadioButton rdb2, RadioButton rdb7, RadioButton rdb30, View view) {
        rdb1.setChecked(false);
        rdb2.setChecked(false);
        rdb7.setChecked(false);
        rdb30.setChecked(true);
    }

    /**
     * Expects selectedSortId to hold the ids chosen in both sections. Take [3, 17] (artist,
     * descending): 16 is absent, so isAscending is false and 17 is removed. That leaves [3], and
     * TrashSort.getSongSort(3) is saved with ascending false. If only a direction was chosen, the
     * stored sort is kept.
     */
    private void applyTrashSort(RadioButton rdb1, AppPreferences pf, RadioButton rdb2, RadioButton rdb7, View vv, Dialog dialog, List<IdentifiedItem> items, List<Integer> selectedSortId) {
        if (!MusicUtils.isCollectionEmpty(selectedSortId)) {
            boolean isAscending = selectedSortId.contains(16);
            TrashSort oldSort = PreferenceHelper.getTrashSort(activity);
            if (isAscending) {
                // Integer.valueOf makes this remove by value; remove(16) with an int would remove
                // by index.
                selectedSortId.remove(Integer.valueOf(16));
            } else {
                selectedSortId.remove(Integer.valueOf(17));
            }
            TrashSort sort = oldSort;
            if (selectedSortId.size() > 0) {
                int type = selectedSortId.get(0);
                sort = TrashSort.getSongSort(type);
            }
            PreferenceHelper.setTrashSort(activity, sort);
            PreferenceHelper.setTrashSortAscending(activity, isAscending);
            // The interval comes from the radio buttons. When none of the first three is checked,
            // including when no button is checked, 100000 is stored.
            if (rdb1.isChecked()) {
                pf.setLastDeletedInterval(1);
            } else if (rdb2.isChecked()) {
                pf.setLastDeletedInterval(2);
            } else if (rdb7.isChecked()) {
                pf.setLastDeletedInterval(7);
            } else {
                pf.setLastDeletedInterval(100000);
            }
            // Posted only after both preferences and the interval are written, so subscribers that
            // read them see the new values.
            EventBus.getDefault().post(new EventMessage(EventType.TRASH_SONG_SORT));
        }
        // The dialog closes even when nothing was selected and nothing was saved.
        dialog.dismiss();
    }

    private static void dismissDialog(View vv, Dialog dialog, List<IdentifiedItem> items, List<Integer> selectedSortId) {
        dialog.dismiss();
    }
}
