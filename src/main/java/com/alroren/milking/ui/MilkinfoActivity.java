/*
 * Shows the milk powder currently held in the application's shared milkinfo object (brand, series,
 * stage) together with the water volume, powder weight and water temperature to use. onResume
 * rebuilds all of this each time the screen comes forward, so changes made on the scan, ratio or
 * upload screens appear on return. Buttons open the QR scan screen, the ratio screen (only while
 * the BLE service reports connected) and the upload screen. Upload and error-report screens are
 * both started with request code 1001, and a 101 result shows a thank-you dialog.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.eventpojo.DevConnectedEvent;
import com.alroren.milking.model.eventpojo.DevdisConnectedEvent;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.SharedPrefs;
import com.alroren.milking.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

public class MilkinfoActivity extends BaseActivity {
    private Toolbar toolbar;
    TextView title_toolbar, txt_brand, txt_series, txt_level;
    TextView watervolume, milkvolume, watertemputure;
    Button btn_changemilk, btn_setratio;
    TextView txt_milkinfo_update;
    LinearLayout ll_milkinfo_finderror;

    /**
     * findViews must run before initView and before onResume, because both dereference the view
     * fields without null checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milkinfo);
        findViews();
        initView();
        FontManager.changeFonts(getRootView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button colour is only a hint; the click handler checks connectStatus again before it
        // opens the ratio screen.
        if (MilkingApplication.getInstance().bleService.connectStatus) {
            btn_setratio.setBackgroundResource(R.drawable.red_shape);
        } else {
            btn_setratio.setBackgroundResource(R.drawable.gray_shape);
        }
        // updateMilkUI handles a null milkinfo with defaults, so it can run before the null check
        // below.
        updateMilkUI();
        if (MilkingApplication.getInstance().milkinfo == null) {
            // When there is no milkinfo, the visibility of the series, level, upload and error
            // views is not touched, so it stays as the layout or an earlier resume left it.
            txt_brand.setText("未知奶粉");
            txt_series.setText("系列：未知系列");
            txt_level.setText("段位：未知段位");
        } else {
            // An empty brand, or the unknown-powder placeholder itself, counts as unrecognised:
            // the error-report link and series/level lines are hidden, and the upload control is
            // offered instead.
            if (TextUtils.isEmpty(MilkingApplication.getInstance().milkinfo
                    .brand) || "未知奶粉".equals(MilkingApplication.getInstance().milkinfo.brand)) {
                txt_brand.setText("未知奶粉");
                ll_milkinfo_finderror.setVisibility(View.GONE);//奶粉识别错误提示
                txt_series.setVisibility(View.GONE);
                txt_level.setVisibility(View.GONE);
                txt_milkinfo_update.setVisibility(View.VISIBLE);//上传奶粉资料
                //已上传
                if (MilkingApplication.getInstance()
                        .milkinfo.uploadFlag != null && (MilkingApplication.getInstance()
                        .milkinfo.uploadFlag.intValue() == 1 || SharedPrefs
                        .getBoolean(MilkingApplication.getInstance().getLoginUser()
                                .id + MilkingApplication.getInstance()
                                .milkinfo.barCode, false))) {
                    // The powder counts as uploaded when the server flag equals 1, or when a local
                    // boolean pref built from the login user's id and the barcode is true. A null
                    // uploadFlag skips both checks and leaves the control enabled.
                    txt_milkinfo_update.setText("资料\n已上传");
                    txt_milkinfo_update
                            .setBackgroundResource(R.drawable.gray_shape);
                    // Disabling the control stops a second upload from this screen until the state
                    // changes.
                    txt_milkinfo_update.setEnabled(false);
                } else {
                    txt_milkinfo_update.setText("上传\n资料");
                    txt_milkinfo_update
                            .setBackgroundResource(R.drawable.yellow_shape);
                    txt_milkinfo_update.setEnabled(true);
                }

            } else {
                // A recognised brand shows the error-report link instead of the upload control.
                txt_brand.setText(MilkingApplication.getInstance().milkinfo
                        .brand);
                ll_milkinfo_finderror.setVisibility(View.VISIBLE);//奶粉识别错误提示
                txt_series.setVisibility(View.VISIBLE);
                txt_level.setVisibility(View.VISIBLE);
                txt_milkinfo_update.setVisibility(View.GONE);//上传奶粉资料
            }
            // Series and level text is set in both branches, even when hidden. An empty value
            // falls back to the unknown placeholder, for example an empty series shows "系列：未知系列".
            txt_series.setText("系列："
                    + (TextUtils.isEmpty(MilkingApplication.getInstance().milkinfo
                    .series) ? "未知系列" : MilkingApplication
                    .getInstance().milkinfo.series));

            txt_level.setText("段位："
                    + (TextUtils.isEmpty(MilkingApplication.getInstance().milkinfo
                    .level) ? "未知段位" : MilkingApplication
                    .getInstance().milkinfo.level));
        }
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        txt_brand = (TextView) findViewById(R.id.txt_brand);
        txt_series = (TextView) findViewById(R.id.txt_series);
        txt_level = (TextView) findViewById(R.id.txt_level);
        watervolume = (TextView) findViewById(R.id.watervolume);
        milkvolume = (TextView) findViewById(R.id.milkvolume);
        watertemputure = (TextView) findViewById(R.id.watertemputure);
        btn_changemilk = (Button) findViewById(R.id.btn_changemilk);
        btn_setratio = (Button) findViewById(R.id.btn_setratio);
        txt_milkinfo_update = (TextView) findViewById(R.id.txt_milkinfo_update);
        ll_milkinfo_finderror = (LinearLayout) findViewById(R.id.ll_milkinfo_finderror);
    }

    /**
     * The toolbar's own title is turned off so that the separate title TextView is the only title
     * shown.
     */
    private void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title_toolbar.setText(getResources().getString(R.string.txt_milkinfo));
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_changemilk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The analytics call is wrapped so that any exception it throws is printed and
                    // navigation still goes ahead.
                    MobclickAgent.onEvent(MilkinfoActivity.this, "event_80");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent i = new Intent(MilkinfoActivity.this, QRCodeScanActivity.class);
                startActivity(i);
            }
        });
        btn_setratio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MobclickAgent.onEvent(MilkinfoActivity.this, "event_83");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Connection is checked at click time, not from the button colour, so a missed
                // connect or disconnect event cannot open the ratio screen while disconnected.
                if (MilkingApplication.getInstance().bleService.connectStatus) {
                    Intent i = new Intent(MilkinfoActivity.this, MilkRatioSetActivity.class);
                    startActivity(i);
                } else {
                    showDailogwithPic(R.mipmap.pic_touble, "调整浓度需要连接设备哦~", "", "好的", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PicDialog.dismiss();
                        }
                    });
                }

            }
        });
        txt_milkinfo_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MobclickAgent.onEvent(MilkinfoActivity.this, "event_81");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(MilkinfoActivity.this,
                        MilkinfoUpdateActivity.class);
                intent.putExtra("operateType", 0);// 0：资料上传；1：报错
                // Upload and error report share request code 1001, so onActivityResult cannot tell
                // them apart and shows the same dialog for both.
                startActivityForResult(intent, 1001);
            }
        });
        ll_milkinfo_finderror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MobclickAgent.onEvent(MilkinfoActivity.this, "event_97");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The left button only closes the dialog. The right one closes it and opens the
                // update screen in error-report mode.
                showAlertDailog("我们是严格按照奶粉包装上的信息录入，如果和您使用的奶粉信息不一致，请上传您使用的奶粉照片，我们核对后会及时修改！ ",
                        getResources().getString(R.string.cancel),
                        "上传资料", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mDialog.dismiss();
                                Intent intent = new Intent(
                                        MilkinfoActivity.this,
                                        MilkinfoUpdateActivity.class);
                                intent.putExtra("operateType", 1);// 0：资料上传；1：报错
                                startActivityForResult(intent, 1001);
                            }
                        });
            }
        });
    }

    /**
     * These handlers keep the ratio button colour in step with connection changes while the screen
     * is open, using the same colours as onResume.
     */
    public void onEvent(DevConnectedEvent event) {
        btn_setratio.setBackgroundResource(R.drawable.red_shape);
    }

    public void onEvent(DevdisConnectedEvent event) {
        btn_setratio.setBackgroundResource(R.drawable.gray_shape);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 101 for request 1001 shows the thank-you dialog; any other result,
        // cancel included, shows nothing.
        if (requestCode == 1001 && resultCode == 101) {
            showDailogwithPic(R.mipmap.pic_touble, "奶粉信息提交成功！", "感谢您上传的照片，我们会尽快完善奶粉数据库！", "好的", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PicDialog.dismiss();
                }
            });
        }

    }


    /**
     * The values come from one of three sources: the Common defaults when there is no milkinfo,
     * the powder's own ratio when Utils.ratioisEmpty reports the user ratio empty, and otherwise
     * the user's saved ratio.
     */
    private void updateMilkUI() {
        int water;
        int temp;
        float milk;
        if (MilkingApplication.getInstance().milkinfo == null) {
            water = Common.DEFAULT_WATER;
            temp = Common.DEFAULT_TEMPERATURE;
            milk = Common.DEFAULT_MILK;
        } else if (Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
            water = MilkingApplication.getInstance().milkinfo.ratioWater;
            temp = MilkingApplication.getInstance().milkinfo.waterTemp;
            milk = MilkingApplication.getInstance().milkinfo.ratioMilk;
        } else {
            water = MilkingApplication.getInstance().milkinfo.userRatio.ratioWater;
            temp = MilkingApplication.getInstance().milkinfo.userRatio.waterTemp;
            milk = MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk;
        }
        // The powder weight is rounded to one decimal, half up, from the float's exact binary
        // value. For example, 8.25 becomes 8.3 and 4.44 becomes 4.4.
        BigDecimal b = new BigDecimal(milk);
        milk = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        // The values are shown with their units appended, for example 120 becomes "120ml", 8.3
        // becomes "8.3g" and 45 becomes "45℃".
        watervolume.setText(water + "ml");
        milkvolume.setText(milk + "g");
        watertemputure.setText(temp + "℃");
    }
}
