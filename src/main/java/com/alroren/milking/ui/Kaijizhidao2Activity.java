package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;

/**
 * 开机指导第二步: fill the water tank, fit the tanks and switch the machine on. Next or a left
 * swipe goes on to the powder scan (Kaijizhidao3Activity), a right swipe back to the first step.
 * The "isClicked" extra (guide seen before) is passed along.
 */
public class Kaijizhidao2Activity extends BaseActivity {

    Button btnNext;
    boolean isClicked = false;
    private boolean srollTouch = true;
    private GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaijizhidao2);
        FontManager.changeFonts(getRootView());
        isClicked = getIntent().getBooleanExtra("isClicked", false);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go(Kaijizhidao3Activity.class);
            }
        });
        mGestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (srollTouch && Math.abs(e1.getY() - e2.getY()) < 60) {
                    if (e2.getX() - e1.getX() > 100) {
                        srollTouch = false;
                        go(Kaijizhidao1Activity.class);
                    } else if (e1.getX() - e2.getX() > 100) {
                        srollTouch = false;
                        go(Kaijizhidao3Activity.class);
                    }
                }
                return false;
            }
        });
    }

    private void go(Class<?> step) {
        Intent intent = new Intent(this, step);
        intent.putExtra("isClicked", isClicked);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a first pass the guide is not left with back: a hint asks to finish it.
        if (!isClicked && keyCode == KeyEvent.KEYCODE_BACK) {
            showAlertDailog("请耐心看完开机指导哦～", "", "好 的", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
