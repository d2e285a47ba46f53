/*
 * Hosts a toolbar and a horizontal wheel of three labels, and swaps which of three fragments fills
 * the shared container when the wheel settles on a label. Startup and every finished scroll run
 * through switchFragment, which adds the chosen fragment on first use, hides the one that was
 * showing, and shows the chosen one in one transaction. Fragments are found by tag after a
 * restore, so they are reused rather than added twice. The lastitem field carries the wheel
 * position from the start of a scroll to its end.
 */
package com.alroren.milking.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v7.widget.Toolbar;
import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.eventpojo.GrowEvent;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.umeng.analytics.MobclickAgent;

public class GrowupActivity extends BaseActivity{

	private Toolbar toolbar;

	WheelHorizontalView tab_wheel;

	GrowupHeadFragment headFragment;
	GrowupHeightFragment heightFragment;
	GrowupWeightFragment weightFragment;

	private LruCache<String, String> lruCache;
	/**
	 * Positions 0, 1 and 2 are the order values switchFragment maps to the height, weight and head
	 * fragments, in that order.
	 */
	String[] tabArray ={"身高","体重","头围"};
	/**
	 * Wheel position read when a scroll starts, so that the finished scroll knows which fragment
	 * to hide.
	 */
	private int lastitem = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growup);
		findViews();
		initView();
		FontManager.changeFonts(this.getRootView());
		lruCache = new LruCache<String, String>(2 * 1024 * 1024);
		// After a recreate the fragment manager already holds the tagged fragments, so they are
		// looked up here; isAdded then returns true and switchFragment will not add them a second
		// time.
		if (savedInstanceState != null) {
			FragmentManager fm = getFragmentManager();
			heightFragment = (GrowupHeightFragment) fm.findFragmentByTag("height");
			weightFragment = (GrowupWeightFragment) fm.findFragmentByTag("weight");
			headFragment = (GrowupHeadFragment) fm.findFragmentByTag("head");
			FragmentTransaction restoreTransaction = fm.beginTransaction();
			// Only the height fragment should be visible, because the following
			// switchFragment(0,0) shows height and hides nothing. For example, if weight was
			// showing before the recreate, it is hidden here and height is shown next.
			if (weightFragment != null) {
				restoreTransaction.hide(weightFragment);
			}
			if (headFragment != null) {
				restoreTransaction.hide(headFragment);
			}
			restoreTransaction.commit();
		}
		switchFragment(0,0);
	}
	// 切换fragment
	private void switchFragment(int order,int lastitem) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		switch (order) {
			case 0:
				// The analytics call is wrapped so that a failure there is only printed and does
				// not stop the switch.
				try {
					MobclickAgent.onEvent(GrowupActivity.this,"event_55");
				}catch (Exception e){
					e.printStackTrace();
				}
				if (heightFragment == null) {
					heightFragment = new GrowupHeightFragment();
				}
				// The add and the show go into the same transaction, so a fragment created on
				// first use appears at once.
				if (!heightFragment.isAdded()) {
					transaction.add(R.id.fragment, heightFragment, "height");
				}
				switch (lastitem){
					case 0:
						transaction.show(heightFragment);
						break;
					case 1:
						transaction.hide(weightFragment).show(heightFragment);
						break;
					case 2:
						transaction.hide(headFragment).show(heightFragment);
						break;
				}
				break;
			case 1:
				try {
					MobclickAgent.onEvent(GrowupActivity.this,"event_59");
				}catch (Exception e){
					e.printStackTrace();
				}
				if (weightFragment == null) {
					weightFragment= new GrowupWeightFragment();
				}
				if (!weightFragment.isAdded()) {
					transaction.add(R.id.fragment, weightFragment, "weight");
				}
				switch (lastitem){
					case 0:
						transaction.hide(heightFragment).show(weightFragment);
						break;
					case 1:
						transaction.show(weightFragment);
						break;
					case 2:
						transaction.hide(headFragment).show(weightFragment);
						break;
				}
				break;
			case 2:
				try {
					MobclickAgent.onEvent(GrowupActivity.this,"event_63");
				}catch (Exception e){
					e.printStackTrace();
				}
				if (headFragment == null) {
					headFragment = new GrowupHeadFragment();
				}
				if (!headFragment.isAdded()) {
					transaction.add(R.id.fragment, headFragment, "head");
				}

				switch (lastitem){
					case 0:
						transaction.hide(heightFragment).show(headFragment);
						break;
					case 1:
						transaction.hide(weightFragment).show(headFragment);
						break;
					case 2:
						transaction.show(headFragment);
						break;
				}
				break;
			default:
				break;
		}
		// commit schedules the queued add, hide and show steps to run together.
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
		// The back icon is set below, and the listener set after it, which calls finish, is the
		// one in effect.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
		toolbar.setNavigationIcon(R.mipmap.icon_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(GrowupActivity.this,tabArray);
		wheelAdapter.setItemResource(R.layout.wheel_text_centered);
		wheelAdapter.setItemTextResource(R.id.text);
		wheelAdapter.setTextTypeface(MilkingApplication.getInstance().getTf_font());
		tab_wheel.setViewAdapter(wheelAdapter);
		tab_wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

			}
		});
		// A switch happens only when scrolling finishes, not on every item change, so intermediate
		// positions passed during a fling load no fragment.
		tab_wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				// Captured before the wheel moves, so it still names the fragment that is
				// currently visible.
				lastitem = tab_wheel.getCurrentItem();
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				switchFragment(tab_wheel.getCurrentItem(),lastitem);
			}
		});
		// Starts the wheel on height, matching the fragment shown at the end of onCreate.
		tab_wheel.setCurrentItem(0);
	}


	/**
	 * Moves the wheel, animated, to the position given in event.type, which uses the same 0 to 2
	 * order as tabArray.
	 */
	public void onEvent(GrowEvent event) {
		tab_wheel.setCurrentItem(event.type, true);
	}
}
