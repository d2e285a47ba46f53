/*
 * Robolectric tests drive the family notes feed, the note form, the share board and the social
 * callback screens against the test backend. Each test signs in through AppHost, seeds notes
 * through the same notes/save endpoint the app calls, starts a screen and advances its looper with
 * AppHost.run. It then checks both what the screen shows and what backend.Backend has stored. The
 * user field must be set, by open or by the test itself, before note or notes is called, since
 * both read its ids and tokens.
 */
package com.alroren.milking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.model.User;
import com.alroren.milking.ui.InfomationActivity;
import com.alroren.milking.ui.LocationActivity;
import com.alroren.milking.ui.SuishoujiActivity;
import com.alroren.milking.ui.SuishoujiCreatActivity;
import com.alroren.milking.ui.SuishoujiNoMenuActivity;
import com.alroren.milking.wbshare.WBShareActivity;
import com.alroren.milking.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPickerActivity;

/** The family notes, sharing and the social callback screens. */
public class NotesTest extends AppTest {

    /**
     * The signed-in member for the current test; note and notes dereference it, so calling them
     * before a sign-in throws a NullPointerException.
     */
    private User user;

    /**
     * Signs in first, so the started screen finds a session and user is ready for note and notes.
     */
    private Activity open(Class<? extends Activity> screen) {
        user = AppHost.signIn(30);
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Saves a note as the signed-in member with both the group and the user token, the way another
     * family member's write would arrive.
     */
    private void note(String text) {
        AppHost.call("notes/save", "groupId", user.groupId, "groupToken", user.groupToken, "userId", user.id,
                "userToken", user.userToken, "note.noteContent", text);
    }

    /**
     * Reads the group's notes straight from the backend; the tests read index 0 as the newest note
     * (after note 13 is deleted, index 0 is note 12).
     */
    private JSONArray notes() {
        return backend.Backend.notes(user.groupId);
    }

    /** Whether a view showing this text lies on the screen. */
    private static boolean onScreen(Activity screen, String text) {
        // findViewsWithText collects every view whose text matches, including rows bound but
        // scrolled off, so only those AppHost reports as on screen count.
        ArrayList<View> found = new ArrayList<View>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.stream().anyMatch(AppHost::onScreen);
    }

    private static boolean whollyOnScreen(View view) {
        android.graphics.Rect visible = new android.graphics.Rect();
        // getGlobalVisibleRect returns false when nothing is visible; equal heights mean no part
        // is clipped, e.g. a 120 px row with 80 px visible fails.
        return view.getGlobalVisibleRect(visible) && visible.height() == view.getHeight();
    }

    /**
     * A finger drags the form up until a row is wholly on the screen, then taps it once the row
     * stands still (the form's scroller moves as its frames are drawn).
     */
    private static void tap(View row) {
        // Each of up to 20 rounds samples the row's position, lets 300 ms of looper time pass and
        // draws a frame, then samples again.
        int[] before = new int[2], after = new int[2];
        for (int i = 0; i < 20; i++) {
            row.getLocationInWindow(before);
            AppHost.run(300);
            AppHost.draw(row.getRootView());
            row.getLocationInWindow(after);
            // The row is tapped only when it has stopped moving and is wholly visible, since a tap
            // on a still-scrolling row could land elsewhere.
            if (java.util.Arrays.equals(before, after) && whollyOnScreen(row)) {
                break;
            }
            // Still but clipped: drag the whole window up by 100 px; a row that is still moving
            // just gets another round.
            if (java.util.Arrays.equals(before, after)) {
                AppHost.touch(row.getRootView(), 0, -100);
            }
        }
        // After 20 rounds the row is tapped as it stands, even if never wholly visible.
        AppHost.touch(row, 0);
        AppHost.run(200);
    }

    /** The row view the list's adapter binds for a position (the header is row 0). */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter bind a fresh row for that position, so clicks go
        // through the adapter's own listeners rather than a row on the screen.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void notesFeedPagesRefreshesAndDeletes() {
        user = AppHost.signIn(30);
        for (int i = 1; i <= 12; i++) {
            note("note " + i);
        }
        Activity feed = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SuishoujiActivity.class));
        AppHost.run(2500); // the first load, and its refresh header closing
        ListView list = feed.findViewById(R.id.list_suishouji);
        // Twelve notes, but the first page holds ten rows once the header is subtracted.
        assertEquals(10, list.getAdapter().getCount() - 1);
        assertTrue(onScreen(feed, "note 12"));

        // another member writes; a pull reloads the first page
        note("note 13");
        ((in.srain.cube.views.ptr.PtrFrameLayout) feed.findViewById(R.id.frame)).autoRefresh();
        AppHost.run(1500);
        assertTrue(AppHost.texts(feed).toString(), AppHost.texts(feed).contains("note 13"));

        // scroll to the end: the next page
        list.setSelection(list.getAdapter().getCount() - 1);
        AppHost.run(200);
        list.fling(20000);
        AppHost.run(2000);
        assertEquals(13, list.getAdapter().getCount() - 1);

        // Row 1 is the first note under the header, note 13 after the refresh; btn_1 confirms the
        // delete dialog.
        row(list, 1).findViewById(R.id.txt_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        AppHost.run(1000);
        assertEquals(12, notes().size());
        assertEquals("note 12", notes().getJSONObject(0).getString("noteContent"));
        // The adapter drops the deleted row itself, leaving 12 without a reload.
        assertEquals(12, list.getAdapter().getCount() - 1);
    }

    /** The text of a row's view while the user sees it on the screen, or null. */
    private static String shown(View row, int id) {
        android.widget.TextView view = row.findViewById(id);
        // Null for a view that is hidden or off screen, so a note without a place or milestone
        // compares equal to null.
        return AppHost.onScreen(view) ? view.getText().toString() : null;
    }

    @Test
    public void feedRowsShowEachNotesOwnPlaceAndMilestone() {
        user = AppHost.signIn(30);
        for (int i = 1; i <= 10; i++) {
            // Even notes get a place and every third note is a milestone: note 6 has both, note 3
            // only the milestone, note 1 neither.
            AppHost.call("notes/save", "groupId", user.groupId, "groupToken", user.groupToken, "userId", user.id,
                    "userToken", user.userToken, "note.noteContent", "note " + i, "note.place", i % 2 == 0 ? "地点" + i : null,
                    "note.specialStatus", i % 3 == 0 ? 1 : 0);
        }
        Activity feed = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SuishoujiActivity.class));
        AppHost.run(2500);
        ListView list = feed.findViewById(R.id.list_suishouji);
        String today = com.alroren.milking.utils.DateTimeUtils.getDateTime(new java.util.Date(), "yyyy-MM-dd");
        // scrolled as a finger does, the list binds rows it had shown to other notes; each row
        // wholly on the screen shows its own note's fields, and every note comes on the screen
        java.util.Set<Integer> seen = new java.util.TreeSet<Integer>();
        // Scrolls 60 px per step, at most 40 steps, stopping once all ten notes have been seen.
        for (int step = 0; step < 40 && seen.size() < 10; step++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                // Header and footer rows have no content view and are skipped, as are rows that
                // are partly clipped.
                if (row.findViewById(R.id.content) != null && whollyOnScreen(row)) {
                    // substring(5) drops "note ", so "note 10" gives 10.
                    int i = Integer.parseInt(shown(row, R.id.content).substring(5));
                    assertEquals(i % 2 == 0 ? "地点" + i : null, shown(row, R.id.place));
                    // Milestone rows show the date the note was saved, which is today here.
                    assertEquals(i % 3 == 0 ? today : null, shown(row, R.id.txt_status_date));
                    assertEquals("删除", shown(row, R.id.txt_del));
                    assertEquals("分享", shown(row, R.id.txt_share));
                    seen.add(i);
                }
            }
            list.scrollListBy(60);
            AppHost.run(100);
        }
        assertEquals(10, seen.size());
    }

    @Test
    public void writeNoteWithPhotosPlaceAndMilestone() throws IOException {
        Activity feed = open(SuishoujiNoMenuActivity.class);
        shadowOf(feed).clickMenuItem(R.id.action_creatsuishouji);
        Activity form = AppHost.next(3000);
        assertTrue(form instanceof SuishoujiCreatActivity);
        ((EditText) form.findViewById(R.id.content)).setText("第一次翻身");

        // photos, through the picker and the system's image picker behind it
        android.widget.GridView grid = form.findViewById(R.id.gw_photos);
        // Grid cell 0 opens the photo picker.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img).performClick();
        // Results are passed back by hand in the same chain the app uses: system picker to photo
        // picker, photo picker to form.
        IntentForResult toPicker = shadowOf(form).getNextStartedActivityForResult();
        Activity picker = AppHost.start(toPicker.intent);
        IntentForResult toSystem = shadowOf(picker).getNextStartedActivityForResult();
        // The picked intent carries photo a both as its data and as the first clip item, and photo
        // b as the second.
        Intent picked = new Intent().setData(Uri.fromFile(photo(form, "a")));
        picked.setClipData(android.content.ClipData.newRawUri("", Uri.fromFile(photo(form, "a"))));
        picked.getClipData().addItem(new android.content.ClipData.Item(Uri.fromFile(photo(form, "b"))));
        shadowOf(picker).receiveResult(toSystem.intent, Activity.RESULT_OK, picked);
        shadowOf(form).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Three cells for the two photos picked, two of which reach the saved pictureUrl below.
        assertEquals(3, grid.getAdapter().getCount());

        // a nearby place, from the place row the form shows
        assertTrue(onScreen(form, "里程碑"));
        android.widget.TextView place = form.findViewById(R.id.txt_location);
        // The place row shows only its hint until a place is chosen.
        assertTrue(AppHost.onScreen(place) && "所在位置".equals(place.getHint().toString()));
        // tap is needed here because the place row can lie below the fold of the form.
        tap(place);
        Activity places = AppHost.next(3000);
        assertTrue(places instanceof LocationActivity);
        AppHost.run(500);
        ListView poi = places.findViewById(R.id.lw_location);
        // Position 1 picks the place the assertions expect; position 0 is used in noteFormRules.
        poi.getAdapter().getView(1, null, poi).findViewById(R.id.poi).performClick();
        AppHost.run(200);
        assertEquals("天安门广场", ((android.widget.TextView) form.findViewById(R.id.txt_location)).getText().toString());

        // Tapping the milestone row is what stores specialStatus 1.
        tap(form.findViewById(R.id.txt_lichengbei));
        shadowOf(form).clickMenuItem(R.id.action_addsuishouji);
        AppHost.run(2000);
        assertTrue(form.isFinishing());
        JSONObject saved = notes().getJSONObject(0);
        assertEquals("第一次翻身", saved.getString("noteContent"));
        assertEquals("天安门广场", saved.getString("place"));
        assertEquals(1, saved.getIntValue("specialStatus"));
        assertEquals(2, saved.getString("pictureUrl").split(",").length);
        // the feed reloads with the new note
        assertTrue(AppHost.texts(feed).contains("第一次翻身"));
    }

    /**
     * Writes a 40×30 solid-colour JPEG at quality 90 into the cache; the same name overwrites the
     * same file.
     */
    private static File photo(Activity activity, String name) throws IOException {
        File file = new File(activity.getCacheDir(), name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void shareNoteAndArticle() {
        user = AppHost.signIn(30);
        note("今天会笑了");
        Activity feed = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SuishoujiActivity.class));
        AppHost.run(1500);
        assertTrue(onScreen(feed, "今天会笑了"));
        ListView list = feed.findViewById(R.id.list_suishouji);
        row(list, 1).findViewById(R.id.txt_share).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the share board is the WEIXIN target, which reports success with a toast.
        shadowOf(board).clickOnItem(0);
        AppHost.run(200);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());

        Activity home = AppHost.start(new Intent(feed, InfomationActivity.class));
        AppHost.run(1500);
        ListView articles = home.findViewById(R.id.list_infomation);
        articles.getAdapter().getView(1, null, articles).findViewById(R.id.img_bg).performClick();
        Activity article = AppHost.next(3000);
        AppHost.run(500);
        // Clears earlier toasts so the check below sees only the article's share.
        ShadowToast.reset();
        article.findViewById(R.id.img_share).performClick();
        // Item 2 of the article's board is the SINA target.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        AppHost.run(200);
        assertEquals("SINA 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void socialCallbackScreensAreDeclaredAndRun() throws PackageManager.NameNotFoundException {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (Class<? extends Activity> screen : new Class[]{WXEntryActivity.class, WBShareActivity.class}) {
            // getActivityInfo throws NameNotFoundException for a screen missing from the manifest,
            // which fails the test.
            pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0);
            Activity callback = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), screen));
            // Started with no platform data, each callback screen finishes on its own.
            assertTrue(callback.isFinishing());
        }
    }

    @Test
    public void noteFormRules() {
        // nothing to send: refused, nothing stored
        Activity form = open(SuishoujiCreatActivity.class);
        // An empty form is refused with a toast before anything is sent.
        shadowOf(form).clickMenuItem(R.id.action_addsuishouji);
        AppHost.run(500);
        assertEquals("请添加随手记内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, notes().size());

        // a place picked, then "no place": the note goes without one
        ((EditText) form.findViewById(R.id.content)).setText("散步");
        form.findViewById(R.id.txt_location).performClick();
        Activity places = AppHost.next(3000);
        AppHost.run(500);
        ListView poi = places.findViewById(R.id.lw_location);
        // Position 0 of the place list picks a place; tapping txt_location on the places screen
        // then clears it, so the note is saved with a null place.
        poi.getAdapter().getView(0, null, poi).findViewById(R.id.poi).performClick();
        form.findViewById(R.id.txt_location).performClick();
        places = AppHost.next(3000);
        places.findViewById(R.id.txt_location).performClick();
        shadowOf(form).clickMenuItem(R.id.action_addsuishouji);
        AppHost.run(1500);
        assertEquals(null, notes().getJSONObject(0).getString("place"));

        // from a record screen: the fields go back to it, nothing is sent
        Intent fromRecord = new Intent(form, SuishoujiCreatActivity.class).putExtra("fromRecord", true)
                .putExtra("dataType", "sleep").putStringArrayListExtra("selectedPhotos", new java.util.ArrayList<String>());
        Activity recordNote = AppHost.start(fromRecord);
        ((EditText) recordNote.findViewById(R.id.content)).setText("睡得香");
        shadowOf(recordNote).clickMenuItem(R.id.action_addsuishouji);
        AppHost.run(500);
        assertEquals("睡得香", shadowOf(recordNote).getResultIntent().getStringExtra("content"));
        assertEquals(1, notes().size());
    }
}
