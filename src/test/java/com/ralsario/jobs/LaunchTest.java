/*
 * Drives the app's start-up through the test host: each test resets the stub server, sets a device
 * location, then launches and follows activities until the expected one is on top. The first test
 * checks what a first run leaves behind (the local city table, a split code) and that the home
 * lists only the located area's restaurants. startAfterFirstRun waits until the splash ad record
 * is saved in shared preferences before launching again, because only a later start can show an ad
 * an earlier run stored. The other tests use it to check skipping, the timed hand-over and the
 * once-only frequency.
 */
package com.ralsario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.ralsario.R;
import com.ralsario.activitys.RalsarioAdvertiseActivity;
import com.ralsario.activitys.RestaurantActivity;
import com.ralsario.baseactivity.RalsarioActivityGroup;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.host.AppTestRunner;
import com.ralsario.host.Host;
import com.ralsario.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Job 1: launch and warm-up, from the launcher through the first-run guide (or the splash ad) to the home tab. */
@RunWith(AppTestRunner.class)
public class LaunchTest {
    @org.junit.Before
    public void freshServer() {
        // Runs before every test so that server data edited by a test, such as the ad frequency
        // below, does not carry over.
        Host.resetServer();
    }

    @Test
    public void firstRunGoesThroughTheGuideToTheAreasRestaurants() {
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        RestaurantActivity home = Host.home();

        // The first run fills the local city table from the server, which holds two cities in this
        // data.
        assertEquals(2, CityDBUtil.getCityList().size());
        assertTrue(SPUtil.get("SplitCode").length() > 0);
        String screen = Host.texts(home.getWindow().getDecorView());
        assertTrue(screen, screen.contains("川味小馆") && screen.contains("老北京炸酱面馆"));
        // No restaurant of the other city may show, so the home lists the located area's
        // restaurants, not the whole catalogue.
        assertTrue(screen, !screen.contains("上海"));
    }

    /** After a first run has stored the server's splash ad (picture loaded), a start shows it, then the tab host. */
    static Activity startAfterFirstRun() {
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        Host.home();
        // The ad is stored only after the first run's request returns; launching before the
        // DSLunbo preference holds the picture path would start with nothing to show.
        Host.waitUntil("the splash ad stored", () -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("DSLunbo", Context.MODE_PRIVATE).getString("Picture", "").equals("ad/splash.jpg"));
        Host.launch();
        // Either activity may come up, so callers check by type which one they got.
        return Host.follow("the splash ad or the tab host", () -> Host.top() instanceof RalsarioAdvertiseActivity || Host.top() instanceof RalsarioActivityGroup);
    }

    @Test
    public void laterStartsShowTheSplashAdUntilSkippedOrTimedOut() {
        Activity ad = startAfterFirstRun();
        assertTrue(ad instanceof RalsarioAdvertiseActivity);
        ad.findViewById(R.id.tv_skip_advertise).performClick();
        Host.follow("the tab host", () -> Host.top() instanceof RalsarioActivityGroup);
        assertTrue(ad.isFinishing());

        Host.launch();
        Host.follow("the splash ad", () -> Host.top() instanceof RalsarioAdvertiseActivity);
        // Timed from when the ad is on top: the tab host must not appear until at least 3000 ms of
        // uptime later.
        long shown = SystemClock.uptimeMillis();
        Host.follow("the tab host after the ad's time", () -> Host.top() instanceof RalsarioActivityGroup);
        assertTrue(SystemClock.uptimeMillis() - shown >= 3000);
    }

    /** Frequency 1: the ad shows once for a picture; Frequency 2 (above) on every start. */
    @SuppressWarnings("unchecked")
    @Test
    public void aOnceOnlyAdIsNotShownAgainForTheSamePicture() {
        ((List<Map<String, Object>>) LocationJobsTest.db().get("Advertises")).get(0).put("Frequency", 1);
        // The first start after storing still shows the ad; frequency 1 only stops a repeat for
        // the same picture.
        assertTrue(startAfterFirstRun() instanceof RalsarioAdvertiseActivity);
        Host.launch();
        // The wait accepts either activity so that a wrongly shown ad fails the instanceof check
        // instead of the wait running out.
        assertTrue(Host.follow("the tab host", () -> Host.top() instanceof RalsarioAdvertiseActivity
                || Host.top() instanceof RalsarioActivityGroup) instanceof RalsarioActivityGroup);
    }
}
