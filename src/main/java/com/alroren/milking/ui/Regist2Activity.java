/*
 * Offers a registered user three ways on: create a baby, join a group, or return to the last
 * group. The create and join controls each log an analytics event and open their screen. The
 * return controls replace the create block only when the logged-in user has a last group with a
 * join code. Returning posts that code with the user's id and token, copies the group id, token
 * and babies from the server into the logged-in user, and then posts events on the default
 * EventBus; the onEvent handlers here answer those events by closing the screen.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

/**
 * 用户注册界面控制类，注册后创建宝宝、加入群组或返回上次的群组
 * <p/>
 * 该类中使用{@link de.greenrobot.event.EventBus} 框架发送Event对象
 */
public class Regist2Activity extends BaseActivity {

    /**
     * The create block and the return block are shown one at a time, as chosen in initView.
     */
    LinearLayout ll_creat;
    TextView txt_creat;
    ImageView img_creat;
    TextView txt_join;
    ImageView img_join;

    LinearLayout ll_goback;
    TextView txt_goback;
    ImageView img_goback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist2);
        initView();
        FontManager.changeFonts(getRootView());
    }

    Toolbar toolbar;
    TextView title_toolbar;

    /**
     * 初始化头部资源信息
     */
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
        title_toolbar.setText(R.string.regist);
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        ll_creat = (LinearLayout) findViewById(R.id.ll_creat);
        txt_creat = (TextView) findViewById(R.id.txt_creat);
        txt_creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A failing analytics call is caught and printed, so the navigation below
                    // still happens.
                    MobclickAgent.onEvent(Regist2Activity.this, "register_creatBaby");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(Regist2Activity.this, CreatBabyActivity.class);
                startActivity(intent);
            }
        });
        img_creat = (ImageView) findViewById(R.id.img_creat);
        // The icon repeats the action of its text, and the same holds for each text and icon pair
        // below.
        img_creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(Regist2Activity.this, "register_creatBaby");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(Regist2Activity.this, CreatBabyActivity.class);
                startActivity(intent);
            }
        });
        txt_join = (TextView) findViewById(R.id.txt_join);
        txt_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(Regist2Activity.this, "register_joinGroup");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(Regist2Activity.this, JoinGroupActivity.class);
                startActivity(intent);
            }
        });
        img_join = (ImageView) findViewById(R.id.img_join);
        img_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(Regist2Activity.this, "register_joinGroup");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(Regist2Activity.this, JoinGroupActivity.class);
                startActivity(intent);
            }
        });
        ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
        // Return is offered only when a user is logged in and has a last group with a non-empty
        // join code; otherwise the create block shows. This rule is what lets gobackGroup read
        // lastGroup.joinCode without a null check.
        if (MilkingApplication.getInstance().getLoginUser() == null || MilkingApplication.getInstance().getLoginUser().lastGroup == null || TextUtils.isEmpty(MilkingApplication.getInstance().getLoginUser().lastGroup.joinCode)) {
            ll_goback.setVisibility(View.GONE);
            ll_creat.setVisibility(View.VISIBLE);
        } else {
            ll_goback.setVisibility(View.VISIBLE);
            ll_creat.setVisibility(View.GONE);
        }
        txt_goback = (TextView) findViewById(R.id.txt_goback);
        txt_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gobackGroup();
            }
        });
        img_goback = (ImageView) findViewById(R.id.img_goback);
        img_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gobackGroup();
            }
        });
    }

    /**
     * Sends the last group's join code with the user's id and token to the group join endpoint; it
     * reads lastGroup directly, so it relies on the visibility rule in initView.
     */
    private void gobackGroup() {
        JSONObject param = new JSONObject();
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("joinCode", MilkingApplication.getInstance().getLoginUser().lastGroup.joinCode);
        //向服务器发送数据请求
        HttpUtil.post(this, "https://www.milk-service.example/if/group/join.htm?",
                new StringEntity(param.toJSONString(), "utf-8"),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.d(TAG, "getCode : " + new String(responseBody));
                        HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                        if (HttpResultParse.parse(Regist2Activity.this, result)) {
                            // The result data is turned back into JSON text and then parsed as
                            // group info.
                            GroupInfo groupInfo = JSON.parseObject(result.data.toJSONString(), GroupInfo.class);
                            //用户信息
                            User user = MilkingApplication.getInstance().getLoginUser();
                            if (user != null) {
                                // The user now belongs to the returned group, so its id, token and
                                // babies replace the old ones before the user is saved.
                                user.groupId = groupInfo.groupId;
                                user.groupToken = groupInfo.groupToken;
                                user.babyList = groupInfo.babyList;
                                //更新登录用户信息
                                MilkingApplication.getInstance().setLoginUser(user);
                                // Only with at least one baby does it post the registration event,
                                // open the home page and finish.
                                if (MilkingApplication.getInstance().getLoginUser().babyList != null && MilkingApplication.getInstance().getLoginUser().babyList.size() > 0) {
                                    EventBus.getDefault().post(new RegistEvent());
                                    //跳转至首页
                                    Intent intent = new Intent(Regist2Activity.this, HomePage.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                            // The login event is posted after every accepted result, even with no
                            // logged-in user; when it is delivered here, this class's own handler
                            // finishes the screen.
                            EventBus.getDefault().post(new LoginEvent());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        // A failed request only shows a network error toast through the
                        // application context and leaves the user unchanged.
                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 事件总线接受到通知后回调方法
     */
    public void onEvent(RegistEvent e) {
        // Closing on either event also covers the events this class posts itself in gobackGroup.
        finish();
    }

    /**
     * 事件总线接受到通知后回调方法
     */
    public void onEvent(LoginEvent e) {
        // A login event ends this screen whether it was posted here or by any other poster on the
        // default bus.
        finish();
    }

}
