package com.alroren.milking.ui.Base;

import android.os.Bundle;

/**
 * Base of the statistics fragments. TAG names the class in the log, as BaseActivity's does; the
 * fragment stays on the EventBus for its whole life through EventBusFragment, so the growth
 * fragments receive GrowEvent and GrowLastDataEvent.
 */
public class BaseFragment extends EventBusFragment {
	public String TAG;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TAG = getClass().getSimpleName();
		super.onCreate(savedInstanceState);
	}
}
