/*
 * Connects btn_next and the video view to the activity's fields, failing with the given
 * description if a view is missing or has the wrong type. Button clicks go through a debouncing
 * listener to target.onClick. unbind nulls both fields, removes the listener and clears target, so
 * calling it twice throws IllegalStateException.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alroren.milking.R;

public class Kaijizhidao4Activity_ViewBinding<T extends Kaijizhidao4Activity> implements Unbinder {
  protected T target;

  /**
   * Keeps the button so unbind can remove its listener after the field is nulled.
   */
  private View view2131689785;

  public Kaijizhidao4Activity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    view2131689785 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.videoview = finder.findRequiredViewAsType(source, R.id.videoview, "field 'videoview'", VideoView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnNext = null;
    target.videoview = null;

    view2131689785.setOnClickListener(null);
    view2131689785 = null;

    this.target = null;
  }
}
