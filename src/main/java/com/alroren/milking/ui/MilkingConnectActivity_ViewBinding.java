/*
 * Connects a MilkingConnectActivity to its layout. The constructor looks up each required view by
 * resource id in the given source and stores it in the activity's fields. It also attaches click
 * forwarding to the exit, try-again, OTA cancel and OTA update texts. Those four clickable views
 * are kept in private fields as well, so that unbind can later detach their listeners. unbind can
 * succeed only once per instance: it clears the activity's view fields and listeners, then drops
 * its own reference.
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

public class MilkingConnectActivity_ViewBinding<T extends MilkingConnectActivity> implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  protected T target;

  /**
   * Clickable views are held here only so unbind can remove the listeners set on them; the
   * activity's own fields are nulled separately.
   */
  private View viewTxtExit;
  private View viewTxtTryagain;
  private View viewTxtOtaCancel;
  private View viewTxtOtaUpdate;

  public MilkingConnectActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call looks up the id in source and casts the view to the given
    // class. The quoted text names the field in the error raised when the view is missing or has
    // the wrong type.
    target.imgActive = finder.findRequiredViewAsType(source, R.id.img_active, "field 'imgActive'", ImageView.class);
    target.txtActive = finder.findRequiredViewAsType(source, R.id.txt_active, "field 'txtActive'", TextView.class);
    target.pbActive = finder.findRequiredViewAsType(source, R.id.pb_active, "field 'pbActive'", ProgressBar.class);
    target.imgBind = finder.findRequiredViewAsType(source, R.id.img_bind, "field 'imgBind'", ImageView.class);
    target.txtBind = finder.findRequiredViewAsType(source, R.id.txt_bind, "field 'txtBind'", TextView.class);
    target.pbBind = finder.findRequiredViewAsType(source, R.id.pb_bind, "field 'pbBind'", ProgressBar.class);
    target.imgSynctime = finder.findRequiredViewAsType(source, R.id.img_synctime, "field 'imgSynctime'", ImageView.class);
    target.txtSynctime = finder.findRequiredViewAsType(source, R.id.txt_synctime, "field 'txtSynctime'", TextView.class);
    target.pbSynctime = finder.findRequiredViewAsType(source, R.id.pb_synctime, "field 'pbSynctime'", ProgressBar.class);
    target.imgOta = finder.findRequiredViewAsType(source, R.id.img_ota, "field 'imgOta'", ImageView.class);
    target.txtOta = finder.findRequiredViewAsType(source, R.id.txt_ota, "field 'txtOta'", TextView.class);
    target.pbOta = finder.findRequiredViewAsType(source, R.id.pb_ota, "field 'pbOta'", ProgressBar.class);
    target.txtOtaTips = finder.findRequiredViewAsType(source, R.id.txt_ota_tips, "field 'txtOtaTips'", TextView.class);
    target.txtOtaContent = finder.findRequiredViewAsType(source, R.id.txt_ota_content, "field 'txtOtaContent'", TextView.class);
    // Clickable views are fetched with findRequiredView first and then cast, so one lookup serves
    // both the activity field and the listener; the raw view is kept for unbind.
    view = finder.findRequiredView(source, R.id.txt_exit, "field 'txtExit' and method 'onClick'");
    target.txtExit = finder.castView(view, R.id.txt_exit, "field 'txtExit'", TextView.class);
    viewTxtExit = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks and passes the clicked view to the
    // activity's single onClick, which can use it to tell the four buttons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_tryagain, "field 'txtTryagain' and method 'onClick'");
    target.txtTryagain = finder.castView(view, R.id.txt_tryagain, "field 'txtTryagain'", TextView.class);
    viewTxtTryagain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llFailed = finder.findRequiredViewAsType(source, R.id.ll_failed, "field 'llFailed'", LinearLayout.class);
    target.txtActiveFailed = finder.findRequiredViewAsType(source, R.id.txt_active_failed, "field 'txtActiveFailed'", TextView.class);
    target.txtBindFailed = finder.findRequiredViewAsType(source, R.id.txt_bind_failed, "field 'txtBindFailed'", TextView.class);
    target.txtSynctimeFailed = finder.findRequiredViewAsType(source, R.id.txt_synctime_failed, "field 'txtSynctimeFailed'", TextView.class);
    view = finder.findRequiredView(source, R.id.txt_ota_cancel, "field 'txtOtaCancel' and method 'onClick'");
    target.txtOtaCancel = finder.castView(view, R.id.txt_ota_cancel, "field 'txtOtaCancel'", TextView.class);
    viewTxtOtaCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_ota_update, "field 'txtOtaUpdate' and method 'onClick'");
    target.txtOtaUpdate = finder.castView(view, R.id.txt_ota_update, "field 'txtOtaUpdate'", TextView.class);
    viewTxtOtaUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llOta = finder.findRequiredViewAsType(source, R.id.ll_ota, "field 'llOta'", LinearLayout.class);
    target.txtOtaTime = finder.findRequiredViewAsType(source, R.id.txt_ota_time, "field 'txtOtaTime'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of calling into views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field lets the views be released even while the activity object lives
    // on.
    target.imgActive = null;
    target.txtActive = null;
    target.pbActive = null;
    target.imgBind = null;
    target.txtBind = null;
    target.pbBind = null;
    target.imgSynctime = null;
    target.txtSynctime = null;
    target.pbSynctime = null;
    target.imgOta = null;
    target.txtOta = null;
    target.pbOta = null;
    target.txtOtaTips = null;
    target.txtOtaContent = null;
    target.txtExit = null;
    target.txtTryagain = null;
    target.llFailed = null;
    target.txtActiveFailed = null;
    target.txtBindFailed = null;
    target.txtSynctimeFailed = null;
    target.txtOtaCancel = null;
    target.txtOtaUpdate = null;
    target.llOta = null;
    target.txtOtaTime = null;

    // Each anonymous listener captures target, so removing the listeners stops a view from keeping
    // the activity reachable.
    viewTxtExit.setOnClickListener(null);
    viewTxtExit = null;
    viewTxtTryagain.setOnClickListener(null);
    viewTxtTryagain = null;
    viewTxtOtaCancel.setOnClickListener(null);
    viewTxtOtaCancel = null;
    viewTxtOtaUpdate.setOnClickListener(null);
    viewTxtOtaUpdate = null;

    // Cleared last, so the check at the top sees null only after every field and listener has been
    // reset.
    this.target = null;
  }
}
