package com.melvilia.dyhelper.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.melvilia.dyhelper.sdk.api.AllApi;
import com.melvilia.dyhelper.sdk.ui.AwardHelper;
import com.melvilia.gamesdk.c.utils.SPManager;
import com.melvilia.gamesdk.c.view.floatwindow.FloatWindow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.BackendServer;
import stub.DyHelperRoutes;

/** Shared setup of the dyhelper tests: the backend stand-in, a fresh OpenHelper, waiting on the main looper. */
public class DyHelperKit {

    public final Application app = RuntimeEnvironment.getApplication();
    public final BackendServer server;
    public final DyHelperRoutes routes;

    public DyHelperKit() throws Exception {
        server = new BackendServer();
        routes = DyHelperRoutes.of(server);
        // Set before reset and init, so every request in the test goes to the local stub.
        AllApi.HOST = server.url();
        // Must precede init, or getInstance would hand back the previous test's helper.
        reset();
        OpenHelper.getInstance().init(app);
    }

    /** Drops the award ball, the helper singletons and FileProvider's cached roots, which hold the previous test's app and dirs. */
    public static void reset() throws Exception {
        FloatWindow.destroy(OpenHelper.FLOAT_TAG);
        // Relies on each class keeping a static field named instance. Renaming it breaks every
        // test here.
        for (Class<?> c : new Class<?>[]{OpenHelper.class, AwardHelper.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Stores the task parameters a task link leaves behind. */
    public void storeTask(String taskId, String uid) {
        // media_id is fixed at m1. Only the task and uid vary between tests.
        SPManager.putValue(app, "clip_Params", "media_id=m1&task_id=" + taskId);
        SPManager.putValue(app, "media_id", "m1");
        SPManager.putValue(app, "task_id", taskId);
        SPManager.putValue(app, "cp_user_uid", uid);
    }

    public Activity start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpenHelper.getInstance().onCreate(activity);
        return activity;
    }

    /** Moves the clock by ms, then runs main-looper work until done holds (5 s at most). */
    public void await(long ms, BooleanSupplier done) throws InterruptedException {
        // Fake time up to ms runs first. Then each round sleeps 25 ms of real time so server
        // replies can land, and moves the clock 5 ms: at most 200 rounds, 5 s real and 1 s fake.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
    }

    /** Lets replies in flight arrive (300 ms) and runs their main-looper work. */
    public void settle() throws InterruptedException {
        // 12 rounds: 300 ms real and 60 ms fake.
        for (int i = 0; i < 12; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
    }

    public int count(String path) {
        int n = 0;
        // Counts every request since this kit's server started.
        for (BackendServer.Request r : server.received) {
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    public boolean sent(String path, String key, String value) {
        for (BackendServer.Request r : server.received) {
            // A missing parameter never matches, because value.equals(null) is false.
            if (r.path.equals(path) && value.equals(r.params.get(key))) {
                return true;
            }
        }
        return false;
    }

    public static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    public void stop() {
        server.stop();
    }
}
