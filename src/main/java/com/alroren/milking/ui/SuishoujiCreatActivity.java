/*
 * Screen for composing a note with text, up to nine photos, an optional place and a special flag,
 * then either posting it to the server or handing it back to the activity that started it.
 * onCreate binds the views, sets up the toolbar and photo grid, and pre-fills every field from the
 * starting intent when fromRecord is true. selectedPhotos feeds the grid adapter and ends with the
 * literal marker "add" while fewer than nine photos are chosen. onActivityResult, validation, the
 * picker limit and both submit paths all account for that marker. The submit menu item chooses the
 * path by fromRecord, and the onEvent handlers keep the place text and coordinates in step.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.common.HttpHelper;
import com.alroren.milking.model.eventpojo.AddrEvent;
import com.alroren.milking.model.eventpojo.NoLocationEvent;
import com.alroren.milking.ui.Adapter.PhotoGridAdapter;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.Utils;
import com.alroren.milking.utils.FontUtils;
import com.alroren.milking.view.ChildGridView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

public class SuishoujiCreatActivity extends BaseActivity {

    Toolbar toolbar;
    TextView titleText;
    EditText contentEdit;
    ChildGridView photoGrid;
    ImageView locationIcon;
    TextView locationText;
    ImageView lichengbeiIcon;
    TextView lichengbeiText;
    /**
     * Boxed coordinates stay null until an AddrEvent arrives or a record supplies them.
     */
    Double longitude;
    Double latitude;
    PhotoGridAdapter photoAdapter;
    Intent resultIntent;

    /**
     * Shared with photoAdapter, so in-place changes need notifyDataSetChanged; holds photo paths
     * plus the trailing "add" marker.
     */
    ArrayList<String> selectedPhotos = new ArrayList();
    String dataType = "notes";
    /**
     * 1 shows the highlighted milestone icon and colour, 0 the plain one; sent as
     * note.specialStatus.
     */
    int specialStatus = 0;
    /**
     * Read from the starting intent; when true, submitting returns the values instead of posting
     * them.
     */
    boolean fromRecord = false;


    /**
     * Must run before initView, which uses every field assigned here.
     */
    public void finViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        contentEdit = (EditText) findViewById(R.id.content);
        photoGrid = (ChildGridView) findViewById(R.id.gw_photos);
        locationIcon = (ImageView) findViewById(R.id.icon_location);
        locationText = (TextView) findViewById(R.id.txt_location);
        lichengbeiIcon = (ImageView) findViewById(R.id.icon_lichengbei);
        lichengbeiText = (TextView) findViewById(R.id.txt_lichengbei);
    }

    public void initView() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_no_gray);
        // Each listener gets this activity so it can call back into it.
        toolbar.setNavigationOnClickListener(new SuishoujiCreatCloseClickListener(this));
        titleText.setText("添加随手记");
        titleText.setTextColor(getResources().getColor(R.color.font_color_a));


        locationText.setOnClickListener(new SuishoujiCreatLocationClickListener(this));
        lichengbeiText.setOnClickListener(new SuishoujiCreatToggleClickListener(this));

        // A fresh grid shows only the marker entry.
        selectedPhotos.add("add");
        photoAdapter = new PhotoGridAdapter(this, selectedPhotos);
        photoGrid.setAdapter(photoAdapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> newPhotos = null;
        if (resultCode == RESULT_OK) {
            if (data != null) {
                newPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }

            // 0: photos picked, 1: photos previewed
            if(requestCode == 0){
                selectedPhotos.remove("add");
            }else if(requestCode == 1){
                selectedPhotos.clear();
            }

            if(newPhotos!=null){
                selectedPhotos.addAll(newPhotos);
            }
            // Re-adds the marker only below nine photos, so the list never exceeds nine real
            // paths.
            if(selectedPhotos.size()<9) {
                selectedPhotos.add("add");
            }
            photoAdapter.notifyDataSetChanged();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suishouji_creat);
        finViews();
        initView();
        FontUtils.changeFonts(getRootView());

        // Also used later as the result intent in creatSuishoujiwithRecord.
        resultIntent = getIntent();
        fromRecord = resultIntent.getBooleanExtra("fromRecord", false);

        if (fromRecord) {
            dataType = resultIntent.getStringExtra("dataType");
            contentEdit.setText(resultIntent.getStringExtra("content"));
            specialStatus = resultIntent.getIntExtra("specialStatus", 0);
            if (specialStatus == 1) {
                lichengbeiText.setTextColor(getResources().getColor(R.color.font_color_d));
                lichengbeiIcon.setImageResource(R.mipmap.icon_lichengbei);
            } else if (specialStatus == 0) {
                lichengbeiText.setTextColor(getResources().getColor(R.color.font_color_3));
                lichengbeiIcon.setImageResource(R.mipmap.icon_lichengbei_);
            }
            locationText.setText(resultIntent.getStringExtra("location"));
            // Missing extras default to 0.0 rather than null.
            latitude = resultIntent.getDoubleExtra("latitude", 0.0);
            longitude = resultIntent.getDoubleExtra("longitude", 0.0);

            selectedPhotos.clear();
            // The incoming list has no marker, so it is re-appended below the nine-photo limit.
            selectedPhotos.addAll(resultIntent.getStringArrayListExtra("selectedPhotos"));
            if(selectedPhotos.size()<9) {
                selectedPhotos.add("add");
            }
            photoAdapter.notifyDataSetChanged();

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_suishouji_submit, menu);

        return true;
    }

    private boolean validateContent() {
        // A size of 1 or less means only the marker remains, so the note needs text. A full list
        // of nine photos has no marker and passes.
        if (selectedPhotos.size() <= 1 && TextUtils.isEmpty(contentEdit.getText())) {
            Toast.makeText(this, "请添加随手记内容！", Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    public void addPhoto() {
        PhotoPickerIntent intent = new PhotoPickerIntent(SuishoujiCreatActivity.this);
        // The limit subtracts the marker from the size. Example: three photos plus the marker give
        // size 4, so 9 - 3 = 6 more may be picked.
        intent.setPhotoCount(9 - (selectedPhotos.size() - 1 ));
        startActivityForResult(intent,0);
    }

    /**
     * Request code 1 tells onActivityResult to replace the whole list.
     */
    public void previewPhoto(Intent intent) {
        startActivityForResult(intent, 1);
    }

    public void creatSuishouji() {
        if (validateContent()) {
            showLoading("正在创建随手记...");

            RequestParams requestParams = new RequestParams();
            // The login user's group and user ids and tokens go with every request.
            requestParams.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
            requestParams.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
            requestParams.put("userId", MilkingApplication.getInstance().getLoginUser().id);
            requestParams.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
            requestParams.put("note.dataType", dataType);
            requestParams.put("note.noteContent", contentEdit.getText().toString());
            // Place and coordinates are sent only when a place is shown; NoLocationEvent clears
            // the text, which drops all three.
            if(!TextUtils.isEmpty(locationText.getText())) {
                requestParams.put("note.place", locationText.getText().toString());
                requestParams.put("note.longitude", longitude);
                requestParams.put("note.latitude", latitude);
            }
            requestParams.put("note.specialStatus", specialStatus);

            // This points to the same list, so removing the marker also removes it from
            // selectedPhotos and the grid.
            ArrayList<String> selectedPhotosTemp = selectedPhotos;
            selectedPhotosTemp.remove("add");
            if (selectedPhotosTemp.size() > 0) {
                File[] photos = new File[selectedPhotosTemp.size()];
                for (int i = 0; i < selectedPhotosTemp.size(); i++) {
                    // The timestamp and index give each converted file a distinct name within one
                    // submit.
                    photos[i] = Utils.bitmaptolocal(Utils.getimage(selectedPhotosTemp.get(i)), "note" + System.currentTimeMillis() + i);
                }

                // Drops any photo whose conversion returned null, then copies the rest into an
                // array sized to the survivors.
                List<File> files = new ArrayList<File>();
                for (int m = 0; m < photos.length; m++) {
                    if (photos[m] != null)
                        files.add(photos[m]);
                }

                photos = new File[files.size()];
                int iPhoto = 0;
                for (File f : files) {
                    photos[iPhoto] = f;
                    iPhoto++;
                }

                if (photos != null && photos.length > 0) {
                    try {
                        // If a file cannot be opened, the trace is printed and the post still goes
                        // ahead without pictures.
                        requestParams.put("pictures", photos);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The submit handler receives this activity for the response callbacks.
            HttpHelper.post(this, "https://app.example/if/notes/save.htm?", requestParams, new SuishoujiCreatSubmitHandler(this));
        }
    }

    /**
     * Passes the edited fields back through the starting intent instead of posting, then closes
     * the screen.
     */
    public void creatSuishoujiwithRecord() {
        if (validateContent()) {
            resultIntent.putExtra("dataType", dataType);
            resultIntent.putExtra("content", contentEdit.getText().toString());
            resultIntent.putExtra("specialStatus", specialStatus);
            resultIntent.putExtra("location", locationText.getText().toString());
            resultIntent.putExtra("latitude", latitude);
            resultIntent.putExtra("longitude", longitude);

            ArrayList<String> selectedPhotosTemp = selectedPhotos;
            // As in creatSuishouji, this also removes the marker from the shared list before it is
            // returned.
            selectedPhotosTemp.remove("add");
            resultIntent.putExtra("selectedPhotos", selectedPhotosTemp);

            setResult(RESULT_CANCELED, resultIntent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSelected = true;

        // Only the submit item is handled here; other items, such as home, go to the superclass.
        if (item.getItemId() == R.id.action_addsuishouji) {
            if (fromRecord) {
                creatSuishoujiwithRecord();
            } else {
                creatSuishouji();
            }
        } else {
            isSelected = super.onOptionsItemSelected(item);
        }

        return isSelected;
    }

    /**
     * Stores the chosen place's name and coordinates; the name is also what makes creatSuishouji
     * send them.
     */
    public void onEvent(AddrEvent event) {
        //接收地址选定广播事件
        locationText.setText(event.poi);
        longitude = event.longitude;
        latitude = event.latitude;
    }

    /**
     * Only the text is cleared; the coordinates keep their old values but are no longer sent
     * because the text is empty.
     */
    public void onEvent(NoLocationEvent event){
       locationText.setText("");
    }

}
