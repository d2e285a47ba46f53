/*
 * Collects three photos of a milk-powder product, one per image slot, from the camera or gallery,
 * and uploads them with the logged-in user's credentials and the current milk info barcode.
 * Tapping a slot records it in IMG_INDEX and opens an action sheet. The camera path goes through a
 * permission check and takephoto; the gallery path goes through pickphoto. onActivityResult then
 * stores the returned Uri in the slot IMG_INDEX names, shows a rounded preview and recolours the
 * submit button through checkImgUri. Submit uploads only when all three Uris are set; a successful
 * response records a per-user, per-barcode flag, sets result 101 and finishes.
 */
package com.alroren.milking.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.SharedPrefs;
import com.alroren.milking.utils.Utils;
import com.alroren.milking.view.ActionSheetDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

public class MilkinfoUpdateActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.img_1)
    ImageView img1;
    @BindView(R.id.img_2)
    ImageView img2;
    @BindView(R.id.img_3)
    ImageView img3;
    @BindView(R.id.img_remove_1)
    ImageView imgRemove1;
    @BindView(R.id.img_remove_2)
    ImageView imgRemove2;
    @BindView(R.id.img_remove_3)
    ImageView imgRemove3;
    @BindView(R.id.txt_submit)
    TextView txtSubmit;
    @BindView(R.id.img_example_1)
    ImageView imgExample1;
    @BindView(R.id.img_example_2)
    ImageView imgExample2;
    @BindView(R.id.img_example_3)
    ImageView imgExample3;
    /**
     * Picked image per slot; null means the slot is empty, and checkImgUri needs all three
     * non-null before submit is allowed.
     */
    private Uri uri_img1, uri_img2, uri_img3;
    /**
     * Slot (INDEX1..INDEX3) that the next gallery or camera result fills; while it is 0,
     * onActivityResult matches no case and only recolours the button.
     */
    private int IMG_INDEX = 0;

    /**
     * Read from the launching intent (default 0) and sent unchanged as uploadMilkInfo.operateType.
     */
    private int operateType;

    /**
     * Values for IMG_INDEX, one per image slot; they are compared only against IMG_INDEX, not
     * against request codes.
     */
    private static final int INDEX1 = 1;
    private static final int INDEX2 = 2;
    private static final int INDEX3 = 3;

    /**
     * 请求相册
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * 请求相机
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;
    /**
     * Permission request codes, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ACCESS_WRITE_EXTERNAL_STORAGE = 1202;  //写存储卡
    private static final int REQUEST_CODE_CAMERA = 1203; //照相机权限
    /**
     * MediaStore row created before launching the camera so the capture is written there; it is
     * deleted again if the capture is cancelled.
     */
    private Uri photoUri;
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg"; //临时的文件名

    /**
     * Kept in a field so the image's click listener can dismiss the dialog it belongs to.
     */
    private Dialog BigPicDialog;

    //设置圆角常量
    public DisplayImageOptions radiusoptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milkinfo_update);
        ButterKnife.bind(this);
        FontManager.changeFonts(getRootView());
        // Must be read before any upload, since updateImage sends it as is.
        operateType = getIntent().getIntExtra("operateType", 0);
        // Restores the pending camera output and target slot, so a result that arrives after the
        // activity was recreated still lands in the right slot.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
            IMG_INDEX = savedInstanceState.getInt("imgIndex", 0);
        }
        initRadiusImageOptions();
        initView();
        // Storage permission is requested as soon as the screen opens; a denial only produces a
        // toast, so the screen stays usable.
        checkPermission();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore them if the system recreates the activity while the
        // camera or gallery is in front.
        outState.putParcelable("photoUri", photoUri);
        outState.putInt("imgIndex", IMG_INDEX);
    }

    @OnClick({R.id.txt_submit, R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_remove_1, R.id.img_remove_2,
            R.id.img_remove_3, R.id.img_example_1, R.id.img_example_2, R.id.img_example_3})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.txt_submit:
                // checkImgUri both gates the upload and refreshes the button colour, so a tap with
                // a missing photo does nothing beyond that.
                if (checkImgUri()) {
                    updateImage();
                }
                break;
            case R.id.img_1:
                //包装图片
                IMG_INDEX = INDEX1;
                showPhotoPicker();
                break;
            case R.id.img_2:
                //背面图片
                IMG_INDEX = INDEX2;
                showPhotoPicker();
                break;
            case R.id.img_remove_1:
                // Reset the slot to the placeholder drawable, clear its Uri and hide its remove
                // icon; checkImgUri then greys the submit button.
                ImageLoader.getInstance().displayImage("drawable://2130903298", img1);
                uri_img1 = null;
                imgRemove1.setVisibility(View.GONE);
                checkImgUri();
                break;
            case R.id.img_remove_2:
                ImageLoader.getInstance().displayImage("drawable://2130903298", img2);
                uri_img2 = null;
                imgRemove2.setVisibility(View.GONE);
                checkImgUri();
                break;
            case R.id.img_3:
                //条码图片
                IMG_INDEX = INDEX3;
                showPhotoPicker();
                break;
            case R.id.img_remove_3:
                ImageLoader.getInstance().displayImage("drawable://2130903298", img3);
                uri_img3 = null;
                imgRemove3.setVisibility(View.GONE);
                checkImgUri();
                break;

            case R.id.img_example_1:
                intent = new Intent(MilkinfoUpdateActivity.this, BigImgActivity.class);
                intent.putExtra("image", "drawable://2130903382");
                startActivity(intent);
                break;
            case R.id.img_example_2:
                intent = new Intent(MilkinfoUpdateActivity.this, BigImgActivity.class);
                intent.putExtra("image", "drawable://2130903383");
                startActivity(intent);
                break;
            case R.id.img_example_3:
                intent = new Intent(MilkinfoUpdateActivity.this, BigImgActivity.class);
                intent.putExtra("image", "drawable://2130903384");
                startActivity(intent);
                break;

        }
    }

    /**
     * 上传图片
     */
    private void updateImage() {
        // The loading indicator is dismissed in onFinish on the network path, or in the catch
        // block if a file is missing.
        showLoading("正在上传...");
        RequestParams params = new RequestParams();
        // Credentials come from the login user held by the application; the barcode comes from the
        // application's current milkinfo.
        params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        params.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        params.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        params.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        params.put("uploadMilkInfo.barcode", MilkingApplication.getInstance().milkinfo.barCode);
        params.put("uploadMilkInfo.operateType", operateType);
        // Utils.getPath turns each content Uri into a file path; RequestParams.put throws
        // FileNotFoundException when the file is absent, and the upload is then abandoned before
        // any request is sent.
        try {
            params.put("packFrontPic", new File(Utils.getPath(this, uri_img1)));
            params.put("packBackPic", new File(Utils.getPath(this, uri_img2)));
            params.put("barcodePic", new File(Utils.getPath(this, uri_img3)));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            dismissLoading(0);
            Toast.makeText(this, "图片文件不存在，请重新选择！", Toast.LENGTH_LONG).show();
            return;
        }
        // Common URL parameters go in the query string, while the form fields and the three files
        // go in the multipart body.
        HttpUtil.post("https://api.example/if/uploadMilkInfo/save.htm?" + Common.getCommonUrlParam(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "MilkInfo_Upload : " + new String(responseBody));
                // The body is decoded as JSON into HttpResult; HttpResultParse.parse decides
                // whether the call succeeded, and nothing further happens here when it returns
                // false.
                HttpResult httpResult = JSON.parseObject(new String(responseBody), HttpResult.class);
                if(HttpResultParse.parse(MilkinfoUpdateActivity.this, httpResult)) {
                    try {
                        // The analytics event sits in its own try block, so a failure there cannot
                        // stop the success flag from being recorded or the activity from
                        // finishing.
                        MobclickAgent.onEvent(MilkinfoUpdateActivity.this, "event_82");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    //上传成功，则记录扫描保存上传过的奶粉
                    SharedPrefs.putBoolean(MilkingApplication.getInstance().getLoginUser().id + MilkingApplication.getInstance().milkinfo.barCode, true);
                    // Result code 101 tells the caller that the upload succeeded.
                    setResult(101);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Uses the application context and resources, so the toast does not depend on this
                // activity still being alive.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // onFinish follows both success and failure, so this is the only place the loading
                // indicator is dismissed once the request has been sent.
                dismissLoading(0);
            }
        });
    }

    private void showBigPicDialog(String uri) {
        // Builds a dialog that shows the image at uri; tapping the image closes it.
        AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
        View layout = getLayoutInflater().inflate(R.layout.dialog_bigpic, null);
        ImageView iamge = (ImageView) layout.findViewById(R.id.img);
        ImageLoader.getInstance().displayImage(uri, iamge);
        iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigPicDialog.dismiss();
            }
        });
        //使用模板去掉默认的黑色背景
        BigPicDialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();
        BigPicDialog.setCanceledOnTouchOutside(false);
        Window window = BigPicDialog.getWindow();
        // The dialog is shown before its window content is set, because AlertDialog installs its
        // own layout when it is first shown, which would replace a view set earlier.
        BigPicDialog.show();
        layout.startAnimation(anim_dialog_in);
        window.setContentView(layout);
        // 设置宽度为充满屏幕
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        WindowManager.LayoutParams lp = BigPicDialog.getWindow().getAttributes();
        //设置背景灰度 0,1完全显示背景，0.55昏暗类型
        lp.dimAmount = 0.55f;
        BigPicDialog.getWindow().setAttributes(lp);
        //设置背景灰度变暗
        BigPicDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    //选择照片对话框
    private void showPhotoPicker() {
        // The sheet cannot be cancelled by tapping outside it; "拍摄" goes through the camera
        // permission check first, while "相册" opens the gallery directly.
        new ActionSheetDialog(this).builder()
                .setTitle("选择")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("拍摄", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                checkPermissionCAMERA();
                            }
                        })
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                pickphoto();
                            }
                        }).show();
    }

    private void initView() {
        // The toolbar is used as the action bar with its built-in title hidden, so toolbarTitle
        // shows the text instead; the back icon finishes the activity.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText("上传奶粉信息");
        toolbarTitle.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 检查图片Uri
     */
    private boolean checkImgUri() {
        // Red background when all three Uris are set, grey otherwise; callers rely on the return
        // value as the submit gate.
        boolean result = false;
        if (uri_img1 != null && uri_img2 != null && uri_img3 != null) {
            result = true;
            txtSubmit.setBackgroundResource(R.drawable.red_shape);
        } else {
            txtSubmit.setBackgroundResource(R.drawable.gray_shape);
        }
        return result;
    }

    /**
     * 从相机获取
     */
    private void takephoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        /**
         * 判断是否插入SD卡,有的话就存入sd，当然你也可以自己选择内置存储
         */
        if (Utils.hasSdcard()) {
            ContentValues values = new ContentValues();
            photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * 相册选择照片
     */
    private void pickphoto() {
        Intent intent = new Intent(
                Intent.ACTION_PICK);
        // Limits the picker to images; the chosen item comes back as the result intent's data Uri.
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        Uri uri;
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (imageReturnIntent != null) {
                uri = imageReturnIntent.getData();
                switch (IMG_INDEX) {
                    case INDEX1:
                        uri_img1 = uri;
                        ImageLoader.getInstance().displayImage(uri.toString(), img1, radiusoptions);
                        imgRemove1.setVisibility(View.VISIBLE);
                        break;
                    case INDEX2:
                        uri_img2 = uri;
                        ImageLoader.getInstance().displayImage(uri.toString(), img2, radiusoptions);
                        imgRemove2.setVisibility(View.VISIBLE);
                        break;
                    case INDEX3:
                        uri_img3 = uri;
                        ImageLoader.getInstance().displayImage(uri.toString(), img3, radiusoptions);
                        imgRemove3.setVisibility(View.VISIBLE);
                        break;
                }

                checkImgUri();
            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            // A cancelled or failed capture removes the row inserted by takephoto, so no empty
            // image entry is left in MediaStore.
            if (resultCode != RESULT_OK) {
                if (photoUri != null) {
                    getContentResolver().delete(photoUri, null, null);
                    photoUri = null;
                }
            } else if (Utils.hasSdcard()) {
                uri = photoUri;
                switch (IMG_INDEX) {
                    case INDEX1:
                        uri_img1 = uri;
                        ImageLoader.getInstance().displayImage(uri.toString(), img1, radiusoptions);
                        imgRemove1.setVisibility(View.VISIBLE);
                        break;
                    case INDEX2:
                        uri_img2 = uri;
                        ImageLoader.getInstance().displayImage(uri.toString(), img2, radiusoptions);
                        imgRemove2.setVisibility(View.VISIBLE);
                        break;
                    case INDEX3:
                        uri_img3 = uri;
                        ImageLoader.getInstance().displayImage(uri.toString(), img3, radiusoptions);
                        imgRemove3.setVisibility(View.VISIBLE);
                        break;
                }

                checkImgUri();
            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
            }

        }
        // Request codes not handled above still reach the superclass.
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // When a rationale is due, the toast is shown and the permission is asked again.
                if (ActivityCompat
                        .shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, getResources().getString(R.string.photo_toast1), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_CODE_ACCESS_WRITE_EXTERNAL_STORAGE);
                } else {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showAlertDailog("", getResources().getString(R.string.photo_toast1), getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(MilkinfoUpdateActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_ACCESS_WRITE_EXTERNAL_STORAGE);
                                mDialog.dismiss();
                            }
                        });
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_CODE_ACCESS_WRITE_EXTERNAL_STORAGE);
                    }
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionCAMERA() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat
                        .shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    Toast.makeText(this, getResources().getString(R.string.permission_camera_userphoto), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            REQUEST_CODE_CAMERA);
                } else {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        showAlertDailog("", getResources().getString(R.string.permission_camera_userphoto), getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(MilkinfoUpdateActivity.this,
                                        new String[]{Manifest.permission.CAMERA},
                                        REQUEST_CODE_CAMERA);
                                mDialog.dismiss();
                            }
                        });
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_CODE_CAMERA);
                    }
                }
            } else {
                takephoto();
            }
        } else {
            takephoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ACCESS_WRITE_EXTERNAL_STORAGE:
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "拒绝开放权限，可能无法正常上传头像！", Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_CODE_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takephoto();
                } else {
                    Toast.makeText(this, "拒绝开放权限，可能无法正常上传头像！", Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * 初始化画廊圆角头像头像
     */
    public void initRadiusImageOptions() {
        radiusoptions = new DisplayImageOptions.Builder().
                showImageOnLoading(R.mipmap.babyhead_normal).
                showImageForEmptyUri(R.mipmap.babyhead_normal).
                showImageOnFail(R.mipmap.babyhead_normal).
                cacheInMemory(true).
                cacheOnDisk(true).
                considerExifParams(true).
                imageScaleType(ImageScaleType.EXACTLY_STRETCHED).
                bitmapConfig(Bitmap.Config.RGB_565).
                displayer(new RoundedBitmapDisplayer(10)). // 设置圆角图片，裁剪图片
                build();
    }
}
