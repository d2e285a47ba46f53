/*
 * Lets the user write a symptom description, optionally attach one photo, and post it as a new
 * question. A photo arrives as a bitmap extra on the intent, which onNewIntent installs and
 * onResume consumes: it is written as a JPEG to a fixed file and uploaded, and the returned file
 * name is kept in uploadImageUrl. Submitting sends a signed form POST with text and image parts.
 * Once the service returns a problem_id, the same content is mirrored as a JSON body to a second
 * server. Network callbacks report outcomes by sending numbered messages to a Handler, which shows
 * toasts and updates or resets the form.
 */
package com.alroren.milking.AboutChunyu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 春雨问答
 */
public class ChunyuSickInfoActivityMilking extends BaseActivity implements View.OnClickListener {
    private static final int TO_SCAN = 99;

    private ViewGroup root;
    ProgressDialog dialog;
    /**
     * Created lazily on the first tap of the tip button and reused afterwards.
     */
    private PopupWindow pwMyPopWindow;

    //用户上传的数据
    private EditText uploadText;
    private ImageView uploadImage;
    private File bitMapTempFile; //拍照时创建的临时文件用于存储拍照后返回的Bitmap
    /**
     * File name returned by the image upload; while it is empty no image is attached. It gates the
     * upload button and supplies the image part of a submitted question.
     */
    private String uploadImageUrl;
    /**
     * Shown in the preview once its upload succeeds; while non-null, a tap on the preview clears
     * the attachment.
     */
    private Bitmap bitmap;

    private Button chunyu_sick_info_tip;
    private Button uploadPicBtn;
    private Button submitQuestionBtn; //问题提交

    private Toolbar toolbar;

    TextView title_toolbar;
    /**
     * Holds the question being submitted so the async callbacks can store the returned problem_id
     * in it before the mirror request is built.
     */
    ChunYuQuestion question; //当前问题

