/*
 * Shows a four-page welcome pager with a circle indicator and two buttons. onCreate inflates the
 * layout, then initView looks up the views, fills the pager through setupPages and attaches
 * listeners that each receive this activity. Fonts are changed only after all of that.
 * WelcomePagerAdapter serves the prebuilt page views by position.
 */
package com.alroren.milking.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class FirstActivity extends BaseActivity {

	ViewPager pager;
	LinearLayout buttonsLayout;
	Button tutorialButton;       //带娃教程
	Button joinButton;           //立即加入带娃
	CircleIndicator pageIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		// initView must follow setContentView, since its lookups search the inflated layout.
		initView();

		FontUtils.changeFonts(getRootView());
	}

	public void initView() {
		pager = (ViewPager) findViewById(R.id.viewpager_welcome);
		pageIndicator = (CircleIndicator) findViewById(R.id.indicator_custom);
		buttonsLayout = (LinearLayout) findViewById(R.id.ll_btn);
		joinButton = (Button) findViewById(R.id.btn_join);
		tutorialButton = (Button) findViewById(R.id.btn_jiaocheng);

		// Runs after the lookups so pager and pageIndicator are already assigned.
		setupPages();
		pager.addOnPageChangeListener(new FirstPageChangeListener(this));
        //带娃教程
		tutorialButton.setOnClickListener(new HelpClickListener(this));
        //立即加入带娃
		joinButton.setOnClickListener(new FirstFinishClickListener(this));
	}

	private void setupPages() {
		List<View> pages = new ArrayList<View>();

		// Each page is one ImageView created once and reused, and the list order is the page
		// order.
		ImageView img1 = new ImageView(this);
		img1.setImageResource(R.mipmap.welcom_1);
		pages.add(img1);

		ImageView img2 = new ImageView(this);
		img2.setImageResource(R.mipmap.welcom_2);
		pages.add(img2);

		ImageView img3 = new ImageView(this);
		img3.setImageResource(R.mipmap.welcom_3);
		pages.add(img3);

		ImageView img4 = new ImageView(this);
		img4.setImageResource(R.mipmap.welcom_4);
		pages.add(img4);

		WelcomePagerAdapter adapter = new WelcomePagerAdapter(pages);
		pager.setAdapter(adapter);
		// Bound after setAdapter so the indicator is attached to a pager that already has its four
		// pages.
		pageIndicator.setViewPager(pager);
	}

	/**
	 * Uses the list's own View objects as page keys, so the same instance is added, removed and
	 * compared.
	 */
	public class WelcomePagerAdapter extends PagerAdapter {
		private List<View> views;

		public WelcomePagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity holds because instantiateItem returns the page view itself.
			return view == object;
		}

	}
}
