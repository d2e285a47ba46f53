/*
 * Starts AddHeadActivity through the growth fragment when the bound view is tapped, using the
 * fragment's current activity as the intent's context.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

class AddHeadClickListener implements View.OnClickListener {
    final GrowthWeekFragment fragment;

    AddHeadClickListener(GrowthWeekFragment growthWeekFragment) {
        fragment = growthWeekFragment;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(fragment.getActivity(), AddHeadActivity.class);
        fragment.startActivity(i);
    }
}
