/*
 * Hosts two fragments in one container and switches between them with a horizontal wheel that acts
 * as a tab bar. onCreate looks up any fragments restored by tag and then shows the first one. When
 * a wheel scroll starts, the current wheel position is saved in lastitem. When the scroll ends,
 * switchFragment gets the new position and the saved one, so it knows which fragment to show and
 * which to hide. Each fragment is created and added only once, and after that it is only shown or
 * hidden.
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

public class NutritionActivity extends BaseActivity {
    private Toolbar toolbar;
    WheelHorizontalView tab_wheel;
    /**
     * Wheel labels. Position 0 maps to NutritionTimesFragment and position 1 to
     * NutritionAmountsFragment, matching the order values in switchFragment.
     */
    String[] tabArray = {"次数", "吃奶量"};

    /**
     * Wheel position recorded when a scroll starts. It is passed to switchFragment as the tab that
     * was visible before the scroll.
     */
    private int lastitem = 0;
    NutritionTimesFragment nutritionTimesFragment;
    NutritionAmountsFragment nutritionAmountsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growup);

        findViews();
        initView();
        // Runs after findViews and initView so the wheel and toolbar already exist when fonts are
        // applied.
        FontManager.changeFonts(getRootView());

        // After the activity is recreated, the fragment manager may already hold these fragments
        // under their tags. Reusing them keeps switchFragment from adding a second copy.
        nutritionTimesFragment = (NutritionTimesFragment) getFragmentManager().findFragmentByTag("times");
        nutritionAmountsFragment = (NutritionAmountsFragment) getFragmentManager().findFragmentByTag("amounts");
        // Always shows the first tab. If an amounts fragment was restored, lastitem is 1, so that
        // fragment is hidden and not left showing on top.
        switchFragment(0, nutritionAmountsFragment == null ? 0 : 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * order is the target position and lastitem is the previous one. Scrolling from 0 to 1 gives
     * (1, 0), which hides times and shows amounts. Ending on the same position gives (1, 1), which
     * only shows. Any other order commits an empty transaction.
     */
    private void switchFragment(final int order, final int lastitem) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (order) {
            case 0:
                // The analytics call is wrapped so that a failure there cannot stop the fragment
                // switch.
                try {
                    MobclickAgent.onEvent(NutritionActivity.this, "event_51");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (nutritionTimesFragment == null) {
                    nutritionTimesFragment = new NutritionTimesFragment();
                }
                // isAdded stops a fragment already in the manager from being added again under the
                // same tag.
                if (!nutritionTimesFragment.isAdded()) {
                    transaction.add(R.id.fragment, nutritionTimesFragment, "times");
                }
                switch (lastitem) {
                    case 0:
                        transaction.show(nutritionTimesFragment);
                        break;
                    case 1:
                        transaction.hide(nutritionAmountsFragment).show(nutritionTimesFragment);
                        break;
                }
                break;
            case 1:
                try {
                    MobclickAgent.onEvent(NutritionActivity.this, "event_53");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (nutritionAmountsFragment == null) {
                    nutritionAmountsFragment = new NutritionAmountsFragment();
                }
                if (!nutritionAmountsFragment.isAdded()) {
                    transaction.add(R.id.fragment, nutritionAmountsFragment, "amounts");
                }
                switch (lastitem) {
                    case 0:
                        transaction.hide(nutritionTimesFragment).show(nutritionAmountsFragment);
                        break;
                    case 1:
                        transaction.show(nutritionAmountsFragment);
                        break;
                }
                break;
        }
        // Nothing in the transaction takes effect until this commit.
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tab_wheel=(WheelHorizontalView)findViewById(R.id.tab_wheel);
    }

    private void initView(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        // This listener replaces the one set above, so the back icon finishes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, tabArray);
        wheelAdapter.setItemResource(R.layout.wheel_text_centered);
        wheelAdapter.setItemTextResource(R.id.text);
        wheelAdapter.setTextTypeface(MilkingApplication.getInstance().getTf_font());
        tab_wheel.setViewAdapter(wheelAdapter);
        tab_wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

            }
        });

        // A switch happens only when scrolling finishes. Changes to the current item that are not
        // followed by a scroll end do not swap fragments.
        tab_wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                lastitem = tab_wheel.getCurrentItem();
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                switchFragment(tab_wheel.getCurrentItem(), lastitem);
            }
        });

        // Starts the wheel on position 0, which matches the fragment shown by onCreate.
        tab_wheel.setCurrentItem(0);
    }
}
