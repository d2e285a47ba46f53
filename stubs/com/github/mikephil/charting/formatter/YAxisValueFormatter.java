/*
 * Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting, not served by any registry):
 * only the members this app calls.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

/** Turns a y-axis label value into the text drawn for it. */
public interface YAxisValueFormatter {
    String getFormattedValue(float value, YAxis yAxis);
}
