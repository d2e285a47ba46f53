/*
 * Click handler whose body is empty, so clicks on the view it is attached to do nothing.
 */
package com.alroren.milking.ui;

import android.view.View;

class MilkinfoEmptyClick implements View.OnClickListener {

    final MilkinfoActivity activity;

    MilkinfoEmptyClick(MilkinfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
