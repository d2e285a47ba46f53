/*
 * Butter Knife binder that creates MilkinfoUpdateActivity_ViewBinding, which injects the
 * activity's @BindView fields and @OnClick handler when ButterKnife.bind runs.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MilkinfoUpdateActivity_ViewBinder implements ViewBinder<MilkinfoUpdateActivity> {
  @Override public Unbinder bind(Finder finder, MilkinfoUpdateActivity target, Object source) {
    return new MilkinfoUpdateActivity_ViewBinding<>(target, finder, source);
  }
}
