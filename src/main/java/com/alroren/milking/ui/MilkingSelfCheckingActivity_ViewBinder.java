/*
 * Hands ButterKnife a MilkingSelfCheckingActivity_ViewBinding for the activity, passing the finder
 * and source straight through.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MilkingSelfCheckingActivity_ViewBinder
    implements ViewBinder<MilkingSelfCheckingActivity> {
  @Override
  public Unbinder bind(Finder finder, MilkingSelfCheckingActivity target, Object source) {
    return new MilkingSelfCheckingActivity_ViewBinding<>(target, finder, source);
  }
}
