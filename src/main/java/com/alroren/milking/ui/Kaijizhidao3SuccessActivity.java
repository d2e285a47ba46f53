/*
 * Shows the milk powder settings stored in the app-wide milkinfo object in four text views, using
 * placeholder text for any part that is missing. The user can move on to Kaijizhidao4Activity with
 * the next button or a right-to-left swipe, or go back to Kaijizhidao2Activity with a
 * left-to-right swipe. Touches go through dispatchTouchEvent into a gesture detector that onCreate
 * creates once. The isClicked flag is read from the launching intent and passed on with every
 * navigation. It also decides whether BACK is let through or answered with a hint dialog.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.Utils;

/**
 * 展示奶粉配置<br>
 */
public class Kaijizhidao3SuccessActivity extends BaseActivity {

    /**
     * ButterKnife.bind in onCreate assigns this field and the four text views, so they are null
     * until that call.
     */
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.txt_brand)
    TextView txtBrand;
    @BindView(R.id.txt_series)
    TextView txtSeries;
    @BindView(R.id.txt_level)
    TextView txtLevel;
    @BindView(R.id.txt_ratio)
    TextView txtRatio;

    /**
     * Copied from the "isClicked" intent extra in onCreate and forwarded unchanged in every Intent
     * this screen starts.
     */
    boolean isClicked = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Because || short-circuits, normal dispatch runs only when the detector reports the event
        // as unhandled. mGestureDetector must be non-null whenever mNeedBackGesture is true, and
        // onCreate creates it right after turning the flag on.
        return mNeedBackGesture ? mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev) : super
                .dispatchTouchEvent(ev);
    }

    //GestureDetector使用的变量们
    GestureDetector mGestureDetector;
    private boolean mNeedBackGesture = false;
    /**
     * A one-shot latch that the first accepted swipe clears. onScroll fires repeatedly during one
     * drag, so without it a single swipe could start several activities. It is never set back to
     * true.
     */
    private boolean srollTouch = true;

    /**
     * The null check makes repeat calls do nothing and keeps the first detector.
     */
    private void initGestureDetector() {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.OnGestureListener() {
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                public boolean onFling(MotionEvent me1, MotionEvent me2, float x, float y) {
                    return false;
                }

                public void onLongPress(MotionEvent arg0) {
                }

                // me1 is the down event and me2 is the current move. A swipe counts when the
                // horizontal travel is more than 100 px and the vertical drift is under 60 px.
                // Example: down at (50,300) and now at (180,320) gives dx=130 and |dy|=20, so the
                // screen goes to Kaijizhidao2Activity. The two tests cannot both pass in one call.
                public boolean onScroll(MotionEvent me1, MotionEvent me2, float x, float y) {
                    if (srollTouch) {
                        if ((me2.getX() - me1.getX()) > 100 && Math.abs(me1.getY() - me2.getY()) < 60) {
                            srollTouch = false;
                            //左边往右边滑动
                            Intent intent = new Intent(Kaijizhidao3SuccessActivity.this, Kaijizhidao2Activity.class);
                            intent.putExtra("isClicked", isClicked);
                            startActivity(intent);
                            finish();
                        }
                        if ((me1.getX() - me2.getX()) > 100 && Math.abs(me1.getY() - me2.getY()) < 60) {
                            srollTouch = false;
                            //右边往左边滑动
                            Intent intent = new Intent(Kaijizhidao3SuccessActivity.this, Kaijizhidao4Activity.class);
                            intent.putExtra("isClicked", isClicked);
                            startActivity(intent);
                            finish();
                        }
                    }
                    // The scroll is never reported as consumed, so the views still receive the
                    // touch events.
                    return false;
                }

                public void onShowPress(MotionEvent arg0) {
                }

                public boolean onSingleTapUp(MotionEvent arg0) {
                    return false;
                }
            });
        }
    }

    /**
     * Turning this on requires mGestureDetector to exist before the next touch, because
     * dispatchTouchEvent calls it without a null check.
     */
    public final void setNeedBackGesture(boolean need) {
        mNeedBackGesture = need;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaijizhidao3_success);

        // Binding must come after setContentView, so the views exist, and before the setText calls
        // below.
        ButterKnife.bind(this);
        FontManager.changeFonts(getRootView());
        setNeedBackGesture(true);
        initGestureDetector();
        // A missing extra gives false, which makes BACK show the hint dialog instead of leaving.
        isClicked = getIntent().getBooleanExtra("isClicked", false);
        // With no milkinfo at all, all four views get placeholder text, including the ratio.
        if (MilkingApplication.getInstance().milkinfo == null) {
            txtBrand.setText("未知奶粉");
            txtSeries.setText("系列：未知系列");
            txtLevel.setText("段位：未知段位");
            txtRatio.setText("浓度：未知浓度");

        } else {
            // An empty brand, or a brand equal to the placeholder text, counts as unknown. In that
            // case series and level are shown as unknown even if they are set, but txtRatio is
            // still filled by the branch below.
            if (TextUtils.isEmpty(MilkingApplication.getInstance().milkinfo.brand) || "未知奶粉".equals(MilkingApplication.getInstance().milkinfo.brand)) {
                txtBrand.setText("未知奶粉");
                txtSeries.setText("系列：未知系列");
                txtLevel.setText("段位：未知段位");
            } else {
                txtBrand.setText(MilkingApplication.getInstance().milkinfo.brand);
                txtSeries.setText("系列：" + (TextUtils.isEmpty(MilkingApplication.getInstance().milkinfo.series) ? "未知系列" : MilkingApplication.getInstance().milkinfo.series));
                txtLevel.setText("段位：" + (TextUtils.isEmpty(MilkingApplication.getInstance().milkinfo.level) ? "未知段位" : MilkingApplication.getInstance().milkinfo.level));

            }

            // When Utils.ratioisEmpty reports that userRatio is empty, the default values stored
            // in milkinfo are shown. Otherwise the user's own values are shown. For example, water
            // 120, milk 4 and temperature 45 render as "浓度：水120ml+粉4g,45℃".
            if (Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
                txtRatio.setText("浓度：" + "水" + MilkingApplication.getInstance().milkinfo.ratioWater + "ml+粉" + MilkingApplication.getInstance().milkinfo.ratioMilk + "g," + MilkingApplication.getInstance().milkinfo.waterTemp + "℃");
            } else {
                txtRatio.setText("浓度：" + "水" + MilkingApplication.getInstance().milkinfo.userRatio.ratioWater + "ml+粉" + MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk + "g," + MilkingApplication.getInstance().milkinfo.userRatio.waterTemp + "℃");
            }

        }

    }

    @OnClick(R.id.btn_next)
    public void onClick() {
        // The button always moves forward, whatever the value of isClicked.
        Intent intent = new Intent(this, Kaijizhidao4Activity.class);
        intent.putExtra("isClicked", isClicked);
        startActivity(intent);
        finish();
    }

    /**
     * 捕获返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When isClicked is false and the key is BACK, the hint dialog is shown and the key is
        // consumed. Otherwise super.onKeyDown runs at the end and its result is returned.
        if (isClicked) {
            super.onKeyDown(keyCode, event);
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    showHintDialog();
                    return true;
                default:
                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The key is already consumed, so the activity stays open, and the dialog's only button just
     * closes mDialog.
     */
    private void showHintDialog() {
        showAlertDailog("请耐心看完开机指导哦～", "", "好 的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

}
