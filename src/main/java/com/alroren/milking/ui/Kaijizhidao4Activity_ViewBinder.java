/*
 * Builds the activity's binding: bind passes target, finder and source to
 * Kaijizhidao4Activity_ViewBinding and returns it as the Unbinder.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Kaijizhidao4Activity_ViewBinder implements ViewBinder<Kaijizhidao4Activity> {
  @Override public Unbinder bind(Finder finder, Kaijizhidao4Activity target, Object source) {
    return new Kaijizhidao4Activity_ViewBinding<>(target, finder, source);
  }
}
