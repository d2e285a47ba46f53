/*
 * Shows a baby's vaccination plan as a list with a progress header and an add button in the
 * footer. initData posts the login credentials and the first baby's id, then fills vaccinNoteList
 * and the counts in babyVaccinInfo from the reply. inject and uninject each send a single status
 * change and, if the server accepts it, patch the one note and the counts locally. Every change
 * then redraws the header through updateHeadViewUI and posts refresh events through
 * updateNearVaccine. InjectEvent and AddVaccinEvent handlers rerun initData so the list matches
 * the server again.
 */
package com.alroren.milking.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.BabyVaccinInfo;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Parcelbale.VaccinInfo;
import com.alroren.milking.model.VaccinInfotoInject;
import com.alroren.milking.model.VaccinNote;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
import com.alroren.milking.model.eventpojo.AddVaccinEvent;
import com.alroren.milking.model.eventpojo.InjectEvent;
import com.alroren.milking.model.eventpojo.NearVaccinRefreshEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Adapter.VaccinnoteListAdapter;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.utils.Utils;
import com.alroren.milking.view.NoDragSeekBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 疫苗接种
 */
public class VaccinActivity extends BaseActivity {
    private Toolbar toolbar;
    TextView title_toolbar;
    ListView lv_vaccinnote;
    LinearLayout footView;
    Button btn_vaccin_add;
    /**
     * Wraps the same list instance held in vaccinNoteList, so any change to that list shows up
     * once notifyDataSetChanged is called.
     */
    VaccinnoteListAdapter vaccinnoteListAdapter;
    List<VaccinNote> vaccinNoteList;

    LinearLayout ll_count;
    TextView txt_num_vaccine;
    NoDragSeekBar seekBar_vaccin;

