package com.ralsario;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.baidu.mapapi.SDKInitializer;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.Config;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.NetworkHelper;

import java.util.LinkedList;

/**
 * The Application: a process-wide Context for the code that has no Activity at hand, the main
 * thread's Handler and thread id (AppUtil.runInMainThread), and the activity stack the older
 * screens register with. onCreate starts what nothing else starts: the Baidu map SDK, the image
 * loader, the network monitor and the Collect analytics queue (uploads go to Config.LOOKUPS +
 * "/collect").
 */
public class RalsarioApplication extends Application {

    private static RalsarioApplication instance;
    private static Handler mainThreadHandler;
    private static int mainThreadId;
    private static final LinkedList<Activity> activityList = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainThreadHandler = new Handler();
        mainThreadId = android.os.Process.myTid();
        SDKInitializer.initialize(getApplicationContext());
        ImageLoaderUtil.initConfig(this);
        NetworkHelper.getInstance().init(this);
        Collect.sharedInstance().init(this, Config.LOOKUPS + "/collect");
    }

    public static RalsarioApplication getInstance() {
        return instance;
    }

    /**
     * The main thread's Handler. (Named getMainHandler: a static getMainThreadHandler() would clash
     * with the framework's ContextWrapper.getMainThreadHandler().)
     */
    public static Handler getMainHandler() {
        return mainThreadHandler;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void popActivityRemove(Activity activity) {
        activityList.remove(activity);
    }
}
