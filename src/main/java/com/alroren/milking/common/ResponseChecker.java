/*
 * Checks a server HttpResult and returns true only when result is 0 and msg is non-empty; other
 * codes show msg as a toast, and -30 also exits the app.
 */
package com.alroren.milking.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.model.HttpResult;

public class ResponseChecker {
    public static boolean parse(Context context, HttpResult result) {
        // A null result or an empty msg fails silently, even when result is 0.
        if (result == null || TextUtils.isEmpty(result.msg))
            return false;
        if (result.result != 0) {
            Toast.makeText(context, result.msg, Toast.LENGTH_LONG).show();
            if (result.result == -30) {
                MilkingApplication.getInstance().exit(context);
            }
            return false;
        }
        return true;
    }
}
