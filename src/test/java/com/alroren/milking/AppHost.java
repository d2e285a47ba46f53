package com.alroren.milking;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.model.User;
import com.alroren.milking.utils.SharedPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part in running the app on Robolectric: starts screens the app asks for, runs its
 * main looper while its threads and HTTP calls finish, and reads what a screen shows.
 */
public class AppHost {

    /**
     * Runs the main looper for about the given time, its clock keeping pace, letting background
     * work post back.
     */
    public static void run(long millis) {
        paceFrames();
        long end = System.currentTimeMillis() + millis;
        do {
            // Due tasks run, then the clock moves on: a task that posts itself again at once
            // (a pull-to-refresh scroller) moves with the clock instead of holding it.
            ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
            for (int i = 0; i < 1000 && !main.isIdle(); i++) {
                main.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            runStartedServices();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The host runs the services the app starts: an IntentService's work, a plain service's start. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices() {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(type)) {
                    Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent().destroy();
                } else {
                    Robolectric.buildService((Class<? extends Service>) type, intent).create().startCommand(0, 1);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits up to the given time for the app to start a screen, then creates and shows it. */
    public static Activity next(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            run(20);
            Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                return start(intent);
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /**
     * Runs the app until a condition holds (a screen shows what it read), as a user waits for it,
     * at most the given time; whether it holds.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(50);
        }
        return true;
    }

    /**
     * Frames come only as the looper's clock moves, 16 ms apart, so an endless animation runs
     * frame by frame instead of holding the looper.
     */
    private static void paceFrames() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        paceFrames();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Creating a screen idles the looper: a scroller still moving would hold it.
            for (int i = 0; i < 100 && !Shadows.shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                run(20);
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            run(200);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The host's video player. Robolectric's own VideoView keeps no time (duration 0, position
     * still); this one plays its path through a MediaPlayer on the looper's clock, the path's media
     * being a minute long, as a real player of the real file would report it.
     */
    @Implements(VideoView.class)
    public static class Video extends ShadowVideoView {

        private final MediaPlayer player = new MediaPlayer();

        @Implementation
        protected void setVideoPath(String path) {
            super.setVideoPath(path);
            open(path);
        }

        @Implementation
        protected void setVideoURI(Uri uri) {
            super.setVideoURI(uri);
            open(uri.toString());
        }

        private void open(String path) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
            try {
                player.setDataSource(path);
                player.prepare();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected void start() {
            super.start();
            player.start();
        }

        @Implementation
        protected void pause() {
            super.pause();
            player.pause();
        }

        @Implementation
        protected int getDuration() {
            return player.getDuration();
        }

        @Implementation
        protected int getCurrentPosition() {
            return player.getCurrentPosition();
        }
    }

    private static int accounts;

    /**
     * A user of the backend replacement, registered with its SMS code, with a baby born the
     * given number of days ago (none when negative), signed in as the app stores a login.
     */
    public static User signIn(int babyAgeDays) {
        backend.Backend.start();
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000 + accounts++) % 100000000L);
        call("sms/regist/getValiCode", "tele", phone);
        JSONObject reg = call("user/newRegist", "account", phone, "password", "secret1",
                "valiCode", backend.Backend.lastSmsCode(phone));
        if (babyAgeDays >= 0) {
            call("baby/save", "userId", reg.get("id"), "userToken", reg.get("userToken"), "baby.name", "小宝",
                    "baby.sex", 1, "baby.birthday", System.currentTimeMillis() - babyAgeDays * 86400000L);
        }
        User user = JSON.parseObject(call("user/newLogin", "account", phone, "password", "secret1").toJSONString(), User.class);
        SharedPrefs.putString("account", phone);
        SharedPrefs.putString("password", "secret1");
        MilkingApplication.getInstance().setLoginUser(user);
        return user;
    }

    /**
     * A paid state is the test's own: a new code in one of the backend replacement's code tables,
     * which start empty ("rcodes" with ml and days, "vipCodes" with days).
     */
    public static String code(String table, Object... fields) {
        JSONObject row = new JSONObject();
        for (int i = 0; i < fields.length; i += 2) {
            row.put((String) fields[i], fields[i + 1]);
        }
        row.put("code", "T" + System.nanoTime() % 100000000L);
        backend.Backend.add(table, row);
        return row.getString("code");
    }

    /** One call to the backend replacement, as the app's JSON calls are sent; returns data. */
    public static JSONObject call(String path, Object... keyValues) {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://www.app.example/if/" + path + ".htm").openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.getOutputStream().write(body.toJSONString().getBytes("UTF-8"));
            JSONObject result = JSON.parseObject(new String(readAll(conn.getInputStream()), "UTF-8"));
            if (result.getIntValue("result") != 0) {
                throw new IllegalStateException(path + ": " + result);
            }
            return result.getJSONObject("data");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The texts of the visible text views of a screen, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Whether a view is shown and some of it lies inside its window, past the scrolls and clips around it. */
    public static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** Draws a window's views into a bitmap twice, as a screen is drawn again after a change. */
    public static void draw(View window) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        window.draw(canvas);
        window.draw(canvas);
    }

    /** A finger put down on the middle of a view, moved dx pixels to the right and lifted, through its window. */
    public static void touch(View view, float dx) {
        touch(view, dx, 0);
    }

    /** A finger put down on the middle of a view, moved dx pixels to the right and dy down, and lifted. */
    public static void touch(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    public static String describe(Activity activity) {
        return activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\" " + texts(activity);
    }
}
