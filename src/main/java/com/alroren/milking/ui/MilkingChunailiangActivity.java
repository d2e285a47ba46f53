/*
 * Shows a help screen with two image buttons, and each one records an analytics event before it
 * acts. One opens a modal dialog that can copy a fixed text to the clipboard or save a bundled
 * image as a JPEG under Common.RootDir. The other asks for confirmation and then opens the phone
 * dialer with a fixed number filled in. ButterKnife binds the views in onCreate before initView
 * uses them, and the toolbar back icon closes the screen.
 */
package com.alroren.milking.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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

public class MilkingChunailiangActivity extends BaseActivity {


    @BindView(R.id.img_wx_kefu)
    ImageView imgWxKefu;
    @BindView(R.id.img_tel_kefu)
    ImageView imgTelKefu;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * A new dialog is created on each call to showWXDialog, and the close icon dismisses the one
     * held here.
     */
    private Dialog WXDialog;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chunailiang);
        // Binding has to happen after setContentView and before initView, because initView uses
        // the bound toolbar and title fields.
        ButterKnife.bind(this);
        initView();
        FontManager.changeFonts(getRootView());
    }

    private void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText("出奶量不准？");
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


    /**
     * One handler serves both images and branches on the clicked view's id. The analytics call in
     * each branch is wrapped so that a failure there does not block the action.
     */
    @OnClick({R.id.img_wx_kefu, R.id.img_tel_kefu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_wx_kefu:
                try {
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
                // Both buttons dismiss mDialog first. Only the confirm button goes on to open the
                // dialer.
                showAlertDailog("要拨打乐奶客服热线么？", "400-0000-000", getResources().getString(R.string.cancel), getResources().getString(R.string.submit),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                                // ACTION_DIAL only opens the dialer with the number filled in, so
                                // the user still has to place the call.
                                Intent intent_tel = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + "4000000000");
                                intent_tel.setData(data);
                                startActivity(intent_tel);
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the dialog layout and wires three controls: copy text, save image, and close. It
     * then shows the dialog with a size that wraps its content and a dimmed background.
     */
    private void showWXDialog() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_wx, null);
        Button btn_fuzhi = (Button) layout.findViewById(R.id.btn_fuzhi);
        Button btn_fuzhi1 = (Button) layout.findViewById(R.id.btn_fuzhi1);
        ImageView img_close = (ImageView) layout.findViewById(R.id.img_close);
        btn_fuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(MilkingChunailiangActivity.this, "event_110");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                String text;
                text = "milkapp_service";
                // The plain-text clip has the label "text" and the fixed account string as its
                // content. It replaces whatever the clipboard held before.
                ClipData myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(MilkingChunailiangActivity.this, "复制成功！",
                        Toast.LENGTH_LONG).show();
            }
        });
        btn_fuzhi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(MilkingChunailiangActivity.this, "event_111");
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
        // Fonts are applied to the inflated layout before it is shown, the same way the screen's
        // root view gets them in onCreate.
        FontManager.changeFonts((LinearLayout) layout);
        WXDialog = new AlertDialog.Builder(MilkingChunailiangActivity.this, R.style.NobackDialog).create();
        // Touching outside does not close the dialog, so only the close icon dismisses it.
        WXDialog.setCanceledOnTouchOutside(false);
        Window window = WXDialog.getWindow();
        WXDialog.show();
        // The window content is replaced after show(), because AlertDialog installs its own layout
        // when it is first shown and would cover a view set earlier.
        window.setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = WXDialog.getWindow().getAttributes();
        // With FLAG_DIM_BEHIND added below, the screen behind the dialog is darkened by 0.55 on a
        // scale from 0 to 1.
        lp.dimAmount = 0.55f;
        WXDialog.getWindow().setAttributes(lp);
        WXDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Writes the bundled image to a fixed file under Common.RootDir and reports the outcome with a
     * toast. It first makes sure the directory and the file exist, then compresses the bitmap into
     * the file.
     */
    public void wxerweimatoLocal() {
        BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(R.mipmap.erweima_wx);
        Bitmap bitmap = d.getBitmap();
        if (bitmap != null) {
            //首先保存图片
            File file = new File(Common.RootDir);
            if (!file.exists()) {
                try {
                    file.mkdirs();
                } catch (Exception e) {
                    Toast.makeText(this, "保存失败！", Toast.LENGTH_LONG).show();
                }
            }
            // The file name is fixed, so each save writes over the previous copy. FileOutputStream
            // truncates the existing file.
            File myCaptureFile = new File(Common.RootDir + "/milkappWX.jpg");
            if (!myCaptureFile.exists()) {
                try {
                    myCaptureFile.createNewFile();
                } catch (Exception e) {
                    Toast.makeText(this, "保存失败！", Toast.LENGTH_LONG).show();
                }
            }
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                // JPEG quality is 80 out of 100. compress returns false when encoding fails, and
                // that result chooses the toast.
                boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
                bos.close();
                // Setting bos to null after a successful close keeps the finally block from
                // closing the stream a second time.
                bos = null;
                Toast.makeText(this, ok ? "保存成功！" : "保存失败！", Toast.LENGTH_LONG).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "保存失败！", Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "保存失败！", Toast.LENGTH_LONG).show();
            } finally {
                // Reached with a non-null stream only when an exception came before the close, so
                // the file handle is still released.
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
