/*
 * Click handler that opens the beginner tutorial page inside WebActivity rather than an external
 * browser. The page address goes in the intent's data URI and the screen heading in the string
 * extra "title".
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class HelpTutorialClickListener implements View.OnClickListener {
    
    final MilkingSettingActivity activity;
    
    HelpTutorialClickListener(MilkingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WebActivity.class);
        
        intent.setData(Uri.parse("http://www.app-vendor.example/mweb/help/milking_howto.html"));
        intent.putExtra("title", "Milking新手教程");
        activity.startActivity(intent);
    }
}
