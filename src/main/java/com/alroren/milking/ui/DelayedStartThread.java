/*
 * Waits two seconds off the main thread, then sends message 0 to the loading activity's handler;
 * an interrupted sleep still sends the message.
 */
package com.alroren.milking.ui;

class DelayedStartThread extends Thread {
	
	final LoadingActivity activity;
	
	DelayedStartThread(LoadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			sleep(2000);
			activity.handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(0);
		}
	}
}
