/*
 * Shows the help menu screen. After the layout is inflated, ButterKnife fills the annotated view
 * fields, initView styles the toolbar, and fonts are applied to the root view. Each of the seven
 * menu entries opens its own screen through onClick, and all but the error-hint entry first log an
 * analytics event. The self-check and water calibration entries are gated by checkVersion, which
 * reads the version strings held by the application's Bluetooth service and shows a dialog when
 * the device is not supported.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.eventpojo.MilkingWelcomeEvent;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.umeng.analytics.MobclickAgent;

public class MilkingHelperActivity extends BaseActivity{

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.txt_xinshou)
    TextView txtXinshou;
    @BindView(R.id.txt_naiye)
    TextView txtNaiye;
    @BindView(R.id.txt_chunailiang)
    TextView txtChunailiang;
    @BindView(R.id.txt_lanya)
    TextView txtLanya;
    @BindView(R.id.txt_shebei)
    TextView txtShebei;
    @BindView(R.id.txt_shuiliang)
    TextView txtShuiliang;
    @BindView(R.id.txt_errhint)
    TextView txtErrhint;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper);

        // This must run after setContentView so the @BindView ids resolve in the inflated layout;
        // initView below relies on toolbar and toolbarTitle already being set.
        ButterKnife.bind(this);


        initView();

        FontManager.changeFonts(getRootView());
}

    private void initView(){
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the title is shown through toolbarTitle instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbarTitle.setText(getResources().getString(R.string.helper));
        toolbarTitle.setTextColor(getResources().getColor(R.color.font_color_b));
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        // The back arrow just finishes this activity and returns to whatever screen started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MilkingHelperActivity.this.finish();
            }
        });
    }

    /**
     * One handler serves all seven entries and branches on the clicked view's id. Each branch
     * starts a new activity and leaves this one in place.
     */
    @OnClick({R.id.txt_xinshou,R.id.txt_naiye,R.id.txt_chunailiang,R.id.txt_lanya,R.id.txt_shebei,R.id.txt_shuiliang,R.id.txt_errhint})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.txt_xinshou:

                // The analytics call is wrapped so that a failure there is only printed and never
                // stops the screen from opening.
                try {
                    MobclickAgent.onEvent(MilkingHelperActivity.this, "event_107");
                }
                catch(Exception e){
                    e.printStackTrace();
                }


                Intent it = new Intent(MilkingHelperActivity.this,MilkingHelperXinshouActivity.class);
                startActivity(it);
                break;


            case R.id.txt_naiye:


                try {
                    MobclickAgent.onEvent(MilkingHelperActivity.this, "event_114");
                }
                catch(Exception e){
                    e.printStackTrace();
                }


                Intent it_naiye = new Intent(MilkingHelperActivity.this,MilkingNaiyeActivity.class);
                startActivity(it_naiye);
                break;


            case R.id.txt_chunailiang:


                try {
                    MobclickAgent.onEvent(MilkingHelperActivity.this, "event_115");
                }
                catch(Exception e){
                    e.printStackTrace();
                }


                Intent it_chunailiang = new Intent(MilkingHelperActivity.this,MilkingChunailiangActivity.class);
                startActivity(it_chunailiang);
                break;


            case R.id.txt_lanya:


                try {
                    MobclickAgent.onEvent(MilkingHelperActivity.this, "event_116");
                }
                catch(Exception e){
                    e.printStackTrace();
                }


                Intent it_lanya = new Intent(MilkingHelperActivity.this,MilkingUnableConnectActivity.class);
                startActivity(it_lanya);
                break;


            case R.id.txt_shebei:


                try {
                    MobclickAgent.onEvent(MilkingHelperActivity.this, "event_117");
                }
                catch(Exception e){
                    e.printStackTrace();
                }


                // Self-check needs a device that checkVersion accepts; otherwise the user gets the
                // unsupported-version dialog and no screen opens.
                if(checkVersion()){


                    Intent it_shebei = new Intent(MilkingHelperActivity.this,MilkingSelfCheckingActivity.class);
                    startActivity(it_shebei);



                }else {

                    showVersionErrDialog();
                }


                break;


            case R.id.txt_shuiliang:


                try {
                    MobclickAgent.onEvent(MilkingHelperActivity.this, "event_118");
                }
                catch(Exception e){
                    e.printStackTrace();
                }


                // This uses the same version gate as the self-check entry.
                if(checkVersion()){


                    Intent it_shuiliang = new Intent(MilkingHelperActivity.this,MilkingWaterCalibrationActivity.class);
                    startActivity(it_shuiliang);


                }else {
                    showVersionErrDialog();
                }
                break;


            // This is the only entry that logs no analytics event before opening its screen.
            case R.id.txt_errhint:
                Intent it_errhint = new Intent(MilkingHelperActivity.this,MilkingErrHintIntroductionActivity.class);
                startActivity(it_errhint);
                break;
        }
    }

    private void showVersionErrDialog(){

        // The dialog's only button closes PicDialog and takes no further action.
        showDailogwithPic(R.mipmap.pic_touble,"啊哦~您的冲奶机版本不支持该功能！","","好  的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicDialog.dismiss();
            }
        });
    }


    // Supported only on hardware version 3.x with software version 3.2 or later
    private boolean checkVersion(){

        // Both version strings must be non-empty and the hardware string must start with 3; a null
        // or empty value returns false before any parsing. The software string is split on dots:
        // "3.2.1" gives major 3 and minor 2 and passes, "3.1" fails on the minor, "4" passes on
        // the major alone, and "3" fails because it has no minor part. Each part that is read must
        // be numeric for Integer.parseInt.
        if(!TextUtils.isEmpty(MilkingApplication.getInstance().bleService.HardWare_Version)
                &&"3".equals(MilkingApplication.getInstance().bleService.HardWare_Version.substring(0, 1))
                &&!TextUtils.isEmpty(MilkingApplication.getInstance().bleService.SoftWare_Version)){
            String[] version_array =
                    MilkingApplication.getInstance().bleService.SoftWare_Version.
                            split("\\.");


            if(Integer.parseInt(version_array[0])>3
                    ||Integer.parseInt(version_array[0])==3 && version_array.length > 1 && Integer.parseInt(version_array[1])>=2){
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }

    }



    private void showKaifaDialog(){
        // Shows an alert titled with R.string.helper_title_kaifa whose single button just
        // dismisses mDialog.
        showAlertDailog(getResources().getString(R.string.helper_title_kaifa),"",getResources().getString(R.string.ok1),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }


    /**
     * Closes this screen whenever a MilkingWelcomeEvent is passed to it.
     */
    public void onEvent(MilkingWelcomeEvent event){
        finish();
    }

}
