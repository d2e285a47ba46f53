package com.alroren.milking.view;

import android.view.ViewTreeObserver;

/**
 * Once the reordered cells are laid out, slides them from their old slots and moves the drag
 * position to the new one.
 */
class ReorderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final DragGridView grid;
    final ViewTreeObserver observer;
    final int newPosition;

    ReorderPreDrawListener(DragGridView grid, ViewTreeObserver observer, int newPosition) {
        this.grid = grid;
        this.observer = observer;
        this.newPosition = newPosition;
    }

    @Override
    public boolean onPreDraw() {
        observer.removeOnPreDrawListener(this);
        grid.animateItemShift(grid.dragPosition, newPosition);
        grid.dragPosition = newPosition;
        return true;
    }
}
