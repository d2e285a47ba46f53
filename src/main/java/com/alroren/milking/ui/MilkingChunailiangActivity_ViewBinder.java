/*
 * Connects MilkingChunailiangActivity to ButterKnife's ViewBinder interface: bind wraps the
 * target, finder and source in a MilkingChunailiangActivity_ViewBinding and returns it as the
 * Unbinder.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MilkingChunailiangActivity_ViewBinder implements ViewBinder<MilkingChunailiangActivity> {
  @Override
  public Unbinder bind(Finder finder, MilkingChunailiangActivity target, Object source) {
    return new MilkingChunailiangActivity_ViewBinding<>(target, finder, source);
  }
}
