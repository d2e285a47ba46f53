/*
 * Applies the application's shared typeface from MilkingApplication.getTf_font() to text views.
 * changeFont handles a single view, and changeFonts walks a whole view hierarchy. Views that are
 * neither text views nor view groups are left unchanged.
 */
package com.alroren.milking.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alroren.milking.MilkingApplication;

public class FontUtils {

    public static void changeFont(View v) {
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(MilkingApplication.getInstance().getTf_font());
        } else if (v instanceof Button) {
            ((Button) v).setTypeface(MilkingApplication.getInstance().getTf_font());
        } else if (v instanceof EditText) {
            ((EditText) v).setTypeface(MilkingApplication.getInstance().getTf_font());
        }
    }

    public static void changeFonts(ViewGroup viewGroup) {
        final int childCount = viewGroup.getChildCount();
        // Only direct children are read here. Nested groups are handled by the recursive call, so
        // one call on a root layout reaches every text view at any depth below it.
        for (int i = 0; i < childCount; ++i) {
            final View view = viewGroup.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(MilkingApplication.getInstance().getTf_font());
            } else if (view instanceof Button) {
                ((Button) view).setTypeface(MilkingApplication.getInstance().getTf_font());
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(MilkingApplication.getInstance().getTf_font());
            } else if (view instanceof ViewGroup) {
                changeFonts((ViewGroup) view);
            }
        }
    }
}
