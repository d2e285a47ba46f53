/*
 * Turns a parsed server reply into a pass or fail flag, and shows the server's message to the user
 * when the reply carries a non-zero code.
 */
package com.alroren.milking.net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.ui.Base.BaseActivity;

public class HttpResultParse {

    /**
     * false : 请求失败
     * true : 请求成功
     *
     * @param context
     * @param result
     * @return boolean
     */
    public static boolean parse(Context context, HttpResult result) {

        boolean parseBoolean;

        // A missing reply or an empty msg counts as failure with no toast, even when the code is
        // 0.
        if (result == null || TextUtils.isEmpty(result.msg)) {
            parseBoolean = false;
        } else {
            if (result.result == 0) {
                parseBoolean = true;
            } else {
                Toast.makeText(context, result.msg, Toast.LENGTH_LONG).show();
                parseBoolean = false;
                switch (result.result) {
                    // For code -30 the application's exit routine runs, but only when the context
                    // is a BaseActivity. A service or application context only gets the toast.
                    case -30:
                        if (context instanceof BaseActivity) {
                            MilkingApplication.getInstance().exit(context);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return parseBoolean;
    }
}
