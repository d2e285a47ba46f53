/*
 * Binds the views of InfomationActivity by returning a new InfomationActivity_ViewBinding for the
 * given target, finder and source.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InfomationActivity_ViewBinder implements ViewBinder<InfomationActivity> {
  @Override
  public Unbinder bind(Finder finder, InfomationActivity target, Object source) {
    return new InfomationActivity_ViewBinding<>(target, finder, source);
  }
}
