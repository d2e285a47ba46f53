/*
 * Tests either sign users in through AppHost or register them with AccountTest's helpers, then
 * drive the family-group and settings screens. Afterwards they read the group or user back from
 * the backend replacement to check each stored change. group fetches the user's group with both
 * tokens, and baby takes the first baby from that answer. menu picks an options-menu item the way
 * a toolbar tap would. open, click, type, confirm and started are shared from AccountTest.
 */
package com.alroren.milking;

import static com.alroren.milking.AccountTest.click;
import static com.alroren.milking.AccountTest.confirm;
import static com.alroren.milking.AccountTest.open;
import static com.alroren.milking.AccountTest.started;
import static com.alroren.milking.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.model.User;
import com.alroren.milking.ui.CreatBabyActivity;
import com.alroren.milking.ui.GroupActivity;
import com.alroren.milking.ui.HomePage;
import com.alroren.milking.ui.JoinGroupActivity;
import com.alroren.milking.ui.LoginActivity;
import com.alroren.milking.ui.Regist2Activity;
import com.alroren.milking.ui.SetUserInfoActivity;
import com.alroren.milking.ui.SettingActivity;
import com.alroren.milking.ui.WebActivity;
import com.alroren.milking.utils.SharedPrefs;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import antistatic.spinnerwheel.AbstractWheel;

/** Family group and settings: the choice after sign-up, babies, groups, profile, links, log out. */
public class FamilySettingsTest extends AppTest {

    /**
     * Calls group/getInfo with the user's and the group's ids and tokens, and returns the answer's
     * data.
     */
    static JSONObject group(User u) {
        return AppHost.call("group/getInfo", "userId", u.id, "userToken", u.userToken, "groupId", u.groupId,
                "groupToken", u.groupToken);
    }

    static void menu(Activity a, int id) {
        Shadows.shadowOf(a).clickMenuItem(id);
    }

    /**
     * Takes the first baby of the group. It throws if the group's babyList is empty.
     */
    static JSONObject baby(User u) {
        return group(u).getJSONArray("babyList").getJSONObject(0);
    }

    @Test
    public void choiceAfterSignUpOpensCreateJoinOrGoesBack() {
        AppHost.signIn(-1);
        Activity choice = open(Regist2Activity.class);
        // On the choice screen, the create and join taps each open their own screen.
        assertEquals(CreatBabyActivity.class, click(choice, R.id.txt_creat).getClass());
        assertEquals(JoinGroupActivity.class, click(choice, R.id.txt_join).getClass());
        User user = AppHost.signIn(10);
        // The user leaves the group. The answer's lastGroup is put on the user and its babies are
        // cleared. Going back must then lead home with one baby again on the login user.
        JSONObject out = AppHost.call("group/out", "userId", user.id, "userToken", user.userToken, "groupId", user.groupId);
        user.lastGroup = out.getObject("lastGroup", com.alroren.milking.model.LastGroup.class);
        user.babyList.clear();
        choice = open(Regist2Activity.class);
        assertEquals(HomePage.class, click(choice, R.id.txt_goback).getClass());
        assertEquals(1, MilkingApplication.getInstance().getLoginUser().babyList.size());
    }

    @Test
    public void createABabyAfterSignUp() {
        Activity choice = AccountTest.register(AccountTest.newPhone());
        Activity create = click(choice, R.id.txt_creat);
        type(create, R.id.baby_name, "糖糖");
        type(create, R.id.baby_birthday, "2026-12-01");
        create.findViewById(R.id.rb_girl).performClick();
        // The girl button is stored as sex 0, and the baby's name is taken from the text field.
        assertEquals(HomePage.class, click(create, R.id.btn_creatBaby).getClass());
        User user = MilkingApplication.getInstance().getLoginUser();
        assertEquals("糖糖", user.babyList.get(0).name);
        assertEquals(0, baby(user).getIntValue("sex"));
    }

    @Test
    public void joinAFamilyGroupWithItsCode() {
        // The join code belongs to another signed-in user's group. After joining, the new user's
        // group must report the same code.
        String code = group(AppHost.signIn(10)).getString("joinCode");
        Activity join = click(AccountTest.register(AccountTest.newPhone()), R.id.txt_join);
        type(join, R.id.edt_code, code);
        menu(join, R.id.action_join);
        assertEquals(HomePage.class, AppHost.next(3000).getClass());
        assertEquals(code, group(MilkingApplication.getInstance().getLoginUser()).getString("joinCode"));
    }

