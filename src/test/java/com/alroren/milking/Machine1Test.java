package com.alroren.milking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.model.User;
import com.alroren.milking.ui.AddMilkingRecordActivity;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.ui.HomePage;
import com.alroren.milking.ui.KaijizhidaoActivity;
import com.alroren.milking.ui.MilkingADActivity;
import com.alroren.milking.ui.MilkingConnectActivity;
import com.alroren.milking.ui.MilkingNewActivity;
import com.alroren.milking.ui.MilkingWelcomeActivity;
import com.alroren.milking.ui.WebActivity;
import com.landatia.sdk.ble.StandInBle;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The milk machine, through the BLE stand-in: the no-machine landing, scanning and connecting,
 * onboarding, the link with its charge sync and the dashboard, and making milk with one key.
 * Native graphics lay the screens out as a device does.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Machine1Test extends AppTest {

    private static int machines;
    private static int charges;

    /**
     * Location is granted; each test has a machine of its own, as the backend keeps earlier
     * bindings, and a new event bus, as the default one keeps the screens of earlier tests.
     */
    @Before
    public void newMachine() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("ble.device", String.format("00:11:22:33:%02X:%02X,Tv221u-Milk-%04d",
                System.nanoTime() & 0xFF, ++machines, machines));
        MilkingApplication.getInstance().mBle = new StandInBle(RuntimeEnvironment.getApplication());
    }

    private static Activity open(Class<? extends Activity> type) {
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Follows the screens the app opens until one of the given type. */
    private static Activity reach(Class<? extends Activity> type) {
        Activity screen;
        do {
            screen = AppHost.next(15000);
        } while (screen != null && !type.isInstance(screen));
        return screen;
    }

    /** Waits for a shown dialog's button with the given label and clicks it. */
    private static void clickDialog(String label) {
        for (int i = 0; i < 100; i++) {
            AppHost.run(100);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView button = d.isShowing() ? (TextView) d.findViewById(R.id.btn_1) : null;
                if (button != null && label.equals(button.getText().toString())) {
                    button.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no dialog button " + label);
    }

    /** The commands (first payload byte, unescaped) of the frames the machine was sent, in order. */
    private static List<Integer> commands() {
        List<Integer> out = new ArrayList<Integer>();
        for (byte[] f : StandInBle.written()) {
            if ((f[0] & 0xFF) == 0x24) {
                int c = f[1] & 0xFF;
                out.add(c == 0xDB ? ((f[2] & 0xFF) == 0xDC ? 0x24 : 0xDB) : c == 0xDC ? ((f[2] & 0xFF) == 0xDB ? 0x2A : 0xDC) : c);
            }
        }
        return out;
    }

    /** Signs a user in, finds the machine from the landing screen and onboards it; the screen after. */
    private static Activity onboard() {
        AppHost.signIn(30);
        open(MilkingADActivity.class).findViewById(R.id.btn_connect).performClick();
        Activity connect = AppHost.next(15000);
        assertTrue(connect instanceof MilkingConnectActivity);
        clickDialog("立即激活");
        clickDialog("立即绑定");
        Activity next = AppHost.next(40000);
        assertNotNull(AppHost.describe(connect), next);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return next;
    }

    /** An onboarded machine charged with a recharge code of its own (30000 ml times the number of charges), linked again through the welcome screen. */
    private static Activity dashboard() {
        onboard();
        User u = MilkingApplication.getInstance().getLoginUser();
        AppHost.call("mall/contractMachine/rechargeByRCode", "userId", u.id, "userToken", u.userToken, "groupId", u.groupId,
                "groupToken", u.groupToken, "sn", MilkingApplication.getInstance().bleService.sn, "rechargeCode", AppHost.code("rcodes", "ml", 30000 * ++charges, "days", 30));
        StandInBle.written().clear();
        open(MilkingWelcomeActivity.class);
        Activity dash = reach(MilkingNewActivity.class);
        AppHost.run(3000);
        return dash;
    }

    @Test
    public void landingBuyOpensShop() {
        AppHost.signIn(30);
        open(MilkingADActivity.class).findViewById(R.id.btn_buy).performClick();
        Activity shop = AppHost.next(3000);
        assertTrue(shop instanceof WebActivity);
        assertTrue(shop.getIntent().getData().toString().contains("/shop/"));
    }

    @Test
    public void scanListsTheMachineAndConnectsAfterCountdown() {
        AppHost.signIn(30);
        open(MilkingADActivity.class).findViewById(R.id.btn_connect).performClick();
        assertTrue(AppHost.next(15000) instanceof MilkingConnectActivity);
        assertEquals(System.getProperty("ble.device").split(",")[0], MilkingApplication.getInstance().bleService.adress);
        assertTrue(MilkingApplication.getInstance().bleService.connectStatus);
    }

    @Test
    public void onboardingActivatesBindsAndSyncsTime() {
        Activity next = onboard();
        assertTrue(String.valueOf(next == null ? null : AppHost.describe(next)), next instanceof KaijizhidaoActivity);
        JSONObject machine = backend.Backend.machine(MilkingApplication.getInstance().bleService.sn);
        assertEquals(MilkingApplication.getInstance().getLoginUser().groupId, machine.getIntValue("groupId"));
        assertEquals(1, machine.getIntValue("activeStatus"));
        // version, sysActive with the server's sign, timeStamp
        assertEquals(java.util.Arrays.asList(0x01, 0x02, 0x41), commands());
    }

    @Test
    public void linkSyncsTheChargeAndDashboardShowsTheDevice() {
        Activity dash = dashboard();
        // creatLink, getNote, then the charge the device asked the server for
        assertTrue(commands().containsAll(java.util.Arrays.asList(0x03, 0x25, 0x04)));
        assertNotNull(backend.Backend.machine(MilkingApplication.getInstance().bleService.sn).getLong("usedTotal"));
        List<String> texts = AppHost.texts(dash);
        assertTrue(texts.toString(), texts.contains(30000 * charges + "ml") && texts.contains("45℃") && texts.contains("120ml"));
    }

    /** The make-milk screen, drawn twice: a finger turns its wheel two items, and that amount is made and saved. */
    @Test
    public void oneKeyMilkMakesMilkAndSavesTheRecord() {
        Activity dash = dashboard();
        dash.findViewById(R.id.img_oneKeyMilk).performClick();
        Activity add = AppHost.next(3000);
        assertTrue(add instanceof AddMilkingRecordActivity);
        AppHost.draw(add.getWindow().getDecorView());
        View wheel = add.findViewById(R.id.wheel);
        AppHost.touch(wheel, -wheel.getWidth() * 2 / 5f);
        add.findViewById(R.id.submit).performClick();
        AppHost.run(3000);
        // onekeyMilk1 of the set volume; the device's record, once saved, is acknowledged (OneKeyAsk)
        List<Integer> commands = commands();
        assertTrue(commands.toString(), commands.indexOf(0x21) >= 0 && commands.indexOf(0x24) > commands.indexOf(0x21));
        JSONArray records = backend.Backend.records("feedMilk", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        assertEquals(1, records.size());
        assertEquals(180, records.getJSONObject(0).getIntValue("redmilkAmount"));
    }

    /** The scan lists the machine it finds; a finger picks it from the list before the countdown does. */
    @Test
    public void scanListsTheMachineToPickByHand() {
        AppHost.signIn(30);
        BaseActivity landing = (BaseActivity) open(MilkingADActivity.class);
        landing.findViewById(R.id.btn_connect).performClick();
        AppHost.run(500);
        AppHost.draw(landing.MilkingListDialog.getWindow().getDecorView());
        AppHost.touch(((ListView) landing.MilkingListDialog.findViewById(R.id.listview)).getChildAt(0), 0);
        AppHost.run(500);
        assertFalse(landing.MilkingListDialog.isShowing());
        assertFalse(landing.txt_auto_connect_tip.getText().toString().startsWith("0"));
        assertTrue(MilkingApplication.getInstance().bleService.connectStatus);
    }

    /** Without location, the home page's connect explains first; its 好的 asks for the permission, and once granted it scans. */
    @Test
    public void homeAsksForLocationBeforeScanning() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        AppHost.signIn(30);
        BaseActivity home = (BaseActivity) open(HomePage.class);
        home.findViewById(R.id.img_milking_connect).performClick();
        clickDialog("好的");
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("正在扫描Milking...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv)).getText().toString());
    }

    @Test
    public void oneKeyMilkWaitsForTheWaterTemperature() {
        Activity dash = dashboard();
        // the device last reported its water 3 degrees below the set temperature
        MilkingApplication.getInstance().devCurWaterTempreture = MilkingApplication.getInstance().devSetWaterTempreture - 3;
        dash.findViewById(R.id.img_oneKeyMilk).performClick();
        Activity add = AppHost.next(3000);
        add.findViewById(R.id.submit).performClick();
        AppHost.run(1000);
        assertFalse(commands().contains(0x21));
        assertFalse(add.isFinishing());
        assertEquals(add.getString(R.string.milking_error4), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordMadeOfflineIsKeptAndSyncedFromHome() {
        Activity dash = dashboard();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.shadows.ShadowConnectivityManager net = Shadows.shadowOf(cm);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        dash.findViewById(R.id.img_oneKeyMilk).performClick();
        AppHost.next(3000).findViewById(R.id.submit).performClick();
        AppHost.run(3000);
        int babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
        com.alroren.milking.db.DBManager db = new com.alroren.milking.db.DBManager(RuntimeEnvironment.getApplication());
        // kept locally, and the device still acknowledged
        assertEquals(0, backend.Backend.records("feedMilk", babyId).size());
        assertEquals(1, db.findMilkingDataLocals().size());
        assertTrue(commands().contains(0x24));
        net.setActiveNetworkInfo(online);
        com.alroren.milking.utils.SharedPrefs.putBoolean("isLaunch", false);
        View sync = open(com.alroren.milking.ui.HomePage.class).findViewById(R.id.img_tongbu);
        sync.performClick();
        AppHost.run(3000);
        assertEquals(120, backend.Backend.records("feedMilk", babyId).getJSONObject(0).getIntValue("redmilkAmount"));
        assertEquals(0, db.findMilkingDataLocals().size());

        // another record made offline syncs from the same home screen once its first sync has ended
        assertTrue(AppHost.waitFor(() -> sync.getVisibility() == View.VISIBLE && sync.isEnabled(), 10000));
        net.setActiveNetworkInfo(null);
        dash.findViewById(R.id.img_oneKeyMilk).performClick();
        AppHost.next(3000).findViewById(R.id.submit).performClick();
        AppHost.run(3000);
        assertEquals(1, db.findMilkingDataLocals().size());
        net.setActiveNetworkInfo(online);
        sync.performClick();
        assertTrue(AppHost.waitFor(() -> sync.getVisibility() == View.VISIBLE && sync.isEnabled(), 10000));
        assertEquals(2, backend.Backend.records("feedMilk", babyId).size());
    }

    /** Records kept offline by version 6 of the database are still there, to sync, after the upgrade to 7. */
    @Test
    public void recordsKeptOfflineSurviveTheDatabaseUpgrade() {
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.create(null);
        old.execSQL("CREATE TABLE milkingdatalocal(_id INTEGER PRIMARY KEY AUTOINCREMENT,fromType INTEGER,"
                + "babyId INTEGER,feedTime String,redmilkAmount INTEGER,feedAmount INTEGER)");
        old.execSQL("INSERT INTO milkingdatalocal VALUES(null, 1, 7, '2026-12-01 08:00:00', 0, 90)");
        new com.alroren.milking.db.DBHelper(RuntimeEnvironment.getApplication()).onUpgrade(old, 6, 7);
        android.database.Cursor kept = old.rawQuery("SELECT babyId, feedTime, feedAmount FROM milkingdatalocal_new", null);
        assertTrue(kept.moveToFirst());
        assertEquals(7, kept.getInt(0));
        assertEquals("2026-12-01 08:00:00", kept.getString(1));
        assertEquals(90, kept.getInt(2));
        kept.close();
        old.close();
    }

    /** Milk made is taken off the balance once, also when the link is made again. */
    @Test
    public void balanceCountsMilkOnceAcrossAReconnect() {
        Activity dash = dashboard();
        dash.findViewById(R.id.img_oneKeyMilk).performClick();
        AppHost.next(3000).findViewById(R.id.submit).performClick();
        AppHost.run(3000);
        String left = 30000 * charges - 120 + "ml";
        assertEquals(left, ((TextView) dash.findViewById(R.id.txt_charge_surplus)).getText().toString());
        MilkingApplication.getInstance().mBle.disconnect(MilkingApplication.getInstance().bleService.adress);
        AppHost.run(500);
        open(MilkingWelcomeActivity.class);
        dash = reach(MilkingNewActivity.class);
        AppHost.run(3000);
        assertEquals(left, ((TextView) dash.findViewById(R.id.txt_charge_surplus)).getText().toString());
        assertEquals(120, backend.Backend.machine(MilkingApplication.getInstance().bleService.sn).getLongValue("usedTotal"));
    }

    /** Waits for the given dialog field of a screen to show, and clicks its button with the given id. */
    private static Dialog clickIn(Activity screen, String field, int button) {
        for (int i = 0; i < 100 && !(ReflectionHelpers.getField(screen, field) instanceof Dialog
                && ((Dialog) ReflectionHelpers.getField(screen, field)).isShowing()); i++) {
            AppHost.run(100);
        }
        Dialog d = ReflectionHelpers.getField(screen, field);
        d.findViewById(button).performClick();
        return d;
    }

    /**
     * The list screen closes itself once the machine is connected, but it stays on the event bus
     * until destroyed, so it also answers the machine's activation ask with a dialog of its own.
     */
    @Test
    public void devListConnectsActivatesAndReportsTheState() {
        AppHost.signIn(30);
        Activity list = open(com.alroren.milking.ble.DevListActivity.class);
        AppHost.run(3000);
        ((android.widget.ListView) list.findViewById(R.id.list_dev)).performItemClick(null, 0, 0);
        assertTrue(AppHost.next(15000) instanceof MilkingConnectActivity);
        clickIn(list, "mDialog", R.id.btn_1);
        // activate.htm, sysActive with the server's sign, the device's ask, then uploadActivateStatus.htm
        clickIn(list, "bindDialog", R.id.btn_0);
        AppHost.run(3000);
        assertEquals(1, backend.Backend.machine(MilkingApplication.getInstance().bleService.sn).getIntValue("activeStatus"));
        assertTrue(commands().toString(), commands().contains(0x02));
        assertFalse(MilkingApplication.getInstance().bleService.connectStatus);
    }
}
