/*
 * Binds twelve view fields of the target. toolbar and toolbarTitle are plain fields. The other ten
 * (img1 to img3, imgRemove1 to imgRemove3, imgExample1 to imgExample3 and txtSubmit) each get a
 * debounced listener that passes the tapped view to one onClick(View). Each clickable view is also
 * held in a private field, so unbind() can detach its listener after the target's fields are
 * nulled. The constructor runs once; unbind() may run once and throws on a second call.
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

public class MilkinfoUpdateActivity_ViewBinding<T extends MilkinfoUpdateActivity> implements Unbinder {
  protected T target;

  /**
   * Ten stored views, one per clickable field; once the target's fields are cleared, these are the
   * only handle unbind() has on each listener.
   */
  private View viewTxtSubmit;

  private View viewImg1;

  private View viewImg2;

  private View viewImg3;

  private View viewImgRemove1;

  private View viewImgRemove2;

  private View viewImgRemove3;

  private View viewImgExample1;

  private View viewImgExample2;

  private View viewImgExample3;

  public MilkinfoUpdateActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // view is reused for all ten lookups; each block must store it and set its listener before the
    // next findRequiredView overwrites it.
    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    view = finder.findRequiredView(source, R.id.img_1, "field 'img1' and method 'onClick'");
    target.img1 = finder.castView(view, R.id.img_1, "field 'img1'", ImageView.class);
    viewImg1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All ten listeners call the same onClick with the tapped view, so the activity tells the
        // ten sources apart only by the view passed in.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_2, "field 'img2' and method 'onClick'");
    target.img2 = finder.castView(view, R.id.img_2, "field 'img2'", ImageView.class);
    viewImg2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_3, "field 'img3' and method 'onClick'");
    target.img3 = finder.castView(view, R.id.img_3, "field 'img3'", ImageView.class);
    viewImg3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Nothing here links imgRemove1 to img1; any such pairing is left to the activity's onClick.
    view = finder.findRequiredView(source, R.id.img_remove_1, "field 'imgRemove1' and method 'onClick'");
    target.imgRemove1 = finder.castView(view, R.id.img_remove_1, "field 'imgRemove1'", ImageView.class);
    viewImgRemove1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_remove_2, "field 'imgRemove2' and method 'onClick'");
    target.imgRemove2 = finder.castView(view, R.id.img_remove_2, "field 'imgRemove2'", ImageView.class);
    viewImgRemove2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_remove_3, "field 'imgRemove3' and method 'onClick'");
    target.imgRemove3 = finder.castView(view, R.id.img_remove_3, "field 'imgRemove3'", ImageView.class);
    viewImgRemove3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // txtSubmit is bound between the remove and example views, but each block is independent, so
    // the order of these blocks has no effect on behaviour.
    view = finder.findRequiredView(source, R.id.txt_submit, "field 'txtSubmit' and method 'onClick'");
    target.txtSubmit = finder.castView(view, R.id.txt_submit, "field 'txtSubmit'", TextView.class);
    viewTxtSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The example images are clickable too and route to the same handler; a missing ID among them
    // makes the constructor throw.
    view = finder.findRequiredView(source, R.id.img_example_1, "field 'imgExample1' and method 'onClick'");
    target.imgExample1 = finder.castView(view, R.id.img_example_1, "field 'imgExample1'", ImageView.class);
    viewImgExample1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_example_2, "field 'imgExample2' and method 'onClick'");
    target.imgExample2 = finder.castView(view, R.id.img_example_2, "field 'imgExample2'", ImageView.class);
    viewImgExample2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_example_3, "field 'imgExample3' and method 'onClick'");
    target.imgExample3 = finder.castView(view, R.id.img_example_3, "field 'imgExample3'", ImageView.class);
    viewImgExample3 = view;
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
    // Called once after the constructor; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.toolbarTitle = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.imgRemove1 = null;
    target.imgRemove2 = null;
    target.imgRemove3 = null;
    target.txtSubmit = null;
    target.imgExample1 = null;
    target.imgExample2 = null;
    target.imgExample3 = null;

    // Listeners are removed through the stored views, because the target's view fields are already
    // null here; otherwise the views would keep calling onClick on the captured target.
    viewTxtSubmit.setOnClickListener(null);
    viewTxtSubmit = null;
    viewImg1.setOnClickListener(null);
    viewImg1 = null;
    viewImg2.setOnClickListener(null);
    viewImg2 = null;
    viewImg3.setOnClickListener(null);
    viewImg3 = null;
    viewImgRemove1.setOnClickListener(null);
    viewImgRemove1 = null;
    viewImgRemove2.setOnClickListener(null);
    viewImgRemove2 = null;
    viewImgRemove3.setOnClickListener(null);
    viewImgRemove3 = null;
    viewImgExample1.setOnClickListener(null);
    viewImgExample1 = null;
    viewImgExample2.setOnClickListener(null);
    viewImgExample2 = null;
    viewImgExample3.setOnClickListener(null);
    viewImgExample3 = null;

    // Clearing target last marks the binding as finished for the check at the top of unbind().
    this.target = null;
  }
}
