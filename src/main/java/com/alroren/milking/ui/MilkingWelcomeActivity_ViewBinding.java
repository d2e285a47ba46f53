/*
 * Fills MilkingWelcomeActivity's two image fields from source in the constructor, with no click
 * listeners. unbind nulls both fields and then target, so calling it a second time throws
 * IllegalStateException.
 */
package com.alroren.milking.ui;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.alroren.milking.R;

public class MilkingWelcomeActivity_ViewBinding<T extends MilkingWelcomeActivity> implements Unbinder {
  protected T target;

  public MilkingWelcomeActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.imgWelcome = finder.findRequiredViewAsType(source, R.id.img_welcome, "field 'imgWelcome'", ImageView.class);
    target.imgMilking = finder.findRequiredViewAsType(source, R.id.img_milking, "field 'imgMilking'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgWelcome = null;
    target.imgMilking = null;

    this.target = null;
  }
}
