/*
 * Runs once per target: the constructor assigns each view field from source by ID. unbind() may be
 * called at most once afterwards, since it nulls target at the end.
 */
package com.alroren.milking.ui;

import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.alroren.milking.R;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Fills the toolbar views, the article list and its pull-to-refresh frame; unbind() clears them.
 */
public class InfomationActivity_ViewBinding<T extends InfomationActivity> implements Unbinder {
  protected T target;

  public InfomationActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the ID is missing or the view is
    // of another type, so the layout must contain all five views.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarRightbtn = finder.findRequiredViewAsType(source, R.id.toolbar_rightbtn, "field 'toolbarRightbtn'", TextView.class);
    target.listInfomation = finder.findRequiredViewAsType(source, R.id.list_infomation, "field 'listInfomation'", ListView.class);
    target.ptrfl = finder.findRequiredViewAsType(source, R.id.ptrfl, "field 'ptrfl'", PtrClassicFrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind(), so calling it twice throws here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.toolbarTitle = null;
    target.toolbarRightbtn = null;
    target.listInfomation = null;
    target.ptrfl = null;

    this.target = null;
  }
}
