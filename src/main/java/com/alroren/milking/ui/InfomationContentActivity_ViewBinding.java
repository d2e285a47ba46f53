/*
 * Binds eight view fields of the target: five clickable views get a listener that forwards to the
 * activity's single onClick(View), and three get a field only. Each clickable view is also kept in
 * a private field, so unbind() can detach its listener after the target's fields are nulled. The
 * constructor must run before unbind(), which may run only once.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alroren.milking.R;

/**
 * Fills the bottom bar views and routes their clicks to onClick(View); unbind() undoes both.
 */
public class InfomationContentActivity_ViewBinding<T extends InfomationContentActivity> implements Unbinder {
  protected T target;

  /**
   * These numbered fields hold the clickable views found in the constructor; each is the only
   * reference this class keeps for removing that view's listener.
   */
  private View view2131624255;
  private View view2131624261;
  private View view2131624258;
  private View view2131624256;
  private View view2131624257;

  public InfomationContentActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The one local view serves as field value, stored reference and listener host before it is
    // reused for the next lookup, so each block must finish before view is reassigned.
    view = finder.findRequiredView(source, R.id.img_forward, "field 'imgForward' and method 'onClick'");
    target.imgForward = finder.castView(view, R.id.img_forward, "field 'imgForward'", ImageView.class);
    view2131624255 = view;
    // The debouncing listener drops taps that arrive too soon after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener uses the constructor's final target parameter, not this.target, so it keeps
        // calling the activity until unbind() removes it.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_zan, "field 'imgZan' and method 'onClick'");
    target.imgZan = finder.castView(view, R.id.img_zan, "field 'imgZan'", ImageView.class);
    view2131624258 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view forwards to the same onClick, so the activity tells them apart only
        // by the view passed in.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_save, "field 'imgSave' and method 'onClick'");
    target.imgSave = finder.castView(view, R.id.img_save, "field 'imgSave'", ImageView.class);
    view2131624256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_share, "field 'imgShare' and method 'onClick'");
    target.imgShare = finder.castView(view, R.id.img_share, "field 'imgShare'", ImageView.class);
    view2131624257 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_comment, "field 'txtComment' and method 'onClick'");
    target.txtComment = finder.castView(view, R.id.txt_comment, "field 'txtComment'", TextView.class);
    view2131624261 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three views get no listener, so unbind() only nulls their fields.
    target.txtZan = finder.findRequiredViewAsType(source, R.id.txt_zan, "field 'txtZan'", TextView.class);
    target.txtSave = finder.findRequiredViewAsType(source, R.id.txt_save, "field 'txtSave'", TextView.class);
    target.llComment = finder.findRequiredViewAsType(source, R.id.ll_comment, "field 'llComment'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgForward = null;
    target.imgZan = null;
    target.imgSave = null;
    target.imgShare = null;
    target.txtComment = null;
    target.txtZan = null;
    target.txtSave = null;
    target.llComment = null;

    // Listeners are detached through the stored references, because the target's fields were set
    // to null just above.
    view2131624255.setOnClickListener(null);
    view2131624255 = null;
    view2131624261.setOnClickListener(null);
    view2131624261 = null;
    view2131624258.setOnClickListener(null);
    view2131624258 = null;
    view2131624256.setOnClickListener(null);
    view2131624256 = null;
    view2131624257.setOnClickListener(null);
    view2131624257 = null;

    this.target = null;
  }
}
