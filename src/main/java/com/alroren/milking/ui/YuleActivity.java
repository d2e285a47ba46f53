/*
 * Shows an entertainment screen. onCreate inflates the layout, binds the toolbar and the rg_date
 * radio group, and restyles fonts. It then places a YuleDayFragment into the R.id.fragment
 * container. The share menu item turns that container into a bitmap and opens a share panel, using
 * displayList and listenerList inherited from ShareActivity. Tab changes and back-icon taps go to
 * listener objects built with this activity.
 */
package com.alroren.milking.ui;

import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;

import com.alroren.milking.R;
import com.alroren.milking.ui.Base.ShareActivity;
import com.alroren.milking.utils.FontUtils;
import com.alroren.milking.utils.ScreenshotUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.media.UMImage;

/**
 * Hosts YuleDayFragment in R.id.fragment and shares a snapshot of that container from the toolbar
 * menu.
 */
public class YuleActivity extends ShareActivity {

	private Toolbar toolbar;
	YuleDayFragment mainFragment;
	YuleWeekFragment detailFragment;
	MonthFragment extraFragment;
	RadioGroup dateGroup;

	/**
	 * replace() swaps out whatever fragment the container holds. commit() only schedules it, so
	 * the fragment's views are not there when onCreate returns.
	 */
	private void initFragment() {
		FragmentTransaction fragTransaction = getFragmentManager()
				.beginTransaction();
		mainFragment = new YuleDayFragment();

		fragTransaction.replace(R.id.fragment, mainFragment);

		fragTransaction.commit();
	}

	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		dateGroup = (RadioGroup) findViewById(R.id.rg_date);
	}

	private void initToolbar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationOnClickListener(new NoOpClickListener(this));
		toolbar.setBackgroundColor(this.getResources()
				.getColor(R.color.bg_color_1));
		toolbar.setNavigationIcon(R.mipmap.icon_back);
		// A Toolbar keeps one navigation listener, so this last call decides what a tap on the
		// back icon does.
		toolbar.setNavigationOnClickListener(new CloseClickListener2(this));
		
		dateGroup.setOnCheckedChangeListener(new TabCheckedChangeListener(this));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity_yingyang layout must supply the toolbar, rg_date and fragment ids that
		// later steps look up.
		setContentView(R.layout.activity_yingyang);
		// initViews must run before initToolbar, which dereferences toolbar and dateGroup.
		initViews();
		initToolbar();
		FontUtils.changeFonts(this.getRootView());
		initFragment();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_share, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.action_share:

			// Only the fragment container is captured, so the toolbar stays out of the shared
			// image.
			Bitmap b = ScreenshotUtils.snapView(this.findViewById(R.id.fragment));
			UMImage image = new UMImage(this, b);

			ShareContent shareContent = new ShareContent();
			shareContent.mMedia = image;

			ShareContent shareContent1 = new ShareContent();
			shareContent1.mMedia = image;
			shareContent1.mText = "分享图片";

			ShareContent shareContent2 = new ShareContent();
			shareContent2.mMedia = image;
			shareContent2.mText = "分享图片";
			shareContent2.mTargetUrl = "http://www.babycare.example";

			// ShareAction matches content entries to displayList by position. Slots 1, 2 and 4
			// carry only the image, slot 3 adds a caption, and slot 5 adds a caption and a target
			// link.
			new ShareAction(this).setDisplayList(displayList)
					.setContentList(shareContent, shareContent, shareContent1, shareContent, shareContent2)
					.setListenerList(listenerList).open();

			break;
		default:
			break;
		}

		// Also reached after sharing, so the superclass result decides whether the click counts as
		// handled.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
