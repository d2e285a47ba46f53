/*
 * Shows a grid of thirteen record icons and two close controls, all bound by Butter Knife. Tapping
 * an icon logs a Umeng analytics event and posts an AddRecordFromMenuEvent with a short code on
 * the default EventBus. Whichever subscriber handles that event reacts to it, and the menu itself
 * stays open. The menu closes when either close control is tapped, or when an AddRecordFinishEvent
 * with isRefresh set reaches onEvent.
 */
package com.alroren.milking.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alroren.milking.R;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
import com.alroren.milking.model.eventpojo.AddRecordFromMenuEvent;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 首页所有菜单
 */
public class AllMenuActivity extends BaseActivity {

    /**
     * ButterKnife.bind fills these fields from the ids in each annotation; they stay null until
     * bind runs in onCreate.
     */
    @BindView(R.id.img_mommy)
    ImageView imgMommy;
    @BindView(R.id.img_bottle)
    ImageView imgBottle;
    @BindView(R.id.img_solid_food)
    ImageView imgSolidFood;
    @BindView(R.id.img_height)
    ImageView imgHeight;
    @BindView(R.id.img_weight)
    ImageView imgWeight;
    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.img_sleep)
    ImageView imgSleep;
    @BindView(R.id.img_diaper)
    ImageView imgDiaper;
    @BindView(R.id.img_temperature)
    ImageView imgTemperature;
    @BindView(R.id.img_medicine)
    ImageView imgMedicine;
    @BindView(R.id.img_walk)
    ImageView imgWalk;
    @BindView(R.id.img_bathe)
    ImageView imgBathe;
    @BindView(R.id.img_vaccine)
    ImageView imgVaccine;
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.txt_close)
    TextView txtClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allmenu);
        // bind must come after setContentView so the ids can be found in the inflated layout; it
        // also wires the @OnClick method below.
        ButterKnife.bind(this);
        // Called after the layout is set, so the views whose fonts it changes already exist.
        FontManager.changeFonts(getRootView());
    }

    /**
     * One handler serves all fifteen ids in the annotation, and no other view can reach it, so the
     * switch has no default branch.
     */
    @OnClick({R.id.img_close, R.id.img_mommy, R.id.img_bottle, R.id.img_solid_food, R.id.img_height,
            R.id.img_weight, R.id.img_head, R.id.img_sleep, R.id.img_diaper, R.id.img_temperature,
            R.id.img_medicine, R.id.img_walk, R.id.img_bathe, R.id.img_vaccine, R.id.txt_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
            // img_close falls through to this case, so the icon and the text close the menu the
            // same way.
            case R.id.txt_close:
                finish();
                break;
            case R.id.img_mommy:
                // The analytics call is wrapped so that a failure inside MobclickAgent only prints
                // a stack trace and the record event below is still posted; every icon case
                // repeats this pattern with its own event id.
                try {
                    MobclickAgent.onEvent(this, "event_14");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This string code is the only thing that tells receivers which icon was tapped,
                // so each case must keep its own code and receivers must recognise it; the menu is
                // not finished here.
                EventBus.getDefault().post(new AddRecordFromMenuEvent("mr"));
                break;
            case R.id.img_bottle:
                try {
                    MobclickAgent.onEvent(this, "event_16");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new AddRecordFromMenuEvent("np"));
                break;
            case R.id.img_solid_food:
                try {
                    MobclickAgent.onEvent(this, "event_18");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new AddRecordFromMenuEvent("fs"));
                break;
            case R.id.img_height:
                try {
                    MobclickAgent.onEvent(this, "event_20");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new AddRecordFromMenuEvent("high"));
                break;
            case R.id.img_weight:
                try {
                    MobclickAgent.onEvent(this, "event_22");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new AddRecordFromMenuEvent("wt"));
                break;
            case R.id.img_head:
                try {
                    MobclickAgent.onEvent(this, "event_24");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new AddRecordFromMenuEvent("head"));
                break;
            case R.id.img_sleep:
                try {
                    MobclickAgent.onEvent(this, "event_26");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new AddRecordFromMenuEvent("sjj"));
                break;
            case R.id.img_diaper:
                try {
                    MobclickAgent.onEvent(this, "event_30");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new AddRecordFromMenuEvent("hnb"));
                break;
            case R.id.img_temperature:
                try {
                    MobclickAgent.onEvent(this, "event_32");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new AddRecordFromMenuEvent("ltw"));
                break;
            case R.id.img_medicine:
                try {
                    MobclickAgent.onEvent(this, "event_34");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new AddRecordFromMenuEvent("cyy"));
                break;
            case R.id.img_walk:
                try {
                    MobclickAgent.onEvent(this, "event_36");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new AddRecordFromMenuEvent("lw"));
                break;
            case R.id.img_bathe:
                try {
                    MobclickAgent.onEvent(this, "event_40");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new AddRecordFromMenuEvent("xzz"));
                break;
            case R.id.img_vaccine:
                try {
                    MobclickAgent.onEvent(this, "event_42");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new AddRecordFromMenuEvent("ym"));
                break;

        }
    }

    /**
     * EventBus 2 delivers AddRecordFinishEvent to this method through its onEvent name while the
     * activity is registered as a subscriber, and by default runs it on the posting thread.
     */
    public void onEvent(AddRecordFinishEvent event) {
        // Only events with isRefresh true close the menu; with false it stays open for another
        // choice.
        if (event.isRefresh) {
            finish();
        }
    }
}
