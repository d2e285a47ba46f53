/*
 * Slides two TextViews upward together by negating the animator's float value. For example, a
 * value of 40 sets both translationY values to -40.
 */
package com.alroren.milking.ui.Base;

import android.animation.ValueAnimator;
import android.widget.TextView;

class TextPairSlideListener implements
        ValueAnimator.AnimatorUpdateListener {

    final BaseActivity activity;
    final TextView secondText;
    final TextView firstText;

    TextPairSlideListener(BaseActivity activity, TextView firstText, TextView secondText) {
        this.activity = activity;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Both views get the same offset, so they move as one and keep their spacing.
        float val = (Float) animation.getAnimatedValue();
        firstText.setTranslationY(0.0f - val);
        secondText.setTranslationY(0.0f - val);
    }

}
