/*
 * Looks up the required GifImageView into the activity's imageView field on construction. unbind()
 * clears that field and then its own target reference.
 */
package com.alroren.milking.ui;


import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.alroren.milking.R;

import pl.droidsonroids.gif.GifImageView;

public class GifActivity_ViewBinding<T extends GifActivity> implements Unbinder {
  protected T target;

  public GifActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.imageView = finder.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", GifImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After one unbind() target is null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;

    this.target = null;
  }
}
