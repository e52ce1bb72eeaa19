/*
 * Binds EditLyricDialog's lyric EditText and routes clicks on the paste and clear views to its
 * onClick; unbind undoes both, and only once.
 */
package com.search.music.ui.tageditor;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;

public class EditLyricDialog_ViewBinding implements Unbinder {
    private EditLyricDialog target;

    private View clearView;
    private View pasteView;

    /**
     * All three lookups are required and throw on a missing id; the EditText lookup also checks
     * the view's type.
     */
    public EditLyricDialog_ViewBinding(EditLyricDialog dialog, View root) {
        this.target = dialog;

        dialog.edLyricContent = Utils.findRequiredViewAsType(root, R.id.edLyricContent, "field 'edLyricContent'", EditText.class);

        View view = Utils.findRequiredView(root, R.id.tv_paste_clipboard, "method 'onClick'");
        pasteView = view;
        // Both views share one handler, which tells them apart by view id, and the debouncing
        // listener drops quick repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onClick(v);
            }
        });

        view = Utils.findRequiredView(root, R.id.tv_clear_lyric, "method 'onClick'");
        clearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        EditLyricDialog target = this.target;
        // The listeners are removed so the views stop holding the dialog; a second unbind finds
        // target null and throws.
        if (target != null) {
            this.target = null;
            target.edLyricContent = null;
            pasteView.setOnClickListener(null);
            pasteView = null;
            clearView.setOnClickListener(null);
            clearView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
