/*
 * View binding for the reverb popup. The constructor looks up the required reverb RadioGroup with
 * Utils.findRequiredViewAsType and then throws, so it never returns an instance; unbind throws
 * IllegalStateException on every call.
 */
package com.search.music.ui.equalizer;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class ReverbPopupWindow_ViewBinding implements Unbinder {

    public ReverbPopupWindow_ViewBinding(ReverbPopupWindow reverbWindow, View view) {
        RadioGroup group = Utils.findRequiredViewAsType(view, R.id.rg_reverb, "field 'mGroup'",
                RadioGroup.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }

}
