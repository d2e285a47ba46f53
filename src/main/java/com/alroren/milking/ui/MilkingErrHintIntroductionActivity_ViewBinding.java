/*
 * Fills the activity's two toolbar fields from the inflated views and clears them again on unbind;
 * a missing view id makes the constructor fail at bind time.
 */
package com.alroren.milking.ui;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.alroren.milking.R;

public class MilkingErrHintIntroductionActivity_ViewBinding<T extends MilkingErrHintIntroductionActivity> implements Unbinder {
  protected T target;

  public MilkingErrHintIntroductionActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarTitle = null;
    target.toolbar = null;

    this.target = null;
  }
}
