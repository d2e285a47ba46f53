package com.alroren.milking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.ble.IMBleService;
import com.alroren.milking.ble.SyncMilkTip;
import com.alroren.milking.ble.dataprotocol.BleDPDataV3;
import com.alroren.milking.ble.dataprotocol.BleDPOrderV3;
import com.alroren.milking.model.Machine;
import com.alroren.milking.model.Milkinfo;
import com.alroren.milking.model.User;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.BigImgActivity;
import com.alroren.milking.ui.BindDevListActivity;
import com.alroren.milking.ui.ChargeCodeActivity;
import com.alroren.milking.ui.HewenshuiSetActivity;
import com.alroren.milking.ui.Kaijizhidao1Activity;
import com.alroren.milking.ui.Kaijizhidao2Activity;
import com.alroren.milking.ui.Kaijizhidao3Activity;
import com.alroren.milking.ui.Kaijizhidao3SuccessActivity;
import com.alroren.milking.ui.Kaijizhidao4Activity;
import com.alroren.milking.ui.Kaijizhidao5Activity;
import com.alroren.milking.ui.KaijizhidaoActivity;
import com.alroren.milking.ui.MergeActivity;
import com.alroren.milking.ui.MilkInitActivity;
import com.alroren.milking.ui.MilkRatioSetActivity;
import com.alroren.milking.ui.MilkinfoActivity;
import com.alroren.milking.ui.MilkinfoUpdateActivity;
import com.alroren.milking.ui.MilkingADActivity;
import com.alroren.milking.ui.MilkingErrHintIntroductionActivity;
import com.alroren.milking.ui.MilkingHelperActivity;
import com.alroren.milking.ui.MilkingHelperXinshouActivity;
import com.alroren.milking.ui.MilkingInfoNewActivity;
import com.alroren.milking.ui.MilkingLockSettingActivity;
import com.alroren.milking.ui.MilkingNewActivity;
import com.alroren.milking.ui.MilkingOTAActivity;
import com.alroren.milking.ui.MilkingSelfCheckingActivity;
import com.alroren.milking.ui.MilkingSettingActivity;
import com.alroren.milking.ui.MilkingTemperatureSetActivity;
import com.alroren.milking.ui.MilkingWaterCalibrationActivity;
import com.alroren.milking.ui.MilkingWaterSetActivity;
import com.alroren.milking.ui.MilkingWelcomeActivity;
import com.alroren.milking.ui.QRCodeMergeActivity;
import com.alroren.milking.ui.QRCodeScanActivity;
import com.alroren.milking.ui.SelectWaterActivity;
import com.alroren.milking.ui.VideoPlayerActivity;
import com.alroren.milking.ui.WaterCalibrationActivity;
import com.alroren.milking.view.SwitchButton;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.landatia.sdk.ble.StandInBle;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import antistatic.spinnerwheel.AbstractWheel;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

/** The machine's own screens, each from its screen with the machine connected. */
public class MachineSettingsTest extends AppTest {

    /** Each test has a machine of its own (the backend replacement outlives the tests). */
    String address;

    /**
     * The account signed in by connect; its ids and tokens sign every backend call the tests make
     * directly, and powderInUse reads its first baby.
     */
    User user;

    /**
     * Read by connect: a test whose name contains "firmware", in any letter case, gets a machine
     * on the older firmware.
     */
    @Rule
    public TestName test = new TestName();

    /** A powder the backend replacement knows: 4.5 g to 30 ml. */
    static final String POWDER = "6900000000011";

    /**
     * Puts the powder's QR code where the screen's framing rectangle reads it (screen pixels), as
     * the camera's frame, then the surface comes up and the screen opens the camera.
     */
    static void scan(Activity screen, int left, int top, int size) {
        // Delegates with POWDER as the encoded text, so the screen reads the barcode of the powder
        // the backend replacement knows.
        scan(screen, POWDER, left, top, size);
    }

