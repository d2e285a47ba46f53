/*
 * Opens a dialog asking whether to restore the default ratio. ConfirmRestoreRatioListener is the
 * confirm action and CancelRestoreRatioListener the cancel action; both reach the activity through
 * this object.
 */
package com.alroren.milking.ui;

import android.view.View;

class RestoreDefaultRatioClickListener implements View.OnClickListener {
    
    final RatioSetActivity activity;
    
    RestoreDefaultRatioClickListener(RatioSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAlertDailog("确定还原成科学配比么？", "确定", "取消",new ConfirmRestoreRatioListener(this), new CancelRestoreRatioListener(this));
    }
}
