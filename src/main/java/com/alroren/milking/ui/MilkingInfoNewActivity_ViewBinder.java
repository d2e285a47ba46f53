/*
 * ButterKnife factory that binds MilkingInfoNewActivity by returning a new
 * MilkingInfoNewActivity_ViewBinding for the given target and source.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MilkingInfoNewActivity_ViewBinder implements ViewBinder<MilkingInfoNewActivity> {
  @Override public Unbinder bind(Finder finder, MilkingInfoNewActivity target, Object source) {
    return new MilkingInfoNewActivity_ViewBinding<>(target, finder, source);
  }
}
