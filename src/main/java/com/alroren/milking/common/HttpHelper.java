/*
 * Wraps one shared AsyncHttpClient, built once in the static block, in static get and post
 * overloads. All but one of these overloads append AppConfig.getCommonUrlParam() to the given URL
 * before sending. A separate SyncHttpClient is created lazily for blocking calls. Some post
 * overloads log the URL and the body at debug level before the request is sent.
 */
package com.alroren.milking.common;

import android.content.Context;
import android.util.Log;

import com.alroren.milking.AppConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.IOException;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.ParseException;
import cz.msebera.android.httpclient.util.EntityUtils;

public class HttpHelper {

    private static AsyncHttpClient asyncClient;
    private static SyncHttpClient syncClient;

    static {
        // Uses ports 80 and 443, with zero retries and an 11000 ms timeout, so a failed request
        // goes to the handler's failure callback without being retried.
        asyncClient = new AsyncHttpClient(false, 80, 443);
        asyncClient.setMaxRetriesAndTimeout(0, 11 * 1000);
    }


    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        // Unlike every other overload, this one sends url unchanged, without the common
        // parameters. Java picks the overload by the handler's declared type, so a handler
        // declared as AsyncHttpResponseHandler lands here even if it is a JSON handler at runtime.
        asyncClient.get(url, responseHandler);
    }

    public static void get(String url, BinaryHttpResponseHandler responseHandler) {
        asyncClient.get(url + AppConfig.getCommonUrlParam(), responseHandler);
    }

    public static void get(String url, JsonHttpResponseHandler responseHandler) {
        asyncClient.get(url + AppConfig.getCommonUrlParam(), responseHandler);
    }

    public static void get(String url, RequestParams params,
                           AsyncHttpResponseHandler responseHandler) {
        asyncClient.get(url + AppConfig.getCommonUrlParam(), params, responseHandler);
    }

    public static void get(String url, RequestParams params,
                           JsonHttpResponseHandler responseHandler) {
        asyncClient.get(url + AppConfig.getCommonUrlParam(), params, responseHandler);
    }

    public static AsyncHttpClient getClient() {
        return asyncClient;
    }

    /**
     * 同步请求
     */
    public static SyncHttpClient getSyncInstance() {
        // Created on first use and then reused; unlike the async client, it gets no retry or
        // timeout settings here.
        if (syncClient == null)
            syncClient = new SyncHttpClient(false, 80, 443);
        return syncClient;
    }

    public static void post(Context context, String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
        try {
            Log.d("http: ", url + "  " + params.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        asyncClient.post(context, url + AppConfig.getCommonUrlParam(), params, responseHandler);
    }

    public static void post(Context context, String url, HttpEntity entity,
                            AsyncHttpResponseHandler responseHandler) {
        // The entity is always sent with this fixed JSON content type, whatever it holds.
        String contentType = "application/json; charset=utf-8";
        try {
            // Logs the whole entity body before sending; read errors are only printed, and the
            // post still goes out.
            Log.d("http: ", url + "  " + EntityUtils.toString(entity));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        asyncClient.post(context, url + AppConfig.getCommonUrlParam

                (), entity, contentType, responseHandler);
    }


    public static void post(String url, AsyncHttpResponseHandler responseHandler) {
        asyncClient.post(url + AppConfig.getCommonUrlParam(), responseHandler);
    }

    public static void post(String url, BinaryHttpResponseHandler responseHandler) {
        asyncClient.post(url + AppConfig.getCommonUrlParam(), responseHandler);
    }

    public static void post(String url, JsonHttpResponseHandler responseHandler) {
        asyncClient.post(url + AppConfig.getCommonUrlParam(), responseHandler);
    }

    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {

        try {
            // Logging failures are caught so they never stop the request; the
            // JsonHttpResponseHandler overload below does no logging.
            Log.d("http: ", url + "  " + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        asyncClient.post(url + AppConfig.getCommonUrlParam(), params, responseHandler);
    }

    public static void post(String url, RequestParams params,
                            JsonHttpResponseHandler responseHandler) {
        asyncClient.post(url + AppConfig.getCommonUrlParam(), params, responseHandler);
    }

}
