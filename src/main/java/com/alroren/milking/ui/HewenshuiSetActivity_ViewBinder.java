/*
 * Creates the binding that wires HewenshuiSetActivity's views and click handling when ButterKnife
 * binds the activity.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HewenshuiSetActivity_ViewBinder implements ViewBinder<HewenshuiSetActivity> {
  @Override public Unbinder bind(Finder finder, HewenshuiSetActivity target, Object source) {
    return new HewenshuiSetActivity_ViewBinding<>(target, finder, source);
  }
}
