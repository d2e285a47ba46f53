/*
 * Click handler that starts AddWeightActivity through the month fragment, with no extras and no
 * result read back here.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

class ChengzhangMonthAddWeightListener implements View.OnClickListener {
    final ChengzhangMonthFragment fragment;

    ChengzhangMonthAddWeightListener(ChengzhangMonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), AddWeightActivity.class);
        fragment.startActivity(intent);
    }
}
