/*
 * Click listener whose onClick does nothing: a view given it accepts taps, but nothing follows.
 */
package com.alroren.milking.ui;

import android.view.View;

class ListRecordNoopClickListener implements View.OnClickListener {
    final ListforRecordDataActivity activity;
    
    ListRecordNoopClickListener(ListforRecordDataActivity value) {
        super();
        activity = value;
    }
    
    @Override
    public void onClick(View view) {
        
    }
}
