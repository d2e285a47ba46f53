/*
 * Binds MilkingUnableConnectActivity's toolbar, title and five images. Every image is clickable
 * and forwards to the activity's single onClick, with ButterKnife's debouncing so that rapid taps
 * count once. Each clickable image is also held in a private field so unbind can detach its
 * listener after clearing the activity's fields. Binding fails in the constructor if any of the
 * seven ids is missing or has the wrong view type.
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

public class MilkingUnableConnectActivity_ViewBinding<T extends MilkingUnableConnectActivity> implements Unbinder {
  protected T target;

  private View viewImgWxKefu;

  private View viewImgTelKefu;

  /**
   * Holds the image bound from img_blesetting_android; like the other four private view fields, it
   * is read only in unbind.
   */
  private View viewImgBlesettingAndroid;

  private View viewImgBleQuanxian;

  private View viewImgLanyadeng;

  public MilkingUnableConnectActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The toolbar and title get no listener, so each is fetched typed in one call.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    view = finder.findRequiredView(source, R.id.img_wx_kefu, "field 'imgWxKefu' and method 'onClick'");
    target.imgWxKefu = finder.castView(view, R.id.img_wx_kefu, "field 'imgWxKefu'", ImageView.class);
    viewImgWxKefu = view;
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
    // Uses the same find, cast, store and listen sequence as the contact icons; onClick receives
    // only the tapped view, so that view is what separates these images.
    view = finder.findRequiredView(source, R.id.img_blesetting_android, "field 'imgBlesettingAndroid' and method 'onClick'");
    target.imgBlesettingAndroid = finder.castView(view, R.id.img_blesetting_android, "field 'imgBlesettingAndroid'", ImageView.class);
    viewImgBlesettingAndroid = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_ble_quanxian, "field 'imgBleQuanxian' and method 'onClick'");
    target.imgBleQuanxian = finder.castView(view, R.id.img_ble_quanxian, "field 'imgBleQuanxian'", ImageView.class);
    viewImgBleQuanxian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the last of the five clickable images; adding another would need a field here, a
    // lookup here and a matching pair of lines in unbind.
    view = finder.findRequiredView(source, R.id.img_lanyadeng, "field 'imgLanyadeng' and method 'onClick'");
    target.imgLanyadeng = finder.castView(view, R.id.img_lanyadeng, "field 'imgLanyadeng'", ImageView.class);
    viewImgLanyadeng = view;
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
    // A second call throws because target is nulled at the end of the first; the listener views
    // would be null by then too.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.toolbarTitle = null;
    target.imgWxKefu = null;
    target.imgTelKefu = null;
    target.imgBlesettingAndroid = null;
    target.imgBleQuanxian = null;
    target.imgLanyadeng = null;

    // Detaching the listeners removes each view's hold on the activity, which every anonymous
    // listener captured through target.
    viewImgWxKefu.setOnClickListener(null);
    viewImgWxKefu = null;
    viewImgTelKefu.setOnClickListener(null);
    viewImgTelKefu = null;
    viewImgBlesettingAndroid.setOnClickListener(null);
    viewImgBlesettingAndroid = null;
    viewImgBleQuanxian.setOnClickListener(null);
    viewImgBleQuanxian = null;
    viewImgLanyadeng.setOnClickListener(null);
    viewImgLanyadeng = null;

    this.target = null;
  }
}
