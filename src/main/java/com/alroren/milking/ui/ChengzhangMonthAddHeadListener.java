/*
 * Click handler that starts AddHeadActivity through the month fragment, with no extras and no
 * result read back.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

class ChengzhangMonthAddHeadListener implements View.OnClickListener {
    final ChengzhangMonthFragment fragment;

    ChengzhangMonthAddHeadListener(ChengzhangMonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), AddHeadActivity.class);
        fragment.startActivity(intent);
    }
}
