/*
 * Looks up each view of VideoPlayerActivity in the source through the Finder, assigns it to the
 * matching field, and routes clicks on the three image views to the activity's onClick. The
 * constructor does all the binding. unbind clears the fields and listeners and drops target, so it
 * can succeed only once.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alroren.milking.R;

public class VideoPlayerActivity_ViewBinding<T extends VideoPlayerActivity> implements Unbinder {
  protected T target;

  /**
   * These keep the clickable views so unbind can still remove their listeners after the target's
   * fields are nulled.
   */
  private View view2131689602;

  private View view2131690039;

  private View view2131690040;

  public VideoPlayerActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The findRequired calls throw when a view is absent or of the wrong type; the description
    // strings name the field and method in that error.
    target.videoview = finder.findRequiredViewAsType(source, R.id.videoview, "field 'videoview'", VideoView.class);
    view = finder.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onClick'");
    target.imgClose = finder.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    view2131689602 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs its re-enable
    // task, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_play_stop, "field 'imgPlayStop' and method 'onClick'");
    target.imgPlayStop = finder.castView(view, R.id.img_play_stop, "field 'imgPlayStop'", ImageView.class);
    view2131690039 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_play, "field 'imgPlay' and method 'onClick'");
    target.imgPlay = finder.castView(view, R.id.img_play, "field 'imgPlay'", ImageView.class);
    view2131690040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtProgress = finder.findRequiredViewAsType(source, R.id.txt_progress, "field 'txtProgress'", TextView.class);
    target.seekbar = finder.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    target.txtMax = finder.findRequiredViewAsType(source, R.id.txt_max, "field 'txtMax'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, allowing exactly one unbind per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoview = null;
    target.imgClose = null;
    target.imgPlayStop = null;
    target.imgPlay = null;
    target.txtProgress = null;
    target.seekbar = null;
    target.txtMax = null;

    // Listeners are cleared before the references are dropped, so the views stop holding the
    // activity through these callbacks.
    view2131689602.setOnClickListener(null);
    view2131689602 = null;
    view2131690039.setOnClickListener(null);
    view2131690039 = null;
    view2131690040.setOnClickListener(null);
    view2131690040 = null;

    this.target = null;
  }
}
