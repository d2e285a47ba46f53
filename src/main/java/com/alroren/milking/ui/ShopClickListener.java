/*
 * Opens the shop page inside WebActivity from MilkingSettingActivity. The address goes in the
 * intent's data URI and the heading "购买" (buy) in the "title" extra.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ShopClickListener implements View.OnClickListener {
    
    final MilkingSettingActivity activity;
    
    ShopClickListener(MilkingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse("http://www.app-vendor.example/mweb/shop/shopping.html");
        Intent intent = new Intent(activity, WebActivity.class);
        intent.setData(uri);
        intent.putExtra("title", "购买");
        activity.startActivity(intent);
    }
}
