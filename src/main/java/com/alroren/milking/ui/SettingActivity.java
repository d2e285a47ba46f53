/*
 * Shows and edits the logged-in user's profile and the first baby's profile, and handles social
 * account binding and photo uploads. Each resume and each update event refreshes the rows from the
 * login user held by MilkingApplication. Baby edits are sent from what the rows currently show,
 * through babyParams. A photo starts in pickImage or startCamera, which set photoType, then goes
 * through the crop request to onActivityResult. There it is compressed into croppedBitmap and
 * uploaded at once to the baby or user endpoint. The date and time pickers live in fields, so the
 * dismiss methods can close the dialog that the last show call opened.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.AppConfig;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.BabyInfo;
import com.alroren.milking.model.User;
import com.alroren.milking.model.eventpojo.BabyInfoUpdateEvent;
import com.alroren.milking.model.eventpojo.UserInfoUpdateEvent;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Adapter.MenuListAdapter;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.ui.Base.HomeActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.Utils;
import com.alroren.milking.view.SlidingMenu;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

/**
 * Settings, a home screen with the slide menu: the user's and the first baby's profile (names,
 * sex, birthday and time, photos), social account and phone binding, help links, and log out.
 * Each row's work is done by its listener and handler classes.
 */
public class SettingActivity extends HomeActivity {

    /**
     * Request codes for the album, camera and crop results. SetUserInfoActivity uses the same
     * ones, so the three values must stay distinct.
     */
    static final int PHOTO_REQUEST_CAMERA = 1;
    static final int PHOTO_REQUEST_GALLERY = 2;
    static final int PHOTO_REQUEST_CUT = 3;
    /**
     * One file name in AppConfig.PHOTO_DIR, reused and overwritten by each full-size camera shot.
     */
    static final String PHOTO_FILE_NAME = "temp_photo.jpg";

