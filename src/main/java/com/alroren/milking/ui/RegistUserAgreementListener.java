/*
 * Opens the in-app WebActivity on the user agreement page, passing the page as the intent data and
 * the screen title in the "title" extra.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RegistUserAgreementListener implements View.OnClickListener{
    final RegistActivity activity;

    RegistUserAgreementListener(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Uri uri = Uri.parse("http://www.vendor.example/mweb/help/aboutus.html ");
        Intent intent = new Intent(activity, WebActivity.class);
        intent.setData(uri);
        intent.putExtra("title", "用户协议");
        activity.startActivity(intent);
    }
}
