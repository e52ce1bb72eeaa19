/*
 * Base for theme rows; ThemeAdapter passes each row its theme and adapter position through bind.
 */
package com.search.music.ui.theme.adapter;

import app.theme.BackgroundTheme;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    abstract void bind(BackgroundTheme backgroundTheme, int i);

    public BaseViewHolder(View view) {
        super(view);
    }
}
