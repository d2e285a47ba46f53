/*
 * Binds the views of InfomationFavoritesActivity by returning a new
 * InfomationFavoritesActivity_ViewBinding built from the target, finder and source.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InfomationFavoritesActivity_ViewBinder implements ViewBinder<InfomationFavoritesActivity> {
  @Override
  public Unbinder bind(Finder finder, InfomationFavoritesActivity target, Object source) {
    return new InfomationFavoritesActivity_ViewBinding<>(target, finder, source);
  }
}
