/*
 * Edits one text value: the logged-in user's name, or the name of the first baby in that user's
 * list, depending on the "type" intent extra. onCreate reads that extra and picks a title
 * (initData), binds the views, and fills the toolbar and edit field. The save menu item calls
 * submit, which posts the field text to the server along with the user's id and token. When
 * HttpResultParse accepts the reply, the new value goes into the login user held by
 * MilkingApplication, an EventBus event lets other screens refresh, and the screen closes. A
 * network failure shows a toast and leaves the screen open.
 */
package com.alroren.milking.ui;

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
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.BabyInfo;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.User;
import com.alroren.milking.model.eventpojo.BabyInfoUpdateEvent;
import com.alroren.milking.model.eventpojo.UserInfoUpdateEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

public class SetTextActivity extends BaseActivity {

    /**
     * 设置用户相关
     */
    static final int TYPE_SETUSER = 1;


    /**
     * Selects the first baby's name as the value to edit. A "type" other than 1 or 2 matches no
     * case in initData, initView or submit, so saving then sends nothing.
     */
    static final int TYPE_SETBABY = 2;
    /**
     * Shown as the toolbar title. It keeps this placeholder when the intent carries neither known
     * type.
     */
    String title = "title";

    String content = "";

    TextView title_toolbar;
    Toolbar toolbar;
    EditText txt;
    /**
     * Read once from the intent in initData, then reused by initView and by the save action in
     * onOptionsItemSelected.
     */
    int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_text);
        // initData must run before initView, because initView reads the title and type it sets.
        // findView must also come first, since initView calls methods on the bound views.
        initData();
        findView();
        initView();
        FontManager.changeFonts(this.getRootView());
    }

    public void initData() {
        // A missing extra gives 0, which matches no case, so the title stays at its placeholder
        // and the field stays empty.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case TYPE_SETUSER:
                title = "修改用户昵称";
                content = MilkingApplication.getInstance().getLoginUser().username;
                break;
            case TYPE_SETBABY:
                title = "修改宝宝昵称";
                // get(0) throws IndexOutOfBoundsException when babyList is empty. Only the first
                // baby in the list can be edited here.
                content = MilkingApplication.getInstance().getLoginUser().babyList.get(0).name;
                break;
        }
    }

    public void findView() {
        txt = (EditText) findViewById(R.id.txt);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
    }

    public void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_toolbar.setText(title);
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        switch (type) {
            case TYPE_SETUSER:
                // The field is prefilled from the shared login user, so saving without edits
                // resends the current name.
                txt.setText(MilkingApplication.getInstance().getLoginUser().username);
                break;
            case TYPE_SETBABY:
                txt.setText(MilkingApplication.getInstance().getLoginUser().babyList.get(0).name);
                break;
        }
    }

    private void submit(int type) {
        switch (type) {
            case TYPE_SETUSER:
                updateUser();
                break;
            case TYPE_SETBABY:
                updateBaby();
                break;
        }
    }

    private void updateUser() {
        RequestParams params = new RequestParams();
        // The request identifies the user by the id and token of the login user. The new name is
        // the raw field text, which is not trimmed and may be empty.
        params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        params.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        params.put("username", txt.getText().toString());
        HttpUtil.post("https://www.app.example/if/user/newUpdateUserInfo.htm?", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d(TAG, "UserInfo_Update : " + new String(bytes));
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                // Local state changes only when HttpResultParse.parse returns true. Otherwise the
                // screen stays open with the edited text.
                if (HttpResultParse.parse(SetTextActivity.this, result)) {
                    User user = new User();
                    user = MilkingApplication.getInstance().getLoginUser();
                    // The stored name is read from the "username" field of the response, not from
                    // the edit field.
                    user.username = result.data.getString("username");
                    // Passes the modified login-user object back so MilkingApplication holds the
                    // new name.
                    MilkingApplication.getInstance().setLoginUser(user);
                    EventBus.getDefault().post(new UserInfoUpdateEvent());
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Uses the application context, so the toast does not depend on this activity
                // still existing.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateBaby() {
        RequestParams params = new RequestParams();
        params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        params.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        params.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        params.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        // The baby's id, birthday and sex are resent unchanged from the first baby, with only the
        // name replaced. The birthday goes as epoch milliseconds from getTime().
        params.put("baby.id", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        params.put("baby.name", txt.getText().toString());
        params.put("baby.birthday", MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday.getTime());
        params.put("baby.sex", MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex);
        HttpUtil.post("https://www.app.example/if/baby/update.htm?", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "UpdateBaby : " + new String(responseBody));
                HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                if (HttpResultParse.parse(SetTextActivity.this, result)){
                    BabyInfo babyInfo = new BabyInfo();
                    babyInfo = MilkingApplication.getInstance().getLoginUser().babyList.get(0);
                    // The new name is read from the field when the response arrives, not from the
                    // server reply.
                    babyInfo.name = txt.getText().toString();
                    // The list is cleared and refilled with only the edited baby, so it holds
                    // exactly one entry afterwards.
                    MilkingApplication.getInstance().getLoginUser().babyList.clear();
                    MilkingApplication.getInstance().getLoginUser().babyList.add(babyInfo);
                    MilkingApplication.getInstance().setLoginUser(MilkingApplication.getInstance().getLoginUser());
                    // Other screens learn of the change through this event before the screen
                    // closes.
                    EventBus.getDefault().post(new BabyInfoUpdateEvent());
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_baocun, menu);
        // Returning true makes the inflated save menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item triggers a request. Every item, including the save item, still falls
        // through to the default handling below.
        if (item.getItemId() == R.id.action_baocun) {
            submit(type);
        }
        return super.onOptionsItemSelected(item);
    }
}
