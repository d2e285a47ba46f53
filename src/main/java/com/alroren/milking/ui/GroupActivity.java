/*
 * Shows the user's group screen: a toolbar that opens the sliding menu, the group's join code, the
 * member list and a paged feed of group actions. onCreate looks up views and wires listeners and
 * an empty log adapter. It then sends two independent requests with the logged-in user's ids and
 * tokens: one fills the header, members and join code, and the other loads the first page of
 * actions. More pages are fetched when the list is scrolled to its last row, guarded by isLoading,
 * hasMore and pageNo. Once group info has arrived, the options menu offers a leave action,
 * confirmed through a dialog before the leave request is posted.
 */
package com.alroren.milking.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.GroupInfo;
import com.alroren.milking.model.GroupLog;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.LastGroup;
import com.alroren.milking.model.Member;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Adapter.LogAdapter;
import com.alroren.milking.ui.Adapter.MenuListAdapter;
import com.alroren.milking.ui.Base.HomeActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.view.SlidingMenu;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends HomeActivity {

    private Toolbar toolbar;
    private ListView menuList;
    private MenuListAdapter menuListAdapter;
    LinearLayout ll_code,ll_members;
    ImageView img_hidecode,img_showcode,img_user;
    TextView txt_code, txt_name, title_toolbar;
    /**
     * Null until the info request succeeds. The options menu and outGroup both check it to decide
     * whether leaving is offered.
     */
    GroupInfo groupInfo;
    ListView lw_grouplog;
    /**
     * Backing list shared with logAdapter. Both log requests append to it, and the dataId of its
     * last element becomes the next request's startId.
     */
    List<GroupLog> logList;
    LogAdapter logAdapter;

    /**
     * pageNo is the last page requested and lastItem the last visible row recorded by onScroll.
     * hasMore turns false once a page comes back empty, and isLoading blocks a second load while
     * one is in flight.
     */
    int pageNo = 1;
    int lastItem = 0;
    boolean hasMore = true, isLoading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        // Order matters: initView needs the views found here, and initLog reads and appends to
        // logList, which initView creates.
        findViews();
        initView();
        initCode();
        initLog();
        FontManager.changeFonts(getRootView());
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        menuList = (ListView) findViewById(R.id.list_menu);
        // slidingMenu must be set here, before initView, because the toolbar's navigation listener
        // and MenuListAdapter both use it.
        slidingMenu = (SlidingMenu) super.findViewById(R.id.slidingmenu);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        txt_code = (TextView) findViewById(R.id.txt_code);
        img_hidecode = (ImageView) findViewById(R.id.img_hidecode);
        img_showcode = (ImageView) findViewById(R.id.img_showcode);
        img_user = (ImageView) findViewById(R.id.img_user);
        txt_name = (TextView) findViewById(R.id.txt_name);
        ll_members = (LinearLayout) findViewById(R.id.ll_members);
        lw_grouplog = (ListView) findViewById(R.id.lw_grouplog);

    }

    private void initView() {
        setSupportActionBar(toolbar);
        // The built-in title is hidden; the custom toolbar_title text view shows the title
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingMenu.toggle();
            }
        });
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        title_toolbar.setText("带娃小队");
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_menu);

        menuListAdapter = new MenuListAdapter(GroupActivity.this, slidingMenu);
        menuList.setAdapter(menuListAdapter);
        menuListAdapter.notifyDataSetInvalidated();

        // The two images work as a toggle pair: clicking one hides the code along with itself and
        // shows the other image, and the other reverses it.
        img_hidecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_code.setVisibility(View.GONE);
                img_hidecode.setVisibility(View.GONE);
                img_showcode.setVisibility(View.VISIBLE);
            }
        });

        img_showcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_code.setVisibility(View.VISIBLE);
                img_hidecode.setVisibility(View.VISIBLE);
                img_showcode.setVisibility(View.GONE);
            }
        });
        logList = new ArrayList<GroupLog>();
        logAdapter = new LogAdapter(GroupActivity.this,logList);
        lw_grouplog.setAdapter(logAdapter);

        // Loads the next page only when scrolling stops with the last row visible. For example,
        // with 20 rows onScroll leaves lastItem at 19, and 19 + 1 == 20 triggers addtLog.
        lw_grouplog.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastItem + 1 == logAdapter.getCount() ){
                    // isLoading is set before the request goes out and is cleared in every outcome
                    // of addtLog, so repeated idle events at the bottom send only one request.
                    if (isLoading){
                        Log.i(TAG, "正在加载，返回");
                    }else{
                        Log.i(TAG, "展示更多视图");
                        isLoading = true;
                        addtLog();
                    }

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItem = lw_grouplog.getLastVisiblePosition();
            }
        });

        txt_code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // A long press copies the join code as plain text. Returning false leaves the long
                // click unconsumed.
                ClipData myClip = ClipData.newPlainText("text", txt_code.getText().toString());
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(GroupActivity.this, "已复制到粘贴板！", Toast.LENGTH_LONG).show();
                return false;
            }
        });


    }

    /**
     * Fills the member area from the group info. The entry whose id equals userId goes into the
     * header image and name, and every other member is inflated from layout_member and appended to
     * ll_members. A null or empty list changes nothing. Views are only appended here, never
     * cleared.
     */
    void initMembers(List<Member> memberList, int userId){
        if(memberList != null && memberList.size() >0){
            LayoutInflater inflater = getLayoutInflater();
            LinearLayout ll;
            ImageView img;
            // This local hides the field of the same name, which is why the header name is set
            // through this.txt_name.
            TextView txt_name;
            for(Member member:memberList){
                if (userId == member.id){
                    ImageLoader.getInstance().displayImage(member.userimage, img_user, circleoptions);
                    this.txt_name.setText(member.username);
                }else{
                    ll = (LinearLayout) inflater.inflate(R.layout.layout_member, null);
                    img = (ImageView) ll.findViewById(R.id.img_user);
                    txt_name = (TextView) ll.findViewById(R.id.txt_name);

                    ImageLoader.getInstance().displayImage(member.userimage, img, circleoptions);
                    txt_name.setText(member.username);

                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    // Member rows are added from a network callback after onCreate has already
                    // changed fonts across the root view, so each new name needs its font set
                    // here.
                    FontManager.changeFont(txt_name);
                    ll_members.addView(ll);

                }
            }
        }
    }

    /**
     * Posts the user's group and user ids with both tokens as a UTF-8 JSON body. The callback runs
     * later, so groupInfo stays null until it succeeds.
     */
    private void initCode(){

        com.alibaba.fastjson.JSONObject params= new com.alibaba.fastjson.JSONObject();
        params.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        params.put("groupToken",MilkingApplication.getInstance().getLoginUser().groupToken);
        params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        params.put("userToken",MilkingApplication.getInstance().getLoginUser().userToken);

        StringEntity entity = new StringEntity(params.toJSONString(), "utf-8");

        HttpUtil.post(this, "https://www.babyteam.example/if/group/getInfo.htm?", entity, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "getCode : " + new String(responseBody));
                String jsonString = new String(responseBody);
                HttpResult httpResult = JSON.parseObject(jsonString, HttpResult.class);
                // Only when HttpResultParse.parse returns true is data read as group info;
                // otherwise nothing on screen changes here.
                if(HttpResultParse.parse(GroupActivity.this, httpResult)) {
                    groupInfo = JSON.parseObject(httpResult.data.toJSONString(), GroupInfo.class);
                    // Rebuilds the options menu now that groupInfo is set, which makes the leave
                    // action visible.
                    invalidateOptionsMenu();
                    initMembers(groupInfo.userList, groupInfo.userId);
                    txt_code.setText(groupInfo.joinCode);
                }
            }

            // On failure only a toast is shown; groupInfo stays null, so the leave action stays
            // hidden.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(getApplicationContext(),
                        MilkingApplication.getInstance().getResources().getString(R.string.net_error),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the first page of actions after resetting paging to page 1 with hasMore true. It is
     * called from onCreate right after initView, while logList is still empty, so startId is 0.
     */
    private void initLog(){
        pageNo = 1;
        hasMore = true;
        com.alibaba.fastjson.JSONObject params= new com.alibaba.fastjson.JSONObject();
        params.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        params.put("groupToken",MilkingApplication.getInstance().getLoginUser().groupToken);
        params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        params.put("userToken",MilkingApplication.getInstance().getLoginUser().userToken);
        // startId is the dataId of the last loaded entry, or 0 when the list is empty.
        params.put("startId", logList.size() > 0 ? logList.get(logList.size()-1).dataId : 0);
        params.put("pageNo",pageNo);

        StringEntity entity = new StringEntity(params.toJSONString(), "utf-8");

        HttpUtil.post(this, "https://www.babyteam.example/if/group/getAction.htm?", entity, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "getCode : " + new String(responseBody));
                String jsonString = new String(responseBody);
                HttpResult httpResult = JSON.parseObject(jsonString, HttpResult.class);
                if(HttpResultParse.parse(GroupActivity.this, httpResult)) {
                    com.alibaba.fastjson.JSONArray actionArray = httpResult.data.getJSONArray("actionList");
                    if (actionArray != null) {
                        // New entries are appended to logList rather than replacing it, and a
                        // missing actionList leaves the feed as it was.
                        logList.addAll(JSON.parseArray(actionArray.toJSONString(), GroupLog.class));
                        logAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(getApplicationContext(),
                        MilkingApplication.getInstance().getResources().getString(R.string.net_error),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the next page and appends it. Every path clears isLoading: at once when hasMore is
     * false, and in both callbacks otherwise.
     */
    void addtLog(){

        if (!hasMore){
            isLoading = false;
            return;
        }
        com.alibaba.fastjson.JSONObject params= new com.alibaba.fastjson.JSONObject();
        params.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        params.put("groupToken",MilkingApplication.getInstance().getLoginUser().groupToken);
        params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        params.put("userToken",MilkingApplication.getInstance().getLoginUser().userToken);
        params.put("startId", logList.size() > 0 ? logList.get(logList.size()-1).dataId : 0);
        // pageNo is advanced before the request, for example from 1 to 2. A failed or rejected
        // response decrements it back to 1, so the same page is asked for next time.
        params.put("pageNo",++pageNo);

        StringEntity entity = new StringEntity(params.toJSONString(), "utf-8");

        HttpUtil.post(this, "https://www.babyteam.example/if/group/getAction.htm?", entity, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Cleared first, so even a rejected response lets the next scroll to the bottom
                // try again.
                isLoading = false;
                Log.d(TAG, "getCode : " + new String(responseBody));
                String jsonString = new String(responseBody);
                HttpResult httpResult = JSON.parseObject(jsonString, HttpResult.class);
                if(HttpResultParse.parse(GroupActivity.this, httpResult)) {
                    com.alibaba.fastjson.JSONArray actionArray = httpResult.data.getJSONArray("actionList");
                    List<GroupLog> tempList = actionArray == null ? null : JSON.parseArray(actionArray.toJSONString(), GroupLog.class);
                    // An empty or missing page is treated as the end of the feed. Once hasMore is
                    // false, later scrolls return at once without a request.
                    if (tempList == null || tempList.size() < 1){
                        hasMore = false;
                    }else{
                        logList.addAll(tempList);
                        logAdapter.notifyDataSetChanged();
                    }
                }else{
                    pageNo--;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pageNo--;
                isLoading = false;
                Toast.makeText(getApplicationContext(),
                        MilkingApplication.getInstance().getResources().getString(R.string.net_error),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Leaves the group only once group info has loaded. The request carries the group id, user id
     * and user token, but no group token.
     */
    void outGroup(){
        if (groupInfo != null){
            com.alibaba.fastjson.JSONObject params= new com.alibaba.fastjson.JSONObject();
            params.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
            params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
            params.put("userToken",MilkingApplication.getInstance().getLoginUser().userToken);
            StringEntity entity = new StringEntity(params.toJSONString(), "utf-8");

            HttpUtil.post(this, "https://www.babyteam.example/if/group/out.htm?", entity, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(final int statusCode, Header[] headers, byte[] responseBody) {
                            Log.d(TAG, "GroupInfo_Out : " + new String(responseBody));
                            String jsonString = new String(responseBody);
                            HttpResult httpResult = JSON.parseObject(jsonString, HttpResult.class);

                            if (HttpResultParse.parse(GroupActivity.this, httpResult)) {
                                //保存上一次的小队信息
                                if (httpResult.data != null){
                                    // lastGroup is read from the response data and stored on the
                                    // login user before MilkingApplication.outGroup is called.
                                    LastGroup lastGroup = JSON.parseObject(httpResult.data.getString("lastGroup"), LastGroup.class);
                                    MilkingApplication.getInstance().getLoginUser().lastGroup = lastGroup;
                                }
                                // Reached whenever parse succeeds, even when data is null; in that
                                // case the stored lastGroup is left as it was.
                                MilkingApplication.getInstance().outGroup(GroupActivity.this);

                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            Toast.makeText(getApplicationContext(),
                                    MilkingApplication.getInstance().getResources().getString(R.string.net_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }


    /**
     * Button listeners passed to showAlertDailog: cancel only dismisses the dialog, while exit
     * starts the leave request.
     */
    View.OnClickListener cancelListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            mDialog.dismiss();
        }
    };

    View.OnClickListener exitListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            outGroup();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_exitgroup, menu);
        MenuItem actionSettings = menu.findItem(R.id.action_exitgroup);
        // Visibility follows groupInfo, so the item stays hidden until the info request succeeds
        // and invalidateOptionsMenu rebuilds the menu.
        if (groupInfo != null){
            actionSettings.setVisible(true);
        }else{
            actionSettings.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_exitgroup) {
            // Leaving is confirmed first; the request itself is sent only from exitListener.
            showAlertDailog(
                    "确定要离队么（离队后，将不再能使用Milking，" +
                            "数据不再同步到小队，此前的记录会保留，并可以再次加入小队）？",
                    getResources().getString(R.string.cancel),
                    getResources().getString(R.string.submit),cancelListener,exitListener);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
