/*
 * Binds BigImgActivity's single img_big view to its field and makes a click on it call onClick().
 * unbind removes both and may run only once.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alroren.milking.R;

public class BigImgActivity_ViewBinding<T extends BigImgActivity> implements Unbinder {
  protected T target;

  private View viewImgBig;

  public BigImgActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.img_big, "field 'imgBig' and method 'onClick'");
    target.imgBig = finder.castView(view, R.id.img_big, "field 'imgBig'", ImageView.class);
    viewImgBig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClick takes no argument, so the clicked view is not passed on.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBig = null;

    // The listener is removed before the view reference is dropped, so the view no longer reaches
    // the activity.
    viewImgBig.setOnClickListener(null);
    viewImgBig = null;

    this.target = null;
  }
}
