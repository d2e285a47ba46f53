/*
 * Shows the logged-in user's past questions in a list with pull-to-refresh and load-more, filled
 * by a signed POST that returns a JSON array of entries. Each fetch adds the parsed questions to
 * the shared items list that the adapter reads, then notifies the adapter. start_num is always
 * items.size(), so paging follows how many rows are already held. A refresh clears the list and
 * increments mFetchGen, and any response whose captured generation no longer matches is dropped.
 */
package com.alroren.milking.AboutChunyu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChunyuSickHistoryActivityMilking extends BaseActivity implements XListView.IXListViewListener {

    //监听器
    public View.OnClickListener myOnclickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                default:
                    break;
            }
        }
    };

    //页面信息
    private ViewGroup root;
    private Button btn_back;//返回按钮
    private Button chun_ask_history;
    private Handler mHandler;
    private XListView mListView;
    private ChunYuQuestionAdapter mAdapter;  //XListView adapter
    /**
     * Shared by reference with each adapter built here, so adding to or clearing it changes what
     * the list shows once the adapter is notified.
     */
    private ArrayList<ChunYuQuestion> items = new ArrayList<ChunYuQuestion>();        //XListView 数据
    
    private Toolbar toolbar;
    TextView title_toolbar;

    /**
     * 获取数据的起始位置
     */
    private int mIndex = 0;
    /**
     * 下拉刷新数据的起始位置
     */
    private int mRefreshIndex = 0;
    /**
     * 当前请求批次，刷新时递增，旧批次的返回数据将被忽略
     */
    private int mFetchGen = 0;

    /**
     * 启动
     *
     * @param context
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ChunyuSickHistoryActivityMilking.class);
        // Marks the launch as not user-initiated, so the activity being left is not sent
        // onUserLeaveHint.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chunyu_ask_history);

        initView();
        // Starts a first fetch at once under generation 0; if a refresh increments mFetchGen
        // before its reply arrives, that reply is ignored.
        geneItems();
        mListView.autoRefresh();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        title_toolbar.setText(getResources().getString(R.string.chunyu_title2));
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mHandler = new Handler();
        mListView = (XListView) findViewById(R.id.chunyu_ask_history_listView);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        // The adapter wraps items but is not attached to the list here; onRefresh creates and
        // attaches the one the list shows.
        mAdapter = new ChunYuQuestionAdapter(this, items);
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both counters only move forward here; the request itself pages by items.size(),
                // not by mIndex.
                mIndex = ++mRefreshIndex;
                // Bumping the generation before clearing makes any reply still in flight from an
                // earlier fetch fail the gen check in onSuccess, so it cannot append old rows to
                // the emptied list.
                mFetchGen++;
                if (items != null) {
                    // Emptying the list resets the offset, so the following request sends
                    // start_num 0.
                    items.clear();
                }
                geneItems();
                mAdapter = new ChunYuQuestionAdapter(ChunyuSickHistoryActivityMilking.this, items);
                mListView.setAdapter(mAdapter);
                // Stops the refresh indicator as soon as the request is sent; the rows appear
                // later, when onSuccess notifies the adapter.
                onLoad();
            }
        }, 200);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fetches the next page from the current end of the list; for example, with 16
                // rows held it asks for start_num 16 and count 8.
                geneItems();
                onLoad();
            }
        }, 400);
    }


    private RequestParams getCyQuestionsParams() {
        RequestParams params = new RequestParams();
        params.put("token", MilkingApplication.getInstance().getLoginUser().userToken);
        params.put("user_id", MilkingApplication.getInstance().getLoginUser().account);
        // Seconds since the epoch; the same value goes into atime and into the signed string, so
        // both must come from this one reading.
        long curAtime = (long) (System.currentTimeMillis() / 1000);
        params.put("atime", "" + curAtime);
        // The signature is the MD5 of atime, account and a fixed suffix, joined by underscores.
        String sign = Utils.md5(curAtime + "_" + MilkingApplication.getInstance().getLoginUser().account + "_SIGN_SALT_PLACEHOLDER");
        params.put("sign", sign);
        params.put("start_num", "" + items.size());
        params.put("count", "8");
        return params;
    }

    private void geneItems() {
        // Captures the generation at send time so onSuccess can tell whether a refresh has
        // happened since.
        final int gen = mFetchGen;

        HttpUtil.post(Common.CHUNYU_QUESTIONS_URL, getCyQuestionsParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (gen != mFetchGen) {
                    return;
                }
                String obj = new String(responseBody);
                Log.d(TAG, "getChunYuQuestion, obj=" + obj);
                if (!TextUtils.isEmpty(obj)) {
                    try {
                        JSONArray questionList = new JSONArray(obj);
                        for (int i = 0; i < questionList.length(); i++) {
                            JSONObject one  = questionList.getJSONObject(i);
                            // A missing problem object throws JSONException, which ends the loop;
                            // rows parsed before it stay in items.
                            JSONObject problem = one.getJSONObject("problem");

                            ChunYuQuestion aquestion = new ChunYuQuestion();
                            aquestion.id = problem.getInt("id");
                            aquestion.status = problem.getString("status");
                            aquestion.title = problem.getString("title");

                            aquestion.createTime = problem.getString("created_time");
                            aquestion.createTimeLong = problem.getLong("created_time_ms");
                            aquestion.clinicName = problem.getString("clinic_name");
                            aquestion.clinicNo = problem.getString("clinic_no");

                            // The doctor object is read in its own try, so an entry without one is
                            // still added, with doctorId left at its default.
                            try {
                                JSONObject doctor = one.getJSONObject("doctor");
                                aquestion.doctorId = doctor.getString("id");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            items.add(aquestion);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs even when the body was empty or failed to parse, so the list redraws from
                // whatever items holds.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only shows a toast; items is untouched, so the list keeps the rows it already
                // had.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });

    }


    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    private String getTime() {
        // Formats the current time as two-digit month and day plus 24-hour hour and minute.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
