package com.alroren.milking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.alroren.milking.ui.LoadingActivity;
import com.alroren.milking.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the launcher runs with the backend replacement and the app goes on by itself; each
 * screen it reaches is printed. Also the start job's test: a first start ends on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        backend.Backend.start();
        Activity screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
        Activity last = screen;
        while (screen != null) {
            System.out.println("screen: " + AppHost.describe(screen));
            last = screen;
            screen = AppHost.next(4000);
        }
        assertNotNull(last);
        assertEquals(LoginActivity.class, last.getClass());
    }
}
