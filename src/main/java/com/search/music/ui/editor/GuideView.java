/*
 * A frame inflates the guide layout into itself and binds a check box that toggles a stored guide
 * flag in GuidePreferences. Each click flips the stored value and then sets the box from what is
 * stored, so the box shows the preference rather than its own click toggle.
 */
package com.search.music.ui.editor;

import prefs.GuidePreferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.search.music.R;

public class GuideView extends FrameLayout {
    @BindView(R.id.check_btn)
    CheckBox mCheckButton;
    private Context context;
    private View contentView;

    public GuideView(@NonNull Context context) {
        super(context);

        contentView =  LayoutInflater.from(context).inflate(R.layout.view_guide, this);
        this.context = context;
        // Binding must follow inflation so that check_btn already exists in this view.
        ButterKnife.bind(this);

        this.context = context;
    }

    public void hideCheckButton(boolean isHide){
        // Passing false leaves the current visibility unchanged.
        if(isHide){
            mCheckButton.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.check_btn)
    public void onCheck(View view){
        if(GuidePreferences.isGuideChecked(context)){
            GuidePreferences.setGuideChecked(context, false);
        } else{
            GuidePreferences.setGuideChecked(context, true);
        }

        mCheckButton.setChecked(GuidePreferences.isGuideChecked(context));
    }

}
