/*
 * Joins the user to a group using the code typed into edt_code, started from the action_join menu
 * item. joinGruop posts the code with the current user's id and token and parses the reply as
 * GroupInfo. It then either copies the group onto the logged-in user or, when there is none, logs
 * in again with the account and password kept in SharedPrefs. Both paths end the same way: a user
 * with no babies goes to Regist2Activity, anyone else to HomePage, and this activity finishes.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.GroupInfo;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.User;
import com.alroren.milking.model.eventpojo.LoginEvent;
import com.alroren.milking.model.eventpojo.RegistEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.service.LoginService;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.SharedPrefs;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

public class JoinGroupActivity extends BaseActivity {

    Toolbar toolbar;
    TextView title_toolbar;
    EditText edt_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joingroup);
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
                JoinGroupActivity.this.finish();
                }
        });
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        title_toolbar.setText("加入带娃小队");
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));

        edt_code=(EditText)findViewById(R.id.edt_code);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_joingroup, menu);
        // Returning true lets the inflated menu, including action_join, be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_join) {
            // Every selection, including this one, still falls through to the base handler, and
            // that handler's result is returned.
            joinGruop();
        }

        return super.onOptionsItemSelected(item);
    }

    private void joinGruop() {
        JSONObject loginParam = new JSONObject();
        // The logged-in user's credentials, or right after sign-up (no login user) the stored ones.
        User user = MilkingApplication.getInstance().getLoginUser();
        loginParam.put("userId", user != null ? String.valueOf(user.id) : SharedPrefs.getString("id"));
        loginParam.put("userToken", user != null ? user.userToken : SharedPrefs.getString("token"));
        loginParam.put("joinCode",edt_code.getText().toString());
        HttpUtil.post(this, "https://app.example/if/group/join.htm?", new StringEntity(loginParam.toJSONString(), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d(TAG, "getCode : " + new String(bytes));
                HttpResult httpResult = JSON.parseObject(new String(bytes), HttpResult.class);
                // Continues only when HttpResultParse.parse accepts the reply; data is then parsed
                // straight into GroupInfo.
                if (HttpResultParse.parse(JoinGroupActivity.this,httpResult)){
                    GroupInfo group= JSON.parseObject(httpResult.data.toJSONString(),GroupInfo.class);
                    //将小队信息存入application中的登录用户
                    User loginUser = MilkingApplication.getInstance().getLoginUser();
                    // With a login user present, the group id, group token and baby list are
                    // written onto that same object and stored back, so later getLoginUser calls
                    // see the group.
                    if (loginUser!=null) {
                        loginUser.groupId=group.groupId;
                        loginUser.groupToken=group.groupToken;
                        loginUser.babyList=group.babyList;
                        MilkingApplication.getInstance().setLoginUser(loginUser);

                        // A null or empty babyList means the registration details are still
                        // missing. Otherwise RegistEvent is posted and HomePage opens; in both
                        // cases this activity finishes.
                        if (MilkingApplication.getInstance().getLoginUser().babyList == null || MilkingApplication.getInstance().getLoginUser().babyList.size() < 1) {
                            // 没有宝宝信息，到注册信息填写界面
                            Intent intent = new Intent(JoinGroupActivity.this, Regist2Activity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            EventBus.getDefault().post(new RegistEvent());
                            // 跳转
                            Intent intent = new Intent(JoinGroupActivity.this, HomePage.class);
                            startActivity(intent);
                            finish();
                        }
                    }else {
                        // With no login user, this branch signs in with the stored account and
                        // password plus MilkingApplication.deviceToken. It then replaces the login
                        // user with the one parsed from the login reply.
                        LoginService loginService = new LoginService(JoinGroupActivity.this);
                        loginService.login(SharedPrefs.getString("account"), SharedPrefs.getString("password"), MilkingApplication.deviceToken, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                //用户名 密码登录
                                Log.d(TAG, "loginUser : " + i);
                                HttpResult httpResult = JSON.parseObject(new String(bytes), HttpResult.class);
                                if (HttpResultParse.parse(JoinGroupActivity.this, httpResult)) {
                                    User loginUser = JSON.parseObject(httpResult.data.toJSONString(), User.class);
                                    if (loginUser != null) {
                                        //登录，将结果存入application
                                        MilkingApplication.getInstance().setLoginUser(loginUser);
                                        // Uses the same routing as the branch above, except that
                                        // here LoginEvent is posted after HomePage is started,
                                        // instead of RegistEvent.
                                        if (MilkingApplication.getInstance().getLoginUser().babyList == null || MilkingApplication.getInstance().getLoginUser().babyList.size() < 1) {
                                            // 没有宝宝信息，到注册信息填写界面
                                            Intent intent = new Intent(JoinGroupActivity.this, Regist2Activity.class);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            // 跳转
                                            Intent intent = new Intent(JoinGroupActivity.this, HomePage.class);
                                            startActivity(intent);
                                            EventBus.getDefault().post(new LoginEvent());
                                            finish();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                // A failed re-login only shows the network-error toast, and this
                                // activity stays open.
                                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                                        MilkingApplication.getInstance().getResources().getString(R.string.net_error),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    // Posted for every accepted join in both branches, in addition to any event
                    // the branch posts itself; in the re-login branch it is posted from this
                    // handler, not from the login reply.
                    EventBus.getDefault().post(new LoginEvent());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // When the join request fails, this toast is built from the application context
                // and resources and nothing else changes, so the user can retry from the menu.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                        MilkingApplication.getInstance().getResources().getString(R.string.net_error),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
