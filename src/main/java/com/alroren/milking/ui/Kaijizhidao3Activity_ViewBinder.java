/*
 * Gives ButterKnife a binder that creates a Kaijizhidao3Activity_ViewBinding from the target
 * activity, finder and source.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Kaijizhidao3Activity_ViewBinder implements ViewBinder<Kaijizhidao3Activity> {
  @Override public Unbinder bind(Finder finder, Kaijizhidao3Activity target, Object source) {
    return new Kaijizhidao3Activity_ViewBinding<>(target, finder, source);
  }
}
