package com.zaltatro.smartcity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.zaltatro.smartcity.backend.Backend;
import com.zaltatro.smartcity.login.LoginActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** Starts the backend stand-in on the port of rootServerUrlList and drives the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    protected Backend backend;

    @Before
    public void startBackend() {
        // frames only when the clock moves: the app's endless animations would otherwise never let the looper idle
        ShadowChoreographer.setPaused(true);
        backend = Backend.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.rootServerUrlList)).getPort());
    }

    @After
    public void stopBackend() {
        waitUntil(TestBase::poolIdle);
        backend.stop();
    }

    /** Runs the main looper until the condition holds, while the app's thread pool works. */
    public static void waitUntil(BooleanSupplier condition) {
        // The 15 s limit is on the wall clock, not on Robolectric's clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round advances the looper 50 ms of fake time, so delayed posts and timers run
            // before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            // A real sleep so the pool's threads can make progress.
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until every task of the app's thread pool has run and its messages are handled, and the frames
     * they asked for are drawn: repeats while a task completed during a round (a worker thread the pool has
     * just started does not count as active yet, and a message handled late in a step draws in the next).
     */
    public static void settle() {
        long done;
        do {
            // A snapshot of the completed count: any task that completes during the round forces
            // another round.
            done = pool().getCompletedTaskCount();
            waitUntil(TestBase::poolIdle);
            // Messages that workers post during the pause are handled by the second run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } while (!poolIdle() || pool().getCompletedTaskCount() != done);
    }

    static boolean poolIdle() {
        // Both are needed: an empty queue alone misses a task that is still running.
        return pool().getActiveCount() == 0 && pool().getQueue().isEmpty();
    }

    private static ThreadPoolExecutor pool() {
        try {
            // Reads the proxy's private executor field; renaming it makes every settle fail with
            // an AssertionError.
            Field field = MyApplication.ThreadPoolProxy.class.getDeclaredField("executor");
            field.setAccessible(true);
            return (ThreadPoolExecutor) field.get(MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the launcher, types the user name and password and taps 登录; returns the activity started next. */
    public static Intent login(String name, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        settle();
        // Null when the tap starts nothing.
        return shadowOf(login).getNextStartedActivity();
    }

    /** Signs in and opens the main screen it leads to, on its first tab. */
    public static MainActivity signIn(String name, String password) {
        Intent next = login(name, password);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Built with the intent that login started, so its extras reach the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        return main;
    }

    public static Intent nextStarted() {
        // Each call removes one intent from the queue and returns null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
