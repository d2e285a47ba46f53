/*
 * Finishes the join-group activity when its view is clicked, without sending anything.
 */
package com.alroren.milking.ui;

import android.view.View;

class JoinGroupCancelClickListener implements View.OnClickListener {
    final JoinGroupActivity activity;
    
    JoinGroupCancelClickListener(JoinGroupActivity value) {
        super();
        activity = value;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
