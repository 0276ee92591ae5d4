/*
 * Stores and reloads the food items of the last restaurant order in a local greenDAO table. DSFood
 * objects are converted to and from the LastResOrderFoodItems entity by JSON round trip, so fields
 * carry over by matching names.
 */
package com.ralsario.dbutil;

import com.ralsario.db.DaoManager;
import com.ralsario.db.greendao.LastResOrderFoodItemsDao;
import com.ralsario.db.greenmodel.LastResOrderFoodItems;
import com.ralsario.models.DSFood;
import com.ralsario.network.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 最近一次餐厅的菜到付订单项列表
 */
public class LastResOrderFoodItemsUtil {
    /**
     * Only inserts: rows already in the table are neither checked nor removed, so calling this
     * twice with the same map stores each item twice. The map keys are dropped and only the values
     * are saved.
     */
    public static synchronized void insertOrUpdataOrderFoodItems(HashMap<String,DSFood> lastResCartItemsMap) {
        LastResOrderFoodItemsDao lastResOrderFoodItemsDao = DaoManager.getInstance().getLastResOrderFoodItemsDao();
        ArrayList<DSFood> lastResOrderFoodItems = new ArrayList<DSFood>(lastResCartItemsMap.values());
        for(DSFood food : lastResOrderFoodItems){
            lastResOrderFoodItemsDao.insert(JsonUtils.jsonToObject(JsonUtils.objectToJson(food), LastResOrderFoodItems.class));

        }
    }

    public static ArrayList<DSFood> getOrderFoodItems() {
        LastResOrderFoodItemsDao lastResOrderFoodItemsDao = DaoManager.getInstance().getLastResOrderFoodItemsDao();
         List<LastResOrderFoodItems> listFoodItems = lastResOrderFoodItemsDao.queryBuilder().build().list();
        ArrayList<DSFood> lastResOrderFoodItems = new ArrayList<>();
          if(listFoodItems!=null){
              for(LastResOrderFoodItems items : listFoodItems){

                  // Each stored row becomes a DSFood again; an empty table gives an empty list,
                  // never null.
                  DSFood food = JsonUtils.jsonToObject(JsonUtils.objectToJson(items), DSFood.class);
                  lastResOrderFoodItems.add(food);
              }
          }
           return lastResOrderFoodItems;
    }
}
