/*
 * Click handler that records a purchase analytics event and then opens the in-app web screen on a
 * fixed shop page, passing a title extra.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class BuyClick implements View.OnClickListener {

    final MilkingActivity activity;

    BuyClick(MilkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Analytics errors are caught and printed, so they cannot stop the navigation below.
        try {
            MobclickAgent.onEvent(activity, "milking_buy");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri uri = Uri.parse("http://www.shop.example/mweb/shop/shopping.html");

        Intent intent = new Intent(activity, WebActivity.class);
        intent.setData(uri);
        intent.putExtra("title", "购买");
        activity.startActivity(intent);
    }
}
