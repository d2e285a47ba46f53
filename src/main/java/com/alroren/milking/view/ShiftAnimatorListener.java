/*
 * Switches the DragGridView's shared reorderEnabled flag around one shift animation: off when it
 * starts, back on when it ends.
 */
package com.alroren.milking.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * No further reorder while the cells are sliding into place.
 */
class ShiftAnimatorListener extends AnimatorListenerAdapter {

    final DragGridView grid;

    ShiftAnimatorListener(DragGridView grid) {
        this.grid = grid;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        grid.reorderEnabled = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator calls this after a cancel too, so a cut-short slide still re-enables
        // reordering.
        grid.reorderEnabled = true;
    }
}
