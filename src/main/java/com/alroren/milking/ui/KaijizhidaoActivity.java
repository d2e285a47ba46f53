/*
 * Shows the start-up guide's opening screen for three seconds, then opens Kaijizhidao1Activity
 * with a fade, passes on the "isClicked" extra, and finishes.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;

public class KaijizhidaoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaijizhidao);
        isClicked = getIntent().getBooleanExtra("isClicked", false);
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(KaijizhidaoActivity.this, Kaijizhidao1Activity.class);
                i.putExtra("isClicked",isClicked);
                startActivity(i);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                finish();
            }
        }, 3000);

    }

    private Handler mHandler;

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops the pending delayed launch, so leaving within the three seconds does not start
            // the next page after this screen is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    boolean isClicked = false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(isClicked){
            super.onKeyDown(keyCode, event);
        }else{
            // When the extra is false, the back key is consumed and a hint dialog is shown
            // instead. The dialog's button only dismisses it.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                showHintDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showHintDialog() {
        showAlertDailog("请耐心看完开机指导哦～", "", "好 的", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }
}
