/*
 * Runs a screen for starting a milk-making run on a connected Bluetooth device. The user picks a
 * water volume on a horizontal wheel, and the screen shows the matching milk amount in grams and
 * the water temperature. The volume list comes from the device, and the starting volume comes from
 * the device or from the last saved pick. The grams-per-ml ratio comes from the app's current milk
 * info. Device events arrive through the onEvent methods and switch between four panels by calling
 * upDevConnectedStatus. Submitting checks the device state flags, starts a write service with the
 * volume and posts AddRecordFinishEvent(true); close, back and the charge link post it with false.
 */
package com.alroren.milking.ui;

import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
import com.alroren.milking.model.eventpojo.BleDiscoverdEvent;
import com.alroren.milking.model.eventpojo.DevBindEvent;
import com.alroren.milking.model.eventpojo.DevConnectedEvent;
import com.alroren.milking.model.eventpojo.DevConnectingEvent;
import com.alroren.milking.model.eventpojo.DevdisConnectedEvent;
import com.alroren.milking.model.eventpojo.FindDevEvent;
import com.alroren.milking.model.eventpojo.MilkingEvent;
import com.alroren.milking.model.eventpojo.QRCodeEvent;
import com.alroren.milking.model.eventpojo.RechargeEvent;
import com.alroren.milking.model.eventpojo.StopScanEvent;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.Base.BleActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.SharedPrefs;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class AddMilkingRecordActivity extends BleActivity {
    TextView txt_time, txt_charge, txt_brand;
    ImageView icon, img_submit, img_close, img_suishouji;
    private Button btn_scan, btn_scan0, btn_connect0;
    /**
     * Request code matched in onActivityResult to pick up the extras returned from that screen.
     */
    private final static int REQUEST_SUISHOUJI = 1;
    WheelHorizontalView wheel;
    /**
     * Wheel labels such as "120ml", replaced whenever the device's unit list is reloaded;
     * milkAmount is parsed back out of these strings.
     */
    String[] data;
    ArrayWheelAdapter<String> ampmAdapter;
    /**
     * Overwritten in initView, so this default is only a fallback for the field itself.
     */
    int milkAmount = 60;// 默认60ML
    View view0, view1, view2, view3;
    LinearLayout ll_baby_bottle, ll_connecting, ll_disconnected, ll_charge_error;
    int specialStatus;
    /**
     * Grams of milk per ml of water, set in updateMilkUI and multiplied by milkAmount in
     * updateMilkNow.
     */
    float ratio;
    /**
     * Set to true, together with the fields below it, only by onActivityResult.
     */
    boolean fromSuishouji = false;
    String dataType = "water";
    Double latitude, longitude;
    String content = "";
    ArrayList<String> selectedPhotos = new ArrayList<>();
    String location = "";
    TextView watervolume, milkvolume, watertemputure;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_milking);
        findView();
        initView();
        FontManager.changeFonts(getRootView());
    }

    private boolean entryAnimShown = false;

    /**
     * Plays the entry animation on the first focus gain only, not again after a dialog or
     * another screen returns here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus gain runs after layout, so view positions and widths read by showbtn are real
        // values rather than zeros.
        if (hasFocus && !entryAnimShown) {
            entryAnimShown = true;
            AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
            getRootView().startAnimation(anim_dialog_in);
            AnimatorSet animatorSet = new AnimatorSet();
            // Index 1 makes the icon start at view1 and fly to view0.
            animatorSet.play(showbtn(1));
            animatorSet.start();
        }
    }

    private void findView() {
        view0 = findViewById(R.id.view0);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        icon = (ImageView) findViewById(R.id.icon);
        img_submit = (ImageView) findViewById(R.id.submit);
        img_close = (ImageView) findViewById(R.id.img_close);
        img_suishouji = (ImageView) findViewById(R.id.suishouji);
        txt_time = (TextView) findViewById(R.id.txt_time);
        ll_baby_bottle = (LinearLayout) findViewById(R.id.ll_baby_bottle);
        ll_connecting = (LinearLayout) findViewById(R.id.ll_connecting);
        ll_disconnected = (LinearLayout) findViewById(R.id.ll_disconnected);
        ll_charge_error = (LinearLayout) findViewById(R.id.ll_charge_error);
        txt_charge = (TextView) findViewById(R.id.txt_charge);

        txt_brand = (TextView) findViewById(R.id.txt_brand);
        wheel = (WheelHorizontalView) findViewById(R.id.wheel);
        btn_scan = (Button) findViewById(R.id.btn_scan);
        btn_scan0 = (Button) findViewById(R.id.btn_scan0);
        btn_connect0 = (Button) findViewById(R.id.btn_connect0);
        watervolume = (TextView) findViewById(R.id.watervolume);
        milkvolume = (TextView) findViewById(R.id.milkvolume);
        watertemputure = (TextView) findViewById(R.id.watertemputure);
    }

    private void initView() {
        img_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Analytics failures are caught so they cannot block the submit.
                    MobclickAgent.onEvent(AddMilkingRecordActivity.this, "event_11");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Submit does nothing while the device is not connected.
                if (MilkingApplication.getInstance().bleService.connectStatus) {
                    // 记录奶量
                    SharedPrefs.putInt("milking_record", milkAmount);
                    addRecord();
                }
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reports a finish without a record, the same as the back key and the charge
                // link.
                EventBus.getDefault().post(new AddRecordFinishEvent(false));
                finish();
            }
        });
        txt_time.setText(DateTimeUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
        // 根据仪器定义单位
        data = MilkingApplication.getInstance().mBleDPOrder.getDangwei();
        ampmAdapter = new ArrayWheelAdapter<String>(AddMilkingRecordActivity.this, data);
        ampmAdapter.setItemResource(R.layout.wheel_text_centered);
        ampmAdapter.setItemTextResource(R.id.text);
        ampmAdapter.setTextTypeface(MilkingApplication.getInstance().getTf_font());
        wheel.setViewAdapter(ampmAdapter);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Strips the unit and parses the rest, e.g. "120ml" gives 120; a label not ending
                // in a number would throw here.
                milkAmount = Integer.parseInt(data[wheel.getCurrentItem()].replace("ml", ""));
                updateMilkNow();
            }
        });
        int HardVersiongFistNumber = 0;
        try {
            // Reads the first character of the hardware version, e.g. "3.1" gives 3; a null, empty
            // or non-digit version is caught and leaves 0, which selects the saved value.
            HardVersiongFistNumber = Integer.parseInt(MilkingApplication.getInstance().bleService.HardWare_Version.substring(0, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (HardVersiongFistNumber >= 3) {
            milkAmount = MilkingApplication.getInstance().devWaterVolume;
        } else {
            milkAmount = SharedPrefs.getInt("milking_record");
        }

        // Selects the wheel item whose label equals the chosen volume; if none matches, the wheel
        // keeps its current item.
        for (int i = 0; i < data.length; i++) {
            if ((milkAmount + "ml").equals(data[i])) {
                wheel.setCurrentItem(i);
                break;
            }
        }
        // Resyncs milkAmount with the item actually shown, so an unmatched saved value such as 65
        // becomes whatever volume the wheel displays.
        milkAmount = Integer.parseInt(data[wheel.getCurrentItem()].replace("ml", ""));

        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the scan as user-started so the StopScanEvent handler may show the
                // no-device dialog.
                scanClicked = true;
                scanMilking();
            }
        });

        btn_scan0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanClicked = true;
                scanMilking();
            }
        });
        btn_connect0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a remembered address, reconnects to it directly with autoLink on; without
                // one, falls back to a fresh scan like the scan buttons.
                if (!TextUtils.isEmpty(MilkingApplication.getInstance().bleService.adress)) {
                    MilkingApplication.getInstance().bleService.autoLink = true;
                    MilkingApplication.getInstance().bleService.connect(MilkingApplication.getInstance().bleService.adress, false);
                } else {
                    scanClicked = true;
                    scanMilking();
                }
            }
        });
        txt_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users without a phone number are sent to the bind-phone hint instead of the QR
                // screen; both branches close this screen and post a finish without a record.
                if (TextUtils.isEmpty(MilkingApplication.getInstance().getLoginUser().telephone)) {
                    startActivity(new Intent(AddMilkingRecordActivity.this, BindPhoneHintActivity.class));
                    finish();
                    EventBus.getDefault().post(new AddRecordFinishEvent(false));
                } else {
                    startActivity(new Intent(AddMilkingRecordActivity.this, QRCodeMergeActivity.class));
                    finish();
                    EventBus.getDefault().post(new AddRecordFinishEvent(false));
                }
            }

        });
        // The panel state is set before the ratio, so a connected device has already reloaded the
        // wheel labels and milkAmount when updateMilkUI runs.
        upDevConnectedStatus();
        updateMilkUI();
    }

    public void onEvent(BleDiscoverdEvent event) {
        dismissLoading(0);
        // Opens the connect screen only when the service's isConfig flag is set; otherwise the
        // event just hides the loading indicator.
        if (MilkingApplication.getInstance().bleService.isConfig) {
            startActivity(new Intent(this, MilkingConnectActivity.class));
        }
    }

    public void onEvent(FindDevEvent findDevEvent) {
        dismissLoading(0);
        updateScanMilkings(findDevEvent.dev);
    }

    public void onEvent(StopScanEvent stopScanEvent) {
        dismissLoading(0);
        // Clears the flag so later scan stops that the user did not start show no dialog; the
        // dialog appears only when the scan found no device at all.
        if (scanClicked) {
            scanClicked = false;
            if (devList == null || devList.size() <= 0) {
                showDailogwithPic(R.mipmap.pic_touble, getResources().getString(R.string.milking_scan_hint), "", getResources().getString(R.string.ok1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PicDialog.dismiss();
                    }
                });
            }
        }
    }

    private void updateMilkUI() {
        int water;
        int temperature;
        float milkvalue;
        // Without milk info the Common defaults are used; with it, a non-empty user ratio wins
        // over the milk info's own ratio.
        if (MilkingApplication.getInstance().milkinfo == null) {
            water = Common.DEFAULT_WATER;
            temperature = Common.DEFAULT_TEMPERATURE;
            milkvalue = Common.DEFAULT_MILK;
        } else {
            if (Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
                water = MilkingApplication.getInstance().milkinfo.ratioWater;
                temperature = MilkingApplication.getInstance().milkinfo.waterTemp;
                milkvalue = MilkingApplication.getInstance().milkinfo.ratioMilk;
            } else {
                water = MilkingApplication.getInstance().milkinfo.userRatio.ratioWater;
                temperature = MilkingApplication.getInstance().milkinfo.userRatio.waterTemp;
                milkvalue = MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk;
            }
        }
        // Rounds to one decimal before the ratio is taken, e.g. 7.96 becomes 8.0.
        milkvalue = new BigDecimal(milkvalue).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        watervolume.setText(water + "ml");
        milkvolume.setText(milkvalue + "g");
        watertemputure.setText(temperature + "℃");

        // Float division, so water 0 yields Infinity or NaN rather than an exception. Example: 8.0
        // g over 60 ml gives about 0.1333.
        ratio = milkvalue / water;
        // Overwrites the water and grams text just set with values for the selected volume; the
        // temperature text stays.
        updateMilkNow();
    }

    private void updateMilkNow() {
        int water = milkAmount;
        watervolume.setText(water + "ml");
        // Scales the ratio to the chosen volume and rounds to one decimal, e.g. 120 × 0.1333 gives
        // 16.0 g.
        milkvolume.setText(new BigDecimal(water * ratio).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "g");
    }


    /**
     * Reloads the device's unit list into a new adapter and keeps the same volume selected if the
     * new list has it; unlike initView, no typeface is set on this adapter.
     */
    private void updateDangwei() {
        data = MilkingApplication.getInstance().mBleDPOrder.getDangwei();
        ampmAdapter = new ArrayWheelAdapter<String>(AddMilkingRecordActivity.this, data);
        ampmAdapter.setItemResource(R.layout.wheel_text_centered);
        ampmAdapter.setItemTextResource(R.id.text);
        wheel.setViewAdapter(ampmAdapter);
        for (int i = 0; i < data.length; i++) {
            if ((milkAmount + "ml").equals(data[i])) {
                wheel.setCurrentItem(i);
                break;
            }
        }

        // As in initView, milkAmount follows the item the wheel ends on.
        milkAmount = Integer.parseInt(data[wheel.getCurrentItem()].replace("ml", ""));
    }

    private void upDevConnectedStatus() {
        String adress = MilkingApplication.getInstance().bleService.adress;
        boolean connected = MilkingApplication.getInstance().bleService.connectStatus;
        // Hides the charge panel first; each branch below then leaves exactly one of the four
        // panels visible.
        ll_charge_error.setVisibility(View.GONE);
        // No remembered address shows the disconnected panel; an address without a live connection
        // shows the connecting panel.
        if (TextUtils.isEmpty(adress)) {
            ll_disconnected.setVisibility(View.VISIBLE);
            ll_baby_bottle.setVisibility(View.GONE);
            ll_connecting.setVisibility(View.GONE);
        } else {
            if (connected) {
                updateDangwei();
                if (MilkingApplication.getInstance().bleService.charge) {
                    // The charge panel shows when the prepaid volume is used up (total minus used
                    // is zero or less) or the due time, in epoch seconds, is before now; the
                    // current time is divided by 1000 to compare in seconds. Null limits are
                    // skipped.
                    if ((MilkingApplication.getInstance().bleService.chargeTotalMl != null && (MilkingApplication.getInstance().bleService.chargeTotalMl - MilkingApplication.getInstance().bleService.chargeUsedMl) <= 0) || (MilkingApplication.getInstance().bleService.chargeDueTime != null && MilkingApplication.getInstance().bleService.chargeDueTime < new Date().getTime() / 1000)) {
                        ll_disconnected.setVisibility(View.GONE);
                        ll_baby_bottle.setVisibility(View.GONE);
                        ll_connecting.setVisibility(View.GONE);
                        ll_charge_error.setVisibility(View.VISIBLE);
                    } else {
                        ll_disconnected.setVisibility(View.GONE);
                        ll_baby_bottle.setVisibility(View.VISIBLE);
                        ll_connecting.setVisibility(View.GONE);
                    }
                } else {
                    ll_disconnected.setVisibility(View.GONE);
                    ll_baby_bottle.setVisibility(View.VISIBLE);
                    ll_connecting.setVisibility(View.GONE);
                }
            } else {
                ll_disconnected.setVisibility(View.GONE);
                ll_baby_bottle.setVisibility(View.GONE);
                ll_connecting.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showQRMilkAlert() {
        // && binds tighter than ||, so the alert shows when there is no milk info at all, or when
        // the barcode equals "alroren_milk" (ignoring case) and no user ratio is set.
        if (MilkingApplication.getInstance().milkinfo == null || ("alroren_milk").equalsIgnoreCase(
                MilkingApplication.getInstance().milkinfo.barCode) && Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
            // The "later" button only closes the dialog; "add" closes it and opens the QR scan
            // screen.
            showAlertDailog(getResources().getString(R.string.addmilk_hint),
                    getResources().getString(R.string.addmilk_hint1),
                    getResources().getString(R.string.later),
                    getResources().getString(R.string.add), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            Intent intent = new Intent(AddMilkingRecordActivity.this,
                                    QRCodeScanActivity.class);
                            startActivity(intent);
                        }
                    });
        }
    }

    private void addRecord() {
        // The checks run in order and only the first failing one shows its toast; the run starts
        // only when all pass.
        if (!MilkingApplication.getInstance().devStatwaterTank) {
            Toast.makeText(this, getResources().getString(R.string.milking_error), Toast.LENGTH_LONG).show();
        } else if (!MilkingApplication.getInstance().devStatwaterVolume) {
            Toast.makeText(this, getResources().getString(R.string.milking_error1), Toast.LENGTH_LONG).show();
        } else if (!MilkingApplication.getInstance().devStatMilkTank) {
            Toast.makeText(this, getResources().getString(R.string.milking_error2), Toast.LENGTH_LONG).show();
        } else if (!MilkingApplication.getInstance().devStatMixedTank) {
            Toast.makeText(this, getResources().getString(R.string.milking_error3), Toast.LENGTH_LONG).show();
        } else if (Math.abs(MilkingApplication.getInstance().devSetWaterTempreture - MilkingApplication.getInstance().devCurWaterTempreture) > 2) {
            Toast.makeText(this, getResources().getString(R.string.milking_error4), Toast.LENGTH_LONG).show();
        } else {
            Intent writeDataIntent = new Intent();
            // The volume is passed as a string extra, and the service is started from the
            // application context.
            writeDataIntent.putExtra("writeDataType",
                    WriteData2BLEDevService.WriteBleDevDataType.onekeyMilk1.code);
            writeDataIntent.putExtra("milkVolum", "" + milkAmount);
            writeDataIntent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
            MilkingApplication.getInstance().startService(writeDataIntent);
            // Posts the success events before finishing this screen.
            EventBus.getDefault().post(new AddRecordFinishEvent(true));
            EventBus.getDefault().post(new MilkingEvent());
            finish();
        }
    }

    /**
     * Builds an unstarted 1000 ms animator that moves and scales the icon from view1, view2 or
     * view3 (view2 for any other index) to view0's position and width.
     */
    public ValueAnimator showbtn(int index) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(1000);
        int location[] = new int[2];
        int location_end[] = new int[2];
        view0.getLocationInWindow(location_end);
        int size_startView;
        switch (index) {
            case 1:
                view1.getLocationInWindow(location);
                size_startView = view1.getWidth();
                break;
            case 2:
                view2.getLocationInWindow(location);
                size_startView = view2.getWidth();
                break;
            case 3:
                view3.getLocationInWindow(location);
                size_startView = view3.getWidth();
                break;
            default:
                view2.getLocationInWindow(location);
                size_startView = view2.getWidth();
                break;
        }
        // Window y minus the status bar height gives the y used for the icon; both ends are
        // captured once here, so later layout changes are not followed.
        final ViewAttr startAttr = new ViewAttr(location[0], location[1] - ScreenUtils.getStatusHeight(this), size_startView);
        final ViewAttr endAttr = new ViewAttr(location_end[0], location_end[1] - ScreenUtils.getStatusHeight(this), view0.getWidth());
        valueAnimator.setObjectValues(startAttr);
        // This interpolator's fraction dips below 0 and rises above 1, so the icon briefly pulls
        // back and overshoots view0 before settling.
        valueAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        // The evaluator ignores its startValue and endValue arguments and always interpolates
        // between the captured startAttr and endAttr.
        valueAnimator.setEvaluator(new TypeEvaluator<ViewAttr>() {
            @Override
            public ViewAttr evaluate(float fraction, ViewAttr startValue,
                                     ViewAttr endValue) {
                ViewAttr value = new ViewAttr();
                value.x = startAttr.x + (endAttr.x - startAttr.x) * fraction;
                value.y = startAttr.y + (endAttr.y - startAttr.y) * fraction;
                // Width shrinks or grows linearly, e.g. 200 to 100 gives 150 at fraction 0.5.
                value.w = startAttr.w
                        - (startAttr.w - endAttr.w) * fraction;
                return value;
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewAttr value = (ViewAttr) animation.getAnimatedValue();
                icon.setX(value.x);
                icon.setY(value.y);
                // Both scales use the target width, e.g. w 50 on a 100-pixel-wide icon gives 0.5,
                // so a non-square icon ends up sized to w on both axes.
                icon.setScaleX(value.w / icon.getWidth());
                icon.setScaleY(value.w / icon.getHeight());
            }
        });
        return valueAnimator;
    }

    /**
     * Plain holder for an animated icon position (x, y) and width (w).
     */
    private class ViewAttr {
        public ViewAttr(float x, float y, float w) {
            this.x = x;
            this.y = y;
            this.w = w;
        }

        public ViewAttr() {
        }

        public float x;
        public float y;
        public float w;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK; the event is still passed to the superclass after
        // finish.
        if (keyCode == 4) {
            finish();
            EventBus.getDefault().post(new AddRecordFinishEvent(false));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts on RESULT_CANCELED with data; a null Intent or a missing photo list throws a
        // NullPointerException that is caught, and by then earlier fields may already be assigned.
        if (requestCode == REQUEST_SUISHOUJI && resultCode == RESULT_CANCELED) {
            try {
                specialStatus = data.getIntExtra("specialStatus", 0);
                content = data.getStringExtra("content");
                location = data.getStringExtra("location");
                // Missing coordinates default to 0.0.
                latitude = data.getDoubleExtra("latitude", 0.0);
                longitude = data.getDoubleExtra("longitude", 0.0);
                selectedPhotos.clear();
                selectedPhotos.addAll(data.getStringArrayListExtra("selectedPhotos"));
                fromSuishouji = true;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public void onEvent(DevBindEvent event) {
        // Shows the add-milk prompt after a device bind when there is no milk info, or when the
        // milk info is the default barcode without a user ratio.
        showQRMilkAlert();
    }

    public void onEvent(DevConnectingEvent event) {
        showLoading(getResources().getString(R.string.milking_connect_hint));
    }

    public void onEvent(QRCodeEvent event) {
        // A scanned QR code may change the milk info, so the ratio and labels are recomputed.
        updateMilkUI();
    }

    public void onEvent(DevConnectedEvent event) {
        dismissLoading(0);
        upDevConnectedStatus();
    }

    public void onEvent(DevdisConnectedEvent event) {
        // Dismisses the loading indicator with argument 1 instead of the 0 used on connect, then
        // refreshes the panels.
        dismissLoading(1);
        upDevConnectedStatus();
    }

    public void onEvent(RechargeEvent event) {
        // Recharging can lift the charge limits, so the panel choice is recomputed.
        upDevConnectedStatus();
    }
}
