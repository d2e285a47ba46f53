/*
 * Pages through image URIs passed in the launching intent. onCreate reads the "icons" array and
 * start position, lets a saved position override it, shows "n/total" via setTitle and sets up the
 * pager and toolbar. onSaveInstanceState stores the current page under the key onCreate reads
 * back. ImagePagerAdapter inflates one layout per page and hands the URI, image view and spinner
 * to the shared ImageLoader.
 */
package com.alroren.milking.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看图片
 *
 */
public class ImagePagerActivity extends BaseActivity{
	String[] icons = {""};
	DisplayImageOptions displayOptions;

	ViewPager pager;
	Toolbar toolbar;
	TextView titleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		
		Bundle bundle = getIntent().getExtras();
		assert bundle != null;
		// Replaces the default single-empty-string array, and getCount uses this length.
		icons = bundle.getStringArray("icons");
		int pagerPosition = bundle.getInt("ponsition", 0);

		if (savedInstanceState != null) {
			// After recreation the saved page wins over the intent's value.
			pagerPosition = savedInstanceState.getInt("STATE_POSITION");
		}
		// Position is zero-based, so position 2 of five icons gives the title "3/5".
		setTitle(pagerPosition + 1 + "/" + icons.length);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(icons));
		pager.setCurrentItem(pagerPosition);
		// The listener field is initialized during construction, before onCreate runs, so it is
		// set here.
		pager.setOnPageChangeListener(pageChangeListener);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(R.mipmap.icon_back);
		toolbar.setNavigationOnClickListener(new ImagePagerCloseListener(ImagePagerActivity.this));
		
		titleView = (TextView) findViewById(R.id.toolbar_title);
		titleView.setTextColor(getResources().getColor(R.color.font_color_a));
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ImagePageChangeListener(ImagePagerActivity.this);

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the key onCreate reads, so a recreated activity returns to the visible page.
		outState.putInt("STATE_POSITION", pager.getCurrentItem());
	}

	/**
	 * 图片Adapter
	 *
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private String[] images;
		private LayoutInflater inflater;

		protected ImageLoader imageLoader = ImageLoader.getInstance();

		ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Not attached on inflation, because it is added at index 0 below and returned as this
			// page's key.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			assert imageLayout != null;
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			// The load runs asynchronously, and the listener receives the adapter and this page's
			// spinner.
			imageLoader.displayImage(images[position], imageView, displayOptions, new ProgressImageListener(ImagePagerAdapter.this, spinner));

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null keeps no adapter state, which matches the empty restoreState.
			return null;
		}

	}
}
