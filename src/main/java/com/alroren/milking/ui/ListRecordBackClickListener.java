/*
 * Finishes the record list activity when its view is clicked, acting as a back button.
 */
package com.alroren.milking.ui;

import android.view.View;

class ListRecordBackClickListener implements View.OnClickListener {
    final ListforRecordDataActivity activity;
    
    ListRecordBackClickListener(ListforRecordDataActivity value) {
        super();
        activity = value;
    }
    
    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
