package com.garvovex.tcmlive;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.SMSService;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.ws.common.utils.EncryptUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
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

    private static StubServer server;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private Backend() {
    }

    /** Starts the server once, points this test's app at it and forgets any signed-in user. */
    public static StubServer start() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        TCMLiveApp.mConfig.setLiveHost(server.url());
        TCMLiveApp.mConfig.setArchivesHost(server.url());
        UserDBManager.getInstance().clear();
        return server;
    }

    /** Builds and shows an activity as the app would start it; close() destroys it. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    /**
     * Destroys the activities a test opened, so that they leave the event bus: it outlives the
     * test.
     */
    public static void close() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        opened.clear();
    }

    /**
     * Registers an account the way the app does (SMS code, check, register) through the app's
     * own services; the password is sent as the app sends it, MD5 in lower case.
     */
    public static void register(String mobile, String password) {
        SMSService sms = Api.getService(SMSService.class);
        sms.sendCode(mobile).flatMap(new BaseRespFunc<>()).blockingFirst();
        sms.verifyCode(mobile, server.accounts.lastCode(mobile)).flatMap(new BaseRespFunc<>()).blockingFirst();
        Api.getService(UserService.class).register(mobile, md5(password)).flatMap(new BaseRespFunc<>()).blockingFirst();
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
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