    /**
     * Created during activity construction on the main thread, so messages sent from network
     * callbacks are handled on that thread, where views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 400001 to 400006 in order: photo already attached, description too short,
            // upload failed, upload succeeded, question submitted, submit failed.
            if (msg.what == 400001) { //已经有选择了
                Toast.makeText(ChunyuSickInfoActivityMilking.this, getResources().getString(R.string.img_upload_tip), Toast.LENGTH_SHORT).show();
            }
            else if (msg.what == 400002) { //描述不足
                Toast.makeText(ChunyuSickInfoActivityMilking.this, getResources().getString(R.string.chunyu_tip), Toast.LENGTH_SHORT).show();
            }
            else if (msg.what == 400003) {  //上传图片错误
                Toast.makeText(ChunyuSickInfoActivityMilking.this, getResources().getString(R.string.img_upload_failed), Toast.LENGTH_SHORT).show();
            }
            else if (msg.what == 400004) {
                //上传图片成功
                Toast.makeText(ChunyuSickInfoActivityMilking.this, getResources().getString(R.string.img_upload_success), Toast.LENGTH_SHORT).show();

                // The preview is set only after the server has accepted the file, not when the
                // photo was picked.
                uploadImage.setImageBitmap(bitmap);

            }
            else if (msg.what == 400005) {
                //提交问题成功
                Toast.makeText(ChunyuSickInfoActivityMilking.this, getResources().getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
                // Clears all attachment state and the text so the form is empty if the user comes
                // back from the history screen.
                bitmap = null;
                uploadImage.setImageBitmap(null);
                bitMapTempFile = null;
                uploadImageUrl = null;
                uploadText.setText("");

                Intent intent = new Intent();
                intent.setClass(ChunyuSickInfoActivityMilking.this, ChunyuSickHistoryActivityMilking.class);
                startActivity(intent);

            }
            else if (msg.what == 400006) {
                Toast.makeText(ChunyuSickInfoActivityMilking.this, getResources().getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chunyu_sick_info);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The TextView title set below takes the place of the action bar's own title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        title_toolbar.setText(getResources().getString(R.string.chunyu_title3));
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        uploadImage = (ImageView)findViewById(R.id.sick_info_selected_pic);
        uploadImage.setOnClickListener(this);
        uploadText = (EditText)findViewById(R.id.chunyu_sick_info_edittext);
        chunyu_sick_info_tip = (Button)findViewById(R.id.chunyu_sick_info_tip);
        chunyu_sick_info_tip.setOnClickListener(this);

        uploadPicBtn = (Button)findViewById(R.id.sick_info_upload_pic_btn); //提交照片按钮
        uploadPicBtn.setOnClickListener(this);
        submitQuestionBtn = (Button)findViewById(R.id.sick_info_submit);  //提交问题按钮
        submitQuestionBtn.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // onNewIntent stores the newest intent, so a bitmap delivered with it is found here on the
        // following resume.
        if (intent.getParcelableExtra("bitmap") != null) {
            bitmap = (Bitmap) intent.getParcelableExtra("bitmap");

            //创建临时文件
            bitMapTempFile = new File(Common.RootDir+"/chunyuask.jpg");
            // Each photo overwrites the same file, so only the latest one is kept on disk; mkdirs
            // makes sure the directory exists before the stream opens.
            bitMapTempFile.getParentFile().mkdirs();
            //压缩存文件
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(bitMapTempFile));
                // JPEG at quality 80 makes the file written for upload smaller than the raw
                // bitmap.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
                bos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // On a write failure the extra is still removed, so the next resume does not retry
                // the same photo.
                handler.sendEmptyMessage(400003);
                intent.removeExtra("bitmap");
                return;
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(400003);
                intent.removeExtra("bitmap");
                return;
            } finally {
                // Makes sure the stream is closed on the exception paths as well.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            // Runs only after the file has been written and flushed, since the upload reads it
            // from disk.
            uploadImage();

            //处理完后删除数据
            intent.removeExtra("bitmap");
        }
    }

    private void iniPopupWindow() {
        View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chunyun_sick_info_tip, null);

        //popWindow宽度为屏幕宽度减去80像素
        WindowManager wm = (WindowManager) getWindowManager();
        // Raw pixel width; the popup is 80 pixels narrower and shown at x 40, which leaves 40
        // pixels on each side (a 1080-pixel screen gives a 1000-pixel popup).
        int width = wm.getDefaultDisplay().getWidth();

        // A fixed height of 90 dp, converted to pixels for this display.
        int height = ScreenUtils.dip2px(this, 90);
        //创建popWindow
        pwMyPopWindow = new PopupWindow(layout, width - 80, height, false);
        pwMyPopWindow.setFocusable(true);
        // With a background set, plus focusable and outside-touchable, a tap outside the popup
        // dismisses it.
        pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.help_bg));
        pwMyPopWindow.setOutsideTouchable(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chunyu_sick_info_tip:{
                //显示popwindow
                if (pwMyPopWindow == null) {
                    iniPopupWindow();
                }
                // The tip button toggles: a second tap while the popup is up closes it.
                if(pwMyPopWindow.isShowing()) {
                    pwMyPopWindow.dismiss();
                    return;
                }

                int[] location = new int[2];
                chunyu_sick_info_tip.getLocationOnScreen(location);
                // The y offset is the button's top on screen minus the popup height, which places
                // the popup directly above the button.
                pwMyPopWindow.showAtLocation(chunyu_sick_info_tip, Gravity.NO_GRAVITY, 40, location[1]-pwMyPopWindow.getHeight());
            }

                break;

            case R.id.sick_info_selected_pic: //删除选择好的图片
                // Clears the preview and uploadImageUrl so the question is sent without an image
                // and a new photo can be picked.
                if (bitmap != null) {
                    bitmap = null;
                    uploadImage.setImageBitmap(null);
                    bitMapTempFile = null;
                    uploadImageUrl = null;
                    Toast.makeText(ChunyuSickInfoActivityMilking.this, getResources().getString(R.string.img_upload_cancel), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.sick_info_upload_pic_btn: { //弹出拍照选择窗口
                if (isNetwork()) {
                    // Only one image per question: once a file has been uploaded, the picker is
                    // not opened.
                    if (TextUtils.isEmpty(uploadImageUrl)) {
                        Intent intent = new Intent(this, SelectPhoto.class);
                        intent.putExtra("whoStart", 1);
                        startActivity(intent);
                    }
                    else {
                        handler.sendEmptyMessage(400001);
                    }
                }
                break;
            }

            case R.id.sick_info_submit: {
                if (isNetwork()) {
                    String sickDsp = uploadText.getText().toString().trim();
                    // The limit counts characters after trimming: "  my cow is ill  " trims to 13
                    // characters and passes, while "sick cow" has 8 and gets the too-short toast.
                    if (TextUtils.isEmpty(sickDsp) || sickDsp.length() < 10) { //描述至少10个字
                        handler.sendEmptyMessage(400002);
                    }
                    else {
                        submitQuestion();
                    }
                }

                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    // 上传图片
    public void uploadImage() {

        // A new dialog is made for each upload; setCancelable lets back hide it while the request
        // carries on, and onFinish dismisses it either way.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.img_upload)+'.'+'.'+'.');
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.show();

        String url = "https://yingmeng.chunyuyisheng.com/files/upload/?";

        RequestParams reqparams = new RequestParams();  // 请求参数
        // A multipart form with a type field and the JPEG written in onResume.
        reqparams.put("type", "image");
        try {
            // If the file is missing at send time this throws; the dialog is then closed and the
            // failure message sent without any request being made.
            reqparams.put("file", bitMapTempFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            dialog.dismiss();
            handler.sendEmptyMessage(400003);
            return;
        }
        HttpUtil.post(url, reqparams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String returnResult = new String(responseBody);
                // An empty body sends no message, so the user sees only the dialog close.
                if (!TextUtils.isEmpty(returnResult)) {
                    JSONObject root;
                    try {
                        root = new JSONObject(returnResult);
                        // getString throws when the key is absent; the catch below then reports a
                        // failed upload.
                        uploadImageUrl = root.getString("file");

                        if (TextUtils.isEmpty(uploadImageUrl)) {
                            //上传图片错误
                            handler.sendEmptyMessage(400003);
                        }
                        else {
                            //上传图片成功
                            handler.sendEmptyMessage(400004);
                        }
                    } catch (JSONException e) {
                        //上传图片错误
                        handler.sendEmptyMessage(400003);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                //上传图片错误
                handler.sendEmptyMessage(400003);

                // A general network-error toast is shown in addition to the upload-failed message.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
                super.onFinish();
            }
        });
    }

    /**
     * Builds the form that creates a question. content is a JSON array string with a text part
     * and, if an image was uploaded, an image part that points at the stored file name.
     */
    private RequestParams getCyCreatQuestion(ChunYuQuestion question) {

        JSONArray contentArray = new JSONArray();
        try {
            if (!TextUtils.isEmpty(question.title)) {
                JSONObject title = new JSONObject();
                title.put("type", "text");
                title.put("text", question.title);

                contentArray.put(title);
            }

            if (!TextUtils.isEmpty(question.questionImage)) {
                JSONObject title = new JSONObject();
                title.put("type", "image");
                // The uploaded file name is appended to a fixed media path to form the image
                // address.
                title.put("image", "http://yingmeng.chunyuyisheng.com/media/" + question.questionImage);

                contentArray.put(title);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        RequestParams params = new RequestParams();
        params.put("token", MilkingApplication.getInstance().getLoginUser().userToken);
        params.put("user_id", MilkingApplication.getInstance().getLoginUser().account);
        long curAtime = (long) (System.currentTimeMillis() / 1000);
        params.put("atime", "" + curAtime);
        // Same signature scheme as the history list: MD5 of atime, account and a fixed suffix.
        String sign = Utils.md5(curAtime + "_" + MilkingApplication.getInstance().getLoginUser().account + "_SIGN_SALT_PLACEHOLDER");
        params.put("sign", sign);
        // The clinic number is fixed at 2 for every question sent from this screen.
        params.put("clinic_no", "2");
        params.put("content", contentArray.toString());
        return params;
    }

    //给我们的服务器
    private com.alibaba.fastjson.JSONObject getYmCreatQuestion(ChunYuQuestion question) {
        // Builds the JSON body for the mirror request: the same content array, plus userId and the
        // problem_id returned when the question was created.
        JSONArray contentArray = new JSONArray();
        JSONObject userObj = new JSONObject();

        try {
            if (!TextUtils.isEmpty(question.title)) {
                JSONObject title = new JSONObject();

                title.put("type", "text");
                title.put("text", question.title);

                contentArray.put(title);
            }

            if (!TextUtils.isEmpty(question.questionImage)) {
                JSONObject title = new JSONObject();
                title.put("type", "image");
                title.put("image", "http://yingmeng.chunyuyisheng.com/media/" + question.questionImage);

                contentArray.put(title);
            }


            userObj.put("id", "" + MilkingApplication.getInstance().getLoginUser().id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        params.put("token", MilkingApplication.getInstance().getLoginUser().userToken);
        long curAtime = (long) (System.currentTimeMillis() / 1000);
        params.put("atime", "" + curAtime);
        // Unlike the form request, this signature hashes atime with the problem id, so this body
        // must be built after question.id has been set from the response.
        String sign = Utils.md5(curAtime + "_" + question.id  + "_SIGN_SALT_PLACEHOLDER");

        params.put("sign", sign);
        params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        // problem_id is sent as a string, while userId keeps its original type.
        params.put("problem_id", ""+question.id);
        params.put("content", contentArray.toString());

        return params;
    }


    public void submitQuestion() {
        // Covers only the create request; onFinish closes it when that request ends, whatever the
        // outcome.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.chunyu_title3));
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.show();

        question = new ChunYuQuestion();
        question.title = uploadText.getText().toString().trim();
        // Null or empty when no image was uploaded; the content array then holds only the text
        // part.
        question.questionImage = uploadImageUrl;

        HttpUtil.post(Common.CHUNYU_CREATE_QUESTION, getCyCreatQuestion(question), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String reqResult = new String(responseBody);
                if (!TextUtils.isEmpty(reqResult)) {
                    try {
                        JSONObject root = new JSONObject(reqResult);
                        String pidStr = root.getString("problem_id");
                        // A missing key or a non-numeric value throws here; both report a failed
                        // submit and skip the mirror request.
                        question.id = Integer.valueOf(pidStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        //提交问题错误
                        handler.sendEmptyMessage(400006);
                        return;
                    }

                    // Mirrors the question to the second server as a UTF-8 JSON body. Success is
                    // reported to the user right after this is sent, without waiting for its
                    // reply. The mirror's only visible effect is a network-error toast if it
                    // fails.
                    HttpUtil.post(ChunyuSickInfoActivityMilking.this, "https://www.milkapp.example/if/chunyu/insertQue.htm?", new StringEntity(getYmCreatQuestion(question).toJSONString(), "utf-8"), new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();

                        }
                    });

                    //提交问题成功
                    handler.sendEmptyMessage(400005);
                }
                else {
                    //提交问题错误
                    handler.sendEmptyMessage(400006);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                //提交问题错误
                handler.sendEmptyMessage(400006);
                // The failed-submit toast and a network-error toast are both shown.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });

    }


    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so onResume reads the bitmap extra from the newest delivery
        // rather than from the intent that first created the activity.
        setIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chunyu_sickinfo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // History opens only when isNetwork reports a connection; the call to super still runs for
        // every item.
        if (item.getItemId() == R.id.action_history && isNetwork()) {
            Intent intent = new Intent();
            intent.setClass(this, ChunyuSickHistoryActivityMilking.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }
}
