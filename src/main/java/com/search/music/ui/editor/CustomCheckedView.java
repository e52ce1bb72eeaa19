/*
 * A framed widget shows an icon and a label taken from XML attributes and colors both with an
 * active or an inactive color. The constructor reads the attributes and inflates the child views.
 * onFinishInflate then fills in the icon and label and applies the inactive look, and setChecked
 * switches between the two colors from then on.
 */
package com.search.music.ui.editor;

import ads.ImageTint;


import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.search.music.R;

public class CustomCheckedView extends FrameLayout {

  /**
   * Starts true so that the setChecked(false) call in onFinishInflate gets past the equality guard
   * and actually applies the inactive colors.
   */
  private boolean selected = true;
  private final int activeColor;
  private final int inactiveColor;
  private Drawable icon;
  private String label;
  private ImageView iconView;
  private TextView labelView;

  public CustomCheckedView(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CustomCheckedView);


    label = arr.getString(R.styleable.CustomCheckedView_ccvLabel);
    icon = arr.getDrawable(R.styleable.CustomCheckedView_ccvIcon);
    // Both colors fall back to defaults when their attributes are absent, and the inactive one
    // defaults to white.
    inactiveColor = arr.getColor(R.styleable.CustomCheckedView_ccvInactiveColor, Color.WHITE);
    activeColor = arr.getColor(R.styleable.CustomCheckedView_ccvActiveColor, 0xFFE58422);

    View view = LayoutInflater.from(context).inflate(R.layout.view_custom_checked, this);
    iconView = (ImageView) view.findViewById(R.id.icon);
    labelView = (TextView) view.findViewById(R.id.label);

    arr.recycle();
  }

  public void setChecked(boolean selected){

    // Asking for the current state again does nothing, so colors are rewritten only on a real
    // change.
    if(this.selected == selected){
      return;
    }

    this.selected = selected;

    if(selected) {
      ImageTint.setTint(iconView, activeColor);
      labelView.setTextColor(activeColor);
    } else {
      ImageTint.setTint(iconView, inactiveColor);
      labelView.setTextColor(inactiveColor);
    }

  }

  /**
   * Finalize inflating a view from primary resource.  This is
   * called after all children have been added.
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    iconView.setImageDrawable(icon);
    labelView.setText(label);

    setChecked(false);
  }
}
