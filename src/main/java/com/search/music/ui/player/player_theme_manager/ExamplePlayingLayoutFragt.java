/*
 * Shows a preview of one player theme and marks it as selected when it matches the theme held in a
 * view model shared across the root activity. onCreate reads the theme from the arguments,
 * onCreateView inflates and binds the views, and onViewCreated runs setupView. setupView loads the
 * preview image, sets the first selection state from the saved preference, and subscribes to the
 * shared theme. Tapping the preview pushes this page's theme into the view model, and the observer
 * on every page then redraws its own marker.
 */
package com.search.music.ui.player.player_theme_manager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.PlayerTheme;
import com.search.music.ui.base.RootFrg;

import playertheme.PlayerThemeViewModel;

public class ExamplePlayingLayoutFragt extends RootFrg {

    /**
     * Kept as DEFAULT when the arguments carry no theme.
     */
    private PlayerTheme playerTheme = PlayerTheme.DEFAULT;
    private Unbinder unbinder;
    @BindView(R.id.ivPreview)
    AppCompatImageView ivPreview;
    @BindView(R.id.ivSelected)
    AppCompatImageView ivSelected;
    @BindView(R.id.layoutPremium)
    View layoutPremium;
    /**
     * Whether this page's theme is the current one; updateSelectedIndicator turns it into the
     * marker's visibility.
     */
    private boolean selected;
    private PlayerThemeViewModel viewModel;
    /**
     * Captured in onCreate so that setupView can hand it to Glide.
     */
    private Context context;

    private void updateSelectedIndicator() {
        if (selected) {
            ivSelected.setVisibility(View.VISIBLE);
        } else {
            ivSelected.setVisibility(View.GONE);
        }
    }

    private void setupView() {
        // THEME_2 to THEME_5 each map to their own drawable, and every other value, DEFAULT among
        // them, falls back to the first preview drawable.
        int resId =
                   playerTheme == PlayerTheme.THEME_2 ? R.drawable.example_playing_layout_2
                : playerTheme == PlayerTheme.THEME_3 ? R.drawable.example_playing_layout_3
                : playerTheme == PlayerTheme.THEME_4 ? R.drawable.example_playing_layout_4
                : playerTheme == PlayerTheme.THEME_5 ? R.drawable.example_playing_layout_5
                : R.drawable.example_playing_layout_1;
        // With DiskCacheStrategy.NONE, Glide writes nothing to its disk cache for these bundled
        // drawables.
        Glide.with(context).load(resId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(ivPreview);

        // Seeds the marker from the stored preference, so the page is correct before the view
        // model delivers a theme; the observer can override it later.
        selected = playerTheme == PreferenceHelper.getPlayerTheme(getContext());
        updateSelectedIndicator();

        // Scoping to the root activity gives every page in that activity the same view model
        // instance, and a selection made on one page reaches all of them.
        viewModel = new ViewModelProvider(getRootAct()).get(PlayerThemeViewModel.class);
        // The view lifecycle owner removes the observer when the view is destroyed, and it is only
        // valid once the view exists, which is why this runs from onViewCreated.
        viewModel.currentTheme.observe(getViewLifecycleOwner(), this::updateSelectionState);
    }

    private void updateSelectionState(PlayerTheme currentPlayerTheme) {
        // Sets the flag, then redraws the marker. ivSelected visibility is changed in updateSelectedIndicator.
        selected = this.playerTheme == currentPlayerTheme;
        updateSelectedIndicator();
    }

    /**
     * Stores the theme under the key that onCreate reads back; PlayerTheme is an enum, so it is
     * Serializable.
     */
    public static ExamplePlayingLayoutFragt newInstance(PlayerTheme item) {
        ExamplePlayingLayoutFragt artistFragment = new ExamplePlayingLayoutFragt();
        Bundle args = new Bundle();
        args.putSerializable("ARG_PLAYER_THEME", item);
        artistFragment.setArguments(args);
        return artistFragment;
    }

    @OnClick(R.id.ivPreview)
    public void onClickLayoutContent() {
        // The marker itself is redrawn only when the view model's observer fires.
        selected = true;
        viewModel.setTheme(playerTheme);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Both checks are needed: the bundle may be missing, or it may lack the key, and in either
        // case DEFAULT stays.
        if (getArguments() != null && getArguments().get("ARG_PLAYER_THEME") != null) {
            this.playerTheme = (PlayerTheme) getArguments().getSerializable("ARG_PLAYER_THEME");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.example_playing_layout, container, false);
        // The unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view that was destroyed without ever binding; unbinding runs
        // before super so the fields are cleared while the fragment still owns them.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView();
    }
}
