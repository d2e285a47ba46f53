// Stand-in for Umeng Share's WeChat callback screen (com.umeng.socialize; sign-in and sharing are
// not rebuilt here). No WeChat client answers on this host, so the screen only closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
