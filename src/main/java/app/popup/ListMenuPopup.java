package app.popup;

import app.graphics.DisplayUtils;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.SimpleAdapter;

import com.search.music.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list popup menu
 */
public class ListMenuPopup {
    private ListPopupWindow popupWindow;
    /**
     * Each entry is a map keyed "title" and "icon". SimpleAdapter reads exactly these keys in
     * show().
     */
    private final List items = new ArrayList<>();

    /**
     * Adds a new menu item to the list
     * 
     * @param title The title of the menu item
     * @param icon The icon resource ID of the menu item
     */
    public void addItem(String title, int icon) {
        Map<String, Object> item = new HashMap<>();
        // These keys must match the from array passed to SimpleAdapter in show().
        item.put("title", title);
        item.put("icon", icon);
        items.add(item);
    }

    /**
     * Dismisses the popup menu
     */
    public void dismiss() {
        // Safe to call before show(), in which case it does nothing.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow.clearListSelection();
        }
    }

    /**
     * Shows the popup menu
     * 
     * @param context The application context
     * @param source The view to anchor the popup to
     * @param listener The item click listener
     */
    public void show(Context context, View source, AdapterView.OnItemClickListener listener) {
        // Every call builds a new window and replaces the reference to any earlier one.
        popupWindow = new ListPopupWindow(context);
        SimpleAdapter adapter = new SimpleAdapter(context, items,
                R.layout.list_popup_menu_item_layout,
                new String[]{"title", "icon"},
                new int[]{R.id.title, R.id.icon});

        popupWindow.setAnchorView(source);
        popupWindow.setModal(true);
        popupWindow.setAdapter(adapter);
        // 180 is in dp and is converted to pixels for the current display.
        popupWindow.setContentWidth(DisplayUtils.dpToPx(180.0F));
        popupWindow.setOnItemClickListener((av, view, pos, id) -> {
            // The popup is closed before the listener runs. A null listener simply closes the
            // popup.
            dismiss();
            if (listener != null) {
                listener.onItemClick(av, view, pos, id);
            }
        });
        popupWindow.show();
    }
}
