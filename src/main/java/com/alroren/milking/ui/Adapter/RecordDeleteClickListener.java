/*
 * Forwards a tap on a record row's delete icon to the adapter's deleteRecord, using the position
 * fixed when the row was bound.
 */
package com.alroren.milking.ui.Adapter;

import android.view.View;

class RecordDeleteClickListener implements View.OnClickListener {
    final RecordAdapter adapter;
    final int position;

    RecordDeleteClickListener(RecordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.deleteRecord(position);
    }
}
