/*
 * Opens LocationActivity on top of SuishoujiCreatActivity when tapped; no result comes back, since
 * startActivity is used rather than startActivityForResult.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class SuishoujiCreatLocationClickListener implements OnClickListener {

	final SuishoujiCreatActivity activity;
	SuishoujiCreatLocationClickListener(SuishoujiCreatActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity,LocationActivity.class);
		activity.startActivity(intent);

	}

}
