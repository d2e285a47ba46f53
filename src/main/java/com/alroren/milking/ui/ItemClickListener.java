/*
 * Forwards a click to HomePage.openAddRecord, passing the clicked view and the position fixed when
 * the listener was created.
 */
package com.alroren.milking.ui;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	
		final HomePage page;
		final int position;
		
		ItemClickListener(HomePage page, int position){
			this.page = page;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			page.openAddRecord(v, position);
		}
		
	}
