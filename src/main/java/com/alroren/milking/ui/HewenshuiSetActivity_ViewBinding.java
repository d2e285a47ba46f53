/*
 * Finds the close button, wheel and submit button in the source and assigns them to the activity's
 * fields. Both button clicks are routed to its onClick, and unbind undoes all of this.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.widget.ImageView;

import antistatic.spinnerwheel.WheelHorizontalView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alroren.milking.R;

public class HewenshuiSetActivity_ViewBinding<T extends HewenshuiSetActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the close button's listener.
   */
  private View view2131689602;

  /**
   * Kept so unbind can remove the submit button's listener.
   */
  private View view2131689604;

  public HewenshuiSetActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails if the view is absent, and the text names the field and method for
    // that error.
    view = finder.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onClick'");
    target.imgClose = finder.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    view2131689602 = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.wheel = finder.findRequiredViewAsType(source, R.id.wheel, "field 'wheel'", WheelHorizontalView.class);
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'", ImageView.class);
    view2131689604 = view;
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
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgClose = null;
    target.wheel = null;
    target.submit = null;

    // Listeners are removed so the buttons no longer call into the activity.
    view2131689602.setOnClickListener(null);
    view2131689602 = null;
    view2131689604.setOnClickListener(null);
    view2131689604 = null;

    this.target = null;
  }
}
