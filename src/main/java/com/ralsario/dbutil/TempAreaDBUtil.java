/*
 * Same area sync and lookup as the main area table, but on the separate TempArea greenDAO table.
 * DSArea and TempArea are converted by JSON round trip, so fields carry over by matching names,
 * and reads return a map keyed by area ID.
 */
package com.ralsario.dbutil;

import com.ralsario.db.DaoManager;
import com.ralsario.db.greendao.TempAreaDao;
import com.ralsario.db.greenmodel.TempArea;
import com.ralsario.models.DSArea;
import com.ralsario.network.JsonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 描述：涉及地址表等操作数据库
 *
 */
public class TempAreaDBUtil {

    /**
     * 同步地址接口（做添加/更新操作）
     *
     * @param area
     */
    public static synchronized void insertOrUpdataArea(DSArea area) {
        TempAreaDao areaDao = DaoManager.getInstance().getTempAreaDao();
        // The match is on AreaID as text, so the integer from DSArea is turned into its decimal
        // string first.
        List<TempArea> listArea = areaDao.queryBuilder().where(TempAreaDao.Properties.AreaID.eq(String.valueOf(area.AreaID))).build().list();
        if (listArea == null || listArea.size() == 0) {
            areaDao.insert(JsonUtils.jsonToObject(JsonUtils.objectToJson(area), TempArea.class));
        } else {
            // Update writes a freshly converted TempArea rather than the row found above.
            areaDao.update(JsonUtils.jsonToObject(JsonUtils.objectToJson(area), TempArea.class));
        }
    }

    /**
     * 获得本地地址信息表(查询表信息)
     *
     * @return
     */
    public static HashMap<String,DSArea> getAreaList() {
        TempAreaDao areaDao = DaoManager.getInstance().getTempAreaDao();
        List<TempArea> listArea = areaDao.queryBuilder().build().list();
        HashMap<String,DSArea> areaList = new HashMap<>();
        for (TempArea area : listArea){

            // Keyed by areaID; a later row with the same ID replaces an earlier one in the map.
            areaList.put(area.areaID,JsonUtils.jsonToObject(JsonUtils.objectToJson(area), DSArea.class));
        }
        return areaList;
    }
}
