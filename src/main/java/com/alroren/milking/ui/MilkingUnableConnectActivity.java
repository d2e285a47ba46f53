/*
 * Help screen shown when the device will not connect, with a toolbar back arrow and five image
 * buttons. The first two buttons open contact options. One shows a dialog that can copy a fixed
 * chat ID to the clipboard or save a bundled QR image to storage. The other asks for confirmation
 * and then opens the phone dialer. Each of these logs an analytics event first, and nested buttons
 * inside the chat dialog log their own. The other three buttons open GifActivity, each with a
 * different animated drawable. The chat dialog is held in a field so its close button can dismiss
 * it.
 */
package com.alroren.milking.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alroren.milking.Common;
import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MilkingUnableConnectActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.img_wx_kefu)
    ImageView imgWxKefu;
    @BindView(R.id.img_tel_kefu)
    ImageView imgTelKefu;
    @BindView(R.id.img_blesetting_android)
    ImageView imgBlesettingAndroid;
    @BindView(R.id.img_ble_quanxian)
    ImageView imgBleQuanxian;
    @BindView(R.id.img_lanyadeng)
    ImageView imgLanyadeng;
    /**
     * Most recently built chat dialog; it is assigned in showWXDialog and read by that dialog's
     * close button.
     */
    private Dialog WXDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unable_connect);
        // Binding must come before initView, which sets up the bound toolbar and title.
        ButterKnife.bind(this);
        initView();
        FontManager.changeFonts(getRootView());
    }

    private void initView() {
        setSupportActionBar(toolbar);
        // The default action bar title is hidden so the toolbarTitle text is the only title shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText("冲奶机连接不上？");
        toolbarTitle.setTextColor(getResources().getColor(R.color.font_color_b));
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.img_wx_kefu, R.id.img_tel_kefu, R.id.img_blesetting_android
            , R.id.img_ble_quanxian, R.id.img_lanyadeng})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_wx_kefu:
                try {
                    // Analytics failures are caught and printed so that the dialog still opens.
                    MobclickAgent.onEvent(this, "event_109");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showWXDialog();
                break;
            case R.id.img_tel_kefu:
                try {
                    MobclickAgent.onEvent(this, "event_112");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // showAlertDailog and mDialog come from BaseActivity. The cancel listener only
                // dismisses the dialog. The confirm listener dismisses it and then dials.
                showAlertDailog("要拨打示例客服热线么？", "400-0000-000", getResources().getString(R.string.
                                cancel), getResources().getString(R.string.submit),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                                // ACTION_DIAL opens the dialer with the number filled in and
                                // leaves placing the call to the user.
                                Intent intent_tel = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + "4000000000");
                                intent_tel.setData(data);
                                startActivity(intent_tel);
                            }
                        });
                break;
            case R.id.img_blesetting_android:
                // The three guide buttons differ only in the drawable resource id passed under the
                // "gif" extra.
                Intent intent1 = new Intent(this, GifActivity.class);
                intent1.putExtra("gif", R.drawable.gif_blesetting_android);
                startActivity(intent1);
                break;
            case R.id.img_ble_quanxian:
                Intent intent2 = new Intent(this, GifActivity.class);
                intent2.putExtra("gif", R.drawable.gif_lanyaquanxian);
                startActivity(intent2);
                break;
            case R.id.img_lanyadeng:
                Intent intent3 = new Intent(this, GifActivity.class);
                intent3.putExtra("gif", R.drawable.gif_disconnect);
                startActivity(intent3);
                break;
        }
    }

    private void showWXDialog() {
        // The layout is inflated without a parent because it is attached later, when it becomes
        // the dialog window's content.
        final View layout = getLayoutInflater().inflate(R.layout.dialog_wx, null);
        Button btn_fuzhi = (Button) layout.findViewById(R.id.btn_fuzhi);
        Button btn_fuzhi1 = (Button) layout.findViewById(R.id.btn_fuzhi1);
        ImageView img_close = (ImageView) layout.findViewById(R.id.img_close);
        btn_fuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(MilkingUnableConnectActivity.this, "event_110");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String text;
                text = "example_wx_service-1";
                // The chat ID is copied as a plain-text clip labelled "text", replacing whatever
                // was on the clipboard.
                ClipData myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(MilkingUnableConnectActivity.this, "复制成功！", Toast.LENGTH_LONG).show();
            }
        });
        btn_fuzhi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(MilkingUnableConnectActivity.this, "event_111");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wxerweimatoLocal();
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXDialog.dismiss();
            }
        });
        // The cast expects the root of dialog_wx to be a LinearLayout; any other root type throws
        // a ClassCastException here.
        FontManager.changeFonts((LinearLayout) layout);
        WXDialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();
        WXDialog.setCanceledOnTouchOutside(false);
        Window window = WXDialog.getWindow();
        // The custom layout and wrap-content size are applied after show(), once the dialog's
        // window has been set up, so they replace the AlertDialog's own content.
        WXDialog.show();
        window.setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = WXDialog.getWindow().getAttributes();
        // A dim amount of 0.55 together with FLAG_DIM_BEHIND darkens the screen behind the dialog.
        lp.dimAmount = 0.55f;
        WXDialog.getWindow().setAttributes(lp);
        WXDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void wxerweimatoLocal() {
        // The resource is cast to BitmapDrawable, so it must be a bitmap image for this to work.
        BitmapDrawable d = (BitmapDrawable) this.getResources().getDrawable(R.mipmap.erweima_wx);
        Bitmap bitmap = d.getBitmap();
        if (bitmap != null) {
            // Creates Common.RootDir and any missing parent directories before the file is created
            // inside it.
            File file = new File(Common.RootDir);
            if (!file.exists()) {
                try {
                    file.mkdirs();
                } catch (Exception e) {
                    Toast.makeText(MilkingUnableConnectActivity.this, "保存失败！"
                            , Toast.LENGTH_LONG).show();
                }
            }
            // The file name is fixed, so each save writes over the previous copy.
            File myCaptureFile = new File(Common.RootDir + "/exampleWX.jpg");
            if (!myCaptureFile.exists()) {
                try {
                    myCaptureFile.createNewFile();
                } catch (Exception e) {
                    Toast.makeText(MilkingUnableConnectActivity.this, "保存失败！"
                            , Toast.LENGTH_LONG).show();
                }
            }
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                // Encodes the bitmap as JPEG at quality 80 on a 0 to 100 scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
                // On success the stream is closed here. The finally block covers the failure
                // paths, where this line is never reached.
                bos.close();
                Toast.makeText(MilkingUnableConnectActivity.this, "保存成功！", Toast.LENGTH_LONG)
                        .show();
            } catch (FileNotFoundException exception) {
                // A missing file and a write error both end with the same failure toast.
                exception.printStackTrace();
                Toast.makeText(MilkingUnableConnectActivity.this, "保存失败！", Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(MilkingUnableConnectActivity.this, "保存失败！", Toast.LENGTH_LONG).show();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
