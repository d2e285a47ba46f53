/*
 * Implements ButterKnife's ViewBinder for SelectWaterActivity: bind returns a new
 * SelectWaterActivity_ViewBinding built from the target, finder and source.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectWaterActivity_ViewBinder implements ViewBinder<SelectWaterActivity> {
  @Override
  public Unbinder bind(Finder finder, SelectWaterActivity target, Object source) {
    return new SelectWaterActivity_ViewBinding<>(target, finder, source);
  }
}
