/*
 * Declares four callbacks for a QR scan screen: viewfinder access, a handler, decode results and
 * viewfinder redraws.
 */
package com.alroren.milking.ui.Base;

import android.graphics.Bitmap;
import android.os.Handler;

import cn.juneng.vgool.qrcode.ViewfinderView;

import com.google.zxing.Result;

public interface QRCodeInterface {
	public ViewfinderView getViewfinderView();

	public Handler getHandler();

	public void handleDecode(Result obj, Bitmap barcode);

	public void drawViewfinder();
}
