/*
 * Shows a summary screen for the logged-in user's first baby. It binds its views, sets up the
 * toolbar, the sliding menu and five navigation rows, then posts the user's credentials and baby
 * id to the server. It fills four sections (nutrition, growth, health, amusement), the record
 * counters and a vaccine countdown from the parsed DataIndexInfo. A section with no positive value
 * is hidden and its empty-state layout is shown instead. While the screen lives, a looping
 * carousel slides each section's current child out to the left and the next one in from the right.
 * Each cycle starts the next from its end listener, until onDestroy sets a stop flag and cancels
 * the running set.
 */
package com.alroren.milking.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.DataIndexInfo;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Adapter.MenuListAdapter;
import com.alroren.milking.ui.Base.HomeActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.view.SlidingMenu;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Uses the inherited slidingMenu field: findViews assigns it, the toolbar navigation icon toggles
 * it and MenuListAdapter receives it.
 */
public class DataActivity extends HomeActivity{
    /**
     * Navigation rows; initView gives each one a click handler that opens its own detail activity
     * unless the first baby's birthday lies in the future.
     */
    LinearLayout ll_yingyang;
    LinearLayout ll_chengzhang;
    LinearLayout ll_jiankang;
    LinearLayout ll_yule;
    LinearLayout ll_vaccin;
    TextView title_toolbar;
    RelativeLayout rl_nutrition_amounts;
    RelativeLayout rl_nutrition_times;
    private Toolbar toolbar;
    private ListView menuList;
    private MenuListAdapter menuListAdapter;

    /**
     * Counters filled from recordDay and recordCount; either one keeps its current text when the
     * server leaves that value null.
     */
    TextView txt_notedays;
    TextView txt_notetimes;
    /**
     * Section containers. Their children are the carousel pages that scrollAnimation moves with
     * setX, and updateUI hides a whole container when its section has no data.
     */
    LinearLayout ll_nutrition;
    LinearLayout ll_growup;
    LinearLayout ll_health;
    LinearLayout ll_amusement;

    /**
     * Empty-state layouts shown in place of the matching container; for a non-null info, updateUI
     * makes exactly one of each container/empty pair visible.
     */
    LinearLayout ll_nutrition_empty;
    LinearLayout ll_growup_empty;
    LinearLayout ll_health_empty;
    LinearLayout ll_amusement_empty;

    /**
     * Section icons; setIcon swaps the growth, health and amusement icons to match the carousel
     * page, and img_nutrition is bound but not changed in this class.
     */
    ImageView img_nutrition;
    ImageView img_growup;
    ImageView img_health;
    ImageView img_amusement;

    TextView txt_nutrition_amounts;
    TextView txt_nutrition_times;
    TextView txt_growup_height;
    TextView txt_growup_weight;
    TextView txt_growup_head;
    TextView txt_health_diaper;
    TextView txt_health_sleep;
    TextView txt_amusement_walk;
    TextView txt_amusement_bathe;
    TextView txt_vaccine;

