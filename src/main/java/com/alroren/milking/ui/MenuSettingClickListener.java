/*
 * Logs a menu-setting analytics event, then opens DragMenuActivity. A failure in the analytics
 * call is printed and does not stop the activity from opening.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class MenuSettingClickListener implements View.OnClickListener {
		
		final HomePage page;
		
		MenuSettingClickListener(HomePage page) {
			this.page = page;
		}
		
		@Override
		public void onClick(View v) {
			try{
				MobclickAgent.onEvent(page, "homepage_menusetting");
			}catch(Exception e){
				e.printStackTrace();
			}
			Intent intent = new Intent(page, DragMenuActivity.class);
			// 不使用切换动画
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			page.startActivity(intent);
		}
	}
