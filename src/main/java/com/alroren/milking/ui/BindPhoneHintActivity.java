/*
 * Shows a hint screen with a single button. Tapping it opens BindTelActivity and finishes this
 * activity, so going back from the phone-binding screen does not return here. Fonts are applied to
 * the root view after the button is found and its listener is set.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;

/**
 * 绑定手机号提示
 */

public class BindPhoneHintActivity extends BaseActivity {
    Button btn_bind_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphonehint);
        findView();
        initView();
        FontManager.changeFonts(getRootView());
    }

    private void findView() {
        btn_bind_phone = (Button) findViewById(R.id.btn_bind_phone);
    }

    private void initView() {
        btn_bind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BindPhoneHintActivity.this,BindTelActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
