/*
 * Logs a user in with account name and password, then routes them onward based on what the server
 * returns. initView wires the toolbar, the login button with empty-field checks, a show/hide
 * password toggle and a link to password reset. It also pre-fills the account from SharedPrefs.
 * login saves both fields and sends them with the device token through LoginService. On a parsed
 * success it stores the User in the application. A user with at least one entry in babyList goes
 * to HomePage and a LoginEvent is posted; otherwise the user goes to Regist2Activity, and in both
 * cases this screen finishes.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.User;
import com.alroren.milking.model.eventpojo.LoginEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.service.LoginService;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.SharedPrefs;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

public class Login2Activity extends BaseActivity {

    EditText edt_account;
    EditText edt_password;
    Button btn_login;
    Toolbar toolbar;
    TextView title_toolbar;
    ImageView img_showpwd;
    TextView reset_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        initView();
        FontManager.changeFonts(getRootView());
    }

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
        title_toolbar.setText(R.string.login);
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));

        btn_login = (Button) findViewById(R.id.btn_login);
        // This listener reads edt_account and edt_password, which are assigned further down in
        // this method; that works because a click can only arrive after initView has returned.
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics call is wrapped, so if it throws, the exception is printed and the
                // field checks still run.
                try {
                    MobclickAgent.onEvent(Login2Activity.this, "login_name_login");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The account is checked first, so when both fields are empty only the account
                // message appears and login is not called.
                if (TextUtils.isEmpty(edt_account.getText())) {
                    Toast.makeText(Login2Activity.this, "用户名不能为空！", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(edt_password.getText())) {
                    Toast.makeText(Login2Activity.this, "密码不能为空！", Toast.LENGTH_LONG).show();
                } else {
                    login();
                }
            }
        });
        edt_account = (EditText) findViewById(R.id.user_name);
        // The account saved by the last login attempt is filled in; the password field is left
        // empty.
        edt_account.setText(SharedPrefs.getString("account"));
        edt_password = (EditText) findViewById(R.id.user_pwd);
        img_showpwd = (ImageView) findViewById(R.id.pwd_show);
        img_showpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag records which icon is showing. With no tag yet it maps to 0 and falls to
                // default, so the first tap shows the password in plain text and the second tap
                // masks it again.
                Integer id = (Integer) img_showpwd.getTag();
                switch (id == null ? 0 : id) {
                    case R.mipmap.btn_display_on:
                        img_showpwd.setImageResource(R.mipmap.btn_display_off);
                        edt_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        img_showpwd.setTag(R.mipmap.btn_display_off);
                        break;
                    default:
                        img_showpwd.setImageResource(R.mipmap.btn_display_on);
                        edt_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        img_showpwd.setTag(R.mipmap.btn_display_on);
                        break;
                }
            }
        });

        reset_pwd = (TextView) findViewById(R.id.reset_pwd);
        reset_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(Login2Activity.this, "login_name_forgetPwd");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This only opens the reset screen; the current screen stays on the back stack.
                Intent intent = new Intent(Login2Activity.this, ResetPwdActivity.class);
                startActivity(intent);
            }
        });

    }


    // 登录
    void login() {
        LoginService loginService = new LoginService(this);
        // Both values are written to preferences before the request, so they are saved even if the
        // login then fails.
        SharedPrefs.putString("account", edt_account.getText().toString());
        SharedPrefs.putString("password", edt_password.getText().toString());
        loginService.login(edt_account.getText().toString(), edt_password.getText().toString(), MilkingApplication.deviceToken, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "loginUser : " + statusCode);
                HttpResult httpResult = JSON.parseObject(new String(responseBody), HttpResult.class);
                // HttpResultParse.parse decides whether the reply counts as success. Only then is
                // data converted to a User, and a null User leads to no navigation at all.
                if (HttpResultParse.parse(Login2Activity.this, httpResult)) {
                    User user = JSON.parseObject(httpResult.data.toJSONString(), User.class);
                    if (user != null) {
                        MilkingApplication.getInstance().setLoginUser(user);

                        // babyList decides where the user goes: null or empty sends them to
                        // registration, and any entry sends them to HomePage.
                        if (MilkingApplication.getInstance().getLoginUser().babyList != null && MilkingApplication.getInstance().getLoginUser().babyList.size() > 0) {
                            Intent intent = new Intent(Login2Activity.this, HomePage.class);
                            startActivity(intent);
                            // The event is posted after HomePage is started and before this
                            // activity finishes itself.
                            EventBus.getDefault().post(new LoginEvent());
                            finish();
                        } else {
                            Intent intent = new Intent(Login2Activity.this, Regist2Activity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On any HTTP failure a short network-error toast is shown and the entered fields
                // are kept for another attempt.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This is an EventBus handler found by its method name: when this activity is registered with
     * the default bus, any posted LoginEvent closes it.
     */
    public void onEvent(LoginEvent event) {
        finish();
    }

}