    /**
     * Carousel slide distance in dp; it is converted with ScreenUtils.dip2px before being used as
     * the offset passed to setX.
     */
    private static final int Scroll_Length_DP = 150;
    /**
     * Set driving the current carousel cycle; each cycle overwrites it, so onDestroy cancels
     * whichever cycle is running.
     */
    private AnimatorSet carouselSet;
    /**
     * Must be set before cancelling, because AnimatorSet.cancel also delivers onAnimationEnd,
     * which would otherwise start another cycle on a destroyed activity.
     */
    private boolean carouselStopped;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);

        findViews();
        initView();
        FontManager.changeFonts(this.getRootView());
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        carouselStopped = true;
        if (carouselSet != null) {
            carouselSet.cancel();
        }
        super.onDestroy();
    }

    /**
     * Builds the body from the login user's group and user credentials plus the id of the first
     * babyList entry, serialises it as UTF-8 JSON and posts it; the result arrives asynchronously
     * in the handler below.
     */
    private void initData(){
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken",MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        StringEntity entity = new StringEntity(JSON.toJSONString(param), "utf-8");
        HttpUtil.post(this, "https://www.service.example/if/babyData/getDataForIndex.htm?", entity, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                Log.d(TAG, "getCode : " + new String(bytes));
                // The body is parsed in two steps: first into the generic HttpResult envelope,
                // then, only when HttpResultParse.parse accepts it, its data object is
                // re-serialised and parsed into DataIndexInfo.
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                if (HttpResultParse.parse(DataActivity.this, result)) {
                    DataIndexInfo indexInfo = JSON.parseObject(result.data.toJSONString(), DataIndexInfo.class);
                    updateUI(indexInfo);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // A transport failure only shows a short network-error toast built from the
                // application context; the screen keeps whatever values it already shows.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Does nothing for a null info. A section is shown when at least one of its values is non-null
     * and positive; inside a shown section, a missing or non-positive value gets the placeholder
     * text instead of a number with its unit.
     */
    private void updateUI(DataIndexInfo info){
        if(info!=null){
            if(info.recordDay != null){
                txt_notedays.setText(""+info.recordDay);
            }
            if(info.recordCount != null){
                txt_notetimes.setText(""+info.recordCount);
            }
            // Example: milkAmount 0 and milkTimes 3 make the nutrition section visible, with the
            // amount showing the placeholder and the times showing 3 followed by the count suffix.
            if((info.milkAmount !=null && !(info.milkAmount <=0)) || (info.milkTimes !=null && info.milkTimes >0)){
                ll_nutrition.setVisibility(View.VISIBLE);
                ll_nutrition_empty.setVisibility(View.GONE);
                txt_nutrition_amounts.setText(info.milkAmount !=null && !(info.milkAmount<=0) ? info.milkAmount+"ml":"无");
                txt_nutrition_times.setText(info.milkTimes !=null && info.milkTimes>0 ? info.milkTimes+"次" : "无");
            }else{
                ll_nutrition.setVisibility(View.GONE);
                ll_nutrition_empty.setVisibility(View.VISIBLE);
            }
            if((info.weight !=null && !(info.weight <=0)) || (info.high !=null && !(info.high <=0)) || (info.head !=null && !(info.head <=0))){
                ll_growup.setVisibility(View.VISIBLE);
                ll_growup_empty.setVisibility(View.GONE);

                txt_growup_height.setText(info.high !=null && !(info.high<=0) ? info.high+"cm":"无");
                txt_growup_weight.setText(info.weight !=null && !(info.weight<=0) ? info.weight+"kg":"无");
                txt_growup_head.setText(info.head !=null && !(info.head<=0) ? info.head+"cm":"无");
            }else{
                ll_growup.setVisibility(View.GONE);
                ll_growup_empty.setVisibility(View.VISIBLE);
            }
            if((info.diaper !=null && info.diaper>0) || (info.sleep !=null && !(info.sleep <=0))){
                ll_health.setVisibility(View.VISIBLE);
                ll_health_empty.setVisibility(View.GONE);

                txt_health_diaper.setText(info.diaper!=null && info.diaper>0 ? info.diaper+"次":"无");
                // Sleep is split into whole hours and leftover minutes: a value of 135 gives
                // 135/60 = 2 hours and 135 % 60 = 15 minutes.
                txt_health_sleep.setText(info.sleep !=null && !(info.sleep<=0) ? (int)(info.sleep/60)+"小时"+ (int)(info.sleep%60f)+"分钟":"无");
            }else{
                ll_health.setVisibility(View.GONE);
                ll_health_empty.setVisibility(View.VISIBLE);
            }
            if((info.water !=null && info.water>0) || (info.sport !=null && !(info.sport <=0))){
                ll_amusement.setVisibility(View.VISIBLE);
                ll_amusement_empty.setVisibility(View.GONE);

                txt_amusement_bathe.setText(info.water!=null && info.water>0 ?info.water +"次":"无");
                // Water fills the bathe field and sport fills the walk field, and sport uses the
                // same hour-and-minute split as sleep.
                txt_amusement_walk.setText(info.sport!=null && !(info.sport<=0) ? (int)(info.sport/60)+"小时"+ (int)(info.sport%60f)+"分钟":"无");
            }else{
                ll_amusement.setVisibility(View.GONE);
                ll_amusement_empty.setVisibility(View.VISIBLE);
            }
            // The countdown is wrapped in an HTML font tag, so the number and day suffix render in
            // the highlight color.
            txt_vaccine.setText(Html.fromHtml("下次打针还有<font color='#ff9191'>"+info.vaccine+"天"));
        }
    }

    /**
     * Looks up every view by id, so it must run after setContentView. It ends by starting the
     * carousel at index 0, which is why the section containers are bound before that call.
     */
    private void findViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        menuList = (ListView) findViewById(R.id.list_menu);
        slidingMenu = (SlidingMenu) findViewById(R.id.slidingmenu);
        ll_yingyang = (LinearLayout) findViewById(R.id.btn_yingyang);
        ll_chengzhang = (LinearLayout) findViewById(R.id.btn_chengzhang);
        ll_jiankang = (LinearLayout) findViewById(R.id.btn_jiankang);
        ll_yule = (LinearLayout) findViewById(R.id.btn_yule);
        ll_vaccin = (LinearLayout) findViewById(R.id.btn_vaccin);

        txt_notedays = (TextView) findViewById(R.id.txt_notedays);
        txt_notetimes = (TextView) findViewById(R.id.txt_notetimes);
        ll_nutrition = (LinearLayout) findViewById(R.id.ll_nutrition);
        ll_growup = (LinearLayout) findViewById(R.id.ll_growup);
        ll_health = (LinearLayout) findViewById(R.id.ll_health);
        ll_amusement = (LinearLayout) findViewById(R.id.ll_amusement);

        ll_nutrition_empty = (LinearLayout) findViewById(R.id.ll_nutrition_empty);
        ll_growup_empty = (LinearLayout) findViewById(R.id.ll_growup_empty);
        ll_health_empty = (LinearLayout) findViewById(R.id.ll_health_empty);
        ll_amusement_empty = (LinearLayout) findViewById(R.id.ll_amusement_empty);

        img_nutrition = (ImageView) findViewById(R.id.img_nutrition);
        img_growup = (ImageView) findViewById(R.id.img_growup);
        img_health = (ImageView) findViewById(R.id.img_health);
        img_amusement = (ImageView) findViewById(R.id.img_amusement);

        txt_nutrition_amounts = (TextView) findViewById(R.id.txt_nutrition_amounts);
        txt_nutrition_times = (TextView) findViewById(R.id.txt_nutrition_times);
        txt_growup_height = (TextView) findViewById(R.id.txt_growup_height);
        txt_growup_weight = (TextView) findViewById(R.id.txt_growup_weight);
        txt_growup_head = (TextView) findViewById(R.id.txt_growup_head);
        txt_health_diaper = (TextView) findViewById(R.id.txt_health_diaper);
        txt_health_sleep = (TextView) findViewById(R.id.txt_health_sleep);
        txt_amusement_walk = (TextView) findViewById(R.id.txt_amusement_walk);
        txt_amusement_bathe = (TextView) findViewById(R.id.txt_amusement_bathe);
        txt_vaccine = (TextView) findViewById(R.id.txt_vaccine);

        scrollAnimation(ScreenUtils.dip2px(this, Scroll_Length_DP), 0);
    }

    /**
     * Runs one carousel cycle. After a 2000 ms pause, the child at index slides from x 0 to
     * -scrolllength while the child at index+1 slides from scrolllength to 0, both over 2000 ms
     * with an overshooting interpolator. Each container picks children modulo its own child count,
     * so containers wrap independently: at index 2, a three-child container moves child 2 out and
     * child 0 in, while a two-child one moves child 0 out and child 1 in.
     */
    private void scrollAnimation(final int scrolllength, final int index){
        setIcon(index);
        AnimatorSet animatorSet = new AnimatorSet();
        carouselSet = animatorSet;
        ValueAnimator animator_go = ValueAnimator.ofFloat(0, -scrolllength);
        animator_go.setDuration(2000).setInterpolator(new AnticipateOvershootInterpolator());
        animator_go.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ll_nutrition.getChildAt(index % ll_nutrition.getChildCount()).setX((float)animation.getAnimatedValue());
                ll_growup.getChildAt(index % ll_growup.getChildCount()).setX((float)animation.getAnimatedValue());
                ll_health.getChildAt(index % ll_health.getChildCount()).setX((float)animation.getAnimatedValue());
                ll_amusement.getChildAt(index % ll_amusement.getChildCount()).setX((float)animation.getAnimatedValue());
            }
        });

        ValueAnimator animator_come = ValueAnimator.ofFloat(scrolllength, 0);
        animator_come.setDuration(2000).setInterpolator(new AnticipateOvershootInterpolator());
        animator_come.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ll_nutrition.getChildAt((index+1) % ll_nutrition.getChildCount()).setX((float)animation.getAnimatedValue());
                ll_growup.getChildAt((index+1) % ll_growup.getChildCount()).setX((float)animation.getAnimatedValue());
                ll_health.getChildAt((index+1) % ll_health.getChildCount()).setX((float)animation.getAnimatedValue());
                ll_amusement.getChildAt((index+1) % ll_amusement.getChildCount()).setX((float)animation.getAnimatedValue());
            }
        });
        // play(go).after(2000) puts the pause before animator_go, and with(come) starts
        // animator_come together with it, so one cycle lasts about 4000 ms.
        animatorSet.play(animator_go).after(2000).with(animator_come);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarts with index+1, so the index grows by one per cycle and is only reduced
                // modulo child counts where it is used; the stop flag set in onDestroy ends this
                // loop.
                if (!carouselStopped) {
                    scrollAnimation(scrolllength, index+1);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Called at the start of each cycle, when the child at index has just finished sliding in (or
     * is first shown, for index 0), so each icon matches the visible page. A remainder with no
     * matching case leaves that icon unchanged.
     */
    private void setIcon(int index){
        switch (index % ll_growup.getChildCount()){
            case 0://height
                img_growup.setImageResource(R.mipmap.icon_height);
                break;
            case 1://weight
                img_growup.setImageResource(R.mipmap.icon_weight);
                break;
            case 2://head
                img_growup.setImageResource(R.mipmap.icon_head);
                break;
        }
        switch (index % ll_health.getChildCount()){
            case 0://diaper
                img_health.setImageResource(R.mipmap.icon_diaper);
                break;
            case 1://sleep
                img_health.setImageResource(R.mipmap.icon_sleep);
                break;
        }
        switch (index % ll_amusement.getChildCount()){
            case 0://walk
                img_amusement.setImageResource(R.mipmap.icon_walk);
                break;
            case 1://bathe
                img_amusement.setImageResource(R.mipmap.icon_bathe);
                break;
        }
    }
    /**
     * Depends on toolbar, menuList, slidingMenu and the navigation rows bound in findViews. The
     * action bar title is hidden because the custom toolbar_title view shows the screen name
     * instead.
     */
    private void initView(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingMenu.toggle();
            }
        });
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        title_toolbar.setText(getResources().getString(R.string.menu_data));
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_menu);
        menuListAdapter = new MenuListAdapter(this, slidingMenu);
        menuList.setAdapter(menuListAdapter);
        menuListAdapter.notifyDataSetInvalidated();
        // All five rows follow the same pattern. Each first records an analytics event, printing
        // any exception so navigation still proceeds. It then shows a long error toast when the
        // first baby's birthday is after now, and otherwise starts the row's activity.
        ll_yingyang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    MobclickAgent.onEvent(DataActivity.this,
                            "event_46");
                }catch(Exception e){
                    e.printStackTrace();
                }
                if(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday.after(new Date())){
                    Toast.makeText(DataActivity.this, getResources().getString(R.string.baby_error),Toast.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent(DataActivity.this,
                            NutritionActivity.class);
                    startActivity(intent);
                }

            }
        });
        ll_chengzhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    MobclickAgent.onEvent(DataActivity.this,
                            "event_47");
                }catch(Exception e){
                    e.printStackTrace();
                }
                if(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday.after(new Date())){
                    Toast.makeText(DataActivity.this, getResources().getString(R.string.baby_error),Toast.LENGTH_LONG).show();
                }else{
                Intent intent = new Intent(DataActivity.this,
                        GrowupActivity.class);
                startActivity(intent);
                }
            }
        });
        ll_jiankang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    MobclickAgent.onEvent(DataActivity.this,
                            "event_48");
                }catch(Exception e){
                    e.printStackTrace();
                }
                if(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday.after(new Date())){
                    Toast.makeText(DataActivity.this, getResources().getString(R.string.baby_error),Toast.LENGTH_LONG).show();
                }else{
                Intent intent = new Intent(DataActivity.this,
                        HealthActivity.class);
                startActivity(intent);
                }
            }
        });
        ll_yule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    MobclickAgent.onEvent(DataActivity.this,
                            "event_49");
                }catch(Exception e){
                    e.printStackTrace();
                }
                if(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday.after(new Date())){
                    Toast.makeText(DataActivity.this, getResources().getString(R.string.baby_error),Toast.LENGTH_LONG).show();
                }else{
                Intent intent = new Intent(DataActivity.this,
                        AmusementActivity.class);
                startActivity(intent);
                }
            }
        });
        ll_vaccin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    MobclickAgent.onEvent(DataActivity.this,
                            "event_50");
                }catch(Exception e){
                    e.printStackTrace();
                }
                if(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday.after(new Date())){
                    Toast.makeText(DataActivity.this, getResources().getString(R.string.baby_error),Toast.LENGTH_LONG).show();
                }else{
                Intent intent = new Intent(DataActivity.this,
                        VaccinActivity.class);
                startActivity(intent);
                }
            }
        });
        List<View> viewlist_nutrition = new ArrayList<>();
        viewlist_nutrition.add(rl_nutrition_times);
        viewlist_nutrition.add(rl_nutrition_amounts);

    }
}
