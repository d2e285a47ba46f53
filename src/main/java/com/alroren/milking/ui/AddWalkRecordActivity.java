/*
 * Lets the user create or edit one walk record by picking a start and an optional end time,
 * optionally attach a note with photos and a place, then save it or, when editing, delete it
 * through HTTP posts. onCreate reads the "update" flag, findView binds the views, and initView
 * fills in the times and wires every listener; the fly-in of the icon waits for
 * onWindowFocusChanged, when layout sizes exist. Submit sends a JSON body through addRecord unless
 * onActivityResult has stored a note, in which case addRecordwithSuishouji sends a multipart form
 * built on a background thread. A successful save or delete posts AddRecordFinishEvent(true) and
 * finishes; close and back post AddRecordFinishEvent(false).
 */
package com.alroren.milking.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.WalkRecord;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * All screen state lives in fields shared by the click listeners, the network callbacks and the
 * background upload thread: start and end hold the chosen times, and the note fields hold whatever
 * the note editor last returned.
 */
public class AddWalkRecordActivity extends BaseActivity {

    /**
     * Request code used to start the note editor and to recognise its result in onActivityResult.
     */
    private static final int REQUEST_SUISHOUJI = 1;
    /**
     * view0 is where the icon animation ends; view1 to view3 are the possible starting points,
     * chosen by the "index" extra in showbtn.
     */
    View view0;
    View view1;
    View view2;
    View view3;

    /**
     * The image that showbtn moves and scales on every animation frame.
     */
    ImageView icon;
    ImageView img_submit;
    ImageView img_close;
    ImageView img_suishouji;
    ImageView img_delete;

    TextView txt_time;
    TextView txt_start;
    TextView txt_end;

    /**
     * Held in a field so the time-set listener in showTimeDialog can dismiss the dialog it belongs
     * to.
     */
    TimePickerDialog tpd;

    /**
     * Original start time and "timeAmount" of an edited record, sent unchanged by deleteRecord and
     * as the before values in addRecord.
     */
    Date beforedate;
    int beforedata;

    /**
     * Server id of the edited record; 0 when the extra is absent.
     */
    int id;
    boolean update;//true 修改，false 添加

    /**
     * start must be set before a save; end may stay null, but when set it must be strictly after
     * start.
     */
    Date start;
    Date end;

