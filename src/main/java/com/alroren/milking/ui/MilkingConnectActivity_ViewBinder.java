/*
 * Connects MilkingConnectActivity to ButterKnife's ViewBinder interface: bind wraps the target,
 * finder and source in a MilkingConnectActivity_ViewBinding and returns it as the Unbinder.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MilkingConnectActivity_ViewBinder implements ViewBinder<MilkingConnectActivity> {
  @Override
  public Unbinder bind(Finder finder, MilkingConnectActivity target, Object source) {
    return new MilkingConnectActivity_ViewBinding<>(target, finder, source);
  }
}
