/*
 * Binds a MilkingWelcomeActivity by constructing MilkingWelcomeActivity_ViewBinding with the
 * target, finder and source, and returns it as the Unbinder.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MilkingWelcomeActivity_ViewBinder implements ViewBinder<MilkingWelcomeActivity> {
  @Override public Unbinder bind(Finder finder, MilkingWelcomeActivity target, Object source) {
    return new MilkingWelcomeActivity_ViewBinding<>(target, finder, source);
  }
}
