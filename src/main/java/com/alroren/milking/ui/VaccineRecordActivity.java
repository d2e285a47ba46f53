/*
 * Shows one vaccination record passed in by intent extras, plays an entry animation and lets the
 * user delete the record on the server. onCreate reads the extras into fields before binding and
 * filling the views, because initView formats injecttime and status. The first window focus starts
 * a dialog-in animation on the root view and a ValueAnimator that moves and scales icon from one
 * of view1 to view3 onto view0. The close button and a successful delete post an
 * AddRecordFinishEvent with true and then finish. The back key finishes and then posts false.
 */
package com.alroren.milking.ui;

import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.VaccinInfotoInject;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.utils.VaccineAlarmUtiles;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VaccineRecordActivity extends BaseActivity {
    private static final int REQUEST_SUISHOUJI = 1;

    TextView showvaccine, txt_status_vaccine, txt_vaccines, txt_time;
    ImageView img_close, img_suishouji, icon, img_delete;

    Date injecttime;
    /**
     * id, vaccineid and status default to -1 when the launching intent omits them; specialStatus
     * is only set from a returned result.
     */
    int id, specialStatus, status, vaccineid;
    boolean fromSuishouji = false;
    // 默认就是water
    String dataType = "water";
    /**
     * content, location, selectedPhotos, latitude, longitude and fromSuishouji are filled by
     * onActivityResult for REQUEST_SUISHOUJI.
     */
    String content = "";
    String location = "";
    String vaccines;
    ArrayList<String> selectedPhotos = new ArrayList<String>();
    Double latitude, longitude;

    View view0, view1, view2, view3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccinerecord);
        initDate();
        findView();
        initView();
        FontManager.changeFonts(getRootView());
    }

    private void initDate() {
        Intent intent = getIntent();
        id = intent.getIntExtra("id", -1);
        vaccineid = intent.getIntExtra("vaccineid", -1);
        status = intent.getIntExtra("status", -1);
        vaccines = intent.getStringExtra("vaccines");
        // The injecttime extra must use the yyyy-MM-dd HH:mm pattern; initView formats it back
        // with the same pattern, so the shown time matches the extra's text to the minute.
        injecttime = DateTimeUtils.getDatefromString(getIntent().getStringExtra("injecttime"), "yyyy-MM-dd HH:mm");
    }

    private boolean entryAnimShown = false;

    /**
     * Runs on focus rather than in onCreate because view positions are only known after layout. It
     * plays on the first focus gain only, not again e.g. after the delete dialog closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !entryAnimShown) {
            entryAnimShown = true;
            AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
            getRootView().startAnimation(anim_dialog_in);

            AnimatorSet animatorSet = new AnimatorSet();
            // index picks the start view for the icon's flight and defaults to 2 when the extra is
            // absent.
            animatorSet.play(showbtn(getIntent().getIntExtra("index", 2)));
            animatorSet.start();
        }
    }


    private void findView() {
        view0 = findViewById(R.id.view0);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);

        icon = (ImageView) findViewById(R.id.icon);
        img_close = (ImageView) findViewById(R.id.img_close);
        img_suishouji = (ImageView) findViewById(R.id.suishouji);
        txt_time = (TextView) findViewById(R.id.txt_time);
        img_delete = (ImageView) findViewById(R.id.delete);
        txt_status_vaccine = (TextView) findViewById(R.id.txt_status_vaccine);
        txt_vaccines = (TextView) findViewById(R.id.txt_vaccines);
        showvaccine = (TextView) findViewById(R.id.showvaccine);
    }


    private void initView() {
        // Only status 1 shows the injected label; 0, the -1 default and any other value show the
        // not-injected label.
        txt_status_vaccine.setText(status == 1 ? "已注射" : "未注射");
        txt_vaccines.setText(vaccines);

        showvaccine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics call is wrapped so that a failure there cannot stop the navigation
                // that follows.
                try {
                    MobclickAgent.onEvent(VaccineRecordActivity.this, "homepage_bathe_submit");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(VaccineRecordActivity.this, VaccinActivity.class);
                startActivity(intent);
            }
        });
        img_suishouji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing posts true, the same value as a successful delete, whereas the back key
                // posts false.
                EventBus.getDefault().post(new AddRecordFinishEvent(true));
                finish();
            }
        });
        txt_time.setText(DateTimeUtils.getDateTime(injecttime, "yyyy-MM-dd HH:mm"));

        img_delete.setVisibility(View.VISIBLE);
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDailog(getResources().getString(R.string.delrecord_hint), getResources().getString(R.string.cancel), getResources().getString(R.string.submit),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The dialog is dismissed as soon as the request has been started,
                                // so the result arrives later in the response handler.
                                deleteRecord();
                                mDialog.dismiss();
                            }
                        });
            }
        });

        img_suishouji.setVisibility(View.GONE);
    }

    private void deleteRecord() {
        RequestParams param = new RequestParams();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        // Deletion goes through setVaccineStatus. The form carries the credentials, version 2 and
        // a JSON array with one entry whose status is 0, for this record id, vaccine id and the
        // first baby's id.
        param.put("version", 2);

        List<VaccinInfotoInject> vaccinInfotoInjects = new ArrayList<VaccinInfotoInject>();
        VaccinInfotoInject vaccinInfotoInject = new VaccinInfotoInject();
        vaccinInfotoInject.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
        vaccinInfotoInject.injectTime = injecttime;
        vaccinInfotoInject.status = 0;
        vaccinInfotoInject.vaccineId = vaccineid;
        vaccinInfotoInject.id = id;
        vaccinInfotoInjects.add(vaccinInfotoInject);
        param.put("babyVaccineStr", com.alibaba.fastjson.JSON.toJSONString(vaccinInfotoInjects));

        HttpUtil.post(this, "https://www.vaccineapp.example/if/vaccine/setVaccineStatus.htm?", param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d("VaccinActivity", "getCode : " + new String(bytes));
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                if (HttpResultParse.parse(VaccineRecordActivity.this, result)) {
                    // After the server accepts the change, the local alarm registered under
                    // vaccineid is removed, then the screen reports true and closes; a rejected
                    // result leaves the screen open.
                    VaccineAlarmUtiles.delAlarmById(VaccineRecordActivity.this, vaccineid);

                    EventBus.getDefault().post(new AddRecordFinishEvent(true));
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On network failure nothing local changes and the screen stays open, so the user
                // can try the delete again.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds, but does not start, a one-second animator that moves icon from the chosen start view
     * to view0 while scaling it from the start view's width to view0's width. It reads on-screen
     * positions, so the views must already be laid out.
     */
    public ValueAnimator showbtn(int index) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(1000);
        final int[] location = new int[2];
        int[] location_end = new int[2];

        view0.getLocationInWindow(location_end);
        int size_startView = 0;

        // Indexes 1 to 3 choose view1 to view3; any other value falls back to view2, the same as
        // index 2.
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
        // Both y values are reduced by the status bar height before being applied with setY.
        final ViewAttr startAttr = new ViewAttr(location[0], location[1] - ScreenUtils.getStatusHeight(this), size_startView);
        final ViewAttr endAttr = new ViewAttr(location_end[0], location_end[1] - ScreenUtils.getStatusHeight(this), view0.getWidth());

        valueAnimator.setObjectValues(startAttr);
        valueAnimator.setInterpolator(new AnticipateOvershootInterpolator());

        // The evaluator ignores its startValue and endValue arguments and interpolates between the
        // captured startAttr and endAttr, so only one object value is set. w is plain linear
        // interpolation: a start width of 100, an end width of 40 and fraction 0.5 give 70.
        // AnticipateOvershootInterpolator feeds fractions below 0 and above 1, so the icon first
        // pulls back past its start and overshoots view0 before settling.
        valueAnimator.setEvaluator(new TypeEvaluator<ViewAttr>() {
            @Override
            public ViewAttr evaluate(float fraction, ViewAttr startValue, ViewAttr endValue) {
                ViewAttr value = new ViewAttr();
                value.x = startAttr.x + (endAttr.x - startAttr.x) * fraction;
                value.y = startAttr.y + (endAttr.y - startAttr.y) * fraction;
                value.w = startAttr.w - (startAttr.w - endAttr.w) * fraction;
                return value;
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewAttr value = (ViewAttr) animation.getAnimatedValue();
                icon.setX(value.x);
                icon.setY(value.y);
                // Both scales divide the target width w by the icon's own size, so the icon is
                // drawn w by w whatever its aspect ratio. For example, an icon 40 wide with w of
                // 70 is scaled 1.75 times.
                icon.setScaleX(value.w / icon.getWidth());
                icon.setScaleY(value.w / icon.getHeight());
            }
        });

        return valueAnimator;
    }


    /**
     * Position and width snapshot used as the animated value: x and y are the targets for setX and
     * setY, and w is the width the icon should appear at.
     */
    private class ViewAttr {
        public float x;
        public float y;
        public float w;

        public ViewAttr() {
        }

        public ViewAttr(float x, float y, float w) {
            this.x = x;
            this.y = y;
            this.w = w;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes first and then posts false; super.onKeyDown still runs, so the default
        // back handling happens as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            EventBus.getDefault().post(new AddRecordFinishEvent(false));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_CANCELED reply to REQUEST_SUISHOUJI is read. A null data intent or a
        // missing selectedPhotos list throws NullPointerException, which is caught. Any fields set
        // before that point keep their new values, and fromSuishouji stays false.
        if (requestCode == REQUEST_SUISHOUJI && resultCode == RESULT_CANCELED) {
            try {
                specialStatus = data.getIntExtra("specialStatus", 0);
                content = data.getStringExtra("content");
                location = data.getStringExtra("location");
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


}
