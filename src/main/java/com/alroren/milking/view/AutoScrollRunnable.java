package com.alroren.milking.view;

/**
 * While the finger is near the top or bottom edge during a drag, scrolls the grid that way.
 */
class AutoScrollRunnable implements Runnable {

    final DragGridView grid;

    AutoScrollRunnable(DragGridView grid) {
        this.grid = grid;
    }

    @Override
    public void run() {
        int step;
        if (grid.moveY > grid.scrollBottomEdge) {
            step = 20;
        } else if (grid.moveY < grid.scrollTopEdge) {
            step = -20;
        } else {
            grid.handler.removeCallbacks(this);
            return;
        }
        grid.smoothScrollBy(step, 10);
        grid.handler.postDelayed(this, 25);
    }
}
