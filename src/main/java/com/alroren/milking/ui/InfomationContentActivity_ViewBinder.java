/*
 * Binds the views of InfomationContentActivity by returning a new
 * InfomationContentActivity_ViewBinding built from the target, finder and source.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InfomationContentActivity_ViewBinder implements ViewBinder<InfomationContentActivity> {
  @Override
  public Unbinder bind(Finder finder, InfomationContentActivity target, Object source) {
    return new InfomationContentActivity_ViewBinding<>(target, finder, source);
  }
}
