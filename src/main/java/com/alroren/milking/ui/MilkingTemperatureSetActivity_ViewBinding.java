/*
 * Connects MilkingTemperatureSetActivity to its layout and undoes that connection on unbind. The
 * constructor looks up the close image, the wheel and the submit image by id, fails if any is
 * missing, and stores them in the activity's fields. Clicks on the two images are routed to the
 * activity's onClick. Those two views are also kept here so unbind can remove their listeners.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.widget.ImageView;

import antistatic.spinnerwheel.WheelHorizontalView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alroren.milking.R;

public class MilkingTemperatureSetActivity_ViewBinding<T extends MilkingTemperatureSetActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach the click listener from the close image.
   */
  private View view2131689602;

  private View view2131689604;

  public MilkingTemperatureSetActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onClick'");
    target.imgClose = finder.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    view2131689602 = view;
    // DebouncingOnClickListener drops repeated taps that arrive in quick succession before they
    // reach the activity's onClick.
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
    // The first unbind sets target to null at its end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgClose = null;
    target.wheel = null;
    target.submit = null;

    view2131689602.setOnClickListener(null);
    view2131689602 = null;
    view2131689604.setOnClickListener(null);
    view2131689604 = null;

    this.target = null;
  }
}
