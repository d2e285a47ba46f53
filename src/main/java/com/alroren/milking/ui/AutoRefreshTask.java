/*
 * Runnable that starts the Suishouji activity's pull-to-refresh frame from code, as if the user
 * had pulled down.
 */
package com.alroren.milking.ui;

class AutoRefreshTask implements Runnable {
	final SuishoujiActivity suishoujiActivity;

    AutoRefreshTask(SuishoujiActivity suishoujiActivity) {
		this.suishoujiActivity = suishoujiActivity;
	}

	@Override
    public void run() {
        suishoujiActivity.mPtrFrame.autoRefresh();
    }
}
