/*
 * Collects a bathing record's time, then saves it to the server, either alone as JSON or with a
 * note and photos as multipart form data. When the window first gains focus, the root view plays a
 * dialog-in animation and an icon moves and scales from one of three anchor views onto view0. A
 * note is written in SuishoujiCreatActivity; its fields return through onActivityResult and set
 * fromSuishouji, which makes the submit button pick the multipart path. In update mode, the record
 * id and its old time come from the intent, and a delete button appears. Saving, deleting, closing
 * and going back all post an AddRecordFinishEvent on EventBus, with true after a successful
 * request and false otherwise.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.BatheRecord;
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

public class AddBatheRecordActivity extends BaseActivity{
    View view0, view1, view2, view3;
    ImageView icon, img_submit, img_close, img_suishouji, img_delete;
    private static final int REQUEST_SUISHOUJI = 1;
    /**
     * Note fields filled from the note screen's result and sent back to it on the next launch, so
     * a second edit starts from the values of the first.
     */
    int specialStatus;

    /**
     * dataType stays "water" here; it goes to the note screen and into the multipart request as
     * note.dataType.
     */
    String dataType = "water", content = "", location = "";
    ArrayList<String> selectedPhotos = new ArrayList<>();
    AsyncHttpResponseHandler asyncHttpResponseHandler;

    /**
     * Read once in onCreate before initView, because initView uses it to decide whether delete is
     * wired up and whether id and beforedate are loaded.
     */
    boolean update;
    int id;
    /**
     * Set only in update mode: the record's original time, sent as happenTime when deleting and as
     * beforeHappenTime when updating.
     */
    Date beforedate;
    TextView txt_time;
    Double latitude, longitude;
    /**
     * Keeps the entry animation to the first focus gain; focus also returns after the note screen
     * or a dialog closes.
     */
    private boolean entryAnimShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bathe);
        update = getIntent().getBooleanExtra("update", false);
        findView();
        initView();
        FontManager.changeFonts(getRootView());

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Views are measured by the time the window first has focus, so the getWidth and
        // getLocationInWindow calls in showbtn return laid-out values here rather than zeros.
        if (hasFocus && !entryAnimShown) {
            entryAnimShown = true;
            AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(AddBatheRecordActivity.this, R.anim.dialog_in);
            getRootView().startAnimation(anim_dialog_in);
            // 执行属性动画效果
            AnimatorSet animatorSet = new AnimatorSet();
            // The "index" extra picks the start anchor; without it the default 2 makes the icon
            // start at view2.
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
        img_submit = (ImageView) findViewById(R.id.submit);
        img_close = (ImageView) findViewById(R.id.img_close);
        img_suishouji = (ImageView) findViewById(R.id.suishouji);
        txt_time = (TextView) findViewById(R.id.txt_time);
        img_delete = (ImageView) findViewById(R.id.delete);
    }

    private void initView() {
        img_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(AddBatheRecordActivity.this, "event_41");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // fromSuishouji is true only after onActivityResult read a complete note result;
                // otherwise only the time is saved.
                if (fromSuishouji) {
                    addRecordwithSuishouji();
                } else {
                    addRecord();
                }
            }
        });

        img_suishouji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(AddBatheRecordActivity.this, "homepage_bathe_suishouji");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addSuishouji();
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reports that nothing was saved, so listeners can react without reloading.
                EventBus.getDefault().post(new AddRecordFinishEvent(false));
                finish();
            }
        });

        // txt_time always holds "yyyy-MM-dd HH:mm" text, and both save paths parse it back with
        // that pattern, so anything written here must keep that format.
        txt_time.setText(DateTimeUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
        txt_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(AddBatheRecordActivity.this, "homepage_bathe_time");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The picker result is rebuilt from the date and time formatters, joined by one
                // space to match the pattern that the save paths parse.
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
        // Edit mode shows delete and replaces the current time with the record's original time
        // from the "Date" extra.
        if (update) {
            img_delete.setVisibility(View.VISIBLE);
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlertDailog(getResources().getString(R.string.delrecord_hint), getResources().getString(R.string.cancel), getResources().getString(R.string.submit), new View.OnClickListener() {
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
            beforedate = DateTimeUtils.getDatefromString(getIntent().getStringExtra("Date"), "yyyy-MM-dd HH:mm");
            txt_time.setText(DateTimeUtils.getDateTime(beforedate, "yyyy-MM-dd HH:mm"));
            id = getIntent().getIntExtra("id", 0);
            // Without the note button an edit can't open the note screen, so fromSuishouji stays
            // false and submit goes through addRecord.
            img_suishouji.setVisibility(View.GONE);
        }
    }

    /**
     * Only reachable in update mode, since the delete button gets its listener only there; it uses
     * the id and beforedate read in initView and shows no loading dialog.
     */
    void deleteRecord() {
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        param.put("happenTime", beforedate);
        param.put("id", id);
        HttpUtil.post(this, "https://www.app.example/if/water/del.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d("RecordListAdapter", "getCode : " + new String(bytes));
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                // The activity closes and listeners get a true event only when HttpResultParse
                // accepts the response; otherwise the screen stays open.
                if (HttpResultParse.parse(AddBatheRecordActivity.this, result)) {
                    EventBus.getDefault().post(new AddRecordFinishEvent(true));
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*添加普通记录 */
    void addRecord() {
        // The loading dialog is closed in onFinish, which the handler runs after both success and
        // failure.
        showLoading(getResources().getString(R.string.addrecord_hint));
        BatheRecord batheRecord = new BatheRecord();
        // When editing, the same id is sent along with the old time and the existing picture URL
        // from the intent, so the server sees the edited time beside the original.
        if (update) {
            batheRecord.id = id;
            batheRecord.beforeHappenTime = beforedate;
            batheRecord.notePictureUrl = getIntent().getStringExtra("pic");
        }
        batheRecord.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
        batheRecord.happenTime = DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm");
        List<BatheRecord> list = new ArrayList<>();
        list.add(batheRecord);

        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("username", MilkingApplication.getInstance().getLoginUser().username);
        // The server takes a list, so the single record is wrapped in a one-element list.
        param.put("waterList", list);
        HttpUtil.post(this, "https://www.app.example/if/water/save.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d(TAG, "getCode : " + new String(bytes));
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                if (HttpResultParse.parse(AddBatheRecordActivity.this, result)) {
                    AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
                    // The event carries the saved time, parsed again from txt_time, so listeners
                    // know which date the record belongs to.
                    addRecordFinishEvent.setDate(DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm"));
                    EventBus.getDefault().post(addRecordFinishEvent);
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                dismissLoading(0);
            }
        });
    }

    /**
     * Builds, but does not start, an animator that moves icon from the chosen anchor view to view0
     * while its size goes from the anchor's width to view0's width.
     */
    public ValueAnimator showbtn(int index) {
        // 计算图标的移动与缩放
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(1000);
        int[] location = new int[2];
        int[] location_end = new int[2];
        view0.getLocationInWindow(location_end);
        int size_startView;
        // Index 1 to 3 picks view1 to view3; any other value falls back to view2.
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

        final ViewAttr startAttr, endAttr;
        //view的三个属性x,y,w, x,y是view的左上角
        startAttr = new ViewAttr(location[0], location[1] - ScreenUtils.getStatusHeight(this), size_startView);
        // Both positions have the status-bar height from ScreenUtils subtracted, so start and end
        // are measured the same way.
        endAttr = new ViewAttr(location_end[0], location_end[1] - ScreenUtils.getStatusHeight(this), view0.getWidth());
        valueAnimator.setObjectValues(startAttr);
        valueAnimator.setInterpolator(new AnticipateOvershootInterpolator());  //设置插入器
        // 设置估值器
        valueAnimator.setEvaluator(new TypeEvaluator<ViewAttr>() {
            @Override
            public ViewAttr evaluate(float fraction, ViewAttr startValue, ViewAttr endValue) {
                ViewAttr value = new ViewAttr();
                // The evaluator reads the captured startAttr and endAttr and uses only fraction;
                // e.g. start x 100, end x 300 and fraction 0.5 give x 200.
                // AnticipateOvershootInterpolator drives fraction slightly below 0 and above 1, so
                // x, y and w briefly go past both ends.
                value.x = startAttr.x + (endAttr.x - startAttr.x) * fraction;
                value.y = startAttr.y + (endAttr.y - startAttr.y) * fraction;
                // Width moves linearly from the start width to the end width; start 80, end 40 and
                // fraction 0.5 give 60.
                value.w = startAttr.w - (startAttr.w - endAttr.w) * fraction;
                return value;
            }
        });
        // 根据当前动画值更新图标的位置和缩放
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewAttr value = (ViewAttr) animation.getAnimatedValue();
                icon.setX(value.x);
                icon.setY(value.y);
                // Scale is the animated width over the icon's own size, so a 40-pixel icon at w 60
                // is drawn at 1.5 times; both axes use w, so a square icon stays square.
                icon.setScaleX(value.w / icon.getWidth());
                icon.setScaleY(value.w / icon.getHeight());
            }
        });
        return valueAnimator;
    }

    /**
     * A position (top-left x and y) and a width, as interpolated by the animator in showbtn.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts like close: it finishes and posts a false event, then the key still goes to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            EventBus.getDefault().post(new AddRecordFinishEvent(false));
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Chooses the submit path; set only after a note result has been read completely.
     */
    boolean fromSuishouji = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Note data is accepted only for the note request when the result code is RESULT_CANCELED.
        if (requestCode == REQUEST_SUISHOUJI && resultCode == RESULT_CANCELED) {
            try {
                specialStatus = data.getIntExtra("specialStatus", 0);
                content = data.getStringExtra("content");
                location = data.getStringExtra("location");
                latitude = data.getDoubleExtra("latitude", 0);
                longitude = data.getDoubleExtra("longitude", 0);
                selectedPhotos.clear();
                // addAll throws NullPointerException if the photo list extra is missing; the catch
                // then leaves fromSuishouji false, though the fields read before it keep their new
                // values and selectedPhotos is already empty. A null data throws on the first
                // read, leaving every field unchanged.
                selectedPhotos.addAll(data.getStringArrayListExtra("selectedPhotos"));
                fromSuishouji = true;
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends time, note text, optional place and photos as one multipart request; success and
     * failure are handled as in addRecord.
     */
    void addRecordwithSuishouji() {
        showLoading(getResources().getString(R.string.addrecord_hint));
        // The handler is created here on the calling thread before the worker thread starts, and
        // is stored in a field the worker reads.
        asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d(TAG, "getCode : " + new String(bytes));
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                if (HttpResultParse.parse(AddBatheRecordActivity.this, result)) {
                    AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
                    addRecordFinishEvent.setDate(DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm"));
                    EventBus.getDefault().post(addRecordFinishEvent);
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                dismissLoading(0);

            }
        };
        // Parameters are built on a new thread so that loading and saving every photo file stays
        // off the main thread; the post is made from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams param = new RequestParams();
                param.put("water.babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
                // Unlike addRecord, the time goes as epoch milliseconds from the parsed txt_time
                // text.
                param.put("water.happenTime", DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm").getTime());
                param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
                param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
                param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
                param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
                param.put("note.dataType", dataType);
                param.put("note.noteContent", content);
                // Place and coordinates are sent only with a non-empty place name; coordinates
                // without a place are left out.
                if(!TextUtils.isEmpty(location)){
                    param.put("note.place", location);
                    param.put("note.longitude", longitude);
                    param.put("note.latitude", latitude);
                }

                param.put("note.specialStatus", specialStatus);
                // photos is the same list as selectedPhotos, so removing "add" also takes it out
                // of the field that later goes back to the note screen.
                ArrayList<String> photos = selectedPhotos;
                photos.remove("add");
                if (photos.size() > 0) {
                    ArrayList<File> filelist = new ArrayList<>();
                    for (int i = 0; i < photos.size(); i++) {
                        // The loop index in the name keeps files from one call distinct even when
                        // the clock doesn't change between them; photos that yield no file are
                        // skipped.
                        File file = Utils.bitmaptolocal(Utils.getimage(photos.get(i)), "note" + System.currentTimeMillis() + i);
                        if (file != null)
                            filelist.add(file);
                    }
                    // The array holds only the files that were made, so it can be shorter than the
                    // photo list.
                    File[] files = new File[filelist.size()];
                    for (int i = 0; i < filelist.size(); i++) {
                        files[i] = filelist.get(i);
                    }
                    if (files != null && files.length > 0) {
                        try {
                            // If a file can't be opened, pictures is left out and the request is
                            // still sent without it.
                            param.put("pictures", files);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                HttpUtil.post(AddBatheRecordActivity.this, "https://www.app.example/if/water/saveRecordAndNote.htm?", param, asyncHttpResponseHandler);
            }
        }).start();
    }

    /*跳转到随手记创建界面*/
    void addSuishouji() {
        // Passes the current note state to the note screen; its answer comes back to
        // onActivityResult under REQUEST_SUISHOUJI.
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
