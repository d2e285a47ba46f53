/*
 * Collects a baby's name, birthday, sex and optional photo, then posts them with the user's
 * credentials. The birthday field opens a date picker dialog, which dismissDatePickerDialog
 * closes. cropListener closes mDialog and opens the gallery. onActivityResult sends a picked or
 * shot image through SettingActivity.crop, and keeps the returned bitmap for upload. createBaby
 * shows a loading indicator and hands the response to CreateBabyResponseHandler.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alroren.milking.AppConfig;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.User;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.SharedPrefs;
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Creates the first baby, and with it a new family group, for a user who has none: name,
 * birthday, sex and an optional photo. CreateBabyResponseHandler stores the result and opens
 * HomePage.
 */
public class CreatBabyActivity extends BaseActivity {

    EditText babyNameEdit;
    EditText birthdayEdit;
    CircleImageView img_baby;
    /** 1 boy, 0 girl, as in BabyInfo.sex. */
    int sex = 1;
    /**
     * These listeners are kept as fields so other listeners can reach them. cropListener opens the
     * gallery, and its result is cropped in onActivityResult.
     */
    View.OnClickListener pickImageListener;
    View.OnClickListener cropListener;
    DatePicker datePicker;
    AlertDialog datePickerDialog;
    /** The cropped photo to send; null sends none. */
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_baby);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new FinishClickListener(this));
        ((TextView) findViewById(R.id.toolbar_title)).setText("创建宝宝");

        babyNameEdit = (EditText) findViewById(R.id.baby_name);
        birthdayEdit = (EditText) findViewById(R.id.baby_birthday);
        birthdayEdit.setOnClickListener(new DatePickerClickListener(this));
        findViewById(R.id.btn_creatBaby).setOnClickListener(new SubmitClickListener(this));

        pickImageListener = new TakePhotoClickListener(this);
        cropListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDialog is closed first so it does not stay open under the gallery picker.
                mDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // The gallery result comes back to onActivityResult under PHOTO_REQUEST_GALLERY.
                startActivityForResult(intent, SettingActivity.PHOTO_REQUEST_GALLERY);
            }
        };
        img_baby = (CircleImageView) findViewById(R.id.img_baby);
        img_baby.setOnClickListener(new AvatarClickListener(this));

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_sex);
        radioGroup.setOnCheckedChangeListener(new SexCheckedChangeListener(this));
        // The check is made after the listener is attached, so the listener also sees this first
        // choice; sex already defaults to 1 to match.
        radioGroup.check(R.id.rb_boy);
    }

    public void showDatePickerDailog(View.OnClickListener y) {
        datePicker = new DatePicker(this);
        // Dates later than now cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        // The returned dialog is kept so dismissDatePickerDialog can close it.
        datePickerDialog = SettingActivity.showPickerDialog(this, datePicker, y);
    }

    @Override
    public void dismissDatePickerDialog() {
        // Needs showDatePickerDailog to have run first; until then datePickerDialog is null.
        datePickerDialog.dismiss();
    }

    /**
     * Sends /if/baby/save.htm: the user's id and token (the stored ones right after sign-up,
     * when no user is logged in), the baby's name, sex, birthday (ms) and optional photo file.
     */
    void createBaby() {
        User user = MilkingApplication.getInstance().getLoginUser();
        RequestParams params = new RequestParams();
        params.put("userId", user != null ? String.valueOf(user.id) : SharedPrefs.getString("id"));
        params.put("userToken", user != null ? user.userToken : SharedPrefs.getString("token"));
        params.put("baby.name", babyNameEdit.getText().toString());
        params.put("baby.sex", sex);
        // The birthday text must be in yyyy-MM-dd form, since the getTime of the parsed date is
        // sent.
        params.put("baby.birthday", DateTimeUtils.getDatefromString(birthdayEdit.getText().toString(), "yyyy-MM-dd").getTime());
        // The photo is saved as a local file before it is sent. If saving fails, a toast reports
        // it and the request still goes without a photo.
        if (bitmap != null) {
            try {
                params.put("babyImageFile", Utils.bitmaptolocal(bitmap, "creatbaby_photo"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "头像保存失败", Toast.LENGTH_SHORT).show();
            }
        }
        showLoading("正在创建...");
        HttpUtil.post("https://www.app.example/if/baby/save.htm?", params, new CreateBabyResponseHandler(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick is cropped whenever data came back, whatever the result code.
        if (requestCode == SettingActivity.PHOTO_REQUEST_GALLERY && data != null) {
            SettingActivity.crop(this, data.getData());
        } else if (requestCode == SettingActivity.PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            // With an SD card the shot is cropped from the file in PHOTO_DIR. Without one, the
            // bitmap in the "data" extra is compressed and used as is, with no crop.
            if (Utils.hasSdcard()) {
                SettingActivity.crop(this, Uri.fromFile(new File(AppConfig.PHOTO_DIR, SettingActivity.PHOTO_FILE_NAME)));
            } else if (data != null && data.getParcelableExtra("data") != null) {
                bitmap = Utils.compressImage((Bitmap) data.getParcelableExtra("data"));
                img_baby.setImageBitmap(bitmap);
            }
        } else if (requestCode == SettingActivity.PHOTO_REQUEST_CUT && data != null && data.getParcelableExtra("data") != null) {
            bitmap = Utils.compressImage((Bitmap) data.getParcelableExtra("data"));
            img_baby.setImageBitmap(bitmap);
        }
    }
}
