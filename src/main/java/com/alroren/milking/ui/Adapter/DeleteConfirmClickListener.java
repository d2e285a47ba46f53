/*
 * Runs when the user confirms deleting a note. It closes the dialog, shows a loading message on
 * the activity, and posts the note id with the logged-in user's group and user credentials as a
 * UTF-8 JSON body to the notes delete endpoint. The reply goes to a PhotoDeleteResponseHandler
 * built with this listener, so that handler can reach the adapter, note id and position held here.
 */
package com.alroren.milking.ui.Adapter;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.HttpHelper;
import com.alroren.milking.ui.SuishoujiActivity;

import java.io.UnsupportedEncodingException;

import cz.msebera.android.httpclient.entity.StringEntity;

class DeleteConfirmClickListener implements View.OnClickListener {
    final SuishoujiAdapter adapter;
    /**
     * Server id of the note, sent as "id"; position is the row index the dialog was opened from.
     */
    final int noteId;
    final int position;

    DeleteConfirmClickListener(SuishoujiAdapter adapter, int noteId, int position) {
        this.adapter = adapter;
        this.noteId = noteId;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
    	((SuishoujiActivity)adapter.context).mDialog.dismiss();
        ((SuishoujiActivity)adapter.context).showLoading("正在删除随手记...");
        JSONObject paramsObject = new JSONObject();
        // All four credential fields come from the same logged-in user object, which is fetched
        // again for each put.
        paramsObject.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        paramsObject.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        paramsObject.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        paramsObject.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        paramsObject.put("id", noteId);

        try {
            // The body is the fastjson string encoded as UTF-8, so Chinese note text survives. An
            // unsupported charset is only printed, and then no request is sent.
            StringEntity entity = new StringEntity(JSON.toJSONString(paramsObject), "utf-8");
            HttpHelper.post(adapter.context, "https://www.app-server.example/if/notes/del.htm?", entity,new PhotoDeleteResponseHandler(this));
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }
}
