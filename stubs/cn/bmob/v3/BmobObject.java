// Stand-in for the Bmob SDK's BmobObject (cn.bmob.v3; the Bmob SDK is served by no registry).
// save() posts the subclass's fields as a JSON object to the Bmob REST path
// http://api.bmob.cn/1/classes/<SimpleClassName>, which the backend replacement answers, and tells
// the callback the outcome on the main thread.
package cn.bmob.v3;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

import cn.bmob.v3.listener.ab_2;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

public class BmobObject {

    static final String CLASSES_URL = "http://api.bmob.cn/1/classes/";
    private static AsyncHttpClient client;

    public void save(Context context, final ab_2 callback) {
        JSONObject body = new JSONObject();
        for (Class<?> c = getClass(); c != BmobObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    body.put(field.getName(), field.get(this));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        client().post(context, CLASSES_URL + getClass().getSimpleName(),
                new StringEntity(body.toJSONString(), StandardCharsets.UTF_8), "application/json",
                new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                    @Override
                    public void onSuccess(int status, Header[] headers, byte[] bytes) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(int status, Header[] headers, byte[] bytes, Throwable error) {
                        int code = status;
                        String msg = String.valueOf(error);
                        // Bmob reports errors as {"code": n, "error": "..."}; otherwise the HTTP
                        // status and the exception stand.
                        JSONObject answer = null;
                        try {
                            answer = bytes == null ? null : JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
                        } catch (RuntimeException notJson) {
                            // not Bmob's answer
                        }
                        if (answer != null && answer.containsKey("code")) {
                            code = answer.getIntValue("code");
                            msg = answer.getString("error");
                        }
                        callback.onFailure(code, msg);
                    }
                });
    }

    private static synchronized AsyncHttpClient client() {
        if (client == null) {
            client = new AsyncHttpClient();
        }
        return client;
    }
}
