/*
 * Fills MilkingOTAActivity's view fields from its layout and routes clicks on five of those views
 * to the activity's onClick. The constructor performs the binding, and unbind later reverses it.
 * Views that get a listener are also kept in private fields, so unbind can detach each listener
 * without looking the view up again.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alroren.milking.R;

public class MilkingOTAActivity_ViewBinding<T extends MilkingOTAActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the clicked views bound below, kept only so unbind can clear their listeners.
   */
  private View view2131689883;

  private View view2131689884;

  private View view2131689880;

  private View view2131689881;

  private View view2131689886;

  /**
   * Each lookup is a required one: a missing ID or wrong view type fails here, and the quoted
   * field text names the field in that failure. Plain fields are found and cast in one call.
   * Clickable views are found first, then cast, stored and given a listener.
   */
  public MilkingOTAActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.imgOta = finder.findRequiredViewAsType(source, R.id.img_ota, "field 'imgOta'", ImageView.class);
    target.txtOta = finder.findRequiredViewAsType(source, R.id.txt_ota, "field 'txtOta'", TextView.class);
    target.pbOta = finder.findRequiredViewAsType(source, R.id.pb_ota, "field 'pbOta'", ProgressBar.class);
    target.txtOtaTips = finder.findRequiredViewAsType(source, R.id.txt_ota_tips, "field 'txtOtaTips'", TextView.class);
    target.txtOtaContent = finder.findRequiredViewAsType(source, R.id.txt_ota_content, "field 'txtOtaContent'", TextView.class);
    view = finder.findRequiredView(source, R.id.txt_exit, "field 'txtExit' and method 'onClick'");
    target.txtExit = finder.castView(view, R.id.txt_exit, "field 'txtExit'", TextView.class);
    view2131689883 = view;
    // DebouncingOnClickListener forwards the click to target.onClick, which switches on the view
    // ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_tryagain, "field 'txtTryagain' and method 'onClick'");
    target.txtTryagain = finder.castView(view, R.id.txt_tryagain, "field 'txtTryagain'", TextView.class);
    view2131689884 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llFailed = finder.findRequiredViewAsType(source, R.id.ll_failed, "field 'llFailed'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.txt_ota_cancel, "field 'txtOtaCancel' and method 'onClick'");
    target.txtOtaCancel = finder.castView(view, R.id.txt_ota_cancel, "field 'txtOtaCancel'", TextView.class);
    view2131689880 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_ota_update, "field 'txtOtaUpdate' and method 'onClick'");
    target.txtOtaUpdate = finder.castView(view, R.id.txt_ota_update, "field 'txtOtaUpdate'", TextView.class);
    view2131689881 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llOta = finder.findRequiredViewAsType(source, R.id.ll_ota, "field 'llOta'", LinearLayout.class);
    target.txtOtaTime = finder.findRequiredViewAsType(source, R.id.txt_ota_time, "field 'txtOtaTime'", TextView.class);
    view = finder.findRequiredView(source, R.id.txt_ok, "field 'txtOk' and method 'onClick'");
    target.txtOk = finder.castView(view, R.id.txt_ok, "field 'txtOk'", TextView.class);
    view2131689886 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llSuccess = finder.findRequiredViewAsType(source, R.id.ll_success, "field 'llSuccess'", LinearLayout.class);
  }

  /**
   * Clears every field set in the constructor, removes the five listeners, and drops the target,
   * so the activity is no longer referenced from here.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgOta = null;
    target.txtOta = null;
    target.pbOta = null;
    target.txtOtaTips = null;
    target.txtOtaContent = null;
    target.txtExit = null;
    target.txtTryagain = null;
    target.llFailed = null;
    target.txtOtaCancel = null;
    target.txtOtaUpdate = null;
    target.llOta = null;
    target.txtOtaTime = null;
    target.txtOk = null;
    target.llSuccess = null;

    view2131689883.setOnClickListener(null);
    view2131689883 = null;
    view2131689884.setOnClickListener(null);
    view2131689884 = null;
    view2131689880.setOnClickListener(null);
    view2131689880 = null;
    view2131689881.setOnClickListener(null);
    view2131689881 = null;
    view2131689886.setOnClickListener(null);
    view2131689886 = null;

    this.target = null;
  }
}
