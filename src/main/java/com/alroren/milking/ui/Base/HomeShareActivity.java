/*
 * Fills a shared menu with the logged-in user's first baby and wires its items on every resume.
 * Each view is looked up once, when its field is still null, and listeners are attached in that
 * same step. Settings and milking open their screens and finish this one, while the new-machine
 * item only shows a notice dialog. The baby's name, birthday and image are refreshed each time
 * onResume runs.
 */
package com.alroren.milking.ui.Base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.BabyInfo;
import com.alroren.milking.ui.MilkingNewActivity;
import com.alroren.milking.ui.SettingActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeShareActivity extends ShareActivity {


	private ImageView img_baby_menu, img_milking_menu, img_newmachine_menu;
	private TextView txt_baby_name_menu, txt_baby_birthday_menu, txt_setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	protected void onResume() {
		super.onResume();

		// The null checks make repeated onResume calls reuse the views found the first time, so no
		// extra listeners are attached.
		if (txt_baby_name_menu == null) {
			txt_baby_name_menu = (TextView) findViewById(R.id.txt_baby_name_menu);
		}
		if (txt_baby_birthday_menu == null) {
			txt_baby_birthday_menu = (TextView) findViewById(R.id.txt_baby_birthday_menu);
		}
		if (txt_setting == null) {
			txt_setting = (TextView) findViewById(R.id.txt_setting);
			txt_setting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeShareActivity.this, SettingActivity.class);
					startActivity(intent);
					// Finishing after startActivity removes this screen from the back stack, so
					// Back from the opened screen does not return here.
					finish();
				}
			});
		}

		if (img_baby_menu == null) {
			img_baby_menu = (ImageView) findViewById(R.id.img_baby_menu);
		}
		if (img_milking_menu == null) {
			img_milking_menu = (ImageView) findViewById(R.id.img_milking);
			img_milking_menu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeShareActivity.this, MilkingNewActivity.class);
					startActivity(intent);
					finish();
				}
			});
		}
		if (img_newmachine_menu == null) {
			img_newmachine_menu = (ImageView) findViewById(R.id.img_newmachine);
			img_newmachine_menu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog shows a fixed message, and its single button only dismisses it.
					showAlertDailog("研发中...", "", getResources().getString(R.string.submit), new OnClickListener() {

						@Override
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});
				}
			});
		}
		// This requires a logged-in user whose babyList holds at least one entry, because get(0)
		// on an empty list throws.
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
