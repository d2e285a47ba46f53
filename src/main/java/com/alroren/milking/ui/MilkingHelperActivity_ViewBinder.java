/*
 * Lets ButterKnife bind MilkingHelperActivity by creating its view binding and returning it as the
 * Unbinder.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MilkingHelperActivity_ViewBinder implements ViewBinder<MilkingHelperActivity> {
  @Override
  public Unbinder bind(Finder finder, MilkingHelperActivity target, Object source) {
    return new MilkingHelperActivity_ViewBinding<>(target, finder, source);
  }
}
