/*
 * Logs an analytics event, shows a loading indicator with a "syncing" message, then starts syncing
 * local milking data through HomePage.syncLocalMilking.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class SyncClickListener implements View.OnClickListener {
		
		final HomePage page;
		
		SyncClickListener(HomePage page) {
			this.page = page;
		}
		
		@Override
		public void onClick(View v) {
			try{
				MobclickAgent.onEvent(page, "homepage_async");
			}catch(Exception e){
				e.printStackTrace();
			}
			page.showLoading("正在同步...");
			page.syncLocalMilking();
		}
	}
