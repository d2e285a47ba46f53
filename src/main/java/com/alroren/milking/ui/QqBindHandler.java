/*
 * Handles the server reply to binding a QQ account, at the end of the chain QqOauthClickListener,
 * QqAuthListener2, this handler. It reaches SettingActivity through those two references. An
 * accepted reply hides snsLayout and shows bindSnsLayout with the QQ icon and label. A network
 * failure shows a toast.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

class QqBindHandler extends AsyncHttpResponseHandler {

    final QqAuthListener2 authListener;

    QqBindHandler(QqAuthListener2 authListener) {
        this.authListener = authListener;
    }

    /**
     * onFinish follows both success and failure, so removeOauth for QQ is called even when binding
     * fails.
     */
    @Override
    public void onFinish() {
        authListener.clickListener.activity.removeOauth(SHARE_MEDIA.QQ);
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        Log.d(authListener.clickListener.activity.TAG, "bindsns : " + new String(bytes));
        HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
        if (ResponseChecker.parse(authListener.clickListener.activity, result)) {
            // The bound layout is shared by the three platforms; only the icon and label set next
            // tell which account is bound.
            authListener.clickListener.activity.bindSnsLayout.setVisibility(View.VISIBLE);
            authListener.clickListener.activity.snsLayout.setVisibility(View.GONE);
            authListener.clickListener.activity.snsBindImage.setImageResource(R.mipmap.btn_qq);
            authListener.clickListener.activity.snsBindText.setText("QQ");
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }
}
