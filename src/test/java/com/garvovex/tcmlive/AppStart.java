/*
 * Runs the app under Robolectric from SplashActivity against the server Backend starts, and prints
 * that server's URL. For ten simulated seconds it advances the main looper and, whenever the
 * current activity has started another, builds that one and follows it. At the end it prints the
 * visible text of the activity reached and draws its window into target/screen.png.
 */
package com.garvovex.tcmlive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvovex.tcmlive.project.user.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): boots the app under Robolectric against the stand-in server, lets
 * time pass from the launcher through each screen it opens, then prints what the reached screen
 * shows and saves it as target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        System.out.println("stand-in server: " + Backend.start().url());
        // setup runs create, start, resume and the first layout, as on a device.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("started " + activity.getClass().getSimpleName());
        // Ten rounds of one second each. Only the activity reached so far is checked for a next
        // intent, so a chain of screens is followed one hop per round.
        for (int second = 0; second < 10; second++) {
            Backend.await(() -> true);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // getNextStartedActivity removes the intent it returns, so the same launch is never
            // followed twice.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // The intent is passed along so the new activity sees its extras.
                activity = Robolectric.buildActivity(classOf(next), next).setup().get();
                System.out.println("opened " + activity.getClass().getSimpleName());
            }
        }
        System.out.println("reached " + activity.getClass().getName() + "; it shows:");
        print(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, and root.draw paints the whole window
        // into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Expects an explicit intent that names its class.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // A view that isn't shown hides all its children, so its whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Any TextView counts, buttons and edit fields included, but only with non-empty text and
        // some part on screen. Children are visited depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
