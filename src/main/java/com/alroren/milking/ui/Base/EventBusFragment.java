/*
 * Base fragment that registers with the default EventBus in onCreate and unregisters in onDestroy.
 */
package com.alroren.milking.ui.Base;

import android.app.Fragment;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

public class EventBusFragment extends Fragment {
	public String className;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		className = getClass().getSimpleName();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus 2 throws on register for a subscriber with no onEvent method, so this empty
	 * catch-all lets registration succeed.
	 */
	public void onEvent(Object event) {
	}
}
