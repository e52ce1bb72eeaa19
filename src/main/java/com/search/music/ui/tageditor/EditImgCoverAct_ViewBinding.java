/*
 * Binds ten views of EditImgCoverAct on top of the views bound by its RootAct_ViewBinding base,
 * and unbinds in reverse order: its own fields first, then the base. Each instance can be unbound
 * only once.
 */
package com.search.music.ui.tageditor;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootAct_ViewBinding;

public class EditImgCoverAct_ViewBinding extends RootAct_ViewBinding {
    private EditImgCoverAct target;

    public EditImgCoverAct_ViewBinding(EditImgCoverAct target, View root) {
        // The base binding runs first on the same root, so its views are bound before the cover
        // editor's own.
        super(target, root);
        this.target = target;
        target.toolbarEditLyrics = Utils.findRequiredViewAsType(root, R.id.toolbar_edit_lyrics, "field 'toolbarEditLyrics'", Toolbar.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(root, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(root, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvArtist = Utils.findRequiredViewAsType(root, R.id.tvArtist, "field 'tvArtist'", TextView.class);
        // Found without a type check, so any view class with the id tv_revert_default is accepted.
        target.tv_revert_default = Utils.findRequiredView(root, R.id.tv_revert_default, "field 'tv_revert_default'");
        target.tvSearchOnline = Utils.findRequiredViewAsType(root, R.id.tvSearchOnline, "field 'tvSearchOnline'", TextView.class);
        target.tv_use_phone_photo = Utils.findRequiredViewAsType(root, R.id.tv_use_phone_photo, "field 'tv_use_phone_photo'", TextView.class);
        target.tv_song_names = Utils.findRequiredViewAsType(root, R.id.tv_song_names, "field 'tv_song_names'", TextView.class);
        target.cb_apply_to_songs = Utils.findRequiredViewAsType(root, R.id.cb_apply_to_songs, "field 'cb_apply_to_songs'", CheckBox.class);
        // Every lookup is required; a missing id or a wrong type throws, and the fields assigned
        // before it stay set.
        target.ivItemSongAvatar = Utils.findRequiredViewAsType(root, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    }

    @Override
    public void unbind() {
        EditImgCoverAct target = this.target;
        // A null target means unbind already ran, and control falls through to the throw below.
        if (target != null) {
            this.target = null;
            target.toolbarEditLyrics = null;
            target.llBannerBottom = null;
            target.tvTitle = null;
            target.tvArtist = null;
            target.tv_revert_default = null;
            target.tvSearchOnline = null;
            target.tv_use_phone_photo = null;
            target.tv_song_names = null;
            target.cb_apply_to_songs = null;
            target.ivItemSongAvatar = null;
            // Runs after the own fields are cleared and hands the base class's bindings to its
            // unbind.
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
