/*
 * Holds a row of four buttons (utilities, sleep timer, shuffle all, continue play) and forwards
 * each click to a ButtonsListener that is supplied after construction. The click bindings are made
 * by ButterKnife.bind in the constructor.
 */
package com.search.music.ui.home.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import home.ButtonsListener;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.search.music.R;

public class ViewHolderButtons extends RecyclerView.ViewHolder{
    private ButtonsListener listener;

    public ViewHolderButtons(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Until this is called, or after null is passed, every click is ignored by the null check in
     * its handler.
     */
    public void setListener(ButtonsListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.btn_utilities)
    void onButtonUtilitiesClicked() {
        if (listener != null) {
            listener.onUtilitiesClicked();
        }
    }

    @OnClick(R.id.btn_sleep_timer)
    void onButtonSleepTimerClicked() {
        if (listener != null) {
            listener.onSleepTimerClicked();
        }
    }

    @OnClick(R.id.btn_shuffle_all)
    void onButtonShuffleAllClicked() {
        if (listener != null) {
            listener.onShuffleAllClicked();
        }
    }

    @OnClick(R.id.btn_continue_play)
    void onButtonContinuePlayClicked() {
        if (listener != null) {
            listener.onContinuePlayClicked();
        }
    }
}
