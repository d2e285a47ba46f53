/*
 * Lets the user pick a head measurement from a horizontal wheel of values 20.0 to 60.0 in 0.1
 * steps, choose a time, and send the record to the server. It can send a plain grow record or one
 * combined with a note written in SuishoujiCreatActivity. onCreate reads the "update" flag, then
 * initView fills the wheel, restores the last submitted value and wires the buttons; in update
 * mode it also preloads the record's time, value and id and shows delete. The wheel listener keeps
 * head current, onActivityResult fills the note fields and sets fromSuishouji, and the submit
 * button uses that flag to choose addRecordwithSuishouji or addRecord. Success posts
 * AddRecordFinishEvent(true) on EventBus and finishes, while close and back post
 * AddRecordFinishEvent(false).
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.GrowRecord;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
import com.alroren.milking.model.eventpojo.GrowEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.SharedPrefs;
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddHeadActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to recognise the return from the note editor
     * started in addSuishouji.
     */
    private static final int REQUEST_SUISHOUJI = 1;
    ImageView icon;
    WheelHorizontalView wheel;
    ImageView img_submit, img_close, img_delete;
    ImageView img_ssuishouji;
    TextView txt_time;
    String[] data;
    /**
     * Selected value parsed from the wheel's label; it is sent as the head value by both save
     * paths and by delete.
     */
    Float head;
    /**
     * Becomes true only after onActivityResult has read the note extras without error; the submit
     * button then sends record and note together.
     */
    boolean fromSuishouji = false;
    /**
     * Fixed note type, sent to the note editor and as note.dataType in the combined upload.
     */
    String dataType = "water";
    /**
     * specialStatus, content, location, coordinates and selectedPhotos hold the note state:
     * addSuishouji sends them to the editor and onActivityResult overwrites them with what it
     * returns.
     */
    int specialStatus;
    String content = "", location = "";
    Double latitude;
    Double longitude;
    ArrayList<String> selectedPhotos = new ArrayList<>();
    boolean update;
    Date beforedate;//更新记录时返回的该记录日期
    int id;//更新记录中该记录在数据库中的id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_head);
        // Read before initView, because initView decides from it whether to show delete and
        // preload an existing record.
        update = getIntent().getBooleanExtra("update", false);
        findView();
        initView();
        FontManager.changeFonts(getRootView());
    }

    private void findView() {
        icon = (ImageView) findViewById(R.id.icon);
        wheel = (WheelHorizontalView) findViewById(R.id.wheel);
        img_submit = (ImageView) findViewById(R.id.submit);
        txt_time = (TextView) findViewById(R.id.txt_time);
        img_delete = (ImageView) findViewById(R.id.delete);
        img_close = (ImageView) findViewById(R.id.img_close);
        img_ssuishouji = (ImageView) findViewById(R.id.suishouji);
    }

    private void initView() {
        // Labels are built as 20 + 0.1 * i for i from 0 to 400, so index 0 is "20.0", index 100 is
        // "30.0" and index 400 is "60.0"; the Locale.US symbols keep the decimal point a dot so
        // Float.parseFloat can read the labels back.
        data = new String[401];
        DecimalFormat decimalFormat = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
        for (int i = 0; i < 401; i++) {
            data[i] = "" + decimalFormat.format(20 + 0.1 * i);
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, data);
        adapter.setItemResource(R.layout.wheel_text_centered);
        adapter.setItemTextResource(R.id.text);
        wheel.setViewAdapter(adapter);
        // 设置监听事件
        wheel.addChangingListener(new OnWheelChangedListener() {
            // Converts the selected label back to a number each time the wheel moves, so head
            // always follows the visible item.
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                head = Float.parseFloat(
                        data[wheel.getCurrentItem()].replace("cm", ""));
            }
        });
        // Starts at index 100 ("30.0"); this stays the selection when no stored value matches a
        // label.
        wheel.setCurrentItem(100);
        // The stored string is matched by exact text against the labels, e.g. "35.4" selects index
        // 154; a missing value becomes "null" through the string concatenation and matches
        // nothing.
        String head_last = SharedPrefs.getString("head_record");
        for (int i = 0; i < data.length; i++) {
            if (("" + head_last).equals(data[i])) {
                wheel.setCurrentItem(i);
                break;
            }
        }
        // Sets head straight from the selected item, so it holds a value even if the user submits
        // without turning the wheel.
        head = Float.parseFloat(data[wheel.getCurrentItem()].replace("cm", ""));
        img_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(AddHeadActivity.this, "event_25");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Remembers the submitted label so the next opening of this screen starts the
                // wheel at the same value.
                SharedPrefs.putString("head_record", data[wheel.getCurrentItem()]
                        .replace("cm", ""));
                if (fromSuishouji) {
                    addRecordwithSuishouji();
                } else
                    addRecord();
            }
        });
        // Defaults to the current time in the "yyyy-MM-dd HH:mm" pattern; addRecord,
        // addRecordwithSuishouji and the events parse this text back with the same pattern, so the
        // two must stay in step.
        txt_time.setText(DateTimeUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
        txt_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current moment rather than at the time already shown; on
                // confirm the text is rebuilt from the picker fields in the same pattern.
                showDateTimePickerDailog(new Date(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txt_time.setText(DateTimeUtils.getFormatDate(picker_year.getValue(),
                                picker_month.getValue(), picker_day.getValue()) + " " +
                                DateTimeUtils.getFormatTime(picker_hour.getValue(),
                                        picker_minute.getValue()));
                        DateTimePickerDialog.dismiss();
                    }
                });
            }
        });
        img_ssuishouji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSuishouji();
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知取消添加标志
                EventBus.getDefault().post(new AddRecordFinishEvent(false));
                finish();
            }
        });

        // 更新记录
        if (update) {
            // Editing an existing record hides the note button, so the update path always goes
            // through addRecord.
            img_ssuishouji.setVisibility(View.GONE);
            img_delete.setVisibility(View.VISIBLE);
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first listener (cancel) only closes the dialog; the second sends the
                    // delete request before closing it.
                    showAlertDailog(getResources().getString(R.string.delrecord_hint),
                            getResources().getString(R.string.cancel),
                            getResources().getString(R.string.submit),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteRecord();
                                    mDialog.dismiss();
                                }
                            });
                }
            });
            // The record's original time is kept in beforedate for deleteRecord, while txt_time
            // can still be changed for the update.
            beforedate = DateTimeUtils.getDatefromString(getIntent()
                    .getStringExtra("Date"), "yyyy-MM-dd HH:mm");
            txt_time.setText(DateTimeUtils.getDateTime(beforedate, "yyyy-MM-dd HH:mm"));
            // Turns the passed value back into a wheel index with (value - 20) / 0.1 rounded half
            // up, e.g. 35.4 gives 15.4 / 0.1, about 153.99998 as a float, which rounds to 154
            // ("35.4"); rounding keeps float error from landing one item low, and a missing extra
            // falls back to 30, index 100.
            wheel.setCurrentItem(new BigDecimal(1.0f * ((getIntent().getFloatExtra
                    ("head", 30f)) - 20f) / 0.1f).setScale(0, BigDecimal.ROUND_HALF_UP)
                    .intValue());
            id = getIntent().getIntExtra("id", 0);
        }
    }

    /**
     * Sends the login identifiers, the first baby's id, the record's original time and its id to
     * the delete endpoint; weight and height go as 0 and head as the current selection. No loading
     * dialog is shown for this request.
     */
    private void deleteRecord() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        jsonObject.put("groupToken", MilkingApplication.getInstance().getLoginUser()
                .groupToken);
        jsonObject.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        jsonObject.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        jsonObject.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0)
                .id);
        jsonObject.put("growTime", beforedate);
        jsonObject.put("weight", 0);
        jsonObject.put("height", 0);
        jsonObject.put("head", head);
        jsonObject.put("id", id);
        HttpUtil.post(this, "https://www.app.example/if/grow/del.htm?" + Common.getCommonUrlParam(),
                new StringEntity(JSON.toJSONString(jsonObject), "utf-8"),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        Log.d("Grow_Del", "getCode : " + new String(bytes));
                        HttpResult httpResult = JSON.parseObject(new String(bytes),
                                HttpResult.class);
                        // Only a result that HttpResultParse accepts closes the screen; otherwise
                        // the activity stays open.
                        if (HttpResultParse.parse(AddHeadActivity.this, httpResult)) {
                            EventBus.getDefault().post(new AddRecordFinishEvent(true));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable
                            throwable) {
                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                                getResources().getString(R.string.net_error), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * Builds a one-element growList holding the first baby's record at the time in txt_time and
     * posts it as JSON with the login fields. A loading dialog covers the request until onFinish.
     */
    void addRecord() {
        showLoading(getResources().getString(R.string.addrecord_hint));
        GrowRecord growRecord = new GrowRecord();
        // The id is set only when updating, so a new record leaves it at the model's default
        // value.
        if (update)
            growRecord.id = id;
        growRecord.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
        growRecord.happenTime = DateTimeUtils.getDatefromString(txt_time.getText().toString(),
                "yyyy-MM-dd HH:mm");
        growRecord.head = head;
        List<GrowRecord> list = new ArrayList<GrowRecord>();
        list.add(growRecord);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        jsonObject.put("groupToken", MilkingApplication.getInstance().getLoginUser()
                .groupToken);
        jsonObject.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        jsonObject.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        jsonObject.put("username", MilkingApplication.getInstance().getLoginUser().username);
        jsonObject.put("growList", list);
        HttpUtil.post(this, "https://www.app.example/if/grow/save.htm?", new StringEntity(JSON
                        .toJSONString(jsonObject),
                "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d(TAG, "getCode : " + new String(bytes));
                HttpResult httpResult = JSON.parseObject(new String(bytes), HttpResult.class);
                if (HttpResultParse.parse(AddHeadActivity.this, httpResult)) {
                    // Besides the finish event, a GrowEvent(2) goes out on this path; the combined
                    // upload in addRecordwithSuishouji does not post one.
                    EventBus.getDefault().post(new GrowEvent(2));
                    AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
                    addRecordFinishEvent.setDate(DateTimeUtils.getDatefromString(txt_time.getText()
                            .toString(), "yyyy-MM-dd HH:mm"));
                    EventBus.getDefault().post(addRecordFinishEvent);
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                        getResources().getString(R.string.net_error), Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onFinish() {
                // onFinish runs after success and after failure, so the loading dialog started in
                // addRecord is dismissed either way.
                dismissLoading(0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_CANCELED under this request code are read as note data.
        if (requestCode == REQUEST_SUISHOUJI && resultCode == RESULT_CANCELED) {
            try {
                // If the returned intent or its photo list is missing, a NullPointerException
                // leaves the note fields partly updated and fromSuishouji unchanged, so a later
                // submit still uses addRecord.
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

    /**
     * Sends the record and its note as one multipart form: record fields with a "grow." prefix,
     * login fields, note fields with a "note." prefix and an optional picture list.
     */
    void addRecordwithSuishouji() {
        showLoading(getResources().getString(R.string.addrecord_hint));
        RequestParams params = new RequestParams();
        params.put("grow.babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        // The time goes as epoch milliseconds here, while addRecord serialises the Date object
        // inside JSON.
        params.put("grow.happenTime", DateTimeUtils.getDatefromString(txt_time.getText().toString(),
                "yyyy-MM-dd HH:mm").getTime());
        params.put("grow.head", head);
        //loginMessage
        params.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        params.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        params.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        //Note
        params.put("note.dataType", dataType);
        params.put("note.noteContent", content);
        // Place, longitude and latitude are sent together, and only when a location text was
        // returned by the note editor.
        if (!TextUtils.isEmpty(location)) {
            params.put("note.place", location);
            params.put("note.longitude", longitude);
            params.put("note.latitude", latitude);
        }
        params.put("note.specialStatus", specialStatus);
        // paths is the same list as selectedPhotos, so removing the "add" entry also changes the
        // list that addSuishouji would send back to the editor.
        ArrayList<String> paths = selectedPhotos;
        paths.remove("add");
        if (paths.size() > 0) {
            File[] files = new File[paths.size()];
            for (int i = 0; i < paths.size(); i++) {
                // Each photo path goes through Utils.getimage and Utils.bitmaptolocal, and the
                // name joins the current time with the loop index so the files in one batch get
                // different names.
                files[i] = Utils.bitmaptolocal(Utils.getimage(paths.get(i)),
                        "note" + System.currentTimeMillis() + i);
            }
            if (files != null && files.length > 0) {
                try {
                    // If a picture file cannot be opened, the exception is only logged and the
                    // upload continues without pictures.
                    params.put("pictures", files);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        HttpUtil.post(this, "https://www.app.example/if/grow/saveRecordAndNote.htm?", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d(TAG, "getCode : " + new String(bytes));
                HttpResult httpResult = JSON.parseObject(new String(bytes), HttpResult.class);
                // Unlike addRecord, this path posts no GrowEvent; it only sends the finish event
                // with the chosen time.
                if (HttpResultParse.parse(AddHeadActivity.this, httpResult)) {
                    AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
                    addRecordFinishEvent.setDate(DateTimeUtils.getDatefromString(txt_time.getText()
                            .toString(), "yyyy-MM-dd HH:mm"));
                    EventBus.getDefault().post(addRecordFinishEvent);
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                        getResources().getString(R.string.net_error), Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onFinish() {
                dismissLoading(0);
            }
        });

    }

    /**
     * Sends the current note state to the editor, so reopening it shows what was entered before;
     * the result returns through onActivityResult under REQUEST_SUISHOUJI.
     */
    void addSuishouji() {
        Intent intent = new Intent(AddHeadActivity.this, SuishoujiCreatActivity.class);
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
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like the close button: the screen finishes and a cancelled-finish event
        // is posted, then the key is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            //通知取消添加标志
            EventBus.getDefault().post(new AddRecordFinishEvent(false));
        }
        return super.onKeyDown(keyCode, event);
    }
}
