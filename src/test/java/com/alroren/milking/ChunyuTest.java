/*
 * Tests drive the doctor-question screens with a signed-in user and check what the backend
 * replacement stored. A membership code from AppHost.code is redeemed either through the member
 * screen or directly with chunyu/create_vip. When redeemed directly, the returned sign is put on
 * the app's login user, so the entry opens the question form instead of the member screen.
 * pickPhoto plays the gallery and crop steps by hand and returns the picker's answer to the
 * waiting screen. question finds what was stored by the user's account.
 */
package com.alroren.milking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.AboutChunyu.AskingPage;
import com.alroren.milking.AboutChunyu.ChunyuOpenMemberActivityMilking;
import com.alroren.milking.AboutChunyu.ChunyuSickHistoryActivityMilking;
import com.alroren.milking.AboutChunyu.ChunyuSickInfoActivityMilking;
import com.alroren.milking.AboutChunyu.ChunyuSickTalkActivityMilking;
import com.alroren.milking.AboutChunyu.ImageShower;
import com.alroren.milking.AboutChunyu.SelectPhoto;
import com.alroren.milking.model.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Questions to a doctor. */
public class ChunyuTest extends AppTest {

    /**
     * Set by each test or by questionForm. question matches stored rows against this user's
     * account.
     */
    private User user;

    /**
     * Each call creates a new code in the vipCodes table with days set to 365, so every test
     * redeems an unused code.
     */
    private static String freeCode() {
        return AppHost.code("vipCodes", "days", 365);
    }

