/*
 * Closes the second registration screen when the bound view is clicked, with no other side effect.
 */
package com.alroren.milking.ui;

import android.view.View;

class Regist2FinishListener implements View.OnClickListener{
    final Regist2Activity activity;

    Regist2FinishListener(Regist2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
