package com.alroren.milking.view;

import android.view.View;

/**
 * The long press on a cell starts the drag: the cell hides and a floating copy follows the finger.
 */
class LongPressRunnable implements Runnable {

    final DragGridView grid;

    LongPressRunnable(DragGridView grid) {
        this.grid = grid;
    }

    @Override
    public void run() {
        grid.dragging = true;
        grid.vibrator.vibrate(50);
        grid.dragView.setVisibility(View.INVISIBLE);
        grid.createDragImage(grid.dragBitmap, grid.downX, grid.downY);
    }
}
