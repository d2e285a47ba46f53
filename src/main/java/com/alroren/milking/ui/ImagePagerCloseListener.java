/*
 * Closes ImagePagerActivity when the view this listener is attached to is clicked, by calling
 * finish on that activity.
 */
package com.alroren.milking.ui;

import android.view.View;

class ImagePagerCloseListener implements View.OnClickListener {
		
		final ImagePagerActivity activity;
		
		ImagePagerCloseListener(ImagePagerActivity activity){
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
