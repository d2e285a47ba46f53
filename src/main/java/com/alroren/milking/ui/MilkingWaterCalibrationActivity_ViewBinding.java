/*
 * Binds MilkingWaterCalibrationActivity's views: the toolbar, two water text views, a calibration
 * row, three RelativeLayout panels and the buttons bound between them. Eight views are clickable,
 * and all forward to the activity's single onClick through debouncing listeners; the panels and
 * the calibration image and text are bound without listeners. Each clickable view is also kept
 * privately so unbind can detach its listener. Unbind clears the 15 activity fields, then the
 * listeners, then target, and may run only once.
 */
package com.alroren.milking.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alroren.milking.R;

public class MilkingWaterCalibrationActivity_ViewBinding<T extends MilkingWaterCalibrationActivity> implements Unbinder {
  protected T target;

  /**
   * The private view fields are declared in a different order from the lookups in the constructor;
   * only unbind reads them, and it follows this declared order.
   */
  private View viewTxtReturnSuccess;

  private View viewTxtReturnFailed;

  private View viewTxtCalibrationSuccess;

  private View viewTxtCalibrationFailed;

  private View viewTxtCalibrationReturn;

  private View viewTxtWaterSet;

  private View viewTxtWaterReality;

  private View viewLlCalibration;

  public MilkingWaterCalibrationActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // Both water text views are clickable, so onClick receives them as p0 just like a button.
    view = finder.findRequiredView(source, R.id.txt_water_set, "field 'txtWaterSet' and method 'onClick'");
    target.txtWaterSet = finder.castView(view, R.id.txt_water_set, "field 'txtWaterSet'", TextView.class);
    viewTxtWaterSet = view;
    // onClick receives only the tapped view, so that view is its sole clue to which of the eight
    // was hit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_water_reality, "field 'txtWaterReality' and method 'onClick'");
    target.txtWaterReality = finder.castView(view, R.id.txt_water_reality, "field 'txtWaterReality'", TextView.class);
    viewTxtWaterReality = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The calibration image and text are display-only: one typed lookup each and nothing to detach
    // in unbind.
    target.imgCalibration = finder.findRequiredViewAsType(source, R.id.img_calibration, "field 'imgCalibration'", ImageView.class);
    target.txtCalibration = finder.findRequiredViewAsType(source, R.id.txt_calibration, "field 'txtCalibration'", TextView.class);
    view = finder.findRequiredView(source, R.id.ll_calibration, "field 'llCalibration' and method 'onClick'");
    target.llCalibration = finder.castView(view, R.id.ll_calibration, "field 'llCalibration'", LinearLayout.class);
    viewLlCalibration = view;
    // This listener is debounced like the others, so a second tap on the row before the main
    // thread re-enables clicks is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The panel fields carry no listener, so a tap on a panel itself does not reach onClick
    // through this binding.
    target.rlCalibration = finder.findRequiredViewAsType(source, R.id.rl_calibration, "field 'rlCalibration'", RelativeLayout.class);
    // The success and failed buttons are bound separately, so onClick gets distinct views for the
    // two outcomes.
    view = finder.findRequiredView(source, R.id.txt_calibration_success, "field 'txtCalibrationSuccess' and method 'onClick'");
    target.txtCalibrationSuccess = finder.castView(view, R.id.txt_calibration_success, "field 'txtCalibrationSuccess'", TextView.class);
    viewTxtCalibrationSuccess = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_calibration_failed, "field 'txtCalibrationFailed' and method 'onClick'");
    target.txtCalibrationFailed = finder.castView(view, R.id.txt_calibration_failed, "field 'txtCalibrationFailed'", TextView.class);
    viewTxtCalibrationFailed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlCalibrationFinish = finder.findRequiredViewAsType(source, R.id.rl_calibration_finish, "field 'rlCalibrationFinish'", RelativeLayout.class);
    // The return pair mirrors the calibration pair above, with each button getting its own
    // listener.
    view = finder.findRequiredView(source, R.id.txt_return_success, "field 'txtReturnSuccess' and method 'onClick'");
    target.txtReturnSuccess = finder.castView(view, R.id.txt_return_success, "field 'txtReturnSuccess'", TextView.class);
    viewTxtReturnSuccess = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_return_failed, "field 'txtReturnFailed' and method 'onClick'");
    target.txtReturnFailed = finder.castView(view, R.id.txt_return_failed, "field 'txtReturnFailed'", TextView.class);
    viewTxtReturnFailed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlReturnFinish = finder.findRequiredViewAsType(source, R.id.rl_return_finish, "field 'rlReturnFinish'", RelativeLayout.class);
    // txtCalibrationReturn is bound after the return panel; the order of lookups matters only for
    // which missing id is reported first.
    view = finder.findRequiredView(source, R.id.txt_calibration_return, "field 'txtCalibrationReturn' and method 'onClick'");
    target.txtCalibrationReturn = finder.castView(view, R.id.txt_calibration_return, "field 'txtCalibrationReturn'", TextView.class);
    viewTxtCalibrationReturn = view;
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
    // A second unbind throws here instead of calling setOnClickListener on the already-nulled view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity fields go first, so after unbind the activity sees null for every view,
    // including the three panels.
    target.toolbar = null;
    target.toolbarTitle = null;
    target.txtWaterSet = null;
    target.txtWaterReality = null;
    target.imgCalibration = null;
    target.txtCalibration = null;
    target.llCalibration = null;
    target.rlCalibration = null;
    target.txtCalibrationSuccess = null;
    target.txtCalibrationFailed = null;
    target.rlCalibrationFinish = null;
    target.txtReturnSuccess = null;
    target.txtReturnFailed = null;
    target.rlReturnFinish = null;
    target.txtCalibrationReturn = null;

    // Each listener captured target, so detaching it stops these views from keeping the activity
    // reachable.
    viewTxtReturnSuccess.setOnClickListener(null);
    viewTxtReturnSuccess = null;
    viewTxtReturnFailed.setOnClickListener(null);
    viewTxtReturnFailed = null;
    viewTxtCalibrationSuccess.setOnClickListener(null);
    viewTxtCalibrationSuccess = null;
    viewTxtCalibrationFailed.setOnClickListener(null);
    viewTxtCalibrationFailed = null;
    viewTxtCalibrationReturn.setOnClickListener(null);
    viewTxtCalibrationReturn = null;
    viewTxtWaterSet.setOnClickListener(null);
    viewTxtWaterSet = null;
    viewTxtWaterReality.setOnClickListener(null);
    viewTxtWaterReality = null;
    viewLlCalibration.setOnClickListener(null);
    viewLlCalibration = null;

    // Nulling target last is what makes a second unbind fail at the guard above.
    this.target = null;
  }
}