    // 随手记相关
    boolean fromSuishouji = false;
    /**
     * Note fields filled from the note editor's result and handed back to it by addSuishouji, so
     * reopening the editor starts from the previous input.
     */
    int specialStatus;
    /**
     * Sent as note.dataType; it is not reassigned anywhere in this class.
     */
    String dataType = "water";
    String content = "";
    String location = "";
    /**
     * Boxed, so both stay null until a note result assigns them.
     */
    Double latitude;
    Double longitude;
    /**
     * Photo paths from the note editor; the entry "add" is removed before upload.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Kept in fields because the thread started in addRecordwithSuishouji reads them after that
     * method has returned.
     */
    AsyncHttpResponseHandler asyncHttpResponseHandler;
    RequestParams param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_walk);
        // Read before initView because initView branches on it.
        update = getIntent().getBooleanExtra("update", false);
        findView();
        initView();
        // Runs after findView and initView so the fonts reach every bound view.
        FontManager.changeFonts(getRootView());
    }

    /**
     * Guards the entry animation so it plays only once per activity instance.
     */
    private boolean entryAnimShown = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Views have positions and sizes only after layout, so the fly-in is started here rather
        // than in onCreate. It runs on the first focus gain only, not again on return
        // from the note editor.
        if (hasFocus && !entryAnimShown) {
            entryAnimShown = true;
            // The root view plays the dialog_in animation while the icon flies over it.
            AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
            getRootView().startAnimation(anim_dialog_in);

            AnimatorSet animatorSet = new AnimatorSet();
            // The "index" extra defaults to 2, which is the same view the default case of showbtn
            // falls back to.
            animatorSet.play(showbtn(getIntent().getIntExtra("index", 2)));
            animatorSet.start();
        }
    }

    /**
     * Must run before initView, whose listeners and text updates use these fields.
     */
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
        img_delete = (ImageView) findViewById(R.id.delete);

        txt_start = (TextView) findViewById(R.id.txt_start);
        txt_end = (TextView) findViewById(R.id.txt_end);
    }

    /**
     * Splits into edit mode, which fills the original times and offers delete, and add mode, which
     * starts now with no end; both modes then wire the same submit, close, note and time
     * listeners.
     */
    private void initView() {

        if (update) {

            // Delete is offered only in edit mode; in the confirmation dialog the first listener
            // only dismisses, the second runs deleteRecord and then dismisses.
            img_delete.setVisibility(View.VISIBLE);
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAlertDailog(getResources().getString(R.string.delrecord_hint), getResources().getString(R.string.cancel), getResources().getString(R.string.submit), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteRecord();
                            mDialog.dismiss();
                        }
                    });
                }
            });
            //此时补充数据
            beforedate = DateTimeUtils.getDatefromString(getIntent().getStringExtra("startDate"), "yyyy-MM-dd HH:mm");
            // Defaults to 0 when the extra is missing.
            beforedata = getIntent().getIntExtra("timeAmount", 0);
            // start begins equal to the original time, so submitting without picking a start keeps
            // the record's time.
            start = beforedate;
            end = DateTimeUtils.getDatefromString(getIntent().getStringExtra("endDate"), "yyyy-MM-dd HH:mm");
            txt_start.setText(DateTimeUtils.getDateTime(start, "HH:mm"));

            // A missing end means the walk is still running: the end text shows the current time
            // in the highlight colour, slides up from 150 px below its place with an overshoot
            // over 1500 ms, and end becomes now, so a plain submit closes the record at the
            // present moment.
            if (end == null) {
                txt_end.setTextColor(getResources().getColor(R.color.font_color_b));
                txt_end.setText(DateTimeUtils.getDateTime(new Date(), "HH:mm"));
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(txt_end, "translationY", 150f, 0f);
                objectAnimator.setInterpolator(new AnticipateOvershootInterpolator());
                objectAnimator.setDuration(1500).start();
                end = new Date();
            } else {
                txt_end.setText(DateTimeUtils.getDateTime(end, "HH:mm"));
            }

            id = getIntent().getIntExtra("id", 0);

            // The note button is hidden in edit mode, so fromSuishouji stays false and submit
            // always goes through addRecord.
            img_suishouji.setVisibility(View.GONE);
        } else {
            // In add mode end stays null unless the user picks one, so a new record can be saved
            // with only a start time.
            start = new Date();
            txt_start.setTextColor(getResources().getColor(R.color.font_color_b));
            txt_start.setText(DateTimeUtils.getDateTime(new Date(), "HH:mm"));
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(txt_start, "translationY", 150f, 0f);
            objectAnimator.setInterpolator(new AnticipateOvershootInterpolator());
            objectAnimator.setDuration(1500).start();

        }

        img_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The analytics call is wrapped so a failure there never stops the save.
                try {
                    MobclickAgent.onEvent(AddWalkRecordActivity.this, "event_37");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // fromSuishouji becomes true only once a note result has arrived, which switches
                // the save to the endpoint that stores record and note together.
                if (fromSuishouji) {
                    addRecordwithSuishouji();
                } else {
                    addRecord();
                }

            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting false tells subscribers nothing was saved.
                EventBus.getDefault().post(new AddRecordFinishEvent(false));
                finish();
            }
        });

        img_suishouji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(AddWalkRecordActivity.this, "homepage_walk_suishouji");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addSuishouji();
            }
        });

        txt_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    MobclickAgent.onEvent(AddWalkRecordActivity.this, "event_38");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The picker opens at the current date, not at the current start; on confirm its
                // year, month, day, hour and minute are joined into a "yyyy-MM-dd HH:mm" string
                // and parsed back into start.
                showDateTimePickerDailog(new Date(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txt_start.setText(DateTimeUtils.getFormatTime(picker_hour.getValue(), picker_minute.getValue()));

                        start = DateTimeUtils.getDatefromString(DateTimeUtils.getFormatDate(
                                picker_year.getValue(), picker_month.getValue(), picker_day.getValue()) + " " + DateTimeUtils.getFormatTime(picker_hour.getValue(), picker_minute.getValue()), "yyyy-MM-dd HH:mm");
                        DateTimePickerDialog.dismiss();
                    }
                });
            }
        });

        txt_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    MobclickAgent.onEvent(AddWalkRecordActivity.this, "event_39");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same as for start, but no check against start is made here; the order is
                // enforced only on submit.
                showDateTimePickerDailog(new Date(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        txt_end.setText(DateTimeUtils.getFormatTime(picker_hour.getValue(), picker_minute.getValue()));

                        end = DateTimeUtils.getDatefromString(DateTimeUtils.getFormatDate(
                                picker_year.getValue(), picker_month.getValue(), picker_day.getValue()) + " " + DateTimeUtils.getFormatTime(picker_hour.getValue(), picker_minute.getValue()), "yyyy-MM-dd HH:mm");

                        DateTimePickerDialog.dismiss();
                    }
                });


            }
        });
    }

    /**
     * Opens a 24-hour picker at the current time; type 0 writes start and any other value writes
     * end. The date is the first space-separated token of txt_time's text, joined directly to the
     * time text, which is built without padding, so 9:05 becomes "9:5".
     */
    private void showTimeDialog(final int type) {

        TimePickerDialog.OnTimeSetListener otsl = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (type == 0) {
                    txt_start.setText(hourOfDay + ":" + minute);
                    start = DateTimeUtils.getDatefromString(txt_time.getText().toString().split(" ")[0] + txt_start.getText().toString(), "yyyy-MM-dd HH:mm");
                    tpd.dismiss();
                } else {
                    txt_end.setText(hourOfDay + ":" + minute);
                    end = DateTimeUtils.getDatefromString(txt_time.getText().toString().split(" ")[0] + txt_end.getText().toString(), "yyyy-MM-dd HH:mm");
                    tpd.dismiss();
                }
            }
        };

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        tpd = new TimePickerDialog(this, otsl, hourOfDay, minute, true);
        tpd.show();

    }

    /**
     * Sends the credentials, the first baby's id and the original time, amount and id as one JSON
     * body; on a result that HttpResultParse accepts it posts AddRecordFinishEvent(true) and
     * finishes, otherwise the screen stays open.
     */
    void deleteRecord() {
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        // babyList.get(0) needs at least one baby; an empty list throws IndexOutOfBoundsException
        // here.
        param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);

        param.put("data", beforedata);
        // A Date value, serialised by fastjson when the body is built below.
        param.put("happenTime", beforedate);
        param.put("id", id);


        HttpUtil.post(this, "https://www.app-service.example/if/sport/del.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d("RecordListAdapter", "getCode : " + new String(bytes));
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                if (HttpResultParse.parse(AddWalkRecordActivity.this, result)) {
                    EventBus.getDefault().post(new AddRecordFinishEvent(true));
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The toast uses the application context because the callback can arrive after the
                // activity has finished.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 保存行走记录
     */
    void addRecord() {
        // In edit mode the record carries its id, the before values and the "pic" extra, so the
        // server can match the existing record instead of creating a new one.
        WalkRecord record = new WalkRecord();
        //补充数据，修改没添加的信息
        if (update) {
            record.id = id;
            record.beforeHappenTime = beforedate;
            record.beforeData = beforedata;
            record.notePictureUrl = getIntent().getStringExtra("pic");
        }

        record.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;

        // Validation happens before showLoading, so an early return never leaves a spinner on
        // screen.
        if (start == null) {
            Toast.makeText(this, getResources().getString(R.string.time_error), Toast.LENGTH_SHORT).show();
            return;
        } else {
            record.happenTime = start;
        }

        if (end != null) {
            // Equal times are rejected too: a start of 08:00 and an end of 08:00 make after()
            // false, show time_error1 and return without posting.
            if (!end.after(start)) {
                Toast.makeText(this, getResources().getString(R.string.time_error1), Toast.LENGTH_LONG).show();
                return;
            }
            record.endTime = end;
        }

        // The spinner is dismissed in onFinish, which the handler calls after either success or
        // failure.
        showLoading(getResources().getString(R.string.addrecord_hint));
        // The endpoint takes a list under "sportList", so the single record is wrapped in one.
        List<WalkRecord> list = new ArrayList<>();
        list.add(record);

        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("username", MilkingApplication.getInstance().getLoginUser().username);
        param.put("sportList", list);

        HttpUtil.post(this, "https://www.app-service.example/if/sport/save.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d(TAG, "getCode : " + new String(bytes));
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                if (HttpResultParse.parse(AddWalkRecordActivity.this, result)) {
                    AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
                    // The event carries the saved start time for its subscribers.
                    addRecordFinishEvent.setDate(start);
                    EventBus.getDefault().post(addRecordFinishEvent);
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                dismissLoading(0);
            }
        });

    }


    /**
     * Reads the window positions and widths of the start view chosen by index and of view0,
     * subtracts the status bar height from each y, and returns an unstarted 1000 ms animator that
     * moves and scales the icon between them. Positions and widths are only meaningful after
     * layout, which is why it is called from onWindowFocusChanged.
     */
    public ValueAnimator showbtn(int index) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(1000);
        int size_startView;
        int[] location = new int[2];
        int[] location_end = new int[2];
        view0.getLocationInWindow(location_end);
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
        final ViewAttr startAttr = new ViewAttr(location[0], location[1] - ScreenUtils.getStatusHeight(this), size_startView);
        final ViewAttr endAttr = new ViewAttr(location_end[0], location_end[1] - ScreenUtils.getStatusHeight(this), view0.getWidth());

        // Only one object value is set; the evaluator ignores its startValue and endValue
        // arguments and interpolates between the captured startAttr and endAttr itself.
        valueAnimator.setObjectValues(startAttr);
        valueAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        valueAnimator.setEvaluator(new TypeEvaluator<ViewAttr>() {
            @Override
            public ViewAttr evaluate(float fraction, ViewAttr startValue, ViewAttr endValue) {
                ViewAttr value = new ViewAttr();
                // Worked example: startAttr.x 100 and endAttr.x 20 at fraction 0.5 give 100 + (20
                // - 100) * 0.5 = 60; the overshoot interpolator pushes the fraction below 0 and
                // above 1, so the icon briefly moves past both ends.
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
                // Each axis divides the target width by the icon's own size, so the drawn icon is
                // w by w: a 100 px icon with w of 50 gets scale 0.5.
                icon.setScaleX(value.w / icon.getWidth());
                icon.setScaleY(value.w / icon.getHeight());
            }
        });
        return valueAnimator;
    }

    /**
     * Per-frame holder of position and width; evaluate builds a new one for each frame.
     */
    class ViewAttr {
        public ViewAttr() {

        }

        public ViewAttr(float x, float y, float w) {
            this.x = x;
            this.y = y;
            this.w = w;
        }

        public float x;
        public float y;
        public float w;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like close: the screen finishes and subscribers are told nothing was
        // saved, then the key still goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            EventBus.getDefault().post(new AddRecordFinishEvent(false));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The note editor's data is taken when it returns RESULT_CANCELED; a null data Intent
        // throws at the first line and is caught, leaving fromSuishouji false.
        if (requestCode == REQUEST_SUISHOUJI && resultCode == RESULT_CANCELED) {
            try {
                specialStatus = data.getIntExtra("specialStatus", 0);
                content = data.getStringExtra("content");
                location = data.getStringExtra("location");
                // latitude赋值
                latitude = data.getDoubleExtra("latitude", 0);
                // longitude赋值
                longitude = data.getDoubleExtra("longitude", 0);
                // Clearing first makes a repeat visit replace the photo list rather than grow it;
                // if the photo extra is null, addAll throws after the other fields are set and
                // fromSuishouji stays false.
                selectedPhotos.clear();
                selectedPhotos.addAll(data.getStringArrayListExtra("selectedPhotos"));
                fromSuishouji = true;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    // 随手记保存接口
    void addRecordwithSuishouji() {


        // Same outcome as addRecord's handler: a success posts the event with start and finishes,
        // a failure toasts, and onFinish removes the spinner.
        asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d(TAG, "getCode : " + new String(bytes));
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                if (HttpResultParse.parse(AddWalkRecordActivity.this, result)) {

                    AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
                    addRecordFinishEvent.setDate(start);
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

        // Form fields use "sport." and "note." prefixes; times go as epoch milliseconds here,
        // unlike the Date objects in addRecord's JSON body.
        param = new RequestParams();
        if (start == null) {
            Toast.makeText(this, getResources().getString(R.string.time_error), Toast.LENGTH_SHORT).show();
            return;
        } else {
            param.put("sport.babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
            param.put("sport.happenTime", start.getTime());
        }

        if (end != null) {
            if (!end.after(start)) {
                Toast.makeText(this, getResources().getString(R.string.time_error1), Toast.LENGTH_LONG).show();
                return;
            }
            param.put("sport.endTime", end.getTime());
        }

        showLoading(getResources().getString(R.string.addrecord_hint));

        // Photo compression and file writing happen off the main thread, and the request is issued
        // from that thread as well.
        new Thread(new Runnable() {
            @Override
            public void run() {
                param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
                param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
                param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
                param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
                param.put("note.dataType", dataType);
                param.put("note.noteContent", content);

                // Place and coordinates are sent only together, and only when a place name is
                // present.
                if (!TextUtils.isEmpty(location)) {
                    param.put("note.place", location);
                    param.put("note.longitude", longitude);
                    param.put("note.latitude", latitude);
                }

                param.put("note.specialStatus", specialStatus);
                // photos is the same list object as selectedPhotos, so removing "add" also changes
                // the field.
                ArrayList<String> photos = selectedPhotos;
                photos.remove("add");

                if (photos.size() > 0) {
                    ArrayList<File> filelist = new ArrayList<>();
                    for (int i = 0; i < photos.size(); i++) {
                        // Each path is compressed and written to a file named "note" plus the
                        // current millis plus the index, the index keeping names distinct within
                        // one millisecond; null results are skipped, so fewer files than photos
                        // may be sent.
                        File file = Utils.bitmaptolocal(Utils.getimage(photos.get(i)), "note" + System.currentTimeMillis() + i);
                        if (file != null) {
                            filelist.add(file);
                        }
                    }

                    // Copied into an array for RequestParams.put(String, File[]), which declares
                    // FileNotFoundException; if it is thrown, the trace is printed and the request
                    // still goes out without pictures.
                    File[] files = new File[filelist.size()];
                    for (int i = 0; i < filelist.size(); i++) {
                        files[i] = filelist.get(i);
                    }

                    if (files != null && files.length > 0) {
                        try {
                            param.put("pictures", files);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                HttpUtil.post(AddWalkRecordActivity.this, "https://www.app-service.example/if/sport/saveRecordAndNote.htm?", param, asyncHttpResponseHandler);
            }
        }).start();
    }

    /**
     * Passes the current note state with "fromRecord" set, so the editor opens with the previous
     * input; its answer comes back through onActivityResult under REQUEST_SUISHOUJI.
     */
    void addSuishouji() {
        Intent intent = new Intent(AddWalkRecordActivity.this, SuishoujiCreatActivity.class);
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

}
