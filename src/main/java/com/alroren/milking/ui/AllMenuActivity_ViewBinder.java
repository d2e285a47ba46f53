package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class AllMenuActivity_ViewBinder implements ViewBinder<AllMenuActivity> {
  /**
   * Called through ButterKnife.bind(this) in AllMenuActivity; the returned binding fills the
   * annotated fields.
   */
  @Override public Unbinder bind(Finder finder, AllMenuActivity target, Object source) {
    return new AllMenuActivity_ViewBinding<>(target, finder, source);
  }
}
