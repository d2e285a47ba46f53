/*
 * Base screen for home activities built on BleActivity, with the same sliding side menu as
 * HomeActivity but without analytics, custom fonts, the unread dot or the sync dialog. On the
 * first resume, onResume binds the menu views and wires each item to act only while slidingMenu is
 * open. On every resume it refreshes the first baby's name, birthday and picture. Subclasses must
 * assign slidingMenu and provide a layout with the menu ids.
 */
package com.alroren.milking.ui.Base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.BabyInfo;
import com.alroren.milking.ui.MilkingNewActivity;
import com.alroren.milking.ui.SettingActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.view.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeBleActivity extends BleActivity {
	private ImageView img_baby_menu;
	private TextView txt_baby_name_menu, txt_baby_birthday_menu, txt_setting;
	private ImageView img_milking_menu;
	private ImageView img_newmachine_menu;
	/**
	 * Must be assigned by the subclass; each menu click checks that it is open.
	 */
	public SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Views and listeners are set up only while the fields are still null, so only the first
		// resume does this work.
		if (txt_baby_name_menu == null) {
			txt_baby_name_menu = (TextView) findViewById(R.id.txt_baby_name_menu);
		}
		if (txt_baby_birthday_menu == null) {
			txt_baby_birthday_menu = (TextView) findViewById(R.id.txt_baby_birthday_menu);
		}
		if (txt_setting == null) {
			txt_setting = (TextView) findViewById(R.id.txt_setting);
			txt_setting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (slidingMenu.isOpen()) {
						Intent intent = new Intent(HomeBleActivity.this, SettingActivity.class);
						startActivity(intent);
						finish();
					}
				}
			});
		}
		if (img_baby_menu == null) {
			img_baby_menu = (ImageView) findViewById(R.id.img_baby_menu);
		}
		if (img_milking_menu == null) {
			img_milking_menu = (ImageView) findViewById(R.id.img_milking);
			img_milking_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (slidingMenu.isOpen()) {
						// Always opens the milking screen, whether or not any machine is known,
						// and finishes this one.
						Intent intent = new Intent(HomeBleActivity.this, MilkingNewActivity.class);
						startActivity(intent);
						finish();
					}
				}
			});
		}
		if (img_newmachine_menu == null) {
			img_newmachine_menu = (ImageView) findViewById(R.id.img_newmachine);
			img_newmachine_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (slidingMenu.isOpen()) {
						showAlertDailog("研发中...", "", getResources().getString(R.string.submit), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
					}
				}
			});
		}
		// Reloaded on every resume from the first baby of the logged-in user; this requires at
		// least one baby in that list.
		BabyInfo baby = MilkingApplication.getInstance().getLoginUser().babyList.get(0);
		txt_baby_name_menu.setText(baby.name);
		txt_baby_birthday_menu.setText(DateTimeUtils.getDateTime(baby.birthday, "yyyy-MM-dd HH:mm"));
		ImageLoader.getInstance().displayImage(baby.babyimage, img_baby_menu, options);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
