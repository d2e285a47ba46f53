package com.alroren.milking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.model.Machine;
import com.alroren.milking.ble.IMBleService;
import com.alroren.milking.model.User;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.BindDevListActivity;
import com.alroren.milking.ui.HewenshuiSetActivity;
import com.alroren.milking.ui.MilkingADActivity;
import com.alroren.milking.ui.KaijizhidaoActivity;
import com.alroren.milking.ui.Kaijizhidao1Activity;
import com.alroren.milking.ui.Kaijizhidao2Activity;
import com.alroren.milking.ui.Kaijizhidao3Activity;
import com.alroren.milking.ui.Kaijizhidao3RatioSetActivity;
import com.alroren.milking.ui.Kaijizhidao3SuccessActivity;
import com.alroren.milking.ui.Kaijizhidao4Activity;
import com.alroren.milking.ui.Kaijizhidao5Activity;
import com.alroren.milking.ui.MilkingWelcomeActivity;
import com.alroren.milking.ui.MilkingHelperActivity;
import com.alroren.milking.ui.MilkingHelperXinshouActivity;
import com.alroren.milking.ui.MilkingErrHintIntroductionActivity;
import com.alroren.milking.ui.VideoPlayerActivity;
import com.alroren.milking.ui.MilkingSelfCheckingActivity;
import com.alroren.milking.ui.MilkingWaterCalibrationActivity;
import com.alroren.milking.ui.SelectWaterActivity;
import android.widget.TextView;
import android.view.View;
import com.alroren.milking.ui.MilkingInfoNewActivity;
import com.alroren.milking.ui.MilkingLockSettingActivity;
import com.alroren.milking.ui.MilkingSettingActivity;
import com.alroren.milking.view.SwitchButton;
import android.Manifest;
import android.widget.EditText;
import android.widget.ListView;
import org.robolectric.Shadows;
import com.alroren.milking.ui.MilkingNewActivity;
import com.alroren.milking.ui.MilkingTemperatureSetActivity;
import com.alroren.milking.ui.MilkingWaterSetActivity;
import com.landatia.sdk.ble.StandInBle;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import antistatic.spinnerwheel.AbstractWheel;

/** The machine's own screens (jobs G6-G19), each from its screen with the machine connected. */
public class MachineSettingsTest extends AppTest {

    /** Each test has a machine of its own (the backend replacement outlives the tests). */
    String address;

    User user;

