package com.alroren.milking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alroren.milking.ui.HomePage;
import com.alroren.milking.ui.LoadingActivity;
import com.alroren.milking.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: the launcher runs with the backend replacement and the app goes on by itself; each
 * screen it reaches is printed. Also a test: a first start ends on the login screen.
 */
public class AppStart extends AppTest {

    @Test
    public void start() {
        List<Class<?>> screens = tour();
        assertEquals(LoginActivity.class, screens.get(screens.size() - 1));
    }

    @Test
    public void storedUserWithBabyGoesHome() {
        AppHost.signIn(30);
        assertTrue(tour().contains(HomePage.class));
    }

    /** Starts the launcher and follows the screens the app opens by itself, in order. */
    private static List<Class<?>> tour() {
        List<Class<?>> screens = new ArrayList<Class<?>>();
        Activity screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
        while (screen != null) {
            System.out.println("screen: " + AppHost.describe(screen));
            screens.add(screen.getClass());
            screen = AppHost.next(4000);
        }
        return screens;
    }
}
