/*
 * Lets the user create or edit one medicine record (name, amount and time) for the logged-in
 * user's first baby, shown as an animated dialog. In create mode the user can draft a note with
 * text, location and photos on a separate screen. Its result is stored in fields and switches
 * submission from a JSON post of the record alone to a multipart post of record plus note, which
 * is built on a worker thread. In edit mode, chosen by the "update" extra, the form is prefilled
 * from intent extras, the note button is hidden and a delete button appears. Each successful save
 * or delete posts an AddRecordFinishEvent carrying true before finishing; the close button and the
 * back key post one carrying false.
 */
package com.alroren.milking.ui;

import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.MedicineRecord;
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

public class AddMedicineRecordActivity extends BaseActivity {

    /**
     * view0 is where the icon's entry animation ends; view1 to view3 are the possible starting
     * points, picked by the "index" extra.
     */
    View view0, view1, view2, view3;
    ImageView icon;
    ImageView img_submit, img_close, img_suishouji, img_delete;
    TextView txt_time;
    EditText edt_name, edt_amount;
    /**
     * Edit mode flag, read once from the "update" extra in onCreate; initView and addRecord both
     * branch on it.
     */
    boolean update;
    /**
     * Server id of the record being edited or deleted, from the "id" extra; it stays 0 in create
     * mode.
     */
    int id;

