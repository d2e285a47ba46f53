/*
 * Looks up the views of a CommentSendActivity, assigns them to its edt and txtSend fields and
 * routes clicks on the send view to its onClick. unbind reverses this and may run only once.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alroren.milking.R;

public class CommentSendActivity_ViewBinding<T extends CommentSendActivity> implements Unbinder {
  protected T target;

  private View view2131689709;

  public CommentSendActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.edt = finder.findRequiredViewAsType(source, R.id.edt, "field 'edt'", EditText.class);
    view = finder.findRequiredView(source, R.id.txt_send, "field 'txtSend' and method 'onClick'");
    target.txtSend = finder.castView(view, R.id.txt_send, "field 'txtSend'", TextView.class);
    view2131689709 = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, which reduces
    // duplicate sends.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edt = null;
    target.txtSend = null;

    view2131689709.setOnClickListener(null);
    view2131689709 = null;

    this.target = null;
  }
}
