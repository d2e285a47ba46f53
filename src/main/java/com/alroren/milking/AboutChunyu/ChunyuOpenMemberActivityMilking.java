/*
 * Lets the logged-in user open membership by entering a code. A non-empty code is posted as JSON
 * with the user's token and id. When the response parses as a success and carries data, its sign
 * is saved on the login user, the sickness info screen opens and this screen closes. The asking
 * page checks that sign, so later online-ask taps skip this screen.
 */
package com.alroren.milking.AboutChunyu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

public class ChunyuOpenMemberActivityMilking extends BaseActivity
        implements View.OnClickListener
{

    private ViewGroup root;
    private Button openMember;
    private EditText vcode;
    private Toolbar toolbar;
    TextView title_toolbar;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chunyu_open_member);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        title_toolbar.setText(getResources().getString(R.string.chunyu_title1));
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        // The back icon finishes this activity and returns to whichever screen started it.
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vcode = ((EditText)findViewById(R.id.chunyun_open_member_input_vcode));

        this.openMember = ((Button)findViewById(R.id.chunyun_open_member_btn));
        this.openMember.setOnClickListener(this);
    }

    protected void onResume()
    {
        super.onResume();
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.chunyun_open_member_btn:
                // The input is trimmed, so a code made only of spaces counts as empty and gets the
                // prompt toast.
                String codeStr = this.vcode.getText().toString().trim();
                if (TextUtils.isEmpty(codeStr)) {
                    Toast.makeText(ChunyuOpenMemberActivityMilking.this, getResources().getString(R.string.code_toast2), Toast.LENGTH_SHORT).show();
                } else {
                    // When isNetwork() returns false, nothing is sent and no message is shown
                    // here.
                    if (isNetwork()) {
                        JSONObject params = new JSONObject();
                        params.put("token", MilkingApplication.getInstance().getLoginUser().userToken);
                        // Integer.valueOf makes the user id a number in the JSON rather than text.
                        params.put("userId", Integer.valueOf(MilkingApplication.getInstance().getLoginUser().id));
                        params.put("code", codeStr);
                        // The body is sent as a UTF-8 string entity, and the handler's callbacks
                        // run asynchronously after onClick returns.
                        HttpUtil.post(this, "https://api.example/if/chunyu/create_vip.htm?", new StringEntity(params.toString(), "utf-8"), new AsyncHttpResponseHandler() {

                            public void onSuccess(int statusCode, Header[] arg1, byte[] obj) {
                                // Decodes the body with the platform's default charset.
                                final String obj1 = new String(obj);
                                // The response carries the member sign, so its body is not logged
                                Log.d(ChunyuOpenMemberActivityMilking.this.TAG, "bind, response length=" + obj1.length());

                                final HttpResult result = (HttpResult) JSON.parseObject(obj1, HttpResult.class);
                                // Only a result that HttpResultParse.parse accepts goes further;
                                // otherwise nothing more happens in this handler.
                                if (HttpResultParse.parse(ChunyuOpenMemberActivityMilking.this, result))
                                {
                                    // A success without data is still treated as a rejected code
                                    // and shows a toast.
                                    if(result.data!=null) {
                                    MilkingApplication.getInstance().getLoginUser().cySign = result.data.getString("sign");
                                        // The same user object, now carrying the sign, is handed
                                        // back through setLoginUser.
                                        MilkingApplication.getInstance().setLoginUser(MilkingApplication.getInstance().getLoginUser());
                                    Intent in1 = new Intent();
                                    in1.setClass(ChunyuOpenMemberActivityMilking.this, ChunyuSickInfoActivityMilking.class);
                                    startActivity(in1);
                                    // Finishing removes this screen, so going back from the info
                                    // screen skips it.
                                    finish();
                                    }else{
                                        Toast.makeText(ChunyuOpenMemberActivityMilking.this,getResources().getString(R.string.code_toast3),Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            // A failed request ends silently: no toast is shown, and the button
                            // can be pressed again.
                            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                            }

                        });
                    }
                }break;
        }
    }
}
