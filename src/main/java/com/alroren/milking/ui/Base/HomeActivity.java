/*
 * Base screen for home activities that carry a sliding side menu and a record-sync progress
 * dialog. On the first resume, onResume binds the menu views and wires each item to act only while
 * slidingMenu is open. On every resume it refreshes the first baby's name, birthday and picture
 * and the unread-message dot. The sync dialog is driven by event handlers: a show event opens it
 * with its maximum set to the bleService.noteItems count at that moment. Each update event posts
 * message 0 to the handler, which turns the remaining count into progress, and a close event
 * dismisses the dialog. Subclasses must assign slidingMenu and set a layout holding the menu ids
 * before the first resume.
 */
package com.alroren.milking.ui.Base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.BabyInfo;
import com.alroren.milking.model.eventpojo.MilkingRecordNoteClose;
import com.alroren.milking.model.eventpojo.MilkingRecordNoteShow;
import com.alroren.milking.model.eventpojo.MilkingRecordNoteUpdate;
import com.alroren.milking.ui.MilkingADActivity;
import com.alroren.milking.ui.MilkingNewActivity;
import com.alroren.milking.ui.SettingActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.view.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class HomeActivity extends BaseActivity {
	public ImageView img_baby_menu;
	private TextView txt_baby_name_menu, txt_baby_birthday_menu, txt_setting;
	private ImageView message_tips;
	private ImageView img_milking_menu;
	private ImageView img_newmachine_menu;
	/**
	 * Must be assigned by the subclass; every menu click checks it and does nothing while the menu
	 * is closed.
	 */
	public SlidingMenu slidingMenu;
	ProgressBar milkingRecordNoteProgressBar;
	AlertDialog milkingRecordNoteDialog;
	/**
	 * Helper thread reference; each close path waits for it with join and then clears it.
	 */
	Thread thread_milkingrecordnote;
	/**
	 * Counts consecutive update messages in which the remaining-item count did not change; it is
	 * reset when the dialog opens and whenever progress moves.
	 */
	int milkingrecordnote_noupdate_flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Views are looked up and listeners attached only when the fields are still null, so later
		// resumes just refresh the data below.
		if (txt_baby_name_menu == null) {
			txt_baby_name_menu = (TextView) findViewById(R.id.txt_baby_name_menu);
			FontManager.changeFont(txt_baby_name_menu);
		}
		if (txt_baby_birthday_menu == null) {
			txt_baby_birthday_menu = (TextView) findViewById(R.id.txt_baby_birthday_menu);
		}
		if (txt_setting == null) {
			txt_setting = (TextView) findViewById(R.id.txt_setting);
			FontManager.changeFont(txt_setting);
			txt_setting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (slidingMenu.isOpen()) {
						// Analytics logging is wrapped so that a failure there cannot stop the
						// navigation.
						try{
							MobclickAgent.onEvent(HomeActivity.this, "event_05");
						}catch(Exception ex){
							ex.printStackTrace();
						}
						// Settings replaces this screen; finish() removes it from the back stack.
						Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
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
						try{
							MobclickAgent.onEvent(HomeActivity.this, "event_06");
						}catch(Exception ex){
							ex.printStackTrace();
						}
						// With at least one known machine the milking screen opens; with a null or
						// empty list, MilkingADActivity opens instead.
						if (MilkingApplication.getInstance().machineList != null && MilkingApplication.getInstance().machineList.size() > 0) {
							Intent intent = new Intent(HomeActivity.this, MilkingNewActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(HomeActivity.this, MilkingADActivity.class);
							startActivity(intent);
						}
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
						// Only shows a notice dialog whose single button closes it.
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
		// Refreshed on every resume so edits made elsewhere appear on return; this requires at
		// least one baby in the logged-in user's list.
		BabyInfo baby = MilkingApplication.getInstance().getLoginUser().babyList.get(0);
		txt_baby_name_menu.setText(baby.name);
		txt_baby_birthday_menu.setText(DateTimeUtils.getDateTime(baby.birthday, "yyyy-MM-dd HH:mm"));
		ImageLoader.getInstance().displayImage(baby.babyimage, img_baby_menu, options);

		// The unread dot shows only when the unread message count is above zero.
		message_tips = (ImageView) findViewById(R.id.message_tips);
		if (MilkingApplication.getInstance().num_noreadmessage > 0) {
			message_tips.setVisibility(View.VISIBLE);
		} else {
			message_tips.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Waits for any live helper thread to end before dropping the reference.
		if(thread_milkingrecordnote!=null&&thread_milkingrecordnote.isAlive()){
			try {
				thread_milkingrecordnote.join();
				thread_milkingrecordnote=null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}  
		}
	}

	Runnable progressRunnable_milkingrecordnote = new Runnable() {
		@Override
		public void run() {
			// Posts one progress update and then pauses 100 ms; the body runs once per start and
			// does not loop.
			handler_milkingrecordnote.sendEmptyMessage(0);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the thread's owner can still see it.
				Thread.currentThread().interrupt();
			}
		}
	};
	// Advances the sync progress bar; closes the dialog once finished or after 30 updates without progress
	@SuppressLint("HandlerLeak")
	Handler handler_milkingrecordnote = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (milkingRecordNoteProgressBar != null) {
					// When progress already equals max minus remaining, no item has arrived since
					// the last message. Example: with max 50 and noteItems stuck at 20, progress
					// stays at 30, and after 30 such messages in a row the dialog closes. The
					// break then skips the progress write and the completion check.
					if(milkingRecordNoteProgressBar.getProgress() == (milkingRecordNoteProgressBar.getMax()-MilkingApplication.getInstance().bleService.noteItems)){
						milkingrecordnote_noupdate_flag++;
						if(milkingrecordnote_noupdate_flag>=30){
							try{
								milkingRecordNoteDialog.dismiss();
							}catch(Exception ex){
								
							}
							if(thread_milkingrecordnote!=null&&thread_milkingrecordnote.isAlive()){
								try {
									thread_milkingrecordnote.join();
									thread_milkingrecordnote = null;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						break;
					}else{
						// Any change in the remaining count restarts the stall count.
						milkingrecordnote_noupdate_flag=0;
					}
					// Progress is max minus the items still pending: max 50 with noteItems 20
					// gives 30.
					milkingRecordNoteProgressBar
							.setProgress(milkingRecordNoteProgressBar.getMax() - MilkingApplication.getInstance().bleService.noteItems);
					// Nothing happens while progress is in [0, max); reaching max, that is
					// noteItems at 0, closes the dialog and waits for the helper thread.
					if ((milkingRecordNoteProgressBar.getProgress() < milkingRecordNoteProgressBar.getMax()
							&& milkingRecordNoteProgressBar.getProgress() >= 0)) {
					} else {
						// The dialog may be null or already gone here, so any exception from
						// dismiss is ignored.
						try {
							milkingRecordNoteDialog.dismiss();
						} catch (Exception e) {
							
						}
						if (thread_milkingrecordnote != null && thread_milkingrecordnote.isAlive()) {
							try {
								thread_milkingrecordnote.join();
								thread_milkingrecordnote = null;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			}
		}
	};

	public void onEvent(MilkingRecordNoteUpdate milkingRecordNote) {
		// Each update event becomes one message to a handler created with the activity, so the
		// progress bar is only changed on the main thread.
		handler_milkingrecordnote.sendEmptyMessage(0);
	}

	public void onEvent(MilkingRecordNoteClose milkingRecordNoteClose) {
		// Closes the dialog at once, whatever the progress.
		try {
			milkingRecordNoteDialog.dismiss();
		} catch (Exception e) {
			
		}
		if (thread_milkingrecordnote != null && thread_milkingrecordnote.isAlive()) {
			try {
				thread_milkingrecordnote.join();
				thread_milkingrecordnote = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void onEvent(MilkingRecordNoteShow milkingRecordNoteShow) {
		showMilkingRecordNoteDialog();
	}

	public void showMilkingRecordNoteDialog() {
		final AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
		View layout = getLayoutInflater().inflate(R.layout.dialog_progress, null);
		TextView titleView = (TextView) layout.findViewById(R.id.title);
		TextView msgView = (TextView) layout.findViewById(R.id.tv);
		this.milkingRecordNoteProgressBar = (ProgressBar) layout.findViewById(R.id.pb_progressbar);
		// The max is fixed from noteItems when the dialog opens, so progress is measured against
		// that starting count; the stall counter restarts right after.
		this.milkingRecordNoteProgressBar.setMax(MilkingApplication.getInstance().bleService.noteItems);
		milkingrecordnote_noupdate_flag = 0;
		titleView.setText("同步冲奶记录");
		msgView.setText("正在同步机器冲奶记录...");
		milkingRecordNoteDialog = new AlertDialog.Builder(HomeActivity.this, R.style.NobackDialog).create();
		// Taps outside the dialog do not close it, so only the progress logic or a close event
		// ends it.
		milkingRecordNoteDialog.setCanceledOnTouchOutside(false);
		Window window = milkingRecordNoteDialog.getWindow();
		// show() comes before setContentView because an AlertDialog builds its default content
		// while showing and would replace a view set earlier.
		milkingRecordNoteDialog.show();
		layout.startAnimation(anim_dialog_in);
		window.setContentView(layout);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = milkingRecordNoteDialog.getWindow().getAttributes();
		// Dims the screen behind the dialog to 55 percent; FLAG_DIM_BEHIND turns the dim on.
		lp.dimAmount = 0.55f;
		milkingRecordNoteDialog.getWindow().setAttributes(lp);
		milkingRecordNoteDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}
