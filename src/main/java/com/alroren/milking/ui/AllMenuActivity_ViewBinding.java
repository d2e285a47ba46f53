/*
 * Connects AllMenuActivity's fifteen views to their fields: thirteen image views plus an image and
 * a text bound under close ids. Every click is routed to the single target.onClick(View), which
 * must tell the views apart by the view passed in. The constructor needs the layout already in
 * place, since each lookup is required. unbind reverses the work field by field and may run only
 * once per binding.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alroren.milking.R;

/**
 * The binding is generic over T, so it also serves subclasses of AllMenuActivity. target is kept
 * until unbind so its fields can be cleared.
 */
public class AllMenuActivity_ViewBinding<T extends AllMenuActivity> implements Unbinder {
  protected T target;
  /**
   * Each View field keeps the clicked view apart from the typed target field, so unbind can remove
   * the listener after the target's fields are nulled.
   */
  private View imgMommyView;
  private View imgBottleView;
  private View imgSolidFoodView;
  private View imgHeightView;
  private View imgWeightView;
  private View imgHeadView;
  private View imgSleepView;
  private View imgDiaperView;
  private View imgTemperatureView;
  private View imgMedicineView;
  private View imgWalkView;
  private View imgBatheView;
  private View imgVaccineView;
  private View imgCloseView;
  private View txtCloseView;

  /**
   * Each lookup goes through finder on source and throws if the id is absent. The description
   * string names the field and method in that error.
   */
  public AllMenuActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each block takes the same steps: require the view, cast it to its field type, keep it, and
    // attach a click listener.
    view = finder.findRequiredView(source, R.id.img_mommy, "field 'imgMommy' and method 'onClick'");
    target.imgMommy = finder.castView(view, R.id.img_mommy, "field 'imgMommy'", ImageView.class);
    imgMommyView = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread has run the
    // reset posted by the previous click on any bound view. A double tap therefore calls onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // All fifteen listeners call this same method with the clicked view.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_bottle, "field 'imgBottle' and method 'onClick'");
    target.imgBottle = finder.castView(view, R.id.img_bottle, "field 'imgBottle'", ImageView.class);
    imgBottleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_solid_food, "field 'imgSolidFood' and method 'onClick'");
    target.imgSolidFood = finder.castView(view, R.id.img_solid_food, "field 'imgSolidFood'", ImageView.class);
    imgSolidFoodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_height, "field 'imgHeight' and method 'onClick'");
    target.imgHeight = finder.castView(view, R.id.img_height, "field 'imgHeight'", ImageView.class);
    imgHeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_weight, "field 'imgWeight' and method 'onClick'");
    target.imgWeight = finder.castView(view, R.id.img_weight, "field 'imgWeight'", ImageView.class);
    imgWeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_head, "field 'imgHead' and method 'onClick'");
    target.imgHead = finder.castView(view, R.id.img_head, "field 'imgHead'", ImageView.class);
    imgHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_sleep, "field 'imgSleep' and method 'onClick'");
    target.imgSleep = finder.castView(view, R.id.img_sleep, "field 'imgSleep'", ImageView.class);
    imgSleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_diaper, "field 'imgDiaper' and method 'onClick'");
    target.imgDiaper = finder.castView(view, R.id.img_diaper, "field 'imgDiaper'", ImageView.class);
    imgDiaperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_temperature, "field 'imgTemperature' and method 'onClick'");
    target.imgTemperature = finder.castView(view, R.id.img_temperature, "field 'imgTemperature'", ImageView.class);
    imgTemperatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_medicine, "field 'imgMedicine' and method 'onClick'");
    target.imgMedicine = finder.castView(view, R.id.img_medicine, "field 'imgMedicine'", ImageView.class);
    imgMedicineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_walk, "field 'imgWalk' and method 'onClick'");
    target.imgWalk = finder.castView(view, R.id.img_walk, "field 'imgWalk'", ImageView.class);
    imgWalkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_bathe, "field 'imgBathe' and method 'onClick'");
    target.imgBathe = finder.castView(view, R.id.img_bathe, "field 'imgBathe'", ImageView.class);
    imgBatheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_vaccine, "field 'imgVaccine' and method 'onClick'");
    target.imgVaccine = finder.castView(view, R.id.img_vaccine, "field 'imgVaccine'", ImageView.class);
    imgVaccineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last two views are an ImageView and a TextView but share the same handler as the others.
    view = finder.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onClick'");
    target.imgClose = finder.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_close, "field 'txtClose' and method 'onClick'");
    // castView checks the type, so a txt_close that is not a TextView fails here at bind time.
    target.txtClose = finder.castView(view, R.id.txt_close, "field 'txtClose'", TextView.class);
    txtCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * A second call throws, because target is nulled at the end of the first.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the activity's view fields hold null, so a later use of them fails instead of
    // touching views from the old layout.
    target.imgMommy = null;
    target.imgBottle = null;
    target.imgSolidFood = null;
    target.imgHeight = null;
    target.imgWeight = null;
    target.imgHead = null;
    target.imgSleep = null;
    target.imgDiaper = null;
    target.imgTemperature = null;
    target.imgMedicine = null;
    target.imgWalk = null;
    target.imgBathe = null;
    target.imgVaccine = null;
    target.imgClose = null;
    target.txtClose = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // listeners that point at the activity.
    imgMommyView.setOnClickListener(null);
    imgMommyView = null;
    imgBottleView.setOnClickListener(null);
    imgBottleView = null;
    imgSolidFoodView.setOnClickListener(null);
    imgSolidFoodView = null;
    imgHeightView.setOnClickListener(null);
    imgHeightView = null;
    imgWeightView.setOnClickListener(null);
    imgWeightView = null;
    imgHeadView.setOnClickListener(null);
    imgHeadView = null;
    imgSleepView.setOnClickListener(null);
    imgSleepView = null;
    imgDiaperView.setOnClickListener(null);
    imgDiaperView = null;
    imgTemperatureView.setOnClickListener(null);
    imgTemperatureView = null;
    imgMedicineView.setOnClickListener(null);
    imgMedicineView = null;
    imgWalkView.setOnClickListener(null);
    imgWalkView = null;
    imgBatheView.setOnClickListener(null);
    imgBatheView = null;
    imgVaccineView.setOnClickListener(null);
    imgVaccineView = null;
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    txtCloseView.setOnClickListener(null);
    txtCloseView = null;

    // Marks the binding as cleared for the check at the top of unbind.
    this.target = null;
  }
}