    /** As the onboarding leaves it: the machine activated (prepaid), bound to the family, linked. */
    @Before
    public void connect() {
        user = AppHost.signIn(30);
        address = String.format("%08X", System.nanoTime() & 0xFFFFFFFFL).replaceAll("(..)(?!$)", "$1:").replaceFirst("^", "00:11:");
        System.setProperty("ble.device", address + ",Tv221u-Milk-0001");
        MilkingApplication.getInstance().mBle = new StandInBle(MilkingApplication.getInstance());
        IMBleService ble = MilkingApplication.getInstance().bleService;
        ble.connect(address, false);
        AppHost.run(1000);
        JSONObject active = AppHost.call("machine/activate", "userId", user.id, "userToken", user.userToken,
                "groupId", user.groupId, "groupToken", user.groupToken, "sn", ble.sn, "cpuId", ble.mcuId, "sign", ble.sign);
        startService(new Intent().putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.sysActive.code)
                .putExtra("isForever", active.getIntValue("isForever")).putExtra("sign", active.getString("sign")));
        AppHost.call("machine/connect", "userId", user.id, "userToken", user.userToken, "groupId", user.groupId,
                "groupToken", user.groupToken, "sn", ble.sn, "machineName", ble.name, "mac", address, "machineType", "M1");
        ble.disconnect();
        AppHost.run(300);
        ble.autoLink = true;
        ble.connect(address, false);
        AppHost.run(2000);
        assertTrue(ble.connectStatus);
        assertNotNull(MilkingApplication.getInstance().milkingInfo);
        MilkingApplication.getInstance().setMachineList(JSON.parseArray(AppHost.call("machine/getUserMacineList", "userId", user.id,
                "userToken", user.userToken, "groupId", user.groupId, "groupToken", user.groupToken)
                .getJSONArray("userMachineList").toJSONString(), Machine.class));
        StandInBle.written().clear();
    }

    static void startService(Intent intent) {
        MilkingApplication.getInstance().startService(intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class));
        AppHost.run(500);
    }

    static Activity open(Class<? extends Activity> screen) {
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The payload (command first, CRC dropped) of the last frame sent with this command, or null. */
    static byte[] sent(int command) {
        byte[] found = null;
        synchronized (StandInBle.written()) {
            for (byte[] f : StandInBle.written()) {
                if ((f[0] & 0xFF) != 0x24) {
                    continue;
                }
                ByteArrayOutputStream p = new ByteArrayOutputStream();
                for (int i = 1; i < f.length - 1; i++) {
                    int v = f[i] & 0xFF;
                    if (v == 0xDB || v == 0xDC) {
                        int n = f[++i] & 0xFF;
                        v = v == 0xDB ? (n == 0xDC ? 0x24 : 0xDB) : (n == 0xDB ? 0x2A : 0xDC);
                    }
                    p.write(v);
                }
                byte[] b = p.toByteArray();
                if ((b[0] & 0xFF) == command) {
                    found = java.util.Arrays.copyOf(b, b.length - 2);
                }
            }
        }
        return found;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHost.run(500);
    }

    static void pick(Activity a, int index) {
        ((AbstractWheel) a.findViewById(R.id.wheel)).setCurrentItem(index);
    }

    @Test
    public void warmWaterAndSelfClean() {
        Activity home = open(MilkingNewActivity.class);
        click(home, R.id.img_btn_hewenshui);
        Activity set = AppHost.next(2000);
        assertTrue(set instanceof HewenshuiSetActivity);
        pick(set, 2);
        click(set, R.id.submit);
        byte[] warm = sent(0x22);
        assertNotNull(warm);
        click(home, R.id.img_btn_ziqingxi);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        AppHost.run(500);
        assertNotNull(sent(0x23));
    }

    @Test
    public void waterTemperatureAndVolume() {
        Activity temp = open(MilkingTemperatureSetActivity.class);
        pick(temp, 10);
        click(temp, R.id.submit);
        assertEquals(50, sent(0x37)[1]);
        assertEquals(50, MilkingApplication.getInstance().devSetWaterTempreture);
        Activity water = open(MilkingWaterSetActivity.class);
        pick(water, 1);
        click(water, R.id.submit);
        assertNotNull(sent(0x39));
    }

    @Test
    public void machineSettings() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        IMBleService ble = MilkingApplication.getInstance().bleService;
        Activity settings = open(MilkingSettingActivity.class);
        ((SwitchButton) settings.findViewById(R.id.sb_yejian)).performClick();
        AppHost.run(1000);
        assertEquals(0, sent(0x4A)[1]);
        assertEquals(8, sent(0x4C)[1]);
        click(settings, R.id.rl_synctime);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        AppHost.run(1500);
        long stamp = (sent(0x41)[1] & 0xFFL) << 24 | (sent(0x41)[2] & 0xFF) << 16 | (sent(0x41)[3] & 0xFF) << 8 | sent(0x41)[4] & 0xFF;
        assertTrue(Math.abs(stamp - System.currentTimeMillis() / 1000) < 24 * 3600);
        click(settings, R.id.rl_lockscreensetting);
        Activity lock = AppHost.next(2000);
        assertTrue(lock instanceof MilkingLockSettingActivity);
        ((AbstractWheel) lock.findViewById(R.id.wheel_lock)).setCurrentItem(1);
        click(lock, R.id.txt_submit);
        assertEquals(60, sent(0x43)[3]);
        click(settings, R.id.btn_disconnect);
        assertTrue(!ble.connectStatus);
        click(settings, R.id.btn_reconnect);
        AppHost.run(1000);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppHost.run(3000);
        assertTrue(ble.connectStatus);
    }

    @Test
    public void machineInfoAndRename() {
        Activity info = open(MilkingInfoNewActivity.class);
        assertTrue(AppHost.texts(info).contains(MilkingApplication.getInstance().bleService.sn));
        ((EditText) info.findViewById(R.id.edt_name_milking)).setText("厨房");
        click(info, R.id.img_name_submit);
        AppHost.run(1000);
        assertEquals("厨房", backend.Backend.machine(MilkingApplication.getInstance().bleService.sn).getString("machineAlias"));
    }

    @Test
    public void unbindTheLastMachine() {
        String sn = MilkingApplication.getInstance().bleService.sn;
        Activity list = open(BindDevListActivity.class);
        ListView devs = (ListView) list.findViewById(R.id.list_dev);
        devs.performItemClick(devs.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        AppHost.run(1000);
        assertEquals(0, backend.Backend.machine(sn).getIntValue("groupId"));
        assertTrue(!MilkingApplication.getInstance().bleService.connectStatus);
        assertTrue(AppHost.next(2000) instanceof MilkingADActivity);
    }

    /** Picks the wheel's item on the picker the screen opened for a result, and hands the result back. */
    static void pickFor(Activity screen, int index) {
        Intent asked = Shadows.shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity picker = AppHost.next(2000);
        assertTrue(picker instanceof SelectWaterActivity);
        pick(picker, index);
        click(picker, R.id.submit);
        Shadows.shadowOf(screen).receiveResult(asked, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
    }

    @Test
    public void selfCheck() {
        int before = backend.Backend.table("checks").size();
        Activity check = open(MilkingSelfCheckingActivity.class);
        click(check, R.id.txt_start);
        AppHost.run(8000);
        assertNotNull(sent(0xB1));
        assertEquals(before + 1, backend.Backend.table("checks").size());
    }

    @Test
    public void waterCalibration() {
        Activity calibration = open(MilkingWaterCalibrationActivity.class);
        click(calibration, R.id.txt_water_set);
        pickFor(calibration, 6);
        click(calibration, R.id.txt_water_reality);
        pickFor(calibration, 10);
        click(calibration, R.id.ll_calibration);
        AppHost.run(1000);
        byte[] set = sent(0x48);
        assertEquals(120, (set[1] & 0xFF) << 8 | set[2] & 0xFF);
        assertEquals(94, (set[3] & 0xFF) << 8 | set[4] & 0xFF);
        assertEquals(View.VISIBLE, calibration.findViewById(R.id.rl_calibration_finish).getVisibility());
        click(calibration, R.id.txt_calibration_failed);
        click(calibration, R.id.txt_calibration_return);
        AppHost.run(1000);
        assertNotNull(sent(0x49));
        assertEquals(View.VISIBLE, calibration.findViewById(R.id.rl_return_finish).getVisibility());
    }

    @Test
    public void helpCentre() {
        System.setProperty("video.host", System.getProperty("backend.address", "127.0.0.1"));
        Activity help = open(MilkingHelperActivity.class);
        click(help, R.id.txt_xinshou);
        Activity guide = AppHost.next(2000);
        assertTrue(guide instanceof MilkingHelperXinshouActivity);
        click(guide, R.id.ll_fentong);
        click(guide, R.id.img_anzhuang);
        Activity video = AppHost.next(2000);
        assertTrue(video instanceof VideoPlayerActivity);
        assertEquals("http://" + System.getProperty("video.host") + "/anzhuang-fentong.MP4", video.getIntent().getStringExtra("url"));
        click(help, R.id.txt_errhint);
        assertTrue(AppHost.next(2000) instanceof MilkingErrHintIntroductionActivity);
    }

    @Test
    public void powerOnGuide() {
        open(KaijizhidaoActivity.class);
        Activity step = AppHost.next(5000);
        Class<?>[] steps = {Kaijizhidao1Activity.class, Kaijizhidao2Activity.class, Kaijizhidao3Activity.class};
        for (Class<?> expected : steps) {
            assertEquals(expected, step.getClass());
            click(step, expected == Kaijizhidao3Activity.class ? R.id.btn_ratio_set : R.id.btn_next);
            step = AppHost.next(2000);
        }
        assertTrue(step instanceof Kaijizhidao3RatioSetActivity);
        click(step, R.id.btn_submit);
        AppHost.run(1000);
        assertNotNull(sent(0x33));
        step = AppHost.next(2000);
        for (Class<?> expected : new Class<?>[]{Kaijizhidao3SuccessActivity.class, Kaijizhidao4Activity.class, Kaijizhidao5Activity.class}) {
            assertEquals(expected, step.getClass());
            click(step, R.id.btn_next);
            step = AppHost.next(2000);
        }
        assertTrue(step instanceof MilkingWelcomeActivity);
    }
}
