/*
 * Each test signs in a user whose first baby is the given number of days old, saves records with
 * seed, opens one statistics activity with open, and reads TextViews or chart data from the
 * fragment that is visible. seed reads the baby id, group and tokens from the user field, so
 * AppHost.signIn must run first. open pauses the Choreographer and advances the clock 1.5 s so the
 * screen's loads can finish. tab turns the tab wheel, advances the clock again and draws the whole
 * window. shown is called again after every tab change, so each assert reads the fragment visible
 * at that moment.
 */
package com.alroren.milking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.model.User;
import com.alroren.milking.ui.AmusementActivity;
import com.alroren.milking.ui.DataActivity;
import com.alroren.milking.ui.GrowupActivity;
import com.alroren.milking.ui.HealthActivity;
import com.alroren.milking.ui.NutritionActivity;
import com.alroren.milking.view.Chart.ChartData.IMCyclicData;
import com.alroren.milking.view.Chart.ChartData.IMLineChartData;
import com.alroren.milking.view.Chart.ChartModel.IMLine;
import com.alroren.milking.view.Chart.IMCyclicChartView;

import antistatic.spinnerwheel.AbstractWheel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

/**
 * The statistics screens (data hub, nutrition, growth, health, play): records stored on the
 * backend replacement, as the app saves them, come back as the numbers each screen shows.
 */
public class StatsTest extends AppTest {

    /**
     * One minute in milliseconds. Records are placed as offsets from today's midnight; for
     * example, t + 60 * MIN is 01:00.
     */
    private static final long MIN = 60000L;

    /**
     * Set by each test through AppHost.signIn before any seed call. It stays null until then, and
     * seed would fail on it.
     */
    private User user;

