/*
 * Binds a text view and the next button, whose debounced clicks go to the activity's no-argument
 * onClick(). unbind() clears both fields and removes the button's listener.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alroren.milking.R;

public class Kaijizhidao5Activity_ViewBinding<T extends Kaijizhidao5Activity> implements Unbinder {
  protected T target;

  private View viewBtnNext;

  public Kaijizhidao5Activity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.txtMeizhoubizuo = finder.findRequiredViewAsType(source, R.id.txt_meizhoubizuo, "field 'txtMeizhoubizuo'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    // viewBtnNext keeps the button so unbind() can still remove its listener after target.btnNext
    // has been nulled.
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClick takes no argument here; with only one clickable view bound, the activity needs
        // none to tell sources apart.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtMeizhoubizuo = null;
    target.btnNext = null;

    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;

    this.target = null;
  }
}
