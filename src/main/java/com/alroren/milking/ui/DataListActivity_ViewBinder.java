/*
 * Gives ButterKnife a factory that binds a DataListActivity by creating a
 * DataListActivity_ViewBinding for the given finder and source.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DataListActivity_ViewBinder implements ViewBinder<DataListActivity> {
  @Override public Unbinder bind(Finder finder, DataListActivity target, Object source) {
    return new DataListActivity_ViewBinding<>(target, finder, source);
  }
}
