/*
 * Each public method turns its arguments into a nested JSON parameter object, wraps it in a map
 * under the key "params", and builds an ApiRequest for a fixed "/8/..." path; smsLogin takes its
 * path from the caller instead. The request goes to the client returned by d_2.V(context),
 * together with a handler from this package that turns the response into a call on the caller's
 * listener. The three fields are rewritten by every call. All methods are synchronized on the
 * instance, so one call's build-and-send runs without another call replacing those fields in
 * between. Nothing is returned; results arrive only through the listener.
 */
package app.bmob.request;

import android.content.Context;

import cn.bmob.v3.listener.ag;
import cn.bmob.v3.listener.ah;
import cn.bmob.v3.listener.l_2;
import cn.bmob.v3.listener.t_2;
import cn.bmob.v3.listener.u_2;
import cn.bmob.v3.listener.v_2;
import cn.bmob.v3.listener.w_2;
import cn.bmob.v3.listener.x_2;
import cn.bmob.v3.listener.y_2;
import cn.bmob.v3.listener.z_2;
import cn.bmob.v3.request.d_2;
import network.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// Builds the JSON parameters for each cloud API call and sends them through the shared client.
public final class CloudApi {
    /**
     * The client is looked up again from d_2.V(context) on every call and is kept only until the
     * next call replaces it.
     */
    private d_2 httpClient;
    /**
     * Holds the most recently built request; each call overwrites it, so it describes only the
     * latest call.
     */
    private ApiRequest request;
    /**
     * Parameter object of the current call, read after its try block when placed in the outgoing
     * map; the synchronized methods keep another call from replacing it between build and use.
     */
    private JSONObject params;

    /**
     * Sends {"data":{"smsId":N}}, so querySms(ctx, 42, cb) puts {"params":{"data":{"smsId":42}}}
     * in the request. The id is the one RequestSmsCodeHandler hands to its listener, and
     * QuerySmsHandler reports the send and verify states.
     */
    public final synchronized void querySms(Context context, int smsId, w_2 callback) {
        try {
            params = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("smsId", smsId);
            params.put("data", data);
        } catch (JSONException e) {
        }
        // A second local named data is legal here because the JSONObject data went out of scope
        // with the try block.
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("params", params);
        request = new ApiRequest(context, 1, "api", "/8/query_sms", data);
        httpClient = d_2.V(context);
        // A new handler is made per call, so each response reaches the listener given to this call
        // even after a later call replaces the fields.
        httpClient.V(request, new QuerySmsHandler(this, callback));
    }

    /**
     * Sends an empty parameter object, so no JSON put can fail and no try block is needed;
     * TimestampHandler forwards the body's "S" element to the callback.
     */
    public final synchronized void getTimestamp(Context context, ah callback) {
        params = new JSONObject();
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("params", params);
        request = new ApiRequest(context, 1, "api", "/8/timestamp", data);
        httpClient = d_2.V(context);
        httpClient.V(request, new TimestampHandler(this, callback));
    }

    /**
     * Sends the phone number and code under "data" without the "c" class field;
     * VerifySmsCodeHandler reports only success or an error, never the body.
     */
    public final synchronized void verifySmsCode(Context context, String mobilePhoneNumber, String code, ag callback) {
        try {
            params = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("mobilePhoneNumber", mobilePhoneNumber);
            data.put("smsCode", code);
            params.put("data", data);
        } catch (JSONException e) {
        }
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("params", params);
        request = new ApiRequest(context, 1, "api", "/8/verify_sms_code", data);
        httpClient = d_2.V(context);
        httpClient.V(request, new VerifySmsCodeHandler(this, callback));
    }

    /**
     * Adds "c":"_User" beside the credentials, giving
     * {"data":{"username":u,"password":p},"c":"_User"}. On success UserLoginHandler stores the
     * user and session token, then converts the body to valueType before calling back.
     */
    public final synchronized <T> void userLogin(Context context, String username, String password, Class<T> valueType, t_2<T> callback) {
        try {
            params = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("username", username);
            data.put("password", password);
            params.put("data", data);
            params.put("c", "_User");
        } catch (JSONException e) {
        }
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("params", params);
        request = new ApiRequest(context, 1, "api", "/8/login", data);
        httpClient = d_2.V(context);
        httpClient.V(request, new UserLoginHandler(this, context, valueType, callback));
    }

    /**
     * Same body shape as userLogin but with phone number and SMS code, and the request path is the
     * caller's addr rather than a fixed one, so the caller picks the endpoint.
     */
    public final synchronized <T> void smsLogin(Context context, String addr, String mobilePhoneNumber, String smsCode, Class<T> valueType, t_2<T> callback) {
        try {
            params = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("mobilePhoneNumber", mobilePhoneNumber);
            data.put("smsCode", smsCode);
            params.put("data", data);
            params.put("c", "_User");
        } catch (JSONException e) {
        }
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("params", params);
        request = new ApiRequest(context, 1, "api", addr, data);
        httpClient = d_2.V(context);
        httpClient.V(request, new SmsLoginHandler(this, context, valueType, callback));
    }

