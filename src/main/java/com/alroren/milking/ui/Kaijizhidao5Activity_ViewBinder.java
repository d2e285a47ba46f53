/*
 * Gives ButterKnife the binding for Kaijizhidao5Activity by wrapping target, finder and source in
 * a new Kaijizhidao5Activity_ViewBinding.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Kaijizhidao5Activity_ViewBinder implements ViewBinder<Kaijizhidao5Activity> {
  @Override
  public Unbinder bind(Finder finder, Kaijizhidao5Activity target, Object source) {
    return new Kaijizhidao5Activity_ViewBinding<>(target, finder, source);
  }
}
