/*
 * On click, records an analytics event and then runs the activity's next step.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class RegistNextListener implements View.OnClickListener{
    final RegistActivity activity;

    RegistNextListener(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Exceptions from the analytics call are printed and swallowed, so next() still runs.
        try {
            MobclickAgent.onEvent(activity, "register_next");
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.next();
    }
}
