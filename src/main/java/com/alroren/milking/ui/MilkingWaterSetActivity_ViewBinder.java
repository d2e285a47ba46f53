/*
 * Binds a MilkingWaterSetActivity by constructing MilkingWaterSetActivity_ViewBinding with the
 * target, finder and source, and returns it as the Unbinder.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MilkingWaterSetActivity_ViewBinder implements ViewBinder<MilkingWaterSetActivity> {
  @Override public Unbinder bind(Finder finder, MilkingWaterSetActivity target, Object source) {
    return new MilkingWaterSetActivity_ViewBinding<>(target, finder, source);
  }
}
