/*
 * Binds or changes the phone number of the logged-in user, using a code sent by text message.
 * initView wires up the toolbar, the show-password toggle and two buttons. The get-code button
 * calls getCode, which posts the number to the server and starts a one-second Timer; its ticks
 * reach codeHandler, which counts the button label down from 60. The submit button runs verify,
 * then posts the user id, token, number, password and code, and on success the cached login user
 * takes the new number and the screen closes. codeTime is shared by the timer ticks, the handler
 * and the network callbacks.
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
import android.widget.LinearLayout;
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
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.Timer;
import java.util.TimerTask;

public class BindTelActivity extends BaseActivity {

    Toolbar toolbar;
    TextView title_toolbar;

    LinearLayout ll_pwd;
    EditText edt_account, edt_password, edt_code;
    Button btn_getcode, btn_submit;
    ImageView img_showpwd;
    TextView reset_pwd;

    /**
     * Seconds left in the resend countdown. getCode sets it to 60, each handler tick lowers it by
     * one, and the network callbacks set it to 0 so the countdown ends on the next tick.
     */
    int codeTime;
    Timer timer;
    TimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);

        initView();
        FontManager.changeFonts(getRootView());
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks, and removing message 1 drops any tick already
        // queued, so codeHandler never touches btn_getcode after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        codeHandler.removeMessages(1);
        super.onDestroy();
    }


    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        title_toolbar.setText(getResources().getString(R.string.tel_change));
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));

        ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
        // The password row is shown only when the logged-in user has no phone number yet; verify
        // checks the password only while that row is visible.
        if (!TextUtils.isEmpty(MilkingApplication.getInstance().getLoginUser().telephone)) {
            ll_pwd.setVisibility(View.GONE);
        }

        edt_code = (EditText) findViewById(R.id.edt_code);
        btn_getcode = (Button) findViewById(R.id.btn_getcode);
        btn_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request goes out only while the label reads the get-code or get-again text.
                // During the countdown the label shows seconds such as "42s", so repeated taps do
                // nothing.
                if (getResources().getString(R.string.getcode).equals(btn_getcode.getText().toString()) || getResources().getString(R.string.getcode_again).equals(btn_getcode.getText().toString())) {
                    getCode();
                }
            }
        });

        edt_account = (EditText) findViewById(R.id.user_name);
        edt_account.setText(MilkingApplication.getInstance().getLoginUser().telephone);
        edt_password = (EditText) findViewById(R.id.user_pwd);
        img_showpwd = (ImageView) findViewById(R.id.pwd_show);
        img_showpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the icon resource currently shown. A missing tag counts as 0,
                // which falls to the default branch, so the first tap makes the password visible.
                Integer flag = (Integer) img_showpwd.getTag();
                flag = (flag == null) ? 0 : flag;
                switch (flag) {
                    case R.mipmap.btn_display_on: {
                        img_showpwd.setImageResource(R.mipmap.btn_display_off);
                        edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        img_showpwd.setTag(R.mipmap.btn_display_off);
                    }
                    break;
                    default: {
                        img_showpwd.setImageResource(R.mipmap.btn_display_on);
                        edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        img_showpwd.setTag(R.mipmap.btn_display_on);
                    }

                }
            }
        });

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

    }

    void getCode() {
        String tell = edt_account.getText().toString();
        // The number must be non-empty and pass Utils.isPhone before any request or countdown
        // starts; otherwise only a toast is shown.
        if (!TextUtils.isEmpty(tell) && Utils.isPhone(tell)) {
            JSONObject obj = new JSONObject();
            obj.put("tele", tell);
            HttpUtil.post(this, "https://server.example/if/sms/updPassword/getValiCode.htm?"
                    , new StringEntity(JSON.toJSONString(obj), "utf-8"), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            Log.d(TAG, "getCode : " + new String(bytes));
                            HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                            // When HttpResultParse.parse reports the response as unsuccessful, the
                            // countdown is cut short so the user can ask again; a successful
                            // response leaves it running.
                            if (!HttpResultParse.parse(BindTelActivity.this, result)) {
                                codeTime = 0;//倒计时结束
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            codeTime = 0;
                            Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                        }
                    });
            // The countdown begins as soon as the request is queued. With a first run at delay 0
            // and a 1000 ms period, the first tick lowers 60 to 59 at once. The label reaches "0s"
            // about 59 seconds later, and the tick after that takes codeTime to -1 and stops the
            // timer.
            codeTime = 60;
            task = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so it only posts message 1 and
                    // leaves the view change to codeHandler.
                    Message message = new Message();
                    message.what = 1;
                    codeHandler.sendMessage(message);
                }
            };
            timer = new Timer();
            timer.schedule(task, 0, 1000);

        } else {
            Toast.makeText(this, getResources().getString(R.string.phone_toast), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * This Handler is created while the activity is constructed, so it uses that thread's looper
     * and handleMessage can set the button text directly.
     */
    final Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    codeTime--;
                    // Below zero the timer is cancelled and the label switches to the get-again
                    // text, which makes the click handler in initView accept taps again.
                    if (codeTime < 0) {
                        timer.cancel();
                        btn_getcode.setText(R.string.getcode_again);
                    } else {
                        btn_getcode.setText(codeTime + "s");
                    }
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    void submit() {
        // Nothing is sent unless verify passes; verify shows its own toast for the first check
        // that fails.
        if (verify()) {
            JSONObject params = new JSONObject();
            params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
            params.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
            params.put("telephone", edt_account.getText().toString());
            params.put("password", edt_password.getText().toString());
            params.put("valiCode", edt_code.getText().toString());

            HttpUtil.post(BindTelActivity.this, "https://server.example/if/user/bindTelephone.htm?"
                    , new StringEntity(JSON.toJSONString(params), "utf-8"), new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            Log.d(TAG, "BindTel : " + new String(bytes));
                            HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                            // Only a response that HttpResultParse.parse accepts leads to the
                            // cached login user taking the entered number, being handed back
                            // through setLoginUser, and the screen closing.
                            if (HttpResultParse.parse(BindTelActivity.this, result)) {
                                MilkingApplication.getInstance().getLoginUser().telephone = edt_account.getText().toString();
                                MilkingApplication.getInstance().setLoginUser(MilkingApplication.getInstance().getLoginUser());
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            Toast.makeText(BindTelActivity.this, getResources().getString(R.string.reset_pwd_failed), Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }

    /**
     * Checks, in order, that the number is non-empty, that it passes Utils.isPhone and that a code
     * was entered; when the password row is visible it also checks that the password is non-empty
     * and at least six characters. A toast is shown for the first failure and every later check is
     * skipped, so an empty account shows phone_toast1 and returns false at once.
     */
    private boolean verify() {
        String account = edt_account.getText().toString();
        String code = edt_code.getText().toString();
        String pwd = edt_password.getText().toString();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, getResources().getString(R.string.phone_toast1), Toast.LENGTH_SHORT).show();
        } else if (!Utils.isPhone(account)) {
            Toast.makeText(this, getResources().getString(R.string.phone_toast), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, getResources().getString(R.string.code_toast), Toast.LENGTH_SHORT).show();
        } else {
            // The dangling else belongs to this inner if, so with the password row hidden the
            // password is ignored and verify returns true.
            if (ll_pwd.getVisibility() == View.VISIBLE)
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this, getResources().getString(R.string.pwd_toast), Toast.LENGTH_SHORT).show();
                } else if (pwd.length() < 6) {
                    Toast.makeText(this, getResources().getString(R.string.pwd_toast1), Toast.LENGTH_SHORT).show();
                } else {
                    return true;
                }
            else
                return true;
        }
        return false;
    }


}
