/*
 * Binds a MilkingWaterCalibrationActivity by constructing
 * MilkingWaterCalibrationActivity_ViewBinding with the target, finder and source, and returns it
 * as the Unbinder.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MilkingWaterCalibrationActivity_ViewBinder implements ViewBinder<MilkingWaterCalibrationActivity> {
  @Override public Unbinder bind(Finder finder, MilkingWaterCalibrationActivity target,
      Object source) {
    return new MilkingWaterCalibrationActivity_ViewBinding<>(target, finder, source);
  }
}
