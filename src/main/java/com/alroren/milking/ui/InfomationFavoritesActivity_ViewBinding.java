/*
 * Assigns five view fields of the target from source by ID, with no listeners attached. unbind()
 * then nulls them and its own target reference.
 */
package com.alroren.milking.ui;

import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.alroren.milking.R;

/**
 * Fills the toolbar, the saved-article list and its empty view; unbind() clears them.
 */
public class InfomationFavoritesActivity_ViewBinding<T extends InfomationFavoritesActivity> implements Unbinder {
  protected T target;

  public InfomationFavoritesActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // Both the list and the empty layout are bound here, so the layout must hold each; a missing
    // ID makes the constructor throw instead of leaving a null field.
    target.listView = finder.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.llEmpty = finder.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.txtGo = finder.findRequiredViewAsType(source, R.id.txt_go, "field 'txtGo'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After one unbind() target is null, so a second call throws here rather than clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.toolbarTitle = null;
    target.listView = null;
    target.llEmpty = null;
    target.txtGo = null;

    this.target = null;
  }
}
