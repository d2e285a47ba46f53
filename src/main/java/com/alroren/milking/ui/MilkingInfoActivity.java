/*
 * Displays details of the connected device on a read-only screen. findViews caches the views, then
 * initView fills them from the application's bleService fields and the app version. The charge
 * section is shown only when bleService.charge is true, with fallback texts for a missing total or
 * due time. Everything is read once at creation, so later changes in bleService do not appear
 * until the screen is reopened.
 */
package com.alroren.milking.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;

import java.util.Date;

public class MilkingInfoActivity extends BaseActivity{
    private Toolbar toolbar;
    TextView txt_name_milking,txt_type_milking,txt_sn_milking,txt_hardversion_milking,txt_softversion_milking,
            txt_appversion_milking,txt_charge_surplus,txt_charge_duetime;
    RelativeLayout rl_chargeinfo;
    TextView title_toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milkinginfo);

        // findViews has to run first, because initView dereferences every field it assigns.
        findViews();
        initView();

        FontManager.changeFonts(getRootView());
    }

    private void findViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_toolbar= (TextView) findViewById(R.id.toolbar_title);
        txt_name_milking= (TextView) findViewById(R.id.txt_name_milking);
        txt_type_milking= (TextView) findViewById(R.id.txt_type_milking);
        txt_sn_milking= (TextView) findViewById(R.id.txt_sn_milking);
        txt_hardversion_milking= (TextView) findViewById(R.id.txt_hardversion_milking);
        txt_softversion_milking= (TextView) findViewById(R.id.txt_softversion_milking);
        txt_appversion_milking= (TextView) findViewById(R.id.txt_appversion_milking);
        txt_charge_surplus= (TextView) findViewById(R.id.txt_charge_surplus);
        txt_charge_duetime= (TextView) findViewById(R.id.txt_charge_duetime);
        rl_chargeinfo= (RelativeLayout) findViewById(R.id.rl_chargeinfo);
    }

    /**
     * Configures the toolbar so that back finishes the screen. It then copies the device values
     * into the text views, and picks a model label from the hardware version.
     */
    private void initView() throws NullPointerException{
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_toolbar.setText("Milking信息");
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_2));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        txt_name_milking.setText(MilkingApplication.getInstance().bleService.adress);
        txt_type_milking.setText("Milking1");
        // The isEmpty check guarantees at least one character, so the substring(0, 1) below cannot
        // go out of range.
        if(!TextUtils.isEmpty(MilkingApplication.getInstance().bleService.HardWare_Version)){
            // Only the first one or three characters of the version pick the label: "3.x" gives
            // Pro, "1.1..." gives 特别版, anything else stays Milking1.
            if("3".equals(MilkingApplication.getInstance().bleService.HardWare_Version.substring(0, 1))){
                txt_type_milking.setText("Milking1 Pro");
            }else if(MilkingApplication.getInstance().bleService.HardWare_Version.startsWith("1.1")) {
                txt_type_milking.setText("Milking1 特别版");
            }
        }
        txt_sn_milking.setText(MilkingApplication.getInstance().bleService.sn);
        txt_hardversion_milking.setText(MilkingApplication.getInstance().bleService.HardWare_Version);
        txt_softversion_milking.setText(MilkingApplication.getInstance().bleService.SoftWare_Version);
        txt_appversion_milking.setText(MilkingApplication.curVersion);
        // The whole charge block is hidden with GONE rather than INVISIBLE, so it also gives up
        // its space in the layout.
        if(MilkingApplication.getInstance().bleService.charge){
            rl_chargeinfo.setVisibility(View.VISIBLE);
            if(MilkingApplication.getInstance().bleService.chargeTotalMl!=null) {
                // The remainder is chargeTotalMl minus chargeUsedMl, appended after the margin
                // text with "ml". For example, a total of 500 and 120 used shows the margin text
                // followed by "380ml".
                txt_charge_surplus.setText(getResources().getString(R.string.margin)+(MilkingApplication.getInstance().bleService.chargeTotalMl-MilkingApplication.getInstance().bleService.chargeUsedMl)+"ml");
            }else{
                txt_charge_surplus.setText(getResources().getString(R.string.margin1));
            }
            if(MilkingApplication.getInstance().bleService.chargeDueTime!=null) {
                // chargeDueTime is multiplied by 1000L to turn seconds into the milliseconds Date
                // expects. The L makes the product a long, so large second counts do not overflow
                // int, and the result is formatted as yyyy.MM.dd.
                txt_charge_duetime.setText(getResources().getString(R.string.todate) + DateTimeUtils.getDateTime(new Date(MilkingApplication.getInstance().bleService.chargeDueTime*1000L), "yyyy.MM.dd"));
            }else{
                txt_charge_duetime.setText(getResources().getString(R.string.todate1));
            }
        }else {
            rl_chargeinfo.setVisibility(View.GONE);
        }

    }

}
