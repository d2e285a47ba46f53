/*
 * Creates the view binding for MilkingTemperatureSetActivity by passing target, finder and source
 * to its ViewBinding class and returning that as the Unbinder.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MilkingTemperatureSetActivity_ViewBinder implements ViewBinder<MilkingTemperatureSetActivity> {
  @Override public Unbinder bind(Finder finder, MilkingTemperatureSetActivity target, Object source) {
    return new MilkingTemperatureSetActivity_ViewBinding<>(target, finder, source);
  }
}
