/*
 * Builds one greenDAO session over a Database by creating a DAO for each of nine entity types.
 * Each DAO is registered under its entity class so the base session can route generic calls to it.
 * The constructor clones every per-DAO config from the shared map and initializes its identity
 * scope with the given type before building the DAO, so scopes belong to this session rather than
 * to the map. clear() empties those scopes, and the getters hand out the DAO instances created
 * once in the constructor.
 */
package com.ralsario.db.greendao;

import com.ralsario.db.greenmodel.Area;
import com.ralsario.db.greenmodel.AreaRegions;
import com.ralsario.db.greenmodel.City;
import com.ralsario.db.greenmodel.LastResOrderFoodItems;
import com.ralsario.db.greenmodel.LastResWaterItems;
import com.ralsario.db.greenmodel.TempArea;
import com.ralsario.db.greenmodel.TempAreaRegions;
import com.ralsario.db.greenmodel.TodayOrderCount;
import com.ralsario.db.greenmodel.User;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-private copies of the configs. Each holds the identity scope its DAO caches entities
     * in, which clear() later empties.
     */
    private final DaoConfig areaDaoConfig;
    private final DaoConfig areaRegionsDaoConfig;
    private final DaoConfig cityDaoConfig;
    private final DaoConfig lastResOrderFoodItemsDaoConfig;
    private final DaoConfig lastResWaterItemsDaoConfig;
    private final DaoConfig tempAreaDaoConfig;
    private final DaoConfig tempAreaRegionsDaoConfig;
    private final DaoConfig todayOrderCountDaoConfig;
    private final DaoConfig userDaoConfig;

    private final AreaDao areaDao;
    private final AreaRegionsDao areaRegionsDao;
    private final CityDao cityDao;
    private final LastResOrderFoodItemsDao lastResOrderFoodItemsDao;
    private final LastResWaterItemsDao lastResWaterItemsDao;
    private final TempAreaDao tempAreaDao;
    private final TempAreaRegionsDao tempAreaRegionsDao;
    private final TodayOrderCountDao todayOrderCountDao;
    private final UserDao userDao;

    /**
     * daoConfigMap must contain an entry for every DAO class used below. If one is missing, get()
     * returns null and the clone() call throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the identity scope on this session's copy, so two
        // sessions built from the same map do not share cached entities.
        areaDaoConfig = daoConfigMap.get(AreaDao.class).clone();
        areaDaoConfig.initIdentityScope(type);

        areaRegionsDaoConfig = daoConfigMap.get(AreaRegionsDao.class).clone();
        areaRegionsDaoConfig.initIdentityScope(type);

        cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        lastResOrderFoodItemsDaoConfig = daoConfigMap.get(LastResOrderFoodItemsDao.class).clone();
        lastResOrderFoodItemsDaoConfig.initIdentityScope(type);

        lastResWaterItemsDaoConfig = daoConfigMap.get(LastResWaterItemsDao.class).clone();
        lastResWaterItemsDaoConfig.initIdentityScope(type);

        tempAreaDaoConfig = daoConfigMap.get(TempAreaDao.class).clone();
        tempAreaDaoConfig.initIdentityScope(type);

        tempAreaRegionsDaoConfig = daoConfigMap.get(TempAreaRegionsDao.class).clone();
        tempAreaRegionsDaoConfig.initIdentityScope(type);

        todayOrderCountDaoConfig = daoConfigMap.get(TodayOrderCountDao.class).clone();
        todayOrderCountDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // DAOs are built only after all configs are ready, since each takes its config and a
        // back-reference to this session.
        areaDao = new AreaDao(areaDaoConfig, this);
        areaRegionsDao = new AreaRegionsDao(areaRegionsDaoConfig, this);
        cityDao = new CityDao(cityDaoConfig, this);
        lastResOrderFoodItemsDao = new LastResOrderFoodItemsDao(lastResOrderFoodItemsDaoConfig, this);
        lastResWaterItemsDao = new LastResWaterItemsDao(lastResWaterItemsDaoConfig, this);
        tempAreaDao = new TempAreaDao(tempAreaDaoConfig, this);
        tempAreaRegionsDao = new TempAreaRegionsDao(tempAreaRegionsDaoConfig, this);
        todayOrderCountDao = new TodayOrderCountDao(todayOrderCountDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Registration binds each entity class to its DAO, so the base session's entity-typed
        // methods such as insert or delete can find the right DAO for an object.
        registerDao(Area.class, areaDao);
        registerDao(AreaRegions.class, areaRegionsDao);
        registerDao(City.class, cityDao);
        registerDao(LastResOrderFoodItems.class, lastResOrderFoodItemsDao);
        registerDao(LastResWaterItems.class, lastResWaterItemsDao);
        registerDao(TempArea.class, tempAreaDao);
        registerDao(TempAreaRegions.class, tempAreaRegionsDao);
        registerDao(TodayOrderCount.class, todayOrderCountDao);
        registerDao(User.class, userDao);
    }
    
    /**
     * Empties the identity scopes of all nine DAOs, so later loads read fresh rows instead of
     * returning cached instances. Rows stored in the tables are not touched.
     */
    public void clear() {
        areaDaoConfig.getIdentityScope().clear();
        areaRegionsDaoConfig.getIdentityScope().clear();
        cityDaoConfig.getIdentityScope().clear();
        lastResOrderFoodItemsDaoConfig.getIdentityScope().clear();
        lastResWaterItemsDaoConfig.getIdentityScope().clear();
        tempAreaDaoConfig.getIdentityScope().clear();
        tempAreaRegionsDaoConfig.getIdentityScope().clear();
        todayOrderCountDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the same instance on every call for the life of the session.
     */
    public AreaDao getAreaDao() {
        return areaDao;
    }

    public AreaRegionsDao getAreaRegionsDao() {
        return areaRegionsDao;
    }

    public CityDao getCityDao() {
        return cityDao;
    }

    public LastResOrderFoodItemsDao getLastResOrderFoodItemsDao() {
        return lastResOrderFoodItemsDao;
    }

    public LastResWaterItemsDao getLastResWaterItemsDao() {
        return lastResWaterItemsDao;
    }

    public TempAreaDao getTempAreaDao() {
        return tempAreaDao;
    }

    public TempAreaRegionsDao getTempAreaRegionsDao() {
        return tempAreaRegionsDao;
    }

    public TodayOrderCountDao getTodayOrderCountDao() {
        return todayOrderCountDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