    private final static int REQUEST_SUISHOUJI = 1;
    /**
     * Kept in a field so the worker thread in addRecordwithSuishouji can post with a handler that
     * was built on the UI thread.
     */
    AsyncHttpResponseHandler asyncHttpResponseHandler;
    /**
     * Becomes true only after onActivityResult accepts a note result; it makes submit take the
     * multipart path.
     */
    boolean fromSuishouji = false;
    /**
     * Fixed note type, sent both to the note screen and to the server as note.dataType.
     */
    String dataType = "water";
    /**
     * Note draft fields, filled by onActivityResult and sent back to the note screen when it is
     * reopened, so the draft carries over between visits.
     */
    String content = "";
    /**
     * Boxed and null until a note result arrives; they are only sent when location is non-empty,
     * and by then onActivityResult has set them (0 if the extras were missing).
     */
    Double latitude, longitude;
    String location = "";
    int specialStatus;
    /**
     * Photo paths from the note screen; the list is refilled in place, never replaced, so later
     * readers all see the same object.
     */
    ArrayList<String> selectedPhotos = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_medicine);

        update = getIntent().getBooleanExtra("update", false);

        findView();
        initView();

        FontManager.changeFonts(getRootView());
    }

    private boolean entryAnimShown = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Views only have positions after layout, so the animation starts here and not in
        // onCreate. It plays on the first focus gain only, not again after coming back
        // from the note screen or closing a dialog. Without an "index" extra it starts from view2.
        if (hasFocus && !entryAnimShown) {
            entryAnimShown = true;
            AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
            getRootView().startAnimation(anim_dialog_in);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(showbtn(getIntent().getIntExtra("index", 2)));
            animatorSet.start();
        }
    }

    /**
     * Must run after setContentView and before initView, which dereferences these fields.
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
        edt_name = (EditText) findViewById(R.id.name);
        edt_amount = (EditText) findViewById(R.id.amount);
        img_delete = (ImageView) findViewById(R.id.delete);
    }

    private void initView() {
        img_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics failures are caught and printed, so they cannot stop the save.
                try {
                    MobclickAgent.onEvent(AddMedicineRecordActivity.this, "event_35");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // fromSuishouji picks the request format: multipart with the note and photos, or
                // JSON with the record only.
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
                // The false flag tells subscribers that nothing was saved.
                EventBus.getDefault().post(new AddRecordFinishEvent(false));
                finish();
            }
        });
        img_suishouji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(AddMedicineRecordActivity.this, "homepage_medicine_suishouji");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addSuishouji();
            }
        });

        // Create mode defaults the time to now, and edit mode overwrites it below. This text is
        // the only source of the record time; submit reparses it with the same pattern.
        txt_time.setText(DateTimeUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
        txt_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(AddMedicineRecordActivity.this, "homepage_medicine_time");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The picker always opens at the current moment, not at the time already shown. OK
                // rebuilds the text from the picker values, and submit later parses it with
                // yyyy-MM-dd HH:mm, so the formatters must produce that shape.
                showDateTimePickerDailog(new Date(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txt_time.setText(DateTimeUtils.getFormatDate(picker_year.getValue(), picker_month.getValue(), picker_day.getValue())
                                + " " + DateTimeUtils.getFormatTime(picker_hour.getValue(), picker_minute.getValue()));
                        DateTimePickerDialog.dismiss();
                    }
                });
            }
        });

        if (update) {
            img_delete.setVisibility(View.VISIBLE);
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion happens only after the second button confirms it; deleteRecord
                    // posts asynchronously, so the dialog closes before the server replies.
                    showAlertDailog(getResources().getString(R.string.delrecord_hint),
                            getResources().getString(R.string.cancel), getResources().getString(R.string.submit),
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
            // The "Date" extra is parsed and reformatted with the same pattern, which puts it in
            // the form submit expects.
            Date date = DateTimeUtils.getDatefromString(getIntent().getStringExtra("Date"), "yyyy-MM-dd HH:mm");
            txt_time.setText(DateTimeUtils.getDateTime(date, "yyyy-MM-dd HH:mm"));
            edt_name.setText(getIntent().getStringExtra("medicineName"));
            edt_amount.setText(getIntent().getStringExtra("amount"));
            // Defaults to 0 if the extra is missing.
            id = getIntent().getIntExtra("id", 0);

            // With this button hidden, the note screen cannot be opened while editing, so
            // fromSuishouji stays false and edits go through addRecord.
            img_suishouji.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the credentials, the first baby's id and the record id as JSON to the delete endpoint.
     * No loading indicator is shown, and on a reported failure the screen stays open.
     */
    void deleteRecord() {
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        // Uses the first baby in the login user's list; an empty list throws
        // IndexOutOfBoundsException.
        param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        param.put("id", id);

        HttpUtil.post(this, "https://www.app.example/if/medicine/del.htm?",
                new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("RecordListAdapter", "getCode : " + new String(responseBody));
                HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                // HttpResultParse.parse decides whether the server reported success; only then is
                // the success event posted and the screen closed.
                if (HttpResultParse.parse(AddMedicineRecordActivity.this, result)) {
                    EventBus.getDefault().post(new AddRecordFinishEvent(true));
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                        MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    void addRecord() {
        // Both fields must be non-empty. Whitespace-only text passes, because TextUtils.isEmpty
        // checks only for null or zero length.
        if (TextUtils.isEmpty(edt_name.getText().toString())
                || TextUtils.isEmpty(edt_amount.getText().toString())) {
            Toast.makeText(AddMedicineRecordActivity.this, getResources().getString(R.string.addrecord_hint1), Toast.LENGTH_LONG).show();
            return;
        }
        // From here until onFinish, a loading dialog covers the screen.
        showLoading(getResources().getString(R.string.addrecord_hint));
        MedicineRecord record = new MedicineRecord();
        // In edit mode the record carries the existing id and the picture URL from the "pic"
        // extra.
        if (update) {
            record.id = id;
            record.notePictureUrl = getIntent().getStringExtra("pic");
        }
        record.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
        record.happenTime = DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm");
        record.medicineName = edt_name.getText().toString();
        record.amount = edt_amount.getText().toString();
        // The server field is a list, so the single record is wrapped in one.
        List<MedicineRecord> list = new ArrayList<MedicineRecord>();
        list.add(record);

        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("username", MilkingApplication.getInstance().getLoginUser().username);
        param.put("medicineList", list);

        HttpUtil.post(AddMedicineRecordActivity.this, "https://www.app.example/if/medicine/save.htm?",
                new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "getCode : " + new String(responseBody));
                HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                if (HttpResultParse.parse(AddMedicineRecordActivity.this, result)) {
                    AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
                    // The event carries the saved record's time, reparsed from the same text that
                    // was sent.
                    addRecordFinishEvent.setDate(DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm"));
                    EventBus.getDefault().post(addRecordFinishEvent);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                        MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            // onFinish runs after either callback, so the loading dialog is dismissed on success
            // and on failure alike.
            @Override
            public void onFinish() {
                dismissLoading(0);
            }
        });
    }

    /**
     * Builds, without starting, a one-second animator that flies icon from view1, view2 or view3
     * to view0 and resizes it from the source view's width to view0's width. postion selects the
     * source, and any value other than 1 to 3 uses view2. It reads window locations and widths, so
     * the views must already be laid out.
     */
    public ValueAnimator showbtn(int postion) {
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(1000);

        int[] endLocation = new int[2];
        int endWidth = 0;
        int[] startLocation = new int[2];
        view0.getLocationInWindow(startLocation);
        switch (postion) {
            case 1:
                view1.getLocationInWindow(endLocation);
                endWidth = view1.getWidth();
                break;
            case 2:
                view2.getLocationInWindow(endLocation);
                endWidth = view2.getWidth();
                break;
            case 3:
                view3.getLocationInWindow(endLocation);
                endWidth = view3.getWidth();
                break;
            default:
                view2.getLocationInWindow(endLocation);
                endWidth = view2.getWidth();
                break;
        }
        // startAttr holds the chosen source view and endAttr holds view0. Both y values lose the
        // status bar height, so the path keeps its length and only moves up.
        ViewAttr startAttr = new ViewAttr(endLocation[0], endLocation[1] - ScreenUtils.getStatusHeight(this), endWidth);
        final ViewAttr endAttr = new ViewAttr(startLocation[0], startLocation[1] - ScreenUtils.getStatusHeight(this), view0.getWidth());

        // Only one value is given; the evaluator ignores its startValue and endValue arguments and
        // uses the captured startAttr and endAttr instead.
        animator.setObjectValues(startAttr);
        // This interpolator drives fraction slightly below 0 at the start and above 1 near the
        // end, so the icon first backs away from the source and then overshoots view0 before it
        // settles.
        animator.setInterpolator(new AnticipateOvershootInterpolator());
        animator.setEvaluator(new TypeEvaluator<ViewAttr>() {
            @Override
            public ViewAttr evaluate(float fraction, ViewAttr startValue, ViewAttr endValue) {
                ViewAttr value = new ViewAttr();
                // Linear blend by fraction. For example, start (100, 500, w 60) and end (20, 40, w
                // 120) at fraction 0.5 give x 60, y 270 and w 60 - (60 - 120) * 0.5 = 90.
                value.x = startAttr.x + (endAttr.x - startAttr.x) * fraction;
                value.y = startAttr.y + (endAttr.y - startAttr.y) * fraction;
                value.w = (startAttr.w) - ((startAttr.w) - endAttr.w) * fraction;
                return value;
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewAttr value = (ViewAttr) animation.getAnimatedValue();
                icon.setX(value.x);
                icon.setY(value.y);
                // Scale is the target width over the icon's own size; for example, w 90 on a 40 px
                // icon gives 2.25. Width and height are divided separately, so a non-square icon
                // is stretched to w by w.
                icon.setScaleX(value.w / icon.getWidth());
                icon.setScaleY(value.w / icon.getHeight());
            }
        });
        return animator;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts like close: the activity finishes, an unsuccessful event is posted, and super
        // still handles the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            EventBus.getDefault().post(new AddRecordFinishEvent(false));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only a RESULT_CANCELED reply to REQUEST_SUISHOUJI is read as carrying the note draft;
        // any other result is ignored.
        if (requestCode == REQUEST_SUISHOUJI && resultCode == RESULT_CANCELED) {
            // A null data intent or a missing selectedPhotos list throws NullPointerException,
            // which is caught here. Fields set before the throw keep their new values, but
            // fromSuishouji stays unchanged, so without an earlier successful result submit keeps
            // using addRecord.
            try {
                specialStatus = data.getIntExtra("specialStatus", 0);
                content = data.getStringExtra("content");
                location = data.getStringExtra("location");
                latitude = data.getDoubleExtra("latitude", 0);
                longitude = data.getDoubleExtra("longitude", 0);
                // Cleared and refilled in place, so the same list object stays shared.
                selectedPhotos.clear();
                selectedPhotos.addAll(data.getStringArrayListExtra("selectedPhotos"));
                fromSuishouji = true;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Validates the form exactly like addRecord, then sends the record and the note draft as one
     * multipart request, with photos converted to files first.
     */
    void addRecordwithSuishouji() {
        if (TextUtils.isEmpty(edt_name.getText().toString())
                || TextUtils.isEmpty(edt_amount.getText().toString())) {
            Toast.makeText(AddMedicineRecordActivity.this, getResources().getString(R.string.addrecord_hint1), Toast.LENGTH_LONG).show();
            return;
        }
        showLoading(getResources().getString(R.string.addrecord_hint));
        // Built here on the UI thread; loopj delivers callbacks to the looper of the thread that
        // created the handler, so the UI updates below run on the main thread even though the post
        // comes from a worker thread.
        asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "getCode : " + new String(responseBody));
                HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                if (HttpResultParse.parse(AddMedicineRecordActivity.this, result)) {
                    AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
                    addRecordFinishEvent.setDate(DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm"));
                    EventBus.getDefault().post(addRecordFinishEvent);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                        MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                dismissLoading(0);
            }
        };

        // Photo decoding and file writing run on this worker thread, and the form texts are also
        // read from here, after validation on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams param = new RequestParams();
                param.put("medicine.babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
                // The time is sent as epoch milliseconds here, whereas the JSON path sends a Date
                // inside the record.
                param.put("medicine.happenTime", DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm").getTime());
                param.put("medicine.medicineName", edt_name.getText().toString());
                param.put("medicine.amount", edt_amount.getText().toString());
                param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
                param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
                param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
                param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
                param.put("note.dataType", dataType);
                param.put("note.noteContent", content);
                // Place and coordinates are sent together, and only when a location string exists;
                // TextUtils.isEmpty also covers a null location from a missing extra.
                if (!TextUtils.isEmpty(location)) {
                    param.put("note.place", location);
                    param.put("note.longitude", longitude);
                    param.put("note.latitude", latitude);
                }
                param.put("note.specialStatus", specialStatus);

                // photos is the same list as selectedPhotos, not a copy, so removing the first
                // "add" entry also changes the field and what the note screen receives next time.
                final ArrayList<String> photos = selectedPhotos;
                photos.remove("add");
                if (photos.size() > 0) {
                    ArrayList<File> filelist = new ArrayList<>();
                    for (int i = 0; i < photos.size(); i++) {
                        Bitmap bitmap = Utils.getimage(photos.get(i));
                        // Names combine the current time and the loop index, so files from one
                        // pass differ even within the same millisecond; images that fail to save
                        // are skipped.
                        File file = Utils.bitmaptolocal(bitmap, "note" + System.currentTimeMillis() + i);
                        if (file != null)
                            filelist.add(file);
                    }
                    File[] files = new File[filelist.size()];
                    for (int i = 0; i < filelist.size(); i++) {
                        files[i] = filelist.get(i);
                    }
                    if (files != null && files.length > 0) {
                        // A FileNotFoundException is only printed, and the request is still sent.
                        try {
                            param.put("pictures", files);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Responses go to the handler built above on the UI thread.
                HttpUtil.post(AddMedicineRecordActivity.this, "https://www.app.example/if/medicine/saveRecordAndNote.htm?", param, asyncHttpResponseHandler);
            }
        }).start();
    }

    /**
     * Opens the note screen with the current draft, so earlier text, location and photos reappear
     * there; its reply is handled in onActivityResult under REQUEST_SUISHOUJI.
     */
    void addSuishouji() {
        Intent intent = new Intent(AddMedicineRecordActivity.this, SuishoujiCreatActivity.class);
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
     * Animated value for the icon: left x, top y and target width w in pixels. The evaluator
     * creates a fresh instance for every frame.
     */
    class ViewAttr {
        public float x;
        public float y;
        public float w;

        public ViewAttr() {
        }

        public ViewAttr(float startX, float startY, float widht) {
            x = startX;
            y = startY;
            w = widht;
        }
    }
}
