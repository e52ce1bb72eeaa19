/*
 * Compound view for one row of the browser menu: it inflates a layout holding an icon, a title and
 * a checkbox image, and takes their starting values from XML attributes. Setters let callers
 * change the icon, title, text color, checkbox visibility and checked image afterwards.
 */
package com.search.music.ui.browser.customView;

import com.search.music.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

public class MenuItem extends FrameLayout {
    private AppCompatImageView checkboxView;
    /**
     * Saved in init so setMenuName(int) can resolve string resources.
     */
    private Context context;

    private AppCompatImageView iconView;
    private TextView nameView;

    public MenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (context == null) {
            return;
        }

        this.context = context;
        // Inflated with attachToRoot false and then added explicitly, so the layout's root becomes
        // this view's single child.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_browser_menu_item, this, false);
        iconView = (AppCompatImageView) rootView.findViewById(R.id.iv_menu_icon);
        nameView = (TextView) rootView.findViewById(R.id.tv_menu_name);
        checkboxView = (AppCompatImageView) rootView.findViewById(R.id.iv_menu_checkbox);
        addView(rootView);

        // Absent attributes fall back to a hidden checkbox, the default menu icon and a null
        // title.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BrowserMenuItem);
        if (typedArray != null) {
            boolean isShowCheckbox = typedArray.getBoolean(R.styleable.BrowserMenuItem_menuShowCheckbox, false);
            int icon = typedArray.getResourceId(R.styleable.BrowserMenuItem_menuIcon, R.drawable.ic_menu_item_default);
            String title = typedArray.getString(R.styleable.BrowserMenuItem_menuTitle);

            setShowCheckbox(isShowCheckbox);
            setMenuIcon(icon);
            setMenuName(title);

            // The TypedArray goes back to the system once read and must not be used after this.
            typedArray.recycle();
        }
    }

    public void setShowCheckbox(boolean isShow) {
        // GONE rather than INVISIBLE, so a hidden checkbox takes no space in the row.
        checkboxView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Only swaps the image; whether the checkbox shows is set separately by setShowCheckbox.
     */
    public void setCheckboxState(boolean isCheck) {
        if (isCheck) {
            checkboxView.setImageResource(R.drawable.ic_checkbox_on);
        } else {
            checkboxView.setImageResource(R.drawable.ic_checkbox_off);
        }
    }

    public void setMenuIcon(int resource) {
        iconView.setImageResource(resource);
    }

    public void setMenuName(String name) {
        nameView.setText(name);
    }

    public void setMenuName(int resource) {
        nameView.setText(context.getString(resource));
    }

    public void setTextColor(int color) {
        nameView.setTextColor(color);
    }
}
