package com.alroren.milking;

import com.alroren.milking.db.DBHelper;
import com.alroren.milking.utils.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the app's tests: the backend replacement runs, and each test starts the app afresh
 * (Robolectric keeps class statics between tests: the app's preference cache, the event bus, which
 * would still hold the screens of earlier tests, and its database helper, which goes after each
 * test, as the next app opens it at start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.Video.class)
public abstract class AppTest {

    @Before
    public void freshApp() {
        backend.Backend.start();
        ReflectionHelpers.setStaticField(SharedPrefs.class, "prefs", null);
        ReflectionHelpers.setStaticField(de.greenrobot.event.EventBus.class, "defaultInstance", null);
    }

    @After
    public void closeDatabase() {
        ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
    }
}
