/*
 * Activity shown as a dimmed dialog that reports a failed sync and offers to retry it. The OK
 * button sets the application's sycStep to 2, starts WriteData2BLEDevService with the milkINfo
 * write type, then closes the activity; cancel only closes it. showCustomMessage builds the same
 * buttons on a separate Dialog with a given title and message.
 */
package com.alroren.milking.ble;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.service.WriteData2BLEDevService;

public class SyncMilkTip extends Activity{

	private MilkingApplication myApp = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = MilkingApplication.getInstance();
		// Must be called before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.okcanceldialogview);

		String pTitle = getResources().getString(R.string.hint);
		TextView title_view = (TextView)findViewById(R.id.dialog_title);  
		title_view.setText(pTitle);
		
		String pMsg = getResources().getString(R.string.syncratio_failed);
		TextView pMsgShow = (TextView) findViewById(R.id.dialog_message);
		pMsgShow.setText(pMsg);
		
		Button cancel = (Button)findViewById(R.id.cancel);  
		cancel.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  
				finish();
			}  
		});  
		Button ok = (Button)findViewById(R.id.ok);  
		ok.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  
				// The step is set before the service starts, so the service can read it when it
				// runs.
				myApp.sycStep = 2;
				Intent intent = new Intent();
				intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.milkINfo.code);
				intent.setClass(myApp, WriteData2BLEDevService.class);
				startService(intent);
				finish();
			}  
		});  
		// Dims what lies behind the activity window to 55 percent; the flag below enables the
		// dimming.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.55f;
		getWindow().setAttributes(lp);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
	}
	
	public void showCustomMessage(String pTitle, String pMsg) {
		// The translucent theme lets the activity stay hidden behind the dialog. Both buttons
		// dismiss the dialog and also finish the activity.
		final Dialog lDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.okcanceldialogview);
		TextView title_view = (TextView)lDialog.findViewById(R.id.dialog_title);  
		title_view.setText(pTitle);
		TextView pMsgShow = (TextView) lDialog.findViewById(R.id.dialog_message);
		pMsgShow.setText(pMsg);
		Button cancel = (Button)lDialog.findViewById(R.id.cancel);  
        cancel.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {
                lDialog.dismiss();
                finish();
            }  
        });  
        Button ok = (Button)lDialog.findViewById(R.id.ok);  
        ok.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {
            	myApp.sycStep = 2;
				Intent intent = new Intent();
				intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.milkINfo.code);
				intent.setClass(myApp, WriteData2BLEDevService.class);
				startService(intent);
				lDialog.dismiss();
				finish();
            }  
        });  
		lDialog.show();
		// The attributes are changed after show(), once the dialog window exists.
		WindowManager.LayoutParams lp = lDialog.getWindow().getAttributes();
		lp.dimAmount = 0.55f;
		lDialog.getWindow().setAttributes(lp);
		
		lDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}
