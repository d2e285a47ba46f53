/*
 * Creates the view binding for MilkingUnableConnectActivity by passing target, finder and source
 * to its ViewBinding class and returning that as the Unbinder.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MilkingUnableConnectActivity_ViewBinder implements ViewBinder<MilkingUnableConnectActivity> {
  @Override public Unbinder bind(Finder finder, MilkingUnableConnectActivity target, Object source) {
    return new MilkingUnableConnectActivity_ViewBinding<>(target, finder, source);
  }
}
