/*
 * Binds MilkingNaiyeActivity's toolbar, title, two info text views and two contact icons. Only the
 * two icons are clickable, and both forward to the activity's onClick through a debouncing
 * listener. Unbind nulls all six activity fields and detaches both listeners; it may be called
 * only once.
 */
package com.alroren.milking.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alroren.milking.R;

public class MilkingNaiyeActivity_ViewBinding<T extends MilkingNaiyeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the icon's listener after the activity field is gone.
   */
  private View viewImgWxKefu;

  private View viewImgTelKefu;

  public MilkingNaiyeActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The two info text views are display-only: a typed lookup, no listener and no private copy.
    target.txtMilkinfo = finder.findRequiredViewAsType(source, R.id.txt_milkinfo, "field 'txtMilkinfo'", TextView.class);
    target.txtRatioinfo = finder.findRequiredViewAsType(source, R.id.txt_ratioinfo, "field 'txtRatioinfo'", TextView.class);
    view = finder.findRequiredView(source, R.id.img_wx_kefu, "field 'imgWxKefu' and method 'onClick'");
    target.imgWxKefu = finder.castView(view, R.id.img_wx_kefu, "field 'imgWxKefu'", ImageView.class);
    viewImgWxKefu = view;
    // The listener is debounced, so a quick double tap on the icon reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_tel_kefu, "field 'imgTelKefu' and method 'onClick'");
    target.imgTelKefu = finder.castView(view, R.id.img_tel_kefu, "field 'imgTelKefu'", ImageView.class);
    viewImgTelKefu = view;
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
    // This guards against a second unbind, which would otherwise dereference the nulled view
    // fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarTitle = null;
    target.toolbar = null;
    target.txtMilkinfo = null;
    target.txtRatioinfo = null;
    target.imgWxKefu = null;
    target.imgTelKefu = null;

    viewImgWxKefu.setOnClickListener(null);
    viewImgWxKefu = null;
    viewImgTelKefu.setOnClickListener(null);
    viewImgTelKefu = null;

    this.target = null;
  }
}
