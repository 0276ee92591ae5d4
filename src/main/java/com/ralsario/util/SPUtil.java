/*
 * Persists app settings and a few objects in SharedPreferences, opening every file from the
 * application instance so callers need no live Context. Typed put/get pairs work on the general
 * file. On that file restaurantID is also mirrored into the session object, and a boolean may be
 * held either as a real boolean or as a string passed through EncryptionUtils.decrypt. Token,
 * carousel and contact address are loaded lazily into static fields and served from them
 * afterwards. Showcase state lives in its own file and is rebuilt from the static showcaseMap by
 * resetShowcaseMarkAndResetTime: a red-dot mark and a reset time for each id, plus one shared
 * date.
 */
package com.ralsario.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralsario.RalsarioApplication;
import com.ralsario.models.DSAddressItem;
import com.ralsario.models.DSLunbo;
import com.ralsario.models.DSRestaurant;
import com.ralsario.models.Showcase;
import com.ralsario.models.utils.RalsaRioSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Static helpers over several SharedPreferences files: "ralsario" for general keys, plus "token",
 * "DSLunbo", "AddressItem", "inviteInfo" and "showcase". The token, carousel and address are also
 * cached in static fields, so write their files only through this class or the caches go stale.
 */
public class SPUtil {
    /**
     * Name of the showcase file; resetShowcaseMarkAndResetTime clears this whole file, so no key
     * stored here survives a reset.
     */
    public static final String SHOWCASE = "showcase";
    public static final String SP_RALSARIO = "ralsario";
    public static final String SP_ACCOUNT = "Account";
    public static final String SP_PASSWD = "Passwd";
    public static final String SP_SPLIT_CODE = "SplitCode";
    public static final String SP_CURRENT_ADDRESS = "AddressItem";
    public static final String SP_TOKEN = "token";
    public static final String SP_PROFILE = "profile";
    public static final String SP_SMSCONTENT = "SmsContent";
    public static final String SP_SMSTITLE = "SmsTitle";
    public static final String SP_MOMENTSCONTENT = "MomentsContent";
    public static final String SP_MOMENTSTITLE = "MomentsTitle";
    public static final String SP_WECHATCONTENT = "WeChatContent";
    public static final String SP_WECHATTITLE = "WeChatTitle";
    public static final String SP_INVITEINFO = "inviteInfo";
    public static final String SP_DEVICE_ID = "deviceId";
    public static final String SP_ISOPENINVITE = "isOpenInvite";
    public static final String SP_PUBLIC_ALLOCATION = "publicAllocation";
    public static final String SP_GPS_LATITUDE = "gpsLatitude";
    public static final String SP_GPS_LONGITUDE = "gpsLongitude";
    public static final String SP_GPS_RADIUS = "gpsRadius";
    public static final String SP_GPS_CITYNAME = "gpsCityName";
    public static final String SP_GPS_MANUA_SET = "gpsManualSet";
    public static final String SP_FASTBLUR_IMAGE_PATH = "fastBlurImagePath";
    public static final String SP_IMEI = "imei";
    public static final String SP_SAVEACCOUNT = "SaveAccount";
    public static final String SP_LASTRESTID = "lastRestID";
    public static final String SP_CITYID = "CityID";
    public static final String SP_DELIVERY_ADDRESS_NUM = "DeliveryAddressNum";
    public static final String SP_LASTRESORDERFOODSIZE = "lastResOrderFoodSize";
    public static final String SP_CURRENT_ADDRESS_CITYID = "currentCityID";
    public static final String SP_CURRENT_ADDRESS_AREA_ID = "currentAreaId";
    public static final String SP_LAST_ADDRESS_ID = "lastAddressId";
    public static final String SP_CURRENT_ADDRESS_ID = "currentAddressId";
    public static final String SP_CURRENT_ADDRESS_LATITUDE = "currentAddressLatitude";
    public static final String SP_CURRENT_ADDRESS_LONGITUDE = "currentAddressLongitude";
    public static final String SP_CURRENT_ADDRESS_NUMBER = "currentAddressNumber";
    public static final String SP_CURRENT_ADDRESS_LANDMARK_NAME = "currentAddressLandmarkName";
    public static final String SP_IS_SHOW_VIP_HINT = "isShowVipHintDialog";
    public static final String SP_ISSHOW_BEYOND_DISTANCEDIALOG = "isShowBeyondTheDistanceDialog";
    public static final String SP_IS_SEARCH_OR_LOCATION_ADDRESS = "isSearchOrLocationAddress";
    public static final String SP_HEAD_IMAGE_URL = "headImageURL";
    public static final String SP_LOACTION_CITY_ID = "loactionCityId";
    public static final String SP_CURRENT_LINKMAN = "currentLinkMan";
    public static final String SP_CURRENT_SEX = "currentSex";
    public static final String SP_CURRENT_PHONE = "currentPhone";
    public static final String SP_TERMINAL_TOKEN = "terminalToken";
    public static final String SP_HISTORY_RANTAURANT_AREAID = "historyRestaurantCityId";
    public static final String SP_DS_LUNBO = "DSLunbo";
    public static final String SP_IS_DEFAULT_RED = "is_default_red";
    public static final String SP_RESTAURANT_ID = "restaurantID";
    public static final String SP_ON_LINE_PAY_ID = "onLinePayId";
    public static final String SP_OFF_LINE_PAY_ID = "offLinePayId";
    public static final String LAST_LANDMARK = "lastLandmark";
    public static final String CURRENT_LANDMARK = "currentLandmark";

