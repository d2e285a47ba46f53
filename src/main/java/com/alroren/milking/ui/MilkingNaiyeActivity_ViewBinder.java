/*
 * Butter Knife entry point for MilkingNaiyeActivity: bind hands the target, finder and source to a
 * new MilkingNaiyeActivity_ViewBinding and returns that object as the Unbinder.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class MilkingNaiyeActivity_ViewBinder implements ViewBinder<MilkingNaiyeActivity> {
  @Override public Unbinder bind(Finder finder, MilkingNaiyeActivity target, Object source) {
    return new MilkingNaiyeActivity_ViewBinding<>(target, finder, source);
  }
}
