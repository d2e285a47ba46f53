/*
 * When the ratio picker changes, hides the error text and moves the milk picker to an index
 * derived from the newly displayed value.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.widget.NumberPicker;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

class RatioPickerListener implements NumberPicker.OnValueChangeListener{

    final RatioSetActivity activity;

    RatioPickerListener(RatioSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int j) {
        activity.errorText.setVisibility(View.INVISIBLE);
        String str = numberPicker.getDisplayedValues()[j];

        float f1 = (float) ((0.143) * Float.parseFloat(str));

        // Rounds to one decimal with Locale.US symbols, so the decimal separator is a dot that
        // Float.parseFloat accepts: 0.143 × 30 = 4.29 becomes "4.3".
        float f2 = Float.parseFloat(new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US))
                .format(f1));

        try {
            // Counts 0.1 steps above 4.0, so 4.3 gives round(3.000…) = 3.
            int milkValue = (int) Math.round((f2 - 4.0) / 0.1);

            activity.milkPicker.setValue(milkValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
