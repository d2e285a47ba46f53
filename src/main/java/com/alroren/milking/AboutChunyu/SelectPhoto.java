/*
 * Shows a panel for choosing a photo from the gallery or the camera, sends that image to the
 * system crop action for a 250 by 250 square, and passes the returned bitmap on to one of two
 * activities. onClick starts the gallery or camera request. onActivityResult sends each request
 * code to its next step, and the crop result ends the flow by starting the next activity and
 * finishing this one. The next activity is chosen from the whoStart and problemId extras, which
 * onResume copies into fields. The camera and crop steps use one file name under
 * AppConfig.photoDir.
 */
package com.alroren.milking.AboutChunyu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alroren.milking.AppConfig;
import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;

import java.io.File;

public class SelectPhoto extends BaseActivity implements View.OnClickListener {

    private Button takephoto_cancle;
    private Button takephoto;
    private Button pickphoto;
    private Button takephoto_complete;
    private LinearLayout layout;
    private ViewGroup root;
    private Bitmap bitmap;

    /**
     * Set only when the camera result arrives, and it names the same file the capture intent was
     * told to write.
     */
    private File tempFile;
    /**
     * Stays -1 until onResume first reads the launching intent; any value other than 1 leads to
     * the talk activity.
     */
    private int startActivity = -1;
    private int problemId = 0;

    // 拍照的请求码
    private static final int PHOTO_REQUEST_CAMERA = 1;
    // 从相册中选择的请求码
    private static final int PHOTO_REQUEST_GALLERY = 2;
    // 相剪裁的请求码
    private static final int PHOTO_REQUEST_CUT = 3;
    // 照片的名字
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.take_photo);
        takephoto_cancle = (Button) findViewById(R.id.takephoto_cancle);
        takephoto = (Button) findViewById(R.id.takephoto);
        pickphoto = (Button) findViewById(R.id.pickphoto);
        takephoto_complete = (Button) findViewById(R.id.takephoto_complete);
        layout = (LinearLayout) findViewById(R.id.setuserphoto_pop2);

        // 吞掉点击，避免点击传到下层
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        takephoto_cancle.setOnClickListener(this);
        takephoto.setOnClickListener(this);
        pickphoto.setOnClickListener(this);
        takephoto_complete.setOnClickListener(this);
    }




    /*
     * 裁剪图片
     */
    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        // return-data makes the crop activity put the Bitmap in the result extras under "data",
        // which the PHOTO_REQUEST_CUT branch reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /*
     * 判断sdcard是否被挂载
     */
    private boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // This branch does not check resultCode; a cancelled pick that returns no intent is
        // skipped by the null check.
        if (requestCode == PHOTO_REQUEST_GALLERY) {

            // 从相册返回的数据
            if (data != null) {
                Uri uri = data.getData();
                crop(uri);

            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {

            // 从相机返回的数据
            if (hasSdcard()) {
                // Uses the path given as EXTRA_OUTPUT in onClick, so the crop reads the file the
                // camera wrote.
                tempFile = new File(AppConfig.photoDir, PHOTO_FILE_NAME);
                crop(Uri.fromFile(tempFile));

            } else {

                Toast.makeText(SelectPhoto.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();

            }

        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // 从剪切图片返回的数据
            try {
                // Any failure here, including a null data intent from a cancelled crop, is caught
                // below and leaves this activity open.
                bitmap = (Bitmap) data.getParcelableExtra("data");
                Intent intent;
                // Example: whoStart 1 opens the info activity with only the bitmap, while whoStart
                // 0 or no extra opens the talk activity with problemId as well.
                if (startActivity == 1) {
                    intent = new Intent(SelectPhoto.this, ChunyuSickInfoActivityMilking.class);
                } else {
                    intent = new Intent(SelectPhoto.this, ChunyuSickTalkActivityMilking.class);
                    intent.putExtra("problemId", problemId);
                }
                intent.putExtra("bitmap", bitmap);
                startActivity(intent);
                SelectPhoto.this.finish();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 相册
            case R.id.pickphoto:

                Intent intentFromGallery = new Intent();
                intentFromGallery.setType("image/*"); // 设置文件类型
                intentFromGallery.setAction(Intent.ACTION_PICK);
                startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);

                break;
            // 拍照
            case R.id.takephoto:

                Intent intentFromCapture = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // 判断存储卡是否可用，存储照片文件
                if (hasSdcard()) {

                    // If storage is not mounted, no output file is given, and the camera result
                    // later shows a toast instead of cropping.
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                            .fromFile(new File(AppConfig.photoDir, PHOTO_FILE_NAME)));

                }

                startActivityForResult(intentFromCapture, PHOTO_REQUEST_CAMERA);
                break;

            case R.id.takephoto_cancle:

                finish();
                break;

            // Cancel and complete both just finish, so only the two photo buttons start a result
            // flow.
            case R.id.takephoto_complete:

                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // When this activity returns from a request, onActivityResult runs before onResume, so the
        // crop branch sees the values read on an earlier resume.
        startActivity = intent.getIntExtra("whoStart", 0);
        problemId = intent.getIntExtra("problemId", 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Consumes every touch that reaches the activity, so taps outside the panel's buttons do
        // nothing.
        return true;
    }
}
