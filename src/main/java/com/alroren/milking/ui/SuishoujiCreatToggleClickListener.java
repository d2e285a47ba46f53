/*
 * Toggles specialStatus between 0 and 1 on each tap, recoloring the lichengbei label and swapping
 * its icon to match the new state.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.alroren.milking.R;

class SuishoujiCreatToggleClickListener implements OnClickListener {

	final SuishoujiCreatActivity activity;
	SuishoujiCreatToggleClickListener(SuishoujiCreatActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// Any value other than 0 or 1 falls through both branches and is left unchanged.
		if(activity.specialStatus == 0){
			activity.specialStatus = 1;
			activity.lichengbeiText.setTextColor(activity.getResources().getColor(R.color.font_color_d));
			activity.lichengbeiIcon.setImageResource(R.mipmap.icon_lichengbei);
		}else if(activity.specialStatus == 1){
			activity.specialStatus = 0;
			activity.lichengbeiText.setTextColor(activity.getResources().getColor(R.color.font_color_3));
			activity.lichengbeiIcon.setImageResource(R.mipmap.icon_lichengbei_);
		}
	}

}
