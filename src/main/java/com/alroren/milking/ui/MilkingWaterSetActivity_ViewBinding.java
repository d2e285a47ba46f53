/*
 * Connects MilkingWaterSetActivity to its views. The constructor finds img_close, wheel and submit
 * in source and stores them in the activity's fields. Clicks on close and submit reach the
 * activity's onClick through DebouncingOnClickListener. unbind undoes this only once: it clears
 * the fields and listeners and then target, so a second call throws IllegalStateException.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.widget.ImageView;

import antistatic.spinnerwheel.WheelHorizontalView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alroren.milking.R;

public class MilkingWaterSetActivity_ViewBinding<T extends MilkingWaterSetActivity> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept here as well, so unbind can remove their listeners after nulling
   * the activity fields.
   */
  private View imgCloseView;

  private View submitView;

  public MilkingWaterSetActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onClick'");
    target.imgClose = finder.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.wheel = finder.findRequiredViewAsType(source, R.id.wheel, "field 'wheel'", WheelHorizontalView.class);
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'", ImageView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgClose = null;
    target.wheel = null;
    target.submit = null;

    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
