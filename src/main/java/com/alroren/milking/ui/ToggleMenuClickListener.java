/*
 * Opens or closes the home page's sliding menu on each click, through slidingMenu.toggle.
 */
package com.alroren.milking.ui;

import android.view.View;

class ToggleMenuClickListener implements View.OnClickListener {
		
		final HomePage page;
		
		ToggleMenuClickListener(HomePage page) {
			this.page = page;
		}
		
		@Override
		public void onClick(View v) {
			page.slidingMenu.toggle();
		}
	}
