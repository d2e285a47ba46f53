/*
 * Shows the formula currently used for mixing (brand, series and level, plus water, powder and
 * temperature) and offers two customer-service contacts. initView fills the labels from the
 * application's shared milkinfo, creating an empty one if none exists. onEvent refreshes the ratio
 * label when a DevSetStatusEvent arrives, taking the temperature from the device setting instead.
 * The WX icon opens a dialog that copies an ID to the clipboard or saves a bundled image to
 * storage, and the phone icon asks for confirmation before opening the dialer. Each tap is first
 * reported to MobclickAgent inside a try block, so a failure there never blocks the action.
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
import android.view.ViewGroup;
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
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.Milkinfo;
import com.alroren.milking.model.eventpojo.DevSetStatusEvent;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MilkingNaiyeActivity extends BaseActivity {

    /**
     * Butter Knife fills these annotated views in ButterKnife.bind during onCreate; they are null
     * until then.
     */
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * This refers to the most recently created dialog. showWXDialog replaces it on every call, and
     * the close icon dismisses whichever dialog it refers to at that moment.
     */
    private Dialog WXDialog;
    @BindView(R.id.txt_milkinfo)
    TextView txtMilkinfo;
    @BindView(R.id.txt_ratioinfo)
    TextView txtRatioinfo;
    @BindView(R.id.img_wx_kefu)
    ImageView imgWxKefu;
    @BindView(R.id.img_tel_kefu)
    ImageView imgTelKefu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_naiye);
        // This must run after setContentView, because the bound views are looked up in the layout
        // just set.
        ButterKnife.bind(this);
        initView();
        FontManager.changeFonts(getRootView());
    }

    private void initView() {
        setSupportActionBar(toolbar);
        // The title is shown through toolbarTitle instead of the action bar's own title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText("奶液偏浓or淡？");
        toolbarTitle.setTextColor(getResources().getColor(R.color.font_color_b));
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置当前的冲奶信息
        if (MilkingApplication.getInstance().milkinfo == null) {
            // Creating an empty Milkinfo keeps the field reads below and in onEvent from failing
            // on null. It is stored back on the application instance, so it stays shared beyond
            // this screen.
            MilkingApplication.getInstance().milkinfo = new Milkinfo();
        }
        txtMilkinfo.setText(MilkingApplication.getInstance().milkinfo.brand + " " + MilkingApplication.getInstance().milkinfo.series
                + " " + MilkingApplication.getInstance().milkinfo.level);
        // The formula's own ratio is used only when Utils.ratioisEmpty reports the user ratio as
        // empty; otherwise the user ratio wins. For example, water 120, powder 4 and temperature
        // 40 produce the label 120ml水4g奶粉 40℃.
        if (Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
            txtRatioinfo.setText(MilkingApplication.getInstance().milkinfo.ratioWater + "ml水"
                    + MilkingApplication.getInstance().milkinfo.ratioMilk + "g奶粉 " + MilkingApplication.getInstance().milkinfo.waterTemp + "℃");
        } else {
            txtRatioinfo.setText(MilkingApplication.getInstance().milkinfo.userRatio.ratioWater + "ml水"
                    + MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk + "g奶粉 " + MilkingApplication.getInstance().milkinfo.userRatio.waterTemp + "℃");
        }
    }

    public void onEvent(DevSetStatusEvent event) {
        // Unlike initView, the temperature here comes from devSetWaterTempreture, while water and
        // powder still come from milkinfo. milkinfo is not null-checked here; this relies on
        // initView having created it.
        if (Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
            txtRatioinfo.setText(MilkingApplication.getInstance().milkinfo.ratioWater + "ml水"
                    + MilkingApplication.getInstance().milkinfo.ratioMilk + "g奶粉 " + MilkingApplication.getInstance().devSetWaterTempreture + "℃");
        } else {
            txtRatioinfo.setText(MilkingApplication.getInstance().milkinfo.userRatio.ratioWater + "ml水"
                    + MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk + "g奶粉 " + MilkingApplication.getInstance().devSetWaterTempreture + "℃");
        }
    }

    private void showWXDialog() {
        // The layout is inflated with a null parent, so its root layout params are not applied;
        // the window is sized to wrap content further down instead.
        View layout = getLayoutInflater().inflate(R.layout.dialog_wx, null);
        final Button btn_fuzhi = (Button) layout.findViewById(R.id.btn_fuzhi);
        Button btn_fuzhi1 = (Button) layout.findViewById(R.id.btn_fuzhi1);
        ImageView img_close = (ImageView) layout.findViewById(R.id.img_close);
        btn_fuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(MilkingNaiyeActivity.this, "event_110");//内页添加微信号
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                String text = "example-wx-01";
                ClipData myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(MilkingNaiyeActivity.this, "复制成功！", Toast.LENGTH_LONG).show();
            }
        });
        btn_fuzhi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(MilkingNaiyeActivity.this, "event_111");//内页保存微信二维码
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
        // The cast requires the root view of dialog_wx to be a LinearLayout.
        FontManager.changeFonts((LinearLayout) layout);
        WXDialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();
        WXDialog.setCanceledOnTouchOutside(false);
        Window window = WXDialog.getWindow();
        // show() comes before setContentView because showing the AlertDialog installs its own
        // content, which the custom layout then replaces. The size and dim settings that follow
        // are applied to the window that is already showing.
        WXDialog.show();
        window.setContentView(layout);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = WXDialog.getWindow().getAttributes();
        // Dims the activity behind the dialog by 0.55; the FLAG_DIM_BEHIND flag added below is
        // what turns the dimming on.
        lp.dimAmount = 0.55f;
        WXDialog.getWindow().setAttributes(lp);
        WXDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void wxerweimatoLocal() {
        // The cast assumes erweima_wx is a bitmap resource; any other drawable type would throw
        // ClassCastException.
        BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(R.mipmap.erweima_wx);
        Bitmap bitmap = d.getBitmap();
        if (bitmap != null) {
            // An exception while creating the directory or the file only shows a toast, and
            // execution continues. If the file is still missing, the stream below throws
            // FileNotFoundException, which is caught and printed.
            File file = new File(Common.RootDir);
            if (!file.exists()) {
                try {
                    file.mkdirs();
                } catch (Exception e) {
                    Toast.makeText(MilkingNaiyeActivity.this, "保存失败！", Toast.LENGTH_LONG).show();
                }
            }
            File myCaptureFile = new File(Common.RootDir + "/exampleWX" + ".jpg");
            if (!myCaptureFile.exists()) {
                try {
                    myCaptureFile.createNewFile();
                } catch (Exception e) {
                    Toast.makeText(MilkingNaiyeActivity.this, "保存失败！", Toast.LENGTH_LONG).show();
                }
            }
            BufferedOutputStream bos = null;
            try {
                // FileOutputStream truncates an existing file, so each save overwrites the
                // previous image at the same path.
                bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                // The image is written as JPEG at quality 80. The success toast depends on
                // compress returning true, so a false result shows nothing.
                boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
                bos.close();
                // Nulling bos after a normal close tells the finally block there is nothing left
                // to close; it closes the stream only when an exception skipped the close above.
                bos = null;
                if (saved) {
                    Toast.makeText(MilkingNaiyeActivity.this, "保存成功！", Toast.LENGTH_LONG).show();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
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

    /**
     * Butter Knife wires both icons to this method, which branches on the view id.
     */
    @OnClick({R.id.img_wx_kefu, R.id.img_tel_kefu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_wx_kefu:
                try {
                    MobclickAgent.onEvent(this, "event_109");//内页点击微信咨询
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showWXDialog();
                break;
            case R.id.img_tel_kefu:
                try {
                    MobclickAgent.onEvent(this, "event_112");//内页点击客服电话
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // showAlertDailog and mDialog are inherited from BaseActivity. Each of the two
                // buttons dismisses the dialog before doing anything else.
                showAlertDailog("要拨打示例客服热线么？", "400-0123-456", getResources().getString(R.string.cancel), getResources().getString(R.string.submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call, so no call permission is needed.
                        Intent intent_tel = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:4000123456");
                        intent_tel.setData(data);
                        startActivity(intent_tel);
                    }
                });
                break;
        }
    }
}
