package com.search.music.ui.equalizer;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ReverbPopupWindow_ViewBinding implements Unbinder {

    public ReverbPopupWindow_ViewBinding(ReverbPopupWindow reverbWindow, View view) {
        // Butter Knife throws if the layout lacks this id, naming mGroup in the message.
        RadioGroup group = Utils.findRequiredViewAsType(view, 2131362993, "field 'mGroup'",
                RadioGroup.class);
        throw null;
    }

    @Override
    public void unbind() {
        // This always throws, even on the first call.
        throw new IllegalStateException("Bindings already cleared.");
    }

}
