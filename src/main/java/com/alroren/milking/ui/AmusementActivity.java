/*
 * Hosts two pages, a walk fragment and a bathe fragment, in one container and switches between
 * them with a horizontal wheel. Both fragments stay in the fragment manager under the tags "walk"
 * and "bathe" and are shown or hidden rather than replaced, so each stays alive while the other is
 * visible. The scroll listener records the wheel item when scrolling starts. When scrolling stops,
 * it passes the old and new items to switchFragment, which builds and commits one transaction.
 * After recreation, the fragments are found again by tag instead of being added a second time.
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
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 玩乐
 *
 */
public class AmusementActivity extends BaseActivity {
    private Toolbar toolbar;
    WheelHorizontalView tab_wheel;
    /**
     * Index i of this array is the wheel item that switchFragment treats as order i.
     */
    String[] tabArray;
    AmusementWalkFragment walkFragment;
    AmusementBatheFragment batheFragment;
    private LruCache<String, String> lruCache;
    /**
     * The item the wheel showed when the latest scroll began; switchFragment uses it to decide
     * which fragment to hide.
     */
    private int lastitem = 0;//上一次选到哪个tab

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growup);
        tabArray = new String[]{getResources().getString(R.string.amusement_title), getResources().getString(R.string.amusement_title1)};
        findViews();
        initView();
        FontManager.changeFonts(getRootView());
        lruCache = new LruCache<String, String>(1024 * 1024);
        if (savedInstanceState != null) {
            // Restored fragments are already attached, so reusing them here keeps switchFragment
            // from adding a duplicate under the same tag.
            walkFragment = (AmusementWalkFragment) getFragmentManager().findFragmentByTag("walk");
            batheFragment = (AmusementBatheFragment) getFragmentManager().findFragmentByTag("bathe");
        }
        // Tab 0 shows the walk fragment, adding it if needed, and hides a restored bathe fragment,
        // which matches the wheel's starting item set in initView.
        switchFragment(0, batheFragment != null ? 1 : 0);
    }

    /**
     * order is the tab to show and lastitem the tab shown before; going from 0 to 1 hides walk and
     * shows bathe, and repeating the same tab only shows it again. A hide branch needs the other
     * fragment to be non-null, which holds once that tab has been shown or restored. Values other
     * than 0 and 1 commit an empty transaction.
     */
    private void switchFragment(int order, int lastitem) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (order) {
            case 0:
                try {
                    MobclickAgent.onEvent(this, "event_71");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Created on the first visit and reused afterwards, so the page is built only
                // once.
                if (walkFragment == null) {
                    walkFragment = new AmusementWalkFragment();
                }
                // isAdded keeps the fragment from being added to the container a second time when
                // the user returns to this tab.
                if (!walkFragment.isAdded()) {
                    transaction.add(R.id.fragment, walkFragment, "walk");
                }
                switch (lastitem) {
                    case 0:
                        transaction.show(walkFragment);

                        break;
                    case 1:
                        transaction.hide(batheFragment)
                                .show(walkFragment);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                try {
                    MobclickAgent.onEvent(this, "event_73");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (batheFragment == null) {
                    batheFragment = new AmusementBatheFragment();
                }
                if (!batheFragment.isAdded()) {
                    transaction.add(R.id.fragment, batheFragment, "bathe");
                }
                switch (lastitem) {
                    case 0:
                        transaction.hide(walkFragment)
                                .show(batheFragment);
                        break;
                    case 1:
                        transaction.show(batheFragment);

                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // commit schedules the transaction, so the show and hide take effect when the fragment
        // manager runs its pending work.
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tab_wheel = (WheelHorizontalView) findViewById(R.id.tab_wheel);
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
        // This listener replaces the earlier empty one, so the back arrow finishes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 底部选项
         */
        ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<>(this, tabArray);
        wheelAdapter.setItemResource(R.layout.wheel_text_centered);
        wheelAdapter.setItemTextResource(R.id.text);
        wheelAdapter.setTextTypeface(MilkingApplication.getInstance().getTf_font());
        tab_wheel.setViewAdapter(wheelAdapter);
        tab_wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
            }
        });

        tab_wheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(AbstractWheel wheel) {
                // Reading the item at scroll start gives the tab being left; scrolling from walk
                // to bathe records 0, and the finish callback then calls switchFragment(1, 0).
                lastitem = tab_wheel.getCurrentItem();
            }

            public void onScrollingFinished(AbstractWheel wheel) {
                switchFragment(tab_wheel.getCurrentItem(), lastitem);
            }
        });
        tab_wheel.setCurrentItem(0);
    }
}
