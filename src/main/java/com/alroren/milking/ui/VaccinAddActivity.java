/*
 * Screen that records an injection of one vaccine for the logged-in user's first baby. onCreate
 * binds the views, wires the toolbar and date picker, then fills the vaccine details and up to
 * seven follow-up rows from the intent extras "vaccin", "names" and "spaces". Picking a date
 * stores it in the shared date field, shows it with its weekday, rebuilds the menu so the finish
 * action appears, and chains follow-up dates from it. Tapping finish posts the vaccine id and
 * chosen date as JSON; when HttpResultParse accepts the reply, an AddVaccinEvent goes out on
 * EventBus and the screen closes.
 */
package com.alroren.milking.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Parcelbale.Vaccin;
import com.alroren.milking.model.eventpojo.AddVaccinEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps all state in fields: views bound once in findViews, intent data read in initData, and the
 * chosen injection date written only by the date picker callback.
 */
public class VaccinAddActivity extends BaseActivity {

    /**
     * 添加疫苗
     */
    private Toolbar toolbar;
    TextView title_toolbar;
    /**
     * Read from the "vaccin" extra; its id is what the add request sends as vaccineId.
     */
    Vaccin vaccin;
    TextView txt_name;
    TextView txt_date;
    TextView txt_desc;
    TextView txt_defendIll;
    TextView txt_care;
    ImageView img_zifei;
    RelativeLayout rl_group1;
    RelativeLayout rl_group2;
    RelativeLayout rl_group3;
    RelativeLayout rl_group4;
    RelativeLayout rl_group5;
    RelativeLayout rl_group6;
    RelativeLayout rl_group7;
    TextView txt_name1;
    TextView txt_name2;
    TextView txt_name3;
    TextView txt_name4;
    TextView txt_name5;
    TextView txt_name6;
    TextView txt_name7;
    TextView txt_date1;
    TextView txt_date2;
    TextView txt_date3;
    TextView txt_date4;
    TextView txt_date5;
    TextView txt_date6;
    TextView txt_date7;

