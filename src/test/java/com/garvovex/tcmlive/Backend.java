/*
 * Helpers shared by the Robolectric tests. start() launches one StubServer for the whole run and,
 * before each test, points the app's hosts at it and clears static state that would outlive a
 * test. open() records every activity it builds, so close() can destroy them and close the test's
 * database. The sign-in helpers drive the app's own services and login screen against the server's
 * accounts. The wait and tap helpers run the main looper by hand, since replies and taps only take
 * effect once its queue runs. Tests call start() in setup and close() in teardown.
 */
package com.garvovex.tcmlive;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.data.db.dao.DaoSession;
import com.garvovex.tcmlive.data.db.manager.AbstractDatabaseManager;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.SMSService;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.project.main.MainActivity;
import com.garvovex.tcmlive.project.user.auth.LoginActivity;
import com.garvovex.tcmlive.widget.navigation.NavigationBar;
import com.ws.common.utils.EncryptUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: one stand-in server for the whole run, the app's config pointed at it, and
 * waiting for replies that arrive on the main thread.
 */
public final class Backend {

    /**
     * Created by the first start() and reused by every later test; port 0 lets the system choose.
     */
    private static StubServer server;
    /**
     * Every activity built by open(), destroyed and forgotten by close().
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private Backend() {
    }

    /** Starts the server once, points this test's app at it and forgets any signed-in user. */
    public static StubServer start() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                // Wrapped unchecked so that start() needs no throws clause.
                throw new UncheckedIOException(e);
            }
        }
        TCMLiveApp.mConfig.setLiveHost(server.url());
        TCMLiveApp.mConfig.setArchivesHost(server.url());
        // The endpoint keeps its fixed host name but takes the port parsed from the server's URL,
        // e.g. 50123.
        TCMLiveApp.mConfig.getOSSConfig().setEndpoint("oss.tcmlive.test:" + java.net.URI.create(server.url()).getPort());
        // Drops the user signed in by an earlier test.
        UserDBManager.getInstance().clear();
        // Glide keeps one instance, with the first test's cache folder, unless it is torn down
        Glide.tearDown();
        try {
            // FileProvider keeps the roots it found in a static cache, which outlives a test's folders
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /** Builds and shows an activity as the app would start it; close() destroys it. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    /**
     * Destroys the activities a test opened, so that they leave the event bus: it outlives the
     * test. Then closes the test's database.
     */
    public static void close() {
        for (ActivityController<?> controller : opened) {
            // An activity the test already destroyed is skipped rather than destroyed again.
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        opened.clear();
        try {
            // the test's database is closed here, not later by a finalizer while another test runs
            Field session = AbstractDatabaseManager.class.getDeclaredField("daoSession");
            session.setAccessible(true);
            ((DaoSession) session.get(null)).getDatabase().close();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Registers an account the way the app does (SMS code, check, register) through the app's
     * own services; the password is sent as the app sends it, MD5 in lower case.
     */
    public static void register(String mobile, String password) {
        SMSService sms = Api.getService(SMSService.class);
        // blockingFirst waits for each step in turn, so the code exists on the server before
        // verifyCode reads it back.
        sms.sendCode(mobile).flatMap(new BaseRespFunc<>()).blockingFirst();
        // Reads back the code the server recorded for this number, the one sendCode just asked
        // for.
        sms.verifyCode(mobile, server.accounts.lastCode(mobile)).flatMap(new BaseRespFunc<>()).blockingFirst();
        Api.getService(UserService.class).register(mobile, md5(password)).flatMap(new BaseRespFunc<>()).blockingFirst();
    }

    /**
     * Signs in through the app's login screen, opened as the sign-in gate opens it, registering
     * the number first; returns the signed-in user's id.
     */
    public static String signIn(String mobile, String password) {
        // A number the server already knows is not registered again, so tests sharing the server
        // can sign in with the same number.
        if (server.accounts.healthNum(mobile) == null) {
            register(mobile, password);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("from", "login");
        ActivityController<LoginActivity> login = open(LoginActivity.class, intent);
        ((EditText) login.get().findViewById(R.id.et_username)).setText(mobile);
        ((EditText) login.get().findViewById(R.id.password).findViewById(R.id.text)).setText(password);
        click(login.get().findViewById(R.id.bt_login));
        // The login reply arrives on the main thread, and the screen finishes once it is handled.
        await(login.get()::isFinishing);
        // The login screen is taken through the rest of its lifecycle and removed from opened, so
        // close() leaves it alone.
        login.pause().stop().destroy();
        opened.remove(login);
        // Read from local storage, which the login flow has written by now.
        return Local.getUserId();
    }

    /** The page of a bottom tab of the main screen, after tapping the tab. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T openTab(MainActivity main, int index, Class<T> type) {
        NavigationBar bar = main.findViewById(R.id.navigationBar);
        click(bar.getChildAt(index));
        // Returns the first fragment of the asked type among all the main screen's fragments.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return (T) page;
            }
        }
        throw new AssertionError("no page " + type);
    }

    /** Opens the activity that the screen started last, which must be of the expected type. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails both when nothing was started and when something else was. getNextStartedActivity
        // also consumes the intent, so a second call sees the next one.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        // Replays the intent through open(), so the new activity is built and tracked like any
        // other.
        return open(expected, next).get();
    }

    public static String md5(String password) {
        return EncryptUtils.encryptMD5ToString(password).toLowerCase();
    }

    /**
     * A tap. ButterKnife's click listeners ignore every tap until the main thread has run once
     * more, so the queue runs right after it.
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's queue until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        // Real time bounds the wait. Replies come from other threads, so the loop sleeps 10 ms
        // between runs of the queue.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The latest toast goes into the failure message to show what the app last told
                // the user.
                throw new AssertionError("timed out waiting; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A tap on a row of a list that hears taps through a touch listener (the finger down and up). */
    public static void tapRow(RecyclerView list, int position) {
        tap(list, list.getLayoutManager().findViewByPosition(position));
    }

    /** A tap on a view of a list row (or the row itself), where the list's touch listener sees it. */
    public static void tap(RecyclerView list, View view) {
        int[] origin = new int[2];
        int[] at = new int[2];
        list.getLocationInWindow(origin);
        view.getLocationInWindow(at);
        // Centre of the view, relative to the list. Example: a 40 px high row at window y 300 in a
        // list at y 200 gives y = 100 + 20 = 120.
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down, short enough to count as a tap and not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap at a point of the view (fractions of its size), sent to its window. */
    public static void tap(View view, float fx, float fy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates, because the event goes to the root view; fractions 0.5 and 0.5 hit
        // the centre.
        float x = at[0] + view.getWidth() * fx;
        float y = at[1] + view.getHeight() * fy;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the middle of the view, sent to its window. */
    public static void tap(View view) {
        tap(view, 0.5f, 0.5f);
    }

    /**
     * await with the clock moving a frame at a time: layouts wait for a frame, and the pull
     * header animates by posting itself again, which a plain idle would run forever.
     */
    public static void awaitFrames(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Moves the clock by one frame of about 16 ms, so frame callbacks and delayed posts
            // come due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // At most 100 tasks per frame, so a task that posts itself again cannot hold the loop
            // inside one frame.
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
