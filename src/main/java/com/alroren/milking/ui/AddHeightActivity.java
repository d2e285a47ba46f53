/*
 * Lets the user pick a height from 20.0 to 150.0 in 0.1 steps on a horizontal wheel, pick a time,
 * and save it to the server as a grow record. Started with the "update" extra, it instead edits or
 * deletes an existing record. The wheel starts at the last value kept in SharedPrefs under
 * "height_record", or at the intent's "height" extra in update mode. Tapping the suishouji icon
 * opens SuishoujiCreatActivity; its returned data sets fromSuishouji, which switches submit from
 * the JSON save to a multipart request carrying the record, the note and the photos. Closing, the
 * back key and a successful save or delete each post an AddRecordFinishEvent on EventBus: true
 * after a save or delete, false otherwise.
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

public class AddHeightActivity extends BaseActivity {

    WheelHorizontalView wheel;
    ImageView img_submit;
    ImageView icon;
    /**
     * Value sent as the height; 40 matches wheel index 200, and the wheel's changing listener
     * keeps it equal to the selected entry.
     */
    float height = 40;
    TextView txt_time;
    /**
     * Wheel labels, indexed the same as wheel positions, so an entry's text parses straight back
     * to its height.
     */
    String[] data;
    ImageView img_delete;
    ImageView img_close;
    /**
     * True when started to edit an existing record; read from the intent before initView uses it.
     */
    boolean update;
    /**
     * Original time of the edited record, parsed from the "Date" extra and sent as growTime when
     * deleting.
     */
    Date beforedate;
    /**
     * Server id of the edited record, from the "id" extra (0 if absent); used for both update and
     * delete.
     */
    int id;
    ImageView img_suishouji;

    /**
     * Becomes true only after the note screen returns its data, and then decides which save
     * request submit sends.
     */
    boolean fromSuishouji = false;
    /**
     * Passed to the note screen and sent as note.dataType; nothing here reassigns it.
     */
    String dataType = "water";
    int specialStatus; // 是否特殊状态的记录
    String content = "";//随手记的内容 noteContent
    String location = "";//地点
    /**
     * Boxed values filled from the note result; they are only sent when location is not empty.
     */
    Double latitude,longitude;
    /**
     * Photo paths passed to the note screen and back; each result replaces the whole list, and
     * addRecordwithSuishouji uploads them.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();

    /**
     * Request code that links addSuishouji to onActivityResult.
     */
    private static final int REQUEST_SUISHOUJI = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_height);
        update = getIntent().getBooleanExtra("update",false);
        // findView must run before initView, which dereferences every view it looks up.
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
        img_suishouji = (ImageView) findViewById(R.id.suishouji);
        
    }

    private void initView() {
        // 1301 entries cover 20.0 through 150.0: index i holds 20 + i * 0.1, so index 0 is 20.0
        // and index 1300 is 150.0.
        data = new String[1301];

        // US symbols force a dot separator whatever the device locale, so Float.parseFloat can
        // read the labels back.
        DecimalFormat decimalFormat = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));//构造方法的字符格式这里如果小数不足1位,会以0补足.
        for (int i=0;i< 1301;i++){
            double p = 20 + i* 0.1;
            data[i] =""+decimalFormat.format(p);//format 返回的是字符串
        }
        ArrayWheelAdapter<String> ampmAdapter =
                new ArrayWheelAdapter<String>(this, data);
        ampmAdapter.setItemResource(R.layout.wheel_text_centered);
        ampmAdapter.setItemTextResource(R.id.text);
        wheel.setViewAdapter(ampmAdapter);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                height = Float.parseFloat(data[wheel.getCurrentItem()].replace("cm",""));
            }
        });
        // Default position, index 200 = 40.0, used until the saved height is applied below.
        wheel.setCurrentItem(200);

        // If the stored value is missing or not a number, parsing throws and the 40 default (index
        // 200) stays in place.
        String height_last = SharedPrefs.getString("height_record");
        float height_last_f = 40f;
        try {
            height_last_f = Float.parseFloat(height_last);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Maps the last saved height back to a wheel index; for example, 40.0 gives (40 - 20) /
        // 0.1 = 200, rounded to the nearest entry, so 58.3 gives 383.
        wheel.setCurrentItem((int)Math.round((height_last_f-20)/0.1));
        // Set from the label directly so height matches the restored position even before the user
        // moves the wheel.
        height = Float.parseFloat(data[wheel.getCurrentItem()].replace("cm",""));
        img_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(AddHeightActivity.this, "event_21");
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The chosen label is stored before any request, so the next visit opens at this
                // height even if saving fails.
                SharedPrefs.putString("height_record", data[wheel.getCurrentItem()].replace("cm",""));

                // Only a returned note switches to the combined multipart request; otherwise the
                // plain JSON save runs.
                if(fromSuishouji){
                    addRecordwithSuishouji();
                }else {
                    addRecord();
                }
            }
        });

        // This text is the only source of the record time: every save parses it back with the
        // yyyy-MM-dd HH:mm pattern, so whatever the picker writes here must fit that pattern.
        txt_time.setText(DateTimeUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
        txt_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current time, not at the time already shown.
                showDateTimePickerDailog(new Date(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txt_time.setText(DateTimeUtils.getFormatDate(picker_year.getValue(), picker_month.getValue(), picker_day.getValue()) + " "
                                + DateTimeUtils.getFormatTime(picker_hour.getValue(), picker_minute.getValue()));
                        DateTimePickerDialog.dismiss();
                    }
                });
            }
        });

        img_suishouji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSuishouji();
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false tells listeners that nothing was saved.
                EventBus.getDefault().post(new AddRecordFinishEvent(false));
                AddHeightActivity.this.finish();
            }
        });
        // Edit mode: no note can be attached, delete becomes available, and the time and wheel are
        // loaded from the intent.
        if (update){
            img_suishouji.setVisibility(View.GONE);
            img_delete.setVisibility(View.VISIBLE);
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlertDailog(getResources().getString(R.string.delrecord_hint), getResources()
                                    .getString(R.string.cancel), getResources()
                                    .getString(R.string.submit), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // deleteRecord only starts the request; the dialog closes at
                                    // once, and the screen finishes later, only on success.
                                    deleteRecord();
                                    mDialog.dismiss();
                                }
                            });
                }
            });
            // Kept to send as growTime on delete; the shown time is reformatted from it with the
            // same pattern the saves parse.
            beforedate = DateTimeUtils.getDatefromString(getIntent().getStringExtra("Date"),"yyyy-MM-dd HH:mm");
            txt_time.setText(DateTimeUtils.getDateTime(beforedate,"yyyy-MM-dd HH:mm"));
            // Rounds half up to the nearest entry; for example a "height" extra of 75.5 gives
            // (75.5 - 20) / 0.1 ≈ 555, which shows 75.5. A missing extra falls back to 40, index
            // 200.
            wheel.setCurrentItem(new BigDecimal((getIntent().getFloatExtra("height",40)-20)/0.1f).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
            id = getIntent().getIntExtra("id",0);
        }
    }


    /**
     * Sends a JSON delete request for record id with the login credentials and the first baby's
     * id, with weight and head set to 0. A successful reply posts AddRecordFinishEvent(true) and
     * finishes; a network failure only shows a toast and keeps the screen open.
     */
    private void deleteRecord(){
        
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        param.put("growTime", beforedate);
        param.put("weight", 0);
        param.put("height", height);
        param.put("head", 0);
        param.put("id", id);
        // Unlike the save requests, this URL carries Common.getCommonUrlParam(), and no loading
        // indicator is shown.
        HttpUtil.post(this, "https://www.service.example/if/grow/del.htm?" + Common.getCommonUrlParam(), new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d("Grow_Del", "getCode : " + new String(bytes));
                HttpResult httpResult = JSON.parseObject(new String(bytes), HttpResult.class);
                // HttpResultParse decides success; on a false result nothing is posted and the
                // screen stays open.
                if (HttpResultParse.parse(AddHeightActivity.this, httpResult)){
                    EventBus.getDefault().post(new AddRecordFinishEvent(true));
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(MilkingApplication.getInstance()
                        .getApplicationContext(), getResources()
                        .getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 提交
     */
    void addRecord(){
        // The loading indicator shown here is dismissed in onFinish, which runs after both success
        // and failure.
        showLoading(getResources().getString(R.string.addrecord_hint));
        GrowRecord growRecord = new GrowRecord();
        // Only edits carry the record id; a new record keeps GrowRecord's default.
        if (update){
            growRecord.id = id;
        }
        // Records always belong to the first baby in the login user's list.
        growRecord.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
        growRecord.happenTime = DateTimeUtils.getDatefromString(txt_time.getText().toString(),"yyyy-MM-dd HH:mm");
        growRecord.height = height;
        // The server takes a list; this screen always sends exactly one record.
        List<GrowRecord> list = new ArrayList<>();
        list.add(growRecord);


        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("username", MilkingApplication.getInstance().getLoginUser().username);
        param.put("growList", list);
        HttpUtil.post(this, "https://www.service.example/if/grow/save.htm?",new StringEntity(JSON.toJSONString(param),"utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d(TAG, "getCode : " + new String(bytes));
                HttpResult httpResult = JSON.parseObject(new String(bytes), HttpResult.class);
                if (HttpResultParse.parse(AddHeightActivity.this, httpResult)){
                    // GrowEvent(0) goes out before the finish event; the combined note save does
                    // not post it.
                    EventBus.getDefault().post(new GrowEvent(0));
                    AddRecordFinishEvent event = new AddRecordFinishEvent(true);
                    // The event carries the saved time, parsed again from the shown text.
                    event.setDate(DateTimeUtils.getDatefromString(txt_time.getText().toString(),"yyyy-MM-dd HH:mm"));
                    EventBus.getDefault().post(event);
                    AddHeightActivity.this.finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(MilkingApplication.getInstance()
                        .getApplicationContext(), getResources()
                        .getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                dismissLoading(0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // RESULT_CANCELED is the only code accepted here.
        if (requestCode == REQUEST_SUISHOUJI && resultCode == RESULT_CANCELED) {
            try {
                // Extras are read in order, so if one throws partway, the earlier fields keep
                // their new values while fromSuishouji stays false.
                specialStatus = data.getIntExtra("specialStatus",0);
                content = data.getStringExtra("content");
                location = data.getStringExtra("location");
                latitude = data.getDoubleExtra("latitude",0);
                longitude = data.getDoubleExtra("longitude",0);
                // Cleared first so a result replaces, rather than extends, the previous photo
                // list.
                selectedPhotos.clear();
                selectedPhotos.addAll(data.getStringArrayListExtra("selectedPhotos"));
                // Set last, so it is true only when every read above succeeded.
                fromSuishouji = true;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 添加记录和随手记
     */
    void addRecordwithSuishouji(){
        showLoading(getResources().getString(R.string.addrecord_hint));

        // Multipart form fields, not JSON: grow.* describe the record, note.* the attached note,
        // and pictures the photo files.
        RequestParams param = new RequestParams();
        param.put("grow.babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        // Sent as epoch milliseconds, where the JSON save sends the Date object itself.
        param.put("grow.happenTime", DateTimeUtils.getDatefromString(txt_time.getText().toString(),"yyyy-MM-dd HH:mm").getTime());
        param.put("grow.height", height);
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("note.dataType", dataType);
        param.put("note.noteContent", content);
        // Place and coordinates go together, and only when a location was returned.
        if(!TextUtils.isEmpty(location)) {
            param.put("note.place", location);
            param.put("note.longitude", longitude);
            param.put("note.latitude", latitude);
        }
        param.put("note.specialStatus", specialStatus);
        // photos is the same list as selectedPhotos, so removing the "add" entry also removes it
        // from the field.
        ArrayList<String> photos = selectedPhotos;
        photos.remove("add");
        if(photos.size()>0) {
            File files[] = new File[photos.size()];
            for (int i = 0; i < photos.size(); i++) {
                // Each path goes through Utils.getimage and Utils.bitmaptolocal into a file named
                // "note", the current millis and the index, so files made in one loop differ at
                // least by their index suffix.
                files[i] = Utils.bitmaptolocal(Utils.getimage(photos.get(i)), ("note" + System.currentTimeMillis()) + i);
            }
            if (files != null && files.length > 0) {
                try {
                    // If attaching the files throws, the exception is logged and the request still
                    // goes out without pictures.
                    param.put("pictures", files);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // Success posts the finish event with the saved time and finishes the screen; failure only
        // shows a toast; onFinish hides the loading indicator in both cases.
        HttpUtil.post(this, "https://www.service.example/if/grow/saveRecordAndNote.htm?", param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d(TAG, "getCode : " + new String(bytes));
                HttpResult httpResult = JSON.parseObject(new String(bytes), HttpResult.class);
                if (HttpResultParse.parse(AddHeightActivity.this, httpResult)){
                    AddRecordFinishEvent event = new AddRecordFinishEvent(true);
                    event.setDate(DateTimeUtils.getDatefromString(txt_time.getText().toString(),"yyyy-MM-dd HH:mm"));
                    EventBus.getDefault().post(event);
                    AddHeightActivity.this.finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(MilkingApplication.getInstance()
                        .getApplicationContext(), getResources()
                        .getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                dismissLoading(0);
            }
        });
    }
    /**
     * 跳转随手记
     */
    void addSuishouji(){

        // Passes the current note state so the note screen opens with whatever was entered before;
        // its reply comes back to onActivityResult under REQUEST_SUISHOUJI.
        Intent intent =new Intent(this, SuishoujiCreatActivity.class);

        intent.putExtra("fromRecord",true);
        intent.putExtra("dataType",dataType);
        intent.putExtra("content",content);
        intent.putExtra("specialStatus",specialStatus);
        intent.putExtra("location", location);
        intent.putExtra("latitude",latitude);
        intent.putExtra("longitude",longitude);
        intent.putExtra("selectedPhotos", selectedPhotos);
        startActivityForResult(intent, REQUEST_SUISHOUJI);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes and reports false like the close button, and super still handles the key
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            EventBus.getDefault().post(new AddRecordFinishEvent(false));
        }
        return super.onKeyDown(keyCode, event);
    }
}