    /**
     * Row k of the follow-up list shows names.get(k) for k from 1 to 7; element 0 gets no row.
     */
    ArrayList<String> names;
    /**
     * Intervals aligned with names by index; spaces.get(k) is added to row k-1's date, or to the
     * chosen date for row 1, to give row k's date.
     */
    ArrayList<Integer> spaces;
    /**
     * Stays null until a date is picked, which is what addVaccin checks before sending.
     */
    Date date;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccinadd);
        // Must run before initView and initData, which dereference every view field it assigns.
        findViews();
        initView();
        initData();
        // Runs last so the font change reaches views that already hold their text.
        FontManager.changeFonts(getRootView());
    }

    private void findViews () {
        toolbar = ( Toolbar ) findViewById(R.id.toolbar);
        title_toolbar = ( TextView ) findViewById(R.id.toolbar_title);
        txt_name = ( TextView ) findViewById(R.id.txt_name);
        txt_date = ( TextView ) findViewById(R.id.txt_date);
        txt_desc = ( TextView ) findViewById(R.id.txt_desc);
        txt_defendIll = ( TextView ) findViewById(R.id.txt_defendIll);
        txt_care = ( TextView ) findViewById(R.id.txt_care);
        img_zifei = ( ImageView ) findViewById(R.id.img_zifei);
        rl_group1 = ( RelativeLayout ) findViewById(R.id.rl_group1);
        rl_group2 = ( RelativeLayout ) findViewById(R.id.rl_group2);
        rl_group3 = ( RelativeLayout ) findViewById(R.id.rl_group3);
        rl_group4 = ( RelativeLayout ) findViewById(R.id.rl_group4);
        rl_group5 = ( RelativeLayout ) findViewById(R.id.rl_group5);
        rl_group6 = ( RelativeLayout ) findViewById(R.id.rl_group6);
        rl_group7 = ( RelativeLayout ) findViewById(R.id.rl_group7);
        txt_name1 = ( TextView ) findViewById(R.id.txt_name1);
        txt_name2 = ( TextView ) findViewById(R.id.txt_name2);
        txt_name3 = ( TextView ) findViewById(R.id.txt_name3);
        txt_name4 = ( TextView ) findViewById(R.id.txt_name4);
        txt_name5 = ( TextView ) findViewById(R.id.txt_name5);
        txt_name6 = ( TextView ) findViewById(R.id.txt_name6);
        txt_name7 = ( TextView ) findViewById(R.id.txt_name7);
        txt_date1 = ( TextView ) findViewById(R.id.txt_date1);
        txt_date2 = ( TextView ) findViewById(R.id.txt_date2);
        txt_date3 = ( TextView ) findViewById(R.id.txt_date3);
        txt_date4 = ( TextView ) findViewById(R.id.txt_date4);
        txt_date5 = ( TextView ) findViewById(R.id.txt_date5);
        txt_date6 = ( TextView ) findViewById(R.id.txt_date6);
        txt_date7 = ( TextView ) findViewById(R.id.txt_date7);
    }

    private void initView () {
        setSupportActionBar(toolbar);
        // The stock title is hidden because title_toolbar shows the screen title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title_toolbar.setText("添加疫苗");
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick ( View v ) {
                finish();
            }
        });
        txt_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick ( View view ) {
                // The picker always opens on today, not on a previously chosen date.
                showDatePickerDailog(new Date(), new View.OnClickListener() {

                    @Override
                    public void onClick ( View view ) {
                        // The picked parts are formatted and then parsed back with "yyyy-MM-dd",
                        // so date holds that day with no time of day.
                        String sdate = DateTimeUtils.getFormatDate(picker_year_date.getValue(), picker_month_date.getValue(), picker_day_date.getValue());
                        date = DateTimeUtils.getDatefromString(sdate, "yyyy-MM-dd");
                        String weekday = DateTimeUtils.getWeekOfDate(date);
                        txt_date.setText(sdate + "(" + weekday + ")");
                        // Makes onCreateOptionsMenu run again; txt_date now has text, so the
                        // finish action becomes visible.
                        invalidateOptionsMenu();
                        dismissDatePickerDialog();
                        // Called after date is assigned, because updateGroupTime adds its
                        // intervals to that field.
                        updateGroupTime();
                    }
                });
            }
        });
    }

    /**
     * Dates are cumulative, each built from the one before. With spaces of size 3, row 1 gets date
     * plus spaces.get(1) and row 2 gets that result plus spaces.get(2); rows 3 to 7 stay
     * untouched. A null list or a list of size 1 changes nothing, and elements past index 7 are
     * ignored. Each date is shown as "yyyy-MM-dd" followed by its weekday in parentheses.
     */
    private void updateGroupTime () {
        if (spaces != null && spaces.size() > 1) {
            Date date1 = DateTimeUtils.getDateAdded(date, spaces.get(1));
            txt_date1.setText(DateTimeUtils.getDateTime(date1, "yyyy-MM-dd") + "(" + DateTimeUtils.getWeekOfDate(date1) + ")");
            if (spaces.size() != 2) {
                Date date2 = DateTimeUtils.getDateAdded(date1, spaces.get(2));
                txt_date2.setText(DateTimeUtils.getDateTime(date2, "yyyy-MM-dd") + "(" + DateTimeUtils.getWeekOfDate(date2) + ")");
                if (spaces.size() != 3) {
                    Date date3 = DateTimeUtils.getDateAdded(date2, spaces.get(3));
                    txt_date3.setText(DateTimeUtils.getDateTime(date3, "yyyy-MM-dd") + "(" + DateTimeUtils.getWeekOfDate(date3) + ")");
                    if (spaces.size() != 4) {
                        Date date4 = DateTimeUtils.getDateAdded(date3, spaces.get(4));
                        txt_date4.setText(DateTimeUtils.getDateTime(date4, "yyyy-MM-dd") + "(" + DateTimeUtils.getWeekOfDate(date4) + ")");
                        if (spaces.size() != 5) {
                            Date date5 = DateTimeUtils.getDateAdded(date4, spaces.get(5));
                            txt_date5.setText(DateTimeUtils.getDateTime(date5, "yyyy-MM-dd") + "(" + DateTimeUtils.getWeekOfDate(date5) + ")");
                            if (spaces.size() != 6) {
                                Date date6 = DateTimeUtils.getDateAdded(date5, spaces.get(6));
                                txt_date6.setText(DateTimeUtils.getDateTime(date6, "yyyy-MM-dd") + "(" + DateTimeUtils.getWeekOfDate(date6) + ")");
                                if (spaces.size() != 7) {
                                    Date date7 = DateTimeUtils.getDateAdded(date6, spaces.get(7));
                                    txt_date7.setText(DateTimeUtils.getDateTime(date7, "yyyy-MM-dd") + "(" + DateTimeUtils.getWeekOfDate(date7) + ")");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void addVaccin () {
        // The finish action only appears once a date has been picked, but this check still stops a
        // request without injectTime.
        if (date == null) {
            Toast.makeText(VaccinAddActivity.this, "请设置时间！", Toast.LENGTH_LONG).show();
        } else {
            showLoading("正在请求....");
            JSONObject param = new JSONObject();
            // Group and user ids and tokens come from the current login user and go in the request
            // body.
            param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
            param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
            param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
            param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
            // Always targets the first entry of babyList, so the login user must have at least one
            // baby.
            param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
            param.put("vaccineId", vaccin.id);
            // Passed as a Date object and left for fastjson to serialize when the body is built.
            param.put("injectTime", date);
            // The JSON body is sent as a UTF-8 StringEntity; the reply is handled in the callbacks
            // below.
            HttpUtil.post(this, "https://www.milkapp.example/if/vaccine/addBabyVaccine.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess ( int i, Header[] headers, byte[] bytes ) {
                    // The raw reply is logged before parsing.
                    Log.d("VaccinActivity", "getCode : " + new String(bytes));
                    HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                    // Only a reply that HttpResultParse accepts closes the screen; otherwise the
                    // activity stays open.
                    if (HttpResultParse.parse(VaccinAddActivity.this, result)) {
                        // Subscribers on the default EventBus are told a vaccine was added before
                        // this screen finishes.
                        EventBus.getDefault().post(new AddVaccinEvent());
                        finish();
                    }
                }

                @Override
                public void onFailure ( int i, Header[] headers, byte[] bytes, Throwable throwable ) {
                    // Any transport failure shows the shared net_error text, and the screen stays
                    // open so the user can retry.
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish () {
                    // Runs after both success and failure, so the loading dialog opened before the
                    // request always gets dismissed.
                    dismissLoading(0);
                }
            });
        }
    }

    private void initData () {
        // Requires the "vaccin" extra with a non-null type, since both are dereferenced below
        // without a check.
        vaccin = getIntent().getParcelableExtra("vaccin");
        names = getIntent().getStringArrayListExtra("names");
        spaces = getIntent().getIntegerArrayListExtra("spaces");
        txt_name.setText(vaccin.vaccineName);
        txt_care.setText(vaccin.vaccineCare);
        txt_defendIll.setText(vaccin.defendIll);
        txt_desc.setText(vaccin.vaccineDesc);
        // type 1 marks a self-paid vaccine
        if (1 == vaccin.type.intValue()) {
            img_zifei.setVisibility(View.VISIBLE);
        } else {
            img_zifei.setVisibility(View.GONE);
        }
        // Shows one row per names element after the first, up to seven rows. With names of size 3,
        // rows 1 and 2 become visible with names.get(1) and names.get(2). Rows for missing
        // elements keep their layout visibility.
        if (names != null && names.size() > 1) {
            rl_group1.setVisibility(View.VISIBLE);
            txt_name1.setText(names.get(1));
            if (names.size() != 2) {
                rl_group2.setVisibility(View.VISIBLE);
                txt_name2.setText(names.get(2));
                if (names.size() != 3) {
                    rl_group3.setVisibility(View.VISIBLE);
                    txt_name3.setText(names.get(3));
                    if (names.size() != 4) {
                        rl_group4.setVisibility(View.VISIBLE);
                        txt_name4.setText(names.get(4));
                        if (names.size() != 5) {
                            rl_group5.setVisibility(View.VISIBLE);
                            txt_name5.setText(names.get(5));
                            if (names.size() != 6) {
                                rl_group6.setVisibility(View.VISIBLE);
                                txt_name6.setText(names.get(6));
                                if (names.size() != 7) {
                                    rl_group7.setVisibility(View.VISIBLE);
                                    txt_name7.setText(names.get(7));
                                    if (names.size() == 8) {
                                        ;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu ( Menu menu ) {
        getMenuInflater().inflate(R.menu.menu_finish, menu);
        MenuItem actionitem = menu.findItem(R.id.action_finish);
        // The finish action stays hidden until the date callback has put text into txt_date.
        if (TextUtils.isEmpty(txt_date.getText().toString())) {
            actionitem.setVisible(false);
        } else {
            actionitem.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected ( MenuItem item ) {
        boolean result;
        if (item.getItemId() == R.id.action_finish) {
            try {
                // The analytics call is wrapped so that an exception in it cannot stop the submit
                // that follows.
                MobclickAgent.onEvent(this, "event_76");
            } catch (Exception e) {
                e.printStackTrace();
            }
            addVaccin();
            result = true;
        } else {
            // Any other item, such as the one the toolbar navigation uses, is left to the base
            // class.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
