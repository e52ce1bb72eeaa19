package source;

import android.content.Context;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.search.music.R;

/**
 * Popup anchored to a view that lists the sources of AddSourceType; the current one is checked.
 * A pick is passed to the listener and becomes the current one.
 */
public class SourcePopup {
    private final Context context;
    private final View anchor;
    private final AddSourceListener listener;
    private AddSourceType current;

    public SourcePopup(Context context, View anchor, AddSourceType current, AddSourceListener listener) {
        this.context = context;
        this.anchor = anchor;
        this.current = current;
        this.listener = listener;
    }

    public void show() {
        PopupMenu popup = new PopupMenu(context, anchor);
        Menu menu = popup.getMenu();
        AddSourceType[] types = AddSourceType.values();
        int[] titles = {R.string.audio_book, R.string.album, R.string.artist, R.string.folder, R.string.internal_memory};
        for (int i = 0; i < types.length; i++) {
            menu.add(0, i, i, titles[i]).setCheckable(true).setChecked(types[i] == current);
        }
        menu.setGroupCheckable(0, true, true);
        popup.setOnMenuItemClickListener(item -> {
            current = types[item.getItemId()];
            if (listener != null) {
                listener.onSourceSelected(current);
            }
            return true;
        });
        popup.show();
    }
}
