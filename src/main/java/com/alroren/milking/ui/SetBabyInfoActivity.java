/*
 * Lets the user edit the first baby of the logged-in user: name, birthday, sex and photo. initView
 * fills the form from babyList.get(0), so the login user must have at least one baby. Tapping the
 * photo offers camera or gallery, and either result goes to the system crop activity, whose 250 by
 * 250 bitmap is kept in bitmap. The create button calls updateBaby, which posts the form to the
 * server. On a parsed success it writes the same values into the stored baby, notifies subscribers
 * through EventBus and closes the screen.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.BabyInfo;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.BabyInfoUpdateEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.SharedPrefs;
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;

public class SetBabyInfoActivity extends BaseActivity {

    Toolbar toolbar;
    TextView title_toolbar;

    EditText edt_baby_name;
    EditText edt_baby_birthday;
    Button btn_creatBaby;

    CircleImageView img_baby;

    RadioGroup radioGroup;

    /**
     * Built in initView and handed to showAlertDailog, so they exist only after initView has run.
     */
    View.OnClickListener pickphotoListener;
    View.OnClickListener takephotoListener;

    /* 请求识别码 */
    private static final int PHOTO_REQUEST_CAMERA = 1;
    /**
     * Request codes tell onActivityResult which of the three started activities is returning;
     * DATE_SELECTER is instead a Handler message code.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;
    private static final int DATE_SELECTER = 1001;

    /**
     * Same path the camera was told to write to, so the crop starts from the photo just captured.
     */
    private File tempFile;
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

    /**
     * Stays null until a crop result arrives; updateBaby only uploads an image when it is
     * non-null.
     */
    private Bitmap bitmap;

    /**
     * 1 means boy and 0 means girl, matching the radio buttons and the value sent as baby.sex.
     */
    int sex = 1;

    /**
     * A DATE_SELECTER message puts the text of msg.obj into the birthday field; other codes only
     * reach the default handling.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DATE_SELECTER:
                    edt_baby_birthday.setText(msg.obj.toString());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_baby);

        initView();
    }

    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        title_toolbar.setText(R.string.regist);
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));

        edt_baby_name = (EditText) findViewById(R.id.baby_name);
        edt_baby_birthday = (EditText) findViewById(R.id.baby_birthday);
        edt_baby_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current date and time, not on the stored birthday.
                showDateTimePickerDailog(new Date(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Date and time are joined with a space so that updateBaby can parse the
                        // text back with the pattern yyyy-MM-dd HH:mm.
                        edt_baby_birthday.setText(DateTimeUtils.getFormatDate(picker_year.getValue(), picker_month.getValue(), picker_day.getValue())
                                + " "
                                + DateTimeUtils.getFormatTime(picker_hour.getValue(), picker_minute.getValue()));
                        DateTimePickerDialog.dismiss();
                    }
                });
            }
        });
        btn_creatBaby = (Button) findViewById(R.id.btn_creatBaby);
        btn_creatBaby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBaby();
            }
        });

        takephotoListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 激活相机
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 判断存储卡是否可以用，可用进行存储
                if (Utils.hasSdcard()) {
                    // With a card present the camera writes its full image to
                    // Common.RootDir/temp_photo.jpg, the path onActivityResult reads back; without
                    // one no output file is set, and the result branch shows a toast instead.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Common.RootDir, PHOTO_FILE_NAME)));
                }
                // 进行拍照并回传拍照后的数据
                startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
            }
        };
        pickphotoListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 激活系统图库，选择一张图片
                Intent intent = new Intent(Intent.ACTION_PICK);
                // Any image MIME type is accepted from the picker.
                intent.setType("image/*");
                // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }
        };
        img_baby = (CircleImageView) findViewById(R.id.img_baby);
        img_baby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDailog("", getResources().getString(R.string.takephoto), getResources().getString(R.string.pickphoto), takephotoListener, pickphotoListener);
            }
        });

        radioGroup = (RadioGroup) findViewById(R.id.rg_sex);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_boy:
                        sex = 1;
                        break;
                    case R.id.rb_girl:
                        sex = 0;
                        break;
                }
            }
        });

        // The form starts from the stored first baby; the birthday is shown in the same yyyy-MM-dd
        // HH:mm pattern that updateBaby parses.
        ImageLoader.getInstance().displayImage(MilkingApplication.getInstance().getLoginUser().babyList.get(0).babyimage, img_baby, options);
        edt_baby_name.setText(MilkingApplication.getInstance().getLoginUser().babyList.get(0).name);
        edt_baby_birthday.setText(DateTimeUtils.getDateTime(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, "yyyy-MM-dd HH:mm"));

        // Any sex value other than 0 is shown as boy. sex is also set directly here, so the field
        // holds the stored value whatever the radio listener does.
        if (MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex == 0) {
            sex = 0;
            radioGroup.check(R.id.rb_girl);
        } else {
            sex = 1;
            radioGroup.check(R.id.rb_boy);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The gallery branch only checks that data is present, while the camera branch also
        // requires RESULT_OK, so a cancelled camera shot starts no crop.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                Uri uri = data.getData();
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            // 从相机返回的数据
            if (Utils.hasSdcard()) {
                tempFile = new File(Common.RootDir, PHOTO_FILE_NAME);
                crop(Uri.fromFile(tempFile));
            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            try {
                // The crop activity returns the bitmap inline under the key data because crop asks
                // for return-data. If data itself is null the call throws a NullPointerException,
                // which is caught so that bitmap and the shown image keep their earlier values.
                bitmap = Utils.compressImage(data.getParcelableExtra("data"));
                img_baby.setImageBitmap(bitmap);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void updateBaby() {
        // User and group ids and tokens are sent with every update, alongside the baby fields.
        RequestParams params = new RequestParams();
        params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        params.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        params.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        params.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);

        params.put("baby.id", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        params.put("baby.name", edt_baby_name.getText().toString());
        // The birthday text is parsed with yyyy-MM-dd HH:mm and sent as epoch milliseconds.
        params.put("baby.birthday", DateTimeUtils.getDatefromString(edt_baby_birthday.getText().toString(), "yyyy-MM-dd HH:mm").getTime());
        params.put("baby.sex", sex);

        // A new image is sent only after a crop, and the current image value goes along with the
        // file. If saving the bitmap fails, a toast is shown but the update is still posted
        // without the file.
        if (bitmap != null) {
            try {
                params.put("baby.babyimage", MilkingApplication.getInstance().getLoginUser().babyList.get(0).babyimage);
                params.put("babyImageFile", Utils.bitmaptolocal(bitmap, SharedPrefs.getString("id")));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "头像保存失败", Toast.LENGTH_SHORT).show();
            }
        }

        HttpUtil.post("https://www.app.example/if/baby/update.htm?", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "UpdateBaby : " + new String(responseBody));
                HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                // HttpResultParse.parse decides success; only then is local state changed and the
                // screen closed.
                if (HttpResultParse.parse(SetBabyInfoActivity.this, result)) {
                    BabyInfo info = new BabyInfo();
                    // info now points at the stored first baby, so the assignments below change
                    // that object directly. Clearing and re-adding it leaves babyList holding just
                    // this one baby.
                    info = MilkingApplication.getInstance().getLoginUser().babyList.get(0);
                    info.name = edt_baby_name.getText().toString();
                    info.birthday = DateTimeUtils.getDatefromString(edt_baby_birthday.getText().toString(), "yyyy-MM-dd HH:mm");
                    info.sex = sex;
                    // The image value is taken from the server response, not from the request.
                    info.babyimage = result.data.getString("babyimage");
                    MilkingApplication.getInstance().getLoginUser().babyList.clear();
                    MilkingApplication.getInstance().getLoginUser().babyList.add(info);
                    // Passes the changed user back to the application, then posts
                    // BabyInfoUpdateEvent so other screens can refresh.
                    MilkingApplication.getInstance().setLoginUser(MilkingApplication.getInstance().getLoginUser());
                    EventBus.getDefault().post(new BabyInfoUpdateEvent());
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Uses the application context and resources, so the toast does not rely on this
                // activity still being open.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Asks the system crop activity for a square 250 by 250 JPEG returned inline in the result
     * Intent; onActivityResult handles it under PHOTO_REQUEST_CUT.
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后的图片长宽
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


}
