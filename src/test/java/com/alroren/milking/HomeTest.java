/*
 * Drives the home screen and its menus under Robolectric against the backend reached through
 * AppHost. Each test signs a user in, seeds data with AppHost.call, opens screens, clicks views,
 * then checks the shown texts, the screen the app asked to open, toasts, or what the backend and
 * prefs saved. The start helper opens a screen and drains the starts it fires by itself, so a
 * later opened() reports only what the test's own click requested. The user field must be set by
 * each test before seedBottle, which reads its ids and tokens.
 */
package com.alroren.milking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.AboutChunyu.AskingPage;
import com.alroren.milking.model.User;
import com.alroren.milking.ui.*;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import antistatic.spinnerwheel.AbstractWheel;

/** Home screen and menus: the day timeline, adding from the menus, the slide menu, the menu editor. */
public class HomeTest extends AppTest {

    /**
     * Signed-in user of the running test; seedBottle takes the first baby and the user and group
     * tokens from it, so it stays null until a test calls AppHost.signIn.
     */
    private User user;

    /**
     * Saves one bottle feed of ml millilitres at time when, in epoch milliseconds, for the user's
     * first baby, as a one-item feedMilkList sent to feedMilk/save.
     */
    private void seedBottle(long when, int ml) {
        JSONObject r = new JSONObject();
        r.put("babyId", user.babyList.get(0).id);
        r.put("happenTime", when);
        r.put("redmilkAmount", ml);
        r.put("fromType", 0);
        JSONArray list = new JSONArray();
        list.add(r);
        AppHost.call("feedMilk/save", "userId", user.id, "userToken", user.userToken, "groupId", user.groupId,
                "groupToken", user.groupToken, "feedMilkList", list);
    }

