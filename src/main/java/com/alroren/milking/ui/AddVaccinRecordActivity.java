/*
 * Shows a dialog-style screen for marking a baby's upcoming or due vaccines as given, with an
 * optional note and photos. Each onResume asks the server for the nearest needed vaccines, keeps
 * them in nearVaccin and redraws one of two panels through updateUI. Submitting needs nearVaccin
 * to be loaded. It then posts every listed vaccine as injected at the time shown in txt_time,
 * either as plain form data or, once a note has come back from SuishoujiCreatActivity, as a
 * multipart upload built on a worker thread with the note fields and compressed photos. A
 * successful save or a close posts an AddRecordFinishEvent and finishes the activity.
 */
package com.alroren.milking.ui;

import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.NearVaccin;
import com.alroren.milking.model.VaccinInfotoInject;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
import com.alroren.milking.model.eventpojo.NearVaccinRefreshEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class AddVaccinRecordActivity extends BaseActivity {
    private static final int REQUEST_SUISHOUJI = 1;
    ImageView icon;
    ImageView img_submit, img_close;
    ImageView img_suishouji;
    TextView txt_showvaccin, txt_showvaccin2;
    TextView txt_nearvaccins, txt_neardays, txt_todayvaccins;
    View view0, view1, view2, view3;
    /**
     * Set only in onActivityResult after a note comes back; it decides whether submit sends the
     * note and photos along with the vaccine statuses.
     */
    boolean fromSuishouji = false;
    /**
     * Sent as note.dataType and handed to the note screen; nothing in this activity changes it.
     */
    String dataType = "water";
    String content = "";
    /**
     * The note fields below hold whatever the note screen last returned, and addSuishouji sends
     * them back so reopening the note shows the earlier input.
     */
    int specialStatus;
    String location = "";
    Double latitude, longitude;
    ArrayList<String> selectedPhotos = new ArrayList<>();
    TextView txt_time;
    LinearLayout ll_novaccin, ll_bevaccin;
    /**
     * Stays null until getNearNeedVaccine returns a non-null result; submit refuses to send while
     * it is null.
     */
    NearVaccin nearVaccin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vaccin);
        findView();
        initView();
        FontManager.changeFonts(getRootView());
    }
    @Override
    protected void onResume() {
        // Runs on every resume, so the vaccine panel is fetched again after returning from
        // VaccinActivity or the note screen.
        initData();
        super.onResume();
    }

    private void initData() {
        // The request body is a JSON object built from the login user, and the baby sent is always
        // the first entry of babyList.
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("username", MilkingApplication.getInstance().getLoginUser().username);
        param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        HttpUtil.post(this, "https://www.babyapp.example/if/vaccine/getNearNeedVaccine.htm?"
                , new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        Log.d(TAG, "getCode : " + new String(bytes));
                        HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                        // nearVaccin is replaced only when HttpResultParse accepts the result and
                        // the data parses to a non-null object, so a bad reply keeps the last good
                        // value.
                        if (HttpResultParse.parse(AddVaccinRecordActivity.this, result)) {
                            nearVaccin = JSON.parseObject(result.data.toJSONString(), NearVaccin.class);
                            if (nearVaccin != null) {
                                updateUI(nearVaccin);
                            }
                        }

                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // A network failure only shows a toast; the panels keep their previous
                        // state.
                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                                MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        dismissLoading(0);
                    }
                });
    }

    /**
     * nearDay decides the panel. A positive count shows the upcoming list and the days left and
     * hides the time. A null, zero or negative value shows today's list together with the editable
     * injection time.
     */
    private void updateUI(NearVaccin vaccin) {
        if (vaccin.nearDay != null && vaccin.nearDay > 0) {
            txt_time.setVisibility(View.GONE);
            ll_bevaccin.setVisibility(View.GONE);
            ll_novaccin.setVisibility(View.VISIBLE);
            StringBuilder svaccin = new StringBuilder("");
            // Names are joined with a trailing semicolon each, so vaccines named A and B give
            // "A;B;". An empty list leaves the text empty.
            for (NearVaccin.SimpleVaccin v : vaccin.vaccineList) {
                svaccin.append(v.vaccineName + ";");
            }
            txt_nearvaccins.setText(svaccin);
            txt_neardays.setText("" + vaccin.nearDay);
        } else {
            txt_time.setVisibility(View.VISIBLE);
            ll_bevaccin.setVisibility(View.VISIBLE);
            ll_novaccin.setVisibility(View.GONE);
            StringBuilder svaccin = new StringBuilder("");
            for (NearVaccin.SimpleVaccin v : vaccin.vaccineList) {
                svaccin.append(v.vaccineName + ";");
            }
            txt_todayvaccins.setText(svaccin);
        }

    }

    /**
     * Set on the first focus gain so the entry animation below runs once per activity instance.
     */
    private boolean entryAnimShown = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Plays the entry animation on the first focus gain only, not again on return from
        // VaccinActivity or the note screen.
        if (hasFocus && !entryAnimShown) {
            entryAnimShown = true;
            AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
            getRootView().startAnimation(anim_dialog_in);
            AnimatorSet animatorSet = new AnimatorSet();
            // The caller's "index" extra picks which of view1 to view3 the icon flies from; a
            // missing extra falls back to 2.
            animatorSet.play(showbtn(getIntent().getIntExtra("index", 2)));
            animatorSet.start();
        }
    }

    /**
     * Holds one animation frame for the icon: window position x and y, with the status bar height
     * already taken off y, and the target width w in pixels.
     */
    private class ViewAttr {
        public float x, y, w;

        public ViewAttr() {
        }

        public ViewAttr(float x, float y, float w) {
            this.x = x;
            this.y = y;
            this.w = w;
        }
    }

    private void findView() {
        view0 = (View) findViewById(R.id.view0);
        view1 = (View) findViewById(R.id.view1);
        view2 = (View) findViewById(R.id.view2);
        view3 = (View) findViewById(R.id.view3);
        icon = (ImageView) findViewById(R.id.icon);
        img_submit = (ImageView) findViewById(R.id.submit);
        img_close = (ImageView) findViewById(R.id.img_close);
        img_suishouji = (ImageView) findViewById(R.id.suishouji);
        txt_showvaccin = (TextView) findViewById(R.id.txt_showvaccin);
        txt_showvaccin2 = (TextView) findViewById(R.id.txt_showvaccin2);
        txt_time = (TextView) findViewById(R.id.txt_time);
        ll_bevaccin = (LinearLayout) findViewById(R.id.ll_bevaccin);
        ll_novaccin = (LinearLayout) findViewById(R.id.ll_novaccin);
        txt_neardays = (TextView) findViewById(R.id.txt_neardays);
        txt_todayvaccins = (TextView) findViewById(R.id.txt_todayvaccins);
        txt_nearvaccins = (TextView) findViewById(R.id.txt_nearvaccins);

    }

    /**
     * Wires the submit, note, close and vaccine-list buttons and fills txt_time with the current
     * time. submit later parses that same "yyyy-MM-dd HH:mm" text back into a date.
     */
    private void initView() {
        img_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(AddVaccinRecordActivity.this, "event_43");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The vaccine list comes only from initData, so a submit before the fetch succeeds
                // shows the network-error toast instead of sending an empty record.
                if (nearVaccin == null) {
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                            MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // After a note has come back, the multipart path is used so the note text, place
                // and photos go with the vaccine statuses.
                if (fromSuishouji)
                    addRecordwithSuishouji();
                else
                    addRecord();
            }
        });
        img_suishouji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(AddVaccinRecordActivity.this, "homepage_bathe_suishouji");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addSuishouji();
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The false flag tells listeners that no record was saved before the screen
                // closes.
                EventBus.getDefault().post(new AddRecordFinishEvent(false));
                finish();
            }
        });
        txt_time.setText(DateTimeUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
        txt_showvaccin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVaccin();
            }
        });
        txt_showvaccin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVaccin();
            }
        });
    }

    /**
     * Logs an analytics event and opens VaccinActivity; on return, onResume fetches the list
     * again.
     */
    private void showVaccin() {
        try {
            MobclickAgent.onEvent(AddVaccinRecordActivity.this, "event_44");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, VaccinActivity.class);
        startActivity(intent);
    }

    /**
     * Builds one VaccinInfotoInject per listed vaccine. All of them share the first baby, the time
     * parsed from txt_time and status 1, and each carries the record id and vaccine id from the
     * list. The list goes as a JSON string in babyVaccineStr.
     */
    private void addRecord() {
        showLoading(getResources().getString(R.string.addrecord_hint));
        RequestParams param = new RequestParams();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("version", 2);
        List<VaccinInfotoInject> vaccinInfotoInjects = new ArrayList<>();
        for (int i = 0; i < nearVaccin.vaccineList.size(); i++) {
            VaccinInfotoInject vaccinInfotoInject = new VaccinInfotoInject();
            vaccinInfotoInject.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
            vaccinInfotoInject.injectTime = DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm");
            vaccinInfotoInject.status = 1;
            vaccinInfotoInject.id = nearVaccin.vaccineList.get(i).id;
            vaccinInfotoInject.vaccineId = nearVaccin.vaccineList.get(i).vaccineId;
            vaccinInfotoInjects.add(vaccinInfotoInject);
        }
        param.put("babyVaccineStr", JSON.toJSONString(vaccinInfotoInjects));

        HttpUtil.post(this, "https://www.babyapp.example/if/vaccine/setVaccineStatus.htm?", param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d("VaccinActivity", "getCode : " + new String(bytes));
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                // On an accepted reply the finish event carries the injection time, parsed again
                // from txt_time, so listeners know which time the record was saved under.
                if (HttpResultParse.parse(AddVaccinRecordActivity.this, result)) {
                    AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
                    addRecordFinishEvent.setDate(DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm"));
                    EventBus.getDefault().post(addRecordFinishEvent);
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                        MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                dismissLoading(0);
            }
        });
    }

    /**
     * Builds, but does not start, a one-second animator that moves and scales icon from the chosen
     * start view to view0. Window y values have the status bar height taken off, so they are
     * offsets within the content area. For example, a start at (100, 500) with width 80, an end at
     * (300, 200) with width 160 and a 60-pixel status bar give start (100, 440) and end (300,
     * 140). At fraction 0.5 the frame is x 200, y 290 and w 120.
     */
    public ValueAnimator showbtn(int index) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration((long) 1000);
        final int[] location = new int[2];
        final int[] location_end = new int[2];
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
        // Positions and widths are read when this method runs, so it has to be called after
        // layout, as onWindowFocusChanged does.
        final ViewAttr startAttr = new ViewAttr(location[0], location[1] - ScreenUtils.getStatusHeight(this), size_startView);
        final ViewAttr endAttr = new ViewAttr(location_end[0], location_end[1] - ScreenUtils.getStatusHeight(this), view0.getWidth());
        // Only one object value is given, and the evaluator ignores its start and end arguments.
        // It interpolates between the captured startAttr and endAttr instead.
        valueAnimator.setObjectValues(startAttr);
        // AnticipateOvershootInterpolator sends fractions slightly below 0 and above 1, so the
        // icon first moves back past its start and then past view0 before settling.
        valueAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        valueAnimator.setEvaluator(new TypeEvaluator<ViewAttr>() {
            @Override
            public ViewAttr evaluate(float fraction, ViewAttr startValue, ViewAttr endValue) {
                ViewAttr value = new ViewAttr();
                value.x = startAttr.x + ((endAttr.x - startAttr.x) * fraction);
                value.y = startAttr.y + ((endAttr.y - startAttr.y) * fraction);
                // Written as start minus the gap times fraction; this is the same linear step as x
                // and y and shrinks or grows toward endAttr.w.
                value.w = startAttr.w - ((startAttr.w - endAttr.w) * fraction);
                return value;
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewAttr value = (ViewAttr) animation.getAnimatedValue();
                icon.setX(value.x);
                icon.setY(value.y);
                // Scale is the target width over the icon's own size, so an icon 120 pixels wide
                // at w 120 draws at scale 1. Using w for both axes keeps a square icon square.
                icon.setScaleX(value.w / icon.getWidth());
                icon.setScaleY(value.w / icon.getHeight());

            }
        });
        return valueAnimator;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also tells listeners that nothing was saved.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            EventBus.getDefault().post(new AddRecordFinishEvent(false));
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_CANCELED reply from the note screen is read here; the note data travels
        // with that code.
        if (requestCode == REQUEST_SUISHOUJI && resultCode == RESULT_CANCELED) {
            try {
                specialStatus = data.getIntExtra("specialStatus", 0);
                content = data.getStringExtra("content");
                location = data.getStringExtra("location");
                latitude = data.getDoubleExtra("latitude", 0.00);
                longitude = data.getDoubleExtra("longitude", 0.00);
                selectedPhotos.clear();
                selectedPhotos.addAll(data.getStringArrayListExtra("selectedPhotos"));
                // The flag is set last, so if any extra is missing and a NullPointerException is
                // caught, submit stays on the plain path even though some note fields may already
                // have changed.
                fromSuishouji = true;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Kept in a field so the worker thread below can pass it to HttpUtil.post.
     */
    AsyncHttpResponseHandler asyncHttpResponseHandler;

    private void addRecordwithSuishouji() {
        showLoading(getResources().getString(R.string.addrecord_hint));
        // The reply handling is the same as addRecord: an accepted result posts a successful
        // finish event with the parsed time and closes the screen, a failure shows a toast, and
        // the loading dialog is always dismissed.
        asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d(TAG, "getCode : " + new String(bytes));
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                if (HttpResultParse.parse(AddVaccinRecordActivity.this, result)) {
                    AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
                    addRecordFinishEvent.setDate(DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm"));
                    EventBus.getDefault().post(addRecordFinishEvent);
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                        MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                dismissLoading(0);
            }
        };
        // Photos are compressed to local files off the UI thread before upload
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same vaccine payload as addRecord, plus the note.* fields read from the values
                // the note screen returned.
                RequestParams param = new RequestParams();
                param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
                param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
                param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
                param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
                param.put("version", 2);
                List<VaccinInfotoInject> vaccinInfotoInjects = new ArrayList<>();
                for (int i = 0; i < nearVaccin.vaccineList.size(); i++) {
                    VaccinInfotoInject vaccinInfotoInject = new VaccinInfotoInject();
                    vaccinInfotoInject.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
                    vaccinInfotoInject.injectTime = DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm");
                    vaccinInfotoInject.status = 1;
                    vaccinInfotoInject.vaccineId = nearVaccin.vaccineList.get(i).vaccineId;
                    vaccinInfotoInject.id = nearVaccin.vaccineList.get(i).id;
                    vaccinInfotoInjects.add(vaccinInfotoInject);
                }
                param.put("babyVaccineStr", JSON.toJSONString(vaccinInfotoInjects));
                param.put("note.dataType", dataType);
                param.put("note.noteContent", content);
                // Place and coordinates are sent together, and only when a place name is present.
                if (!TextUtils.isEmpty(location)) {
                    param.put("note.place", location);
                    param.put("note.longitude", longitude);
                    param.put("note.latitude", latitude);
                }
                param.put("note.specialStatus", specialStatus);
                // photos is the same list object as selectedPhotos, so removing the "add" entry
                // also removes it from the field.
                ArrayList<String> photos = selectedPhotos;
                photos.remove("add");
                if (photos.size() > 0) {
                    ArrayList<File> filelist = new ArrayList<File>();
                    for (int i = 0; i < photos.size(); i++) {
                        // Each photo is compressed and written to a file named "note" with the
                        // current milliseconds and its index, so files in one batch differ at
                        // least by index. Files that come back null are left out.
                        File file = Utils.bitmaptolocal(Utils.getimage(photos.get(i)), "note" + System.currentTimeMillis() + i);
                        if (file != null)
                            filelist.add(file);
                    }
                    // The list is copied into an array because the pictures parameter is given as
                    // a File array.
                    File[] files = new File[filelist.size()];
                    for (int i = 0; i < filelist.size(); i++)
                        files[i] = filelist.get(i);
                    // Pictures are attached only if at least one file was written. If attaching
                    // throws FileNotFoundException, the request is still sent without them.
                    if (files != null && files.length > 0)
                        try {
                            param.put("pictures", files);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                }
                HttpUtil.post(AddVaccinRecordActivity.this, "https://www.babyapp.example/if/vaccine/setVaccineStatus.htm?", param, asyncHttpResponseHandler);
            }
        }).start();
    }

    /**
     * Opens the note screen with the current note state and fromRecord set. Its reply comes back
     * through onActivityResult under REQUEST_SUISHOUJI.
     */
    private void addSuishouji() {
        Intent intent = new Intent(this, SuishoujiCreatActivity.class);
        intent.putExtra("fromRecord", true);
        intent.putExtra("dataType", dataType);
        intent.putExtra("content", content);
        intent.putExtra("specialStatus", specialStatus);
        intent.putExtra("location", location);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("selectedPhotos", selectedPhotos);
        startActivityForResult(intent, REQUEST_SUISHOUJI);
    }

    /**
     * When a NearVaccinRefreshEvent is delivered, the vaccine panel is reloaded by the same fetch
     * that onResume uses.
     */
    public void onEvent(NearVaccinRefreshEvent event) {
        initData();
    }
}
