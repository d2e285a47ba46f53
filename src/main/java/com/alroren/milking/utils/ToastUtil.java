/*
 * Shows a text toast at once for the given duration, which callers may take from LENGTH_LONG.
 */
package com.alroren.milking.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Plain text toasts.
 */
public class ToastUtil {

    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    public static void TextToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
