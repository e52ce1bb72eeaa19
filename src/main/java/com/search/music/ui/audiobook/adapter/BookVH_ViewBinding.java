/*
 * Wires BookVH's views the way ButterKnife does: each required view is looked up by id and cast,
 * or the lookup fails with a message naming the field. The title, artist and optional folder label
 * get debounced click listeners that call clickTitle, so the row's click handler also handles taps
 * on them. unbind reverses this by nulling the fields and removing the listeners.
 */
package com.search.music.ui.audiobook.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.auto.link.textview.AutoLinkTextView;
import com.search.music.R;

public class BookVH_ViewBinding implements Unbinder {
    private BookVH target;
    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View titleView;
    private View artistView;
    private View nameFolderView;

    public BookVH_ViewBinding(final BookVH target, View source) {
        this.target = target;

        View view;
        target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
        target.playProgress = Utils.findRequiredViewAsType(source, R.id.item_chapter_duration, "field 'playProgress'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'");
        target.tvItemSongTitle = Utils.castView(view, R.id.tv_item_song_title, "field 'tvItemSongTitle'", AutoLinkTextView.class);
        this.titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTitle();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'");
        target.tvItemSongArtist = Utils.castView(view, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", AutoLinkTextView.class);
        this.artistView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTitle();
            }
        });
        target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.iv_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
        target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
        target.ivDrag = Utils.findRequiredViewAsType(source, R.id.iv_drag, "field 'ivDrag'", ImageView.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
        // The folder label is optional, so a plain lookup is used and a layout without it is
        // accepted.
        view = source.findViewById(R.id.namefolder);
        if (view != null) {
            this.nameFolderView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.clickTitle();
                }
            });
        }
    }

    @Override
    public void unbind() {
        BookVH target = this.target;
        // A second unbind fails here, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.ivItemSongAvatar = null;
        target.playProgress = null;
        target.tvItemSongTitle = null;
        target.tvItemSongArtist = null;
        target.ibItemSongMore = null;
        target.tvItemSongDuration = null;
        target.ivDrag = null;
        target.checkbox = null;

        this.titleView.setOnClickListener(null);
        this.titleView = null;
        this.artistView.setOnClickListener(null);
        this.artistView = null;
        // Only cleared when the layout had a folder label at bind time.
        if (this.nameFolderView != null) {
            this.nameFolderView.setOnClickListener(null);
            this.nameFolderView = null;
        }
    }
}
