/*
 * Looks up by id the four views LyricStylePopupView uses in its inflated layout and stores them in
 * its fields. findRequiredViewAsType fails at bind time if a view is missing or is of another
 * type. unbind sets those fields back to null and can succeed only once.
 */
package com.search.music.ui.player;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class LyricStylePopupView_ViewBinding implements Unbinder {
    private LyricStylePopupView target;

    public LyricStylePopupView_ViewBinding(LyricStylePopupView target, View source) {
        this.target = target;

        target.llColor1 = Utils.findRequiredViewAsType(source, R.id.ll_color_1, "field 'llColor1'", LinearLayout.class);
        target.llColor2 = Utils.findRequiredViewAsType(source, R.id.ll_color_2, "field 'llColor2'", LinearLayout.class);
        target.tvPreview = Utils.findRequiredViewAsType(source, R.id.tv_player_lyrics_text, "field 'tvPreview'", TextView.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.layout_player_lyrics_text_size, "field 'mSeekBar'", SeekBar.class);
    }

    @Override
    public void unbind() {
        LyricStylePopupView target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llColor1 = null;
        target.llColor2 = null;
        target.tvPreview = null;
        target.mSeekBar = null;
    }
}
