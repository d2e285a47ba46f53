/*
 * Shows and extends the conversation of one question on the external Q&A service. onCreate reads
 * problemId, builds the list and triggers a refresh; the refresh posts getCyParams and rebuilds
 * chatLogs from the answer. Text goes straight to sendContent. A photo goes through SelectPhoto
 * and comes back as a "bitmap" extra on a new intent; onResume saves it as a JPEG and uploadImage
 * turns it into a media URL for sendContent. After each accepted send, the same content is copied
 * to the app's own server and the list refreshes again.
 */
package com.alroren.milking.AboutChunyu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 春雨问答: the conversation of one question ("problemId"). Loads the doctor's and the user's
 * messages, and sends a text or a photo (taken through SelectPhoto, which comes back here with
 * "bitmap") as a follow-up, copied to our server like the first question.
 */
public class ChunyuSickTalkActivityMilking extends BaseActivity implements XListView.IXListViewListener {

    private static final String CHUNYU_DETAIL_URL = "http://yingmeng.chunyuyisheng.com/chunyu/problem/detail/?";
    private static final String CHUNYU_CONTENT_URL = "http://yingmeng.chunyuyisheng.com/chunyu/problem/content/create/?";
    /**
     * The upload answer gives only a file name. Prefixing this turns it into the image URL that is
     * sent as content.
     */
    private static final String CHUNYU_MEDIA = "http://yingmeng.chunyuyisheng.com/media/";

