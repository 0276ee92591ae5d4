/*
 * Lazily builds one process-wide holder that opens the "ralsario" database through DbHelper, wraps
 * it in a greenDAO DaoMaster and keeps the single DaoSession made from it. Callers go through
 * getInstance() and then take either the session or one of the per-table DAO getters. Each getter
 * returns the DAO owned by that same session, so all callers share its entity cache.
 */
package com.ralsario.db;

import android.content.Context;

import com.ralsario.RalsarioApplication;
import com.ralsario.db.greendao.AreaDao;
import com.ralsario.db.greendao.AreaRegionsDao;
import com.ralsario.db.greendao.CityDao;
import com.ralsario.db.greendao.DaoMaster;
import com.ralsario.db.greendao.DaoSession;
import com.ralsario.db.greendao.LastResOrderFoodItemsDao;
import com.ralsario.db.greendao.LastResWaterItemsDao;
import com.ralsario.db.greendao.TempAreaDao;
import com.ralsario.db.greendao.TempAreaRegionsDao;
import com.ralsario.db.greendao.TodayOrderCountDao;
import com.ralsario.db.greendao.UserDao;

public class DaoManager {
    /**
     * volatile makes the fully built instance visible to other threads once it is assigned, which
     * the unsynchronised first null check relies on.
     */
    private static volatile DaoManager daoManager;
    private DaoMaster daoMaster;
    private final DaoSession daoSession;

    private DaoManager(Context context) {
        // The application context keeps the helper from holding on to an Activity. The database
        // file is named "ralsario".
        DbHelper helper = new DbHelper(context.getApplicationContext(), "ralsario", null);
        // getWritableDatabase opens the file and runs onCreate or any pending DbHelper.onUpgrade
        // steps. onOpen is then called once more by hand. The second getWritableDatabase call
        // returns the same, already open database.
        helper.onOpen(helper.getWritableDatabase());
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    /**
     * Relies on RalsarioApplication.getInstance() returning a live application on the first call.
     */
    public static DaoManager getInstance() {
        if (daoManager == null) {
            synchronized (DaoManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building its own helper and session.
                if (daoManager == null) {
                    daoManager = new DaoManager(RalsarioApplication.getInstance().getApplicationContext());
                }
            }
        }
        return daoManager;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }


    public UserDao getUserDao(){
        return daoSession.getUserDao();
    }

    public AreaDao getAreaDao(){
        return daoSession.getAreaDao();
    }

    public AreaRegionsDao getAreaRegionsDao(){
        return daoSession.getAreaRegionsDao();
    }

    public CityDao getCityDao(){
        return daoSession.getCityDao();
    }

    public LastResOrderFoodItemsDao getLastResOrderFoodItemsDao(){
        return daoSession.getLastResOrderFoodItemsDao();
    }

    public LastResWaterItemsDao getLastResWaterItemsDao(){
        return daoSession.getLastResWaterItemsDao();
    }

    public TempAreaDao getTempAreaDao(){
        return daoSession.getTempAreaDao();
    }

    public TempAreaRegionsDao getTempAreaRegionsDao(){
        return daoSession.getTempAreaRegionsDao();
    }

    public TodayOrderCountDao getTodayOrderCountDao(){
        return daoSession.getTodayOrderCountDao();
    }
}
