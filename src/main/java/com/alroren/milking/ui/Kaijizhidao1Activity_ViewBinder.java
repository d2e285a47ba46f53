/*
 * Implements ButterKnife's ViewBinder for Kaijizhidao1Activity: bind builds a
 * Kaijizhidao1Activity_ViewBinding from target, finder and source and returns it.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Kaijizhidao1Activity_ViewBinder implements ViewBinder<Kaijizhidao1Activity> {
  @Override
  public Unbinder bind(Finder finder, Kaijizhidao1Activity target, Object source) {
    return new Kaijizhidao1Activity_ViewBinding<>(target, finder, source);
  }
}
