/*
 * Keeps SetBabySexActivity.sex in step with the wheel. The label at the current item gives 1 when
 * it equals "男宝宝" and 0 for any other label.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class BabySexWheelChangeListener implements OnWheelChangedListener {

    final SetBabySexActivity activity;

    BabySexWheelChangeListener(SetBabySexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int i, int i2) {
        activity.sex = "男宝宝".equals(activity.datas[wheel.getCurrentItem()]) ? 1 : 0;
    }
}
