/*
 * Shows a screen whose toolbar opens a sliding side menu and whose two buttons lead into online
 * consultation. The layout is inflated first. Then the toolbar, menu list and buttons are wired,
 * and fonts are applied last over the whole view tree. Pressing the online ask button checks the
 * logged-in user's member sign. A non-empty sign opens the sickness info screen; otherwise the
 * member opening screen opens, and that screen stores the sign once a code is accepted.
 */
package com.alroren.milking.AboutChunyu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ui.Adapter.MenuListAdapter;
import com.alroren.milking.ui.Base.HomeActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.view.SlidingMenu;

public class AskingPage extends HomeActivity {
    private Toolbar toolbar;
    TextView title_toolbar;


    private ListView menuList;
    private MenuListAdapter menuListAdapter;

    private Button onlineAsk;
    private Button personDoctor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(this).inflate(R.layout.asking_page, null));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        menuList = (ListView) findViewById(R.id.list_menu);
        // slidingMenu is not declared here; it is a field held by the HomeActivity parent. It must
        // be set before the toolbar listener and the menu adapter below use it.
        slidingMenu = (SlidingMenu) findViewById(R.id.slidingmenu);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingMenu.toggle();
            }
        });
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        title_toolbar.setText(getResources().getString(R.string.chunyu_title));
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_menu);

        // The menu adapter is handed the same sliding menu instance that the toolbar button
        // toggles.
        menuListAdapter = new MenuListAdapter(this, this.slidingMenu);
        this.menuList.setAdapter(menuListAdapter);
        menuListAdapter.notifyDataSetInvalidated();


        onlineAsk = (Button) findViewById(R.id.online_ask);
        onlineAsk.setOnClickListener(onClickListener);
        personDoctor = (Button) findViewById(R.id.person_doctor);
        personDoctor.setOnClickListener(onClickListener);

        // Runs after every view is found and set up, so the font change reaches the whole inflated
        // tree.
        FontManager.changeFonts(getRootView());
    }

    /**
     * Built as a field initializer, so it exists before onCreate attaches it to both buttons. It
     * dispatches on the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.online_ask:
                    Intent temp = new Intent();
                    // TextUtils.isEmpty treats both null and an empty sign as empty, and either
                    // one sends the user to open membership first.
                    if (!TextUtils.isEmpty(MilkingApplication.getInstance().getLoginUser().cySign))
                        temp.setClass(getApplicationContext(), ChunyuSickInfoActivityMilking.class);
                    else
                        temp.setClass(getApplicationContext(), ChunyuOpenMemberActivityMilking.class);

                    startActivity(temp);
                    break;
                case R.id.person_doctor:
                    Toast.makeText(AskingPage.this,getResources().getString(R.string.no_open),Toast.LENGTH_LONG).show();break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
