/*
 * Screen for correcting the device's water output. The user picks a set amount and then a measured
 * amount in SelectWaterActivity, and the calibration button sends both to WriteData2BLEDevService
 * as a calibration write; a second button asks the same service for calibration_return instead.
 * Replies come back as CalibrationACKEvent and CalibrationReturnEvent through the two onEvent
 * methods, which switch among three panels: the input panel rlCalibration and the finish panels
 * rlCalibrationFinish and rlReturnFinish. The texts of txtWaterSet and txtWaterReality also serve
 * as state: a measured amount can only be picked once a set amount exists, and calibration only
 * starts once a measured amount exists.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alroren.milking.R;
import com.alroren.milking.model.eventpojo.CalibrationACKEvent;
import com.alroren.milking.model.eventpojo.CalibrationReturnEvent;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.umeng.analytics.MobclickAgent;

public class MilkingWaterCalibrationActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.txt_water_set)
    TextView txtWaterSet;
    @BindView(R.id.txt_water_reality)
    TextView txtWaterReality;
    @BindView(R.id.img_calibration)
    ImageView imgCalibration;
    @BindView(R.id.txt_calibration)
    TextView txtCalibration;
    @BindView(R.id.ll_calibration)
    LinearLayout llCalibration;
    @BindView(R.id.rl_calibration)
    RelativeLayout rlCalibration;
    @BindView(R.id.txt_calibration_success)
    TextView txtCalibrationSuccess;
    @BindView(R.id.txt_calibration_failed)
    TextView txtCalibrationFailed;
    @BindView(R.id.rl_calibration_finish)
    RelativeLayout rlCalibrationFinish;
    @BindView(R.id.txt_return_success)
    TextView txtReturnSuccess;
    @BindView(R.id.txt_return_failed)
    TextView txtReturnFailed;
    @BindView(R.id.rl_return_finish)
    RelativeLayout rlReturnFinish;
    @BindView(R.id.txt_calibration_return)
    TextView txtCalibrationReturn;

    /**
     * Request codes that tell onActivityResult which of the two pickers is answering.
     */
    private static final int SELECT_WATER_SET = 100;
    private static final int SELECT_WATER_REALITY = 101;
    /**
     * Result code onActivityResult requires before it reads the picked amount; any other result
     * code leaves the form unchanged.
     */
    private static final int WATER_SELECT = 1001;  //挤奶中水量选择

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milkingwatercalibration);
        ButterKnife.bind(this);
        initView();
        FontManager.changeFonts(getRootView());
    }

    private void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText("修正出水量");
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
     * The "failed" buttons on either finish panel bring back a blank input panel, and the
     * "success" buttons close the screen.
     */
    @OnClick({R.id.txt_return_success, R.id.txt_return_failed, R.id.txt_calibration_success, R.id.txt_calibration_failed, R.id.txt_calibration_return, R.id.txt_water_set, R.id.txt_water_reality, R.id.ll_calibration})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_return_success:
                finish();
                break;
            case R.id.txt_return_failed:
                setReturnState(false);
                break;
            case R.id.txt_calibration_success:
                finish();
                break;
            case R.id.txt_calibration_failed:
                setCalibrationState(false);
                break;
            case R.id.txt_calibration_return:
                // The analytics call is wrapped so that an exception there cannot stop
                // calibrationReturn from running.
                try {
                    MobclickAgent.onEvent(this, "event_122");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                calibrationReturn();
                break;
            case R.id.txt_water_set:
                Intent intent = new Intent(this, SelectWaterActivity.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, SELECT_WATER_SET);
                break;
            case R.id.txt_water_reality:
                // A reset leaves two spaces in the field, so spaces are stripped before the
                // emptiness check; otherwise a blank form would pass and parseInt would get
                // non-numeric text.
                if (!TextUtils.isEmpty(txtWaterSet.getText().toString().replace(" ", ""))) {
                    Intent intent_reality = new Intent(this, SelectWaterActivity.class);
                    intent_reality.putExtra("type", 1);
                    intent_reality.putExtra("water_set", Integer.parseInt(txtWaterSet.getText().toString()));
                    startActivityForResult(intent_reality, SELECT_WATER_REALITY);
                }
                break;
            case R.id.ll_calibration:
                try {
                    MobclickAgent.onEvent(this, "event_121");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the measured field is checked, because it can only be filled after the set
                // field, and choosing a new set amount clears it again.
                if (!TextUtils.isEmpty(txtWaterReality.getText().toString().replace(" ", ""))) {
                    calibration(Integer.parseInt(txtWaterSet.getText().toString()), Integer.parseInt(txtWaterReality.getText().toString()));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_WATER_SET:
                if (WATER_SELECT == resultCode) {
                    // A missing extra gives -1, and zero or negative amounts are ignored, so the
                    // field keeps its previous text.
                    int water_set = data.getIntExtra("water", -1);
                    if (water_set > 0) {
                        txtWaterSet.setText(water_set + "");
                        // A new set amount clears the measured amount and greys the button, so an
                        // old measured value cannot be sent with a new set value.
                        txtWaterReality.setText("");
                        llCalibration.setBackgroundResource(R.drawable.gray1_shape);
                        imgCalibration.setVisibility(View.GONE);
                        txtCalibration.setText(getString(R.string.watercalibration));
                    }
                }
                break;
            case SELECT_WATER_REALITY:
                if (WATER_SELECT == resultCode) {
                    int water_reality = data.getIntExtra("water", -1);
                    if (water_reality > 0) {
                        txtWaterReality.setText(water_reality + "");
                        // The red background marks the button as ready, since both amounts now
                        // exist.
                        llCalibration.setBackgroundResource(R.drawable.red_shape);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Greys the button and shows the running text until an ack arrives. The set amount goes out as
     * "dangwei" and the measured one as "milkValue"; for example, set 100 and measured 90 give
     * dangwei=100, milkValue=90.
     */
    private void calibration(int set, int reality) {
        llCalibration.setBackgroundResource(R.drawable.gray1_shape);
        txtCalibration.setText(getString(R.string.watercalibration_running));
        Intent intent = new Intent();
        intent.putExtra("dangwei", set);
        intent.putExtra("milkValue", reality);
        intent.setClass(this, WriteData2BLEDevService.class);
        intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.calibration.code);
        startService(intent);
    }

    /**
     * Same running state as calibration, but the intent carries only the write type and no
     * amounts.
     */
    private void calibrationReturn() {
        llCalibration.setBackgroundResource(R.drawable.gray1_shape);
        txtCalibration.setText(getString(R.string.watercalibration_running));
        Intent intent = new Intent();
        intent.setClass(this, WriteData2BLEDevService.class);
        intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.calibration_return.code);
        startService(intent);
    }

    /**
     * The button turns red with the finish text and check image first, and the panel swap to
     * rlCalibrationFinish waits 500 ms so that state can be seen.
     */
    public void onEvent(CalibrationACKEvent event) {
        llCalibration.setBackgroundResource(R.drawable.red_shape);
        txtCalibration.setText(getString(R.string.watercalibration_finish1));
        imgCalibration.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setCalibrationState(true);
            }
        }, 500);

    }

    /**
     * A false status shows a toast and restores the calibration button, and the current panel
     * stays as it is.
     */
    public void onEvent(CalibrationReturnEvent event) {
        if (event.status) {
            Toast.makeText(this, "还原初始水量成功！", Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setReturnState(true);
                }
            }, 500);
        } else {
            Toast.makeText(this, "还原初始水量失败！", Toast.LENGTH_LONG).show();
            txtCalibration.setText(getString(R.string.watercalibration));
            // The button returns to red only when a measured amount is still present, so the rule
            // that calibration needs one still holds.
            if (!TextUtils.isEmpty(txtWaterReality.getText().toString().replace(" ", ""))) {
                llCalibration.setBackgroundResource(R.drawable.red_shape);
            }
        }
    }


    /**
     * With true, only the calibration-finished panel is shown. With false, the input panel returns
     * with both amounts set to two spaces, which the emptiness checks in onClick treat as empty.
     */
    private void setCalibrationState(boolean finished) {
        if (finished) {
            rlCalibration.setVisibility(View.GONE);
            rlReturnFinish.setVisibility(View.GONE);
            rlCalibrationFinish.setVisibility(View.VISIBLE);
        } else {
            rlReturnFinish.setVisibility(View.GONE);
            rlCalibrationFinish.setVisibility(View.GONE);
            rlCalibration.setVisibility(View.VISIBLE);
            txtWaterSet.setText("  ");
            txtWaterReality.setText("  ");
            llCalibration.setBackgroundResource(R.drawable.gray1_shape);
            imgCalibration.setVisibility(View.GONE);
            txtCalibration.setText(getString(R.string.watercalibration));
            rlCalibrationFinish.setVisibility(View.GONE);
        }
    }

    /**
     * The false branch resets the form exactly as setCalibrationState(false) does; the true branch
     * shows only the return-finished panel.
     */
    private void setReturnState(boolean finished) {
        if (finished) {
            rlCalibration.setVisibility(View.GONE);
            rlReturnFinish.setVisibility(View.VISIBLE);
            rlCalibrationFinish.setVisibility(View.GONE);

        } else {
            rlReturnFinish.setVisibility(View.GONE);
            rlCalibrationFinish.setVisibility(View.GONE);
            rlCalibration.setVisibility(View.VISIBLE);
            txtWaterSet.setText("  ");
            txtWaterReality.setText("  ");
            llCalibration.setBackgroundResource(R.drawable.gray1_shape);
            imgCalibration.setVisibility(View.GONE);
            txtCalibration.setText(getString(R.string.watercalibration));
            rlCalibrationFinish.setVisibility(View.GONE);
        }
    }
}
