/*
 * Sends text or JSON push messages through CloudApi, either to installations matching a query or
 * with no filter. The query is optional state set by setQuery. The targeted pushMessage variants
 * fall back to pushMessageAll when no query has been set, and the one-argument overloads pass a
 * null listener.
 */
package cn.bmob.v3;

import android.content.Context;

import app.bmob.request.CloudApi;

import cn.bmob.v3.listener.EmptyListener;

import org.json.JSONObject;

public class BmobPushManager<T> {
	
	/**
	 * Stays null until setQuery is called, which sends every pushMessage call down the unfiltered
	 * path.
	 */
	private ChunkEncoder<T> query;
	private CloudApi pushClient;
	private Context context;
	
	public BmobPushManager(Context context) {
		this.context = context;
		pushClient = new CloudApi();
	}

	public ChunkEncoder<T> getQuery() {
		return query;
	}

	public void pushMessage(String paramString) {
		pushMessage(paramString, null);
	}

	public void pushMessage(String paramString, EmptyListener paramFunctionCallBack) {
		// With a query, its where clause goes to CloudApi as the filter; the unfiltered path makes
		// the same call with null in that place.
		if (query != null) {
			pushClient.pushText(context, paramString, query.getWhere(), paramFunctionCallBack);
		} else {
			pushMessageAll(paramString, paramFunctionCallBack);
		}
	}

	public void pushMessage(JSONObject paramJSONObject) {
		pushMessage(paramJSONObject, null);
	}

	public void pushMessage(JSONObject paramJSONObject, EmptyListener paramFunctionCallBack) {
		if (query != null) {
			pushClient.pushJson(context, paramJSONObject, query.getWhere(), paramFunctionCallBack);
		} else {
			pushMessageAll(paramJSONObject, paramFunctionCallBack);
		}
	}

	public void pushMessageAll(String paramString) {
		pushMessageAll(paramString, null);
	}

	public void pushMessageAll(String paramString, EmptyListener paramFunctionCallBack) {
		pushClient.pushText(context, paramString, null, paramFunctionCallBack);
	}

	public void pushMessageAll(JSONObject paramJSONObject) {
		pushMessageAll(paramJSONObject, null);
	}

	public void pushMessageAll(JSONObject paramJSONObject, EmptyListener paramFunctionCallBack) {
		pushClient.pushJson(context, paramJSONObject, null, paramFunctionCallBack);
	}

	public void setQuery(ChunkEncoder<T> paramBmobQuery) {
		query = paramBmobQuery;
	}
}
