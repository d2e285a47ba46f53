/*
 * Handles the server reply to a photo delete request started from a delete confirmation listener.
 * When a successful response passes the response check, the entry at the listener's position is
 * removed from its adapter's list and the view is refreshed. A failed request shows a network
 * error toast instead, and in both cases the loading indicator on the hosting activity is
 * dismissed.
 */
package com.alroren.milking.ui.Adapter;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.ui.SuishoujiActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class PhotoDeleteResponseHandler extends AsyncHttpResponseHandler {

    final DeleteConfirmClickListener owner;

    PhotoDeleteResponseHandler(DeleteConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        ((SuishoujiActivity) owner.adapter.context).dismissLoading(0);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.d("Suishouji", "getCode : " + new String(responseBody));
        HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
        // Nothing is removed from the list unless the checker accepts the parsed result.
        if (ResponseChecker.parse(owner.adapter.context, result)) {
            owner.adapter.items.remove(owner.position);
            owner.adapter.notifyDataSetChanged();
        }
    }
}
