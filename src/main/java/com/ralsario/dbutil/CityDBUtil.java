/*
 * Caches city settings in a local greenDAO table and answers lookups against it.
 * insertOrUpdataCity stores a DSCity with its search keywords joined by commas; getCityList
 * rebuilds DSCity objects, parsing the stored numeric strings and splitting the keywords back into
 * arrays. The name and ID lookups scan the full table each call, and getCityIdByCityName also
 * saves the found ID to SPUtil. getTagNameByAreaId works only on its arguments and touches no
 * table.
 */
package com.ralsario.dbutil;

import android.text.TextUtils;

import com.ralsario.db.DaoManager;
import com.ralsario.db.greendao.CityDao;
import com.ralsario.db.greenmodel.City;
import com.ralsario.models.DSCity;
import com.ralsario.network.JsonUtils;
import com.ralsario.util.SPUtil;

import java.util.HashMap;
import java.util.List;

/*城市缓存操作*/
public class CityDBUtil {
    /**
     * 同步城市接口（做添加/更新操作）
     *
     * @param dsCity
     */
    public static synchronized void insertOrUpdataCity(DSCity dsCity) {
        CityDao cityDao = DaoManager.getInstance().getCityDao();
        //条件为  CityID = dsCity.CityID
        List<City> listCity = cityDao.queryBuilder().where(CityDao.Properties.CityID.eq("" + dsCity.CityID)).build().list();
        // JSON round trip copies fields with matching names from DSCity into the City entity.
        City mCity = JsonUtils.jsonToObject(JsonUtils.objectToJson(dsCity), City.class);
        // Spaces become commas so getCityList can split on commas: "pizza noodles" is stored as
        // "pizza,noodles" and read back as {"pizza","noodles"}.
        mCity.setRestaurantSearchKeyword(mCity.getRestaurantSearchKeyword().replace(" ", ","));
        mCity.setFoodSearchKeyword(mCity.getFoodSearchKeyword().replace(" ", ","));
        //判断是更新还是添加
        if (listCity == null || listCity.size() == 0) {

            cityDao.insert(mCity);
        } else {

            cityDao.update(mCity);
        }
    }

    ///获取城市列表
    public static HashMap<String,DSCity> getCityList() {
        HashMap<String,DSCity> cityList = new HashMap<>();
        CityDao cityDao = DaoManager.getInstance().getCityDao();
        List<City> listCity = cityDao.queryBuilder().build().list();
        // An empty map is returned rather than null, so callers can iterate without a null check.
        if (listCity == null) {
            return cityList;
        }

        for (City dbCity : listCity) {
            DSCity city = new DSCity();
            // An empty or null column is read as 0; any other text must be a valid integer or
            // Integer.valueOf throws NumberFormatException.
            city.CityID = Integer.valueOf(TextUtils.isEmpty(dbCity.cityID) ? "0" : dbCity.cityID);
            city.IsOpening = Integer.valueOf(TextUtils.isEmpty(dbCity.isOpening) ? "0" : dbCity.isOpening);
            city.DeliveryDelay = Integer.valueOf(TextUtils.isEmpty(dbCity.deliveryDelay) ? "0" : dbCity.deliveryDelay);
            city.AM2PM = Integer.valueOf(TextUtils.isEmpty(dbCity.am2pm) ? "0" : dbCity.am2pm);
            // CurrentServerTime is filled from the timestampDiff column.
            city.CurrentServerTime = Integer.valueOf(TextUtils.isEmpty(dbCity.timestampDiff) ? "0" : dbCity.timestampDiff);

            city.AMStartTime = Integer.valueOf(TextUtils.isEmpty(dbCity.amStartTime) ? "0" : dbCity.amStartTime);
            city.AMEndTime = Integer.valueOf(TextUtils.isEmpty(dbCity.amEndTime) ? "0" : dbCity.amEndTime);
            city.PMStartTime = Integer.valueOf(TextUtils.isEmpty(dbCity.pmStartTime) ? "0" : dbCity.pmStartTime);
            city.PMEndTime = Integer.valueOf(TextUtils.isEmpty(dbCity.pmEndTime) ? "0" : dbCity.pmEndTime);

            // The two money fields are parsed as floats with the same empty-means-0 rule.
            city.DeliveryCost = Float.valueOf(TextUtils.isEmpty(dbCity.deliveryCost) ? "0" : dbCity.deliveryCost);
            city.CostThreshold = Float.valueOf(TextUtils.isEmpty(dbCity.costThreshold) ? "0" : dbCity.costThreshold);

            city.Name = dbCity.name;
            city.Pinyin = dbCity.pinyin;
            city.ServicePhone = dbCity.servicePhone;
            city.Code = dbCity.code;
            city.PausePrompt = dbCity.pausePrompt;
            // SalePhone takes its value from the complaintPhone column.
            city.SalePhone = dbCity.complaintPhone;
            city.serviceHotline = dbCity.serviceHotline;
            city.servicePhonebjsh = dbCity.servicePhonebjsh;
            city.salePhonebjsh = dbCity.salePhonebjsh;

            city.ServiceMapUrl = dbCity.serviceMapUrl;

            city.CityCenterCoord = dbCity.CityCenterCoord;
            city.serviceSupportTime = dbCity.serviceSupportTime;

            // Splits the comma-joined keywords written by insertOrUpdataCity back into an array.
            city.restaurantSearchKeyword = dbCity.getRestaurantSearchKeyword().split(",");
            city.foodSearchKeyword = dbCity.getFoodSearchKeyword().split(",");
            // Map key is the raw cityID string, not the parsed integer.
            cityList.put(dbCity.cityID, city);
        }
        return cityList;
    }

