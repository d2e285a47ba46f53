/*
 * Assigns the ten @BindView fields of MilkingInfoNewActivity from the given source by resource id,
 * and nulls them again on unbind. The views the activity looks up itself in findViews are left
 * untouched.
 */
package com.alroren.milking.ui;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.alroren.milking.R;

public class MilkingInfoNewActivity_ViewBinding<T extends MilkingInfoNewActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup is a required one. The quoted field description is what ButterKnife reports when a
   * view with that id is absent or has a different type, so the layout must contain all ten ids.
   */
  public MilkingInfoNewActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.imgClose = finder.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
    target.edtNameMilking = finder.findRequiredViewAsType(source, R.id.edt_name_milking, "field 'edtNameMilking'", EditText.class);
    target.txtBleName = finder.findRequiredViewAsType(source, R.id.txt_ble_name, "field 'txtBleName'", TextView.class);
    target.txtUpgrade = finder.findRequiredViewAsType(source, R.id.txt_upgrade, "field 'txtUpgrade'", TextView.class);
    target.txtActiveDate = finder.findRequiredViewAsType(source, R.id.txt_active_date, "field 'txtActiveDate'", TextView.class);
    target.llActiveDate = finder.findRequiredViewAsType(source, R.id.ll_active_date, "field 'llActiveDate'", RelativeLayout.class);
    target.imgNameSubmit = finder.findRequiredViewAsType(source, R.id.img_name_submit, "field 'imgNameSubmit'", ImageView.class);
    target.imgCutoff = finder.findRequiredViewAsType(source, R.id.img_cutoff, "field 'imgCutoff'", ImageView.class);
    target.rlVersionHard = finder.findRequiredViewAsType(source, R.id.rl_version_hard, "field 'rlVersionHard'", RelativeLayout.class);
    target.rlVersionSoft = finder.findRequiredViewAsType(source, R.id.rl_version_soft, "field 'rlVersionSoft'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding works only once. After the first call target is null, so a second call throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgClose = null;
    target.edtNameMilking = null;
    target.txtBleName = null;
    target.txtUpgrade = null;
    target.txtActiveDate = null;
    target.llActiveDate = null;
    target.imgNameSubmit = null;
    target.imgCutoff = null;
    target.rlVersionHard = null;
    target.rlVersionSoft = null;

    // Dropping the reference lets the activity be collected and marks this binding as cleared.
    this.target = null;
  }
}
