/*
 * Lets the user write a comment on an information item and sends it to the server. The item id
 * arrives as the "id" extra, the send button is enabled only while the field has text, and the
 * keyboard is shown whenever the window gains focus. On an accepted reply that carries data, the
 * new comment id and text are written into the launching intent and returned with result code 101,
 * the keyboard is hidden and the screen closes. A network failure only shows a toast.
 */
package com.alroren.milking.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

public class CommentSendActivity extends BaseActivity {

    @BindView(R.id.edt)
    EditText edt;
    @BindView(R.id.txt_send)
    TextView txtSend;

    InputMethodManager inputManager;
    /**
     * Id of the item being commented on; it is 0 when the launching intent has no "id" extra.
     */
    int informationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_send);
        ButterKnife.bind(this);

        informationId = getIntent().getIntExtra("id", 0);

        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        edt.setFocusableInTouchMode(true);
        edt.requestFocus();
        // The manager is kept in a field so the send callback can hide the keyboard later. It
        // stays null until the window first gains focus, which is why the callback checks it.
        inputManager = (InputMethodManager) edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edt, 0);
    }

    private void initView() {
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // After each edit, empty text greys out and disables the send button, so a tap
                // with nothing typed does not reach sendComment.
                if (TextUtils.isEmpty(edt.getText())) {
                    txtSend.setBackgroundResource(R.drawable.gray_shape);
                    txtSend.setEnabled(false);
                } else {
                    txtSend.setBackgroundResource(R.drawable.red_shape);
                    txtSend.setEnabled(true);
                }
            }
        });
    }

    @OnClick(R.id.txt_send)
    public void onClick() {
        sendComment();
    }

    private void sendComment() {
        // The body nests the comment under "comment": userId and userToken sit at the top level,
        // and informationId and content sit inside.
        JSONObject param = new JSONObject();
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        JSONObject comment = new JSONObject();
        comment.put("informationId", informationId);
        comment.put("content", edt.getText().toString());
        param.put("comment", comment);
        HttpUtil.post(this, "https://server.example/if/information/comment.htm?"
                , new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        Log.d(TAG, "getCode : " + new String(bytes));
                        HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                        // Both an accepted result and a non-null data object are required, because
                        // the new comment's id is read from data.
                        if (HttpResultParse.parse(CommentSendActivity.this, result) && result.data != null) {
                            int id = result.data.getInteger("id");
                            // The launching intent is reused as the result, so the caller gets
                            // back its own extras with "id" replaced by the new comment id and
                            // "comment" added.
                            Intent intent = getIntent();
                            intent.putExtra("id", id);
                            intent.putExtra("comment", edt.getText().toString());
                            setResult(101, intent);

                            if (inputManager != null) {
                                inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                            }

                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }


}