    /*通过城市名称获取城市ID*/
    public static int getCityIdByCityName(String cityNama) {
        // Stays 0 when the table is empty or no city name matches.
        int cityId = 0;
        CityDao cityDao = DaoManager.getInstance().getCityDao();
        List<City> listCity = cityDao.queryBuilder().build().list();
        if (listCity == null) {
            return cityId;
        }
        for (City city : listCity) {
            // Substring match: the given text must contain the stored city name, so "Shanghai
            // City" matches a row named "Shanghai"; the first matching row in query order wins.
            if (city != null && !TextUtils.isEmpty(cityNama) && cityNama.contains(city.name)) {
                // Side effect: the matched ID is saved under the "loactionCityId" preference
                // before it is returned.
                SPUtil.put("loactionCityId", "" + city.cityID);
                cityId = TextUtils.isEmpty(city.cityID)?0:Integer.valueOf(city.cityID);
                break;
            }
        }
        return cityId;
    }


    /*通过城市ID获取城市名称*/
    public static String getCityNameByCityId(String cityId) {
        String cityNama = "";
        CityDao cityDao = DaoManager.getInstance().getCityDao();
        List<City> listCity = cityDao.queryBuilder().build().list();
        if (listCity == null) {
            return cityNama;
        }
        for (City city : listCity) {
            if (city != null && !TextUtils.isEmpty(cityId) && cityId.equals(city.cityID)) {
                cityNama = city.name;
                break;
            }
        }
        return cityNama;
    }

    /*通过餐厅AreaID获取可配送区域状态*/
    public static String getTagNameByAreaId(String itemAreaID, String mRestaurantAreaId) {
        // Default result when itemAreaID is absent from the comma-separated list.
        String   tag = "outOfRangeAddress";
        // Example: mRestaurantAreaId "3,7,12" and itemAreaID "7" give {"3","7","12"}, the second
        // element matches, and the result is "inRangeAddress"; the loop keeps going after a match,
        // which does not change the result.
        String str[] = mRestaurantAreaId.split(",");
        for (int i = 0; i < str.length; i++) {
            if (itemAreaID.equals(str[i])) {
                tag = "inRangeAddress";
            }
        }
        return tag;
    }
}
