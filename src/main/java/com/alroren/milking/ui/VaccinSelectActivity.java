/*
 * Lets the user pick a vaccine for the first baby of the logged-in user and hands it to
 * VaccinAddActivity. onCreate binds views, creates the shared vaccinList and its adapter, then
 * posts the list request. The success callback refills that same list in place, sorts it by name
 * and refreshes the adapter. Tapping a row builds the intent from the tapped vaccine and, when it
 * heads a vaccine group, from every row in that group. An AddVaccinEvent closes the screen.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.alroren.milking.ui.Adapter.VaccinListAdapter;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VaccinSelectActivity extends BaseActivity {

    private Toolbar toolbar;
    TextView title_toolbar;
    ListView lv_vaccin;
    VaccinListAdapter vaccinListAdapter;
    List<Vaccin> vaccinList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccin);
        // Order matters: initView creates vaccinList and the adapter that the response handler
        // from initData fills, so it must run before the request is sent.
        findViews();
        initView();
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
        lv_vaccin = (ListView) findViewById(R.id.lv_vaccinnote);
    }

    private void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title_toolbar.setText("请选择疫苗");
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter gets this list instance, and later updates change its contents rather than
        // replacing it, so notifyDataSetChanged is enough to show them.
        vaccinList = new ArrayList<Vaccin>();
        vaccinListAdapter = new VaccinListAdapter(this, vaccinList);
        lv_vaccin.setAdapter(vaccinListAdapter);

        lv_vaccin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Vaccin vaccin = vaccinListAdapter.getItem(i);

                Intent intent = new Intent(VaccinSelectActivity.this, VaccinAddActivity.class);
                // first vaccine of a group: pass names and spacing of every dose in that group
                if (vaccin.vaccineGroup != null && vaccin.preVaccineId == null) {
                    ArrayList<String> namelist = new ArrayList<>();
                    ArrayList<Integer> spacelist = new ArrayList<>();
                    // Rows are scanned in the current list order, which is sorted by name, so both
                    // extras follow name order, not dose order. The two lists stay index-aligned:
                    // a group holding A with 0 days and B with 30 gives names [A, B] and spaces
                    // [0, 30].
                    for (Vaccin v : vaccinList) {
                        if (v.vaccineGroup != null && v.vaccineGroup.equals(vaccin.vaccineGroup)) {
                            namelist.add(v.vaccineName);
                            spacelist.add(v.preSpacedDay);
                        }
                    }
                    intent.putStringArrayListExtra("names", namelist);
                    intent.putIntegerArrayListExtra("spaces", spacelist);
                }
                // The tapped vaccine is always passed, whether or not it heads a group.
                intent.putExtra("vaccin", vaccin);
                startActivity(intent);
            }
        });

    }

    private void initData() {
        JSONObject param = new JSONObject();
        // The body carries the login credentials plus the id of the first entry in babyList, so a
        // user with no baby throws IndexOutOfBoundsException here.
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);

        HttpUtil.post(this, "https://www.vaccineapp.example/if/vaccine/getVaccineList.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d("VaccinActivity", "getCode : " + new String(bytes));
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                // The list is replaced only when HttpResultParse accepts the result; otherwise the
                // previous rows stay on screen.
                if (HttpResultParse.parse(VaccinSelectActivity.this, result)) {
                    vaccinList.clear();
                    vaccinList.addAll(JSON.parseArray(result.data.getString("vaccineList"), Vaccin.class));
                    // Sorting by vaccineName with String.compareTo orders rows by UTF-16 code
                    // value, and a row whose name is null would throw NullPointerException.
                    Collections.sort(vaccinList, new Comparator<Vaccin>() {
                        @Override
                        public int compare(Vaccin arg0, Vaccin arg1) {
                            return arg0.vaccineName.compareTo(arg1.vaccineName);
                        }
                    });
                    vaccinListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure only shows a toast through the application context; the list
                // keeps its earlier contents, which are empty on the first load.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Closes the picker when an AddVaccinEvent is delivered to it.
     */
    public void onEvent(AddVaccinEvent event) {
        finish();
    }
}
