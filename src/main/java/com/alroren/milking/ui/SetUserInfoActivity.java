/*
 * Lets the logged-in user change their nickname and photo on one screen, and sends both in a
 * single request on save. A new photo comes from the album or the camera and passes through
 * SettingActivity's crop request. The result is compressed into bitmap and shown in img_user.
 * Nothing is sent until the save button calls submit. The request codes, the temp file name and
 * the crop helper are shared with SettingActivity, so both screens read the same results the same
 * way.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alroren.milking.AppConfig;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.User;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Edits the user's nickname and photo together; UserImageUpdateHandler stores the server's answer
 * and closes the screen.
 */
public class SetUserInfoActivity extends BaseActivity {

    EditText edt_username;
    ImageView img_user;
    View.OnClickListener takePhotoListener;
    View.OnClickListener pickFromAlbumListener;
    /** The cropped photo to send; null keeps the current one. */
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_userinfo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        // The toolbar back arrow and the cancel button below use the same listener class, so both
        // act alike.
        toolbar.setNavigationOnClickListener(new SetUserInfoCancelClickListener(this));
        ((TextView) findViewById(R.id.toolbar_title)).setText("个人资料");

        takePhotoListener = new CameraCaptureClickListener(this);
        // Opens the album with the gallery request code, so onActivityResult passes the picked
        // image on to crop.
        pickFromAlbumListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, SettingActivity.PHOTO_REQUEST_GALLERY);
            }
        };
        img_user = (ImageView) findViewById(R.id.img_user);
        img_user.setOnClickListener(new UserPhotoClickListener(this));
        edt_username = (EditText) findViewById(R.id.edt_username);
        findViewById(R.id.btn_save).setOnClickListener(new SetUserInfoSaveClickListener(this));
        findViewById(R.id.btn_cancel).setOnClickListener(new SetUserInfoCancelClickListener(this));

        // The form starts from the stored login user: the nickname goes in the text box, and
        // ImageLoader loads the photo with circleoptions.
        User user = MilkingApplication.getInstance().getLoginUser();
        edt_username.setText(user.username);
        ImageLoader.getInstance().displayImage(user.userImage, img_user, circleoptions);
    }

    /** Sends the nickname, with the new photo when one was cropped. */
    void submit() {
        User user = MilkingApplication.getInstance().getLoginUser();
        RequestParams params = new RequestParams();
        // Every save sends the id, the token and the text box's nickname, even when only the photo
        // changed.
        params.put("userId", user.id);
        params.put("userToken", user.userToken);
        params.put("username", edt_username.getText().toString());
        // The bitmap is written to a local file named "userinfo_photo" and attached as a file
        // part. If writing fails, a toast shows and the request still goes out without the photo.
        if (bitmap != null) {
            try {
                params.put("userImageFile", Utils.bitmaptolocal(bitmap, "userinfo_photo"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "头像保存失败", Toast.LENGTH_SHORT).show();
            }
        }
        HttpUtil.post("https://www.app.example/if/user/newUpdateUserInfo.htm?", params, new UserImageUpdateHandler(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, cancelled or not, dismisses mDialog when it is set.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // A picked image is cropped before use. Only non-null data is checked here, not
        // resultCode.
        if (requestCode == SettingActivity.PHOTO_REQUEST_GALLERY && data != null) {
            SettingActivity.crop(this, data.getData());
        } else if (requestCode == SettingActivity.PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            // With external storage, the full photo is expected in the shared temp file in
            // PHOTO_DIR, and that file is cropped.
            if (Utils.hasSdcard()) {
                SettingActivity.crop(this, Uri.fromFile(new File(AppConfig.PHOTO_DIR, SettingActivity.PHOTO_FILE_NAME)));
            } else if (data != null && data.getParcelableExtra("data") != null) {
                bitmap = Utils.compressImage((Bitmap) data.getParcelableExtra("data"));
                img_user.setImageBitmap(bitmap);
            }
        } else if (requestCode == SettingActivity.PHOTO_REQUEST_CUT && data != null && data.getParcelableExtra("data") != null) {
            bitmap = Utils.compressImage((Bitmap) data.getParcelableExtra("data"));
            img_user.setImageBitmap(bitmap);
        }
    }
}
