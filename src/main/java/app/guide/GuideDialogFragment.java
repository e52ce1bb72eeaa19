/*
 * Shows a full-screen, untitled dialog that walks the user through four guide pages, with one
 * caption and one indicator dot per page. onCreateView inflates the layout; onViewCreated then
 * calls initViews, which looks up the views, fills the captions, builds the dots and attaches a
 * GuidePagerAdapter. From then on, the next/previous buttons, dot touches and swipes all move the
 * ViewPager. Its onPageSelected callback is the single place that syncs currentPage, the selected
 * dot, the caption and whether each arrow is shown. The map is emptied when the view is destroyed.
 */
package app.guide;

import ads.MusicUtils;

import com.search.music.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** A dialog that shows the guide pages with page indicator dots. */
public final class GuideDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Shared factory; Companion.create() is the way to get a new instance.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Captions indexed by page number; initViews adds exactly four, so index 0 to 3 lines up with
     * the adapter's pages.
     */
    private ArrayList<String> guideTexts = new ArrayList<>();
    private Context mContext;
    /**
     * Mirrors the ViewPager's selected page; onPageSelected overwrites it with the page actually
     * shown.
     */
    private int currentPage;
    private ViewPager viewPager;
    private AppCompatImageView ivClose, ivNext, ivPrev;
    /**
     * Four indicator dots, created by createDots; each index matches a page.
     */
    private ImageView[] dots;
    private View  view;
    private TextView tvGuide;
    private LinearLayoutCompat viewPagerCountDots;
    /**
     * Emptied by clearPageCache when the view is destroyed.
     */
    public Map map;


    public GuideDialogFragment() {
        map = new LinkedHashMap<>();
    }

    /**
     * Steps from the tracked page rather than asking the pager; the resulting onPageSelected
     * callback then resets currentPage from the pager.
     */
    private void goToNextPage() {
        currentPage = currentPage+1;
        viewPager.setCurrentItem(currentPage);
    }

    private void goToPreviousPage() {
        currentPage = currentPage-1;
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * Needs createDots to have run first, and position must be 0 to 3, or the array access throws.
     */
    private final void updateDots(int position) {
        // Resets every dot first so that only one ends up selected, whichever page was selected
        // before.
        for (int i = 0; i < 4; i++) {
            ImageView imageView = this.dots[i];
            Intrinsics.checkNotNull(imageView);
            imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.guide_dot_unselected));
        }
        ImageView imageView2 = this.dots[position];
        Intrinsics.checkNotNull(imageView2);
        imageView2.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.guide_dot_selected));
    }

    /**
     * The dot container must already be looked up, since each new dot is added to
     * viewPagerCountDots; initViews does that before calling here.
     */
    private final void createDots() {
        this.dots = new ImageView[4];
        // Loop through and create dots in code
        for (int i = 0; i < 4; i++) {
            ImageView[] imageViewArr = this.dots;
            if (imageViewArr == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dots");
                imageViewArr = null;
            }
            imageViewArr[i] = new ImageView(requireContext());
            ImageView[] imageViewArr2 = this.dots;
            if (imageViewArr2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dots");
                imageViewArr2 = null;
            }
            ImageView imageView = imageViewArr2[i];
            Intrinsics.checkNotNull(imageView);
            imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.guide_dot_unselected));
            // -2 is WRAP_CONTENT for both width and height, so each dot takes its drawable's size.
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(-2, -2);
            // Margins are in pixels, so the 6-pixel gaps between dots do not scale with screen
            // density.
            layoutParams.setMargins(6, 0, 6, 0);
            ImageView[] imageViewArr3 = this.dots;
            if (imageViewArr3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dots");
                imageViewArr3 = null;
            }
            View imageView2 = imageViewArr3[i];
            Intrinsics.checkNotNull(imageView2);
            // Copies the loop counter into an effectively final local so the lambda can capture
            // this dot's page number.
            final int index = i;
            // Touching a dot jumps to its page
            imageView2.setOnTouchListener((touchedView, motionEvent) -> onDotTouched(this, index, touchedView, motionEvent));
            ViewGroup linearLayoutCompat = this.viewPagerCountDots;
            if (linearLayoutCompat == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewPagerCountDots");
                linearLayoutCompat = null;
            }
            ImageView[] imageViewArr4 = this.dots;
            if (imageViewArr4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dots");
                imageViewArr4 = null;
            }
            linearLayoutCompat.addView(imageViewArr4[i], layoutParams);
        }
        ImageView[] imageViewArr5 = this.dots;
        if (imageViewArr5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dots");
            imageViewArr5 = null;
        }
        // Page 0 is shown first, so its dot starts selected without waiting for a page-change
        // callback.
        ImageView imageView3 = imageViewArr5[0];
        Intrinsics.checkNotNull(imageView3);
        imageView3.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.guide_dot_selected));
    }

    /**
     * Returning true consumes every touch event on the dot, so down, move and up each request the
     * same page with a smooth scroll.
     */
    private static final boolean onDotTouched(GuideDialogFragment this$0, int i, View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ViewPager viewPager = this$0.viewPager;
        if (viewPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            viewPager = null;
        }
        viewPager.setCurrentItem(i, true);
        return true;
    }

    /**
     * Must run after onCreateView has set view, because every lookup goes through it;
     * onViewCreated gives that order.
     */
    private final void initViews() {
        Context requireContext = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        this.mContext = requireContext;
        ViewPager pager = null;

        View findViewById = this.view.findViewById(R.id.crp_view_pager);
        Intrinsics.checkNotNullExpressionValue(findViewById, "rootView.findViewById(R.id.crp_view_pager)");
        this.viewPager = (ViewPager) findViewById;
        View findViewById2 = this.view.findViewById(R.id.crp_iv_close);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "rootView.findViewById(R.id.crp_iv_close)");
        this.ivClose = (AppCompatImageView) findViewById2;
        View findViewById3 = this.view.findViewById(R.id.crp_iv_next);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "rootView.findViewById(R.id.crp_iv_next)");
        this.ivNext = (AppCompatImageView) findViewById3;
        View findViewById4 = this.view.findViewById(R.id.crp_iv_prev);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "rootView.findViewById(R.id.crp_iv_prev)");
        this.ivPrev = (AppCompatImageView) findViewById4;
        AppCompatImageView appCompatImageView = this.ivPrev;
        if (appCompatImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivPrev");
            appCompatImageView = null;
        }
        // INVISIBLE keeps the button's space in the layout, so the other controls do not shift
        // when it appears on later pages.
        appCompatImageView.setVisibility(View.INVISIBLE); // Invisible instead of gone
        View findViewById5 = this.view.findViewById(R.id.crp_tv_guide);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "rootView.findViewById(R.id.crp_tv_guide)");
        this.tvGuide = (TextView) findViewById5;
        View findViewById6 = this.view.findViewById(R.id.crp_view_pager_count_dots);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "rootView.findViewById(R.id.crp_viewPagerCountDots)");
        this.viewPagerCountDots = (LinearLayoutCompat) findViewById6;
        // Added in page order so that guideTexts.get(i) is the caption for page i.
        this.guideTexts.add(this.mContext.getString(R.string.guide_widget_step_1));
        this.guideTexts.add(this.mContext.getString(R.string.guide_widget_step_2));
        this.guideTexts.add(this.mContext.getString(R.string.guide_widget_step_3));
        this.guideTexts.add(this.mContext.getString(R.string.guide_widget_step_4));
        TextView textView = this.tvGuide;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvGuide");
            textView = null;
        }
        // The first caption is set here, because onPageSelected does not fire for the initial
        // page.
        textView.setText(this.guideTexts.get(0));
        AppCompatImageView appCompatImageView2 = this.ivNext;
        if (appCompatImageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivNext");
            appCompatImageView2 = null;
        }
        appCompatImageView2.setOnClickListener(this);
        AppCompatImageView appCompatImageView3 = this.ivPrev;
        if (appCompatImageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivPrev");
            appCompatImageView3 = null;
        }
        appCompatImageView3.setOnClickListener(this);
        AppCompatImageView appCompatImageView4 = this.ivClose;
        if (appCompatImageView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivClose");
            appCompatImageView4 = null;
        }
        appCompatImageView4.setOnClickListener(this);
        // Dots are created before the adapter is attached, so updateDots can find all four when
        // page changes start.
        createDots();
        // adapter is final so the page-change listener below can read its view count.
        final GuidePagerAdapter adapter = new GuidePagerAdapter(getContext());
        ViewPager viewPager = this.viewPager;
        if (viewPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            viewPager = null;
        }
        viewPager.setAdapter(adapter);
        ViewPager viewPager2 = this.viewPager;
        if (viewPager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
        } else {
            pager = viewPager2;
        }
        // Only page selection matters; scroll progress and scroll state are ignored.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageScrollStateChanged(int i) {
            }

            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageSelected(int i) {
                // Stored first because the arrow visibility below is worked out from currentPage.
                GuideDialogFragment.this.currentPage = i;
                GuideDialogFragment.this.updateDots(i);
                TextView textView2 = null;
                TextView textView4 = GuideDialogFragment.this.tvGuide;
                if (textView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvGuide");
                } else {
                    textView2 = textView4;
                }
                textView2.setText(GuideDialogFragment.this.guideTexts.get(i));
                AppCompatImageView appCompatImageView5 = GuideDialogFragment.this.ivPrev;
                if (appCompatImageView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ivPrev");
                    appCompatImageView5 = null;
                }
                // Previous is shown on every page except the first. For example, page 0 hides it
                // and page 1 shows it.
                appCompatImageView5.setVisibility(GuideDialogFragment.this.currentPage > 0 ? View.VISIBLE : View.INVISIBLE);
                AppCompatImageView view2 = null;
                AppCompatImageView appCompatImageView6 = GuideDialogFragment.this.ivNext;
                if (appCompatImageView6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ivNext");
                } else {
                    view2 = appCompatImageView6;
                }

                // getViewCount() returns 4, so Next is shown only while currentPage < 3. For
                // example, page 2 shows it and page 3, the last, hides it.
                view2.setVisibility(GuideDialogFragment.this.currentPage < adapter.getViewCount() + -1 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * Finds the tapped button by its view id and compares it with next, then previous, then close;
     * nothing happens for other ids.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Every action here is skipped when MusicUtils.isClickAllowed() returns false.
        if (MusicUtils.isClickAllowed()) {
            int id = view.getId();
            AppCompatImageView appCompatImageView = this.ivNext;
            AppCompatImageView appCompatImageView2 = null;
            if (appCompatImageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivNext");
                appCompatImageView = null;
            }
            if (id == appCompatImageView.getId()) {
                goToNextPage();
            }else {
                AppCompatImageView appCompatImageView3 = this.ivPrev;
                if (appCompatImageView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ivPrev");
                    appCompatImageView3 = null;
                }
                if (id == appCompatImageView3.getId()) {
                    goToPreviousPage();
                }else {
                    AppCompatImageView appCompatImageView4 = this.ivClose;
                    if (appCompatImageView4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ivClose");
                    } else {
                        appCompatImageView2 = appCompatImageView4;
                    }

                    if (id == appCompatImageView2.getId()) {
                        dismiss();
                    }
                }
            }
        }
    }

    /**
     * Stores the inflated layout in view, which initViews reads later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Feature 1 is Window.FEATURE_NO_TITLE; a window feature has to be requested before
            // content is added, so it is done before inflating.
            dialog.requestWindowFeature(1);
        }
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        View inflate = inflater.inflate(R.layout.dialog_guide_widget, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…widget, container, false)");
        this.view = inflate;
        return this.view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearPageCache();
    }

    /**
     * The layout is set in onStart because the dialog's window is ready by then.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            Intrinsics.checkNotNull(window);
            // -1 is MATCH_PARENT, which stretches the dialog window to the full screen in both
            // directions.
            window.setLayout(-1, -1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Runs after onCreateView, so view is set when initViews starts looking up children.
        initViews();
    }

    public final static class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns a new, un-shown fragment each time it is called.
         */
        public final GuideDialogFragment create() {
            return new GuideDialogFragment();
        }
    }

    /**
     * Called from onDestroyView; it can also be called directly, since it only clears map.
     */
    public void clearPageCache() {
        this.map.clear();
    }
}
