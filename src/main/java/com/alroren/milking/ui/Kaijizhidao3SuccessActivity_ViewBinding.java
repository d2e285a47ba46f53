/*
 * Connects the activity's views to its fields. The constructor looks up btn_next and the four text
 * views in source through Finder, failing with the given description if a view is missing or has
 * the wrong type. Button clicks go through a debouncing listener to target.onClick. unbind undoes
 * all of this in one pass: it nulls the fields, removes the click listener and clears target, so a
 * second unbind throws IllegalStateException.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alroren.milking.R;

public class Kaijizhidao3SuccessActivity_ViewBinding<T extends Kaijizhidao3SuccessActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the button so unbind can remove its listener even after target.btnNext has been nulled.
   */
  private View view2131689785;

  public Kaijizhidao3SuccessActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    view2131689785 = view;
    // The debouncing listener collapses rapid repeated clicks, so a double tap starts
    // Kaijizhidao4Activity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.txtBrand = finder.findRequiredViewAsType(source, R.id.txt_brand, "field 'txtBrand'", TextView.class);
    target.txtSeries = finder.findRequiredViewAsType(source, R.id.txt_series, "field 'txtSeries'", TextView.class);
    target.txtLevel = finder.findRequiredViewAsType(source, R.id.txt_level, "field 'txtLevel'", TextView.class);
    target.txtRatio = finder.findRequiredViewAsType(source, R.id.txt_ratio, "field 'txtRatio'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnNext = null;
    target.txtBrand = null;
    target.txtSeries = null;
    target.txtLevel = null;
    target.txtRatio = null;

    view2131689785.setOnClickListener(null);
    view2131689785 = null;

    this.target = null;
  }
}
