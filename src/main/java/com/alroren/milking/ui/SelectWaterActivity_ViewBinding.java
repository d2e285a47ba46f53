/*
 * Connects a SelectWaterActivity to its layout. The constructor looks up six required views by id
 * and stores them in the target's fields. It gives the close and submit views debouncing click
 * listeners that both call target.onClick. unbind undoes this by clearing those fields and
 * listeners; it can succeed only once, because a second call finds target already null and throws.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelHorizontalView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alroren.milking.R;

public class SelectWaterActivity_ViewBinding<T extends SelectWaterActivity> implements Unbinder {
  protected T target;

  /**
   * Kept alongside submitView only so unbind can detach the click listener set in the constructor.
   */
  private View imgCloseView;

  private View submitView;

  public SelectWaterActivity_ViewBinding(final T target,
                                         Finder finder, Object source) {
    this.target = target;

    View view;
    // The view looked up here is both cast into the field and given the listener, so the field and
    // the click source are the same object.
    view = finder.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onClick'");
    target.imgClose = finder.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.wheel = finder.findRequiredViewAsType(source, R.id.wheel, "field 'wheel'", WheelHorizontalView.class);
    target.llAdd = finder.findRequiredViewAsType(source, R.id.ll_add, "field 'llAdd'", LinearLayout.class);
    target.txtBrand = finder.findRequiredViewAsType(source, R.id.txt_brand, "field 'txtBrand'", TextView.class);
    target.txtScopeHint = finder.findRequiredViewAsType(source, R.id.txt_scope_hint, "field 'txtScopeHint'", TextView.class);
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'", ImageView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks a binding that was already unbound; throwing here stops a second unbind
    // from running on cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgClose = null;
    target.wheel = null;
    target.llAdd = null;
    target.txtBrand = null;
    target.txtScopeHint = null;
    target.submit = null;

    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