    static void scan(Activity screen, String text, int left, int top, int size) {
        try {
            // The frame has the display's pixel size, so a rectangle given in screen pixels lands
            // where the screen crops.
            DisplayMetrics m = screen.getResources().getDisplayMetrics();
            BufferedImage image = new BufferedImage(m.widthPixels, m.heightPixels, BufferedImage.TYPE_INT_RGB);
            // Encoded at exactly size by size pixels, so each matrix coordinate maps to one pixel
            // of the square.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            for (int y = 0; y < m.heightPixels; y++) {
                for (int x = 0; x < m.widthPixels; x++) {
                    // Outside the square every pixel is white; inside, a pixel is black where the
                    // matrix cell is set. With left 20, top 20, size 160, pixel (25, 30) takes
                    // cell (5, 10) and pixel (200, 30) is white.
                    boolean dark = x >= left && y >= top && x < left + size && y < top + size && code.get(x - left, y - top);
                    image.setRGB(x, y, dark ? 0 : 0xFFFFFF);
                }
            }
            // The frame reaches the camera side by path, through the qrcode.frame system property;
            // deleteOnExit removes the file when the JVM ends.
            File frame = File.createTempFile("qrcode", ".png");
            frame.deleteOnExit();
            ImageIO.write(image, "png", frame);
            System.setProperty("qrcode.frame", frame.getPath());
        } catch (Exception e) {
            // Wrapped as unchecked so callers need no throws clause; any failure to build or write
            // the frame fails the test.
            throw new IllegalStateException(e);
        }
        ((SurfaceHolder.Callback) screen).surfaceCreated(((SurfaceView) screen.findViewById(R.id.preview_view)).getHolder());
        AppHost.run(3000);
    }

    /**
     * As the onboarding leaves it: the machine activated (prepaid), bound to the family, linked,
     * the machine list loaded. The host has no camera left open by an earlier test.
     */
    @Before
    public void connect() {
        // Granted up front so the screens find the location and camera permissions already held
        // and never ask.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        // Clears the camera manager's static instance so this test opens its own camera rather
        // than reusing one an earlier test left.
        ReflectionHelpers.setStaticField(cn.juneng.vgool.qrcode.CameraManager.class, "cameraManager", null);
        // The host decodes no sound: the app's beep is a short silent one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        user = AppHost.signIn(30);
        // The low 32 bits of nanoTime as eight hex digits, a colon after each pair but the last,
        // then the 00:11: prefix: 0x1A2B3C4D gives 00:11:1A:2B:3C:4D, a six-byte address that
        // differs from test to test.
        address = String.format("%08X", System.nanoTime() & 0xFFFFFFFFL).replaceAll("(..)(?!$)", "$1:").replaceFirst("^", "00:11:");
        System.setProperty("ble.device", address + ",Tv221u-Milk-0001");
        // The firmware tests' machine runs a firmware older than the backend's newest.
        System.setProperty("ble.firmware", test.getMethodName().toLowerCase().contains("firmware") ? "3.1.0.0" : "3.2.0.0");
        MilkingApplication.getInstance().mBle = new StandInBle(MilkingApplication.getInstance());
        IMBleService ble = MilkingApplication.getInstance().bleService;
        // This first connection gives the service the machine's sn, CPU id and sign, which the
        // activation call below sends; 1 s lets it finish.
        ble.connect(address, false);
        AppHost.run(1000);
        JSONObject active = AppHost.call("machine/activate", "userId", user.id, "userToken", user.userToken,
                "groupId", user.groupId, "groupToken", user.groupToken, "sn", ble.sn, "cpuId", ble.mcuId, "sign", ble.sign);
        // The activation answer's isForever flag and sign are written to the machine through the
        // write service, as the activated state the onboarding leaves.
        startService(new Intent().putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.sysActive.code)
                .putExtra("isForever", active.getIntValue("isForever")).putExtra("sign", active.getString("sign")));
        // Registers the machine under the family group with its name and this address.
        AppHost.call("machine/connect", "userId", user.id, "userToken", user.userToken, "groupId", user.groupId,
                "groupToken", user.groupToken, "sn", ble.sn, "machineName", ble.name, "mac", address, "machineType", "M1");
        // Disconnect, then reconnect with autoLink set, so the link the tests start from is made
        // after activation and registration; the asserts check that it came up and that the app
        // holds the machine's milking info.
        ble.disconnect();
        AppHost.run(300);
        ble.autoLink = true;
        ble.connect(address, false);
        AppHost.run(2000);
        assertTrue(ble.connectStatus);
        assertNotNull(MilkingApplication.getInstance().milkingInfo);
        // Loads the machine list from the backend as the app holds it, so screens that list
        // machines (unbind, recharge) show this one.
        MilkingApplication.getInstance().setMachineList(JSON.parseArray(AppHost.call("machine/getUserMacineList", "userId", user.id,
                "userToken", user.userToken, "groupId", user.groupId, "groupToken", user.groupToken)
                .getJSONArray("userMachineList").toJSONString(), Machine.class));
        // Empties the write log so frames from the setup above never answer sent inside a test.
        StandInBle.written().clear();
    }

    /** The stand-in's settings go back to their defaults for the tests that follow. */
    @After
    public void defaultMachine() {
        System.clearProperty("ble.device");
        System.clearProperty("ble.firmware");
    }

    static void startService(Intent intent) {
        // The intent's target class is overwritten here, so callers pass only extras; 500 ms lets
        // the service write its frames.
        MilkingApplication.getInstance().startService(intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class));
        AppHost.run(500);
    }

    static Activity open(Class<? extends Activity> screen) {
        // Returns the activity AppHost started for the screen class.
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The payload (command first, CRC dropped) of the last frame sent with this command, or null. */
    static byte[] sent(int command) {
        // Stays null when no logged frame carries the command; a later match overwrites an earlier
        // one, so the last frame wins.
        byte[] found = null;
        // Holds the log list's lock for the whole walk, so no writer that also locks it changes it
        // midway.
        synchronized (StandInBle.written()) {
            for (byte[] f : StandInBle.written()) {
                // Only frames that start with 0x24 are decoded; any other entry in the log is
                // skipped.
                if ((f[0] & 0xFF) != 0x24) {
                    continue;
                }
                ByteArrayOutputStream p = new ByteArrayOutputStream();
                // Walks from the byte after the 0x24 start up to, not including, the last byte,
                // undoing two-byte escapes on the way.
                for (int i = 1; i < f.length - 1; i++) {
                    int v = f[i] & 0xFF;
                    if (v == 0xDB || v == 0xDC) {
                        int n = f[++i] & 0xFF;
                        // DB DC becomes 24, DB with any other byte becomes DB, DC DB becomes 2A,
                        // DC with any other byte becomes DC; in each case the second byte is
                        // consumed.
                        v = v == 0xDB ? (n == 0xDC ? 0x24 : 0xDB) : (n == 0xDB ? 0x2A : 0xDC);
                    }
                    p.write(v);
                }
                byte[] b = p.toByteArray();
                if ((b[0] & 0xFF) == command) {
                    // Drops the two CRC bytes at the payload's end. Trace: frame 24 33 DB DC 01 C1
                    // C2 2A decodes to 33 24 01 C1 C2, and the result is 33 24 01, so index 0 is
                    // the command and index 1 on its data.
                    found = java.util.Arrays.copyOf(b, b.length - 2);
                }
            }
        }
        return found;
    }

    static void click(Activity a, int id) {
        // Throws NullPointerException if the id is not in the screen; the 500 ms let the click's
        // posted work and any frame writes finish.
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
        // Only that the warm-water frame went out is checked, not its values.
        byte[] warm = sent(0x22);
        assertNotNull(warm);
        click(home, R.id.img_btn_ziqingxi);
        // btn_1 of the dialog the self-clean button raises confirms the cleaning.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        AppHost.run(500);
        assertNotNull(sent(0x23));
    }

    @Test
    public void waterTemperatureAndVolume() {
        Activity temp = open(MilkingTemperatureSetActivity.class);
        pick(temp, 10);
        click(temp, R.id.submit);
        // Wheel index 10 shows up as 50 both in the frame's first data byte and in the app's
        // stored water temperature.
        assertEquals(50, sent(0x37)[1]);
        assertEquals(50, MilkingApplication.getInstance().devSetWaterTempreture);
        Activity water = open(MilkingWaterSetActivity.class);
        pick(water, 1);
        click(water, R.id.submit);
        assertNotNull(sent(0x39));
    }

    @Test
    public void machineSettings() {
        IMBleService ble = MilkingApplication.getInstance().bleService;
        Activity settings = open(MilkingSettingActivity.class);
        // the switch is met once the screen has read the machine's night mode (0x4B answered)
        assertTrue(AppHost.waitFor(() -> sent(0x4B) != null, 5000));
        AppHost.run(300);
        ((SwitchButton) settings.findViewById(R.id.sb_yejian)).performClick();
        AppHost.run(1000);
        // One toggle sends all three frames, each checked on its first data byte.
        assertEquals(0, sent(0x4A)[1]);
        assertEquals(8, sent(0x4C)[1]);
        assertEquals(100, sent(0x4E)[1] & 0xFF);
        click(settings, R.id.rl_synctime);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        AppHost.run(1500);
        // Bytes 1 to 4 form a big-endian count of seconds; the first is widened to long before the
        // shift so a set top bit cannot turn it negative. It must lie within a day of the host
        // clock.
        long stamp = (sent(0x41)[1] & 0xFFL) << 24 | (sent(0x41)[2] & 0xFF) << 16 | (sent(0x41)[3] & 0xFF) << 8 | sent(0x41)[4] & 0xFF;
        assertTrue(Math.abs(stamp - System.currentTimeMillis() / 1000) < 24 * 3600);
        click(settings, R.id.rl_lockscreensetting);
        Activity lock = AppHost.next(2000);
        assertTrue(lock instanceof MilkingLockSettingActivity);
        ((AbstractWheel) lock.findViewById(R.id.wheel_lock)).setCurrentItem(1);
        click(lock, R.id.txt_submit);
        // Lock wheel index 1 is checked in byte 3 of the payload, which carries 60.
        assertEquals(60, sent(0x43)[3]);
        click(settings, R.id.btn_disconnect);
        assertTrue(!ble.connectStatus);
        click(settings, R.id.btn_reconnect);
        AppHost.run(1000);
        // Reconnect lists machines in a dialog; picking row 0, this test's one machine, must link
        // again within 3 s.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppHost.run(3000);
        assertTrue(ble.connectStatus);
    }

    @Test
    public void machineInfoAndRename() {
        Activity info = open(MilkingInfoNewActivity.class);
        // The info screen shows the serial number the machine reported.
        assertTrue(AppHost.texts(info).contains(MilkingApplication.getInstance().bleService.sn));
        ((EditText) info.findViewById(R.id.edt_name_milking)).setText("厨房");
        click(info, R.id.img_name_submit);
        AppHost.run(1000);
        // The new name reaches the backend as the machine's alias, looked up by its serial number.
        assertEquals("厨房", backend.Backend.machine(MilkingApplication.getInstance().bleService.sn).getString("machineAlias"));
    }

    @Test
    public void unbindTheLastMachine() {
        // Kept before unbinding, for the backend lookup afterwards.
        String sn = MilkingApplication.getInstance().bleService.sn;
        Activity list = open(BindDevListActivity.class);
        ListView devs = (ListView) list.findViewById(R.id.list_dev);
        // Row 0 is this test's only machine, so it is the last one bound; btn_1 confirms the
        // unbind.
        devs.performItemClick(devs.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        AppHost.run(1000);
        // A groupId of 0 in the backend record marks the machine as unbound; the app then drops
        // the link and moves to the ad screen.
        assertEquals(0, backend.Backend.machine(sn).getIntValue("groupId"));
        assertTrue(!MilkingApplication.getInstance().bleService.connectStatus);
        assertTrue(AppHost.next(2000) instanceof MilkingADActivity);
    }

    /** Picks the wheel's item on the picker the screen opened for a result, and hands the result back. */
    static void pickFor(Activity screen, int index) {
        // peek leaves the request queued, so AppHost.next can still start the picker; the intent
        // is kept to address the result.
        Intent asked = Shadows.shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity picker = AppHost.next(2000);
        assertTrue(picker instanceof SelectWaterActivity);
        pick(picker, index);
        click(picker, R.id.submit);
        // The picker's result code and data are delivered to the screen by hand through its
        // shadow, as onActivityResult would get them.
        Shadows.shadowOf(screen).receiveResult(asked, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
    }

    @Test
    public void selfCheck() {
        // Counted first so exactly one new check row is asserted, whatever rows earlier tests left
        // in the shared backend.
        int before = backend.Backend.table("checks").size();
        Activity check = open(MilkingSelfCheckingActivity.class);
        click(check, R.id.txt_start);
        // 8 s for the self-check run and its upload.
        AppHost.run(8000);
        assertNotNull(sent(0xB1));
        assertEquals(before + 1, backend.Backend.table("checks").size());
    }

    @Test
    public void waterCalibration() {
        Activity calibration = open(MilkingWaterCalibrationActivity.class);
        click(calibration, R.id.txt_water_set);
        // Picker index 6 sets the target volume and index 10 the measured one; they arrive as two
        // big-endian 16-bit values, 120 and 94.
        pickFor(calibration, 6);
        click(calibration, R.id.txt_water_reality);
        pickFor(calibration, 10);
        click(calibration, R.id.ll_calibration);
        AppHost.run(1000);
        byte[] set = sent(0x48);
        assertEquals(120, (set[1] & 0xFF) << 8 | set[2] & 0xFF);
        assertEquals(94, (set[3] & 0xFF) << 8 | set[4] & 0xFF);
        assertEquals(View.VISIBLE, calibration.findViewById(R.id.rl_calibration_finish).getVisibility());
        // After marking the calibration failed, return sends its own frame and shows the return
        // panel.
        click(calibration, R.id.txt_calibration_failed);
        click(calibration, R.id.txt_calibration_return);
        AppHost.run(1000);
        assertNotNull(sent(0x49));
        assertEquals(View.VISIBLE, calibration.findViewById(R.id.rl_return_finish).getVisibility());
    }

    /** A multi-gear calibration the machine refuses is shown as failed on the waiting screen. */
    @Test
    public void groupCalibrationFailureIsShown() {
        Activity calibration = open(WaterCalibrationActivity.class);
        // The data class computes two check bytes over command 0x47 with data 0x01, and the parser
        // gets 24 47 01, those bytes and 2A, as if the machine had sent the refusal.
        byte[] proof = new BleDPDataV3().proof(new byte[]{0x47, 0x01});
        new BleDPOrderV3().parse(new byte[]{0x24, 0x47, 0x01, proof[0], proof[1], 0x2A});
        AppHost.run(300);
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                calibration.getString(R.string.water_calibration_failed)));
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
        // Confirming the dialog starts playback; the seek bar must advance over the next 2 s.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "观看视频").performClick();
        AppHost.run(2000);
        SeekBar progress = (SeekBar) video.findViewById(R.id.seekbar);
        int played = progress.getProgress();
        AppHost.run(2000);
        assertTrue(progress.getProgress() > played);
        // The help screen stays open behind the guide, so its error-hint entry can still be
        // clicked.
        click(help, R.id.txt_errhint);
        assertTrue(AppHost.next(2000) instanceof MilkingErrHintIntroductionActivity);
    }

    @Test
    public void powerOnGuide() {
        open(KaijizhidaoActivity.class);
        // The guide's first screen moves on by itself, so up to 5 s are allowed before step 1.
        Activity step = AppHost.next(5000);
        for (Class<?> expected : new Class<?>[]{Kaijizhidao1Activity.class, Kaijizhidao2Activity.class}) {
            assertEquals(expected, step.getClass());
            click(step, R.id.btn_next);
            step = AppHost.next(2000);
        }
        assertTrue(step instanceof Kaijizhidao3Activity);
        // Scans the known powder in a 160-pixel square at (20, 20). Payload bytes 1 to 2 hold 1500
        // big-endian, the milk over water times 10000 that 4.5 g to 30 ml gives.
        scan(step, 20, 20, 160);
        assertEquals(1500, (sent(0x33)[1] & 0xFF) << 8 | sent(0x33)[2] & 0xFF);
        step = AppHost.next(2000);
        for (Class<?> expected : new Class<?>[]{Kaijizhidao3SuccessActivity.class, Kaijizhidao4Activity.class, Kaijizhidao5Activity.class}) {
            assertEquals(expected, step.getClass());
            click(step, R.id.btn_next);
            step = AppHost.next(2000);
        }
        assertTrue(step instanceof MilkingWelcomeActivity);
    }

    @Test
    public void scanPowderCode() {
        Activity scanner = open(QRCodeScanActivity.class);
        DisplayMetrics m = scanner.getResources().getDisplayMetrics();
        // Centres the 160-pixel square: on a 480-pixel-wide display, left is (480 - 160) / 2 =
        // 160.
        scan(scanner, (m.widthPixels - 160) / 2, (m.heightPixels - 160) / 2, 160);
        assertTrue(scanner.isFinishing());
        // A scan finishes the screen, sets the app's powder from the backend, adds a ratios row
        // with this barcode and sends 1500 to the machine.
        assertEquals("贝乐", MilkingApplication.getInstance().milkinfo.brand);
        assertEquals(POWDER, backend.Backend.table("ratios").getJSONObject(backend.Backend.table("ratios").size() - 1).getString("barCode"));
        assertEquals(1500, (sent(0x33)[1] & 0xFF) << 8 | sent(0x33)[2] & 0xFF);
    }

    @Test
    public void rechargeByTypedCode() {
        String sn = MilkingApplication.getInstance().bleService.sn;
        Activity scan = open(QRCodeMergeActivity.class);
        click(scan, R.id.txt_input_code);
        Activity type = AppHost.next(2000);
        assertTrue(type instanceof ChargeCodeActivity);
        ((EditText) type.findViewById(R.id.edt_mergecode)).setText(AppHost.code("rcodes", "ml", 150000, "days", 150));
        click(type, R.id.txt_merge_scan);
        Activity merge = AppHost.next(2000);
        assertTrue(merge instanceof MergeActivity);
        ListView machines = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dev);
        // Picks the only machine listed and confirms the recharge.
        machines.performItemClick(machines.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        // Polls up to 20 s, a second at a time, for the recharge frame.
        for (int i = 0; i < 20 && sent(0x04) == null; i++) {
            AppHost.run(1000);
        }
        assertEquals(150000, backend.Backend.machine(sn).getLongValue("totalMl"));
        byte[] charge = sent(0x04);
        // Payload bytes 2 to 5 hold the millilitres as a big-endian 32-bit value; byte 1 is not
        // checked.
        assertEquals(150000, (charge[2] & 0xFF) << 24 | (charge[3] & 0xFF) << 16 | (charge[4] & 0xFF) << 8 | charge[5] & 0xFF);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString().contains("充值成功"));
    }

    /** The powder in use, as the app keeps it after a scan. */
    void powderInUse() {
        // Fetches the powder's record by barcode for the first baby and makes it the app's powder
        // in use, without going through the scanner.
        MilkingApplication.getInstance().setMilkinfo(JSON.parseObject(AppHost.call("milk/newGet", "userId", user.id,
                "userToken", user.userToken, "groupId", user.groupId, "groupToken", user.groupToken,
                "babyId", user.babyList.get(0).id, "barCode", POWDER).toJSONString(), Milkinfo.class));
    }

    @Test
    public void powderInfoAndRatio() {
        powderInUse();
        Activity info = open(MilkinfoActivity.class);
        assertTrue(AppHost.texts(info).contains("贝乐"));
        click(info, R.id.btn_setratio);
        Activity ratio = AppHost.next(2000);
        assertTrue(ratio instanceof MilkRatioSetActivity);
        ((AbstractWheel) ratio.findViewById(R.id.wheel_milk)).setCurrentItem(14);
        click(ratio, R.id.btn_submit);
        AppHost.run(1500);
        JSONObject saved = (JSONObject) backend.Backend.table("ratios").get(backend.Backend.table("ratios").size() - 1);
        assertEquals(5.0, saved.getDoubleValue("ratioMilk"), 0.01);
        // The frame carries milk over water times 10000, truncated, with a tolerance of 1; for 4.5
        // g to 30 ml that is 1500.
        assertEquals((int) (saved.getDoubleValue("ratioMilk") / saved.getIntValue("ratioWater") * 10000), (sent(0x33)[1] & 0xFF) << 8 | sent(0x33)[2] & 0xFF, 1);
        assertTrue(ratio.isFinishing());
    }

    /** More water on the ratio screen takes more powder, at the same concentration. */
    @Test
    public void milkFollowsTheWaterInProportion() {
        powderInUse();
        click(open(MilkinfoActivity.class), R.id.btn_setratio);
        Activity ratio = AppHost.next(2000);
        TextView chosen = ratio.findViewById(R.id.txt_ratio_info);
        // The screen starts at 30 ml with 4.5 g; wheel index 1 gives 60 ml and 9.0 g, the same
        // 0.15 g per ml.
        assertEquals("选择30ml水 + 4.5g奶粉", chosen.getText().toString());
        ((AbstractWheel) ratio.findViewById(R.id.wheel_water)).setCurrentItem(1, true);
        AppHost.run(500);
        assertEquals("选择60ml水 + 9.0g奶粉", chosen.getText().toString());
    }

    /** The view of a dialog's window whose text holds the given text. */
    static View withText(View root, String text) {
        // Depth-first: the root is tested before its children and children in order, so the first
        // match wins; null when none holds the text, and callers click the result directly.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void submitUnknownPowderWithPhotos() throws Exception {
        powderInUse();
        // A blank 8 by 8 PNG on disk serves as the gallery photo.
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        Activity info = open(MilkinfoActivity.class);
        click(info, R.id.txt_milkinfo_update);
        Activity upload = AppHost.next(2000);
        assertTrue(upload instanceof MilkinfoUpdateActivity);
        // For each of the three photo slots, the chooser dialog's gallery entry is pressed and the
        // photo's file URI is handed back as the ACTION_PICK result.
        for (int id : new int[]{R.id.img_1, R.id.img_2, R.id.img_3}) {
            click(upload, id);
            withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册").performClick();
            Intent pick = Shadows.shadowOf(upload).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            Shadows.shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        // The example image opens in the full-size viewer.
        click(upload, R.id.img_example_1);
        assertTrue(AppHost.next(2000) instanceof BigImgActivity);
        click(upload, R.id.txt_submit);
        AppHost.run(2000);
        // The newest upload row must carry this barcode and the three pictures.
        JSONObject sent = (JSONObject) backend.Backend.table("milkUploads").get(backend.Backend.table("milkUploads").size() - 1);
        assertEquals(POWDER, sent.getString("barcode"));
        assertEquals(3, sent.getJSONArray("pictures").size());
        assertTrue(upload.isFinishing());
    }

    @Test
    public void upgradeFirmware() {
        Activity settings = open(MilkingSettingActivity.class);
        click(settings, R.id.rl_ota);
        Activity ota = AppHost.next(2000);
        assertTrue(ota instanceof MilkingOTAActivity);
        click(ota, R.id.txt_ota_update);
        AppHost.run(30000);
        assertNotNull(sent(0x0F));
        assertEquals(0x04, sent(0x10)[1]);
        assertEquals(View.VISIBLE, ota.findViewById(R.id.ll_success).getVisibility());
        assertEquals(View.GONE, ota.findViewById(R.id.ll_failed).getVisibility());
    }

    @Test
    public void unknownRechargeCodeShowsTheServersMessage() {
        String sn = MilkingApplication.getInstance().bleService.sn;
        // Starts the merge screen with RC9999 as the code, one the backend rejects as the asserts
        // show.
        Activity merge = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MergeActivity.class).putExtra("chargecode", "RC9999"));
        ListView machines = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dev);
        machines.performItemClick(machines.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        AppHost.run(2000);
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "充值码无效"));
        // On rejection nothing is written to the machine and its total stays 0.
        assertEquals(null, sent(0x04));
        assertEquals(0, backend.Backend.machine(sn).getLongValue("totalMl"));
    }

    @Test
    public void disconnectedMachineRefusesLockSetting() {
        Activity settings = open(MilkingSettingActivity.class);
        // Once disconnected, the lock setting refuses with a toast and starts no screen.
        click(settings, R.id.btn_disconnect);
        click(settings, R.id.rl_lockscreensetting);
        assertEquals(settings.getString(R.string.disconnected1), ShadowToast.getTextOfLatestToast());
        assertEquals(null, Shadows.shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void warmWaterOnOlderFirmwareOffersTheUpgrade() {
        Activity home = open(MilkingNewActivity.class);
        click(home, R.id.img_btn_hewenshui);
        // On the older firmware the warm-water button raises a dialog offering the upgrade;
        // confirming it opens the upgrade screen and sends no warm-water frame.
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "升级") != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        assertTrue(AppHost.next(2000) instanceof MilkingOTAActivity);
        assertEquals(null, sent(0x22));
    }

    @Test
    public void firstRatioSavedAndSent() {
        powderInUse();
        Activity init = open(MilkInitActivity.class);
        // Submitting the default ratio saves 4.5 g to 30 ml and sends 1500.
        click(init, R.id.btn_submit);
        AppHost.run(1500);
        JSONObject saved = (JSONObject) backend.Backend.table("ratios").get(backend.Backend.table("ratios").size() - 1);
        assertEquals(4.5, saved.getDoubleValue("ratioMilk"), 0.01);
        assertEquals(30, saved.getIntValue("ratioWater"));
        assertEquals(1500, (sent(0x33)[1] & 0xFF) << 8 | sent(0x33)[2] & 0xFF);
        assertTrue(init.isFinishing());
    }

    @Test
    public void syncTipResendsThePowder() {
        powderInUse();
        Activity tip = open(SyncMilkTip.class);
        // OK on the sync tip sets sycStep to 2, resends the powder's ratio and closes the tip.
        click(tip, R.id.ok);
        AppHost.run(1000);
        assertEquals(2, MilkingApplication.getInstance().sycStep);
        assertEquals(1500, (sent(0x33)[1] & 0xFF) << 8 | sent(0x33)[2] & 0xFF);
        assertTrue(tip.isFinishing());
    }

    @Test
    public void rechargeByScannedCode() {
        Activity scanner = open(QRCodeMergeActivity.class);
        DisplayMetrics m = scanner.getResources().getDisplayMetrics();
        String code = AppHost.code("rcodes", "ml", 120000, "days", 120);
        // The scanned code reaches the merge screen unchanged, as its chargecode extra.
        scan(scanner, code, (m.widthPixels - 160) / 2, (m.heightPixels - 160) / 2, 160);
        Activity merge = AppHost.next(2000);
        assertTrue(merge instanceof MergeActivity);
        assertEquals(code, merge.getIntent().getStringExtra("chargecode"));
    }
}
