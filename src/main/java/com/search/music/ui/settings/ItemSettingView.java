/*
 * A settings row that inflates its own icon, title, subtitle and switch and fills them from XML
 * attributes. The switch flag read at construction decides the rest. With it, a tap anywhere on
 * the row toggles the switch, and setChecked and the listener setter reach the switch. Without it,
 * the switch is hidden and both calls do nothing. The subtitle is shown only when its attribute
 * was given.
 */
package com.search.music.ui.settings;

import com.search.music.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

public class ItemSettingView extends FrameLayout implements View.OnClickListener {

    AppCompatTextView titleView;
    AppCompatTextView subtitleView;
    SwitchCompat switchView;
    ImageView iconView;
    private Drawable icon;
    private String subtitle = null, title = null;
    private boolean useSwitch = false;


    /**
     * This is the only constructor, so callers must pass attrs. A null attrs keeps the defaults:
     * no switch, no icon, no title and no subtitle.
     */
    public ItemSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attribute indices follow the order of R.styleable.ItemSettingView: 0 is the switch flag, 1
            // the icon, 2 the subtitle and 3 the title.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemSettingView);
            useSwitch = a.getBoolean(0, false);
            icon = a.getDrawable(1);
            title = a.getString(3);
            subtitle = a.getString(2);
            a.recycle();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root adds the layout's views as children. The attribute
        // fields must already be set because bindViews reads them.
        View view = inflater.inflate(R.layout.view_item_setting, this);
        bindViews(view);
    }

    private void bindViews(View view) {
        iconView = view.findViewById(R.id.item_setting_icon);
        switchView = view.findViewById(R.id.crp_switch_bar);
        titleView = view.findViewById(R.id.item_setting_title);
        subtitleView = view.findViewById(R.id.item_setting_subtitle);

        // setup
        if (useSwitch) {
            // The switch takes no clicks itself, so a tap reaches the row's onClick and toggles
            // exactly once.
            switchView.setClickable(false);
        } else {
            switchView.setVisibility(View.GONE);
        }

        iconView.setImageDrawable(icon);
        titleView.setText(title);
        if (subtitle != null) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        // The row is its own click listener. A later outside call to setOnClickListener replaces
        // it, and after that the row no longer toggles the switch.
        setOnClickListener(this);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void toggle() {
        switchView.toggle();
    }

    @Override
    public void onClick(View view) {
        if (useSwitch) {
            toggle();
        }
    }

    public void setChecked(boolean check) {
        if (useSwitch) {
            switchView.setChecked(check);
        }
    }

    public void setOnCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (useSwitch) {
            switchView.setOnCheckedChangeListener(listener);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
    }

    /**
     * Only the text changes: if no subtitle attribute was given, the view stays GONE and the new
     * text is not shown.
     */
    public void setSubTitle(String str) {
        subtitle = str;
        subtitleView.setText(subtitle);
    }

    public TextView getSubTitleView() {
        return subtitleView;
    }

}
