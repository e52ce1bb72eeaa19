/*
 * View binding for the preset holder. The constructor looks up the required title TextView with
 * Utils.findRequiredViewAsType and then throws, so it never returns an instance; unbind throws
 * IllegalStateException on every call.
 */
package com.search.music.ui.equalizer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class PresetAdapter$ViewHolder_ViewBinding implements Unbinder {
    public PresetAdapter$ViewHolder_ViewBinding(PresetAdapter$ViewHolder holder, View view) {
        TextView title = Utils.findRequiredViewAsType(view, R.id.tv_preset_title, "field 'tvTitle'", TextView.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
