/*
 * Connects MilkingHelperActivity to its layout. The constructor finds the toolbar, its title and
 * seven text entries, stores each entry on the activity, and gives each entry a click listener
 * that forwards to the activity's single onClick. Each clickable view is also kept in a private
 * field here, so unbind can detach the listeners and drop every reference in one pass. Unbind may
 * run only once per binding.
 */
package com.alroren.milking.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alroren.milking.R;

public class MilkingHelperActivity_ViewBinding<T extends MilkingHelperActivity> implements Unbinder {
  protected T target;

  /**
   * There is one such field for each clickable entry; they exist only so unbind can reach the
   * views after the activity's fields are cleared.
   */
  private View viewTxtXinshou;

  private View viewTxtNaiye;

  private View viewTxtChunailiang;

  private View viewTxtLanya;

  private View viewTxtShebei;

  private View viewTxtShuiliang;

  private View viewTxtErrhint;

  public MilkingHelperActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // The view is looked up once and then cast, so the same instance serves both the typed field
    // and the listener. The description string names the field and method in the error raised when
    // the id is missing.
    view = finder.findRequiredView(source, R.id.txt_xinshou, "field 'txtXinshou' and method 'onClick'");
    target.txtXinshou = finder.castView(view, R.id.txt_xinshou, "field 'txtXinshou'", TextView.class);
    viewTxtXinshou = view;
    // ButterKnife's debouncing listener ignores further clicks on any debounced view until the
    // main thread re-enables clicks, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven entries share this one handler, which receives the clicked view as p0.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_naiye, "field 'txtNaiye' and method 'onClick'");
    target.txtNaiye = finder.castView(view, R.id.txt_naiye, "field 'txtNaiye'", TextView.class);
    viewTxtNaiye = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_chunailiang, "field 'txtChunailiang' and method 'onClick'");
    target.txtChunailiang = finder.castView(view, R.id.txt_chunailiang, "field 'txtChunailiang'", TextView.class);
    viewTxtChunailiang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_lanya, "field 'txtLanya' and method 'onClick'");
    target.txtLanya = finder.castView(view, R.id.txt_lanya, "field 'txtLanya'", TextView.class);
    viewTxtLanya = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_shebei, "field 'txtShebei' and method 'onClick'");
    target.txtShebei = finder.castView(view, R.id.txt_shebei, "field 'txtShebei'", TextView.class);
    viewTxtShebei = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_shuiliang, "field 'txtShuiliang' and method 'onClick'");
    target.txtShuiliang = finder.castView(view, R.id.txt_shuiliang, "field 'txtShuiliang'", TextView.class);
    viewTxtShuiliang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_errhint, "field 'txtErrhint' and method 'onClick'");
    target.txtErrhint = finder.castView(view, R.id.txt_errhint, "field 'txtErrhint'", TextView.class);
    viewTxtErrhint = view;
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

    target.toolbar = null;
    target.toolbarTitle = null;
    target.txtXinshou = null;
    target.txtNaiye = null;
    target.txtChunailiang = null;
    target.txtLanya = null;
    target.txtShebei = null;
    target.txtShuiliang = null;
    // The activity fields are cleared first; the listener views below are still held in this
    // class, so detaching them does not depend on the activity's fields.
    target.txtErrhint = null;

    // Removing the listener breaks the path from the view back to the activity, which each
    // anonymous listener captured through target.
    viewTxtXinshou.setOnClickListener(null);
    viewTxtXinshou = null;
    viewTxtNaiye.setOnClickListener(null);
    viewTxtNaiye = null;
    viewTxtChunailiang.setOnClickListener(null);
    viewTxtChunailiang = null;
    viewTxtLanya.setOnClickListener(null);
    viewTxtLanya = null;
    viewTxtShebei.setOnClickListener(null);
    viewTxtShebei = null;
    viewTxtShuiliang.setOnClickListener(null);
    viewTxtShuiliang = null;
    viewTxtErrhint.setOnClickListener(null);
    viewTxtErrhint = null;

    this.target = null;
  }
}
