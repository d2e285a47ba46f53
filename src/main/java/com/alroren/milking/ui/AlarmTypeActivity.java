/*
 * Lets the user pick one of ten reminder categories and hands the choice to the next screen.
 * Tapping any of the ten rows stores a fixed code from 1 to 10 in the shared field type, and
 * tapping the next label starts AlarmTimeActivity with that code. Nothing is sent until a row has
 * been tapped.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;

/**
 * 添加提醒
 *
 */
public class AlarmTypeActivity extends BaseActivity {
    /**
     * Code of the last tapped row. It starts at 0, which the next label treats as no choice, and
     * each tap overwrites it, so tapping bottle and then sleep leaves 5.
     */
    int type;

    LinearLayout ll_mommy, ll_bottle, ll_food, ll_diaper, ll_sleep, ll_milking, ll_bathe, ll_temperature, ll_medicine, ll_walk;
    TextView txt_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_type);

        // The views must be looked up before initView attaches listeners, or those calls would run
        // on null fields.
        findView();
        initView();
    }

    private void findView() {
        ll_mommy = (LinearLayout) findViewById(R.id.alarm_mommy);
        ll_bottle = (LinearLayout) findViewById(R.id.alarm_bottle);
        ll_food = (LinearLayout) findViewById(R.id.alarm_solid_food);
        ll_diaper = (LinearLayout) findViewById(R.id.alarm_diaper);
        ll_sleep = (LinearLayout) findViewById(R.id.alarm_sleep);
        ll_milking = (LinearLayout) findViewById(R.id.alarm_milking);
        ll_bathe = (LinearLayout) findViewById(R.id.alarm_bathe);
        ll_temperature = (LinearLayout) findViewById(R.id.alarm_temperature);
        ll_medicine = (LinearLayout) findViewById(R.id.alarm_medicine);
        ll_walk = (LinearLayout) findViewById(R.id.alarm_walk);
        txt_next = (TextView) findViewById(R.id.txt_next);
    }

    private void initView() {
        // Each row only records its code and does not navigate; moving on is left to the next
        // label.
        ll_mommy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
            }
        });

        ll_bottle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
            }
        });

        ll_food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 3;
            }
        });

        ll_diaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 4;
            }
        });

        ll_sleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 5;
            }
        });

        ll_milking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 6;
            }
        });

        ll_bathe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 7;
            }
        });

        ll_temperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 8;
            }
        });


        ll_medicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 9;
            }
        });


        ll_walk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 10;
            }
        });


        txt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects the default 0, so the next screen always gets a code between 1 and 10;
                // with no row tapped, the click is ignored.
                if (type >= 1 && type <= 10) {
                    Intent intent = new Intent(AlarmTypeActivity.this, AlarmTimeActivity.class);
                    // The category travels as the "type" int extra, for example 6 when the milking
                    // row was tapped last.
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
            }
        });

    }
}
