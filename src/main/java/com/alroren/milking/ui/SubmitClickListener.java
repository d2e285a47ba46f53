/*
 * Validates the create-baby form before calling createBaby. An empty name, then an empty birthday,
 * each shows a long toast and returns, so only the first problem is reported; TextUtils.isEmpty
 * also treats null text as empty.
 */
package com.alroren.milking.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

class SubmitClickListener implements View.OnClickListener {
    final CreatBabyActivity activity;

    SubmitClickListener(CreatBabyActivity createBabyActivity) {
        activity = createBabyActivity;
    }


    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(activity.babyNameEdit.getText())) {
            Toast.makeText(activity, "宝宝姓名不能为空！", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(activity.birthdayEdit.getText())) {
            Toast.makeText(activity, "宝宝生日不能为空！", Toast.LENGTH_LONG).show();
            return;
        }

        activity.createBaby();
    }
}