    /** Shows a screen; what it asks to open by itself on its start (hints) is passed over. */
    private Activity start(Class<? extends Activity> screen) {
        // After the intent is started, 500 ms of queued work runs so the screen's start-up can
        // fire whatever it opens by itself.
        Activity activity = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), screen));
        AppHost.run(500);
        // Each opened() call removes the intent it returns, so this empty loop drops every queued
        // start until none is left.
        while (opened() != null) {
        }
        return activity;
    }

    /** The screen the app asked to open last, or null. */
    private static Class<?> opened() {
        // Robolectric hands back and removes the oldest recorded start, or null when none is
        // pending.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // The screen class is looked up from the component's class name; a name with no class
            // turns into an IllegalStateException so the test fails at once.
            return intent == null ? null : Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void click(Activity activity, int id) {
        // A missing id gives a NullPointerException here; the 300 ms run afterwards lets the
        // click's handlers and posted work finish before the caller checks anything.
        activity.findViewById(id).performClick();
        AppHost.run(300);
    }

    @Test
    public void timelineFollowsTheDayWheel() {
        user = AppHost.signIn(5);
        // Today's midnight is found by formatting now as yyyy-MM-dd and parsing it back; at
        // 00:00:30, for example, a minute back is 23:59:30 of yesterday, so the max below takes
        // midnight instead.
        long now = System.currentTimeMillis();
        // A minute back, but not before midnight, so the bottle stays on today's line.
        seedBottle(Math.max(now - 60000L, DateTimeUtils.getDatefromString(
                DateTimeUtils.getDateTime(new Date(now), "yyyy-MM-dd"), "yyyy-MM-dd").getTime()), 120);
        // 2 × 86400000 ms is two days back, so this 90 ml bottle must not show until the wheel
        // moves.
        seedBottle(now - 2 * 86400000L, 90);
        Activity home = start(HomePage.class);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(home).contains("120ml"), 5000));
        assertFalse(AppHost.texts(home).contains("90ml"));

        ((AbstractWheel) home.findViewById(R.id.date_wheel)).setCurrentItem(3, true);
        // The wait's result is not checked here; the assertion below repeats the check with
        // AppHost.describe of the screen as its failure message. The test expects wheel item 3 to
        // be the day two days back.
        AppHost.waitFor(() -> AppHost.texts(home).contains("90ml"), 5000);
        // The day label on screen uses dots, yyyy.MM.dd, unlike the dashed format used for
        // midnight.
        String day = DateTimeUtils.getDateTime(new Date(now - 2 * 86400000L), "yyyy.MM.dd");
        assertTrue(AppHost.describe(home), AppHost.texts(home).contains("90ml"));
        assertTrue(AppHost.texts(home).contains(day));
        // The back-to-today button shows only while another day is on the line; after its click it
        // turns INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_totoday).getVisibility());

        click(home, R.id.img_totoday);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(home).contains("120ml"), 5000));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.img_totoday).getVisibility());
    }

    /**
     * A bottle, a sleep, a walk and a diaper on one day: the home screen draws them (twice), each
     * item apart from the next in time order, with its time mark, along a line drawn across the day.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDaysRecordsStandApartOnTheLine() {
        user = AppHost.signIn(5);
        // Records are placed at fixed minutes after today's midnight so their time marks are
        // known: 60 min gives 01:00, 90 gives 01:30, 160 gives 02:40 and 230 gives 03:50.
        long day = DateTimeUtils.getDatefromString(DateTimeUtils.getDateTime(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd").getTime();
        long baby = user.babyList.get(0).id;
        seedBottle(day + 60 * 60000L, 25);
        // A sleep from minute 90 to 140, that is 01:30 to 02:20.
        AppHost.call("sleep/save", "userId", user.id, "userToken", user.userToken, "groupId", user.groupId, "groupToken", user.groupToken,
                "sleepList", List.of(Map.of("babyId", baby, "happenTime", day + 90 * 60000L, "endTime", day + 140 * 60000L)));
        // A walk from minute 160 to 200, 02:40 to 03:20, which starts after the sleep ends.
        AppHost.call("sport/save", "userId", user.id, "userToken", user.userToken, "groupId", user.groupId, "groupToken", user.groupToken,
                "sportList", List.of(Map.of("babyId", baby, "happenTime", day + 160 * 60000L, "endTime", day + 200 * 60000L)));
        // A diaper at minute 230, with type and status 0 as sent.
        AppHost.call("wc/save", "userId", user.id, "userToken", user.userToken, "groupId", user.groupId, "groupToken", user.groupToken,
                "wcList", List.of(Map.of("babyId", baby, "type", 0, "status", 0, "happenTime", day + 230 * 60000L)));
        Activity home = start(HomePage.class);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(home).contains("25ml"), 5000));
        // The positions, widths and heights read below come from this layout and draw pass.
        AppHost.draw(home.getWindow().getDecorView());

        ViewGroup line = (ViewGroup) home.findViewById(R.id.timeline);
        HorizontalScrollView scroll = (HorizontalScrollView) home.findViewById(R.id.horizontalScrollView);
        List<String> marks = new ArrayList<String>();
        View last = null;
        // Children are walked in layout order; hidden ones are skipped, and each visible one must
        // start at or right of the previous visible one's right edge, so none overlap.
        for (int i = 0; i < line.getChildCount(); i++) {
            View item = line.getChildAt(i);
            if (item.getVisibility() != View.VISIBLE) {
                continue;
            }
            assertTrue(last == null || item.getLeft() >= last.getRight());
            // Scrolling puts the item 20 px in from the left edge, and 100 ms lets the scroll
            // settle before its icon and mark are checked as on screen.
            scroll.scrollTo(item.getLeft() - 20, 0);
            AppHost.run(100);
            assertTrue(AppHost.onScreen(item.findViewById(R.id.icon)));
            TextView mark = (TextView) item.findViewById(R.id.time_mark);
            assertTrue(AppHost.onScreen(mark));
            marks.add(mark.getText().toString());
            last = item;
        }
        assertEquals(Arrays.asList("01:00", "01:30", "02:40", "03:50"), marks);
        assertTrue(AppHost.texts(home).contains("25ml"));

        // the line runs across the day, left of the first item too
        Bitmap drawn = Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888);
        // The timeline alone is drawn into a fresh ARGB_8888 bitmap, where untouched pixels stay
        // 0.
        line.draw(new Canvas(drawn));
        int[] column = new int[line.getHeight()];
        // With width 1 and stride 1, getPixels copies the single pixel column at x = 5 over the
        // full height into the array.
        drawn.getPixels(column, 0, 1, 5, 0, 1, line.getHeight());
        assertTrue(Arrays.stream(column).anyMatch(pixel -> pixel != 0));
    }

    @Test
    public void eachMenuOpensItsAddScreen() {
        user = AppHost.signIn(5);
        Activity home = start(HomePage.class);
        click(home, R.id.img_more);
        assertEquals(AllMenuActivity.class, opened());
        // Robolectric only records a start, it does not create the screen, so the menu screen is
        // started here by hand.
        Activity menu = start(AllMenuActivity.class);
        // The icon ids and the screens list are parallel: icon i must open screen i, so both keep
        // 13 entries in the same order.
        int[] icons = {R.id.img_mommy, R.id.img_bottle, R.id.img_solid_food, R.id.img_height, R.id.img_weight,
                R.id.img_head, R.id.img_sleep, R.id.img_diaper, R.id.img_temperature, R.id.img_medicine,
                R.id.img_walk, R.id.img_bathe, R.id.img_vaccine};
        Class<?>[] screens = {AddMommyRecordActivity.class, AddBottleRecordActivity.class, AddSolidFoodRecordActivity.class,
                AddHeightActivity.class, AddWeightActivity.class, AddHeadActivity.class, AddSleepRecordActivity.class,
                AddWCRecordActivity.class, AddTemperatureRecordActivity.class, AddMedicineRecordActivity.class,
                AddWalkRecordActivity.class, AddBatheRecordActivity.class, AddVaccinRecordActivity.class};
        // The same menu screen takes every click; opened() removes each request, so each assertion
        // sees only that click's screen.
        for (int i = 0; i < icons.length; i++) {
            click(menu, icons[i]);
            assertEquals(screens[i], opened());
        }
    }

    @Test
    public void aBabyNotYetBornCannotGetRecords() {
        // The new baby's birthday is 30 × 86400000 ms, 30 days, ahead of now.
        user = AppHost.signIn(-1);
        AppHost.call("baby/save", "userId", user.id, "userToken", user.userToken, "baby.name", "小宝",
                "baby.sex", 1, "baby.birthday", System.currentTimeMillis() + 30 * 86400000L);
        // The app's login user is replaced by a fresh user/newLogin answer so that it carries the
        // baby just saved.
        MilkingApplication.getInstance().setLoginUser(JSON.parseObject(AppHost.call("user/newLogin",
                "account", user.account, "password", "secret1").toJSONString(), User.class));
        start(HomePage.class);
        click(start(AllMenuActivity.class), R.id.img_bottle);
        // No add screen is requested; the app shows a toast instead.
        assertEquals(null, opened());
        assertEquals("宝宝未出生！", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the slide menu with the toolbar's navigation button. */
    private static void openSlideMenu(Activity screen) {
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        // The loop does not stop at the first match, so every ImageButton child of the toolbar is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        AppHost.run(300);
    }

    private static void clickText(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText collects views whose text contains the string, ignoring case, and only
        // the first match is clicked.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text + " not shown: " + AppHost.describe(screen), found.isEmpty());
        found.get(0).performClick();
        AppHost.run(300);
    }

    @Test
    public void slideMenuLeadsToEachPart() {
        user = AppHost.signIn(5);
        // Items and screens are parallel arrays: item i must open screen i.
        String[] items = {"数据", "随手记", "带娃小队", "咨询"};
        Class<?>[] screens = {DataActivity.class, SuishoujiActivity.class, GroupActivity.class, AskingPage.class};
        for (int i = 0; i < items.length; i++) {
            // A new home screen is opened each round because choosing an item finishes the current
            // one, as the assertion below checks.
            Activity home = start(HomePage.class);
            openSlideMenu(home);
            clickText(home, items[i]);
            assertEquals(screens[i], opened());
            assertTrue(home.isFinishing());
        }
        Activity home = start(HomePage.class);
        openSlideMenu(home);
        click(home, R.id.txt_setting);
        assertEquals(SettingActivity.class, opened());
        home = start(HomePage.class);
        openSlideMenu(home);
        click(home, R.id.img_milking);
        assertEquals(MilkingADActivity.class, opened());
        // A machine is bound to the group; after this the same slide menu item asks for
        // MilkingNewActivity instead of the landing screen.
        AppHost.call("machine/connect", "userId", user.id, "userToken", user.userToken, "groupId", user.groupId,
                "groupToken", user.groupToken, "sn", "MK0001", "machineName", "MK0001", "mac", "00:11:22:33:44:55");
        home = start(HomePage.class);
        // the machine part opens once the home screen has the family's machines
        assertTrue(AppHost.waitFor(() -> MilkingApplication.getInstance().machineList != null
                && !MilkingApplication.getInstance().machineList.isEmpty(), 5000));
        openSlideMenu(home);
        click(home, R.id.img_milking);
        assertEquals(MilkingNewActivity.class, opened());

        home = start(HomePage.class);
        Activity menu = start(AllMenuActivity.class);
        // With the menu screen started over home, one back key on home must finish both.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing() && menu.isFinishing());
    }

    @Test
    public void chosenMenusAreSavedInTheirOrder() {
        user = AppHost.signIn(5);
        Activity screen = start(DragMenuActivity.class);
        click(screen, R.id.img_order);
        GridView chosen = (GridView) screen.findViewById(R.id.draggv);
        GridView others = (GridView) screen.findViewById(R.id.gv);
        // Each click at position 0 removes the current first chosen menu; the click in the other
        // grid appends its item at position 1 to the end.
        chosen.performItemClick(null, 0, 0);
        chosen.performItemClick(null, 0, 0);
        others.performItemClick(null, 1, 1);
        click(screen, R.id.submit);
        AppHost.run(3000);
        JSONArray saved = backend.Backend.user(user.account).getJSONArray("usermenu");
        // The expected result is menus 3 to 14 followed by 2: the first two were removed and one
        // came back last, 13 entries in all.
        assertEquals(Arrays.asList(3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 2), saved);
        // Entry 12 is the last one, read from the login user cached in SharedPrefs under loginUser
        // rather than from the backend.
        assertEquals("np", JSON.parseObject(SharedPrefs.getString("loginUser"), User.class).usermenu.get(12).menuCode);
    }

    @Test
    public void atLeastThreeMenusStay() {
        user = AppHost.signIn(5);
        Activity screen = start(DragMenuActivity.class);
        click(screen, R.id.img_order);
        GridView chosen = (GridView) screen.findViewById(R.id.draggv);
        // Twelve clicks at position 0 are more than can be removed; the grid stops at 3 entries
        // and a refused click shows the toast.
        for (int i = 0; i < 12; i++) {
            chosen.performItemClick(null, 0, 0);
        }
        assertEquals(3, chosen.getAdapter().getCount());
        assertEquals("至少保留3个按钮", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAddedRecordShowsOnTheTimeline() {
        user = AppHost.signIn(5);
        Activity home = start(HomePage.class);
        // A new user has no records, so the no-data view shows first.
        assertTrue(AppHost.waitFor(() -> home.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE, 5000));
        click(start(AllMenuActivity.class), R.id.img_bottle);
        Activity add = AppHost.next(2000);
        click(add, R.id.submit);
        AppHost.run(2000);
        // The expected amount is read back from the backend, so the check holds whatever default
        // the add screen submits.
        int ml = backend.Backend.records("feedMilk", user.babyList.get(0).id).getJSONObject(0).getIntValue("redmilkAmount");
        assertTrue(AppHost.describe(home), AppHost.texts(home).contains(ml + "ml"));
        assertEquals(View.GONE, home.findViewById(R.id.ll_nodata).getVisibility());
    }

    @Test
    public void theMachineScreensMenuOpensTheMachine() {
        user = AppHost.signIn(5);
        Activity machine = start(MilkingADActivity.class);
        openSlideMenu(machine);
        click(machine, R.id.img_milking);
        // From the machine landing screen, the slide menu's machine item asks for
        // MilkingNewActivity even though no machine was bound in this test.
        assertEquals(MilkingNewActivity.class, opened());
    }

    @Test
    public void unreadMessagesShowTheBadge() {
        user = AppHost.signIn(5);
        // setup runs create, start and resume; the pause and resume after the 1000 ms run make the
        // screen resume again once its requests have answered.
        ActivityController<HomePage> home = Robolectric.buildActivity(HomePage.class).setup();
        AppHost.run(1000);
        home.pause().resume();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.message_tips).getVisibility());

        JSONArray read = new JSONArray();
        // Marks messages 1 to 3 as read; the test expects them to cover all of this user's unread
        // messages, so the badge goes away.
        for (int id = 1; id <= 3; id++) {
            read.add(JSON.parseObject("{\"id\":" + id + "}"));
        }
        AppHost.call("messageCenter/saveMessageStatus", "userId", user.id, "userToken", user.userToken,
                "groupId", user.groupId, "groupToken", user.groupToken, "userMessageList", read);
        // A fresh HomePage is built rather than resuming the old one, so the badge state comes
        // from a new fetch.
        home = Robolectric.buildActivity(HomePage.class).setup();
        AppHost.run(1000);
        home.pause().resume();
        assertEquals(View.GONE, home.get().findViewById(R.id.message_tips).getVisibility());
    }
}
