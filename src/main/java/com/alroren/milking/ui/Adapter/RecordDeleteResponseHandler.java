package com.alroren.milking.ui.Adapter;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Applies a delete reply to the record list. A failure only shows a toast and leaves the list
 * unchanged.
 */
class RecordDeleteResponseHandler extends AsyncHttpResponseHandler {
    final RecordAdapter adapter;
    final int position;

    RecordDeleteResponseHandler(RecordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.d("RecordListAdapter","getCode : " + new String(responseBody));
        HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
        // The row is removed only when ResponseChecker accepts the result.
        if(ResponseChecker.parse(adapter.context, result)) {
            try {
                // A position past the current end of the list is skipped instead of crashing.
                adapter.records.remove(position);
            } catch (IndexOutOfBoundsException e) {e.printStackTrace();}
            adapter.notifyDataSetChanged();
            // Closes any swiped-open row so no row stays open on the refreshed list.
            adapter.listView.closeOpenedItems();
        }
    }
}
