/*
 * Connects MilkingSelfCheckingActivity to its layout. The constructor looks up each view by id,
 * casts it and writes it into the matching activity field. Clicks on the start and again buttons
 * are routed to the activity's onClick. The two clickable views are also kept here so that unbind
 * can detach their listeners, and unbind clears every field it set.
 */
package com.alroren.milking.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alroren.milking.R;

import pl.droidsonroids.gif.GifImageView;

public class MilkingSelfCheckingActivity_ViewBinding<T extends MilkingSelfCheckingActivity> implements Unbinder {
  /**
   * The activity being bound; it is set to null by unbind, which is how a second unbind call is
   * detected.
   */
  protected T target;

  /**
   * Kept only so that unbind can clear the click listener on this view.
   */
  private View txtStartView;

  private View txtAgainView;

  public MilkingSelfCheckingActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // A required view that is missing or of the wrong type makes the lookup throw, with the field
    // named in the message.
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // The view is looked up once and then cast, because it both fills txtStart and receives a
    // click listener.
    view = finder.findRequiredView(source, R.id.txt_start, "field 'txtStart' and method 'onClick'");
    target.txtStart = finder.castView(view, R.id.txt_start, "field 'txtStart'", TextView.class);
    txtStartView = view;
    // DebouncingOnClickListener forwards clicks to doClick and filters out rapid repeats, so one
    // press reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llSelfcheckingHint = finder.findRequiredViewAsType(source, R.id.ll_selfchecking_hint, "field 'llSelfcheckingHint'", LinearLayout.class);
    target.gif = finder.findRequiredViewAsType(source, R.id.gif, "field 'gif'", GifImageView.class);
    view = finder.findRequiredView(source, R.id.txt_again, "field 'txtAgain' and method 'onClick'");
    target.txtAgain = finder.castView(view, R.id.txt_again, "field 'txtAgain'", TextView.class);
    txtAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llSelfchecking = finder.findRequiredViewAsType(source, R.id.ll_selfchecking, "field 'llSelfchecking'", LinearLayout.class);
    target.imgSelfchecking1 = finder.findRequiredViewAsType(source, R.id.img_selfchecking1, "field 'imgSelfchecking1'", ImageView.class);
    target.imgSelfchecking2 = finder.findRequiredViewAsType(source, R.id.img_selfchecking2, "field 'imgSelfchecking2'", ImageView.class);
    target.imgSelfchecking3 = finder.findRequiredViewAsType(source, R.id.img_selfchecking3, "field 'imgSelfchecking3'", ImageView.class);
    target.imgSelfchecking4 = finder.findRequiredViewAsType(source, R.id.img_selfchecking4, "field 'imgSelfchecking4'", ImageView.class);
    target.imgSelfchecking5 = finder.findRequiredViewAsType(source, R.id.img_selfchecking5, "field 'imgSelfchecking5'", ImageView.class);
    target.imgSelfchecking6 = finder.findRequiredViewAsType(source, R.id.img_selfchecking6, "field 'imgSelfchecking6'", ImageView.class);
    target.imgSelfchecking7 = finder.findRequiredViewAsType(source, R.id.img_selfchecking7, "field 'imgSelfchecking7'", ImageView.class);
    target.imgSelfchecking8 = finder.findRequiredViewAsType(source, R.id.img_selfchecking8, "field 'imgSelfchecking8'", ImageView.class);
    target.imgSelfchecking9 = finder.findRequiredViewAsType(source, R.id.img_selfchecking9, "field 'imgSelfchecking9'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the method clear this.target at the very end while it still writes the
    // fields.
    T target = this.target;
    // A second call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarTitle = null;
    target.toolbar = null;
    target.txtStart = null;
    target.llSelfcheckingHint = null;
    target.gif = null;
    target.txtAgain = null;
    target.llSelfchecking = null;
    target.imgSelfchecking1 = null;
    target.imgSelfchecking2 = null;
    target.imgSelfchecking3 = null;
    target.imgSelfchecking4 = null;
    target.imgSelfchecking5 = null;
    target.imgSelfchecking6 = null;
    target.imgSelfchecking7 = null;
    target.imgSelfchecking8 = null;
    target.imgSelfchecking9 = null;

    // Removing the listeners means the views no longer hold a reference back to the activity.
    txtStartView.setOnClickListener(null);
    txtStartView = null;
    txtAgainView.setOnClickListener(null);
    txtAgainView = null;

    this.target = null;
  }
}