    /**
     * 0 when the intent carries no problemId; every request then names question 0.
     */
    private int problemId;
    /**
     * Set by each refresh from the answer's doctor object and copied into every ChatLog built
     * after that. It stays null until then, or when the doctor has no id.
     */
    private String doctorId;
    private XListView mListView;
    private ChatMsgViewAdapter mAdapter;
    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<ChatLog> chatLogs = new ArrayList<ChatLog>();
    private EditText talkText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chunyu_sick_talk);
        problemId = getIntent().getIntExtra("problemId", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title_toolbar = (TextView) findViewById(R.id.toolbar_title);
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

        mListView = (XListView) findViewById(R.id.chunyu_talk_listView);
        mListView.setPullRefreshEnable(true);
        // Load-more is off, so the footer stays hidden and the list does not call onLoadMore.
        // Pulling down reloads the whole conversation.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mAdapter = new ChatMsgViewAdapter(this, chatLogs);
        mAdapter.initImageOptions();
        mListView.setAdapter(mAdapter);

        talkText = (EditText) findViewById(R.id.chunyu_talk_edittext);
        Button sendBtn = (Button) findViewById(R.id.chunyu_talk_send_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = talkText.getText().toString().trim();
                // Empty or whitespace-only input is not sent.
                if (!TextUtils.isEmpty(text) && isNetwork()) {
                    sendContent(text, null);
                }
            }
        });
        Button picBtn = (Button) findViewById(R.id.chunyu_talk_pic_btn);
        picBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetwork()) {
                    Intent intent = new Intent(ChunyuSickTalkActivityMilking.this, SelectPhoto.class);
                    intent.putExtra("whoStart", 2);
                    intent.putExtra("problemId", problemId);
                    startActivity(intent);
                }
            }
        });
        // autoRefresh calls onRefresh at once, so the conversation loads without a pull.
        mListView.autoRefresh();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume runs after onNewIntent. Replacing the intent makes it read the newest extras,
        // such as the photo coming back from SelectPhoto.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // The extra is removed afterwards, so a later resume does not upload the same photo again.
        if (intent.getParcelableExtra("bitmap") != null) {
            Bitmap bitmap = (Bitmap) intent.getParcelableExtra("bitmap");
            // Every photo is written to the same path under Common.RootDir, after its folder is
            // created.
            File file = new File(Common.RootDir + "/chunyutalk.jpg");
            file.getParentFile().mkdirs();
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                // Closed before uploadImage so the whole JPEG is on disk when the file is added to
                // the request.
                bos.flush();
                bos.close();
                uploadImage(file);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            intent.removeExtra("bitmap");
        }
    }

    /**
     * Builds the parameters every question-service request carries: token, account, the time in
     * whole seconds, and sign. sign is the MD5 of atime, "_", the account, "_" and a fixed suffix.
     * For example, atime 1000 and account a1 sign the string 1000_a1_ followed by the suffix. A
     * new parameter set is needed per request, because atime changes each second.
     */
    private RequestParams getCyParams() {
        RequestParams params = new RequestParams();
        params.put("token", MilkingApplication.getInstance().getLoginUser().userToken);
        params.put("user_id", MilkingApplication.getInstance().getLoginUser().account);
        // Read once so that atime and sign are built from the same seconds value.
        long curAtime = System.currentTimeMillis() / 1000;
        params.put("atime", "" + curAtime);
        params.put("sign", Utils.md5(curAtime + "_" + MilkingApplication.getInstance().getLoginUser().account + "_SIGN_SALT_PLACEHOLDER"));
        params.put("problem_id", "" + problemId);
        return params;
    }

    @Override
    public void onRefresh() {
        // Reloads the whole conversation. If the answer has no content array, the old list stays;
        // an error part-way through the parts leaves the rows added so far, followed by a toast.
        HttpUtil.post(CHUNYU_DETAIL_URL, getCyParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject root = new JSONObject(new String(responseBody));
                    JSONObject doctor = root.optJSONObject("doctor");
                    if (doctor != null) {
                        doctorId = doctor.optString("id", null);
                    }
                    JSONArray contents = root.getJSONArray("content");
                    chatLogs.clear();
                    for (int i = 0; i < contents.length(); i++) {
                        JSONObject one = contents.getJSONObject(i);
                        // "d" is the doctor, shown on the left (type "0"); the user's own are "p".
                        String type = "d".equals(one.getString("type")) ? "0" : "1";
                        // Each message's content is itself a JSON array held in a string. Every
                        // part becomes its own row, so one message can give several rows.
                        JSONArray parts = new JSONArray(one.getString("content"));
                        for (int j = 0; j < parts.length(); j++) {
                            chatLogs.add(toChatLog(parts.getJSONObject(j), type));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
                // Runs after a parse error too, so a partial list is still shown. Selecting the
                // item count scrolls to the end of the list.
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(mAdapter.getCount());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Called after success and failure alike, so the refreshing header is hidden
                // either way.
                mListView.stopRefresh();
            }
        });
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Image and audio parts carry their URL under a key of the same name. Any other part type is
     * read as text and leaves contentType unset. Every row gets the problemId and the doctorId
     * known at the time it is built.
     */
    private ChatLog toChatLog(JSONObject part, String type) throws JSONException {
        ChatLog log = new ChatLog();
        log.type = type;
        log.problemId = (long) problemId;
        log.doctorId = doctorId;
        String kind = part.getString("type");
        if ("image".equals(kind)) {
            log.contentType = 1;
            log.imgasr = part.getString("image");
        } else if ("audio".equals(kind)) {
            log.contentType = 2;
            log.audioUrl = part.getString("audio");
        } else {
            log.textasr = part.getString("text");
        }
        return log;
    }

    /**
     * Uploads the saved JPEG as the multipart field "file" with type image. If the file cannot be
     * opened, the method returns with no message to the user. An answer without a "file" name, or
     * one that fails to parse, shows the upload-failed toast.
     */
    private void uploadImage(File file) {
        RequestParams reqparams = new RequestParams();
        reqparams.put("type", "image");
        try {
            reqparams.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        HttpUtil.post("https://yingmeng.chunyuyisheng.com/files/upload/?", reqparams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String name = null;
                try {
                    name = new JSONObject(new String(responseBody)).getString("file");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(ChunyuSickTalkActivityMilking.this, getResources().getString(R.string.img_upload_failed), Toast.LENGTH_SHORT).show();
                } else {
                    sendContent(null, CHUNYU_MEDIA + name);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(ChunyuSickTalkActivityMilking.this, getResources().getString(R.string.img_upload_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends one follow-up (a text or an image URL) to the question, then copies it to our server
     * (insertQue, as ChunyuSickInfoActivityMilking does) and reloads the conversation.
     */
    private void sendContent(String text, String image) {
        // A non-null text is sent as a text part; otherwise image is sent as an image URL. Either
        // way, the array holds exactly one part, and the callback reuses it for the copy.
        final JSONArray contentArray = new JSONArray();
        try {
            JSONObject part = new JSONObject();
            if (text != null) {
                part.put("type", "text");
                part.put("text", text);
            } else {
                part.put("type", "image");
                part.put("image", image);
            }
            contentArray.put(part);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = getCyParams();
        params.put("content", contentArray.toString());
        HttpUtil.post(CHUNYU_CONTENT_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The input is cleared only once the service accepts the message, so a failed send
                // keeps the text for another try.
                talkText.setText("");
                com.alibaba.fastjson.JSONObject ym = new com.alibaba.fastjson.JSONObject();
                ym.put("token", MilkingApplication.getInstance().getLoginUser().userToken);
                long curAtime = System.currentTimeMillis() / 1000;
                ym.put("atime", "" + curAtime);
                // This sign is the MD5 of atime, "_", problemId, "_" and the same suffix, where
                // getCyParams uses the account instead of problemId. The body is JSON sent with
                // the user's numeric id.
                ym.put("sign", Utils.md5(curAtime + "_" + problemId + "_SIGN_SALT_PLACEHOLDER"));
                ym.put("userId", MilkingApplication.getInstance().getLoginUser().id);
                ym.put("problem_id", "" + problemId);
                ym.put("content", contentArray.toString());
                // Both outcomes of the copy are ignored, and the refresh below does not wait for
                // it.
                HttpUtil.post(ChunyuSickTalkActivityMilking.this, "https://www.milkapp.example/if/chunyu/insertQue.htm?", new StringEntity(ym.toJSONString(), "utf-8"), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                });
                mListView.autoRefresh();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
