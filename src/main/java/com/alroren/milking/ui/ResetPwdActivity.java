/*
 * Resets a password with an SMS code, prefilling the phone field from the "account" value saved by
 * registration. getCode() checks the number, posts it to the password-change code endpoint, and
 * runs the same 60-second button countdown through a Timer and codeHandler. submit() posts the
 * account, new password and code once verify() passes. A parsed success shows a toast and closes
 * the screen, while a network failure only shows a failure toast. The countdown state codeTime is
 * shared by getCode(), its response callback and codeHandler.
 */
package com.alroren.milking.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.SharedPrefs;
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPwdActivity extends BaseActivity {
    Toolbar toolbar;
    TextView title_toolbar;

    EditText edt_account;   //电话号码
    EditText edt_code;  //验证码
    EditText edt_password;  //密码

    Button btn_getcode; //获取验证码
    Button btn_submit; //提交按钮

    ImageView img_showpwd;

    TextView reset_pwd;

    /**
     * timer is null until the first getCode() call, and each call replaces both timer and task. It
     * is cancelled by codeHandler at the end of the countdown and in onDestroy.
     */
    Timer timer;
    TimerTask task;

    /**
     * Seconds left on the get-code button: 60 when a request is sent, one less on each tick, and
     * forced to 0 when the request fails or is rejected.
     */
    int codeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        initView();
        FontManager.changeFonts(getRootView());
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Built on the main thread together with the activity, so Timer ticks update btn_getcode on
     * the UI thread.
     */
    final Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // From 60 the button shows "59s" down to "0s". The next tick reaches -1,
                    // cancels the timer and shows the resend label.
                    codeTime--;
                    if (codeTime < 0) {
                        timer.cancel();
                        btn_getcode.setText(R.string.getcode_again);
                    } else {
                        btn_getcode.setText(codeTime + "s");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        title_toolbar.setText(R.string.reset_pwd);
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));

        edt_code = (EditText) findViewById(R.id.edt_code);

        btn_getcode = (Button) findViewById(R.id.btn_getcode);
        btn_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses R.string.getcode as the idle label. A request is made only when the button
                // shows that label or the resend label, so taps during the countdown do nothing.
                if (getResources().getString(R.string.getcode).equals(btn_getcode.getText().toString()) ||
                        getResources().getString(R.string.getcode_again).equals(btn_getcode.getText().toString())) {
                    getCode();
                }
            }
        });

        edt_account = (EditText) findViewById(R.id.user_name);
        // Prefills the phone number from the value RegistActivity.next() stores under "account".
        edt_account.setText(SharedPrefs.getString("account"));
        edt_password = (EditText) findViewById(R.id.user_pwd);

        img_showpwd = (ImageView) findViewById(R.id.pwd_show);
        img_showpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag records the icon last set, and a missing tag counts as 0. The first tap
                // therefore shows the password, and each later tap flips it.
                Integer showResId = (Integer) img_showpwd.getTag();
                switch (showResId == null ? 0 : showResId) {
                    case R.mipmap.btn_display_on:
                        img_showpwd.setImageResource(R.mipmap.btn_display_off);
                        edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        img_showpwd.setTag(R.mipmap.btn_display_off);
                        break;
                    default:
                        img_showpwd.setImageResource(R.mipmap.btn_display_on);
                        edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        img_showpwd.setTag(R.mipmap.btn_display_on);
                        break;
                }
            }
        });

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    void getCode() {
        String phoneNum = edt_account.getText().toString();

        // An empty or invalid number gets a toast and starts neither a request nor a countdown.
        if (TextUtils.isEmpty(phoneNum) || !Utils.isPhone(phoneNum)) {
            Toast.makeText(this, getResources().getString(R.string.phone_toast), Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tele", phoneNum);

        // Posts {"tele": number}. The callback runs on a later main-thread pass, after codeTime
        // has been set to 60 below.
        HttpUtil.post(this, "https://www.app-vendor.example/if/sms/updPassword/getValiCode.htm?", new StringEntity(JSON.toJSONString(jsonObject), "utf-8"),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        Log.d(TAG, "getCode : " + new String(response));
                        HttpResult httpResult = JSON.parseObject(new String(response), HttpResult.class);
                        // A rejected result sets codeTime to 0, so the next tick ends the
                        // countdown and lets the user request again.
                        if (!HttpResultParse.parse(ResetPwdActivity.this, httpResult)) {
                            codeTime = 0;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        codeTime = 0;
                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }
                });

        // The countdown starts immediately after sending, before any reply.
        codeTime = 60;
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                codeHandler.sendMessage(message);
            }
        };
        timer = new Timer();
        // Ticks at once and then every second.
        timer.schedule(task, 0, 1000);
    }

    void submit() {
        if (!verify()) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("account", edt_account.getText().toString());
        // The password is sent as "newPassWord" here, not as "password" as in registration.
        jsonObject.put("newPassWord", edt_password.getText().toString());
        jsonObject.put("valiCode", edt_code.getText().toString());

        HttpUtil.post(this, "https://www.app-vendor.example/if/user/updatePassword.htm?", new StringEntity(JSON.toJSONString(jsonObject), "utf-8"),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        Log.d(TAG, "UpdatePwd : " + new String(response));
                        HttpResult httpResult = JSON.parseObject(new String(response), HttpResult.class);
                        // Only a result accepted by HttpResultParse closes the screen; otherwise
                        // it stays open for another try.
                        if (HttpResultParse.parse(ResetPwdActivity.this, httpResult)) {
                            Toast.makeText(ResetPwdActivity.this, getResources().getString(R.string.reset_pwd_success), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // Unlike in getCode(), a network failure here leaves codeTime and the
                        // countdown untouched.
                        Toast.makeText(ResetPwdActivity.this, getResources().getString(R.string.reset_pwd_failed), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Checks in the same order as registration: empty phone, invalid phone, empty code (using
     * code_toast here), empty password, then a password shorter than 6. The first failure is
     * toasted and false is returned.
     */
    private boolean verify() {
        boolean flag = false;
        String phoneNum = edt_account.getText().toString();
        String code = edt_code.getText().toString();
        String pwd = edt_password.getText().toString();

        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, getResources().getString(R.string.phone_toast1), Toast.LENGTH_SHORT).show();
        } else if (!Utils.isPhone(phoneNum)) {
            Toast.makeText(this, getResources().getString(R.string.phone_toast), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, getResources().getString(R.string.code_toast), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, getResources().getString(R.string.pwd_toast), Toast.LENGTH_SHORT).show();
        } else if (pwd.length() < 6) {
            Toast.makeText(this, getResources().getString(R.string.pwd_toast1), Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }
}
