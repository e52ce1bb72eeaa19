/*
 * Abstract playback-listener sub-view whose no-argument constructor passes a null context to
 * BaseSettingSubView.
 */
package com.search.music.ui.player;

import player.callback.PlaybackListener;

import lifecycle.BaseSettingSubView;

public abstract class PlayingPlayerViewNew extends BaseSettingSubView implements PlaybackListener {
    protected PlayingPlayerViewNew() {
        super(null);
    }
}
