/*
 * Creates a heart image on demand, places it at a fixed spot in a root view, runs one 800 ms
 * animation on it and removes it when that ends. Each addFavor call adds its own heart, so quick
 * repeated calls overlap.
 */
package com.alroren.milking.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alroren.milking.R;

/**
 * Plays the like animation: a heart rises from the like button of the given place and size, grows
 * and fades, and is then removed from the root view it was drawn in.
 */
public class ZanAnimatorManager {

    private final Context context;
    private final ViewGroup root;
    private final int x, y, width, height;

    public ZanAnimatorManager(Context context, ViewGroup root, int x, int y, int width, int height) {
        this.context = context;
        this.root = root;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void addFavor() {
        final ImageView heart = new ImageView(context);
        heart.setImageResource(R.mipmap.favorite_zan_point);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        heart.setLayoutParams(lp);
        // x and y place the heart relative to the root's left and top edges.
        heart.setX(x);
        heart.setY(y);
        root.addView(heart);

        AnimatorSet set = new AnimatorSet();
        // All four animations run together: translationY goes from y to three heights above it
        // (height 50 ends 150 px higher), the size grows to 1.8 times and alpha fades to 0.
        set.playTogether(
                ObjectAnimator.ofFloat(heart, "translationY", y, y - height * 3),
                ObjectAnimator.ofFloat(heart, "scaleX", 1f, 1.8f),
                ObjectAnimator.ofFloat(heart, "scaleY", 1f, 1.8f),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f));
        set.setDuration(800);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view at the end keeps finished hearts from piling up in the root.
                root.removeView(heart);
            }
        });
        set.start();
    }
}
