/*
 * Opens the delete confirmation for the note at the bound position, reading that note's id from
 * the adapter at tap time.
 */
package com.alroren.milking.ui.Adapter;

import android.view.View;

class SuishoujiDeleteClickListener implements View.OnClickListener {
    final SuishoujiAdapter adapter;
    final int position;

    SuishoujiDeleteClickListener(SuishoujiAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.showDeleteDialog(adapter.getItem(position).id, position);
    }
}
