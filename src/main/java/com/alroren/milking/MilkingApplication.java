/*
 * Holds process-wide state reached through getInstance: the signed-in user, the BLE SDK and
 * service with the protocol objects for the machine's version, the machine's last reported status,
 * milkinfo and the machine list, location, and the live activities. getInstance returns null until
 * onCreate has run. onCreate registers the BLE broadcast receiver before it creates the SDK and
 * the service. The user is cached in memory and mirrored to SharedPrefs as JSON. exit and outGroup
 * change the user, close every tracked screen and open the next one.
 */
package com.alroren.milking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.ble.IMBleService;
import com.alroren.milking.ble.dataprotocol.BleDPDataV1;
import com.alroren.milking.ble.dataprotocol.BleDPOrderV1;
import com.alroren.milking.ble.dataprotocol.IBleDPData;
import com.alroren.milking.ble.dataprotocol.IBleDPOrder;
import com.alroren.milking.broadcastreceiver.BleBroadcastReceiver;
import com.alroren.milking.model.BabyInfo;
import com.alroren.milking.model.Machine;
import com.alroren.milking.model.Message;
import com.alroren.milking.model.MilkingInfo;
import com.alroren.milking.model.Milkinfo;
import com.alroren.milking.model.User;
import com.alroren.milking.service.MediaService;
import com.alroren.milking.ui.LoginActivity;
import com.alroren.milking.ui.Regist2Activity;
import com.alroren.milking.utils.SharedPrefs;
import com.alroren.milking.utils.VaccineAlarmUtiles;
import com.landatia.sdk.ble.IBle;
import com.landatia.sdk.ble.StandInBle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the login user, the BLE connection and the machine's state as last reported,
 * the powder in use, and the list of open screens for leaving the app.
 */
public class MilkingApplication extends Application {

    /**
     * Set in onCreate and null before it.
     */
    private static MilkingApplication instance;

    /**
     * Empty until onCreate reads the package's versionName, and stays empty if that lookup fails.
     */
    public static String curVersion = "";
    public static String deviceToken;
    public static String deviceId;
    public static int num_noreadmessage;
    public static Message msg_important;

    public IBle mBle;
    public IMBleService bleService;
    /**
     * Start on the version-1 protocol; resetBlePolicy puts both objects back to it.
     */
    public IBleDPOrder mBleDPOrder = new BleDPOrderV1();
    public IBleDPData mBleDPData = new BleDPDataV1();

    public Milkinfo milkinfo;
    public MilkingInfo milkingInfo = new MilkingInfo();
    public List<Machine> machineList;

    /** Time-sync step of the onboarding, and the old-protocol time-sync flag. */
    public int sycStep;
    public int oldSyncTime;

    /** The machine's state from its last status frame. */
    public int devSetWaterTempreture;
    public int devCurWaterTempreture;
    public int devWaterVolume;
    public int devSetMilkVolume;
    public boolean devStatwaterTank;
    public boolean devStatwaterVolume;
    public boolean devStatMilkTank;
    public boolean devStatMixedTank;

    public double latitude;
    public double longitude;
    public String location_address;

    private User loginUser;
    private MediaService mediaService;
    /**
     * Filled by the lifecycle callbacks registered in onCreate.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    public static MilkingApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            curVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        deviceId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Each created activity is added and each destroyed one removed, so the list holds the
        // screens that exitNoclear finishes.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle bundle) {
                activities.add(activity);
            }

            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }
        });
        IntentFilter filter = new IntentFilter();
        // Each name becomes a full action by adding the SDK's package prefix, so the receiver gets
        // all eleven BLE events.
        for (String action : new String[]{"not_supported", "device_found", "no_bt_adapter", "gatt_connected",
                "request_failed", "gatt_disconnected", "service_discovered", "characteristic_read",
                "characteristic_changed", "characteristic_write", "characteristic_notification"}) {
            filter.addAction("com.landatia.sdk.ble." + action);
        }
        // Registered before the SDK and the service are created.
        registerReceiver(new BleBroadcastReceiver(), filter);
        mBle = new StandInBle(this);
        bleService = new IMBleService(this);
        VaccineAlarmUtiles.reregistervacinealarm(this);
    }

    /** The BLE SDK. */
    public IBle getIBle() {
        return mBle;
    }

    /** Back to the first protocol version; the next version answer picks the machine's one. */
    public void resetBlePolicy() {
        mBleDPOrder = new BleDPOrderV1();
        mBleDPData = new BleDPDataV1();
        if (bleService != null) {
            bleService.getVersion = true;
        }
    }

    /** The signed-in user, kept in the preferences so that it outlives the process. */
    public User getLoginUser() {
        // Read from the preferences only while the field is null. A missing or empty entry leaves
        // it null, so callers get null when nobody is signed in.
        if (loginUser == null) {
            String json = SharedPrefs.getString("loginUser");
            if (json != null && json.length() > 0) {
                loginUser = JSON.parseObject(json, User.class);
            }
        }
        return loginUser;
    }

    public void setLoginUser(User user) {
        loginUser = user;
        // null is stored as an empty string, which getLoginUser reads back as no user.
        SharedPrefs.putString("loginUser", user == null ? "" : JSON.toJSONString(user));
    }

    public Milkinfo getMilkinfo() {
        return milkinfo;
    }

    public void setMilkinfo(Milkinfo milkinfo) {
        this.milkinfo = milkinfo;
    }

    public List<Machine> getMachineList() {
        return machineList;
    }

    public void setMachineList(List<Machine> machineList) {
        this.machineList = machineList;
    }

    public Typeface getTf_font() {
        return Typeface.DEFAULT;
    }

    public MediaService getMediaService() {
        if (mediaService == null) {
            mediaService = new MediaService();
        }
        return mediaService;
    }

    /** Closes every screen, keeping the login for the next start. */
    public void exitNoclear() {
        // Iterates over a copy, because finishing a screen can lead to onActivityDestroyed
        // removing it from the list.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }

    /** Logs out: forgets the user and the machine link, then shows the login screen. */
    public void exit(Context context) {
        // Disconnects only when the service reports a connection.
        if (bleService != null && bleService.connectStatus) {
            bleService.disconnect();
        }
        setLoginUser(null);
        machineList = null;
        milkinfo = null;
        exitNoclear();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is needed because context need not be an activity, and the screens it could
        // start from have just been finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** After leaving the family group: the user has no group or baby until joining or creating one. */
    public void outGroup(Context context) {
        User user = getLoginUser();
        // Only the group and baby fields are reset. The rest of the user, including its token, is
        // kept and saved again.
        user.groupId = 0;
        user.groupToken = null;
        user.babyList = new ArrayList<BabyInfo>();
        setLoginUser(user);
        exitNoclear();
        Intent intent = new Intent(context, Regist2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
