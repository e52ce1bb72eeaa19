/*
 * Fills the three view fields of a RecentFolderAdapter.ViewHolder from its item view by id, and
 * unbind sets them back to null. Each lookup throws if the id is missing or has the wrong type.
 * The target is cleared at the start of unbind, so a second call throws IllegalStateException.
 */
package com.search.music.ui.folder.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.mp3.musicplayer.R;

public class RecentFolderAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RecentFolderAdapter.ViewHolder target;

    public RecentFolderAdapter$ViewHolder_ViewBinding(RecentFolderAdapter.ViewHolder target, View view) {
        this.target = target;

        target.ivItemFolderAvatar = Utils.findRequiredViewAsType(view, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
        target.tvItemFolderTitle = Utils.findRequiredViewAsType(view, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
        target.rlRecentFolder = Utils.findRequiredViewAsType(view, R.id.rl_recent_folder, "field 'rlRecentFolder'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        RecentFolderAdapter.ViewHolder target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.ivItemFolderAvatar = null;
        target.tvItemFolderTitle = null;
        target.rlRecentFolder = null;
    }
}
