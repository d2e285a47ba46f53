/*
 * Butter Knife entry point for MilkingNewActivity: bind creates a MilkingNewActivity_ViewBinding,
 * whose constructor looks up every bound view, and returns it so that unbind can later clear them.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class MilkingNewActivity_ViewBinder implements ViewBinder<MilkingNewActivity> {
  @Override public Unbinder bind(Finder finder, MilkingNewActivity target, Object source) {
    return new MilkingNewActivity_ViewBinding<>(target, finder, source);
  }
}