    /** Local midnight today: seeded records fall on the day the screens open on. */
    private static long today() {
        Calendar c = Calendar.getInstance();
        // Zeroing the hour, minute, second and millisecond keeps today's date, so an offset of
        // less than a day stays within today; t + 100 * MIN is 01:40.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Saves one record through the type's save path, with the fields given, for the first baby. */
    private void seed(String type, Object... fields) {
        // fields are read as name/value pairs. An odd count fails at fields[i + 1], and a name
        // that is not a String fails the cast.
        JSONObject r = new JSONObject();
        r.put("babyId", user.babyList.get(0).id);
        for (int i = 0; i < fields.length; i += 2) {
            // For example, seed("wc", "type", 0, "happenTime", x) builds {babyId, type: 0,
            // happenTime: x}.
            r.put((String) fields[i], fields[i + 1]);
        }
        // The record goes as a one-element list under type + "List" (for example "feedMilkList" to
        // "feedMilk/save"), together with the user's group and user credentials.
        JSONArray list = new JSONArray();
        list.add(r);
        AppHost.call(type + "/save", "groupId", user.groupId, "groupToken", user.groupToken, "userId", user.id,
                "userToken", user.userToken, "username", user.username, type + "List", list);
    }

    private static Activity open(Class<? extends Activity> screen) {
        ShadowChoreographer.setPaused(true); // frames come with the clock: the data hub's carousel is endless
        Activity a = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), screen));
        // 1.5 s of clock lets the screen's loading finish before the caller reads its views.
        AppHost.run(1500);
        return a;
    }

    /**
     * Turns the screen's tab wheel to the given tab, as a drag does, and lets it load; the screen,
     * its wheel and charts, then draws.
     */
    private static void tab(Activity a, int item) {
        ((AbstractWheel) a.findViewById(R.id.tab_wheel)).setCurrentItem(item, true);
        AppHost.run(1500);
        View screen = a.getWindow().getDecorView();
        // Drawing the decor view into an offscreen bitmap the size of the window runs the onDraw
        // code of the wheel and charts.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The root view of the fragment shown now. */
    private static View shown(Activity a) {
        // This returns the first fragment that is visible. It is looked up on each call, not
        // cached, so it follows tab changes.
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no fragment shown");
    }

    /**
     * This fails with a ClassCastException when id is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dataHubSumsTodaysRecordsAndOpensNutrition() {
        user = AppHost.signIn(30);
        long t = today();
        seed("feedMilk", "redmilkAmount", 120, "fromType", 0, "happenTime", t + 60 * MIN);
        seed("wc", "type", 0, "happenTime", t + 70 * MIN);
        seed("sleep", "happenTime", t + 10 * MIN, "endTime", t + 100 * MIN);
        Activity a = open(DataActivity.class);
        View root = a.getWindow().getDecorView();
        // Three records of any type give a count of 3. The sleep runs from t+10 to t+100 minutes,
        // which is 90 minutes and shows as 1小时30分钟.
        assertEquals("3", text(root, R.id.txt_notetimes));
        assertEquals("120.0ml", text(root, R.id.txt_nutrition_amounts));
        assertEquals("1次", text(root, R.id.txt_nutrition_times));
        assertEquals("1次", text(root, R.id.txt_health_diaper));
        assertEquals("1小时30分钟", text(root, R.id.txt_health_sleep));
        a.findViewById(R.id.btn_yingyang).performClick();
        // AppHost.next(2000) returns the activity that the tile click started.
        assertEquals(NutritionActivity.class, AppHost.next(2000).getClass());
    }

    @Test
    public void dataHubWithoutRecordsShowsEmptyCardsAndAnUnbornBabyOpensNoTile() {
        user = AppHost.signIn(30);
        Activity a = open(DataActivity.class);
        // With no records, the empty nutrition card is shown and the growth card is hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_nutrition_empty).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_growup).getVisibility());
        // Moving the birthday one day (86400000 ms) into the future makes the growth tile refuse
        // to open. It shows the baby_error toast and starts no activity.
        user.babyList.get(0).birthday = new java.util.Date(System.currentTimeMillis() + 86400000L);
        a.findViewById(R.id.btn_chengzhang).performClick();
        assertEquals(a.getString(R.string.baby_error), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void nutritionCountsAndAmountsOfTheDay() {
        user = AppHost.signIn(30);
        long t = today();
        seed("feedMilk", "redmilkAmount", 120, "fromType", 0, "happenTime", t + 60 * MIN);
        seed("feedMilk", "redmilkAmount", 80, "fromType", 0, "happenTime", t + 90 * MIN);
        seed("feedBreast", "feedAmount", 50, "happenTime", t + 30 * MIN);
        seed("feedFood", "foodName", "米糊", "feedAmount", 1, "happenTime", t + 40 * MIN);
        Activity a = open(NutritionActivity.class);
        // Two formula bottles, one breast feed and one solid meal give 4 records.
        assertEquals("4", text(shown(a), R.id.txt_times));
        IMCyclicData ring = ((IMCyclicChartView) shown(a).findViewById(R.id.cyclicChart)).getData();
        // Arc 1 of the ring carries the formula name and its count: two bottles give 配方奶:2.
        assertEquals("配方奶:2", ring.getArcList().get(1).getName());
        tab(a, 1);
        // The amount tab shows 250 = 120 + 80 + 50. The solid meal's feedAmount of 1 is not
        // included, or the total would be 251.
        assertEquals("250", text(shown(a), R.id.txt_amounts));
    }

    @Test
    public void growthCurvesShowTheStoredMeasuresOverTheReferenceTables() {
        user = AppHost.signIn(60);
        long t = today();
        seed("grow", "height", 58.5f, "weight", 5.6f, "head", 39.0f, "happenTime", t + 10 * MIN);
        Activity a = open(GrowupActivity.class);
        float[] stored = {58.5f, 5.6f, 39.0f};
        float[] medianAtBirth = {49.9f, 3.3f, 34.5f}; // boys' tables in assets/growup_new.db
        for (int i = 0; i < 3; i++) {
            // Tab 0 is already current when the screen opens. Only tabs 1 and 2 need turning.
            if (i > 0) {
                tab(a, i);
            }
            View root = shown(a);
            // txt_height reads 58.5 on the height, weight and head tabs alike.
            assertEquals("58.5", text(root, R.id.txt_height));
            // The chart's line data is read through reflection from its private field named data.
            List<IMLine> lines = ReflectionHelpers.<IMLineChartData>getField(root.findViewById(R.id.linchart_weight), "data").getLines();
            assertEquals(8, lines.size());
            assertEquals(medianAtBirth[i], lines.get(3).getPoints().get(0).getYValue(), 0.01f);
            // the baby's own line has one slot per 28-day month: 60 days old is slot 2
            assertEquals(stored[i], lines.get(7).getPoints().get(2).getYValue(), 0.01f);
        }
    }

    @Test
    public void stepsBeforeTheFirstDayLoadTheMonthBefore() {
        user = AppHost.signIn(60);
        // Going back DAY_OF_MONTH - 1 days from today's midnight reaches the 1st of this month.
        // Subtracting 12 hours more gives noon on the last day of the previous month; on the 15th,
        // that is 14 days and then 12 hours back.
        long lastMonthEnd = today() - (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1) * 86400000L - 12 * 60 * MIN;
        seed("feedMilk", "redmilkAmount", 90, "fromType", 0, "happenTime", lastMonthEnd);
        Activity a = open(NutritionActivity.class);
        // The only record is last month's, so today shows 0.
        assertEquals("0", text(shown(a), R.id.txt_times));
        // One step back per day of the month: on the 15th, 15 clicks lead from the 15th to last
        // month's last day.
        for (int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH); day > 0; day--) {
            shown(a).findViewById(R.id.img_last).performClick();
        }
        AppHost.run(1500);
        assertEquals(new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date(lastMonthEnd)), text(shown(a), R.id.txt_date_day));
        // After the clock runs, the screen shows that day's date as yyyy.MM.dd and finds the one
        // seeded bottle.
        assertEquals("1", text(shown(a), R.id.txt_times));
    }

    @Test
    public void growthOfABabyOverAYearUsesTheSecondRangeOfTheTables() {
        user = AppHost.signIn(400);
        seed("grow", "height", 78.0f, "happenTime", today() + 10 * MIN);
        Activity a = open(GrowupActivity.class);
        // Without calling tab, the shown fragment is the height one (tab 0), which matches the
        // seeded height.
        List<IMLine> lines = ReflectionHelpers.<IMLineChartData>getField(shown(a).findViewById(R.id.linchart_weight), "data").getLines();
        assertEquals(75.7f, lines.get(3).getPoints().get(0).getYValue(), 0.01f); // boys' median at 12 months
        // 400 days is the 14th 28-day month: slot 1 of the 12-36 month range
        assertEquals(78.0f, lines.get(7).getPoints().get(1).getYValue(), 0.01f);
    }

    @Test
    public void healthDiapersAndSleepOfTheDay() {
        user = AppHost.signIn(30);
        long t = today();
        // Two diaper records and one sleep record, three in all.
        seed("wc", "type", 0, "status", 0, "happenTime", t + 10 * MIN);
        seed("wc", "type", 2, "status", 0, "happenTime", t + 20 * MIN);
        seed("sleep", "happenTime", t + 30 * MIN, "endTime", t + 165 * MIN);
        Activity a = open(HealthActivity.class);
        assertEquals("3", text(shown(a), R.id.txt_times));
        shown(a).findViewById(R.id.txt_data_list).performClick();
        Activity list = AppHost.next(3000);
        // This polls up to 30 times 100 ms of clock until the list shows the entry. On failure,
        // the assert message prints every text on the screen.
        for (int i = 0; i < 30 && !AppHost.texts(list).contains("嘘嘘+便便 正常"); i++) {
            AppHost.run(100);
        }
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains("嘘嘘+便便 正常"));
        tab(a, 1);
        // The sleep runs from t+30 to t+165 minutes: 135 minutes, shown as 2 hours and 15 minutes.
        assertEquals("2", text(shown(a), R.id.txt_sleep_hour));
        assertEquals("15", text(shown(a), R.id.txt_sleep_minuter));
    }

    @Test
    public void playWalksAndBathsOfTheDay() {
        user = AppHost.signIn(30);
        long t = today();
        seed("sport", "happenTime", t + 10 * MIN, "endTime", t + 85 * MIN);
        seed("water", "happenTime", t + 90 * MIN);
        Activity a = open(AmusementActivity.class);
        // The walk runs from t+10 to t+85 minutes: 75 minutes, shown as 1 hour and 15 minutes.
        assertEquals("1", text(shown(a), R.id.txt_walk_hour));
        assertEquals("15", text(shown(a), R.id.txt_walk_minuter));
        tab(a, 1);
        assertEquals("1", text(shown(a), R.id.txt_times));
        // days per bath: the month's days before today, or on its last day all of them
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH), last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // For example, on the 10th of a 30-day month the screen shows 9.0天, and on the 30th it
        // shows 30.0天.
        assertEquals((day == last ? last : day - 1) + ".0天", text(shown(a), R.id.txt_average));
    }
}