    /**
     * Asserts the tap was handled, then gives the screen 500 ms to react before the next step.
     */
    private static void click(Activity screen, int id) {
        assertTrue(screen.findViewById(id).performClick());
        AppHost.run(500);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The questions the backend holds for the signed-in user. */
    private JSONObject question() {
        // Keeps the last matching row in the table. It returns null when there is none, which
        // shortDescriptionIsNotSent relies on.
        JSONObject found = null;
        for (Object o : backend.Backend.table("questions")) {
            if (user.account.equals(((JSONObject) o).getString("account"))) {
                found = (JSONObject) o;
            }
        }
        return found;
    }

    /** A member's question form, as the entry opens it. */
    private Activity questionForm() {
        user = AppHost.signIn(100);
        // The sign from the redeemed code is put on the user, and the user is set as the app's
        // login user before the entry opens. That is what lets the entry open the form directly.
        JSONObject vip = AppHost.call("chunyu/create_vip", "token", user.userToken, "userId", user.id, "code", freeCode());
        user.cySign = vip.getString("sign");
        MilkingApplication.getInstance().setLoginUser(user);
        Activity entry = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AskingPage.class));
        click(entry, R.id.online_ask);
        return AppHost.next(2000);
    }

    /**
     * In the picker the app opened, picks a gallery photo and crops it, and hands the picker's
     * answer back to the open screen of the given class (singleTask: a new intent, then resumed).
     */
    private static void pickPhoto(Activity screen, Class<?> back) {
        // The photo picker is the screen the upload tap just started.
        SelectPhoto select = (SelectPhoto) AppHost.next(2000);
        click(select, R.id.pickphoto);
        // No real gallery runs, so the gallery intent is taken from the started list and answered
        // with a content URI. The picker then asks for a crop, whose answer carries a 250 by 250
        // bitmap under data.
        Intent pick = shadowOf(select).getNextStartedActivity();
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(select).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap photo = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        shadowOf(select).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The picker's last intent must target the screen that is waiting for the photo. That
        // screen is singleTask and already open, so Android's new-intent path is replayed in
        // order: pause, onNewIntent, resume.
        Intent answer = shadowOf(select).getNextStartedActivity();
        assertEquals(back.getName(), answer.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(screen, answer);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    @Test
    public void membershipCodeOpensQuestionForm() {
        user = AppHost.signIn(100);
        Activity entry = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AskingPage.class));
        click(entry, R.id.online_ask);
        Activity member = AppHost.next(2000);
        assertTrue(member instanceof ChunyuOpenMemberActivityMilking);
        // Spaces around the code check that the member screen accepts padded input.
        type(member, R.id.chunyun_open_member_input_vcode, " " + freeCode() + " ");
        click(member, R.id.chunyun_open_member_btn);
        assertTrue(AppHost.next(2000) instanceof ChunyuSickInfoActivityMilking);
        // The sign stored on the backend user must equal the one the app keeps on its login user.
        String sign = backend.Backend.user(user.account).getString("cySign");
        assertNotNull(sign);
        assertEquals(sign, MilkingApplication.getInstance().getLoginUser().cySign);
    }

    @Test
    public void wrongOrUsedCodeKeepsMemberScreen() {
        // The code is redeemed once before the member screen opens. After the second signIn, an
        // unknown code and the used code must each show the code_toast3 toast and leave the screen
        // open.
        String used = freeCode();
        user = AppHost.signIn(100);
        AppHost.call("chunyu/create_vip", "token", user.userToken, "userId", user.id, "code", used);
        user = AppHost.signIn(100);
        Activity member = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ChunyuOpenMemberActivityMilking.class));
        for (String code : new String[]{"CY9999", used}) {
            type(member, R.id.chunyun_open_member_input_vcode, code);
            click(member, R.id.chunyun_open_member_btn);
            AppHost.run(1000);
            assertEquals(member.getString(R.string.code_toast3), ShadowToast.getTextOfLatestToast());
            assertFalse(member.isFinishing());
        }
        // No sign was stored for the user checked here.
        assertNull(backend.Backend.user(user.account).getString("cySign"));
    }

    @Test
    public void askQuestionWithPhoto() {
        Activity form = questionForm();
        assertTrue(form instanceof ChunyuSickInfoActivityMilking);
        click(form, R.id.sick_info_upload_pic_btn);
        pickPhoto(form, ChunyuSickInfoActivityMilking.class);
        AppHost.run(1000);
        // The toast confirms the cropped photo was uploaded before the question is sent.
        assertEquals(form.getString(R.string.img_upload_success), ShadowToast.getTextOfLatestToast());

        type(form, R.id.chunyu_sick_info_edittext, "宝宝发烧两天了，体温三十八度五，怎么办？");
        click(form, R.id.sick_info_submit);
        AppHost.run(500);
        // An image key in the stored content shows the photo was attached to the question.
        // appContent must equal content.
        JSONObject q = question();
        assertEquals("宝宝发烧两天了，体温三十八度五，怎么办？", q.getString("title"));
        assertTrue(q.getString("content"), q.getString("content").contains("\"image\""));
        assertEquals(user.id, q.getIntValue("userId"));
        assertEquals(q.getString("content"), q.getString("appContent"));
        assertTrue(AppHost.next(2000) instanceof ChunyuSickHistoryActivityMilking);
    }

    @Test
    public void shortDescriptionIsNotSent() {
        Activity form = questionForm();
        // A three-character description is refused with the chunyu_tip toast, and no question is
        // stored.
        type(form, R.id.chunyu_sick_info_edittext, "发烧了");
        click(form, R.id.sick_info_submit);
        assertEquals(form.getString(R.string.chunyu_tip), ShadowToast.getTextOfLatestToast());
        assertNull(question());
    }

    @Test
    public void historyOpensConversationAndFollowUp() {
        Activity form = questionForm();
        type(form, R.id.chunyu_sick_info_edittext, "宝宝起了红疹子，需要去医院吗？");
        click(form, R.id.sick_info_submit);
        Activity history = AppHost.next(2000);
        AppHost.run(1000);
        // The question text must appear exactly once in the history, not duplicated.
        assertEquals(1, AppHost.texts(history).stream().filter(t -> t.equals("宝宝起了红疹子，需要去医院吗？")).count());
        ListView list = (ListView) history.findViewById(R.id.chunyu_ask_history_listView);
        View row = null;
        // Keeps the last laid-out child that has a question block; rows without one are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.ask_question_item_block) != null) {
                row = list.getChildAt(i).findViewById(R.id.ask_question_item_block);
            }
        }
        assertTrue(row.performClick());
        Activity talk = AppHost.next(2000);
        assertTrue(talk instanceof ChunyuSickTalkActivityMilking);
        AppHost.run(1000);
        assertTrue(AppHost.texts(talk).toString(), AppHost.texts(talk).contains("宝宝起了红疹子，需要去医院吗？"));

        type(talk, R.id.chunyu_talk_edittext, "今天疹子少了一些");
        click(talk, R.id.chunyu_talk_send_btn);
        AppHost.run(1000);
        // The talk array holds the question and the follow-up, two entries, so the photo sent next
        // becomes entry 2.
        assertEquals(2, question().getJSONArray("talk").size());
        assertTrue(AppHost.texts(talk).toString(), AppHost.texts(talk).contains("今天疹子少了一些"));

        click(talk, R.id.chunyu_talk_pic_btn);
        pickPhoto(talk, ChunyuSickTalkActivityMilking.class);
        AppHost.run(1500);
        assertTrue(question().getJSONArray("talk").getJSONObject(2).getString("content").contains("\"image\""));
        ListView chat = (ListView) talk.findViewById(R.id.chunyu_talk_listView);
        View image = null;
        // The last row whose content view is an ImageView is the picture message just sent.
        for (int i = 0; i < chat.getChildCount(); i++) {
            View content = chat.getChildAt(i).findViewById(R.id.tv_chatcontent);
            image = content instanceof android.widget.ImageView ? content : image;
        }
        assertTrue(image.performClick());
        Activity shower = AppHost.next(2000);
        assertTrue(shower instanceof ImageShower);
        // The viewer receives the picture's address, which must contain /media/ from the picked
        // URI.
        assertTrue(shower.getIntent().getStringExtra("bitmap").contains("/media/"));
    }
}
