/*
 * Tracks how many orders a phone number placed on a given day, in a local greenDAO table keyed by
 * telephone and order date. Callers upsert a TodayOrderCountBean, read it back by the same pair,
 * and clear rows from other dates. Beans and entities are converted by JSON round trip, so fields
 * carry over by matching names.
 */
package com.ralsario.dbutil;

import android.text.TextUtils;

import com.ralsario.db.DaoManager;
import com.ralsario.db.greendao.TodayOrderCountDao;
import com.ralsario.db.greenmodel.TodayOrderCount;
import com.ralsario.models.TodayOrderCountBean;
import com.ralsario.network.JsonUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 描述：提交订单缓存
 */
public class TodayOrderCountDBUtil {

    /**
     * 同步今日下单数（做添加/更新操作）
     *
     * @param todayOrderCountBean
     */
    public static synchronized void insertOrUpdataTodayOrderCountInfo(TodayOrderCountBean todayOrderCountBean) {
        // Without a telephone and orderTime the row could never be found again, so such beans are
        // silently dropped.
        if (todayOrderCountBean == null || TextUtils.isEmpty(todayOrderCountBean.telephone) || TextUtils.isEmpty(todayOrderCountBean.orderTime)) {
            return;
        }

        TodayOrderCountDao todayOrderCountDao = DaoManager.getInstance().getTodayOrderCountDao();
        QueryBuilder<TodayOrderCount> qb = todayOrderCountDao.queryBuilder();
        // A row counts as existing if it has the same telephone AND the same orderTime. A row for
        // another phone on the same day therefore leads to insert, not update.
        qb.where(TodayOrderCountDao.Properties.Telephone.eq(todayOrderCountBean.telephone),
                TodayOrderCountDao.Properties.OrderTime.eq(todayOrderCountBean.orderTime));
        // Normally at most one row per phone and date, since this method updates instead of
        // inserting when a match exists.
        List<TodayOrderCount> todayOrderCount = qb.build().list();

        if (todayOrderCount == null || todayOrderCount.size() == 0) {
            // No match, so a new row is added; its id is left to greenDAO.
            todayOrderCountDao.insert(JsonUtils.jsonToObject(JsonUtils.objectToJson(todayOrderCountBean), TodayOrderCount.class));
        } else {
            // The bean carries no row id, so the matched row's id is set for update to find it.
            TodayOrderCount entity = JsonUtils.jsonToObject(JsonUtils.objectToJson(todayOrderCountBean), TodayOrderCount.class);
            entity.setId(todayOrderCount.get(0).getId());
            todayOrderCountDao.update(entity);
        }
    }

    /**
     * 删除不是这一天的数据
     *
     * @param phone
     */
    public static void deleteYestodayOrderCountBean(String phone, String orderTime) {

        TodayOrderCountDao todayOrderCountDao = DaoManager.getInstance().getTodayOrderCountDao();
        // Selects every row whose orderTime differs from the given one for all telephones, so one
        // call clears older days for every user.
        List<TodayOrderCount> todayOrderCount = todayOrderCountDao.queryBuilder().where(TodayOrderCountDao.Properties.OrderTime.notEq(orderTime)).build().list();
        if (todayOrderCount != null && todayOrderCount.size() > 0) {
            // deleteInTx removes the whole batch in one transaction.
            todayOrderCountDao.deleteInTx(todayOrderCount);
        }
    }

    /**
     * 按手机号和下单日期查询今日下单数
     *
     * @return
     */
    public static TodayOrderCountBean getTodayOrderCountBean(String phone, String orderTime) {

        TodayOrderCountDao todayOrderCountDao = DaoManager.getInstance().getTodayOrderCountDao();
        QueryBuilder<TodayOrderCount> qb = todayOrderCountDao.queryBuilder();
        // Both conditions must hold, so a row for another phone on the same day is not returned.
        qb.where(TodayOrderCountDao.Properties.Telephone.eq(phone),TodayOrderCountDao.Properties.OrderTime.eq(orderTime));

        List<TodayOrderCount> todayOrderCount = qb.build().list();
        if (todayOrderCount != null && todayOrderCount.size() > 0) {

            // Only the first match is converted back to a bean.
            return JsonUtils.jsonToObject(JsonUtils.objectToJson(todayOrderCount.get(0)), TodayOrderCountBean.class);
        }

        // Callers get null, not an empty bean, when the phone has no row for that day.
        return null;
    }

}
