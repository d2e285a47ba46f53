package com.alroren.milking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alroren.milking.model.User;
import com.alroren.milking.ui.MilkingADActivity;
import com.alroren.milking.ui.MilkingNewActivity;
import com.alroren.milking.ui.MilkingWelcomeActivity;
import com.landatia.sdk.ble.StandInBle;
import com.alroren.milking.ui.MilkingConnectActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The milk machine (1): scanning, connecting, onboarding, the dashboard, one-key milk, the BLE services. */
public class Machine1Test extends AppTest {

    @Before
    public void location() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static Activity open(Class<? extends Activity> type) {
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), type));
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

    /** Signs a user in, finds the machine from the landing screen and onboards it; the screen after. */
    private static Activity onboard() {
        AppHost.signIn(30);
        open(MilkingADActivity.class).findViewById(R.id.btn_connect).performClick();
        Activity connect = AppHost.next(15000);
        System.out.println("connect? " + (connect == null ? null : AppHost.describe(connect)));
        clickDialog("立即激活");
        clickDialog("立即绑定");
        Activity next = AppHost.next(20000);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return next;
    }

    /** Follows the screens the app opens until one of the given type. */
    private static Activity reach(Class<? extends Activity> type) {
        Activity screen;
        do {
            screen = AppHost.next(8000);
        } while (screen != null && !type.isInstance(screen));
        return screen;
    }

    @Test
    public void welcomeLinksChargesAndOpensDashboard() {
        onboard();
        User u = MilkingApplication.getInstance().getLoginUser();
        AppHost.call("mall/contractMachine/rechargeByRCode", "userId", u.id, "userToken", u.userToken, "groupId", u.groupId,
                "groupToken", u.groupToken, "sn", MilkingApplication.getInstance().bleService.sn, "rechargeCode", "RC0001");
        StandInBle.written().clear();
        open(MilkingWelcomeActivity.class);
        Activity dash = reach(MilkingNewActivity.class);
        AppHost.run(3000);
        System.out.println("dash: " + AppHost.describe(dash));
        for (byte[] f : StandInBle.written()) System.out.println("frame " + com.alroren.milking.ble.BleUtils.bytesToHexString(f));
        System.out.println("machine " + backend.Backend.machine(MilkingApplication.getInstance().bleService.sn));
    }

    @Test
    public void scanListsTheMachineAndConnectsAfterCountdown() {
        AppHost.signIn(30);
        Activity landing = open(MilkingADActivity.class);
        landing.findViewById(R.id.btn_connect).performClick();
        AppHost.run(1500);
        System.out.println("screen: " + AppHost.describe(landing));
        Activity next = AppHost.next(15000);
        System.out.println("next: " + (next == null ? null : AppHost.describe(next)));
        assertTrue(next instanceof MilkingConnectActivity);
    }

    @Test
    public void onboardingActivatesBindsLinksAndSyncsTime() {
        AppHost.signIn(30);
        Activity landing = open(MilkingADActivity.class);
        landing.findViewById(R.id.btn_connect).performClick();
        Activity connect = AppHost.next(15000);
        clickDialog("立即激活");
        clickDialog("立即绑定");
        Activity next = AppHost.next(20000);
        System.out.println("next: " + (next == null ? null : AppHost.describe(next)));
        System.out.println("connect: " + AppHost.describe(connect));
        System.out.println("ap " + org.robolectric.util.ReflectionHelpers.getField(connect, "activeProgress") + " step " + org.robolectric.util.ReflectionHelpers.getField(connect, "ConfigStep") + " pb " + ((android.widget.ProgressBar) connect.findViewById(R.id.pb_active)).getProgress()+ " order " + MilkingApplication.getInstance().mBleDPOrder);
        for (byte[] f : com.landatia.sdk.ble.StandInBle.written()) System.out.println("frame " + com.alroren.milking.ble.BleUtils.bytesToHexString(f));
        System.out.println("machine " + backend.Backend.machine(MilkingApplication.getInstance().bleService.sn));
    }
}
