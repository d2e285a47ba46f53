/*
 * Lets ButterKnife create a MilkingOTAActivity_ViewBinding for the activity, passing the finder
 * and source through.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MilkingOTAActivity_ViewBinder implements ViewBinder<MilkingOTAActivity> {
  @Override
  public Unbinder bind(Finder finder, MilkingOTAActivity target, Object source) {
    return new MilkingOTAActivity_ViewBinding<>(target, finder, source);
  }
}