    /**
     * Holds the two numbers the header shows: vaccain_count is the number of notes and
     * injected_count is how many have status 1.
     */
    BabyVaccinInfo babyVaccinInfo;
    LinearLayout ll_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccin);
        findViews();
        initView();
        // Must be created before initHeader, because initHeader calls updateHeadViewUI, which
        // reads these counts; at that point both are still at their defaults.
        babyVaccinInfo = new BabyVaccinInfo();
        // The header and footer are added before any data arrives, so the list shows them while
        // the request in initData is still pending.
        initHeader();
        initFooter();
        initData();
        FontManager.changeFonts(getRootView());
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        lv_vaccinnote = (ListView) findViewById(R.id.lv_vaccinnote);
    }

    private void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title_toolbar.setText("疫苗接种计划");
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vaccinNoteList = new ArrayList<>();
        vaccinnoteListAdapter = new VaccinnoteListAdapter(this, vaccinNoteList);
        lv_vaccinnote.setAdapter(vaccinnoteListAdapter);
        lv_vaccinnote.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VaccinActivity.this, VaccinInfoActivity.class);
                int index = position - 1 < 0 ? 0 : position - 1;
                if (index >= vaccinNoteList.size()) {
                    return;
                }
                // The note is wrapped in the Parcelable VaccinInfo so it can travel in the Intent
                // extra under the key "vaccininfo".
                VaccinInfo vaccinInfo = new VaccinInfo(VaccinActivity.this.vaccinnoteListAdapter.getItem(index));
                intent.putExtra("vaccininfo", vaccinInfo);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取宝宝疫苗接种数据
     */
    private void initData() {
        // The request body is a JSON string, not form parameters, and it carries the group and
        // user tokens plus the id of the first baby in babyList; the call assumes that list has at
        // least one entry.
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        HttpUtil.post(this, "https://www.babycare.example/if/vaccine/getBabyVaccines.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("VaccinActivity", "getCode : " + new String(responseBody));
                HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                // HttpResultParse.parse decides whether the reply counts as success; only then is
                // the list replaced and the counts rebuilt from scratch.
                if (HttpResultParse.parse(VaccinActivity.this, result)) {
                    vaccinNoteList.clear();
                    vaccinNoteList.addAll(JSON.parseArray(result.data.getString("babyVaccines"), VaccinNote.class));
                    babyVaccinInfo.vaccain_count = vaccinNoteList.size();
                    babyVaccinInfo.injected_count = 0;
                    // Counts notes whose status is 1. For example, three notes with statuses 1, 0,
                    // 1 give vaccain_count 3 and injected_count 2.
                    for (VaccinNote vaccinNote : vaccinNoteList) {
                        if (1 == vaccinNote.status) {
                            babyVaccinInfo.injected_count++;
                        }
                    }
                    vaccinnoteListAdapter.notifyDataSetChanged();
                    updateHeadViewUI();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The Toast uses the application context and a string resource; nothing in the
                // list or the header changes on failure.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void initHeader() {
        ll_header = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_vaccine_header_count, null);
        // The header fills the screen width, and its height is 0.3152 of that width. For example,
        // a 1080-pixel-wide screen gives a height of 340, because 340.416 is cast down to an int.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(this), (int) (ScreenUtils.getScreenWidth(this) * 0.3152));
        ll_header.setLayoutParams(lp);
        ll_header.setGravity(Gravity.CENTER);

        txt_num_vaccine = (TextView) ll_header.findViewById(R.id.num_vaccine);
        seekBar_vaccin = (NoDragSeekBar) ll_header.findViewById(R.id.seekbar);
        // The progress bar takes half the screen width, 540 pixels on a 1080-pixel-wide screen,
        // and its height wraps its content.
        LinearLayout.LayoutParams lp_seekbar = new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(this) * 0.5), LinearLayout.LayoutParams.WRAP_CONTENT);
        seekBar_vaccin.setLayoutParams(lp_seekbar);

        FontManager.changeFonts(ll_header);
        lv_vaccinnote.addHeaderView(ll_header);
        updateHeadViewUI();
    }

    private void initFooter() {
        footView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_vaccinnote_footer, null);
        btn_vaccin_add = (Button) footView.findViewById(R.id.btn_vaccin_add);
        FontManager.changeFont(btn_vaccin_add);
        lv_vaccinnote.addFooterView(footView);
        btn_vaccin_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Failures of the analytics call are caught and printed, so a failed event
                    // never stops the selection screen from opening.
                    MobclickAgent.onEvent(VaccinActivity.this, "event_75");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(VaccinActivity.this, VaccinSelectActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 根据宝宝注射小针针数更新头部显示和进度
     */
    private void updateHeadViewUI() {
        // Concatenating with an empty string turns the int into text; setText with a bare int
        // would be read as a resource id.
        txt_num_vaccine.setText("" + babyVaccinInfo.injected_count);
        // Picks one of four backgrounds by injected count. Counts 0 to 13 get the first, 14 to 20
        // the second, 21 to 27 the third and 28 or more the fourth; a count of 20, for example,
        // gets pic_vaccine_2.
        if (babyVaccinInfo.injected_count < 14) {
            ll_header.setBackground(getResources().getDrawable(R.mipmap.pic_vaccine_1));
        } else if (babyVaccinInfo.injected_count < 21) {
            ll_header.setBackground(getResources().getDrawable(R.mipmap.pic_vaccine_2));
        } else if (babyVaccinInfo.injected_count < 28) {
            ll_header.setBackground(getResources().getDrawable(R.mipmap.pic_vaccine_3));
        } else {
            ll_header.setBackground(getResources().getDrawable(R.mipmap.pic_vaccine_4));
        }
        // The bar's maximum is the total number of notes, so a plan of 30 notes with 12 injected
        // draws the bar 12/30 full.
        seekBar_vaccin.setMax(babyVaccinInfo.vaccain_count);
        seekBar_vaccin.setProgress(babyVaccinInfo.injected_count);
    }

    /**
     * 设置接种状态未打
     */
    public void uninject(final int position) {
        RequestParams param = new RequestParams();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("version", 2);
        // The endpoint takes a JSON array of records in the babyVaccineStr parameter, even though
        // only one record is sent here.
        List<VaccinInfotoInject> vaccinInfotoInjects = new ArrayList<>();//这里只传一个
        VaccinInfotoInject vaccinInfotoInject = new VaccinInfotoInject();
        vaccinInfotoInject.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
        // A note with no injectTime gets a date worked out from its vaccineAge by
        // Utils.getDateByVaccinAge, so the request always carries a date.
        vaccinInfotoInject.injectTime = vaccinNoteList.get(position).injectTime == null ? Utils.getDateByVaccinAge(vaccinNoteList.get(position).vaccineAge) : vaccinNoteList.get(position).injectTime;
        vaccinInfotoInject.status = 0;
        vaccinInfotoInject.vaccineId = vaccinNoteList.get(position).vaccineId;
        vaccinInfotoInject.id = vaccinNoteList.get(position).id;
        vaccinInfotoInjects.add(vaccinInfotoInject);
        param.put("babyVaccineStr", JSON.toJSONString(vaccinInfotoInjects));
        HttpUtil.post(this, "https://www.babycare.example/if/vaccine/setVaccineStatus.htm?", param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("VaccinActivity", "getCode : " + new String(responseBody));
                HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                if (HttpResultParse.parse(VaccinActivity.this, result)) {
                    // The position is an index into vaccinNoteList, not a list-view position. The
                    // note is patched in place and the count decremented rather than reloading
                    // everything; a failed request leaves both as they were.
                    vaccinNoteList.get(position).status = 0;
                    vaccinnoteListAdapter.notifyDataSetChanged();
                    babyVaccinInfo.injected_count--;
                    updateHeadViewUI();
                    updateNearVaccine();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * @param x,y      点击位置，用于实现扎针动画
     */
    public void inject(final int position, int x, int y) {
        // The needle animation starts at once and does not wait for the server reply, so it plays
        // even if the request later fails.
        injectanime(x, y);
        RequestParams param = new RequestParams();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("version", 2);
        List<VaccinInfotoInject> vaccinInfotoInjects = new ArrayList<>();//这里只传一个
        VaccinInfotoInject vaccinInfotoInject = new VaccinInfotoInject();
        vaccinInfotoInject.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
        vaccinInfotoInject.injectTime = vaccinNoteList.get(position).injectTime == null ? Utils.getDateByVaccinAge(vaccinNoteList.get(position).vaccineAge) : vaccinNoteList.get(position).injectTime;
        // If the scheduled or stored date is today, it is replaced by the current moment, so the
        // record carries the real time of day.
        if (DateTimeUtils.isSameDate(new Date(), vaccinInfotoInject.injectTime)) {
            vaccinInfotoInject.injectTime = new Date();
        }
        vaccinInfotoInject.status = 1;
        vaccinInfotoInject.id = vaccinNoteList.get(position).id;
        vaccinInfotoInject.vaccineId = vaccinNoteList.get(position).vaccineId;
        vaccinInfotoInjects.add(vaccinInfotoInject);
        param.put("babyVaccineStr", JSON.toJSONString(vaccinInfotoInjects));
        HttpUtil.post(this, "https://www.babycare.example/if/vaccine/setVaccineStatus.htm?", param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("VaccinActivity", "getCode : " + new String(responseBody));
                HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                if (HttpResultParse.parse(VaccinActivity.this, result)) {
                    // Mirrors uninject: status 1 marks the note injected and the count goes up by
                    // one, after which the header and the refresh events follow.
                    vaccinNoteList.get(position).status = 1;
                    vaccinnoteListAdapter.notifyDataSetChanged();
                    babyVaccinInfo.injected_count++;
                    updateHeadViewUI();
                    updateNearVaccine();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

    /**
     * 注射状态更新后，更新首页最近注射时间
     */
    private void updateNearVaccine() {
        // Two events are posted so that other screens can reload: one for the nearest upcoming
        // vaccination and one telling record lists that a record was added.
        EventBus.getDefault().post(new NearVaccinRefreshEvent());
        EventBus.getDefault().post(new AddRecordFinishEvent(true));
    }

    /**
     * 注射针动画
     *
     * @param x 扎针位置的横坐标
     * @param y 扎针位置的纵坐标
     */
    private void injectanime(int x, int y) {
        // A temporary image is laid over the root view at the tap point, using
        // WindowManager.LayoutParams with top-left gravity so x and y are measured from the
        // top-left corner.
        final ImageView mDragImageView = new ImageView(this);
        mDragImageView.setImageResource(R.mipmap.ani_pic_injection);
        WindowManager.LayoutParams mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;// 支持透明
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mWindowLayoutParams.x = x;
        mWindowLayoutParams.y = y;
        mWindowLayoutParams.alpha = 1;
        mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;// 设置宽和高
        mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The overlay is not focusable and not touchable, so taps during the animation still reach
        // the list below it.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        getRootView().addView(mDragImageView, mWindowLayoutParams);
        int[] location = new int[2];
        // The header's on-screen position is the target; the image slides there from the tap
        // point.
        ll_header.getLocationOnScreen(location);
        int hx = location[0];
        int hy = location[1];

        AnimatorSet set = new AnimatorSet();
        // Horizontal motion, vertical motion and a fade from opaque to transparent all run
        // together for 1000 ms, so the needle disappears as it reaches the header.
        set.playTogether(
                ObjectAnimator.ofFloat(mDragImageView, "translationX", x, hx).setDuration(1000),
                ObjectAnimator.ofFloat(mDragImageView, "translationY", y, hy).setDuration(1000),
                ObjectAnimator.ofFloat(mDragImageView, "alpha", 1, 0).setDuration(1000));
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the image when the animation ends or is cancelled keeps the overlays
                // from piling up on the root view after repeated injections.
                getRootView().removeView(mDragImageView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                getRootView().removeView(mDragImageView);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tixing, menu);
        // Returning true makes the inflated menu show in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        // The action_tixing item opens VaccineWarnActivity; all other items, the toolbar's
        // navigation included, go to the superclass.
        if (item.getItemId() == R.id.action_tixing) {
            Intent intent = new Intent(this, VaccineWarnActivity.class);
            startActivity(intent);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * 列表中注射或取消注射后重新刷新数据
     */
    public void onEvent(InjectEvent event) {
        initData();
    }

    /**
     * 添加疫苗接种记录后刷新数据
     */
    public void onEvent(AddVaccinEvent event) {
        // After a vaccine is added the list is reloaded, and the refresh events go out at the same
        // time so other screens update too.
        initData();
        updateNearVaccine();
    }
}
