/*
 * Creates a BigImgActivity_ViewBinding for the given activity, finder and source, and returns it
 * as the Unbinder that undoes the binding.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BigImgActivity_ViewBinder implements ViewBinder<BigImgActivity> {
  @Override
  public Unbinder bind(Finder finder, BigImgActivity target, Object source) {
    return new BigImgActivity_ViewBinding<>(target, finder, source);
  }
}
