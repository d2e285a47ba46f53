/*
 * Tests for the vaccine schedule, vaccine detail and reminders, optional vaccines, the reminder
 * list, the alarm notification, re-arming at app start, and the general reminders. Each vaccine
 * test first signs in a baby of a given age, either through schedule or directly, which sets the
 * user field. It then drives the screens and checks the results in three places: the backend
 * tables (babyVaccine), the local store (DBManager), and the shadow AlarmManager and
 * NotificationManager. remind chains schedule, row, the detail screen and the reminder dialog, so
 * several tests start from the same saved reminder. click and row advance the clock themselves, so
 * callers read screens only after their work has run.
 */
package com.alroren.milking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.db.DBManager;
import com.alroren.milking.model.User;
import com.alroren.milking.model.VaccineWarn;
import com.alroren.milking.ui.AlarmActivity;
import com.alroren.milking.ui.AlarmAlertActivity;
import com.alroren.milking.ui.VaccinActivity;
import com.alroren.milking.ui.VaccinAddActivity;
import com.alroren.milking.ui.VaccinInfoActivity;
import com.alroren.milking.ui.VaccineAlarmActivity;
import com.alroren.milking.ui.VaccineWarnActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import antistatic.spinnerwheel.AbstractWheel;

/** Vaccines and reminders. */
public class VaccineTest extends AppTest {

    /**
     * The label shown on the schedule. It is used both to find the list row and to find the
     * backend vaccine by name.
     */
    private static final String SECOND_HEP_B = "乙肝疫苗(第2剂)";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Under Robolectric, this manager's shadow records every alarm that gets set or cancelled, and
     * the tests read that record.
     */
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    /**
     * Set by schedule, or by tests that sign in themselves. babyVaccine uses its first baby's id.
     */
    private User user;

    /** The baby's vaccine row on the backend for the named vaccine. */
    private JSONObject babyVaccine(String name) {
        // The id stays 0 when no vaccine has this name. The loop does not break, so if two
        // vaccines share the name, the last one wins.
        int vaccineId = 0;
        for (Object o : backend.Backend.table("vaccines")) {
            if (((JSONObject) o).getString("vaccineName").equals(name)) {
                vaccineId = ((JSONObject) o).getIntValue("id");
            }
        }
        for (Object o : backend.Backend.table("babyVaccines")) {
            JSONObject row = (JSONObject) o;
            // Returns the first row for this baby and vaccine. Tests read null as "not on the
            // baby's schedule", for example after a delete.
            if (row.getIntValue("babyId") == user.babyList.get(0).id && row.getIntValue("vaccineId") == vaccineId) {
                return row;
            }
        }
        return null;
    }

    /** The schedule of a baby of the given age; the second hepatitis B shot is due at 28 days. */
    private VaccinActivity schedule(int babyAgeDays) {
        user = AppHost.signIn(babyAgeDays);
        VaccinActivity screen = (VaccinActivity) AppHost.start(new Intent(app, VaccinActivity.class));
        // Half a second of clock lets the schedule load before rows are searched.
        AppHost.run(500);
        return screen;
    }

    /** The list row (header counted) that shows the named vaccine, once the screen has listed it. */
    private static View row(ListView list, String name) {
        // Polls up to 50 rounds of 100 ms. Only children currently laid out are scanned, so the
        // row must be on screen.
        for (int wait = 0; wait < 50; wait++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = (TextView) list.getChildAt(i).findViewById(R.id.txt_vaccin);
                // The header has no txt_vaccin view, and the null check skips it.
                if (text != null && name.equals(text.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
            AppHost.run(100);
        }
        throw new AssertionError(name + " not listed: " + list.getChildCount() + " " + list.getCount());
    }

    private static void click(View view) {
        // performClick returns false when the view has no click listener, so a click that does
        // nothing fails here.
        assertTrue(view.performClick());
        AppHost.run(500);
    }

    /** Opens the detail of the second hepatitis B shot and sets a reminder (a type of the wheel) at 09:00. */
    private VaccinInfoActivity remind(int babyAgeDays, int warnType) {
        VaccinActivity schedule = schedule(babyAgeDays);
        ListView list = (ListView) schedule.findViewById(R.id.lv_vaccinnote);
        View row = row(list, SECOND_HEP_B);
        // getPositionForView counts the header, which matches the positions performItemClick
        // expects.
        list.performItemClick(row, list.getPositionForView(row), 0);
        VaccinInfoActivity detail = (VaccinInfoActivity) AppHost.next(2000);
        // In these tests, type item 2 shows 提前1天 and type item 1 means three days ahead (see
        // remind(26, 1) below). Time item 1 gives 09:00.
        click(detail.findViewById(R.id.txt_warn));
        ((AbstractWheel) ShadowDialog.getLatestDialog().findViewById(R.id.warntypewheel)).setCurrentItem(warnType);
        ((AbstractWheel) ShadowDialog.getLatestDialog().findViewById(R.id.warntimewheel)).setCurrentItem(1);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok));
        return detail;
    }

