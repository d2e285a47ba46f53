/*
 * Click handler on the login screen that records the login_name analytics event, ignoring any
 * error from it, and then opens the Login2Activity screen.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class NameLoginClick implements View.OnClickListener {

    final LoginActivity activity;

    NameLoginClick(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        try {
            MobclickAgent.onEvent(activity, "login_name");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(activity, Login2Activity.class);
        activity.startActivity(intent);
    }
}
