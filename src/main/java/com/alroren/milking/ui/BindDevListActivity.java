/*
 * Lists the machines held in the application's machineList and lets the user unbind one. onResume
 * copies the shared list into the adapter. A tap on an item asks for confirmation, and confirming
 * sends the unbind request through unbind. When the request succeeds, the machine is removed from
 * both the adapter and the shared list, and the screen hands over to MilkingADActivity once no
 * machine is left. When the request fails, a retry dialog calls unbind again with the same
 * machine. Both dialogs come from showAlertDailog and are closed through the inherited mDialog.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.alroren.milking.model.Machine;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Adapter.BindDevArrayAdapter;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

public class BindDevListActivity extends BaseActivity {

    private Toolbar toolbar;
    TextView title_toolbar;
    BindDevArrayAdapter devAdapter;
    ListView listViewDev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binddevlist);
        initView();
        FontManager.changeFonts(getRootView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null or empty shared list leaves the adapter as it is. The adapter already exists
        // because initView runs in onCreate, before onResume.
        if (MilkingApplication.getInstance().machineList != null && MilkingApplication.getInstance().machineList.size() > 0) {
            for (Machine machine : MilkingApplication.getInstance().machineList) {
                devAdapter.add(machine);
            }
        }
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        listViewDev = (ListView) findViewById(R.id.list_dev);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        title_toolbar.setText(getResources().getString(R.string.unbind));
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_2));

        toolbar.setNavigationIcon(R.mipmap.icon_back);

        devAdapter = new BindDevArrayAdapter(this);
        listViewDev.setAdapter(devAdapter);
        //获取列表item触发解绑
        listViewDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Machine machine = devAdapter.getItem(position);
                // The dialog shows the machine's alias, or its sn when the alias is empty.
                showAlertDailog("确定要解绑该Milking吗?", TextUtils.isEmpty(machine.machineAlias)?machine.sn:machine.machineAlias, getResources().getString(R.string.cancel), getResources().getString(R.string.submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is sent and the BLE link is dropped at once, before the
                        // server answers. The link is dropped only when the tapped machine's sn
                        // equals the service's sn.
                        unbind(machine);
                        if(machine.sn.equals(MilkingApplication.getInstance().bleService.sn)){
                            MilkingApplication.getInstance().bleService.disconnect();
                        }
                        mDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 解绑设备
     *
     */
    void unbind(final Machine machine) {
        // The body carries the login user's group and user credentials plus the machine's sn.
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("sn", machine.sn);
        HttpUtil.post(this, "https://www.app-server.example/if/machine/disconnect.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "getCode : " + new String(responseBody));
                HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                if (HttpResultParse.parse(BindDevListActivity.this, result)) {
                    // The same Machine object is removed from the adapter and the shared list, and
                    // the changed list is passed back through setMachineList.
                    devAdapter.remove(machine);
                    MilkingApplication.getInstance().machineList.remove(machine);
                    MilkingApplication.getInstance().setMachineList(MilkingApplication.getInstance().machineList);
                    // When no machine is left, the screen moves to MilkingADActivity and finishes,
                    // so Back does not return to an empty list.
                    if (MilkingApplication.getInstance().machineList.size() == 0) {
                        startActivity(new Intent(BindDevListActivity.this, MilkingADActivity.class));
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure shows the retry dialog as well as a toast.
                unbindFailed(machine);
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 解绑请求失败
     */
    private void unbindFailed(final Machine machine) {
        // Retry calls unbind again with the same machine; each new failure opens another dialog,
        // with no limit on retries.
        showAlertDailog("解绑失败了...", "大概是网络不好...", getResources().getString(R.string.cancel), getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbind(machine);
                mDialog.dismiss();
            }
        });

    }

}
