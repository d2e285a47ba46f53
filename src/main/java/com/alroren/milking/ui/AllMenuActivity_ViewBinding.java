package com.alroren.milking.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alroren.milking.R;

/**
 * Fills the menu icons and routes their clicks to onClick(View); unbind() undoes both.
 */
public class AllMenuActivity_ViewBinding<T extends AllMenuActivity> implements Unbinder {
  protected T target;

  private View view2131624041;
  private View view2131624122;
  private View view2131624117;
  private View view2131624124;
  private View view2131624120;
  private View view2131624128;
  private View view2131624119;
  private View view2131624123;
  private View view2131624118;
  private View view2131624125;
  private View view2131624121;
  private View view2131624127;
  private View view2131624116;
  private View view2131624126;
  private View view2131624129;

  public AllMenuActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.img_mommy, "field 'imgMommy' and method 'onClick'");
    target.imgMommy = finder.castView(view, R.id.img_mommy, "field 'imgMommy'", ImageView.class);
    view2131624122 = view;
    // The debouncing listener drops taps that arrive too soon after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_bottle, "field 'imgBottle' and method 'onClick'");
    target.imgBottle = finder.castView(view, R.id.img_bottle, "field 'imgBottle'", ImageView.class);
    view2131624117 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_solid_food, "field 'imgSolidFood' and method 'onClick'");
    target.imgSolidFood = finder.castView(view, R.id.img_solid_food, "field 'imgSolidFood'", ImageView.class);
    view2131624124 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_height, "field 'imgHeight' and method 'onClick'");
    target.imgHeight = finder.castView(view, R.id.img_height, "field 'imgHeight'", ImageView.class);
    view2131624120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_weight, "field 'imgWeight' and method 'onClick'");
    target.imgWeight = finder.castView(view, R.id.img_weight, "field 'imgWeight'", ImageView.class);
    view2131624128 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_head, "field 'imgHead' and method 'onClick'");
    target.imgHead = finder.castView(view, R.id.img_head, "field 'imgHead'", ImageView.class);
    view2131624119 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_sleep, "field 'imgSleep' and method 'onClick'");
    target.imgSleep = finder.castView(view, R.id.img_sleep, "field 'imgSleep'", ImageView.class);
    view2131624123 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_diaper, "field 'imgDiaper' and method 'onClick'");
    target.imgDiaper = finder.castView(view, R.id.img_diaper, "field 'imgDiaper'", ImageView.class);
    view2131624118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_temperature, "field 'imgTemperature' and method 'onClick'");
    target.imgTemperature = finder.castView(view, R.id.img_temperature, "field 'imgTemperature'", ImageView.class);
    view2131624125 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_medicine, "field 'imgMedicine' and method 'onClick'");
    target.imgMedicine = finder.castView(view, R.id.img_medicine, "field 'imgMedicine'", ImageView.class);
    view2131624121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_walk, "field 'imgWalk' and method 'onClick'");
    target.imgWalk = finder.castView(view, R.id.img_walk, "field 'imgWalk'", ImageView.class);
    view2131624127 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_bathe, "field 'imgBathe' and method 'onClick'");
    target.imgBathe = finder.castView(view, R.id.img_bathe, "field 'imgBathe'", ImageView.class);
    view2131624116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_vaccine, "field 'imgVaccine' and method 'onClick'");
    target.imgVaccine = finder.castView(view, R.id.img_vaccine, "field 'imgVaccine'", ImageView.class);
    view2131624126 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onClick'");
    target.imgClose = finder.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    view2131624041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_close, "field 'txtClose' and method 'onClick'");
    target.txtClose = finder.castView(view, R.id.txt_close, "field 'txtClose'", TextView.class);
    view2131624129 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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

    view2131624041.setOnClickListener(null);
    view2131624041 = null;
    view2131624122.setOnClickListener(null);
    view2131624122 = null;
    view2131624117.setOnClickListener(null);
    view2131624117 = null;
    view2131624124.setOnClickListener(null);
    view2131624124 = null;
    view2131624120.setOnClickListener(null);
    view2131624120 = null;
    view2131624128.setOnClickListener(null);
    view2131624128 = null;
    view2131624119.setOnClickListener(null);
    view2131624119 = null;
    view2131624123.setOnClickListener(null);
    view2131624123 = null;
    view2131624118.setOnClickListener(null);
    view2131624118 = null;
    view2131624125.setOnClickListener(null);
    view2131624125 = null;
    view2131624121.setOnClickListener(null);
    view2131624121 = null;
    view2131624127.setOnClickListener(null);
    view2131624127 = null;
    view2131624116.setOnClickListener(null);
    view2131624116 = null;
    view2131624126.setOnClickListener(null);
    view2131624126 = null;
    view2131624129.setOnClickListener(null);
    view2131624129 = null;

    this.target = null;
  }
}
