/*
 * A ButterKnife ViewBinder that binds MilkingHelperXinshouActivity's views by creating its
 * MilkingHelperXinshouActivity_ViewBinding for the given finder and source.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MilkingHelperXinshouActivity_ViewBinder implements ViewBinder<MilkingHelperXinshouActivity> {
  @Override
  public Unbinder bind(Finder finder, MilkingHelperXinshouActivity target, Object source) {
    return new MilkingHelperXinshouActivity_ViewBinding<>(target, finder, source);
  }
}