    @Test
    public void markShotGivenThenNotGiven() {
        VaccinActivity screen = schedule(27);
        ListView list = (ListView) screen.findViewById(R.id.lv_vaccinnote);
        // The 27-day-old baby's second hepatitis B shot is due tomorrow. Tapping its icon marks it
        // given on the backend and raises the counter to 1.
        click(row(list, SECOND_HEP_B).findViewById(R.id.img_vaccin));
        assertEquals(1, babyVaccine(SECOND_HEP_B).getIntValue("status"));
        assertEquals("1", ((TextView) screen.findViewById(R.id.num_vaccine)).getText().toString());

        // The row is looked up again after the first click before tapping a second time. The
        // second tap returns the status and the counter to 0.
        click(row(list, SECOND_HEP_B).findViewById(R.id.img_vaccin));
        assertEquals(0, babyVaccine(SECOND_HEP_B).getIntValue("status"));
        assertEquals("0", ((TextView) screen.findViewById(R.id.num_vaccine)).getText().toString());
    }

    @Test
    public void detailSetsReminderAndMarksGiven() {
        VaccinInfoActivity detail = remind(27, 2);
        assertEquals("提前1天 09:00", ((TextView) detail.findViewById(R.id.txt_warn)).getText().toString());
        // Due at 28 days for a 27-day-old baby, so the hint reads one day left.
        assertEquals("距离注射疫苗还有1天", ((TextView) detail.findViewById(R.id.txt_date_hint)).getText().toString());
        List<ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, set.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(set.get(1).triggerAtTime);
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        // Two alarms exactly 86400000 ms apart, the later one at 09:00.
        assertEquals(86400000L, set.get(1).triggerAtTime - set.get(0).triggerAtTime);
        // The reminder is also stored locally with the vaccine's name and the chosen type 2.
        VaccineWarn warn = new DBManager(app).findVaccineWarns().get(0);
        assertEquals(SECOND_HEP_B, warn.vaccineName);
        assertEquals(2, warn.warnType.intValue());

        ((ToggleButton) detail.findViewById(R.id.togglebtn)).setChecked(true);
        // With the toggle on, the finish menu item saves the shot as given (status 1) and closes
        // the detail screen.
        shadowOf(detail).clickMenuItem(R.id.action_finish);
        AppHost.run(500);
        assertEquals(1, babyVaccine(SECOND_HEP_B).getIntValue("status"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void addOptionalVaccine() {
        VaccinActivity screen = schedule(27);
        // The add button opens a selection list. Picking a vaccine there opens the add screen.
        click(screen.findViewById(R.id.btn_vaccin_add));
        Activity select = AppHost.next(2000);
        AppHost.run(500);
        ListView list = (ListView) select.findViewById(R.id.lv_vaccinnote);
        View row = row(list, "b型流感嗜血杆菌疫苗");
        list.performItemClick(row, list.getPositionForView(row), 0);
        VaccinAddActivity add = (VaccinAddActivity) AppHost.next(2000);
        click(add.findViewById(R.id.txt_date));
        // Submitting the date dialog unchanged keeps its preset date.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        shadowOf(add).clickMenuItem(R.id.action_finish);
        AppHost.run(1000);
        assertNotNull(babyVaccine("b型流感嗜血杆菌疫苗"));
        // Saving closes both the add screen and the selection list under it.
        assertTrue(add.isFinishing() && select.isFinishing());
    }

    @Test
    public void onlySelfPaidVaccineCanBeDeleted() {
        user = AppHost.signIn(27);
        // The vaccine with id 12 is added through the backend before the screen opens. The test
        // then finds it by name in the list.
        AppHost.call("vaccine/addBabyVaccine", "userId", user.id, "userToken", user.userToken, "groupId", user.groupId,
                "groupToken", user.groupToken, "babyId", user.babyList.get(0).id, "vaccineId", 12, "injectTime", System.currentTimeMillis());
        VaccinActivity screen = (VaccinActivity) AppHost.start(new Intent(app, VaccinActivity.class));
        ListView list = (ListView) screen.findViewById(R.id.lv_vaccinnote);
        View mandatory = row(list, "卡介苗");
        list.performItemClick(mandatory, list.getPositionForView(mandatory), 0);
        // A vaccine from the standard schedule offers no delete: its detail hides txt_vaccine_del.
        assertEquals(View.GONE, AppHost.next(2000).findViewById(R.id.txt_vaccine_del).getVisibility());
        View paid = row(list, "b型流感嗜血杆菌疫苗");
        list.performItemClick(paid, list.getPositionForView(paid), 0);
        Activity detail = AppHost.next(2000);
        // Deleting the added vaccine removes the backend row and closes the detail screen.
        click(detail.findViewById(R.id.txt_vaccine_del));
        assertEquals(null, babyVaccine("b型流感嗜血杆菌疫苗"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void reminderListDeletesAndCancels() {
        remind(27, 2);
        Activity warns = AppHost.start(new Intent(app, VaccineWarnActivity.class));
        assertTrue(AppHost.texts(warns).contains(SECOND_HEP_B));
        // Deleting the one reminder clears the local store and cancels both of its alarms, and the
        // list stops showing it.
        click(warns.findViewById(R.id.del));
        assertTrue(new DBManager(app).findVaccineWarns().isEmpty());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(!AppHost.texts(warns).contains(SECOND_HEP_B));
    }

    @Test
    public void vaccineAlarmNotifiesAndOpensReminder() {
        remind(27, 2);
        ShadowAlarmManager shadow = shadowOf(alarms);
        // Firing the earlier alarm shows exactly one notification.
        shadow.fireAlarm(shadow.getScheduledAlarms().get(0));
        AppHost.run(200);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification's intent opens VaccineAlarmActivity, which names the vaccine.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        Activity reminder = AppHost.start(open);
        assertTrue(reminder instanceof VaccineAlarmActivity);
        assertTrue(AppHost.texts(reminder).toString(), AppHost.texts(reminder).toString().contains(SECOND_HEP_B));
    }

    @Test
    public void appStartRearmsStoredVaccineAlarms() {
        remind(26, 1); // due in two days, three days ahead: yesterday's is not armed again
        ShadowAlarmManager shadow = shadowOf(alarms);
        List<Long> armed = new ArrayList<Long>();
        // Each trigger time is recorded, then each alarm is cancelled, so only what app.onCreate
        // sets afterwards is counted.
        for (ScheduledAlarm alarm : shadow.getScheduledAlarms()) {
            armed.add(alarm.triggerAtTime);
            alarms.cancel(alarm.operation);
        }
        app.onCreate();
        List<Long> rearmed = new ArrayList<Long>();
        for (ScheduledAlarm alarm : shadow.getScheduledAlarms()) {
            rearmed.add(alarm.triggerAtTime);
        }
        assertEquals(4, armed.size());
        // Alarms already in the past are dropped. Of the 4, at least one (yesterday's) is past and
        // at most two are, so 2 or 3 remain.
        armed.removeIf(at -> at < System.currentTimeMillis());
        assertTrue(armed.size() >= 2 && armed.size() < 4);
        // Both lists are sorted, so the comparison ignores the order in which alarms were set.
        armed.sort(null);
        rearmed.sort(null);
        assertEquals(armed, rearmed);
    }

    @Test
    public void generalReminderRingsAndDeletes() {
        AppHost.signIn(10);
        AlarmActivity list = (AlarmActivity) AppHost.start(new Intent(app, AlarmActivity.class));
        click(list.findViewById(R.id.alarm_add));
        Activity type = AppHost.next(2000);
        // With no type chosen yet, Next starts nothing.
        click(type.findViewById(R.id.txt_next));
        assertEquals(null, shadowOf(type).getNextStartedActivity());
        click(type.findViewById(R.id.alarm_medicine));
        click(type.findViewById(R.id.txt_next));
        Activity time = AppHost.next(2000);
        TimePicker picker = (TimePicker) time.findViewById(R.id.timepicker);
        // a time already past today rings tomorrow
        picker.setCurrentHour(0);
        picker.setCurrentMinute(0);
        click(time.findViewById(R.id.txt_submit));
        List<ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, set.size());
        assertTrue(set.get(0).triggerAtTime > System.currentTimeMillis());
        // The reminder is stored locally as one alarm row.
        assertEquals(1, new DBManager(app).findAlarms().size());

        // Registers 1000 ms of media for every data source, so the MediaPlayer of the ringing
        // screen can load its sound under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Starting the alarm's own intent opens AlarmAlertActivity with the reminder's label.
        Activity ring = AppHost.start(shadowOf(set.get(0).operation).getSavedIntent());
        assertTrue(ring instanceof AlarmAlertActivity);
        assertTrue(AppHost.texts(ring).contains("吃药"));

        Activity again = AppHost.start(new Intent(app, AlarmActivity.class));
        assertTrue(AppHost.texts(again).toString(), AppHost.texts(again).contains("吃药"));
        // Deleting from the reopened list clears the stored alarm and cancels its scheduled alarm.
        click(again.findViewById(R.id.del));
        assertTrue(new DBManager(app).findAlarms().isEmpty());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
