/*
 * Keeps a horizontal row of TextView tabs, one per adapter page, inside a scroll view and in step
 * with a ViewPager. setViewPager rebuilds the row and registers pageListener on the pager. Page
 * changes, whether from a swipe or from a tab click calling setCurrentItem, come back through
 * onPageSelected into selectTab, which restyles every tab and scrolls the chosen one to the
 * middle. The row reflects the adapter only as it is when setViewPager is called.
 */
package com.search.music.ui.custom.smarttablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrollable strip with one title per pager page. Tapping a title selects its page; the title
 * of the selected page is drawn bold and fully opaque, and is scrolled into view.
 */
public class SmartTabLayout extends HorizontalScrollView {

    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    /**
     * A single listener instance, so it can be removed from a previous pager before a new one is
     * attached.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // When the tabs are narrower than the view, the row is stretched to the view's width.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one title per page of the pager's adapter and follows the pager from then on. A pager
     * without adapter leaves the strip empty.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaches from the old pager so its page changes no longer restyle this row.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        // The old tabs are cleared even when the new pager is null.
        tabStrip.removeAllViews();
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setAllCaps(true);
            final int position = i;
            // Reads the field at click time; it holds the pager these tabs were built for, because
            // every new pager rebuilds the row.
            tab.setOnClickListener(v -> this.viewPager.setCurrentItem(position));
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Marks the pager's current page before any page change has arrived.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // The cast holds because only TextViews are added to tabStrip.
            TextView tab = (TextView) tabStrip.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setAlpha(selected ? 1f : 0.6f);
        }
        // getChildAt returns null for a position outside the row, so the scroll is skipped instead
        // of failing.
        View selectedTab = tabStrip.getChildAt(position);
        if (selectedTab != null) {
            // Centers the tab. Example: tab left 600, width 200, view 400 gives 600 - 100 = 500,
            // so the tab lies in the middle of the visible span.
            smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
        }
    }
}
