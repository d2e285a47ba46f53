/*
 * Implements ButterKnife's ViewBinder for InfomationTypeActivity: bind builds an
 * InfomationTypeActivity_ViewBinding from target, finder and source and returns it.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InfomationTypeActivity_ViewBinder implements ViewBinder<InfomationTypeActivity> {
  @Override
  public Unbinder bind(Finder finder, InfomationTypeActivity target, Object source) {
    return new InfomationTypeActivity_ViewBinding<>(target, finder, source);
  }
}
