/*
 * Drives the app's start sequence under Robolectric against the test backend: splash screen, then
 * advert screen, then main screen. Each test starts the backend before it runs and closes it
 * afterwards. openAdvert reaches the advert screen by advancing the main looper's clock, so the
 * splash screen's delayed launch fires. The tests check the timed hand-off to the main screen and
 * the skip button. They also check that an advert fetched on one start is stored locally and its
 * image is shown on the next start.
 */
package com.garvovex.tcmlive.project.user;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvovex.tcmlive.Backend;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.project.activity.AdvertActivity;
import com.garvovex.tcmlive.project.main.MainActivity;
import com.garvovex.tcmlive.widget.navigation.NavigationBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.close();
    }

    /**
     * Opens the splash screen and checks that it has launched nothing yet. It then idles the main
     * looper for 1.5 seconds so the delayed launch of the advert screen fires, and the splash
     * screen must be finishing by then. The advert activity is built from the captured intent, so
     * any extras the splash screen set reach it.
     */
    private AdvertActivity openAdvert() {
        SplashActivity splash = Backend.open(SplashActivity.class, null).get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdvertActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Backend.open(AdvertActivity.class, next).get();
    }

    @Test
    public void startsAtTheSplashAndArrivesAtTheMainScreen() {
        AdvertActivity advert = openAdvert();
        // Advances the advert screen's own timer so it starts the main screen with no tap.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(advert).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Backend.open(MainActivity.class, next).get();
        NavigationBar bar = main.findViewById(R.id.navigationBar);
        assertEquals(5, bar.getTabCount());
    }

    @Test
    public void skipGoesStraightToTheMainScreen() {
        AdvertActivity advert = openAdvert();
        Backend.click(advert.findViewById(R.id.tv_skip));
        Intent next = shadowOf(advert).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(advert.isFinishing());
    }

    @Test
    public void theAdvertFetchedNowIsShownOnTheNextStart() {
        openAdvert();
        // The first start fetches the advert in the background. Waiting until Local holds it makes
        // the second start find a stored advert.
        Backend.await(() -> Local.getAdvert() != null);
        assertEquals(3, Local.getAdvert().getImgs().size());

        AdvertActivity second = openAdvert();
        ImageView image = second.findViewById(R.id.iv_image);
        Backend.await(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() > 100);
    }
}
