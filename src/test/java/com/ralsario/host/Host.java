package com.ralsario.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The host's part for tests and the start: the backend's replacement, the device location, and letting the main looper run. */
public final class Host {
    /** Inside area 101 of stubs/server/data.json. */
    public static final double LATITUDE = 39.9087, LONGITUDE = 116.4590;
    private Host() {
    }

    /** Restarts stubs/server (started by AppTestRunner) on the same address with its data file's fresh state. */
    public static void resetServer() {
        try {
            StubServer.start(java.net.URI.create(StubServer.baseUrl()).getPort());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the device's location, as the location service would report it. */
    public static void setLocation(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(latitude);
            l.setLongitude(longitude);
            l.setAccuracy(10);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            Shadows.shadowOf(lm).setProviderEnabled(provider, true);
            Shadows.shadowOf(lm).simulateLocation(l);
        }
    }

    /** Runs the main looper (and the app's delayed work) until the condition holds; fails after 15 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        while (true) {
            main.idle();
            if (condition.getAsBoolean()) return;
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting for " + what);
            main.idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Activity top;

    /**
     * Does what Android does with the activities the app starts: launches each started activity,
     * until the condition holds; returns the activity on top.
     */
    public static Activity follow(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    top = Robolectric.buildActivity(cls, next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            return condition.getAsBoolean();
        });
        return top;
    }

    /** Lets the app run for a while (wall-clock milliseconds), launching what it starts; returns the activity on top. */
    public static Activity settle(long millis) {
        long end = System.nanoTime() + millis * 1_000_000L;
        return follow("settling", () -> System.nanoTime() > end);
    }

    /** The activity on top: what the app last started (for the tab host, its shown tab is {@link #tab()}). */
    public static Activity top() {
        return top;
    }

    /** The tab host's shown tab activity, or null when the tab host isn't on top. */
    public static Activity tab() {
        return top instanceof android.app.ActivityGroup ? ((android.app.ActivityGroup) top).getCurrentActivity() : null;
    }

    /**
     * From the launcher to the home tab, as a user goes: on a first run, pages through the guide and
     * taps its last page's button; returns the home tab once its restaurant list is loaded.
     */
    public static com.ralsario.activitys.RestaurantActivity home() {
        launch();
        follow("the guide or the tab host", () -> top instanceof com.ralsario.activitys.GuideActivity
                || top instanceof com.ralsario.baseactivity.RalsarioActivityGroup);
        if (top instanceof com.ralsario.activitys.GuideActivity) {
            Activity guide = top;
            ((android.support.v4.view.ViewPager) guide.findViewById(com.ralsario.R.id.guide_viewpager)).setCurrentItem(2);
            android.view.View go = guide.findViewById(com.ralsario.R.id.Bottom_GoToExperience);
            waitUntil("the guide's button", go::isEnabled);
            go.performClick();
        }
        follow("the home tab's restaurants", () -> tab() instanceof com.ralsario.activitys.RestaurantActivity && restaurantRows() > 0);
        return (com.ralsario.activitys.RestaurantActivity) tab();
    }

    /** The texts shown in a view tree, one per line. */
    public static String texts(android.view.View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(android.view.View view, StringBuilder sb) {
        if (!view.isShown()) return;
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            sb.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), sb);
        }
    }

    /** How many restaurant rows (RestaurantRecyclerAdapter's body type, 3) the home tab's list holds. */
    public static int restaurantRows() {
        android.support.v7.widget.RecyclerView.Adapter<?> a =
                ((android.support.v7.widget.RecyclerView) tab().findViewById(com.ralsario.R.id.list)).getAdapter();
        int n = 0;
        for (int i = 0; a != null && i < a.getItemCount(); i++) if (a.getItemViewType(i) == 3) n++;
        return n;
    }

    /** Launches the manifest's launcher activity as the home screen does. */
    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "com.ralsario.RalsaRioApp");
        top = Robolectric.buildActivity(com.ralsario.RalsaRioApp.class, intent).setup().get();
        return top;
    }
}
