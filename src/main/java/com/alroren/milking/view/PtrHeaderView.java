/*
 * Builds a centred row of an arrow icon and a status text, and follows the PtrFrameLayout
 * callbacks. A reset stops any spin and sets the icon upright, pulling turns the icon with the
 * pull and switches the text once the pull passes the refresh offset, refresh begin starts an
 * endless spin, and completion stops it. The constructor applies the reset state itself by calling
 * onUIReset(null), which works because that method never reads its frame argument.
 */
package com.alroren.milking.view;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroren.milking.R;
import com.alroren.milking.utils.ScreenUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header: an icon that turns with the pull and spins while loading, and a line
 * telling whether letting go refreshes.
 */
public class PtrHeaderView extends LinearLayout implements PtrUIHandler {

    private final ImageView icon;
    private final TextView text;

    public PtrHeaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12 dp in pixels, used for the top and bottom padding and again as the gap between icon
        // and text.
        int padding = ScreenUtils.dip2px(context, 12);
        setPadding(0, padding, 0, padding);
        icon = new ImageView(context);
        icon.setImageResource(R.mipmap.btn_arrow);
        text = new TextView(context);
        text.setPadding(padding, 0, 0, 0);
        addView(icon);
        addView(text);
        onUIReset(null);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // The spin must be cleared first, or an infinite animation left over from a refresh keeps
        // turning the icon over the reset rotation.
        icon.clearAnimation();
        icon.setRotation(0);
        text.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        text.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        text.setText("正在刷新...");
        // Pivot at half the icon's own width and height, so it spins in place.
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(800);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        icon.startAnimation(spin);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        icon.clearAnimation();
        text.setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                   PtrIndicator indicator) {
        // Only the pull before release turns the icon; once refreshing or complete, position
        // changes leave it alone.
        if (status != PtrFrameLayout.PTR_STATUS_PREPARE) {
            return;
        }
        // The percent is clamped at 1, so the arrow flips at most half a turn: 0.5 gives 90
        // degrees, 1.4 gives 180.
        icon.setRotation(Math.min(indicator.getCurrentPercent(), 1f) * 180);
        text.setText(indicator.isOverOffsetToRefresh() ? "松开刷新" : "下拉刷新");
    }
}
