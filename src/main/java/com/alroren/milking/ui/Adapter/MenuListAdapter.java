/*
 * Builds the rows of a sliding side menu with five entries, whose icons and labels come from two
 * parallel resource arrays indexed by row position. Each row's label gets a click handler that
 * acts only while the SlidingMenu given to the constructor is open: it logs a MobclickAgent event
 * for that position and starts the activity for that entry. The context is used to inflate rows
 * and start activities, and it is also cast to HomePage or BaseActivity to refresh or finish the
 * current screen, so it must be such an activity. Fonts are reapplied with FontManager on every
 * bound row.
 */
package com.alroren.milking.ui.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroren.milking.AboutChunyu.AskingPage;
import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.ui.DataActivity;
import com.alroren.milking.ui.GroupActivity;
import com.alroren.milking.ui.HomePage;
import com.alroren.milking.ui.SuishoujiActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.view.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

public class MenuListAdapter extends BaseAdapter{

    Context context;
    LayoutInflater inflater;
    SlidingMenu slidingMenu;

    public MenuListAdapter(Context context, SlidingMenu slidingMenu){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.slidingMenu = slidingMenu;
    }

    /**
     * data_icon and data_menu_name are parallel arrays: index i in both describes row i. getCount
     * reads only the name array, so both arrays must keep the same length and the same order as
     * the switch cases in getView.
     */
    int[] data_icon = {R.mipmap.icon_home, R.mipmap.icon_data, R.mipmap.icon_record, R.mipmap.icon_group, R.mipmap.icon_consult};
    int[] data_menu_name = {R.string.menu_home, R.string.menu_data, R.string.menu_record, R.string.menu_group, R.string.menu_consult};

    @Override
    public int getCount() {
        // Five names give positions 0 to 4, which match the five switch cases in the click
        // handler.
        return data_menu_name.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows are identified only by their position in getView, so no item object is returned.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the row's two child views in the row's tag, so a recycled row skips findViewById.
     */
    private class ViewHolder{
        TextView name;
        ImageView icon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A non-null convertView is a recycled row that already carries its ViewHolder tag, so
        // only a null one is inflated.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_menu_item, parent, false);
            holder.name = (TextView)convertView.findViewById(R.id.menu_name);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Icon, text and listener are rebound on every call, so a recycled row takes on the values
        // of its new position.
        holder.icon.setImageResource(data_icon[position]);
        holder.name.setText(data_menu_name[position]);
        // The handler is set on the name TextView only, and it captures the final position of this
        // binding.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored unless the menu is open, so a tap on a closed menu does not
                // navigate.
                if(slidingMenu.isOpen()) {
                    switch (position) {
                        case 0:
                            try
                            {
                                // The analytics call is wrapped so that an exception in logging
                                // does not stop the navigation that follows.
                                MobclickAgent.onEvent(context, "event_00");
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            Intent intent0 = new Intent(context, HomePage.class);
                            context.startActivity(intent0);
                            // A new HomePage is started in both branches. When the current screen
                            // is already a HomePage it is refreshed rather than finished; from any
                            // other screen the current activity is finished.
                            if(context instanceof HomePage){
                                ((HomePage)context).refresh();
                            }else {
                                ((BaseActivity)context).finish();
                            }
                            break;
                        case 1:
                            try
                            {
                                MobclickAgent.onEvent(context, "event_01");
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            // Cases 1 to 4 follow one pattern: start the target activity, then
                            // finish the current one through the BaseActivity cast.
                            Intent intent1 = new Intent(context, DataActivity.class);
                            context.startActivity(intent1);
                            ((BaseActivity)context).finish();
                            break;
                        case 2:
                            try
                            {
                                MobclickAgent.onEvent(context, "event_02");
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            Intent intent2 = new Intent(context, SuishoujiActivity.class);
                            context.startActivity(intent2);
                            ((BaseActivity)context).finish();
                            break;
                        case 3:
                            try
                            {
                                MobclickAgent.onEvent(context, "event_03");
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            Intent intent3 = new Intent(context, GroupActivity.class);
                            context.startActivity(intent3);
                            ((BaseActivity)context).finish();
                            break;
                        case 4:
                            try
                            {
                                MobclickAgent.onEvent(context, "event_04");
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            Intent intent4 = new Intent(context, AskingPage.class);
                            context.startActivity(intent4);
                            ((BaseActivity)context).finish();
                            break;
                    }


                }
            }
        });

        // Fonts are applied to the whole row after binding, on both new and recycled rows.
        FontManager.changeFonts((ViewGroup) convertView);
        return convertView;
    }
}
