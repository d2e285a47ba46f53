/*
 * Connects MilkingHelperXinshouActivity to its layout. The constructor finds the toolbar, the
 * title, two contact icons, four topic groups and a few single views, stores them on the activity,
 * and routes every clickable one to the activity's single onClick through a debouncing listener.
 * For the topics named shuixiang, fentong, hunhecang and mianban, the image, the text and the row
 * layout are each clickable, so a tap on any of the three reaches onClick with the view that was
 * hit. Views that need no listener are fetched typed in one call and get no private field here.
 * Unbind reverses all of this, once.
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

public class MilkingHelperXinshouActivity_ViewBinding<T extends MilkingHelperXinshouActivity> implements Unbinder {
  protected T target;

  /**
   * These are private copies of every clickable view, 16 in all, kept only so unbind can remove
   * their listeners after the activity's fields are nulled.
   */
  private View viewImgWxKefu;

  private View viewImgTelKefu;

  private View viewLlShuixiang;

  private View viewImgShuixiang;

  private View viewTxtShuixiang;

  private View viewLlFentong;

  private View viewImgFentong;

  private View viewTxtFentong;

  private View viewLlHunhecang;

  private View viewImgHunhecang;

  private View viewTxtHunhecang;

  private View viewLlMianban;

  private View viewImgMianban;

  private View viewTxtMianban;

  private View viewImgAnzhuang;

  private View viewLlKaijizhidao;

  /**
   * target is final because each anonymous listener captures it; the listeners therefore keep the
   * activity reachable until unbind detaches them.
   */
  public MilkingHelperXinshouActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The toolbar and title carry no listener, so a single typed lookup is enough.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // Each clickable view goes through the same three steps: find it as a plain View, cast it into
    // the activity's typed field, then keep it here and attach the listener. A missing id or a
    // wrong type fails with the quoted field description.
    view = finder.findRequiredView(source, R.id.img_wx_kefu, "field 'imgWxKefu' and method 'onClick'");
    target.imgWxKefu = finder.castView(view, R.id.img_wx_kefu, "field 'imgWxKefu'", ImageView.class);
    viewImgWxKefu = view;
    // The debouncing listener drops a second click that arrives before the main thread has
    // re-enabled clicks, so fast taps on any of these views call onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this class makes the same call, passing onClick the view that was
        // tapped.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_tel_kefu, "field 'imgTelKefu' and method 'onClick'");
    target.imgTelKefu = finder.castView(view, R.id.img_tel_kefu, "field 'imgTelKefu'", ImageView.class);
    viewImgTelKefu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The image, text and row of this topic each get their own listener, and each passes a
    // different view to onClick.
    view = finder.findRequiredView(source, R.id.img_shuixiang, "field 'imgShuixiang' and method 'onClick'");
    target.imgShuixiang = finder.castView(view, R.id.img_shuixiang, "field 'imgShuixiang'", ImageView.class);
    viewImgShuixiang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_shuixiang, "field 'txtShuixiang' and method 'onClick'");
    target.txtShuixiang = finder.castView(view, R.id.txt_shuixiang, "field 'txtShuixiang'", TextView.class);
    viewTxtShuixiang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_shuixiang, "field 'llShuixiang' and method 'onClick'");
    target.llShuixiang = finder.castView(view, R.id.ll_shuixiang, "field 'llShuixiang'", LinearLayout.class);
    viewLlShuixiang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // For fentong the text is bound before the image, the reverse of shuixiang; the order only
    // affects which lookup fails first when ids are missing.
    view = finder.findRequiredView(source, R.id.txt_fentong, "field 'txtFentong' and method 'onClick'");
    target.txtFentong = finder.castView(view, R.id.txt_fentong, "field 'txtFentong'", TextView.class);
    viewTxtFentong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_fentong, "field 'imgFentong' and method 'onClick'");
    target.imgFentong = finder.castView(view, R.id.img_fentong, "field 'imgFentong'", ImageView.class);
    viewImgFentong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_fentong, "field 'llFentong' and method 'onClick'");
    target.llFentong = finder.castView(view, R.id.ll_fentong, "field 'llFentong'", LinearLayout.class);
    viewLlFentong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_hunhecang, "field 'txtHunhecang' and method 'onClick'");
    target.txtHunhecang = finder.castView(view, R.id.txt_hunhecang, "field 'txtHunhecang'", TextView.class);
    viewTxtHunhecang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_hunhecang, "field 'imgHunhecang' and method 'onClick'");
    target.imgHunhecang = finder.castView(view, R.id.img_hunhecang, "field 'imgHunhecang'", ImageView.class);
    viewImgHunhecang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_hunhecang, "field 'llHunhecang' and method 'onClick'");
    target.llHunhecang = finder.castView(view, R.id.ll_hunhecang, "field 'llHunhecang'", LinearLayout.class);
    viewLlHunhecang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_mianban, "field 'txtMianban' and method 'onClick'");
    target.txtMianban = finder.castView(view, R.id.txt_mianban, "field 'txtMianban'", TextView.class);
    viewTxtMianban = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_mianban, "field 'imgMianban' and method 'onClick'");
    target.imgMianban = finder.castView(view, R.id.img_mianban, "field 'imgMianban'", ImageView.class);
    viewImgMianban = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_mianban, "field 'llMianban' and method 'onClick'");
    target.llMianban = finder.castView(view, R.id.ll_mianban, "field 'llMianban'", LinearLayout.class);
    viewLlMianban = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This image has no text or row partner here, unlike the four topics above.
    view = finder.findRequiredView(source, R.id.img_anzhuang, "field 'imgAnzhuang' and method 'onClick'");
    target.imgAnzhuang = finder.castView(view, R.id.img_anzhuang, "field 'imgAnzhuang'", ImageView.class);
    viewImgAnzhuang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view is bound as a typed field only; it gets no listener and so has no private copy to
    // clear in unbind.
    target.txtMeizhoubizuo = finder.findRequiredViewAsType(source, R.id.txt_meizhoubizuo, "field 'txtMeizhoubizuo'", TextView.class);
    // The kaijizhidao row is clickable on its own; no image or text of that name is bound.
    view = finder.findRequiredView(source, R.id.ll_kaijizhidao, "field 'llKaijizhidao' and method 'onClick'");
    target.llKaijizhidao = finder.castView(view, R.id.ll_kaijizhidao, "field 'llKaijizhidao'", LinearLayout.class);
    viewLlKaijizhidao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This one is also display-only and is fetched in one typed lookup, like txtMeizhoubizuo.
    target.imageView2 = finder.findRequiredViewAsType(source, R.id.imageView2, "field 'imageView2'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here before touching anything, since target was nulled at the end of
    // the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All 20 activity fields are nulled, including the display-only ones, so the activity holds no
    // bound views after unbind.
    target.toolbar = null;
    target.toolbarTitle = null;
    target.imgWxKefu = null;
    target.imgTelKefu = null;
    target.imgShuixiang = null;
    target.txtShuixiang = null;
    target.llShuixiang = null;
    target.txtFentong = null;
    target.imgFentong = null;
    target.llFentong = null;
    target.txtHunhecang = null;
    target.imgHunhecang = null;
    target.llHunhecang = null;
    target.txtMianban = null;
    target.imgMianban = null;
    target.llMianban = null;
    target.imgAnzhuang = null;
    target.txtMeizhoubizuo = null;
    target.llKaijizhidao = null;
    target.imageView2 = null;

    // Listeners come off in a different order than they were set; the order does not matter
    // because each view is handled on its own.
    viewImgWxKefu.setOnClickListener(null);
    viewImgWxKefu = null;
    viewImgTelKefu.setOnClickListener(null);
    viewImgTelKefu = null;
    viewLlShuixiang.setOnClickListener(null);
    viewLlShuixiang = null;
    viewImgShuixiang.setOnClickListener(null);
    viewImgShuixiang = null;
    viewTxtShuixiang.setOnClickListener(null);
    viewTxtShuixiang = null;
    viewLlFentong.setOnClickListener(null);
    viewLlFentong = null;
    viewImgFentong.setOnClickListener(null);
    viewImgFentong = null;
    viewTxtFentong.setOnClickListener(null);
    viewTxtFentong = null;
    viewLlHunhecang.setOnClickListener(null);
    viewLlHunhecang = null;
    viewImgHunhecang.setOnClickListener(null);
    viewImgHunhecang = null;
    viewTxtHunhecang.setOnClickListener(null);
    viewTxtHunhecang = null;
    viewLlMianban.setOnClickListener(null);
    viewLlMianban = null;
    viewImgMianban.setOnClickListener(null);
    viewImgMianban = null;
    viewTxtMianban.setOnClickListener(null);
    viewTxtMianban = null;
    viewImgAnzhuang.setOnClickListener(null);
    viewImgAnzhuang = null;
    viewLlKaijizhidao.setOnClickListener(null);
    viewLlKaijizhidao = null;

    // Clearing target last drops this binding's own reference to the activity and arms the guard
    // against a repeat call.
    this.target = null;
  }
}
