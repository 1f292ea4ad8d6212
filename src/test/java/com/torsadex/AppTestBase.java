/*
 * Base for Robolectric tests of the app: each test starts a new StubServer and MapsStub and stops
 * them afterwards, and helpers seed the login preferences, click, type and read views. Retrofit
 * callbacks reach the main looper only after OkHttp's dispatcher threads finish, so settle()
 * alternates idling the looper with polling the dispatcher of ApiFactory's shared client, which it
 * reads by reflection. holdCalls swaps that dispatcher's executor for a single thread blocked on a
 * latch, so calls queue until settle() releases them, and stopServers restores the original
 * executor.
 */
package com.torsadex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torsadex.stubs.MapsStub;
import com.torsadex.stubs.StubServer;
import com.torsadex.webservice.ApiFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the tests: fresh stand-in servers of stubs/ for each test, the seeded
 * customer's session, and waiting for the server's answers to reach the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The seeded customer of stubs/stub-data.json. */
    protected static final String EMAIL = "ama@example.com";
    protected static final String PASSWORD = "secret123";
    protected static final String TOKEN = "seed-token-ama";

    protected Context app;
    private StubServer server;
    private MapsStub maps;
    /**
     * Static because settle() and holdCalls() are static: held blocks the swapped-in executor, and
     * unheld is the dispatcher's own executor to put back.
     */
    private static CountDownLatch held;
    private static ExecutorService unheld;

    @Before
    public void startServers() {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        maps = MapsStub.start();
    }

    @After
    public void stopServers() {
        // Settling first releases any held calls and lets calls in flight finish against the
        // servers before they stop.
        settle();
        // The shared client is static and outlives the test, so its original executor must go back
        // before the next test.
        if (held != null) swapExecutor(unheld);
        held = null;
        server.stop();
        maps.stop();
    }

    /** Stores the seeded customer's session, as a login does. */
    protected void loggedIn() {
        // Writes the keys directly and with commit(), which returns only after the write
        // completes, so the session is stored before the activity under test reads it.
        app.getSharedPreferences("uncle_fitter", Context.MODE_PRIVATE).edit()
                .putString("access_token", TOKEN).putString("token_id", "1")
                .putString("user_name", "Ama Mensah").putString("user_email", EMAIL)
                .putBoolean("is_from_social", false).putString("location_name", "GA-101").commit();
    }

    /** Runs the main looper until no server call is in flight and nothing is left to run. */
    protected static void settle() {
        // Opening the latch lets the held thread run its queued calls one after another.
        if (held != null) held.countDown();
        // Waits up to 15 seconds; a call that never returns ends the loop and fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Both are checked after each idle pass, because a finished call posts its callback to
            // the looper and that callback may start another call.
            if (runningCalls() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("server calls did not finish");
    }

    private static int runningCalls() {
        return client().dispatcher().runningCallsCount();
    }

    /** Holds the server calls made from now on until the next settle(), which runs them in order. */
    protected static void holdCalls() {
        // The first task on the new thread waits on the latch, so every call submitted afterwards
        // queues behind it and runs in submission order once settle() counts it down.
        CountDownLatch gate = held = new CountDownLatch(1);
        ExecutorService queue = Executors.newSingleThreadExecutor();
        queue.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // Keeps the dispatcher's previous executor so stopServers can restore it.
        unheld = swapExecutor(queue);
    }

    private static ExecutorService swapExecutor(ExecutorService executor) {
        try {
            // executorService() creates the dispatcher's default executor if it has none yet, so
            // the field read below does not return null.
            client().dispatcher().executorService();
            Field field = okhttp3.Dispatcher.class.getDeclaredField("executorService");
            field.setAccessible(true);
            ExecutorService old = (ExecutorService) field.get(client().dispatcher());
            field.set(client().dispatcher(), executor);
            return old;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static OkHttpClient client() {
        try {
            // Clients built with newBuilder share this client's dispatcher, so swapping its
            // executor covers every client ApiFactory builds.
            Field field = ApiFactory.class.getDeclaredField("okHttpClient");
            field.setAccessible(true);
            return (OkHttpClient) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Settles after each click so server answers and the screen updates they cause are in
        // place before the test checks them.
        settle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        // ShadowToast keeps the text of the latest toast shown in this test.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity that the given one started last, checked to be of the expected class. */
    protected static Intent started(Activity activity, Class<?> expected) {
        // getNextStartedActivity takes the intent off the shadow's record, so each started
        // activity can be checked only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A missing intent and an intent for a different class both fail, and the message shows
        // the actual intent.
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        return intent;
    }
}
