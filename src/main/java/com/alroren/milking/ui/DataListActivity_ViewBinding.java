/*
 * Binds a DataListActivity's fields to its inflated views. The constructor looks up each required
 * view by id through the Finder, stores it in the target's field, and routes toolbar button clicks
 * to target.onClick through a debouncing listener. unbind reverses this and may be called only
 * once.
 */
package com.alroren.milking.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alroren.milking.R;
import com.alroren.milking.view.PinnedSectionListView;

public class DataListActivity_ViewBinding<T extends DataListActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener after the target's toolbarButton field has
   * already been cleared.
   */
  private View toolbarButtonView;

  public DataListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    View view;
    // The toolbar button is looked up once and then used both as the field value and as the click
    // source.
    view = finder.findRequiredView(source, R.id.toolbar_button, "field 'toolbarButton' and method 'onClick'");
    target.toolbarButton = finder.castView(view, R.id.toolbar_button, "field 'toolbarButton'", TextView.class);
    toolbarButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llEmpty = finder.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.lvData = finder.findRequiredViewAsType(source, R.id.lv_data, "field 'lvData'", PinnedSectionListView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means the bindings were already released, so a second unbind throws rather
    // than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarTitle = null;
    target.toolbarButton = null;
    target.toolbar = null;
    target.llEmpty = null;
    target.lvData = null;

    toolbarButtonView.setOnClickListener(null);
    toolbarButtonView = null;

    this.target = null;
  }
}
