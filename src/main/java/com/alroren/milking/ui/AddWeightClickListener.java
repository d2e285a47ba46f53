/*
 * Starts AddWeightActivity through the growth fragment when the add-weight view is tapped, using
 * the fragment's current activity as the intent's context.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

class AddWeightClickListener implements View.OnClickListener {
    final GrowthWeekFragment fragment;

    AddWeightClickListener(GrowthWeekFragment growthWeekFragment) {
        fragment = growthWeekFragment;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(fragment.getActivity(), AddWeightActivity.class);
        fragment.startActivity(i);
    }
}
