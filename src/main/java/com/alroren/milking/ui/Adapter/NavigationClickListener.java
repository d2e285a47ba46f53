/*
 * Handles taps on the sliding-menu entries. A tap at position 0 to 4 records a Umeng analytics
 * event, opens the matching screen (home, data, notes, group, asking page) and finishes the
 * current activity. Taps do nothing while the menu is closed, and any other position does nothing.
 * The menu's context must be a BaseActivity for the finish call.
 */
package com.alroren.milking.ui.Adapter;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.AboutChunyu.AskingPage;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.ui.DataActivity;
import com.alroren.milking.ui.GroupActivity;
import com.alroren.milking.ui.HomePage;
import com.alroren.milking.ui.SuishoujiActivity;
import com.umeng.analytics.MobclickAgent;

class NavigationClickListener implements View.OnClickListener {

    /**
     * Supplies both the slidingMenu state checked on tap and the context used to start and finish
     * activities.
     */
    final SlidingMenuAdapter menu;
    final int position;

    NavigationClickListener(SlidingMenuAdapter menu, int position) {
        this.menu = menu;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Rows can still receive clicks when the menu is not open; this check makes them do
        // nothing then.
        if(menu.slidingMenu.isOpen()) {
            switch (position) {
                case 0:
                    try {
                        // An analytics failure is caught and printed, so it never blocks the
                        // navigation that follows.
                        MobclickAgent.onEvent(menu.context, "homepage");
                    } catch (Exception e) {e.printStackTrace();}
                    // Finishing the current activity right after starting the next one keeps menu
                    // navigation from stacking screens.
                    Intent intent = new Intent(menu.context,HomePage.class);
                    menu.context.startActivity(intent);
                    ((BaseActivity)menu.context).finish();
                    break;
                case 1:
                    try {
                        MobclickAgent.onEvent(menu.context, "data");
                    } catch (Exception e) {e.printStackTrace();}
                    Intent intent1 = new Intent(menu.context,DataActivity.class);
                    menu.context.startActivity(intent1);
                    ((BaseActivity)menu.context).finish();
                    break;
                case 2:
                    try {
                        MobclickAgent.onEvent(menu.context, "suishouji");
                    } catch (Exception e) {e.printStackTrace();}
                    Intent sIntent = new Intent(menu.context,SuishoujiActivity.class);
                    menu.context.startActivity(sIntent);
                    ((BaseActivity)menu.context).finish();
                    break;
                case 3:
                    try {
                        MobclickAgent.onEvent(menu.context, "group");
                    } catch (Exception e) {e.printStackTrace();}
                    Intent intent2 = new Intent(menu.context,GroupActivity.class);
                    menu.context.startActivity(intent2);
                    ((BaseActivity)menu.context).finish();
                    break;
                case 4:
                    try {
                        MobclickAgent.onEvent(menu.context, "chunyu");
                    } catch (Exception e) {e.printStackTrace();}
                    Intent intent3 = new Intent(menu.context,AskingPage.class);
                    menu.context.startActivity(intent3);
                    ((BaseActivity)menu.context).finish();
                    break;
            }
        }
    }
}
