/*
 * Click handler that switches the password field between masked and visible input, and uses the
 * eye image's view tag to remember which icon is showing.
 */
package com.alroren.milking.ui;

import android.text.InputType;
import android.view.View;

import com.alroren.milking.R;

class BindTelPasswordToggleListener implements View.OnClickListener {
    final BindTelActivity activity;

    BindTelPasswordToggleListener(BindTelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An untagged image yields 0, which matches neither icon id and falls to default, so the
        // first tap reveals the password.
        int i = (Integer) (activity.img_showpwd.getTag() == null ? 0 : activity.img_showpwd.getTag());
        switch (i) {
            case R.mipmap.btn_display_on:
                activity.img_showpwd.setImageResource(R.mipmap.btn_display_off);
                activity.edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // The tag is updated with the image so the next tap reads the state just set.
                activity.img_showpwd.setTag(R.mipmap.btn_display_off);
                break;
            // Default makes an unset or unknown tag behave like the off state.
            case R.mipmap.btn_display_off:
            default:
                activity.img_showpwd.setImageResource(R.mipmap.btn_display_on);
                activity.edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                activity.img_showpwd.setTag(R.mipmap.btn_display_on);
                break;
        }

    }
}
