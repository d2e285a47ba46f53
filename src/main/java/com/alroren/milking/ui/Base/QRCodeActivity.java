/*
 * Checks the camera permission when the activity is created and reacts to the user's answer. On
 * Android M and later, a missing permission is requested in one of two ways. If a rationale is
 * due, a toast is shown and the request is made at once. Otherwise, a dialog is shown whose OK
 * button makes the request. A grant calls restartActivity, while a denial shows a toast. Here
 * restartActivity and all four QRCodeInterface methods are empty or return null.
 */
package com.alroren.milking.ui.Base;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.juneng.vgool.qrcode.ViewfinderView;

import com.google.zxing.Result;
import com.alroren.milking.R;

public class QRCodeActivity extends BaseActivity implements QRCodeInterface{
	
	/**
	 * This code ties the requestPermissions calls to the matching case in
	 * onRequestPermissionsResult.
	 */
	public static final int REQUEST_CODE_CAMERA = 40001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		checkPermission();
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void checkPermission() {

		// Below Android M, permissions are granted at install time, so no runtime check is made.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.CAMERA)) {
					Toast.makeText(this, "扫描二维码需要授予相机权限！",
							Toast.LENGTH_LONG).show();
					ActivityCompat.requestPermissions(this,
							new String[] { Manifest.permission.CAMERA },
							REQUEST_CODE_CAMERA);
				} else if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
					// This branch runs when no rationale is due, which covers a first request or a
					// denial with "don't ask again". The request is made only after the user taps
					// OK.
					showAlertDailog("",
							"扫描二维码需要授予相机权限。", getResources()
									.getString(R.string.ok),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CODE_CAMERA);
									mDialog.dismiss();
								}
							});

				} else {
					Log.d("Permission", "1122");
					ActivityCompat
							.requestPermissions(
									this,
									new String[] { Manifest.permission.CAMERA },
									REQUEST_CODE_CAMERA);
					Log.d("Permission", "2222");
				}
			}
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_CAMERA:
			// An empty grantResults array, as from an interrupted request, is treated like a
			// denial and shows the toast.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				restartActivity();
			} else {
				Toast.makeText(this, "拒绝开放权限，可能无法正常扫描二维码！",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	/**
	 * Called only after the camera permission is granted; it does nothing here.
	 */
	public void restartActivity(){
		
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return null;
	}

	@Override
	public Handler getHandler() {
		return null;
	}

	@Override
	public void handleDecode(Result obj, Bitmap barcode) {
	}

	@Override
	public void drawViewfinder() {
	}

}
