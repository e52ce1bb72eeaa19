/*
 * Connects the activity's annotated fields and its accept-button click to the views of a layout,
 * and undoes that wiring on unbind. The constructor looks up each view by id, checks its type and
 * stores it into the activity; unbind clears the same fields in turn and removes the click
 * listener it added.
 */
package com.search.music.ui.theme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.search.music.R;
import com.search.music.ui.base.RootAct_ViewBinding;

public class ManageThemeAct_ViewBinding extends RootAct_ViewBinding {
    /**
     * Held until unbind; a null value marks the bindings as already cleared.
     */
    private ManageThemeAct target;
    /**
     * Keeps the accept button so unbind can remove its click listener.
     */
    private View view2131362364;

    public ManageThemeAct_ViewBinding(ManageThemeAct target, View source) {
        // The parent class binds its own fields before this class fills in the activity's.
        super(target, source);
        this.target = target;
        // Each lookup fails if the id is missing or the view has the wrong type, naming the field
        // in the error message.
        target.toolbarChangeTheme = Utils.findRequiredViewAsType(source, R.id.toolbar_change_theme, "field 'toolbarChangeTheme'", Toolbar.class);
        target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
        target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
        target.rvPrevTabs = Utils.findRequiredViewAsType(source, R.id.rv_prev_tabs, "field 'rvPrevTabs'", RecyclerView.class);
        target.rvPrevListSong = Utils.findRequiredViewAsType(source, R.id.rv_prev_list_song, "field 'rvPrevListSong'", RecyclerView.class);
        target.icSearch = Utils.findRequiredViewAsType(source, R.id.ic_search, "field 'icSearch'", ImageView.class);
        target.icShuffle = Utils.findRequiredViewAsType(source, R.id.ic_shuffle, "field 'icShuffle'", ImageView.class);
        target.icSort = Utils.findRequiredViewAsType(source, R.id.ic_sort, "field 'icSort'", ImageView.class);
        target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
        // These three fields are plain View, so no type cast is needed.
        target.bgPlayer = Utils.findRequiredView(source, R.id.bg_player, "field 'bgPlayer'");
        target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
        target.bgProgress = Utils.findRequiredView(source, R.id.bg_progress, "field 'bgProgress'");
        target.tvPlayerTitle = Utils.findRequiredViewAsType(source, R.id.tv_player_title, "field 'tvPlayerTitle'", TextView.class);
        target.tvPlayerArtist = Utils.findRequiredViewAsType(source, R.id.tv_player_artist, "field 'tvPlayerArtist'", TextView.class);
        target.icPlayerPre = Utils.findRequiredViewAsType(source, R.id.ic_player_pre, "field 'icPlayerPre'", ImageView.class);
        target.icPlayerPlay = Utils.findRequiredViewAsType(source, R.id.ic_player_play, "field 'icPlayerPlay'", ImageView.class);
        target.icPlayerNext = Utils.findRequiredViewAsType(source, R.id.ic_player_next, "field 'icPlayerNext'", ImageView.class);
        target.icPlayerList = Utils.findRequiredViewAsType(source, R.id.ic_player_list, "field 'icPlayerList'", ImageView.class);
        target.tvPlayerList = Utils.findRequiredViewAsType(source, R.id.tv_player_list, "field 'tvPlayerList'", TextView.class);
        target.ivPlayerWave = Utils.findRequiredViewAsType(source, R.id.iv_player_wave, "field 'ivPlayerWave'", ImageView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        // The accept button is found once and used both as a field and as the click source, hence
        // the message naming both.
        View view = Utils.findRequiredView(source, R.id.iv_bt_accept, "field 'iv_bt_accept' and method 'btActionClick'");
        target.iv_bt_accept = Utils.castView(view, R.id.iv_bt_accept, "field 'iv_bt_accept'", ImageView.class);
        this.view2131362364 = view;
        // DebouncingOnClickListener drops quick repeat taps, so btActionClick is not run twice
        // from one burst of clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btActionClick();
            }
        });
        target.rvImages = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rvImages'", RecyclerView.class);
        target.rvStyles = Utils.findRequiredViewAsType(source, R.id.rv_styles, "field 'rvStyles'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ManageThemeAct target = this.target;
        // A second unbind throws instead of failing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clears the target first, so any later unbind call hits the check above.
        this.target = null;
        target.toolbarChangeTheme = null;
        target.rootContainer = null;
        target.imgBg = null;
        target.rvPrevTabs = null;
        target.rvPrevListSong = null;
        target.icSearch = null;
        target.icShuffle = null;
        target.icSort = null;
        target.tvSearch = null;
        target.bgPlayer = null;
        target.progress = null;
        target.bgProgress = null;
        target.tvPlayerTitle = null;
        target.tvPlayerArtist = null;
        target.icPlayerPre = null;
        target.icPlayerPlay = null;
        target.icPlayerNext = null;
        target.icPlayerList = null;
        target.tvPlayerList = null;
        target.ivPlayerWave = null;
        target.tabLayout = null;
        target.iv_bt_accept = null;
        target.rvImages = null;
        target.rvStyles = null;
        // Removing the listener stops the button from calling back into a finished activity.
        this.view2131362364.setOnClickListener(null);
        this.view2131362364 = null;
        // The parent's fields are cleared last, after this class's own.
        super.unbind();
    }
}
