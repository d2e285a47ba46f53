/*
 * Connects MilkingNewActivity's annotated fields to views in its layout and clears them again. The
 * constructor looks each view up by id through the Finder and assigns it to the activity field.
 * unbind sets the same fields to null and drops the target, so a binding can be unbound only once.
 */
package com.alroren.milking.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.alroren.milking.R;

// Generated code from Butter Knife. Do not modify!
public class MilkingNewActivity_ViewBinding<T extends MilkingNewActivity> implements Unbinder {
  /**
   * This is non-null from construction until unbind, and unbind checks it for null to detect a
   * second call.
   */
  protected T target;

  /**
   * source is the object the Finder searches. Every lookup is required, so construction fails if
   * any of these ids is absent from the layout.
   */
  public MilkingNewActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each call finds the view by id and casts it to the given class; the quoted field text only
    // labels the error raised when the view is missing or has another type.
    target.txtMilkRatio = finder.findRequiredViewAsType(source, R.id.txt_milk_ratio, "field 'txtMilkRatio'", TextView.class);
    target.imgMilkingStatus = finder.findRequiredViewAsType(source, R.id.img_milking_status, "field 'imgMilkingStatus'", ImageView.class);
    target.llMilkingReady = finder.findRequiredViewAsType(source, R.id.ll_milking_ready, "field 'llMilkingReady'", LinearLayout.class);
    target.llMilkingDisconnected = finder.findRequiredViewAsType(source, R.id.ll_milking_disconnected, "field 'llMilkingDisconnected'", LinearLayout.class);
    target.llMilkingNoenough = finder.findRequiredViewAsType(source, R.id.ll_milking_noenough, "field 'llMilkingNoenough'", LinearLayout.class);
    target.llErrorSetupWaterbox = finder.findRequiredViewAsType(source, R.id.ll_error_setup_waterbox, "field 'llErrorSetupWaterbox'", LinearLayout.class);
    target.llErrorSetupMilkbox = finder.findRequiredViewAsType(source, R.id.ll_error_setup_milkbox, "field 'llErrorSetupMilkbox'", LinearLayout.class);
    target.llErrorSetupMixbox = finder.findRequiredViewAsType(source, R.id.ll_error_setup_mixbox, "field 'llErrorSetupMixbox'", LinearLayout.class);
    target.llErrorSetup = finder.findRequiredViewAsType(source, R.id.ll_error_setup, "field 'llErrorSetup'", LinearLayout.class);
    target.llErrorWater = finder.findRequiredViewAsType(source, R.id.ll_error_water, "field 'llErrorWater'", LinearLayout.class);
    target.llErrorWatertemp = finder.findRequiredViewAsType(source, R.id.ll_error_watertemp, "field 'llErrorWatertemp'", LinearLayout.class);
    target.llMilkingError = finder.findRequiredViewAsType(source, R.id.ll_milking_error, "field 'llMilkingError'", LinearLayout.class);
    target.imgHelper = finder.findRequiredViewAsType(source, R.id.img_helper, "field 'imgHelper'", ImageView.class);
    // Like rlMilkingBtnOnekey below, this id must be a RelativeLayout or a subclass in the layout;
    // changing the view type there requires a matching change of field type here.
    target.llMilkingBtnDisconnected = finder.findRequiredViewAsType(source, R.id.ll_milking_btn_disconnected, "field 'llMilkingBtnDisconnected'", RelativeLayout.class);
    target.btnRecharge = finder.findRequiredViewAsType(source, R.id.btn_recharge, "field 'btnRecharge'", Button.class);
    target.llMilkingBtnNoenough = finder.findRequiredViewAsType(source, R.id.ll_milking_btn_noenough, "field 'llMilkingBtnNoenough'", RelativeLayout.class);
    target.imgBtnHewenshui = finder.findRequiredViewAsType(source, R.id.img_btn_hewenshui, "field 'imgBtnHewenshui'", ImageView.class);
    target.txtBtnHewenshui = finder.findRequiredViewAsType(source, R.id.txt_btn_hewenshui, "field 'txtBtnHewenshui'", TextView.class);
    target.imgBtnZiqingxi = finder.findRequiredViewAsType(source, R.id.img_btn_ziqingxi, "field 'imgBtnZiqingxi'", ImageView.class);
    target.txtBtnZiqingxi = finder.findRequiredViewAsType(source, R.id.txt_btn_ziqingxi, "field 'txtBtnZiqingxi'", TextView.class);
    target.llMilkingBtn = finder.findRequiredViewAsType(source, R.id.ll_milking_btn, "field 'llMilkingBtn'", LinearLayout.class);
    target.rlMilkingBtnOnekey = finder.findRequiredViewAsType(source, R.id.rl_milking_btn_onekey, "field 'rlMilkingBtnOnekey'", RelativeLayout.class);
    // The right toolbar button is bound as a TextView, so any TextView subclass in the layout,
    // such as a Button, passes the cast.
    target.toolbarBtnRight = finder.findRequiredViewAsType(source, R.id.toolbar_btn_right, "field 'toolbarBtnRight'", TextView.class);
    target.txtWatertempSetting = finder.findRequiredViewAsType(source, R.id.txt_watertemp_setting, "field 'txtWatertempSetting'", TextView.class);
    target.txtWaterSetting = finder.findRequiredViewAsType(source, R.id.txt_water_setting, "field 'txtWaterSetting'", TextView.class);
  }

  /**
   * Releases the activity's references to its views, so these fields no longer keep the views
   * alive once unbinding is done.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, because this.target is cleared only at the end
    // of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field assigned in the constructor is nulled here; any field added to the constructor
    // must also be cleared here.
    target.txtMilkRatio = null;
    target.imgMilkingStatus = null;
    target.llMilkingReady = null;
    target.llMilkingDisconnected = null;
    target.llMilkingNoenough = null;
    target.llErrorSetupWaterbox = null;
    target.llErrorSetupMilkbox = null;
    target.llErrorSetupMixbox = null;
    target.llErrorSetup = null;
    target.llErrorWater = null;
    target.llErrorWatertemp = null;
    target.llMilkingError = null;
    target.imgHelper = null;
    target.llMilkingBtnDisconnected = null;
    target.btnRecharge = null;
    target.llMilkingBtnNoenough = null;
    target.imgBtnHewenshui = null;
    target.txtBtnHewenshui = null;
    target.imgBtnZiqingxi = null;
    target.txtBtnZiqingxi = null;
    target.llMilkingBtn = null;
    target.rlMilkingBtnOnekey = null;
    target.toolbarBtnRight = null;
    target.txtWatertempSetting = null;
    target.txtWaterSetting = null;

    this.target = null;
  }
}
