/*
 * Lists vaccine reminders read from the local database in a swipe list. onCreate must run initView
 * before initDate, because initView creates warnList and the adapter that initDate fills. A
 * VaccineWarnRefreshEvent reloads the list and closes any swiped-open rows.
 */
package com.alroren.milking.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.alroren.milking.R;
import com.alroren.milking.db.DBManager;
import com.alroren.milking.model.VaccineWarn;
import com.alroren.milking.model.eventpojo.VaccineWarnRefreshEvent;
import com.alroren.milking.ui.Adapter.VaccinWarnListAdapter;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class VaccineWarnActivity extends BaseActivity {

    private Toolbar toolbar;
    TextView title_toolbar;
    SwipeListView lv_warn;
    VaccinWarnListAdapter vaccinWarnListAdapter;
    List<VaccineWarn> warnList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccinewarn);
        findViews();
        initView();
        initDate();
        FontManager.changeFonts(getRootView());
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        lv_warn = (SwipeListView) findViewById(R.id.list_warn);
    }

    private void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        title_toolbar.setText("疫苗提醒");
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_back);

        // The left offset is the screen width minus 100dp converted to pixels: a 1080px screen at
        // 3x density gives 1080 - 300 = 780.
        lv_warn.setOffsetLeft(ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 100.0F));
        warnList = new ArrayList<>();
        vaccinWarnListAdapter = new VaccinWarnListAdapter(this, warnList);
        lv_warn.setAdapter(vaccinWarnListAdapter);

    }

    private void initDate() {
        // Each call opens a new DBManager and swaps the list contents in place, so the adapter
        // keeps the same list and only needs notifyDataSetChanged.
        DBManager db = new DBManager(this);
        warnList.clear();
        warnList.addAll(db.findVaccineWarns());
        vaccinWarnListAdapter.notifyDataSetChanged();
    }


    public void onEvent(VaccineWarnRefreshEvent event) {
        initDate();
        // Open rows are closed after reloading, so no row stays swiped open over the refreshed
        // data.
        lv_warn.closeOpenedItems();
    }
}
