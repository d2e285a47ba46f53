package com.alroren.milking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alroren.milking.model.User;
import com.alroren.milking.ui.HomePage;

import antistatic.spinnerwheel.AbstractWheel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Records: each type added on its screen, shown on the home timeline, edited and deleted. */
public class RecordsTest extends AppTest {

    private User user;
    private HomePage home;

    @Before
    public void home() {
        user = AppHost.signIn(30);
        home = (HomePage) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), HomePage.class));
        AppHost.run(500);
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

    @Test
    public void bottleAddEditDelete() {
        Activity add = fromMenu(R.id.img_bottle);
        ((AbstractWheel) add.findViewById(R.id.wheel)).setCurrentItem(23);
        click(add, R.id.submit);
        assertEquals(120, stored("feedMilk").getJSONObject(0).getIntValue("redmilkAmount"));
        assertEquals(List.of("120ml"), timeline());

        Activity edit = tapTimeline(0);
        ((AbstractWheel) edit.findViewById(R.id.wheel)).setCurrentItem(29);
        click(edit, R.id.submit);
        assertEquals(150, stored("feedMilk").getJSONObject(0).getIntValue("redmilkAmount"));
        assertEquals(List.of("150ml"), timeline());

        edit = tapTimeline(0);
        click(edit, R.id.delete);
        click(ShadowDialog.getLatestDialog(), R.id.btn_1);
        assertEquals(0, stored("feedMilk").size());
        assertTrue(timeline().isEmpty());
    }
}
