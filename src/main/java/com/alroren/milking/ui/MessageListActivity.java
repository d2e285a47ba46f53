/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-on-scroll, and sends a
 * tapped message to a text, picture or web screen. initView wires the adapter over msgList, and
 * the request handlers change that list. initData fetches page 1 and replaces the rows, addData
 * appends the next page, and setReaded reports one message as read. Each request posts a JSON body
 * carrying the login user's group and user ids and tokens. The fields isLoading, hasMore, pageNo
 * and refreshGen keep only one next-page request going and stop a page from before a refresh being
 * appended.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Message;
import com.alroren.milking.model.UserMessage;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Adapter.MessageAdapter;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {
    TextView title_toolbar;
    private Toolbar toolbar;

    PtrClassicFrameLayout mPtrFrame;
    ListView lv_msg;

    /**
     * Built over msgList in initView; initData changes msgList directly and then notifies this
     * adapter, while addData appends through the adapter's add method.
     */
    MessageAdapter msgdapter;
    List<Message> msgList;
    /**
     * Page number last requested. initData resets it to 1, and addData raises it before each
     * next-page request. It is lowered again when that request fails for the current generation,
     * so a retry asks for the same page.
     */
    int pageNo = 1;
    int lastItem = 0;//最后可见项的位置
    boolean isLoading = false;//正在加载的状态，防止重复加载
    /**
     * Cleared when a next-page reply holds an empty message list; addData then sends nothing until
     * initData sets it back to true.
     */
    boolean hasMore = true;
    /**
     * Bumped by every initData, so a next-page reply sent before a refresh is not applied.
     */
    int refreshGen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        findViews();
        initView();
        // Loads page 1 at once; initView has also scheduled an auto-refresh, whose onRefreshBegin
        // calls initData a second time.
        initData();
        FontManager.changeFonts(getRootView());
    }


    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.frame);
        lv_msg = (ListView) findViewById(R.id.list_message);
    }

    private void initView() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        title_toolbar.setText("消息列表");
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_back);

        msgList = new ArrayList<>();
        msgdapter = new MessageAdapter(this, msgList);
        lv_msg.setAdapter(msgdapter);

        lv_msg.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loading starts only when scrolling stops with the last adapter row visible: with
                // 20 rows, lastItem must be 19, because positions start at zero.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (lastItem + 1 == msgdapter.getCount()) {
                        if (isLoading) {
                            Log.i(TAG, "正在加载，返回");
                        } else {
                            Log.i(TAG, "展示更多视图");
                            isLoading = true;
                            addData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItem = lv_msg.getLastVisiblePosition();
            }
        });

        lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Message msg = msgdapter.getItem(i);
                // Status 0 counts as unread. The read state is posted to the server and also set
                // locally at once, without waiting for the reply, so the row redraws as read.
                if (msg.status == 0) {
                    //标记已读
                    setReaded(msg);
                    msg.status = 1;
                    msgdapter.notifyDataSetChanged();
                }

                // A message with an empty note opens the picture screen with its image URL.
                // Otherwise mesType 1 shows the title and note as text, mesType 2 treats the note
                // as a web address for the web screen, and any other type does nothing.
                if (TextUtils.isEmpty(msg.mesNote)) {
                    Intent intent_pic = new Intent(MessageListActivity.this, MessagePicActivity.class);
                    intent_pic.putExtra("data", true);
                    intent_pic.putExtra("picurl", msg.mesPic);
                    startActivity(intent_pic);
                } else {
                    switch (msg.mesType) {
                        case 1:
                            Intent intent_txt = new Intent(MessageListActivity.this, MessageInfoActivity.class);
                            intent_txt.putExtra("data", true);
                            intent_txt.putExtra("title", msg.mesTitle);
                            intent_txt.putExtra("note", msg.mesNote);
                            startActivity(intent_txt);
                            break;
                        case 2:
                            Intent intent_h5 = new Intent(MessageListActivity.this, WebActivity.class);
                            Uri uri = Uri.parse(msg.mesNote);
                            intent_h5.setData(uri);
                            intent_h5.putExtra("title", msg.mesTitle);
                            startActivity(intent_h5);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list cannot scroll further up, so the pull
                // gesture does not take over normal upward scrolling.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // Starts one refresh 100 ms after setup; this shows the refresh header and calls initData
        // through onRefreshBegin.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

    }

    /**
     * Posts a one-element userMessageList with status 1 and the message's level. The reply is only
     * passed through HttpResultParse and its result is not used; a network failure shows the
     * net_error toast.
     */
    private void setReaded(Message msg) {
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        List<UserMessage> userMessagesList = new ArrayList<>();
        UserMessage userMessage = new UserMessage();
        userMessage.id = msg.id;
        userMessage.status = 1;
        userMessage.messageLevel = msg.messageLevel;
        userMessagesList.add(userMessage);
        param.put("userMessageList", userMessagesList);

        HttpUtil.post(this,
                "https://www.dairyapp.example/if/messageCenter/saveMessageStatus.htm?",
                new StringEntity(JSON.toJSONString(param), "utf-8"),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        Log.d(TAG, "getCode : " + new String(bytes));
                        HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                        if (!HttpResultParse.parse(MessageListActivity.this, result)) {
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }
        );
    }


    /**
     * Resets paging to page 1, sets hasMore back to true and advances refreshGen before posting,
     * so a next-page reply still pending from before is dropped when it arrives.
     */
    private void initData() {
        pageNo = 1;
        hasMore = true;
        refreshGen++;
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("pageNo", pageNo);
        HttpUtil.post(this,
                "https://www.dairyapp.example/if/messageCenter/getMessageList.htm?",
                new StringEntity(JSON.toJSONString(param), "utf-8"),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        Log.d(TAG, "getCode : " + new String(bytes));
                        HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                        // On a parsed success the list is cleared first, so a reply without
                        // messageList leaves an empty list rather than the old rows; a failed
                        // parse keeps the current rows.
                        if (HttpResultParse.parse(MessageListActivity.this, result)) {
                            msgList.clear();
                            if (result.data.getJSONArray("messageList") != null) {
                                msgList.addAll(JSON.parseArray(result.data.getJSONArray("messageList").toJSONString(), Message.class));
                            }
                            msgdapter.notifyDataSetInvalidated();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after success or failure, so the pull-to-refresh header is
                        // closed in both cases.
                        mPtrFrame.refreshComplete();
                        super.onFinish();
                    }
                }
        );
    }

    private void addData() {
        // Nothing is requested after a reply has reported no more pages, or when the list is
        // empty, since the request needs the last loaded id. isLoading is cleared so a later
        // scroll can try again.
        if (!hasMore || msgList.isEmpty()) {
            isLoading = false;
        } else {
            // Records the generation at send time; the handlers compare it with refreshGen to tell
            // whether initData ran while this request was pending.
            final int gen = refreshGen;
            JSONObject param = new JSONObject();
            param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
            param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
            param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
            param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
            // Pre-increment: after page 1 this sends pageNo 2 and leaves the field at 2. startId
            // is the id of the last loaded message.
            param.put("pageNo", ++pageNo);
            param.put("startId", msgList.get(msgList.size() - 1).id);

            HttpUtil.post(this,
                    "https://www.dairyapp.example/if/messageCenter/getMessageList.htm?",
                    new StringEntity(JSON.toJSONString(param), "utf-8"),
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            // isLoading is cleared before the generation check, so a stale reply
                            // still unblocks loading.
                            isLoading = false;
                            if (gen != refreshGen) {
                                return;
                            }
                            Log.d(TAG, "getCode : " + new String(bytes));
                            HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                            // A rejected reply rolls pageNo back, so the next scroll to the end
                            // asks for the same page again.
                            if (!HttpResultParse.parse(MessageListActivity.this, result)) {
                                pageNo --;
                            } else {
                                if (result.data.getJSONArray("messageList") != null) {
                                    List<Message> add_msg = JSON.parseArray(result.data.getJSONArray("messageList").toJSONString(), Message.class);
                                    // An empty page marks the end. A reply with no messageList key
                                    // changes nothing, so hasMore stays true.
                                    if (add_msg == null || add_msg.size() < 1) {
                                        hasMore = false;
                                    } else {
                                        msgdapter.add(add_msg);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            // The rollback applies only to the current generation; after a refresh
                            // pageNo already counts from the new page 1 and must not be lowered.
                            if (gen == refreshGen) {
                                pageNo --;
                            }
                            isLoading = false;
                            Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }

    }
}
