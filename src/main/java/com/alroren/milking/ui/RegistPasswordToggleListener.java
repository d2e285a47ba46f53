/*
 * Toggles the password field between masked and visible text on each click. The current state is
 * kept as the icon's resource id in the image view's tag.
 */
package com.alroren.milking.ui;

import android.text.InputType;
import android.view.View;

import com.alroren.milking.R;

class RegistPasswordToggleListener implements View.OnClickListener{

    final RegistActivity activity;

    RegistPasswordToggleListener(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A null tag counts as 0 and goes to the default branch; any other tag must be an Integer,
        // or the cast throws.
        int flag = activity.img_showpwd.getTag() == null ? 0
                : (Integer) activity.img_showpwd.getTag();

        // The cycle runs null → visible (tag on) → masked (tag off) → visible, because the off tag
        // also reaches the default branch.
        switch (flag) {
            case R.mipmap.btn_display_on:
                activity.img_showpwd
                        .setImageResource(R.mipmap.btn_display_off);
                activity.edt_password
                        .setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                activity.img_showpwd.setTag(R.mipmap.btn_display_off);

                break;
            default:
                activity.img_showpwd.setImageResource(R.mipmap.btn_display_on);
                activity.edt_password
                        .setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                activity.img_showpwd.setTag(R.mipmap.btn_display_on);
        }
    }
}