    UMShareAPI shareApi;
    /**
     * Built in onCreate from the base options with 20 px rounded corners, and used only for the
     * baby photo.
     */
    DisplayImageOptions radiusImageOptions;
    ImageView userImage, babyImage, snsBindImage;
    TextView userNameText, telText, babyNameText, babySexText, babyBirthdayText, babyTimeText, snsBindText;
    View snsLayout, bindSnsLayout;
    /**
     * Recreated on each show call, so the dismiss methods always act on the latest dialog.
     */
    DatePicker datePicker;
    TimePicker timePicker;
    AlertDialog datePickerDialog, timePickerDialog;
    /** The cropped photo waiting for upload; the handlers clear it once the server has it. */
    Bitmap croppedBitmap;
    /** Whose photo the camera or album result is for: 0 the baby's, 1 the user's. */
    int photoType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        shareApi = UMShareAPI.get(this);
        radiusImageOptions = new DisplayImageOptions.Builder().cloneFrom(options)
                .displayer(new RoundedBitmapDisplayer(20)).build();
        // Bind info is fetched only here, once per creation, while onResume refreshes the profile
        // rows every time.
        initView();
        FontManager.changeFonts(getRootView());
        getBindInfo();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_menu);
        toolbar.setNavigationOnClickListener(new SettingToggleClickListener(this));
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("设置");
        title.setTextColor(getResources().getColor(R.color.font_color_4));
        // Assigned to the inherited slidingMenu field before the menu adapter receives it.
        slidingMenu = (SlidingMenu) findViewById(R.id.slidingmenu);
        ((ListView) findViewById(R.id.list_menu)).setAdapter(new MenuListAdapter(this, slidingMenu));

        userImage = (ImageView) findViewById(R.id.img_user);
        userNameText = (TextView) findViewById(R.id.txt_username);
        telText = (TextView) findViewById(R.id.txt_tel);
        babyImage = (ImageView) findViewById(R.id.img_baby);
        babyNameText = (TextView) findViewById(R.id.txt_baby_name);
        babySexText = (TextView) findViewById(R.id.txt_baby_sex);
        babyBirthdayText = (TextView) findViewById(R.id.txt_baby_birthday);
        babyTimeText = (TextView) findViewById(R.id.txt_baby_time);
        snsLayout = findViewById(R.id.ll_sns);
        bindSnsLayout = findViewById(R.id.ll_bindsns);
        snsBindImage = (ImageView) findViewById(R.id.img_snsbind);
        snsBindText = (TextView) findViewById(R.id.txt_snsbind);

        findViewById(R.id.rl_userimage).setOnClickListener(new PhotoSourceClickListener(this));
        // The user name row and the baby name row below use separate text listener classes.
        findViewById(R.id.rl_username).setOnClickListener(new SetTextType1ClickListener(this));
        findViewById(R.id.rl_tel).setOnClickListener(new BindTelClickListener(this));
        findViewById(R.id.rl_babyimage).setOnClickListener(new AvatarSheetClickListener(this));
        findViewById(R.id.rl_babyname).setOnClickListener(new SetTextType2ClickListener(this));
        findViewById(R.id.rl_babysex).setOnClickListener(new BabySexClickListener(this));
        findViewById(R.id.rl_birthday).setOnClickListener(new BirthdayClickListener(this));
        findViewById(R.id.rl_time).setOnClickListener(new TimePickerClickListener(this));
        findViewById(R.id.img_bind_wx).setOnClickListener(new WeixinOauthClickListener(this));
        findViewById(R.id.img_bind_wb).setOnClickListener(new SinaOauthClickListener(this));
        findViewById(R.id.img_bind_qq).setOnClickListener(new QqOauthClickListener(this));
        findViewById(R.id.txt_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, MessageListActivity.class));
            }
        });
        findViewById(R.id.txt_tutorial).setOnClickListener(new TutorialClickListener(this));
        findViewById(R.id.txt_customer).setOnClickListener(new CustomerServiceClickListener(this));
        findViewById(R.id.txt_hotline).setOnClickListener(new HotlineClickListener(this));
        findViewById(R.id.txt_about).setOnClickListener(new AboutClickListener(this));
        ((Button) findViewById(R.id.btn_exit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out asks first: the cancel button dismisses the dialog, and the confirm
                // button runs ExitClickListener.
                showAlertDailog("确定要退出登录吗？", getResources().getString(R.string.cancel),
                        getResources().getString(R.string.submit),
                        new DialogDismissClickListener(SettingActivity.this), new ExitClickListener(SettingActivity.this));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both panels reload from the login user whenever the screen comes back, so changes made
        // on other screens show without a request.
        updateUserUI();
        updateBabyUI();
    }

    /**
     * Refreshes only the user panel when a UserInfoUpdateEvent arrives, without waiting for
     * onResume.
     */
    public void onEvent(UserInfoUpdateEvent event) {
        updateUserUI();
    }

    public void onEvent(BabyInfoUpdateEvent event) {
        updateBabyUI();
    }

    void updateUserUI() {
        User user = MilkingApplication.getInstance().getLoginUser();
        userNameText.setText(user.username);
        // A null or empty phone number shows the unbound label instead.
        telText.setText(user.telephone == null || user.telephone.length() == 0 ? "未绑定" : user.telephone);
        ImageLoader.getInstance().displayImage(user.userImage, userImage, options);
    }

    void updateBabyUI() {
        // Only the first baby is shown, so the list must hold at least one.
        BabyInfo baby = MilkingApplication.getInstance().getLoginUser().babyList.get(0);
        babyNameText.setText(baby.name);
        // A sex of 1 shows the boy label, and any other value shows the girl label.
        babySexText.setText(baby.sex == 1 ? "男宝宝" : "女宝宝");
        // One birthday timestamp fills two rows: the date part, and the 24-hour time part below.
        babyBirthdayText.setText(DateTimeUtils.getDateTime(baby.birthday, "yyyy-MM-dd"));
        babyTimeText.setText(DateTimeUtils.getDateTime(baby.birthday, "HH:mm"));
        ImageLoader.getInstance().displayImage(baby.babyimage, babyImage, radiusImageOptions);
    }

    /** The first baby's fields as the rows show them now, for /if/baby/update.htm. */
    private RequestParams babyParams() {
        User user = MilkingApplication.getInstance().getLoginUser();
        RequestParams params = new RequestParams();
        params.put("userId", user.id);
        params.put("userToken", user.userToken);
        // Baby updates also carry the group id and token, which the user update does not.
        params.put("groupId", user.groupId);
        params.put("groupToken", user.groupToken);
        params.put("baby.id", user.babyList.get(0).id);
        params.put("baby.name", babyNameText.getText().toString());
        // The two rows are joined back into one instant. For example, "2015-03-07" and "08:30"
        // become "2015-03-07 08:30", which is parsed in the default time zone and sent as epoch
        // milliseconds.
        params.put("baby.birthday", DateTimeUtils.getDatefromString(babyBirthdayText.getText().toString()
                + " " + babyTimeText.getText().toString(), "yyyy-MM-dd HH:mm").getTime());
        // The sex is read back from the label: 1 for the boy label and 0 otherwise. A stored value
        // other than 0 or 1 is therefore sent as 0.
        params.put("baby.sex", "男宝宝".equals(babySexText.getText().toString()) ? 1 : 0);
        return params;
    }

    /** Sends the baby's name, sex, birthday and time as the rows show them. */
    public void updateBabyInfo() {
        // Posts form parameters, and the handler receives this activity to act on the reply.
        HttpUtil.post("https://www.app.example/if/baby/update.htm?", babyParams(), new UpdateBabyResponseHandler(this));
    }

    private void uploadPhoto() {
        try {
            // The file name carries photoType, "setting_photo0" or "setting_photo1", so the baby
            // photo and the user photo use separate files.
            File file = Utils.bitmaptolocal(croppedBitmap, "setting_photo" + photoType);
            if (photoType == 0) {
                // A baby photo update resends every row value, plus the current image URL and the
                // new file.
                RequestParams params = babyParams();
                params.put("baby.babyimage", MilkingApplication.getInstance().getLoginUser().babyList.get(0).babyimage);
                params.put("babyImageFile", file);
                HttpUtil.post("https://www.app.example/if/baby/update.htm?", params, new UpdateBabyImageResponseHandler(this));
            } else {
                User user = MilkingApplication.getInstance().getLoginUser();
                RequestParams params = new RequestParams();
                params.put("userId", user.id);
                params.put("userToken", user.userToken);
                // The user update sends the stored username, not text from the screen, so only the
                // photo changes.
                params.put("username", user.username);
                params.put("userImageFile", file);
                HttpUtil.post("https://www.app.example/if/user/newUpdateUserInfo.htm?", params, new UserInfoUpdateResponseHandler(this));
            }
        } catch (Exception e) {
            // Any exception from saving the file onward shows the save-failed toast.
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** Asks for the social accounts bound to this user; BindInfoResponseHandler shows them. */
    private void getBindInfo() {
        // Unlike the form posts, this request sends a JSON body encoded as UTF-8, through the post
        // overload that takes a context.
        JSONObject params = new JSONObject();
        params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        params.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        HttpUtil.post(this, "https://www.app.example/if/user/getBindInfo.htm?",
                new StringEntity(params.toJSONString(), "utf-8"), new BindInfoResponseHandler(this));
    }

    /** Binds a social account (type 1 WeChat, 2 Weibo, 3 QQ) to the logged-in user. */
    public void bindThirdLogin(String openid, int type, String deviceId, AsyncHttpResponseHandler handler) {
        JSONObject params = new JSONObject();
        params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        params.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        params.put("openid", openid);
        params.put("type", type);
        params.put("deviceId", deviceId);
        // The caller supplies the handler, so each platform's listener decides what follows the
        // bind.
        HttpUtil.post(this, "https://www.app.example/if/user/bindThirdLogin.htm?",
                new StringEntity(params.toJSONString(), "utf-8"), handler);
    }

    /** Drops the platform authorization once the bind has ended. */
    public void removeOauth(SHARE_MEDIA platform) {
        // All three callbacks are empty, so the outcome of removing the authorization is ignored.
        shareApi.deleteOauth(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
            }
        });
    }

    /** Shows the picker above a confirm button; y runs on confirm. */
    static AlertDialog showPickerDialog(BaseActivity activity, View picker, View.OnClickListener y) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(picker);
        Button submit = new Button(activity);
        submit.setText(R.string.submit);
        // The confirm button only runs y. The dialog stays open until the matching dismiss method
        // closes it.
        submit.setOnClickListener(y);
        layout.addView(submit);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout).create();
        dialog.show();
        // Returned so callers can keep the dialog and close it later.
        return dialog;
    }

    /** The birthday picker, on the date the birthday row shows. */
    public void showDatePickerDailog(View.OnClickListener y) {
        Calendar c = Calendar.getInstance();
        // Starts from the date row's text, parsed as yyyy-MM-dd.
        c.setTime(DateTimeUtils.getDatefromString(babyBirthdayText.getText().toString(), "yyyy-MM-dd"));
        datePicker = new DatePicker(this);
        // Calendar months are 0-based, as DatePicker.updateDate expects, so they pass through
        // unchanged.
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog = showPickerDialog(this, datePicker, y);
    }

    @Override
    public void dismissDatePickerDialog() {
        // Closes the dialog stored by the most recent showDatePickerDailog call.
        datePickerDialog.dismiss();
    }

    /** The birth time picker, on the time the time row shows. */
    public void showTimePickerDailog(View.OnClickListener y) {
        // The time row's "HH:mm" text is split on the colon. For example, "08:30" sets hour 8 and
        // minute 30 in 24-hour mode.
        String[] time = babyTimeText.getText().toString().split(":");
        timePicker = new TimePicker(this);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(Integer.parseInt(time[0]));
        timePicker.setCurrentMinute(Integer.parseInt(time[1]));
        timePickerDialog = showPickerDialog(this, timePicker, y);
    }

    @Override
    public void dismissTimePickerDialog() {
        // Closes the dialog stored by the most recent showTimePickerDailog call.
        timePickerDialog.dismiss();
    }

    /** Opens the album for the baby's (0) or the user's (1) photo. */
    public void pickImage(int type) {
        // photoType is set before launching, because the result arrives later in onActivityResult,
        // where uploadPhoto reads it.
        photoType = type;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /** Opens the camera for the baby's (0) or the user's (1) photo. */
    public void startCamera(int type) {
        // Set before launching for the same reason as in pickImage.
        photoType = type;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With external storage, the camera writes the full image to the temp file. Without it,
        // only a small bitmap comes back in the result's "data" extra.
        if (Utils.hasSdcard()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppConfig.PHOTO_DIR, PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /** Asks for a square 250 px crop of the image, returned inline. */
    static void crop(BaseActivity activity, Uri uri) {
        // Launches the system crop action by name. The result returns to the given activity with
        // PHOTO_REQUEST_CUT, so both activities handle it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        // return-data asks for the cropped bitmap inside the result intent, under "data", which is
        // what both result handlers read.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share API receives every result, so social authorization flows started from this
        // screen can finish.
        shareApi.onActivityResult(requestCode, resultCode, data);
        // A picked image is cropped first. Only non-null data is checked here, not resultCode.
        if (requestCode == PHOTO_REQUEST_GALLERY && data != null) {
            crop(this, data.getData());
        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            // hasSdcard is checked again and must match what startCamera saw, because it decides
            // whether the photo sits in the temp file.
            if (Utils.hasSdcard()) {
                crop(this, Uri.fromFile(new File(AppConfig.PHOTO_DIR, PHOTO_FILE_NAME)));
            } else if (data != null && data.getParcelableExtra("data") != null) {
                // Without storage, the thumbnail skips cropping and is uploaded directly.
                croppedBitmap = Utils.compressImage((Bitmap) data.getParcelableExtra("data"));
                uploadPhoto();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT && data != null && data.getParcelableExtra("data") != null) {
            // A crop result is compressed and uploaded at once, since this screen has no separate
            // save step.
            croppedBitmap = Utils.compressImage((Bitmap) data.getParcelableExtra("data"));
            uploadPhoto();
        }
    }
}
