/*
 * Lets the user change only the sex of the logged-in user's first baby, using a two-item wheel.
 * initView shows the stored value on the wheel and keeps sex in step with wheel changes. The
 * submit text sends the baby's stored id, name and birthday with the chosen sex. On success it
 * updates the stored baby, posts BabyInfoUpdateEvent and closes.
 */
package com.alroren.milking.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.BabyInfo;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.BabyInfoUpdateEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

/**
 * 设置baby信息
 */
public class SetBabySexActivity extends BaseActivity {
    private TextView txt_submit;
    private WheelVerticalView wheel_sex;

    /**
     * Wheel labels: index 0 is boy (sex 1) and index 1 is girl (sex 0).
     */
    String[] datas = new String[]{"男宝宝", "女宝宝"};
    /**
     * Same coding as the value sent as baby.sex: 1 for boy, 0 for girl.
     */
    int sex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sex);

        findView();
        initView();
    }

    public void findView() {
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        wheel_sex = (WheelVerticalView) findViewById(R.id.wheel_sex);
    }

    public void initView() {
        txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        wheel_sex.setViewAdapter(new ArrayWheelAdapter<>(this, datas));
        wheel_sex.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Reads the wheel's current item instead of newValue and maps it by label, so
                // index 0 gives 1 and index 1 gives 0.
                sex = datas[wheel.getCurrentItem()].equals("男宝宝") ? 1 : 0;
            }
        });

        // Only a stored sex of exactly 1 selects the boy item, and any other value selects girl.
        // The listener is added before setCurrentItem, so sex is also assigned directly here.
        if (MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex == 1) {
            wheel_sex.setCurrentItem(0);
            sex = 1;
        } else {
            wheel_sex.setCurrentItem(1);
            sex = 0;
        }
    }

    /**
     * The submit click goes through here to updateBaby, which does all the work.
     */
    void submit() {
        updateBaby();
    }

    private void updateBaby() {
        RequestParams params = new RequestParams();
        params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        params.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        params.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        params.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);

        params.put("baby.id", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        // Name and birthday are resent unchanged from the stored baby, so only sex differs from
        // what is already held.
        params.put("baby.name", MilkingApplication.getInstance().getLoginUser().babyList.get(0).name);
        params.put("baby.birthday", MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday.getTime());
        params.put("baby.sex", sex);
        // The loading indicator stays up until onFinish, which runs after either success or
        // failure.
        showLoading("更新宝宝信息...");

        HttpUtil.post("https://www.app.example/if/baby/update.htm?", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "UpdateBaby : " + new String(responseBody));
                HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                if (HttpResultParse.parse(SetBabySexActivity.this, result)) {
                    BabyInfo info = new BabyInfo();
                    // info refers to the stored first baby, so only its sex changes. Clearing and
                    // re-adding it leaves babyList with that single baby.
                    info = MilkingApplication.getInstance().getLoginUser().babyList.get(0);
                    info.sex = sex;
                    MilkingApplication.getInstance().getLoginUser().babyList.clear();
                    MilkingApplication.getInstance().getLoginUser().babyList.add(info);
                    MilkingApplication.getInstance().setLoginUser(MilkingApplication.getInstance().getLoginUser());
                    EventBus.getDefault().post(new BabyInfoUpdateEvent());
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Dismisses the indicator shown in updateBaby, whatever the outcome.
                dismissLoading(0);
            }
        });
    }
}
