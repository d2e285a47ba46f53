/*
 * Each test signs in, stores records for today through the backend replacement's save calls, opens
 * a chart screen and reads a total from the fragment each tab shows. signIn must run first,
 * because it sets user and t, today's local midnight. seed adds minutes to t to get each record's
 * happenTime. All records fall today, so the tests expect the same totals on the day, week and
 * month tabs.
 */
package com.alroren.milking;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.model.User;
import com.alroren.milking.ui.ChengzhangActivity;
import com.alroren.milking.ui.JiankangActivity;
import com.alroren.milking.ui.YingyangActivity;
import com.alroren.milking.ui.YuleActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The older day/week/month chart screens, which nothing in the app starts: each tab shows the
 * totals of the records stored on the backend replacement, and a chart snapshot can be shared.
 */
public class ChartScreensTest extends AppTest {

    /**
     * Milliseconds in one minute, used to turn seed's minute offsets into times.
     */
    private static final long MIN = 60000L;
    private static final int[] TABS = {R.id.rb_day, R.id.rb_week, R.id.rb_month};

    private User user;
    private long t;

    private void signIn(int babyAgeDays) {
        user = AppHost.signIn(babyAgeDays);
        // Zeroing every field below the day makes t local midnight. A record at 60 minutes
        // therefore happens at 01:00.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        t = c.getTimeInMillis();
    }

    /** Saves one record of the type for the first baby, at the given minutes past midnight today. */
    private void seed(String type, int minutes, Object... fields) {
        JSONObject r = new JSONObject();
        r.put("babyId", user.babyList.get(0).id);
        r.put("happenTime", t + minutes * MIN);
        // The extra fields are read as name/value pairs. An odd count would throw
        // ArrayIndexOutOfBoundsException when it reaches the last name.
        for (int i = 0; i < fields.length; i += 2) {
            r.put((String) fields[i], fields[i + 1]);
        }
        JSONArray list = new JSONArray();
        list.add(r);
        // The record list goes under the key type plus List, for example feedMilkList for
        // feedMilk, sent together with the group and user tokens.
        AppHost.call(type + "/save", "groupId", user.groupId, "groupToken", user.groupToken, "userId", user.id,
                "userToken", user.userToken, "username", user.username, type + "List", list);
    }

    private static Activity open(Class<? extends Activity> screen) {
        Activity a = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), screen));
        AppHost.run(1500);
        return a;
    }

    /** Checks the tab's button, as a tap does, and reads the given text of the fragment it shows. */
    private static String onTab(Activity a, int tab, int textId) {
        // performClick on a radio button checks it. The fragment is then given 1500 ms to show
        // that tab's totals.
        a.findViewById(tab).performClick();
        AppHost.run(1500);
        View fragment = a.findViewById(R.id.fragment);
        return ((TextView) fragment.findViewById(textId)).getText().toString();
    }

    @Test
    public void nutritionAndHealthByDayWeekAndMonth() {
        signIn(30);
        seed("feedMilk", 60, "redmilkAmount", 120, "fromType", 0);
        // Two diaper records of types 0 and 1 both count, which gives 2次. The sleep record runs
        // from minute 40 to 175, which is 135 minutes, shown as 2小时15分钟.
        seed("wc", 20, "type", 0);
        seed("wc", 30, "type", 1);
        seed("sleep", 40, "endTime", t + 175 * MIN);
        Activity yingyang = open(YingyangActivity.class);
        for (int tab : TABS) {
            assertEquals("120ml", onTab(yingyang, tab, R.id.amounts_bottle));
        }
        Activity jiankang = open(JiankangActivity.class);
        for (int tab : TABS) {
            assertEquals("2次", onTab(jiankang, tab, R.id.amounts_diaper));
        }
        assertEquals("2小时15分钟", onTab(jiankang, R.id.rb_day, R.id.amounts_sleep));
    }

    @Test
    public void playAndGrowthByDayWeekAndMonth() {
        signIn(30);
        seed("water", 20);
        // A walk from minute 30 to 105 lasts 75 minutes, shown as 1小时15分钟. The single bath record
        // gives 1次.
        seed("sport", 30, "endTime", t + 105 * MIN);
        seed("grow", 50, "height", 56.5f, "weight", 5.2f, "head", 38.0f);
        Activity yule = open(YuleActivity.class);
        for (int tab : TABS) {
            assertEquals("1次", onTab(yule, tab, R.id.amounts_bathe));
            assertEquals("1小时15分钟", onTab(yule, tab, R.id.amounts_walk));
        }
        Activity chengzhang = open(ChengzhangActivity.class);
        // The growth screen shows the latest height on the week tab and the latest weight on the
        // month tab.
        assertEquals("最近：56.5cm", onTab(chengzhang, R.id.rb_week, R.id.newly_height));
        assertEquals("最近：5.2kg", onTab(chengzhang, R.id.rb_month, R.id.newly_weight));
    }

    @Test
    public void chartSnapshotIsShared() {
        signIn(30);
        seed("feedMilk", 60, "redmilkAmount", 120, "fromType", 0);
        Activity a = open(YingyangActivity.class);
        // The share menu item opens a list dialog. Item 0 is picked with a null view, and the
        // toast shows the share completed.
        Shadows.shadowOf(a).clickMenuItem(R.id.action_share);
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        board.getListView().performItemClick(null, 0, 0);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }
}
