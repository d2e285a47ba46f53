/*
 * Click handler that starts AddHeightActivity through the month fragment, with no extras and no
 * result read back here.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

class ChengzhangMonthAddHeightListener implements View.OnClickListener {
    final ChengzhangMonthFragment fragment;

    ChengzhangMonthAddHeightListener(ChengzhangMonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), AddHeightActivity.class);
        fragment.startActivity(intent);
    }
}
