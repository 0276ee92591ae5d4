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

    /** Runs the main looper (and the app's delayed work) until the condition holds; fails after 60 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 60_000_000_000L;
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
                    org.robolectric.android.controller.ActivityController<? extends Activity> same = reused(cls, next);
                    if (same != null) {
                        same.pause().newIntent(next).resume();
                        top = same.get();
                    } else {
                        launched.add(0, Robolectric.buildActivity(cls, next).setup());
                        top = launched.get(0).get();
                    }
                } catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            return condition.getAsBoolean();
        });
        return top;
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<? extends Activity>> launched = new java.util.ArrayList<>();

    /**
     * As Android does: a singleTask/singleTop activity, or one started with REORDER_TO_FRONT or SINGLE_TOP,
     * that is already running is paused, gets the intent through onNewIntent and resumes, instead of a new instance.
     */
    private static org.robolectric.android.controller.ActivityController<? extends Activity> reused(Class<?> cls, Intent next)
            throws android.content.pm.PackageManager.NameNotFoundException {
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode;
        boolean reuse = mode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE || (next.getFlags()
                & (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0;
        for (int i = 0; reuse && i < launched.size(); i++) {
            Activity a = launched.get(i).get();
            if (a.getClass() != cls || a.isFinishing() || a.isDestroyed()) continue;
            if (mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
                for (int j = 0; j < i; j++) launched.get(j).get().finish(); // singleTask clears what is above it
            }
            return launched.get(i);
        }
        return null;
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

    /** The texts an activity's screen shows. */
    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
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

    /** True once every request the app has sent through its queue has had its answer delivered. */
    public static boolean networkIdle() {
        java.util.Set<?> current = org.robolectric.util.ReflectionHelpers.getField(com.ralsario.network.JSONRequestManager.mRequestQueue, "mCurrentRequests");
        synchronized (current) {
            return current.isEmpty();
        }
    }

    /** A user's moment: waits until the app's double-tap guard (AppUtil.isFastClick, a second by the wall clock) takes the next tap. */
    public static void aMoment() {
        waitUntil("a moment", () -> System.currentTimeMillis() - com.ralsario.util.AppUtil.lastClick > 1050);
    }

    /** The data file's registered user (stubs/server/data.json). */
    public static final String USER = "13800138000";

    /**
     * From the home tab, logs in as a user does: the Orders tab shows the login form, the number and
     * password are typed and sent; returns once the Orders tab shows the user's orders (Cart).
     */
    public static Activity login(String mobile, String password) {
        top.findViewById(com.ralsario.R.id.radio_button1).performClick();
        follow("the login form in the Orders tab", () -> tab() instanceof com.ralsario.activitys.Login);
        Activity login = tab();
        ((android.widget.EditText) login.findViewById(com.ralsario.R.id.edit_account_mobile)).setText(mobile);
        ((android.widget.EditText) login.findViewById(com.ralsario.R.id.edit_passwd)).setText(password);
        login.findViewById(com.ralsario.R.id.account_login).performClick();
        return follow("the user's orders", () -> tab() instanceof com.ralsario.activitys.Cart);
    }

    /** How many restaurant rows (RestaurantRecyclerAdapter's body type, 3) the home tab's list holds. */
    public static int restaurantRows() {
        android.support.v7.widget.RecyclerView.Adapter<?> a =
                ((android.support.v7.widget.RecyclerView) tab().findViewById(com.ralsario.R.id.list)).getAdapter();
        int n = 0;
        for (int i = 0; a != null && i < a.getItemCount(); i++) if (a.getItemViewType(i) == 3) n++;
        return n;
    }

    /**
     * Ends the run as its process ends, before the next launch and after each test (AppTestRunner): its requests
     * (a late answer is dropped, not handled in the next test), its activities (their LocalBroadcastManager
     * receivers are static and would still answer) and every window still shown, dialogs and popups included.
     */
    public static void end() {
        com.ralsario.network.JSONRequestManager.mRequestQueue.cancelAll(request -> true);
        com.ralsario.network.JSONRequestManager.mRequestQueue.stop();
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : launched) {
            for (Runnable step : new Runnable[] {c::pause, c::stop, c::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException e) {
                    // already in that state
                }
            }
        }
        launched.clear();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) windows.removeView(windows.getRootView(name), true);
    }

    /** Launches the manifest's launcher activity as the home screen does. */
    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "com.ralsario.RalsaRioApp");
        end();
        // A fresh process: Robolectric resets preferences and databases per test but not statics.
        com.ralsario.baseactivity.RalsarioActivityGroup.index = 0;
        com.ralsario.util.AppUtil.lastClick = 0;
        try {
            for (Class<?> c : new Class<?>[] {com.ralsario.models.utils.RalsaRioSession.class, com.ralsario.models.utils.Globals.class}) {
                java.lang.reflect.Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
            // DialogUtil's dialogs too: one whose window end() removed would still count as shown and fail to dismiss.
            for (java.lang.reflect.Field f : com.ralsario.util.DialogUtil.class.getDeclaredFields()) {
                if (android.app.Dialog.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The new process's own request queue (end() stopped the last one).
        com.ralsario.network.JSONRequestManager.mRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        org.robolectric.util.ReflectionHelpers.setStaticField(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
        // The greenDAO session would keep the last test's database open (Robolectric gives each test a new one).
        org.robolectric.util.ReflectionHelpers.setStaticField(com.ralsario.db.DaoManager.class, "daoManager", null);
        launched.add(Robolectric.buildActivity(com.ralsario.RalsaRioApp.class, intent).setup());
        top = launched.get(0).get();
        return top;
    }
}