    @Test
    public void aSocialUserWithoutBabyJoinsWithACode() {
        String code = group(AppHost.signIn(10)).getString("joinCode");
        MilkingApplication.getInstance().setLoginUser(null);
        // The property is set only around the social login tap and is cleared right after, since
        // system properties outlive the test.
        System.setProperty("umeng.account", "wx77,宝妈,http://www.app.example/img/u.png");
        Activity join = click(click(open(LoginActivity.class), R.id.loginwithwx), R.id.txt_join);
        System.clearProperty("umeng.account");
        type(join, R.id.edt_code, code);
        menu(join, R.id.action_join);
        assertEquals(HomePage.class, AppHost.next(3000).getClass());
    }

    @Test
    public void joinWithAnUnknownCodeShowsTheServersMessage() {
        Activity join = click(AccountTest.register(AccountTest.newPhone()), R.id.txt_join);
        type(join, R.id.edt_code, "abcdef");
        menu(join, R.id.action_join);
        // An unknown code opens no screen within 1500 ms, and the server's message is shown as a
        // toast.
        assertNull(AppHost.next(1500));
        assertEquals("邀请码不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupScreenShowsCodeMembersAndPagedLogThenLeaves() {
        // The second user's group is joined by the first user. Twelve baby renames then give the
        // group log more than the ten rows that the first page shows.
        User other = AppHost.signIn(10);
        User user = AppHost.signIn(10);
        JSONObject g = group(user);
        AppHost.call("group/join", "userId", other.id, "userToken", other.userToken, "joinCode", g.getString("joinCode"));
        for (int i = 0; i < 12; i++) {
            AppHost.call("baby/update", "userId", user.id, "userToken", user.userToken, "groupId", user.groupId,
                    "groupToken", user.groupToken, "baby.id", user.babyList.get(0).id, "baby.name", "宝" + i);
        }
        Activity screen = open(GroupActivity.class);
        ListView log = (ListView) screen.findViewById(R.id.lw_grouplog);
        // Polls for up to 5000 ms until the code, the other member's name and at least ten log
        // rows appear.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(screen).contains(g.getString("joinCode"))
                && AppHost.texts(screen).contains(other.username) && log.getAdapter().getCount() >= 10, 5000));
        // A long press on the code copies it to the clipboard.
        screen.findViewById(R.id.txt_code).performLongClick();
        assertEquals(g.getString("joinCode"), ((android.content.ClipboardManager) screen.getSystemService(
                android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(10, log.getAdapter().getCount());
        // No real scrolling happens, so the list's scroll listener is read from its field.
        // Selecting row 9, the last of the first page, and reporting idle should load the next
        // page.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(log, "mOnScrollListener");
        log.setSelection(9);
        AppHost.run(100);
        scroll.onScrollStateChanged(log, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppHost.run(500);
        assertTrue(log.getAdapter().getCount() > 10);
        menu(screen, R.id.action_exitgroup);
        // confirm accepts the leave dialog. Afterwards the app returns to the choice screen and
        // the backend user's groupId is 0.
        confirm();
        assertEquals(Regist2Activity.class, AppHost.next(3000).getClass());
        assertEquals(0, backend.Backend.user(user.account).getIntValue("groupId"));
    }

    @Test
    public void afterLeavingTheGroupANewBabyCanBeCreated() {
        AppHost.signIn(10);
        Activity screen = open(GroupActivity.class);
        // Waits until the join code is shown, so the group has loaded before the user leaves it.
        assertTrue(AppHost.waitFor(() -> ((TextView) screen.findViewById(R.id.txt_code)).length() > 0, 5000));
        menu(screen, R.id.action_exitgroup);
        confirm();
        Activity create = click(AppHost.next(3000), R.id.txt_creat);
        type(create, R.id.baby_name, "小二");
        type(create, R.id.baby_birthday, "2026-11-01");
        assertEquals(HomePage.class, click(create, R.id.btn_creatBaby).getClass());
        assertEquals("小二", MilkingApplication.getInstance().getLoginUser().babyList.get(0).name);
    }

    @Test
    public void settingsShowTheUserAndTheBaby() {
        User user = AppHost.signIn(10);
        Activity settings = open(SettingActivity.class);
        assertTrue(AppHost.texts(settings).contains(user.username));
        assertTrue(AppHost.texts(settings).contains(user.telephone));
        assertTrue(AppHost.texts(settings).contains("小宝"));
        assertTrue(AppHost.texts(settings).contains("男宝宝"));
    }

    @Test
    public void editTheBabysNameSexAndBirthday() {
        User user = AppHost.signIn(10);
        Activity settings = open(SettingActivity.class);
        Activity name = click(settings, R.id.rl_babyname);
        // The baby-name editor is opened with type 2 and saved through its menu item.
        assertEquals(2, name.getIntent().getIntExtra("type", 0));
        type(name, R.id.txt, "大宝");
        menu(name, R.id.action_baocun);
        AppHost.run(500);
        assertEquals("大宝", baby(user).getString("name"));
        Activity sex = click(settings, R.id.rl_babysex);
        ((AbstractWheel) sex.findViewById(R.id.wheel_sex)).setCurrentItem(1);
        sex.findViewById(R.id.txt_submit).performClick();
        AppHost.run(500);
        assertEquals(0, baby(user).getIntValue("sex"));
        settings.findViewById(R.id.rl_birthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The date picker is read from the settings screen's field. Its parent's second child is
        // tapped to confirm, which must close the dialog and store the birthday.
        DatePicker date = ReflectionHelpers.getField(settings, "datePicker");
        date.updateDate(2026, 0, 2);
        ((LinearLayout) date.getParent()).getChildAt(1).performClick();
        AppHost.run(500);
        assertFalse(picker.isShowing());
        assertEquals("2026-01-02", com.alroren.milking.utils.DateTimeUtils.getDateTime(
                new java.util.Date(baby(user).getLongValue("birthday")), "yyyy-MM-dd"));
    }

    @Test
    public void editMyNickname() {
        User user = AppHost.signIn(10);
        // The nickname is edited twice, first from settings and then from SetUserInfoActivity. The
        // second edit must reach both the backend and the app's login user.
        Activity text = click(open(SettingActivity.class), R.id.rl_username);
        type(text, R.id.txt, "宝爸");
        menu(text, R.id.action_baocun);
        AppHost.run(500);
        assertEquals("宝爸", backend.Backend.user(user.account).getString("username"));
        Activity info = open(SetUserInfoActivity.class);
        type(info, R.id.edt_username, "老爸");
        info.findViewById(R.id.btn_save).performClick();
        AppHost.run(500);
        assertEquals("老爸", backend.Backend.user(user.account).getString("username"));
        assertEquals("老爸", MilkingApplication.getInstance().getLoginUser().username);
    }

    @Test
    public void linkAWeChatAccount() {
        User user = AppHost.signIn(10);
        Activity settings = open(SettingActivity.class);
        settings.findViewById(R.id.img_bind_wx).performClick();
        AppHost.run(800);
        // Linking stores exactly one bind row, of type 1, for this user. A freshly opened settings
        // screen must show the link again.
        JSONArray binds = backend.Backend.table("binds");
        assertEquals(1, binds.size());
        assertEquals(1, binds.getJSONObject(0).getIntValue("type"));
        assertEquals(user.id, binds.getJSONObject(0).getIntValue("userId"));
        assertTrue(AppHost.texts(settings).contains("微信"));
        Activity again = open(SettingActivity.class);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(again).contains("微信"), 5000));
    }

    @Test
    public void helpLinksOpenTheirPagesAndTheHotlineDials() {
        AppHost.signIn(10);
        Activity settings = open(SettingActivity.class);
        // started gives the intent the last tap started. The hotline needs confirm first, and then
        // dials a tel: URI.
        settings.findViewById(R.id.txt_tutorial).performClick();
        assertTrue(started().getDataString().endsWith("milking_howto.html"));
        settings.findViewById(R.id.txt_customer).performClick();
        assertEquals(WebActivity.class.getName(), started().getComponent().getClassName());
        settings.findViewById(R.id.txt_about).performClick();
        assertTrue(started().getDataString().contains("aboutus"));
        settings.findViewById(R.id.txt_hotline).performClick();
        confirm();
        assertTrue(started().getDataString().startsWith("tel:"));
    }

    @Test
    public void logOutReturnsToLogin() {
        AppHost.signIn(10);
        Activity settings = open(SettingActivity.class);
        // After confirming log out, the login screen opens, the login user is null and the stored
        // loginUser string is empty.
        settings.findViewById(R.id.btn_exit).performClick();
        confirm();
        assertEquals(LoginActivity.class, AppHost.next(3000).getClass());
        assertNull(MilkingApplication.getInstance().getLoginUser());
        assertEquals("", SharedPrefs.getString("loginUser"));
    }
}
