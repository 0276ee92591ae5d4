/*
 * Keeps a local greenDAO table of delivery areas in step with the DSArea model and reads it back.
 * Conversion between DSArea and the Area entity goes through a JSON round trip, so fields carry
 * over by matching names. Reads return a map keyed by area ID.
 */
package com.ralsario.dbutil;

import com.ralsario.db.DaoManager;
import com.ralsario.db.greendao.AreaDao;
import com.ralsario.db.greenmodel.Area;
import com.ralsario.models.DSArea;
import com.ralsario.network.JsonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 描述：涉及地址表等操作数据库
 *
 */
public class AreaDBUtil {
    /**
     * 同步地址接口（做添加/更新操作）
     *
     * @param area
     */
    public static synchronized void insertOrUpdataArea(DSArea area) {
        AreaDao areaDao = DaoManager.getInstance().getAreaDao();
        // The lookup compares AreaID as text, so the integer from DSArea is turned into its
        // decimal string first.
        List<Area> listArea = areaDao.queryBuilder().where(AreaDao.Properties.AreaID.eq(String.valueOf(area.AreaID))).build().list();
        if (listArea == null || listArea.size() == 0) {
            // Serialising to JSON and parsing it back as Area copies only the fields whose names
            // match between the two classes.
            areaDao.insert(JsonUtils.jsonToObject(JsonUtils.objectToJson(area), Area.class));
        } else {
            areaDao.update(JsonUtils.jsonToObject(JsonUtils.objectToJson(area), Area.class));
        }
    }

    /**
     * 获得本地地址信息表(查询表信息)
     *
     * @return
     */
    public static HashMap<String,DSArea> getAreaList() {
        AreaDao areaDao = DaoManager.getInstance().getAreaDao();
        List<Area> listArea = areaDao.queryBuilder().build().list();
        HashMap<String,DSArea> areaList = new HashMap<>();
        for (Area area : listArea){

            // Keyed by areaID; if two rows share an ID, the later one in query order replaces the
            // earlier entry.
            areaList.put(area.areaID,JsonUtils.jsonToObject(JsonUtils.objectToJson(area), DSArea.class));
        }
        return areaList;
    }
}
