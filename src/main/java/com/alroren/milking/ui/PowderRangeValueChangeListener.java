/*
 * Checks the powder picker in RatioSetActivity against the chosen water amount each time the
 * picker changes. It hides the error text first and shows the allowed range only when the powder
 * falls outside it.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.widget.NumberPicker;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

class PowderRangeValueChangeListener implements NumberPicker.OnValueChangeListener {
    
    final RatioSetActivity activity;
    
    PowderRangeValueChangeListener(RatioSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.errorText.setVisibility(View.INVISIBLE);
        // The displayed strings are parsed, indexed by newVal. Formatting to one decimal in
        // Locale.US keeps a dot separator, which parseFloat accepts.
        float currentMilk = Float.parseFloat(picker.getDisplayedValues()[newVal]);
        DecimalFormat df = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
        currentMilk = Float.parseFloat(df.format(currentMilk));
        int currentWater = Integer.parseInt(activity.waterPicker.getDisplayedValues()[activity.waterPicker.getValue()]);
        // The bounds are water times 0.117 rounded up and water times 0.175 rounded down, both to
        // one decimal; for example, 60 ml gives 7.1 g to 10.5 g.
        float minMilk = BigDecimal.valueOf(currentWater).multiply(new BigDecimal("0.117")).setScale(1,BigDecimal.ROUND_UP).floatValue();
        float maxMilk = BigDecimal.valueOf(currentWater).multiply(new BigDecimal("0.175")).setScale(1,BigDecimal.ROUND_DOWN).floatValue();
        if (currentMilk < minMilk || currentMilk > maxMilk) {
            activity.errorText.setVisibility(View.VISIBLE);
            activity.errorText.setText("水量"+currentWater+"ml时，粉量的范围为："+minMilk+"g ~ "+maxMilk+"g!");
        }
    }
}
