/*
 * Adds or edits one record with a type code from 0 to 3, a status code of 0 or 1, and a time, and
 * sends it to the server. It posts JSON to a save or delete endpoint, or a multipart form that
 * also carries a note and photos. onCreate reads the update flag, binds the views and wires the
 * listeners; in update mode, intent extras prefill the radios, the time and the id, and a delete
 * button appears. Note data edited in another screen comes back through onActivityResult into
 * shared fields and sets fromSuishouji, which picks the submit path. Success, close and back each
 * post an AddRecordFinishEvent on EventBus: true after an accepted server reply, false otherwise.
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.WCRecord;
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
import java.util.Date;
import java.util.List;

public class AddWCRecordActivity extends BaseActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_wc);
        // update must be read before initView, which branches on it to prefill the fields and show
        // the delete button.
        update = getIntent().getBooleanExtra("update", false);
        // findView has to run first, because initView sets listeners and text on the views it
        // binds.
        findView();
        initView();
        FontManager.changeFonts(getRootView());
    }

    /**
     * Guards the entry animation so that later focus gains, such as coming back from the note
     * screen, do not replay it.
     */
    private boolean entryAnimShown = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Views are laid out by the first focus gain, so showbtn can read real window positions
        // and widths; in onCreate they would still be zero.
        if (hasFocus && !entryAnimShown) {
            entryAnimShown = true;

            AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
            getRootView().startAnimation(anim_dialog_in);

            AnimatorSet animatorSet = new AnimatorSet();
            // The intent's index picks the starting button, 1 to 3. A missing extra falls back to
            // 2, and showbtn's default case treats any other value the same way.
            animatorSet.play(showbtn(getIntent().getIntExtra("index", 2)));
            animatorSet.start();
        }
    }

    ImageView img_suishouji;
    ImageView icon;
    TextView txt_time;
    RadioGroup rg_type;
    RadioGroup rg_status;
    ImageView img_submit;
    ImageView img_close;
    ImageView img_delete;
    /**
     * type is the record code from rg_type, from 0 to 3, and status is 0 or 1 from rg_status. Both
     * stay 0 if the user checks nothing.
     */
    Integer type = 0;
    Integer status = 0;

    View view0;
    View view1;
    View view2;
    View view3;

    /**
     * beforedata, beforedate and id hold the record's stored values in update mode and keep their
     * defaults otherwise. deleteRecord and addRecord send them alongside the new values.
     */
    int beforedata;
    int specialStatus;
    Double latitude;
    Double longitude;
    boolean update;
    Date beforedate;
    int id;
    /**
     * Becomes true once the note screen returns its data. From then on, submit uses the multipart
     * path that saves the note as well.
     */
    boolean fromSuishouji = false;
    /**
     * Note fields are kept between trips to the note screen: addSuishouji sends them,
     * onActivityResult replaces them and addRecordwithSuishouji uploads them.
     */
    String dataType = "water";
    String content = "";
    String location = "";
    ArrayList<String> selectedPhotos = new ArrayList<>();

    private void findView() {
        view0 = findViewById(R.id.view0);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        icon = (ImageView) findViewById(R.id.icon);
        img_submit = (ImageView) findViewById(R.id.submit);
        img_suishouji = (ImageView) findViewById(R.id.suishouji);
        txt_time = (TextView) findViewById(R.id.txt_time);
        img_close = (ImageView) findViewById(R.id.img_close);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rg_status = (RadioGroup) findViewById(R.id.rg_status);
        img_delete = (ImageView) findViewById(R.id.delete);
    }

    private void initView() {
        img_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Analytics errors are caught so they cannot stop the submit.
                    MobclickAgent.onEvent(AddWCRecordActivity.this, "event_31");
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
                // Posting false tells subscribers nothing was saved, just before the screen
                // closes.
                EventBus.getDefault().post(new AddRecordFinishEvent(false));
                AddWCRecordActivity.this.finish();
            }
        });

        img_suishouji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(AddWCRecordActivity.this, "homepage_wc_suishouji");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addSuishouji();
            }

        });
        // The default time is now, in the same pattern that every submit path parses back from
        // this text, so the displayed text must keep that format.
        txt_time.setText(DateTimeUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
        txt_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(AddWCRecordActivity.this, "homepage_wc_time");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showDateTimePickerDailog(new Date(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rebuilds the text from the picker's year, month and day, a space, then
                        // hour and minute, matching the pattern parsed on submit.
                        txt_time.setText(DateTimeUtils.getFormatDate(picker_year.getValue(),
                                picker_month.getValue(), picker_day.getValue()) + " " + DateTimeUtils.getFormatTime(
                                picker_hour.getValue(), picker_minute.getValue()));
                        DateTimePickerDialog.dismiss();
                    }
                });
            }
        });
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each checked id maps to one type code. The ids are distinct, so at most one of
                // these branches runs.
                if (checkedId == R.id.rb_xvxv) {
                    type = 0;
                }
                if (checkedId == R.id.rb_bianbian) {
                    type = 1;
                }
                if (checkedId == R.id.rb_both) {
                    type = 2;
                }
                if (checkedId == R.id.rb_none) {
                    type = 3;
                }
            }
        });

        rg_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_zhengchang) {
                    status = 0;
                }
                if (checkedId == R.id.rb_yichang) {
                    status = 1;
                }
            }
        });
        // Update mode: prefill the screen from the intent extras and offer deletion.
        if (update) {
            img_delete.setVisibility(View.VISIBLE);
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlertDailog(getResources().getString(R.string.delrecord_hint),
                            getResources().getString(R.string.cancel),
                            getResources().getString(R.string.submit), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mDialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Deletion starts first; the dialog then closes right away
                                    // while the request runs in the background.
                                    deleteRecord();
                                    mDialog.dismiss();
                                }
                            });
                }
            });
            // The Date extra must use the yyyy-MM-dd HH:mm pattern. It is parsed into beforedate
            // and then formatted back for display.
            beforedate = DateTimeUtils.getDatefromString(getIntent().getStringExtra("Date"), "yyyy-MM-dd HH:mm");
            txt_time.setText(DateTimeUtils.getDateTime(beforedate, "yyyy-MM-dd HH:mm"));
            beforedata = getIntent().getIntExtra("type", 0);
            // type starts at the stored value, so submitting without touching the radios keeps it.
            type = beforedata;
            status = getIntent().getIntExtra("status", 0);
            // Checking a button fires the listener above, which writes the same code back. A code
            // outside these cases leaves the group unchecked, and type keeps that value.
            switch (type) {
                case 0:
                    rg_type.check(R.id.rb_xvxv);
                    break;
                case 1:
                    rg_type.check(R.id.rb_bianbian);
                    break;
                case 2:
                    rg_type.check(R.id.rb_both);
                    break;
                case 3:
                    rg_type.check(R.id.rb_none);
                    break;
            }
            switch (status) {
                case 0:
                    rg_status.check(R.id.rb_zhengchang);
                    break;
                case 1:
                    rg_status.check(R.id.rb_yichang);
                    break;
            }
            id = getIntent().getIntExtra("id", 0);
            // With the note button hidden, fromSuishouji stays false here, so an edit is submitted
            // through addRecord.
            img_suishouji.setVisibility(View.GONE);
        }
    }

    void deleteRecord() {
        // Sends the logged-in user's group and user credentials plus the first baby in the user's
        // list.
        final JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        // Sends the type and time loaded from the intent, not the current radio choice or the
        // displayed time.
        param.put("data", beforedata);
        param.put("happenTime", beforedate);
        param.put("id", id);
        HttpUtil.post(this, "https://www.babynotes.example/if/wc/del.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        Log.d("RecordListAdapter", "getCode : " + new String(bytes));
                        HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                        // Only a reply that HttpResultParse accepts closes the screen and
                        // announces a change; otherwise the screen stays open.
                        if (HttpResultParse.parse(AddWCRecordActivity.this, result)) {
                            EventBus.getDefault().post(new AddRecordFinishEvent(true));
                            AddWCRecordActivity.this.finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        // A network failure only shows a toast, and the screen stays open for
                        // another try.
                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication
                                        .getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT)
                                        .show();
                    }
                });
    }

    /**
     * Handler for the multipart submit. It is built on the calling thread in
     * addRecordwithSuishouji and read by that method's worker thread.
     */
    AsyncHttpResponseHandler asyncHttpResponseHandler;

    void addRecord() {
        // The loading indicator is removed in onFinish, which runs after both success and failure.
        showLoading(getResources().getString(R.string.addrecord_hint));
        WCRecord record = new WCRecord();
        // For an edit, the previous time, data and picture URL from the intent go with the new
        // values, and id identifies the record.
        if (update) {
            record.id = id;
            record.beforeHappenTime = beforedate;
            record.beforeData = beforedata;
            record.notePictureUrl = getIntent().getStringExtra("pic");
        }
        record.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
        // Parsed from the displayed text, so it reflects any picker choice.
        record.happenTime = DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm");
        record.type = type;
        record.status = status;
        // The server takes a list under wcList; here it always holds this one record.
        List<WCRecord> list = new ArrayList<>();
        list.add(record);
        final JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("username", MilkingApplication.getInstance().getLoginUser().username);
        param.put("wcList", list);
        HttpUtil.post(this, "https://www.babynotes.example/if/wc/save.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        Log.d(TAG, "getCode : " + new String(bytes));
                        HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                        if (HttpResultParse.parse(AddWCRecordActivity.this, result)) {
                            AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
                            // The event carries the submitted time, parsed again from the same
                            // text.
                            addRecordFinishEvent.setDate(DateTimeUtils.getDatefromString(txt_time.getText()
                                    .toString(), "yyyy-MM-dd HH:mm"));
                            EventBus.getDefault().post(addRecordFinishEvent);
                            AddWCRecordActivity.this.finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication
                                        .getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT)
                                        .show();
                    }

                    @Override
                    public void onFinish() {
                        dismissLoading(0);
                    }
                });
    }

    /**
     * Returns an unstarted animator that moves the icon from the window position of view1, view2
     * or view3 to view0's position. Over the same run it scales the icon from view1's width to
     * view0's width. Both y values have the status bar height from ScreenUtils subtracted.
     */
    public ValueAnimator showbtn(int index) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(1000);
        int[] location = new int[2];
        int[] location_end = new int[2];
        int w_start;
        view0.getLocationInWindow(location_end);

        switch (index) {
            case 1:
                view1.getLocationInWindow(location);
                break;
            case 2:
                view2.getLocationInWindow(location);
                break;
            case 3:
                view3.getLocationInWindow(location);
                break;

            default:
                view2.getLocationInWindow(location);
                break;
        }

        // The start width always comes from view1, whichever index chose the start position.
        w_start = view1.getWidth();
        // Animate the icon from the chosen button position/size to view0's position/size
        final ViewAttr startAttr = new ViewAttr(location[0], location[1] - ScreenUtils.getStatusHeight(this), w_start);
        final ViewAttr endAttr = new ViewAttr(location_end[0], location_end[1] - ScreenUtils.getStatusHeight(this), view0.getWidth());
        // Only one object value is given. The evaluator below ignores its start and end arguments
        // and uses the captured startAttr and endAttr instead.
        valueAnimator.setObjectValues(startAttr);
        // This interpolator yields fractions a little below 0 and above 1, so the icon first pulls
        // back, then overshoots view0 before settling.
        valueAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        valueAnimator.setEvaluator(new TypeEvaluator<ViewAttr>() {
            @Override
            public ViewAttr evaluate(float fraction, ViewAttr startValue,
                                     ViewAttr endValue) {
                ViewAttr value = new ViewAttr();
                // Each field is a linear blend: with x going from 100 to 300, fraction 0.5 gives
                // 200 and fraction 1.1 gives 320.
                value.x = startAttr.x + (endAttr.x - startAttr.x) * fraction;
                value.y = startAttr.y + (endAttr.y - startAttr.y) * fraction;
                // start minus (start minus end) times fraction is the same linear blend; a width
                // going from 120 to 60 gives 90 at fraction 0.5.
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
                // Scale is the target width over the icon's unscaled size, so w 120 on a 60-pixel
                // icon gives 2.
                icon.setScaleX(value.w / AddWCRecordActivity.this.icon.getWidth());
                icon.setScaleY(value.w / AddWCRecordActivity.this.icon.getHeight());

            }
        });
        return valueAnimator;
    }

    /**
     * Mutable x, y and width triple used as the animated value; each evaluate call returns a new
     * instance.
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
        // Back closes the screen and reports that nothing was saved; super still receives the key
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AddWCRecordActivity.this.finish();
            EventBus.getDefault().post(new AddRecordFinishEvent(false));
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request code that links addSuishouji's launch to onActivityResult.
     */
    private static final int REQUEST_SUISHOUJI = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Data is read only when the note screen comes back with RESULT_CANCELED under this
        // request code; every other result is ignored.
        if (requestCode == REQUEST_SUISHOUJI && resultCode == RESULT_CANCELED) {
            try {
                specialStatus = data.getIntExtra("specialStatus", 0);
                content = data.getStringExtra("content");
                location = data.getStringExtra("location");
                latitude = data.getDoubleExtra("latitude", 0.0d);
                longitude = data.getDoubleExtra("longitude", 0.0d);
                selectedPhotos.clear();
                // A missing photo list makes addAll throw NullPointerException, and so does a null
                // data intent. The catch skips the remaining lines, so fromSuishouji only turns
                // true when every read succeeds.
                selectedPhotos.addAll(data.getStringArrayListExtra("selectedPhotos"));
                fromSuishouji = true;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    void addRecordwithSuishouji() {
        showLoading(getResources().getString(R.string.addrecord_hint));
        // Built before the thread starts, so the worker can pass it to HttpUtil.post.
        asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                Log.d(TAG, "getCode : " + new String(bytes));
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                if (HttpResultParse.parse(AddWCRecordActivity.this, result)) {
                    AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
                    addRecordFinishEvent.setDate(DateTimeUtils.getDatefromString(txt_time.getText().toString(),
                            "yyyy-MM-dd HH:mm"));
                    EventBus.getDefault().post(addRecordFinishEvent);
                    AddWCRecordActivity.this.finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication
                                .getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT)
                                .show();
            }

            @Override
            public void onFinish() {
                dismissLoading(0);
            }
        };
        // The form is built on a new thread, where each photo is read and written out as a file
        // before the post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams param = new RequestParams();
                param.put("wc.babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
                // The time goes as epoch milliseconds here, while the JSON paths send Date
                // objects.
                param.put("wc.happenTime", DateTimeUtils.getDatefromString(txt_time.getText().toString(),
                        "yyyy-MM-dd HH:mm").getTime());
                param.put("wc.type", type);
                param.put("wc.status", status);
                param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
                param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
                param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
                param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
                param.put("note.dataType", dataType);
                param.put("note.noteContent", content);
                // The place and coordinates are added together, and only when a location name is
                // set.
                if (!TextUtils.isEmpty(location)) {
                    param.put("note.place", location);
                    param.put("note.longitude", longitude);
                    param.put("note.latitude", latitude);
                }
                param.put("note.specialStatus", specialStatus);
                // photos refers to the same list as selectedPhotos, so the removal below changes
                // both.
                ArrayList<String> photos = selectedPhotos;
                // Drop the "add" placeholder entry before uploading
                selectedPhotos.remove("add");
                if (photos.size() > 0) {
                    ArrayList<File> filelist = new ArrayList<>();
                    for (int i = 0; i < photos.size(); i++) {
                        // Each file name joins the current millisecond with the loop index i, so
                        // names written in one loop differ by index.
                        File file = Utils.bitmaptolocal(
                                Utils.getimage(photos.get(i)),
                                "note"
                                        + System.currentTimeMillis() + i);
                        // A null result drops that photo while the rest are still sent.
                        if (file != null) {
                            filelist.add(file);
                        }
                    }
                    File[] files = new File[filelist.size()];
                    for (int i = 0; i < filelist.size(); i++) {
                        files[i] = filelist.get(i);
                    }
                    // pictures is added only when at least one file was written. If put throws
                    // FileNotFoundException, it is logged and the post goes ahead without the
                    // files.
                    if (files != null && files.length > 0) {
                        try {
                            param.put("pictures", files);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The post is issued from the worker thread with the handler built above.
                HttpUtil.post(AddWCRecordActivity.this, "https://www.babynotes.example/if/wc/saveRecordAndNote.htm?", param, asyncHttpResponseHandler);
            }
        }).start();
    }

    void addSuishouji() {
        // Opens the note editor, flagged with fromRecord and prefilled with the current note
        // state. Its result returns to onActivityResult under REQUEST_SUISHOUJI.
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
}
