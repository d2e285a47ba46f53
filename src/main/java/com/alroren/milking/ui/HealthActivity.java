/*
 * Shows a toolbar and a two-label wheel, and swaps a diaper fragment and a sleep fragment in a
 * shared container when the wheel settles. It reuses the activity_growup layout for the toolbar,
 * wheel and fragment container. onCreate and each finished scroll call switchFragment, which adds
 * the chosen fragment once, hides the previous one and shows the chosen one. The field lastitem
 * holds the wheel position from the start of a scroll to its end.
 */
package com.alroren.milking.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.umeng.analytics.MobclickAgent;

public class HealthActivity extends BaseActivity {

	private Toolbar toolbar;

	WheelHorizontalView tab_wheel;

	HealthDiaperFragment diaperFragment;
	HealthSleepFragment sleepFragment;

	/**
	 * Position 0 maps to the diaper fragment and position 1 to the sleep fragment in
	 * switchFragment.
	 */
	String[] tabArray ={"换尿布","睡觉"};
	/**
	 * Set when a scroll starts and passed on as the fragment to hide when the scroll finishes.
	 */
	private int lastitem = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growup);
		findViews();
		initView();
		FontManager.changeFonts(this.getRootView());
		// After a recreate these return the existing tagged fragments, so they are not added
		// again; on a first start both are null.
		diaperFragment = (HealthDiaperFragment) getFragmentManager().findFragmentByTag("diaper");
		sleepFragment = (HealthSleepFragment) getFragmentManager().findFragmentByTag("sleep");
		// A restored sleep fragment may still be visible, so it is passed as the previous item and
		// hidden. For example, a restored sleep fragment gives switchFragment(0,1), which hides
		// sleep and shows diaper.
		switchFragment(0, sleepFragment == null ? 0 : 1);
	}
	// 切换fragment
	private void switchFragment(int order,int lastitem) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		switch (order) {
			case 0:
				try {
					// Analytics failures are printed and do not block the switch.
					MobclickAgent.onEvent(this,"event_67");
				}catch (Exception e){
					e.printStackTrace();
				}
				if (diaperFragment == null) {
					diaperFragment = new HealthDiaperFragment();
				}
				// The isAdded check keeps a reused fragment from being added to the container
				// twice.
				if (!diaperFragment.isAdded()) {
					transaction.add(R.id.fragment, diaperFragment, "diaper");
				}
				switch (lastitem){
					case 0:
						transaction.show(diaperFragment);
						break;
					case 1:
						transaction.hide(sleepFragment).show(diaperFragment);
						break;
				}
				break;
			case 1:
				try {
					MobclickAgent.onEvent(this,"event_69");
				}catch (Exception e){
					e.printStackTrace();
				}
				if (sleepFragment == null) {
					sleepFragment= new HealthSleepFragment();
				}
				if (!sleepFragment.isAdded()) {
					transaction.add(R.id.fragment, sleepFragment, "sleep");
				}
				switch (lastitem){
					case 0:
						transaction.hide(diaperFragment).show(sleepFragment);
						break;
					case 1:
						transaction.show(sleepFragment);
						break;
				}
				break;

			default:
				break;
		}
		// The add, hide and show steps queued above are applied together by this commit.
		transaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		tab_wheel = (WheelHorizontalView)findViewById(R.id.tab_wheel);
	}

	private void initView() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
		toolbar.setNavigationIcon(R.mipmap.icon_back);
		// This listener, set after the back icon, closes the screen when the icon is tapped.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(HealthActivity.this,tabArray);
		wheelAdapter.setItemResource(R.layout.wheel_text_centered);
		wheelAdapter.setItemTextResource(R.id.text);
		wheelAdapter.setTextTypeface(MilkingApplication.getInstance().getTf_font());
		tab_wheel.setViewAdapter(wheelAdapter);
		tab_wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

			}
		});
		tab_wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				// Read before the wheel moves, so it names the fragment that is currently showing.
				lastitem = tab_wheel.getCurrentItem();
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// Runs once per scroll with the settled position, so no fragment is loaded while
				// the wheel is still moving.
				switchFragment(tab_wheel.getCurrentItem(),lastitem);
			}
		});
		// Starts the wheel on diaper, matching the fragment that onCreate shows.
		tab_wheel.setCurrentItem(0);
	}



}
