/*
 * Toggles the password field between masked and visible text on each click, keeping the current
 * state as a drawable id in img_showpwd's tag.
 */
package com.alroren.milking.ui;

import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;

import com.alroren.milking.R;

class PasswordVisibilityClickListener implements OnClickListener {

	final Login2Activity activity;
	
	PasswordVisibilityClickListener(Login2Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Integer status = (Integer) activity.img_showpwd.getTag();
		
		// An untagged icon counts as hidden, so the first click shows the password.
		if(status == null) {
			status = 0;
		}
		
		switch(status) {
		case R.mipmap.btn_display_on:
			activity.img_showpwd.setImageResource(R.mipmap.btn_display_off);
			// The tag is updated along with the image, because the view cannot report which image
			// resource it was given.
			activity.edt_password.setInputType(InputType.TYPE_CLASS_TEXT 
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			activity.img_showpwd.setTag(R.mipmap.btn_display_off);
			break;
		default:
			activity.img_showpwd.setImageResource(R.mipmap.btn_display_on);
			activity.edt_password.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			activity.img_showpwd.setTag(R.mipmap.btn_display_on);
			break;
		}
	}
}
