/*
 * Receives the server's reply to a record delete. A network failure shows a toast and leaves the
 * list as it is. On success the body is parsed as HttpResult. If ResponseChecker accepts it, the
 * record captured at construction is removed from the adapter's list, the rows are refreshed and
 * swiped-open rows are closed.
 */
package com.alroren.milking.ui.Adapter;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Record;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class RecordDeleteResponseHandler extends AsyncHttpResponseHandler {
    final RecordAdapter adapter;
    final Record record;

    RecordDeleteResponseHandler(RecordAdapter adapter, int position) {
        this.adapter = adapter;
        // Read when the request is sent, not when the reply arrives.
        this.record = adapter.getItem(position);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The raw body is logged before parsing.
        Log.d("RecordListAdapter","getCode : " + new String(responseBody));
        HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
        // If the result is rejected, the list is not touched; reporting the rejection is left to
        // ResponseChecker.
        if(ResponseChecker.parse(adapter.context, result)) {
            try {
                // The record itself is removed, so a list that changed meanwhile keeps its other rows.
                adapter.records.remove(record);
            } catch (IndexOutOfBoundsException e) {e.printStackTrace();}
            // Without this refresh the removed row would stay on screen; closing opened items
            // keeps a swiped row from staying open after the rows shift.
            adapter.notifyDataSetChanged();
            adapter.listView.closeOpenedItems();
        }
    }
}