    /**
     * The message is wrapped as {"alert":message} and nested once more, so params becomes
     * {"data":{"data":{"alert":m}}}, with "where" added beside the inner "data" only when where is
     * non-null. callback may be null; PushMessageHandler then just logs failures.
     */
    public final synchronized void pushMessage(Context context, String message, JSONObject where, v_2 callback) {
        try {
            params = new JSONObject();
            JSONObject _data = new JSONObject();
            _data.put("alert", message);
            JSONObject data = new JSONObject();
            data.put("data", _data);
            if (where != null) {
                data.put("where", where);
            }
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("params", params);
        request = new ApiRequest(context, 1, "api", "/8/push", data);
        httpClient = d_2.V(context);
        httpClient.V(request, new PushMessageHandler(this, callback));
    }

    /**
     * The caller's init object is sent as authData and is also given to LoginOrSignupHandler,
     * which passes that same object, not the response, to the callback on success.
     */
    public final synchronized void loginOrSignup(Context context, JSONObject init, u_2 callback) {
        try {
            params = new JSONObject();
            JSONObject payload = new JSONObject();
            payload.put("authData", init);
            params.put("data", payload);
            params.put("c", "_User");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("params", params);
        request = new ApiRequest(context, 1, "api", "/8/login_or_signup", data);
        httpClient = d_2.V(context);
        httpClient.V(request, new LoginOrSignupHandler(this, context, callback, init));
    }

    /**
     * Like pushMessage, but the caller's data object goes in as it is instead of being wrapped in
     * an "alert" field: {"data":{"data":data,"where":where}}, with "where" left out when null.
     */
    public final synchronized void pushMessageWhere(Context context, JSONObject data, JSONObject where, v_2 callback) {
        try {
            params = new JSONObject();
            JSONObject payload = new JSONObject();
            payload.put("data", data);
            if (where != null) {
                payload.put("where", where);
            }
            params.put("data", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String,Object> payload = new HashMap<String, Object>();
        payload.put("params", params);
        request = new ApiRequest(context, 1, "api", "/8/push", payload);
        httpClient = d_2.V(context);
        httpClient.V(request, new PushMessageWhereHandler(this, callback));
    }

    /**
     * Sends the address together with the "_User" class field; EmailVerifyHandler reports only
     * success or failure, not the body.
     */
    public final synchronized void requestEmailVerify(Context context, String email, l_2 callback) {
        try {
            params = new JSONObject();
            JSONObject payload = new JSONObject();
            payload.put("email", email);
            params.put("data", payload);
            params.put("c", "_User");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String,Object> payload = new HashMap<String, Object>();
        payload.put("params", params);
        request = new ApiRequest(context, 1, "api", "/8/email_verify", payload);
        httpClient = d_2.V(context);
        httpClient.V(request, new EmailVerifyHandler(this, callback));
    }

    /**
     * Sends phone number and template; the smsId in the response reaches the callback through
     * RequestSmsCodeHandler and can later be given to querySms.
     */
    public final synchronized void requestSMSCode(Context context, String mobilePhoneNumber, String template, x_2 callback) {
        try {
            params = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("mobilePhoneNumber", mobilePhoneNumber);
            data.put("template", template);
            params.put("data", data);
        } catch (JSONException e) {
        }
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("params", params);
        request = new ApiRequest(context, 1, "api", "/8/request_sms_code", data);
        httpClient = d_2.V(context);
        httpClient.V(request, new RequestSmsCodeHandler(this, callback));
    }

    /**
     * Unlike the SMS reset, no "c" field is added; only {"data":{"email":e}} is sent.
     */
    public final synchronized void resetPasswordByEmail(Context context, String emailStr, z_2 callback) {
        try {
            params = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("email", emailStr);
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("params", params);
        request = new ApiRequest(context, 1, "api", "/8/reset", data);
        httpClient = d_2.V(context);
        httpClient.V(request, new ResetPasswordByEmailHandler(this, callback));
    }

    /**
     * The body carries the code and new password with "c":"_User" but no phone number; success and
     * failure both arrive through a single done call.
     */
    public final synchronized void resetPasswordBySMSCode(Context context, String smsCode, String newPassword, y_2 callback) {
        try {
            params = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("smsCode", smsCode);
            data.put("password", newPassword);
            params.put("data", data);
            params.put("c", "_User");
        } catch (JSONException e) {
        }
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("params", params);
        request = new ApiRequest(context, 1, "api", "/8/phone_reset", data);
        httpClient = d_2.V(context);
        httpClient.V(request, new ResetPasswordBySmsHandler(this, callback));
    }
}
