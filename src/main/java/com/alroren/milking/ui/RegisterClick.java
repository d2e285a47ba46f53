/*
 * Click handler on the login screen that records the register analytics event, ignoring errors
 * from it, then opens the registration screen with LoginActivity left on the back stack.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class RegisterClick implements View.OnClickListener {

    final LoginActivity activity;

    RegisterClick(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        try {
            MobclickAgent.onEvent(activity, "register");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(activity, RegistActivity.class);
        activity.startActivity(intent);
    }
}
