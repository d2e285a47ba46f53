/*
 * Robolectric tests of the sign-in, sign-up, password reset, phone binding and update flows, run
 * against the backend replacement through AppHost. The helpers chain: open starts a screen, type
 * fills a field, click presses a view and waits for the next screen, and register and login string
 * these into whole flows. SMS codes are read back from backend.Backend.lastSmsCode after the
 * looper has run, and results are checked both on screen and in the backend's stored user.
 */
package com.alroren.milking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alroren.milking.model.User;
import com.alroren.milking.ui.HomePage;
import com.alroren.milking.ui.LoginActivity;
import com.alroren.milking.ui.Regist2Activity;
import com.alroren.milking.ui.ResetPwdActivity;
import com.alroren.milking.ui.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Account: social and account login, password reset, sign-up, phone binding, update check. */
public class AccountTest extends AppTest {

    /**
     * AppHost.start waits for the looper to settle, sets the screen up and runs it 200 ms before
     * returning it.
     */
    static Activity open(Class<? extends Activity> type) {
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the screen the click led to, or null if none starts within 3000 ms; tests assert
     * null to show a failed submit stayed put.
     */
    static Activity click(Activity a, int id) {
        a.findViewById(id).performClick();
        return AppHost.next(3000);
    }

    /** Presses the confirm button of the app's alert dialog. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
    }

    /**
     * The 300 ms run lets a pending startActivity land; null when nothing started.
     */
    static Intent started() {
        AppHost.run(300);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Signs up on the register screen through the SMS code; returns the screen it leads to. */
    static Activity register(String phone) {
        MilkingApplication.getInstance().setLoginUser(null);
        Activity regist = click(open(LoginActivity.class), R.id.btn_regist);
        type(regist, R.id.user_name, phone);
        regist.findViewById(R.id.btn_getcode).performClick();
        // Lets the code request reach the backend before its code is read back.
        AppHost.run(500);
        type(regist, R.id.edt_code, backend.Backend.lastSmsCode(phone));
        type(regist, R.id.user_pwd, "secret1");
        return click(regist, R.id.btn_submit);
    }

    static String newPhone() {
        // "137" plus eight zero-padded digits of the microsecond clock: 123456789012 gives
        // "13756789012". The prefix differs from signIn's "139", so the two never collide.
        return "137" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
    }

    static Activity login(String account, String password) {
        MilkingApplication.getInstance().setLoginUser(null);
        Activity login2 = click(open(LoginActivity.class), R.id.tologin);
        type(login2, R.id.user_name, account);
        type(login2, R.id.user_pwd, password);
        return click(login2, R.id.btn_login);
    }

    @Test
    public void socialLoginSendsEachPlatformsAccount() {
        int[] ids = {R.id.loginwithwx, R.id.loginwithwb, R.id.loginwithqq};
        for (int i = 0; i < ids.length; i++) {
            // Each pass sets an id, a name and an image path, then checks the signed-in user
            // carries the first two.
            System.setProperty("umeng.account", "oid" + i + ",宝妈" + i + ",http://www.app.example/img/u.png");
            Activity login = open(LoginActivity.class);
            // Opens the social panel before a platform button is pressed.
            login.findViewById(R.id.ll_sns_login).performClick();
            Activity next = click(login, ids[i]);
            assertEquals(Regist2Activity.class, next.getClass());
            assertEquals("oid" + i, MilkingApplication.getInstance().getLoginUser().account);
            assertEquals("宝妈" + i, MilkingApplication.getInstance().getLoginUser().username);
        }
        // Cleared so later tests get no preset social account.
        System.clearProperty("umeng.account");
    }

    @Test
    public void socialUserWithBabyGoesHome() {
        Activity regist2 = click(open(LoginActivity.class), R.id.loginwithqq);
        User user = MilkingApplication.getInstance().getLoginUser();
        // Gives this social account a baby directly through the backend, so a second login must
        // skip the choice screen.
        AppHost.call("baby/save", "userId", user.id, "userToken", user.userToken, "baby.name", "豆豆",
                "baby.sex", 0, "baby.birthday", System.currentTimeMillis());
        regist2.finish();
        assertEquals(HomePage.class, click(open(LoginActivity.class), R.id.loginwithqq).getClass());
    }

    @Test
    public void accountLoginGoesHomeOrToTheChoiceOrShowsTheServersMessage() {
        // Baby ten days old; -1 means no baby, which routes login to the choice screen.
        User withBaby = AppHost.signIn(10);
        assertEquals(HomePage.class, login(withBaby.account, "secret1").getClass());
        User without = AppHost.signIn(-1);
        assertEquals(Regist2Activity.class, login(without.account, "secret1").getClass());
        // A wrong password starts no screen, so click returns null and the server's message comes
        // as a toast.
        assertNull(login(without.account, "wrong"));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordThenLoginWithTheNewOne() {
        User user = AppHost.signIn(10);
        MilkingApplication.getInstance().setLoginUser(null);
        Activity login2 = click(open(LoginActivity.class), R.id.tologin);
        Activity reset = click(login2, R.id.reset_pwd);
        assertEquals(ResetPwdActivity.class, reset.getClass());
        type(reset, R.id.user_name, user.account);
        reset.findViewById(R.id.btn_getcode).performClick();
        AppHost.run(500);
        type(reset, R.id.edt_code, backend.Backend.lastSmsCode(user.account));
        type(reset, R.id.user_pwd, "newpass2");
        reset.findViewById(R.id.btn_submit).performClick();
        AppHost.run(500);
        assertTrue(reset.isFinishing());
        assertEquals(HomePage.class, login(user.account, "newpass2").getClass());
    }

    @Test
    public void registerWithTheSmsCodeLeadsToTheChoice() {
        String phone = newPhone();
        Activity regist = click(open(LoginActivity.class), R.id.btn_regist);
        Intent agreement;
        regist.findViewById(R.id.txt_tiaokuan).performClick();
        agreement = started();
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(Regist2Activity.class, register(phone).getClass());
        assertEquals("secret1", backend.Backend.user(phone).getString("password"));
    }

    @Test
    public void registerWithAWrongCodeShowsTheServersMessage() {
        String phone = newPhone();
        Activity regist = click(open(LoginActivity.class), R.id.btn_regist);
        type(regist, R.id.user_name, phone);
        regist.findViewById(R.id.btn_getcode).performClick();
        AppHost.run(500);
        // Picks a code sure to differ from the one sent: "111111" if the sent code is "000000",
        // else "000000".
        type(regist, R.id.edt_code, "000000".equals(backend.Backend.lastSmsCode(phone)) ? "111111" : "000000");
        type(regist, R.id.user_pwd, "secret1");
        assertNull(click(regist, R.id.btn_submit));
        // A rejected code must leave no account behind.
        assertNull(backend.Backend.user(phone));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindANewPhoneNumber() {
        String phone = newPhone();
        User user = AppHost.signIn(10);
        Activity bind = click(open(com.alroren.milking.ui.BindPhoneHintActivity.class), R.id.btn_bind_phone);
        type(bind, R.id.user_name, phone);
        bind.findViewById(R.id.btn_getcode).performClick();
        AppHost.run(500);
        type(bind, R.id.edt_code, backend.Backend.lastSmsCode(phone));
        bind.findViewById(R.id.btn_submit).performClick();
        AppHost.run(500);
        // Checked in the backend row, looked up by the old account, and in the locally stored
        // login user.
        assertEquals(phone, backend.Backend.user(user.account).getString("telephone"));
        assertEquals(phone, MilkingApplication.getInstance().getLoginUser().telephone);
    }

    @Test
    public void aNewerVersionOffersTheDownload() throws Exception {
        // The backend then reports a newer version; mounted storage lets the download write under
        // Common.RootDir.
        System.setProperty("backend.appVersion", "1.0.1");
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        open(LoginActivity.class);
        // the offer shows once the version check is answered
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_1) != null, 5000));
        // Cleared once the offer shows, so later logins see no update.
        System.clearProperty("backend.appVersion");
        confirm();
        Intent install = null;
        // Polls up to 20 times, about 6 seconds, while the download runs before the install screen
        // starts.
        for (int i = 0; i < 20 && install == null; i++) {
            install = started();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(new File(Common.RootDir, "updata.apk").getPath(), install.getData().getPath());
        assertEquals(4096, new File(Common.RootDir, "updata.apk").length());
    }
}
