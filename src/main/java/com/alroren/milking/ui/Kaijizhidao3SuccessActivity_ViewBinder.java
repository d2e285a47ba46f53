/*
 * Builds the activity's binding: bind passes target, finder and source to
 * Kaijizhidao3SuccessActivity_ViewBinding and returns it as the Unbinder.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Kaijizhidao3SuccessActivity_ViewBinder implements ViewBinder<Kaijizhidao3SuccessActivity> {
  @Override public Unbinder bind(Finder finder, Kaijizhidao3SuccessActivity target, Object source) {
    return new Kaijizhidao3SuccessActivity_ViewBinding<>(target, finder, source);
  }
}
