package com.alroren.milking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.model.User;
import com.alroren.milking.ui.AddWalkRecordActivity;
import com.alroren.milking.ui.DataListActivity;
import com.alroren.milking.ui.HomePage;
import com.alroren.milking.ui.ListforRecordDataActivity;
import com.alroren.milking.utils.DateTimeUtils;

import antistatic.spinnerwheel.AbstractWheel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Records: each type added on its screen, shown on the home timeline, edited and deleted. */
public class RecordsTest extends AppTest {

    private User user;
    private ActivityController<HomePage> screen;
    private HomePage home;

    @Before
    public void home() {
        user = AppHost.signIn(30);
        screen = Robolectric.buildActivity(HomePage.class).setup();
        home = screen.get();
        // the first load of the day is shown (no records yet) before the tests add theirs
        assertTrue(AppHost.waitFor(() -> home.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE, 5000));
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Opens the add screen of one record type from the home page's menu of all records. */
    private Activity fromMenu(int item) {
        home.findViewById(R.id.img_more).performClick();
        Activity menu = AppHost.next(2000);
        menu.findViewById(item).performClick();
        return AppHost.next(2000);
    }

    private JSONArray stored(String type) {
        return backend.Backend.records(type, user.babyList.get(0).id);
    }

    /** The values the home timeline shows, one per item ("" where an item shows none). */
    private List<String> timeline() {
        List<String> values = new ArrayList<String>();
        ViewGroup line = (ViewGroup) home.findViewById(R.id.timeline);
        for (int i = 0; i < line.getChildCount(); i++) {
            if (line.getChildAt(i).getVisibility() == View.VISIBLE) {
                TextView value = (TextView) line.getChildAt(i).findViewById(R.id.txt_value);
                values.add(value.getVisibility() == View.VISIBLE ? value.getText().toString() : "");
            }
        }
        return values;
    }

    /** Taps the n-th visible item of the timeline and returns the edit screen it opens. */
    private Activity tapTimeline(int n) {
        ViewGroup line = (ViewGroup) home.findViewById(R.id.timeline);
        for (int i = 0; i < line.getChildCount(); i++) {
            if (line.getChildAt(i).getVisibility() == View.VISIBLE && n-- == 0) {
                line.getChildAt(i).findViewById(R.id.icon).performClick();
            }
        }
        return AppHost.next(2000);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppHost.run(1500);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        AppHost.run(1500);
    }

    /** Taps the delete icon of an edit screen and confirms in its dialog. */
    private static void delete(Activity edit) {
        click(edit, R.id.delete);
        click(ShadowDialog.getLatestDialog(), R.id.btn_1);
    }

    private static void turn(Activity screen, int wheel, int item) {
        ((AbstractWheel) screen.findViewById(wheel)).setCurrentItem(item);
    }

    @Test
    public void bottleAddEditDelete() {
        Activity add = fromMenu(R.id.img_bottle);
        turn(add, R.id.wheel, 23);
        click(add, R.id.submit);
        assertEquals(120, stored("feedMilk").getJSONObject(0).getIntValue("redmilkAmount"));
        assertEquals(List.of("120ml"), timeline());

        Activity edit = tapTimeline(0);
        turn(edit, R.id.wheel, 29);
        click(edit, R.id.submit);
        assertEquals(150, stored("feedMilk").getJSONObject(0).getIntValue("redmilkAmount"));
        assertEquals(List.of("150ml"), timeline());

        delete(tapTimeline(0));
        assertEquals(0, stored("feedMilk").size());
        assertTrue(timeline().isEmpty());
    }

    /**
     * Every other record type: added on its own screen from the menu, stored, shown on the
     * timeline. Sleeps and walks are added as ongoing; the home page pulses their icons with no
     * end, which the host's looper can't run through, so those two are checked at the backend
     * with the home page closed, and shown on the timeline once ended (sleepEditAndDelete).
     */
    @Test
    public void eachTypeAddsFromItsScreen() {
        Object[][] types = {{R.id.img_mommy, "feedBreast"}, {R.id.img_solid_food, "feedFood"},
                {R.id.img_diaper, "wc"}, {R.id.img_temperature, "fever"}, {R.id.img_medicine, "medicine"},
                {R.id.img_bathe, "water"}, {R.id.img_weight, "grow"}, {R.id.img_height, "grow"},
                {R.id.img_head, "grow"}, {R.id.img_sleep, "sleep"}, {R.id.img_walk, "sport"}};
        int grow = 0;
        for (int i = 0; i < types.length; i++) {
            Activity add = i < 10 ? fromMenu((Integer) types[i][0])
                    : AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AddWalkRecordActivity.class));
            if (types[i][1].equals("medicine")) {
                ((TextView) add.findViewById(R.id.name)).setText("退烧药");
                ((TextView) add.findViewById(R.id.amount)).setText("5ml");
            }
            if (types[i][1].equals("sleep")) {
                screen.pause().stop().destroy();
            }
            click(add, R.id.submit);
            assertEquals(types[i][1] + "", types[i][1].equals("grow") ? ++grow : 1, stored((String) types[i][1]).size());
            if (i < 9) {
                assertEquals(types[i][1] + "", i + 1, timeline().size());
            }
        }
        assertEquals("退烧药", stored("medicine").getJSONObject(0).getString("medicineName"));
    }

    /** Sleep runs through its own listener classes: an ended sleep is edited, then deleted. */
    @Test
    public void sleepEditAndDelete() {
        // An hour back, but not before midnight, so the sleep stays on today's line.
        long start = Math.max(System.currentTimeMillis() - 3600000L, DateTimeUtils.getDatefromString(
                DateTimeUtils.getDateTime(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd").getTime());
        AppHost.call("sleep/save", "userId", user.id, "userToken", user.userToken, "groupId", user.groupId,
                "groupToken", user.groupToken, "sleepList", List.of(java.util.Map.of("babyId", user.babyList.get(0).id,
                        "happenTime", start, "endTime", start + 3000000L)));
        home.findViewById(R.id.img_totoday).performClick();
        AppHost.run(1500);
        assertEquals(1, timeline().size());
        Activity edit = tapTimeline(0);
        assertEquals("AddSleepRecordActivity", edit.getClass().getSimpleName());
        click(edit, R.id.submit);
        assertEquals(50, stored("sleep").getJSONObject(0).getIntValue("timeAmount"));
        delete(tapTimeline(0));
        assertEquals(0, stored("sleep").size());
        assertTrue(timeline().isEmpty());
    }

    /** Growth records: a weight is edited and deleted (the grow paths with the common URL parameters). */
    @Test
    public void weightEditAndDelete() {
        Activity add = fromMenu(R.id.img_weight);
        click(add, R.id.submit);
        float before = stored("grow").getJSONObject(0).getFloatValue("weight");
        Activity edit = tapTimeline(0);
        turn(edit, R.id.wheel, ((AbstractWheel) edit.findViewById(R.id.wheel)).getCurrentItem() + 5);
        click(edit, R.id.submit);
        assertEquals(before + 0.5f, stored("grow").getJSONObject(0).getFloatValue("weight"), 0.01f);
        delete(tapTimeline(0));
        assertEquals(0, stored("grow").size());
    }

    /** The height screen opens on the height saved last. */
    @Test
    public void heightOpensOnTheLastSavedHeight() {
        Activity add = fromMenu(R.id.img_height);
        turn(add, R.id.wheel, 383);
        click(add, R.id.submit);
        assertEquals(58.3f, stored("grow").getJSONObject(0).getFloatValue("height"), 0.01f);
        assertEquals(383, ((AbstractWheel) fromMenu(R.id.img_height).findViewById(R.id.wheel)).getCurrentItem());
    }

    /** The growth wheels save what they show in a locale that writes a decimal comma. */
    @Test
    public void growthSavesInACommaLocale() {
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            Activity height = fromMenu(R.id.img_height);
            turn(height, R.id.wheel, 383);
            click(height, R.id.submit);
            click(fromMenu(R.id.img_weight), R.id.submit);
            click(fromMenu(R.id.img_head), R.id.submit);
        } finally {
            java.util.Locale.setDefault(locale);
        }
        assertEquals(58.3f, stored("grow").getJSONObject(0).getFloatValue("height"), 0.01f);
        assertEquals(3, stored("grow").size());
    }

    /** A milk record made by the machine opens its own edit screen from the timeline. */
    @Test
    public void machineMilkEditAndDelete() {
        AppHost.call("feedMilk/save", "userId", user.id, "userToken", user.userToken, "groupId", user.groupId,
                "groupToken", user.groupToken, "feedMilkList", List.of(java.util.Map.of("babyId", user.babyList.get(0).id,
                        "redmilkAmount", 90, "fromType", 1, "happenTime", System.currentTimeMillis())));
        home.findViewById(R.id.img_totoday).performClick();
        AppHost.run(1500);
        Activity edit = tapTimeline(0);
        assertEquals("UpdateMilkingRecordActivity", edit.getClass().getSimpleName());
        turn(edit, R.id.wheel, 115);
        click(edit, R.id.submit);
        assertEquals(120, stored("feedMilk").getJSONObject(0).getIntValue("redmilkAmount"));
        assertEquals(List.of("120ml"), timeline());
        delete(tapTimeline(0));
        assertEquals(0, stored("feedMilk").size());
    }

    /**
     * The wheel screens, each drawn twice as opened from the home page (drawn twice too): a finger
     * turns the wheel two items, and the value then shown is the one saved. Native graphics lay the
     * screens out as a device does.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wheelsTurnByTouchAndSaveTheValueShown() {
        AppHost.draw(home.getWindow().getDecorView());
        AppHost.call("feedMilk/save", "userId", user.id, "userToken", user.userToken, "groupId", user.groupId,
                "groupToken", user.groupToken, "feedMilkList", List.of(java.util.Map.of("babyId", user.babyList.get(0).id,
                        "redmilkAmount", 90, "fromType", 1, "happenTime", System.currentTimeMillis())));
        home.findViewById(R.id.img_totoday).performClick();
        AppHost.run(1500);
        Object[][] screens = {{0, R.id.wheel, "feedMilk", "redmilkAmount", 92f},
                {R.id.img_bottle, R.id.wheel, "feedMilk", "redmilkAmount", 15f},
                {R.id.img_mommy, R.id.wheel_time, "feedBreast", "momTime", 180f},
                {R.id.img_solid_food, R.id.wheel, "feedFood", "feedAmount", 7f},
                {R.id.img_temperature, R.id.wheel, "fever", "fever", 36.2f}};
        for (Object[] s : screens) {
            Activity add = s[0].equals(0) ? tapTimeline(0) : fromMenu((Integer) s[0]);
            AppHost.draw(add.getWindow().getDecorView());
            View wheel = add.findViewById((Integer) s[1]);
            AppHost.touch(wheel, -wheel.getWidth() * 2 / 5f);
            click(add, R.id.submit);
            JSONArray saved = stored((String) s[2]);
            assertEquals(s[0] + "", (Float) s[4], saved.getJSONObject(saved.size() - 1).getFloatValue((String) s[3]), 0.01f);
        }
    }

    /** The vaccines due now are marked given; the timeline item opens the record, which undoes it. */
    @Test
    public void vaccineGivenAndUndone() {
        Activity add = fromMenu(R.id.img_vaccine);
        assertTrue(AppHost.waitFor(() -> ((TextView) add.findViewById(R.id.txt_todayvaccins)).length() > 0, 5000));
        click(add, R.id.submit);
        JSONArray given = backend.Backend.table("babyVaccines");
        assertTrue(given.stream().anyMatch(v -> ((JSONObject) v).getIntValue("status") == 1));
        int shown = timeline().size();
        assertTrue(shown > 0);
        Activity record = tapTimeline(0);
        assertEquals("VaccineRecordActivity", record.getClass().getSimpleName());
        delete(record);
        assertEquals(shown - 1, timeline().size());
    }

    /**
     * Records saved together with a note written on the note screen: a bottle, a head measure and
     * (last, as it starts a sleep that runs on) a sleep, whose note is a sleep note.
     */
    @Test
    public void recordWithNote() {
        Object[][] types = {{R.id.img_bottle, "feedMilk"}, {R.id.img_head, "grow"}, {R.id.img_sleep, "sleep"}};
        for (Object[] type : types) {
            Activity add = fromMenu((Integer) type[0]);
            click(add, R.id.suishouji);
            Activity note = AppHost.next(2000);
            ((TextView) note.findViewById(R.id.content)).setText("记一笔" + type[1]);
            Shadows.shadowOf(note).clickMenuItem(R.id.action_addsuishouji);
            Shadows.shadowOf(add).receiveResult(note.getIntent(), Shadows.shadowOf(note).getResultCode(),
                    Shadows.shadowOf(note).getResultIntent());
            if (type[1].equals("sleep")) {
                screen.pause().stop().destroy();
            }
            click(add, R.id.submit);
            if (type[1].equals("feedMilk")) {
                assertEquals(1, timeline().size());
            }
            JSONObject saved = (JSONObject) backend.Backend.notes(user.groupId).stream()
                    .filter(n -> ("记一笔" + type[1]).equals(((JSONObject) n).getString("noteContent"))).findFirst().get();
            assertEquals(saved.getIntValue("id"), stored((String) type[1]).getJSONObject(0).getIntValue("notesId"));
            if (type[1].equals("sleep")) {
                assertEquals("sleep", saved.getString("dataType"));
            }
        }
    }

    /** A medicine without name or amount is refused on the screen: a hint, nothing sent. */
    @Test
    public void medicineNeedsNameAndAmount() {
        Activity add = fromMenu(R.id.img_medicine);
        ((TextView) add.findViewById(R.id.name)).setText("退烧药");
        click(add, R.id.submit);
        assertEquals(add.getString(R.string.addrecord_hint1), ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored("medicine").size());
        assertTrue(!add.isFinishing());
    }

    /** Deleting a record someone else has already deleted shows the server's message; the screen stays. */
    @Test
    public void deleteOfAGoneRecordShowsServerMessage() {
        Activity add = fromMenu(R.id.img_bottle);
        click(add, R.id.submit);
        Activity edit = tapTimeline(0);
        AppHost.call("feedMilk/del", "userId", user.id, "userToken", user.userToken, "groupId", user.groupId,
                "groupToken", user.groupToken, "babyId", user.babyList.get(0).id, "id", stored("feedMilk").getJSONObject(0).get("id"));
        delete(edit);
        assertEquals("记录不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
    }

    private void seedDiapers() {
        long now = System.currentTimeMillis();
        AppHost.call("wc/save", "userId", user.id, "userToken", user.userToken, "groupId", user.groupId,
                "groupToken", user.groupToken, "wcList", List.of(
                        java.util.Map.of("babyId", user.babyList.get(0).id, "type", 0, "status", 0, "happenTime", now - 86400000L),
                        java.util.Map.of("babyId", user.babyList.get(0).id, "type", 1, "status", 0, "happenTime", now)));
    }

    private static Intent range(Class<?> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("startDate", DateTimeUtils.getDateTime(new Date(System.currentTimeMillis() - 3 * 86400000L), "yyyy-MM-dd"));
        intent.putExtra("endDate", DateTimeUtils.getDateTime(new Date(System.currentTimeMillis() + 86400000L), "yyyy-MM-dd"));
        return intent;
    }

    /** The pinned list: one header per day, newest first; edit mode deletes a row. */
    @Test
    public void dataListBrowseAndDelete() {
        seedDiapers();
        Intent intent = range(DataListActivity.class);
        intent.putExtra("dataTitle", "换尿布");
        intent.putExtra("dataUrl", "https://www.service.example/if/wc/getSection.htm?");
        Activity list = AppHost.start(intent);
        AppHost.run(1000);
        ListView rows = (ListView) list.findViewById(R.id.lv_data);
        assertEquals(4, rows.getAdapter().getCount());
        click(list, R.id.toolbar_button);
        View row = rows.getAdapter().getView(1, null, rows);
        row.findViewById(R.id.img_del).performClick();
        row.findViewById(R.id.txt_del).performClick();
        AppHost.run(1500);
        assertEquals(1, stored("wc").size());
        assertEquals(0, stored("wc").getJSONObject(0).getIntValue("type"));
    }

    /** The swipe list of one record type, picked by the endpoint it is given; a row is deleted. */
    @Test
    public void recordListBrowseAndDelete() {
        seedDiapers();
        Intent intent = range(ListforRecordDataActivity.class);
        intent.putExtra("url", "https://api.babycare.example/if/wc/getSection.htm?");
        Activity list = AppHost.start(intent);
        AppHost.run(1000);
        ListView rows = (ListView) list.findViewById(R.id.list_record);
        assertEquals(2, rows.getAdapter().getCount());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.del).performClick();
        AppHost.run(1500);
        assertEquals(1, stored("wc").size());
        assertEquals(1, rows.getAdapter().getCount());
    }
}
