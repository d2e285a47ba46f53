/*
 * Starts AddHeightActivity through the growth fragment when the add-height view is tapped, using
 * the fragment's current activity as the intent's context.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

class AddHeightClickListener implements View.OnClickListener {
    final GrowthWeekFragment fragment;

    AddHeightClickListener(GrowthWeekFragment growthWeekFragment) {
        fragment = growthWeekFragment;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(fragment.getActivity(), AddHeightActivity.class);
        fragment.startActivity(i);
    }
}
