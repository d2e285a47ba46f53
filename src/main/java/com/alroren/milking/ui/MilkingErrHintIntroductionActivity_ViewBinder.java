/*
 * Gives ButterKnife a factory for MilkingErrHintIntroductionActivity that creates its view
 * binding, returned as the Unbinder that later releases those views.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MilkingErrHintIntroductionActivity_ViewBinder implements ViewBinder<MilkingErrHintIntroductionActivity> {
  @Override
  public Unbinder bind(Finder finder, MilkingErrHintIntroductionActivity target, Object source) {
    return new MilkingErrHintIntroductionActivity_ViewBinding<>(target, finder, source);
  }
}
