/*
 * Supplies the four guide pages to a ViewPager. Each page is a full-size RelativeLayout holding
 * one image, loaded by Glide with disk caching turned off. The page count comes from imageResIds.
 * views holds four references to one image view; it backs getViewCount, which the dialog uses to
 * decide when to hide its Next arrow, and the lookup in getItemPosition.
 */
package app.guide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.search.music.R;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

	/**
	 * Both lists start with four entries from the constructor; getCount reads imageResIds and
	 * getViewCount reads views.
	 */
	List views = new ArrayList(4);
	List imageResIds = new ArrayList(4);
	Context context;

	public GuidePagerAdapter(Context context) {
		this.context = context;

		// view using imageView to show
		ImageView imageView = new AppCompatImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The same ImageView is added four times, so views has size 4 but only one distinct
		// element.
		views.add(imageView);
		views.add(imageView);
		views.add(imageView);
		views.add(imageView);

		imageResIds.add(R.drawable.guide_layer_one);
		imageResIds.add(R.drawable.guide_layer_two);
		imageResIds.add(R.drawable.guide_layer_three);
		imageResIds.add(R.drawable.guide_layer_four);
	}

	@Override
	public int getCount() {
		return imageResIds.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// here we find the view position, and return it to refresh its views
		for (int i = 0; i < getCount(); i++) {
			if ((View) object == this.views.get(i)) {
				return i;
			}
		}
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "View " + (position + 1);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the RelativeLayout returned by instantiateItem, so identity is the
		// right match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// A fresh layout is built on every call, so pages the pager destroyed and then needs again
		// are rebuilt from scratch.
		RelativeLayout imagelayout = new RelativeLayout(context);
		imagelayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -1));

		AppCompatImageView imageView = new AppCompatImageView(context);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(-1, -1);
		// 8-pixel side margins keep the image off the page edges.
		layoutParam.setMargins(8, 0, 8, 0);
		imageView.setLayoutParams(layoutParam);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		imagelayout.addView(imageView);

		// load the guide image into imageView without disk caching
		Glide.with(context).load((Integer) imageResIds.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);

		// The page has to be added to the container here; the pager expects instantiateItem to do
		// that.
		container.addView(imagelayout);

		return imagelayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Undoes the addView done in instantiateItem.
		container.removeView((View) object);
	}

	public int getViewCount() {
		return views.size();
	}

}
