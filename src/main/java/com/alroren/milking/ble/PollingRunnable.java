/*
 * Drives the progress animation: while activity.activating is true it sends message 0 to
 * activity.handler every 100 ms, and clearing the flag ends the loop.
 */
package com.alroren.milking.ble;

class PollingRunnable implements Runnable {

    final DevListActivity activity;

    PollingRunnable(DevListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.activating) {
            activity.handler.sendEmptyMessage(0);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