    /**
     * Cache for getToken: null means not yet loaded, while "" means loaded but absent, so a
     * missing token is read from disk only once.
     */
    private static String token = null;
    /**
     * Cache for getLunbo, set by putLunbo to the caller's own object, so later changes to that
     * object show through getLunbo without being written.
     */
    private static DSLunbo dsLunbo = null;
    /**
     * Cache for getContactInfo; saveContactsInfo sets it back to null instead of storing the new
     * item, so the next read rebuilds it from disk with the profile fallbacks.
     */
    private static DSAddressItem address = null;
    public static final String SHOW_RED_DOT = "showRedDot";
    public static final String SHOWCASE_DATE = "showcase_date";
    /**
     * Showcases keyed by ShowCaseID and filled by refreshShowcaseMap; within this class entries
     * are only added, and an id already present keeps its first object.
     */
    public static HashMap<String, Showcase> showcaseMap = new HashMap<String, Showcase>();


    /**
     * Writes to the "ralsario" file with commit(), so the value is on disk when the call returns.
     * Two keys trigger side effects before the write.
     */
    public static void put(String key, String value) {
        //如果key是restaurantID，保存到本地属性
        if (TextUtils.equals(key, SP_RESTAURANT_ID)) {
            // Mirrors the id into the session so get(SP_RESTAURANT_ID) still has a value when the
            // stored string is empty.
            RalsaRioSession.getInstance().restaurantID = value;
        } else if (TextUtils.equals(key, SP_PUBLIC_ALLOCATION)) { //保存publicAllocation前先清空公共配比
            // Runs before the write, so the old allocation is cleared even when the new value
            // equals the stored one.
            AppUtil.clearPublicAllocation();
        }
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SP_RALSARIO, Activity.MODE_PRIVATE);
        // commit() blocks until the file is written and its boolean result is ignored; the other
        // overloads that write this file do the same.
        sp.edit().putString(key, value).commit();
    }

    public static String get(String key) {
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SP_RALSARIO, Activity.MODE_PRIVATE);
        String value;
        // Only restaurantID has a fallback: an empty or missing stored value is replaced by the
        // session copy set in put, while other keys return "" when missing.
        if (TextUtils.equals(key, SP_RESTAURANT_ID)) {
            value = sp.getString(key, "");
            if (TextUtils.isEmpty(value)) {
                value = RalsaRioSession.getInstance().restaurantID;
            }
        } else {
            value = sp.getString(key, "");
        }
        return value;
    }

    public static void put(String key, Long value) {
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SP_RALSARIO, Activity.MODE_PRIVATE);
        sp.edit().putLong(key, value).commit();
    }

    /**
     * A missing key reads as 0 here and in getInt, so a stored 0 cannot be told apart from no
     * value.
     */
    public static Long getLong(String key) {
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SP_RALSARIO, Activity.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    public static void put(String key, int value) {
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SP_RALSARIO, Activity.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }

    public static int getInt(String key) {
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SP_RALSARIO, Activity.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public static void put(String key, boolean value) {
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SP_RALSARIO, Activity.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        boolean value = false;
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SP_RALSARIO, Activity.MODE_PRIVATE);
        // Reads the raw map instead of calling getBoolean directly, because
        // SharedPreferences.getBoolean throws ClassCastException when the key holds a String.
        Map<String, Object> allDatas = (Map<String, Object>) sp.getAll();

        Object obj = allDatas.get(key);
        // A String value is decrypted and then parsed, so only a decrypted "true" (in any case)
        // gives true; a missing key or any other type gives false.
        if (obj instanceof String) {
            String data = EncryptionUtils.decrypt((String) obj);
            value = Boolean.parseBoolean(data);
        } else if (obj instanceof Boolean) {
            value = sp.getBoolean(key, false);
        }
        return value;
    }

    public static void putToken(String token) {
        // The cache is set before the write, so getToken returns the new token even if commit
        // fails.
        SPUtil.token = token;
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SP_TOKEN, Activity.MODE_PRIVATE);
        sp.edit().putString(SP_TERMINAL_TOKEN, token).commit();
    }

    public static String getToken() {
        // Once loaded, the cached value is returned without reading the file again, so only
        // putToken can change what this returns.
        if (SPUtil.token != null) {
            return SPUtil.token;
        }
        SPUtil.token = RalsarioApplication.getInstance().getSharedPreferences(SP_TOKEN, Activity.MODE_PRIVATE).getString(SP_TERMINAL_TOKEN, "");
        return SPUtil.token;
    }

    public static void putLunbo(DSLunbo dsLunboTemp) {
        dsLunbo = dsLunboTemp;
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SP_DS_LUNBO, Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Null strings are saved as "", so after a reload from disk these fields are never null.
        editor.putString("URL", dsLunboTemp.URL == null ? "" : dsLunboTemp.URL);
        editor.putString("Catagory", dsLunboTemp.Catagory == null ? "" : dsLunboTemp.Catagory);
        editor.putString("Name", dsLunboTemp.Name == null ? "" : dsLunboTemp.Name);
        editor.putString("Picture", dsLunboTemp.Picture == null ? "" : dsLunboTemp.Picture);
        editor.putString("DateStart", dsLunboTemp.DateStart == null ? "" : dsLunboTemp.DateStart);
        editor.putString("DateEnd", dsLunboTemp.DateEnd == null ? "" : dsLunboTemp.DateEnd);
        // Frequency is a primitive and saved as is; getLunbo falls back to 1 only when this key is
        // missing.
        editor.putInt("Frequency", dsLunboTemp.Frequency);
        editor.commit();
    }

    public static DSLunbo getLunbo() {
        if (SPUtil.dsLunbo != null) {
            return SPUtil.dsLunbo;
        }
        // Reached only while the cache is empty, before any putLunbo; an empty file yields an
        // object with "" fields and Frequency 1.
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SP_DS_LUNBO, Activity.MODE_PRIVATE);
        SPUtil.dsLunbo = new DSLunbo();
        SPUtil.dsLunbo.URL = sp.getString("URL", "");
        SPUtil.dsLunbo.Catagory = sp.getString("Catagory", "");
        SPUtil.dsLunbo.Name = sp.getString("Name", "");
        SPUtil.dsLunbo.Picture = sp.getString("Picture", "");
        SPUtil.dsLunbo.DateStart = sp.getString("DateStart", "");
        SPUtil.dsLunbo.DateEnd = sp.getString("DateEnd", "");
        SPUtil.dsLunbo.Frequency = sp.getInt("Frequency", 1);
        return SPUtil.dsLunbo;
    }

    public static void saveContactsInfo(DSAddressItem addressTemp) {
        // Clearing the cache instead of assigning addressTemp makes getContactInfo reread the file
        // and apply the profile fallbacks to empty fields.
        address = null;
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SP_CURRENT_ADDRESS, Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("LinkMan", getString(addressTemp.LinkMan));
        editor.putInt("Sex", addressTemp.Sex);
        editor.putString("Phone", getString(addressTemp.Phone));
        editor.putString("LandmarkName", getString(addressTemp.LandmarkName));
        editor.putString("Address", getString(addressTemp.Address));
        editor.putString("AddressId", getString(addressTemp.AddressId));
        editor.putInt("CityID", addressTemp.CityID);
        editor.putInt("AreaId", addressTemp.AreaId);
        editor.putString("Latitude", getString(addressTemp.Latitude));
        editor.putString("Longitude", getString(addressTemp.Longitude));
        editor.putString("Original", getString(addressTemp.Original));
        editor.commit();
    }

    private static String getString(String str) {
        // Maps both null and "" to "", so every string field saved by saveContactsInfo is
        // non-null.
        return TextUtils.isEmpty(str) ? "" : str;
    }

    public static DSAddressItem getContactInfo() {
        if (SPUtil.address != null) {
            return SPUtil.address;
        }
        SPUtil.address = new DSAddressItem();
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SP_CURRENT_ADDRESS, Activity.MODE_PRIVATE);
        // An empty LinkMan or Phone, or a Sex of 0, falls back to the profile's personal
        // information; the result is cached, so a later profile change is not seen until
        // saveContactsInfo clears the cache.
        SPUtil.address.LinkMan = TextUtils.isEmpty(sp.getString("LinkMan", "")) ? AppUtil.getProfile().PersonalInformation.Name : sp.getString("LinkMan", "");
        SPUtil.address.Sex = (sp.getInt("Sex", 0) == 0) ? AppUtil.getProfile().PersonalInformation.Gender : sp.getInt("Sex", 0);
        SPUtil.address.Phone = TextUtils.isEmpty(sp.getString("Phone", "")) ? AppUtil.getProfile().PersonalInformation.Mobile : sp.getString("Phone", "");
        SPUtil.address.LandmarkName = sp.getString("LandmarkName", "");
        SPUtil.address.Address = sp.getString("Address", "");
        SPUtil.address.AddressId = sp.getString("AddressId", "");
        SPUtil.address.CityID = sp.getInt("CityID", 0);
        SPUtil.address.AreaId = sp.getInt("AreaId", 0);
        SPUtil.address.Latitude = sp.getString("Latitude", "");
        SPUtil.address.Longitude = sp.getString("Longitude", "");
        SPUtil.address.Original = sp.getString("Original", "");
        return SPUtil.address;
    }

    public static boolean getSaveLunboFlag(String flag) {
        // True when flag differs from the stored "lunboFlag". Example: if "v2" is stored, flag
        // "v2" gives false and flag "v3" gives true. With nothing stored, any non-empty flag gives
        // true.
        String lunboFlag = RalsarioApplication.getInstance().getSharedPreferences(SP_RALSARIO, Context.MODE_PRIVATE).getString("lunboFlag", "");
        return !TextUtils.equals(flag, lunboFlag);
    }

    public static void saveLunbo(String flag) {
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SP_RALSARIO, Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Written to the general file, so getSaveLunboFlag compares against the last flag saved
        // here.
        editor.putString("lunboFlag", flag);
        editor.commit();
    }

    //将邀请码信息存入SP中
    public static void putInviteInfo(Context context, String key, String value) {
        // Invite data uses apply() rather than commit(): the in-memory value changes at once and
        // the disk write happens in the background.
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SP_INVITEINFO, Activity.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    //将邀请码信息存入SP中
    public static void putInviteInfo(Context context, String key, int value) {
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SP_INVITEINFO, Activity.MODE_PRIVATE);
        sp.edit().putInt(key, value).apply();
    }

    public static String getStringInviteInfo(Context context, String key) {
        // A missing key gives "" here and 0 from getIntInviteInfo.
        return RalsarioApplication.getInstance().getSharedPreferences(SP_INVITEINFO, Activity.MODE_PRIVATE).getString(key, "");
    }

    public static Integer getIntInviteInfo(Context context, String key) {
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SP_INVITEINFO, Activity.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    /**
     * A restaurant map kept as JSON under key in the "ralsario" file (restaurant id to restaurant,
     * in stored order); empty when nothing is stored there.
     */
    public static LinkedHashMap<String, DSRestaurant> getRestaurantList(Context context, String key) {
        String json = get(key);
        // An empty stored string skips parsing, and a parse that yields null also becomes a new
        // empty map, so callers never receive null.
        LinkedHashMap<String, DSRestaurant> map = TextUtils.isEmpty(json) ? null
                : JSON.parseObject(json, new TypeReference<LinkedHashMap<String, DSRestaurant>>() {});
        return map == null ? new LinkedHashMap<String, DSRestaurant>() : map;
    }

    public static void putShowcaseMark(String key, Boolean value) {
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SHOWCASE, Activity.MODE_PRIVATE);
        // The "mark" suffix keeps a showcase's mark apart from its reset time in the same file;
        // for example, id "12" uses "12mark" for the mark and "12" for the time.
        sp.edit().putBoolean(key + "mark", value).apply();
    }

    public static boolean getShowcaseMark(String key) {
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SHOWCASE, Activity.MODE_PRIVATE);
        return sp.getBoolean(key + "mark", false);
    }

    public static void putShowcase7DayResetTime(long value) {
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SHOWCASE, Activity.MODE_PRIVATE);
        // Reads as 0 until first written, and again after resetShowcaseMarkAndResetTime, whose
        // clear() removes this key with the rest.
        sp.edit().putLong(SHOWCASE_DATE, value).apply();
    }

    public static long getShowcase7DayResetTime() {
        return RalsarioApplication.getInstance().getSharedPreferences(SHOWCASE, Activity.MODE_PRIVATE).getLong(SPUtil.SHOWCASE_DATE, 0);
    }

    public static void putShowcaseResetTime(String key, long value) {
        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SHOWCASE, Activity.MODE_PRIVATE);
        sp.edit().putLong(key, value).apply();
    }

    /**
     * 获取展会的重置时间
     */
    public static long getShowcaseResetTime(String key) {
        // A missing id reads as 0, the same value that resetShowcaseMarkAndResetTime writes.
        return RalsarioApplication.getInstance().getSharedPreferences(SHOWCASE, Activity.MODE_PRIVATE).getLong(key, 0l);
    }

    /**
     * 更新hashMap
     */
    public static void refreshShowcaseMap(ArrayList<Showcase> showcaseList) {
        for (Showcase showcase : showcaseList) {
            // Only new ids are added, so an updated Showcase with a known id does not replace the
            // stored one.
            if (showcaseMap.get(showcase.ShowCaseID) == null) {
                showcaseMap.put(showcase.ShowCaseID, showcase);
            }
        }
    }

    /**
     * 清楚所有的展会的红点数据，和冷却时间
     */
    public static void resetShowcaseMarkAndResetTime(ArrayList<Showcase> showcaseList) {
        // Merged first, so the loop below covers showcases known from earlier calls as well as
        // those in showcaseList.
        refreshShowcaseMap(showcaseList);

        SharedPreferences sp = RalsarioApplication.getInstance().getSharedPreferences(SHOWCASE, Activity.MODE_PRIVATE);
        // The clear is committed synchronously before the loop rewrites entries with apply(), so
        // it cannot erase them; SHOWCASE_DATE stays removed.
        sp.edit().clear().commit();
        for (Entry<String, Showcase> map : showcaseMap.entrySet()) {
            Showcase showcase = map.getValue();
            // Every known id ends up with mark false and reset time 0.
            putShowcaseMark(showcase.ShowCaseID, false);
            putShowcaseResetTime(showcase.ShowCaseID, 0);
        }
    }
}
