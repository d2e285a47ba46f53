package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class GifActivity_ViewBinder implements ViewBinder<GifActivity> {
  /**
   * Delegates binding to GifActivity_ViewBinding with the target, finder and source.
   */
  @Override public Unbinder bind(Finder finder, GifActivity target, Object source) {
    return new GifActivity_ViewBinding<>(target, finder, source);
  }
}
