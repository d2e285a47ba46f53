/*
 * ButterKnife calls this factory to bind a CommentSendActivity; each call returns a new
 * CommentSendActivity_ViewBinding for the given target and source.
 */
package com.alroren.milking.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommentSendActivity_ViewBinder implements ViewBinder<CommentSendActivity> {
  @Override public Unbinder bind(Finder finder, CommentSendActivity target, Object source) {
    return new CommentSendActivity_ViewBinding<>(target, finder, source);
  }
}
