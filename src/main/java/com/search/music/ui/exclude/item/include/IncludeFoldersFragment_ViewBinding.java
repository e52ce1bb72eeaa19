/*
 * Wires IncludeFoldersFragment's five view fields to the views in its inflated layout and clears
 * them again on unbind. Each lookup is required and typed, so a missing id or a mismatched view
 * class fails at bind time rather than later as a null field.
 */
package com.search.music.ui.exclude.item.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseFragment_ViewBinding;

public class IncludeFoldersFragment_ViewBinding extends BaseFragment_ViewBinding {
    private IncludeFoldersFragment target;

    public IncludeFoldersFragment_ViewBinding(IncludeFoldersFragment target, View source) {
        super(target, source);
        this.target = target;
        target.rvExInSongs = Utils.findRequiredViewAsType(source, R.id.rv_ex_in_songs, "field 'rvExInSongs'", RecyclerView.class);
        target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
        target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab_add_exclude_folder, "field 'fab'",FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        // A second unbind finds target already null and throws. Nulling the fields releases the
        // views so the fragment does not keep a destroyed layout alive. The base class unbinds
        // last.
        IncludeFoldersFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rvExInSongs = null;
        target.ivSongNoSong = null;
        target.tvSongNoSong = null;
        target.llAdsContainerEmptySong = null;
        target.fab = null;
        super.unbind();
    }
}
