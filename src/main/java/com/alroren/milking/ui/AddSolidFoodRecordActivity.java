/*
 * Screen for adding or editing one solid-food feeding record: the user picks a food in the radio
 * group, an amount on a horizontal wheel holding 5 to 500, and a time, then submits it to the
 * server. onCreate reads the "update" extra before findView and initView, because initView uses it
 * to prefill the form from intent extras and to show the delete button. Submit goes to addRecord,
 * which sends a JSON body, or to addRecordwithSuishouji, which sends a multipart request with
 * pictures; the second path is used once onActivityResult has stored note data from
 * SuishoujiCreatActivity. A successful request, as judged by HttpResultParse, posts
 * AddRecordFinishEvent(true) on EventBus and finishes; close and back post
 * AddRecordFinishEvent(false) instead. On first focus, an entry animation moves and scales the
 * icon from one of view1 to view3 onto view0.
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

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.FeedFoodRecord;
import com.alroren.milking.model.HttpResult;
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

public class AddSolidFoodRecordActivity extends BaseActivity {
    ImageView img_close,img_suishouji,img_delete;
    RadioGroup rg;
    TextView txt_time,txt_unit;
    ImageView icon;
    ImageView img_submit;
    View view0,view1,view2,view3;
    WheelHorizontalView wheel;
    /**
     * Starts at 5 because that is the value at wheel index 0, so the default amount matches the
     * wheel's first position.
     */
    int feedAmount = 5;
    String foodType = "";
    String foodName = "水";

    /**
     * Wheel values, filled in initView. Index i holds 5 + i.
     */
    Integer[] data;

    //随手记
    private static final int REQUEST_SUISHOUJI = 1;
    /**
     * Set only by onActivityResult after every note extra has been read. It decides which request
     * the submit button sends.
     */
    boolean fromSuishouji = false;
    String dataType = "water";
    String content = "";
    int specialStatus;
    String location = "";
    Double latitude;
    Double longitude;
    ArrayList<String> selectedPhotos = new ArrayList<>();

    /**
     * Edit mode flag, read from the intent in onCreate. It must be set before initView runs,
     * because initView branches on it.
     */
    boolean update;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_solidfood);
        // Read before initView, because initView uses it to decide whether to prefill the form and
        // show the delete button.
        update = getIntent().getBooleanExtra("update", false);
        findView();
        initView();
        FontManager.changeFonts(getRootView());
    }

    private boolean entryAnimShown = false;

    /**
     * Plays the entry animation on the first focus gain only. Views
     * are laid out by then, so the positions and widths read in showbtn are real.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus && !entryAnimShown){
            entryAnimShown = true;
            AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
            getRootView().startAnimation(anim_dialog_in);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(showbtn(getIntent().getIntExtra("index", 2)));
            animatorSet.start();
        }
    }

    private void findView(){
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
        rg = (RadioGroup) findViewById(R.id.rg);
        wheel = (WheelHorizontalView)findViewById(R.id.wheel);
        txt_unit=(TextView)findViewById(R.id.unit);
    }

    private void initView(){
        img_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The analytics call is wrapped so that an exception there cannot stop the
                    // record from being submitted.
                    MobclickAgent.onEvent(AddSolidFoodRecordActivity.this,"event_19");
                }catch(Exception e){
                    e.printStackTrace();
                }
                // The note path is used only after the note screen has returned its data.
                // Otherwise the plain JSON save runs.
                if (fromSuishouji)
                    addRecordwithSuishouji();
                else
                    addRecord();
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The false event tells subscribers that nothing was saved. They get this before
                // the screen closes.
                EventBus.getDefault().post(new AddRecordFinishEvent(false));
                finish();
            }
        });

        // This text is the only store of the chosen time. Every request parses it back with the
        // same "yyyy-MM-dd HH:mm" pattern, so the format used here, and in the picker callback,
        // must match that pattern.
        txt_time.setText(DateTimeUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
        txt_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    MobclickAgent.onEvent(AddSolidFoodRecordActivity.this,"homepage_solidfood_time");
                }catch(Exception e){
                    e.printStackTrace();
                }
                showDateTimePickerDailog(new Date(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker values are formatted with the date and time helpers and
                        // joined with a space. The result is the same "yyyy-MM-dd HH:mm" shape
                        // that the submit methods parse.
                        txt_time.setText(DateTimeUtils.getFormatDate(picker_year.getValue(), picker_month.getValue(), picker_day.getValue()) + " " + DateTimeUtils.getFormatTime(picker_hour.getValue(), picker_minute.getValue()));
                        DateTimePickerDialog.dismiss();
                    }
                });
            }
        });

        img_suishouji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    MobclickAgent.onEvent(AddSolidFoodRecordActivity.this,"homepage_solidfood_suishouji");
                }catch(Exception e){
                    e.printStackTrace();
                }
                addSuishouji();
            }
        });

        // Each button sets the unit label and the food name from string resources. The first three
        // buttons use the millilitre unit and the other six use the gram unit. Checking a button
        // from code, as the edit-mode switch does, also runs this listener.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_shui){
                    txt_unit.setText(getResources().getString(R.string.unit_ml));
                    foodName=getResources().getString(R.string.solidfood1);
                }
                if(checkedId == R.id.rb_niunai){
                    txt_unit.setText(getResources().getString(R.string.unit_ml));
                    foodName=getResources().getString(R.string.solidfood2);
                }
                if(checkedId == R.id.rb_guozhi){
                    txt_unit.setText(getResources().getString(R.string.unit_ml));
                    foodName=getResources().getString(R.string.solidfood3);
                }
                if(checkedId == R.id.rb_maiquan){
                    txt_unit.setText(getResources().getString(R.string.unit_g));
                    foodName=getResources().getString(R.string.solidfood4);
                }
                if(checkedId == R.id.rb_shouzhi){
                    txt_unit.setText(getResources().getString(R.string.unit_g));
                    foodName=getResources().getString(R.string.solidfood5);
                }
                if(checkedId == R.id.rb_shucai){
                    txt_unit.setText(getResources().getString(R.string.unit_g));
                    foodName=getResources().getString(R.string.solidfood6);
                }
                if(checkedId == R.id.rb_shuiguo){
                    txt_unit.setText(getResources().getString(R.string.unit_g));
                    foodName=getResources().getString(R.string.solidfood7);
                }
                if(checkedId == R.id.rb_roulei){
                    txt_unit.setText(getResources().getString(R.string.unit_g));
                    foodName=getResources().getString(R.string.solidfood8);
                }
                if(checkedId == R.id.rb_weishengsu){
                    txt_unit.setText(getResources().getString(R.string.unit_g));
                    foodName=getResources().getString(R.string.solidfood9);
                }

            }
        });

        // There are 496 entries holding 5 to 500. For example, index 0 is 5 and index 495 is 500.
        data = new Integer[496];
        for (int i = 0; i < data.length; i++) {
            data[i] = 5 + i;
        }
        ArrayWheelAdapter<Integer> ampmAdapter = new ArrayWheelAdapter<Integer>(this, data);
        ampmAdapter.setItemResource(R.layout.wheel_text_centered);
        ampmAdapter.setItemTextResource(R.id.text);
        wheel.setViewAdapter(ampmAdapter);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // The amount is read by wheel index, so it always comes from this data array. For
                // example, index 10 gives 15.
                feedAmount = data[wheel.getCurrentItem()];
            }
        });
        if(update){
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
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    deleteRecord();
                                    mDialog.dismiss();
                                }
                            });
                }
            });
            // The original time is kept separately from txt_time, so that deleteRecord and
            // addRecord can send the server the record's old time even if the user changes it.
            beforedate = DateTimeUtils.getDatefromString(getIntent().getStringExtra("Date"), "yyyy-MM-dd HH:mm");
            txt_time.setText(DateTimeUtils.getDateTime(beforedate,"yyyy-MM-dd HH:mm"));
            feedAmount = getIntent().getIntExtra("feedAmount",5);
            foodName = getIntent().getStringExtra("foodName");
            // This matches the stored food name against fixed literal names to check the right
            // radio button. Checking a button also runs the listener, which resets foodName from
            // resources. A name with no matching case leaves no button checked and the unit label
            // unchanged.
            switch (foodName){
                case "水":
                    rg.check(R.id.rb_shui);
                    txt_unit.setText(getResources().getString(R.string.unit_ml));
                    break;
                case "牛奶":
                    rg.check(R.id.rb_niunai);
                    txt_unit.setText(getResources().getString(R.string.unit_ml));
                    break;
                case "果汁":
                    rg.check(R.id.rb_guozhi);
                    txt_unit.setText(getResources().getString(R.string.unit_ml));
                    break;
                case "麦圈":
                    rg.check(R.id.rb_maiquan);
                    txt_unit.setText(getResources().getString(R.string.unit_g));
                    break;
                case "手指食物":
                    rg.check(R.id.rb_shouzhi);
                    txt_unit.setText(getResources().getString(R.string.unit_g));
                    break;
                case "蔬菜":
                    rg.check(R.id.rb_shucai);
                    txt_unit.setText(getResources().getString(R.string.unit_g));
                    break;
                case "水果":
                    rg.check(R.id.rb_shuiguo);
                    txt_unit.setText(getResources().getString(R.string.unit_g));
                    break;
                case "肉类":
                    rg.check(R.id.rb_roulei);
                    txt_unit.setText(getResources().getString(R.string.unit_g));
                    break;
                case "维生素":
                    rg.check(R.id.rb_weishengsu);
                    txt_unit.setText(getResources().getString(R.string.unit_g));
                    break;
            }
            // This is a linear search for the wheel position of the stored amount. If the amount
            // is outside 5 to 500, nothing matches: the wheel stays where it is, and feedAmount
            // keeps the value from the intent, because no change event fires.
            for (int i = 0; i < data.length; i++) {
                if (feedAmount == data[i]) {
                    wheel.setCurrentItem(i);
                    break;
                }
            }
            id = getIntent().getIntExtra("id", 0);
            // In edit mode the note button is hidden, so the note path cannot be used to update a
            // record.
            img_suishouji.setVisibility(View.GONE);
        }
    }
    /**
     * Server id of the record being edited, taken from the "id" extra with a default of 0. It is
     * only set in edit mode.
     */
    int id;

    /**
     * Only assigned in edit mode, from the "Date" extra.
     */
    Date beforedate;
    /**
     * 删除当前记录
     * */
    void deleteRecord(){
        // The body carries the group and user credentials of the logged-in user, the first baby in
        // their list, the record's original time and its id.
        JSONObject object = new JSONObject();
        object.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        object.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        object.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        object.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        object.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        object.put("happenTime", beforedate);
        object.put("id", id);

        String url = "https://api.example/if/feedFood/del.htm?";
        HttpUtil.post(this, url, new StringEntity(JSON.toJSONString(object), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d("RecordListAdapter","getCode : "+new String(bytes));
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                // The screen closes and the true event is posted only when HttpResultParse accepts
                // the result. Otherwise the screen stays open.
                if(HttpResultParse.parse(AddSolidFoodRecordActivity.this,result)){
                    EventBus.getDefault().post(new AddRecordFinishEvent(true));
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Network failure only shows a toast, so the screen stays open and the user can
                // try again.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),  MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    void addRecord(){
        // The loading indicator stays up until onFinish below, which runs after either success or
        // failure.
        showLoading(getResources().getString(R.string.addrecord_hint));
        FeedFoodRecord object = new FeedFoodRecord();
        // When editing, the record also carries its id, original time and picture URL from the
        // intent, so the same save endpoint can handle the update.
        if(update) {
            object.id = id;
            object.beforeHappenTime = beforedate;
            object.notePictureUrl = getIntent().getStringExtra("pic");
        }
        object.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
        // The happen time is parsed back from the label text rather than from the picker. For the
        // default case this is the current time set in initView.
        object.happenTime = DateTimeUtils.getDatefromString(txt_time.getText().toString(),"yyyy-MM-dd HH:mm");
        object.foodName = foodName;
        object.feedAmount = feedAmount;

        // The server expects a list, so the single record is wrapped in a one-element list.
        List<FeedFoodRecord> list = new ArrayList<>();
        list.add(object);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId",MilkingApplication.getInstance().getLoginUser().groupId);
        jsonObject.put("groupToken",MilkingApplication.getInstance().getLoginUser().groupToken);
        jsonObject.put("userId",MilkingApplication.getInstance().getLoginUser().id);
        jsonObject.put("userToken",MilkingApplication.getInstance().getLoginUser().userToken);
        jsonObject.put("username",MilkingApplication.getInstance().getLoginUser().username);
        jsonObject.put("feedFoodList",list);

        String url = "https://api.example/if/feedFood/save.htm?";
        HttpUtil.post(this, url, new StringEntity(JSON.toJSONString(jsonObject), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d(TAG, "getCode : " + new String(bytes));
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                if (HttpResultParse.parse(AddSolidFoodRecordActivity.this, result)) {
                    AddRecordFinishEvent event = new AddRecordFinishEvent(true);
                    // The event carries the saved time so that subscribers can tell which day the
                    // new record belongs to.
                    event.setDate(DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm"));
                    EventBus.getDefault().post(event);
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the loading indicator is always
                // dismissed.
                dismissLoading(0);
            }
        });

    }

    /**
     * Holds the icon's x and y position and its target width for one animation frame.
     */
    class ViewAttr {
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

    /**
     * Builds a one-second animator that moves the icon from the start view chosen by index onto
     * view0, while changing its size from the start view's width to view0's width. Index 1 to 3
     * selects view1 to view3, and any other value falls back to view2. The positions are read from
     * the window, so this gives real values only after layout, which is why it is called from
     * onWindowFocusChanged.
     */
    public ValueAnimator showbtn(int index){
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(1000);
        int[] location = new int[2];
        int[] location_end = new int[2];
        int size_startView;
        view0.getLocationInWindow(location_end);
        switch (index){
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
        // Both y values are reduced by the status bar height, so the start and end points are
        // measured from the same shifted origin.
        final ViewAttr startAttr = new ViewAttr(location[0],location[1]-ScreenUtils.getStatusHeight(this),size_startView);
        final ViewAttr endAttr = new ViewAttr(location_end[0], location_end[1] - ScreenUtils.getStatusHeight(this), view0.getWidth());
        valueAnimator.setObjectValues(startAttr);
        // This interpolator lets the fraction dip below 0 and rise above 1. The icon first pulls
        // back away from view0, then passes it, then settles on it.
        valueAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        valueAnimator.setEvaluator(new TypeEvaluator<ViewAttr>() {
            @Override
            public ViewAttr evaluate(float fraction, ViewAttr startValue, ViewAttr endValue) {
                ViewAttr newIntPoint = new ViewAttr();
                newIntPoint.x = startAttr.x + (endAttr.x - startAttr.x) * fraction;
                newIntPoint.y = startAttr.y + (endAttr.y - startAttr.y) * fraction;
                newIntPoint.w = startAttr.w - (startAttr.w - endAttr.w) * fraction;
                return newIntPoint;
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewAttr point = (ViewAttr) animation.getAnimatedValue();
                icon.setX(point.x);
                icon.setY(point.y);
                // Scale is the target width divided by the icon's own width, and by its own
                // height. For example, a target width of 150 on an icon 100 wide gives a scale of
                // 1.5.
                icon.setScaleX(point.w/icon.getWidth());
                icon.setScaleY(point.w/icon.getHeight());
            }
        });
        return valueAnimator;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            EventBus.getDefault().post(new AddRecordFinishEvent(false));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Note data is accepted only with the request code used by addSuishouji and the
        // RESULT_CANCELED result code.
        if(requestCode == REQUEST_SUISHOUJI&&resultCode == RESULT_CANCELED){
            try{
                specialStatus = data.getIntExtra("specialStatus",0);
                content = data.getStringExtra("content");
                location = data.getStringExtra("location");
                latitude = data.getDoubleExtra("latitude",0);
                longitude = data.getDoubleExtra("longitude",0);
                selectedPhotos.clear();
                // If the intent or its photo list is missing, the NullPointerException is caught
                // before fromSuishouji is set, so the plain save path stays in use. Fields already
                // copied keep their new values.
                selectedPhotos.addAll(data.getStringArrayListExtra("selectedPhotos"));
                fromSuishouji = true;
            }catch(NullPointerException e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends the record and the note together as a multipart request. The handler is built on the
     * calling thread, and a background thread then builds the parameters and converts the photos
     * to files before posting.
     */
    void addRecordwithSuishouji(){
        showLoading(getResources().getString(R.string.addrecord_hint));
        asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d(TAG, "getCode : " + new String(bytes));
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                if (HttpResultParse.parse(AddSolidFoodRecordActivity.this, result)) {
                    AddRecordFinishEvent event = new AddRecordFinishEvent(true);
                    event.setDate(DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm"));
                    EventBus.getDefault().post(event);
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
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.put("feedFood.babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
                // Here the time is sent as epoch milliseconds, parsed from the same label text
                // that addRecord uses.
                params.put("feedFood.happenTime", DateTimeUtils.getDatefromString(txt_time.getText().toString(),"yyyy-MM-dd HH:mm").getTime());
                params.put("feedFood.foodName", foodName);
                params.put("feedFood.feedAmount", feedAmount);
                params.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
                params.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
                params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
                params.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);


                params.put("note.dataType", dataType);
                params.put("note.noteContent", content);
                // The place and the coordinates are sent only when a location string is present.
                // Otherwise the coordinates are left out, even if they are set.
                if (!TextUtils.isEmpty(location)) {
                    params.put("note.place", location);
                    params.put("note.longitude", longitude);
                    params.put("note.latitude", latitude);
                }
                params.put("note.specialStatus", specialStatus);

                // tempDate refers to the same list as selectedPhotos, so removing the "add" entry
                // here also removes it from the field.
                ArrayList<String> tempDate = selectedPhotos;
                tempDate.remove("add");
                if (tempDate.size() > 0) {
                    //Utils.getimage()吧imageuri转化为bitmap
                    //Utils.bitmaptolocal()把bitmap转换为file
                    ArrayList<File> filelist = new ArrayList<>();
                    for (int i = 0; i < tempDate.size(); i++) {
                        // Each image path is turned into a bitmap and then into a file named
                        // "note" plus the current millisecond time plus the index. Images that
                        // give no file are skipped, so the array may be shorter than the list.
                        File file = Utils.bitmaptolocal(Utils.getimage(tempDate.get(i)), "note" + System.currentTimeMillis() + i);
                        if (file != null)
                            filelist.add(file);
                    }
                    File[] files = new File[filelist.size()];
                    for (int i = 0; i < filelist.size(); i++) {
                        files[i] = filelist.get(i);
                    }
                    if (files != null && files.length > 0) {
                        try {
                            // The pictures part is sent only when at least one file was produced.
                            // If a file cannot be opened, the request is still sent without
                            // pictures.
                            params.put("pictures", files);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }

                HttpUtil.post(AddSolidFoodRecordActivity.this, "https://api.example/if/feedFood/saveRecordAndNote.htm?", params, asyncHttpResponseHandler);

            }
        }).start();
    }

    /**
     * Handler for the note request. It is kept in a field so that the background thread can pass
     * it to HttpUtil.post.
     */
    AsyncHttpResponseHandler asyncHttpResponseHandler;

    /**
     * Opens the note screen with the note data already stored, so reopening it shows the earlier
     * input. Its result returns through onActivityResult under REQUEST_SUISHOUJI.
     */
    void addSuishouji(){
        Intent intent = new Intent(this,SuishoujiCreatActivity.class);
        intent.putExtra("fromRecord",true);
        intent.putExtra("dataType",dataType);
        intent.putExtra("content",content);
        intent.putExtra("specialStatus",specialStatus);
        intent.putExtra("location",location);
        intent.putExtra("latitude",latitude);
        intent.putExtra("longitude",longitude);
        intent.putExtra("selectedPhotos",selectedPhotos);
        startActivityForResult(intent, REQUEST_SUISHOUJI);
    }

}
