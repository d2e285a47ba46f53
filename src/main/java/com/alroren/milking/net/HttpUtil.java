/*
 * Wraps one shared asynchronous client and one lazily created blocking client behind static GET
 * and POST helpers. Nearly every helper appends Common.getCommonUrlParam() to the caller's URL,
 * which is why callers pass URLs ending in "?". The plain get(String, AsyncHttpResponseHandler)
 * sends the URL unchanged. Responses go straight to the handler that the caller supplies.
 */
package com.alroren.milking.net;

import android.content.Context;
import android.util.Log;

import com.alroren.milking.Common;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.ParseException;

import org.json.JSONException;

public class HttpUtil {


    /**
     * Created once when the class loads. The false leaves the library's NoHttpResponseException
     * workaround off, and 80 and 443 are the ports for http and https.
     */
    private static AsyncHttpClient      client     = new AsyncHttpClient(false, 80, 443);
    private static SyncHttpClient syncclient;
    /**
     * Builds the blocking client on the first call and returns the same one afterwards. Callers on
     * a worker thread use it so that the handler runs before their call returns. It gets neither
     * the timeouts set below nor the common URL parameters.
     */
    public static SyncHttpClient getSyncInstance(){
        if(syncclient==null){
            syncclient  = new SyncHttpClient(false, 80, 443);
        }
        return syncclient;
    }
    static {
        // Sets a 110000 ms timeout and zero retries; the 20000 ms wait between retries only
        // applies if retries are allowed.
        client.setTimeout(1000 * 110);
        client.setMaxRetriesAndTimeout(0, 1000 * 20);
    }

    public static void get(String urlString, AsyncHttpResponseHandler res) {
        client.get(urlString, res);
    }

    public static void get(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
        client.get(urlString + Common.getCommonUrlParam(), params, res);
    }

    public static void get(String urlString, JsonHttpResponseHandler res) throws JSONException {
        client.get(urlString + Common.getCommonUrlParam(), res);
    }

    public static void get(String urlString, RequestParams params, JsonHttpResponseHandler res) throws JSONException {
        client.get(urlString + Common.getCommonUrlParam(), params, res);
    }

    public static void get(String uString, BinaryHttpResponseHandler bHandler) {
        client.get(uString + Common.getCommonUrlParam(), bHandler);
    }

    public static void post(String urlString,AsyncHttpResponseHandler res) {
        client.post(urlString + Common.getCommonUrlParam(), res);
    }
    public static void post(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
        try {
            // Logs the URL with the full parameter list before sending. A failure while building
            // the log text is caught, so the request still goes out.
            android.util.Log.d("http: ", urlString + "  " + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.post(urlString + Common.getCommonUrlParam(), params, res);
    }
    public static void post(Context context,String urlString, RequestParams params, AsyncHttpResponseHandler res) {
        try {
            android.util.Log.d("http: ", urlString + "  " + params.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        client.post(context,urlString + Common.getCommonUrlParam(), params, res);
    }

    public static void post(String urlString, JsonHttpResponseHandler res) throws JSONException {
        client.post(urlString + Common.getCommonUrlParam(), res);
    }

    public static void post(String urlString, RequestParams params, JsonHttpResponseHandler res) throws JSONException {
        client.post(urlString + Common.getCommonUrlParam(), params, res);

    }

    public static void post(String uString, BinaryHttpResponseHandler bHandler) {
        client.post(uString + Common.getCommonUrlParam(), bHandler);
    }

    public static void post(Context context, String urlString, HttpEntity httpEntity, AsyncHttpResponseHandler res) {
        try {
            // The body may carry passwords and tokens, so only its size is logged
            android.util.Log.d("http: ", urlString + "  " + httpEntity.getContentLength());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The body is always sent as UTF-8 JSON, whatever the entity's own content type, and the
        // context is handed to the client along with the request.
        client.post(context, urlString + Common.getCommonUrlParam(), httpEntity, "application/json; charset=utf-8", res);
    }

    public static AsyncHttpClient getClient() {
        return client;
    }
}
