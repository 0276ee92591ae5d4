/*
 * Serves the ordering and payment actions that register puts into the handler map; each handler
 * reads its request through Req, changes the shared Store and writes its answer with r.put.
 * createOrder checks the shop, area, trade code and pay mode, then prices the cart with quote,
 * which runs evaluate for a coupon and takes a VIP reduction or a card off the delivery fee.
 * newOrder then appends the order to Store.orders, and step and payStep record each status change
 * newest first in _Timeline and _PayTimeline; seed builds its orders through the same calls. Order
 * lists, details, cancelling, urging, courier polls and comments find the caller's order with mine
 * and read or change those fields. Payments add a transaction to Store.transactions from
 * transactionCode or createVip; paid marks one as status 3 and applies it to its order, the VIP
 * period or the balance, and the result handlers report that status.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.*;

import static stubserver.StubServer.fail;
import static stubserver.Store.*;

/** Pricing, coupons, order creation, payments, order lists, the courier and order comments. */
final class Orders {
    private Orders() { }

    static final String[][] STATUS = {{"0", "订单已提交", "等待商家接单"}, {"2", "商家已接单", "餐厅正在准备您的美食"},
            {"7", "配送中", "配送员正在送餐"}, {"15", "已送达", "订单已完成，欢迎评价"}, {"5", "订单已取消", "订单已取消"}};
    static final String[][] PAY_STATUS = {{"1", "等待支付", "请尽快完成在线支付"}, {"3", "支付成功", "订单已支付"},
            {"5", "退款中", "退款申请已提交"}, {"6", "退款成功", "款项已原路退回"}};

    static void register(Map<String, Handler> m) {
        m.put("GetDeliveryTime", Orders::deliveryTime);
        m.put("GetPreOrderTime", Orders::preOrderTime);
        m.put("CheckCoupon", Orders::checkCoupon);
        m.put("CreateOrder", Orders::createOrder);
        m.put("GetPaymentMethods", r -> r.put("PaymentMethods", strip(r.s.list("PaymentMethods")))
                .put("DefaultMethodID", r.s.list("PaymentMethods").get(0).getString("PaymentID")));
        m.put("GetTransactionCode", Orders::transactionCode);
        m.put("GetPaymentResult", Orders::paymentResult);
        m.put("CreateOrExtendVIP", Orders::createVip);
        m.put("GetVIPPaymentResult", Orders::vipPaymentResult);
        m.put("GetTodayOrderList", r -> orderList(r, true));
        m.put("GetHistoryOrderList", r -> orderList(r, false));
        m.put("GetOrderDetails", r -> r.put("Order", detail(r.s, mine(r, "CartID"))));
        m.put("DeleteHistoryOrder", Orders::deleteOrder);
        m.put("DoCancelOrder", Orders::cancel);
        m.put("DoUrgent", Orders::urge);
        m.put("GetDeliveryManCoord", Orders::courier);
        m.put("GetDeliveryManCoordList", Orders::courier);
        m.put("DoLoadComments", Orders::loadComments);
        m.put("RestaurantListComments", Orders::submitComment);
        m.put("GetComments", Orders::comments);
    }

    static double round(double v) { return Math.round(v * 100) / 100.0; }
    static String money(double v) { return String.format("%.2f", v); }

    // ---------------------------------------------------------------- delivery times
    static int toMin(int hhmm) { return hhmm / 100 * 60 + hhmm % 100; }
    static String hm(int min) { return String.format("%02d:%02d", min / 60, min % 60); }

    /** Minutes of the day the restaurant and its city both serve, as [start, end] pairs. */
    static List<int[]> hours(Store s, JSONObject r) {
        JSONObject c = s.city(r.getIntValue("cityID"));
        List<int[]> out = new ArrayList<>();
        for (String p : new String[]{"AM", "PM"}) {
            int a = Math.max(toMin(r.getIntValue(p + "StartTime")), toMin(c.getIntValue(p + "StartTime")));
            int b = Math.min(toMin(r.getIntValue(p + "EndTime")), toMin(c.getIntValue(p + "EndTime")));
            if (b > a) out.add(new int[]{a, b});
        }
        return out;
    }

    static JSONObject restaurantOf(Req r) {
        JSONObject rest = r.s.restaurant(r.i("RestaurantID"));
        if (rest == null) throw fail(17, "商家不存在或已停用");
        return rest;
    }

    /** Minute of the day from which the shop delivers: now + its DeliveryDelay, the one BusinessDetails reports and the app's check adds. */
    static int earliest(LocalDateTime now, JSONObject rest) {
        return now.getHour() * 60 + now.getMinute() + rest.getIntValue("DeliveryDelay");
    }

    /** Half-hour slots from the earliest minute (rounded up to 15 min) to closing, within today's hours. */
    static void deliveryTime(Req r) {
        JSONObject rest = restaurantOf(r);
        JSONArray slots = new JSONArray();
        if (r.s.status(rest) != 2) {
            int from = (earliest(r.s.now(), rest) + 14) / 15 * 15;
            for (int[] h : hours(r.s, rest))
                for (int t = Math.max(from, h[0]); t < h[1]; t += 30)
                    slots.add(new JSONArray(Arrays.asList(hm(t), hm(Math.min(t + 30, h[1])))));
        }
        r.put("DeliveryTimeItems", slots);
    }

    /** Bookable days (IntervalDayNum, today first) with their half-hour times. */
    static void preOrderTime(Req r) {
        JSONObject rest = restaurantOf(r);
        LocalDateTime now = r.s.now();
        int earliest = earliest(now, rest);
        JSONArray days = new JSONArray();
        for (int d = 0; d < Math.max(1, rest.getIntValue("IntervalDayNum")); d++) {
            Set<String> times = new TreeSet<>();
            for (int[] h : hours(r.s, rest))
                for (int t = (h[0] + 29) / 30 * 30; t <= h[1]; t += 30) if (d > 0 || t >= earliest) times.add(hm(t));
            if (times.isEmpty()) continue;
            JSONObject day = new JSONObject(true);
            day.put("date", now.toLocalDate().plusDays(d).toString());
            day.put("time", new JSONArray(new ArrayList<>(times)));
            days.add(day);
        }
        r.put("preOrderTimeItems", days).put("closeTime", rest.getIntValue("PMEndTime"))
                .put("preDayNum", days.size()).put("intervalDayNum", rest.getIntValue("IntervalDayNum"));
    }

    // ---------------------------------------------------------------- coupons
    static JSONObject owned(JSONObject u, String code) {
        if (u != null) for (JSONObject c : objs(u.getJSONArray("Coupons"))) if (c.getString("Coupon").equalsIgnoreCase(code)) return c;
        return null;
    }

    static boolean valid(Store s, JSONObject def) {
        LocalDate today = s.now().toLocalDate();
        return !today.isBefore(s.parseDay(def.getString("StartTime"))) && !today.isAfter(s.parseDay(def.getString("EndTime")));
    }

    /** DSCouponItem as the app reads it. */
    static JSONObject couponView(Store s, JSONObject def, JSONObject own) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"Coupon", "Mode", "AmountLimit", "Description", "StartTime", "EndTime", "CouponCatagory", "Usage", "RuleDetails", "LimitDetail", "ReturnCouponName"})
            v.put(k, def.get(k));
        // A discount (mode 2) is shown as "<n>折": 0.88 of the price is 8.8折.
        v.put("Deduction", def.getIntValue("Mode") == 2 ? new java.math.BigDecimal(money(def.getDoubleValue("Value") * 10)).stripTrailingZeros().toPlainString() : money(def.getDoubleValue("Value")));
        v.put("Period", def.getString("StartTime") + "至" + def.getString("EndTime"));
        v.put("RetainedTimes", own != null ? own.getIntValue("RetainedTimes") : 1);
        v.put("CouponIsCatagory", def.getJSONArray("Categories") != null ? 1 : 0);
        JSONArray areas = def.getJSONArray("Areas");
        v.put("AreaLimit", areas == null ? "全部区域" : String.join(",", areas.stream().map(a -> s.area(Integer.parseInt(a.toString())).getString("Name")).toArray(String[]::new)));
        // One entry per area the code applies in: its restaurants there, or "-1" for all of the area's.
        JSONArray limit = new JSONArray();
        JSONArray rs = def.getJSONArray("Restaurants");
        Map<Integer, List<String>> byArea = new TreeMap<>();
        if (rs != null) {
            for (Object id : rs) for (Object a : s.restaurant(Integer.parseInt(id.toString())).getJSONArray("_Areas"))
                if (areas == null || inList(areas, a)) byArea.computeIfAbsent(Integer.parseInt(a.toString()), k -> new ArrayList<>()).add(id.toString());
        } else if (areas != null) {
            for (Object a : areas) byArea.put(Integer.parseInt(a.toString()), Collections.singletonList("-1"));
        }
        byArea.forEach((a, ids) -> {
            JSONObject l = new JSONObject(true);
            l.put("RestaurantIDs", String.join(",", ids));
            l.put("AreaID", String.valueOf(a));
            limit.add(l);
        });
        v.put("ApplyLimit", limit);
        v.put("IsShow", true);
        return v;
    }

    /**
     * Whether a code applies to a charge (food + packaging) at a restaurant and area, and what it
     * leaves: Status 0 with Mode and Deduction (the new delivery fee for mode 1, the new food
     * amount for 2/3/5/6, the unchanged charge for a gift), else a reason in Description.
     */
    static JSONObject evaluate(Store s, JSONObject u, String code, int rid, int area, double charge, Map<Integer, Double> perCategory, double deliveryCost) {
        JSONObject res = new JSONObject(true);
        JSONObject def = null;
        for (JSONObject c : s.list("Coupons")) if (c.getString("Coupon").equalsIgnoreCase(code)) def = c;
        JSONObject own = owned(u, code);
        String why = null;
        int status = 2;
        if (def == null) { status = 6; why = "优惠码不存在"; }
        else if (!def.getBooleanValue("Public") && own == null) { status = 6; why = "您还没有领取该优惠券"; }
        else if (own != null && own.getIntValue("RetainedTimes") <= 0) { status = 8; why = "该优惠券已用完"; }
        else if (!valid(s, def)) { status = 8; why = "该优惠券不在有效期内"; }
        else if (def.getJSONArray("Restaurants") != null && !inList(def.getJSONArray("Restaurants"), rid)) why = "该优惠券不适用于本店";
        else if (def.getJSONArray("Areas") != null && !inList(def.getJSONArray("Areas"), area)) why = "该优惠券不适用于当前区域";
        double base = charge;
        if (why == null && def.getJSONArray("Categories") != null) {
            base = 0;
            for (Object cat : def.getJSONArray("Categories")) base += perCategory.getOrDefault(Integer.parseInt(cat.toString()), 0.0);
        }
        if (why == null && base < num(def.getString("AmountLimit"))) why = "满" + def.getString("AmountLimit") + "元可用";
        if (def != null) res.put("Mode", def.getIntValue("Mode"));
        if (why != null) {
            res.put("Status", status);
            res.put("Description", why);
            res.put("Tips", why);
            res.put("Deduction", money(charge));
        } else {
            double v = def.getDoubleValue("Value");
            double d;
            switch (def.getIntValue("Mode")) {
                case 1: d = Math.min(deliveryCost, v); break;
                case 2: d = charge - base * (1 - v); break;
                case 4: d = charge; break;
                default: d = charge - Math.min(v, base);
            }
            res.put("Status", 0);
            res.put("Deduction", money(round(d)));
            res.put("Description", def.getString("Description"));
        }
        if (def != null && status != 6) res.put("couponInfo", couponView(s, def, own));
        return res;
    }

    static void checkCoupon(Req r) {
        Map<Integer, Double> cats = new HashMap<>();
        JSONArray cp = r.in.getJSONArray("CatagoryParams");
        if (cp != null) for (JSONObject c : objs(cp)) cats.merge(c.getIntValue("ID"), c.getDoubleValue("Total"), Double::sum);
        r.out.putAll(evaluate(r.s, r.userOrNull(), r.str("Coupon"), r.i("RestaurantID"), r.i("AreaID"), r.d("Charge"), cats, r.d("DeliveryCost")));
    }

    // ---------------------------------------------------------------- pricing
    /** What an order costs by the server's own menu, fees and rules. */
    static final class Quote {
        double food, water, packaging, after, couponMoney, delivery, cardMoney, vipMoney;
        int couponMode;
        String coupon = "", card = "", prompt = "";
        JSONArray foods = new JSONArray(), waters = new JSONArray();
        double receipt() { return round(after + packaging + water); }
        double total() { return round(receipt() + delivery); }
    }

    static JSONObject line(JSONObject f, double qty, String remark) {
        JSONObject l = new JSONObject(true);
        for (String k : new String[]{"FoodID", "FoodCatagoryID", "Name", "Price", "Unit", "Picture", "FoodType", "PackagingBoxID", "PackagingBoxQuantity"}) l.put(k, f.get(k));
        l.put("Quantity", qty);
        l.put("Remark", remark == null ? "" : remark);
        return l;
    }

    static Quote quote(Store s, JSONObject r, int area, List<JSONObject> items, List<JSONObject> waterItems, JSONObject u, String code, String card, boolean rules) {
        Quote q = new Quote();
        boolean vip = u != null && s.isVip(u);
        Map<Integer, Double> catQty = new HashMap<>(), catTotal = new HashMap<>();
        for (JSONObject it : items) {
            JSONObject f = s.food(r, it.getIntValue("FoodID"));
            double qty = num(it.getString("Quantity"));
            if (qty <= 0) continue;
            if (f == null) throw fail(2, "菜品已下架，请重新选择");
            if (rules) {
                if (f.getIntValue("SoldOut") == 1 || f.getIntValue("OnSite") != 1) throw fail(2, f.getString("Name") + "已售完");
                if (f.getIntValue("CountDown") == 1 && f.getLongValue("SaleStartTime") > s.epoch()) throw fail(2, f.getString("Name") + "尚未开抢");
                if (f.getFloatValue("MaxQuantity") > 0 && qty > f.getFloatValue("MaxQuantity")) throw fail(2, f.getString("Name") + "每人限购" + f.getString("MaxQuantity") + "份");
                if (qty < f.getFloatValue("MinOrderQuantity")) throw fail(2, f.getString("Name") + "至少点" + f.getString("MinOrderQuantity") + "份");
                JSONObject cat = s.category(r, f.getIntValue("FoodCatagoryID"));
                if (cat != null && cat.getIntValue("OnlyVip") == 1 && !vip) throw fail(2, f.getString("Name") + "为会员专享");
            }
            q.food += f.getDoubleValue("Price") * qty;
            catQty.merge(f.getIntValue("FoodCatagoryID"), qty, Double::sum);
            catTotal.merge(f.getIntValue("FoodCatagoryID"), f.getDoubleValue("Price") * qty, Double::sum);
            q.foods.add(line(f, qty, it.getString("Remark")));
        }
        if (rules) for (JSONObject cat : objs(r.getJSONArray("_Categories"))) {
            double n = catQty.getOrDefault(cat.getIntValue("FoodCatagoryID"), 0.0);
            if (n > 0 && cat.getIntValue("QuantityLimit") > 0 && n > cat.getIntValue("QuantityLimit")) throw fail(2, cat.getString("ExceedTips"));
            int rel = cat.getIntValue("RelatedCatagoryID");
            if (n > 0 && rel != 0 && !catQty.containsKey(rel)) throw fail(2, "点" + cat.getString("Name") + "需同时点" + s.category(r, rel).getString("Name"));
        }
        for (JSONObject it : waterItems) {
            JSONObject w = s.water(area, it.getIntValue("FoodID"));
            double qty = num(it.getString("Quantity"));
            if (w == null) throw fail(2, "水吧饮品已下架");
            if (qty <= 0) continue;
            q.water += w.getDoubleValue("Price") * qty;
            q.waters.add(line(w, qty, it.getString("Remark")));
        }
        q.food = round(q.food);
        q.water = round(q.water);
        // packaging: 0 flat per order, 1 one yuan per PackagingParameter of food, 2 boxes by type
        double p = r.getDoubleValue("PackagingParameter");
        switch (r.getIntValue("PackagingCostPolicy")) {
            case 0: q.packaging = q.foods.isEmpty() ? 0 : p; break;
            case 1: q.packaging = p > 0 ? Math.ceil(q.food / p) : 0; break;
            default:
                Map<Integer, Double> boxes = new HashMap<>();
                for (JSONObject l : objs(q.foods)) if (l.getIntValue("PackagingBoxID") != 0)
                    boxes.merge(l.getIntValue("PackagingBoxID"), l.getDoubleValue("PackagingBoxQuantity") * l.getDoubleValue("Quantity"), Double::sum);
                boxes.forEach((id, n) -> { JSONObject box = s.food(r, id); if (box != null) q.packaging += Math.ceil(n - 1e-9) * box.getDoubleValue("Price"); });
        }
        q.packaging = round(q.packaging);
        JSONObject city = s.city(r.getIntValue("cityID"));
        JSONObject conf = s.db.getJSONObject("PublicAllocation");
        q.after = q.food;
        JSONObject coupon = null;
        if (code != null && !code.isEmpty()) {
            coupon = evaluate(s, u, code, r.getIntValue("RestaurantID"), area, q.food + q.packaging, catTotal, city.getDoubleValue("DeliveryCost"));
            if (coupon.getIntValue("Status") == 0) {
                q.coupon = code.toUpperCase();
                q.couponMode = coupon.getIntValue("Mode");
                // the Deduction is what food and packaging cost after the coupon (the app's ActualReceipt), which may cover packaging too
                if (q.couponMode != 1 && q.couponMode != 4) q.after = round(num(coupon.getString("Deduction")) - q.packaging);
                q.couponMoney = round(q.food - q.after);
                if (q.couponMode == 4) q.prompt = "赠品：" + coupon.getJSONObject("couponInfo").getString("ReturnCouponName");
            } else q.prompt = coupon.getString("Description");
        }
        q.delivery = q.after + q.packaging >= city.getDoubleValue("CostThreshold") ? 0 : city.getDoubleValue("DeliveryCost");
        if (vip) {
            double red = conf.getDoubleValue(r.getIntValue("IsPre") != 0 ? "VipReserveDeliveryReduction" : "VipDeliveryReduction");
            q.vipMoney = Math.min(q.delivery, red);
            q.delivery -= q.vipMoney;
            if (q.vipMoney > 0) q.card = "VIP";
        } else if (card != null && !card.isEmpty()) {
            JSONObject c = s.find("Cards", "Card", card);
            if (c != null && !expired(s, c) && (c.get("Owner") == null || c.getString("Owner").equals(u.getString("Mobile")))) {
                q.cardMoney = Math.min(q.delivery, num(c.getString("Deduction")));
                q.delivery -= q.cardMoney;
                q.card = card;
            }
        }
        if (q.couponMode == 1) {
            double fee = Math.min(q.delivery, num(coupon.getString("Deduction")));
            q.couponMoney = round(q.delivery - fee);
            q.delivery = fee;
        }
        q.delivery = round(q.delivery);
        return q;
    }

    static boolean expired(Store s, JSONObject card) { return s.parseDay(card.getString("EndDate")).isBefore(s.now().toLocalDate()); }

    // ---------------------------------------------------------------- orders
    static JSONObject newOrder(Store s, JSONObject u, JSONObject r, int area, Quote q, String payMode, LocalDateTime created) {
        JSONObject o = new JSONObject(true);
        String id = String.valueOf(910000 + s.orders.size());
        o.put("CartID", id);
        o.put("SerialNo", "SN" + created.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + id);
        o.put("_User", u.getString("Mobile"));
        o.put("_Created", created.atZone(s.zone).toEpochSecond());
        o.put("CreationDate", fmt(created, "yyyy-MM-dd HH:mm"));
        o.put("RestaurantID", r.getIntValue("RestaurantID"));
        o.put("RestaurantName", r.getString("Name"));
        o.put("RestaurantPic", r.getString("ShopFrontPhoto"));
        o.put("CityID", r.getIntValue("cityID"));
        o.put("AreaID", area);
        o.put("SellerCoordInate", r.getString("Longitude") + "," + r.getString("Latitude"));
        o.put("_Foods", q.foods);
        o.put("_Waters", q.waters);
        o.put("Subtotal", q.food);
        o.put("WaterSubtotal", q.water);
        o.put("PackagingCost", q.packaging);
        o.put("DeliveryCost", q.delivery);
        o.put("ActualReceipt", q.receipt());
        o.put("Total", q.total());
        o.put("Coupon", q.coupon);
        o.put("CouponMode", q.couponMode);
        o.put("CouponMoney", q.couponMoney);
        o.put("Card", q.card);
        o.put("CardMoney", money(q.card.equals("VIP") ? q.vipMoney : q.cardMoney));
        o.put("_VipMoney", q.vipMoney);
        o.put("FavorablePrompt", q.prompt);
        o.put("PaymentMode", payMode);
        o.put("PaymentStatus", "0".equals(payMode) ? 1 : 0);
        o.put("PaymentType", s.db.getJSONObject("OrderPayModes").getJSONObject(payMode).getString("Name"));
        o.put("PayAmount", 0.0);
        o.put("OnlineAmount", "0");
        o.put("OfflineAmount", "1".equals(payMode) ? money(q.total()) : "0");
        o.put("PaymentTransactionID", "");
        o.put("ReservationOrder", r.getIntValue("IsPre") != 0 ? 1 : 0);
        o.put("Status", 0);
        o.put("IsComments", 0);
        o.put("DeliveryManCoordStatus", 3);
        o.put("DeliveryPhone", "");
        o.put("DeliverManID", 0);
        o.put("_Timeline", new JSONArray());
        o.put("_PayTimeline", new JSONArray());
        step(o, 0, created);
        if ("0".equals(payMode)) payStep(o, 1, created);
        s.orders.add(o);
        return o;
    }

    static void step(JSONObject o, int status, LocalDateTime at) {
        o.put("Status", status);
        o.getJSONArray("_Timeline").add(0, JSON.parseObject("{\"Status\":" + status + ",\"At\":\"" + at + "\"}"));
    }

    static void payStep(JSONObject o, int status, LocalDateTime at) {
        o.put("PaymentStatus", status);
        o.getJSONArray("_PayTimeline").add(0, JSON.parseObject("{\"Status\":" + status + ",\"At\":\"" + at + "\"}"));
    }

    static void contact(JSONObject o, String linkman, int gender, String mobile, String landmark, String address, String coords) {
        o.put("Linkman", linkman);
        o.put("Gender", gender);
        o.put("Mobile", mobile);
        o.put("LandmarkName", landmark);
        o.put("Address", landmark + " " + address);
        o.put("LandMarkCoordInate", coords);
    }

    /** Seeds one of data.json's orders for a user, priced like a new one. */
    static void seed(Store s, JSONObject u, JSONObject in) {
        JSONObject r = s.restaurant(in.getIntValue("RestaurantID"));
        JSONObject a = null;
        for (JSONObject x : objs(u.getJSONArray("Addresses"))) if (x.getString("AddressId").equals(in.getString("AddressId"))) a = x;
        List<JSONObject> items = new ArrayList<>();
        for (Object it : in.getJSONArray("Items")) {
            JSONArray p = (JSONArray) it;
            items.add(JSON.parseObject("{\"FoodID\":" + p.get(0) + ",\"Quantity\":\"" + p.get(1) + "\"}"));
        }
        Quote q = quote(s, r, a.getIntValue("AreaId"), items, Collections.emptyList(), u, null, null, false);
        // an order of "minutes ago" stays one of today's, even just after midnight
        LocalDateTime t = in.containsKey("MinutesAgo") ? Collections.max(Arrays.asList(s.now().minusMinutes(in.getIntValue("MinutesAgo")),
                s.now().toLocalDate().atStartOfDay())) : s.now().minusDays(in.getIntValue("DaysAgo"));
        JSONObject o = newOrder(s, u, r, a.getIntValue("AreaId"), q, in.getString("PaymentMode"), t);
        o.put("CartID", in.getString("CartID"));
        o.put("SerialNo", "SN" + in.getString("CartID"));
        contact(o, a.getString("LinkMan"), a.getIntValue("Sex"), a.getString("Phone"), a.getString("LandmarkName"), a.getString("Address"), a.getString("Longitude") + "," + a.getString("Latitude"));
        o.put("Remark", in.getString("Remark"));
        o.put("Invoice", in.getString("Invoice") == null ? "" : in.getString("Invoice"));
        o.put("DeliveryTime", "尽快送达");
        o.put("_TradeCode", "seed" + in.getString("CartID"));
        if (in.getString("Paid") != null) {
            payStep(o, 3, t.plusMinutes(1));
            o.put("PaymentType", in.getString("Paid"));
            o.put("PayAmount", o.getDoubleValue("Total"));
            o.put("OnlineAmount", money(o.getDoubleValue("Total")));
        }
        int target = in.getIntValue("Status");
        if (target == 5) step(o, 5, t.plusMinutes(3));
        else for (int[] st : new int[][]{{2, 5}, {7, 15}, {15, 40}})
            if (st[0] <= target) step(o, st[0], t.plusMinutes(st[1]));
        if (target == 7) {
            o.put("DeliveryPhone", in.getString("DeliveryPhone"));
            o.put("DeliverManID", in.getIntValue("DeliverManID"));
            o.put("DeliveryManCoordStatus", in.getIntValue("DeliveryManCoordStatus"));
            o.put("_Track", in.getJSONArray("Track"));
        }
        JSONObject c = in.getJSONObject("Comment");
        if (c != null) {
            JSONObject reply = c.getJSONObject("Reply");
            if (reply != null) reply.put("ReplyTime", fmt(t.plusDays(1), "yyyy-MM-dd HH:mm"));
            storeComment(s, o, u, c.getIntValue("ServiceLevel"), c.getIntValue("QualityLevel"), c.getString("Contents"), c.getString("ServiceTags"),
                    c.getString("FoodTags"), c.getString("Images"), c.getJSONArray("Likes").toJavaList(String.class), t.plusHours(2)).put("Reply", reply);
        }
    }

    static void createOrder(Req r) {
        JSONObject u = r.user();
        Store s = r.s;
        JSONObject rest = restaurantOf(r);
        int area = r.i("AreaID");
        if (s.status(rest) == 2) throw fail(2, "商家暂停营业，暂不能下单");
        if (rest.getIntValue("IsPre") == 0 && s.status(rest) == 0) throw fail(2, "商家休息中，请在营业时间下单");
        if (!s.delivers(rest, area)) throw fail(19, "您的地址不在该商家配送范围内");
        // a repeated submission: the same TradeCode with the same cart
        String trade = r.str("TradeCode") + "|" + rest.getIntValue("RestaurantID") + "|" + r.str("CartItems");
        if (s.tradeCodes.contains(trade)) throw fail(29, "请勿重复提交订单");
        String payMode = r.str("PaymentMode");
        if (!inList(rest.getJSONArray("_PayModes"), payMode)) throw fail(30, "该商家暂不支持此支付方式");
        JSONArray cart = r.in.getJSONArray("CartItems");
        List<JSONObject> foods = cart != null && cart.size() > 0 ? objs(cart.getJSONArray(0)) : Collections.emptyList();
        List<JSONObject> waters = cart != null && cart.size() > 1 ? objs(cart.getJSONArray(1)) : Collections.emptyList();
        if (foods.isEmpty()) throw fail(2, "购物车是空的");
        Quote q = quote(s, rest, area, foods, waters, u, r.str("Code"), r.str("Card"), true);
        if (q.food + q.packaging < rest.getDoubleValue("MinConsumption")) throw fail(2, "未达到起送价" + rest.getString("MinConsumption") + "元");
        if (Math.abs(q.food + q.water - r.d("Subtotal")) > 0.01) throw fail(2, "菜品价格有变动，请返回菜单重新下单");
        double total = q.total();
        if (total == 0) payMode = "1";
        double balancePart = 0;
        if ("4".equals(payMode)) {
            if (u.getBooleanValue("Disabled")) throw fail(13, "您的账户暂不可用");
            if (u.getIntValue("BalancePayment") != 1 || u.get("PayPassword") == null) throw fail(2, "您还未开通余额支付");
            if (!u.getString("PayPassword").equals(r.str("PaymentPassword"))) throw fail(14, "支付密码错误");
            // PayAmount comes only with a non-empty PaymentPassword (CreateOrder's encoder); without it the
            // balance pays what it can, as BalancePaymentAty shows the split
            balancePart = round(Math.min(r.has("PayAmount") ? r.d("PayAmount") : u.getDoubleValue("Balance"), total));
            if (balancePart <= 0) throw fail(2, "支付金额有误");
            if (balancePart > u.getDoubleValue("Balance") + 1e-9) throw fail(16, "余额不足");
            int notify = u.getIntValue("PaymentNotifyAmount");
            if (notify != 0 && balancePart > notify && !s.checkCode(u.getString("Mobile"), r.str("SMSChecksum"))) throw fail(11, "短信验证码错误");
        }
        LocalDateTime now = s.now();
        JSONObject o = newOrder(s, u, rest, area, q, payMode, now);
        contact(o, r.str("Linkman"), r.i("Gender"), r.str("ContactMobile"), r.str("LandmarkName"), r.str("Address"), r.str("Coordinates"));
        o.put("Invoice", r.str("Invoice"));
        o.put("Remark", r.str("Remark"));
        o.put("DeliveryTime", r.has("DeliveryTime") ? r.str("DeliveryTime").substring(0, Math.min(16, r.str("DeliveryTime").length())) : "尽快送达");
        o.put("_TradeCode", r.str("TradeCode"));
        s.tradeCodes.add(trade);
        if (balancePart > 0) {
            u.put("Balance", round(u.getDoubleValue("Balance") - balancePart));
            s.trade(u, rest.getString("Name"), balancePart, 2);
            o.put("OnlineAmount", money(balancePart));
            o.put("OfflineAmount", money(total - balancePart));
            if (balancePart >= total) { o.put("PayAmount", total); payStep(o, 3, now); }
        }
        JSONObject own = owned(u, q.coupon);
        if (own != null) own.put("RetainedTimes", own.getIntValue("RetainedTimes") - 1);
        JSONObject card = s.find("Cards", "Card", q.card);
        if (card != null && card.get("Owner") == null) card.put("Owner", u.getString("Mobile"));
        int points = (int) Math.floor(total);
        u.put("Point", u.getIntValue("Point") + points);
        o.put("_Points", points);
        JSONObject info = new JSONObject(true);
        info.put("RestaurantName", rest.getString("Name"));
        info.put("SerialNo", o.getString("SerialNo"));
        info.put("Address", o.getString("Address"));
        info.put("SubTotal", total);
        r.put("CartID", o.getString("CartID")).put("CartInfo", info).put("InvitInfo", s.db.getJSONObject("InvitInfo"))
                .put("PointTotal", u.getIntValue("Point")).put("Point", points).put("DiscountCode", "")
                .put("successH5", JSON.parseObject("{\"Url\":\"/h5/ordersuccess.html?cartid=" + o.getString("CartID") + "\",\"Width\":\"640\",\"Height\":\"200\"}"));
    }

    static JSONObject mine(Req r, String key) {
        JSONObject u = r.user();
        JSONObject o = r.s.order(key, r.str(key));
        if (o == null || !o.getString("_User").equals(u.getString("Mobile")) || o.getBooleanValue("_Deleted")) throw fail(2, "订单不存在");
        return o;
    }

    static boolean today(Store s, JSONObject o) { return o.getString("CreationDate").startsWith(s.now().toLocalDate().toString()); }

    static JSONArray timeline(JSONArray tl, String[][] names, JSONObject o) {
        JSONArray a = new JSONArray();
        for (JSONObject e : objs(tl)) {
            LocalDateTime at = LocalDateTime.parse(e.getString("At"));
            String st = e.getString("Status");
            JSONObject v = new JSONObject(true);
            v.put("Status", st);
            for (String[] n : names) if (n[0].equals(st)) { v.put("OrderStatusTitle", n[1]); v.put("OrderStatusDescription", n[2]); }
            if (st.equals("7") && names == STATUS) v.put("OrderStatusDescription", "配送员正在送餐，电话" + o.getString("DeliveryPhone"));
            v.put("OrderStatusDate", fmt(at, "MM-dd"));
            v.put("OrderStatusTime", fmt(at, "HH:mm"));
            a.add(v);
        }
        return a;
    }

    static JSONObject bean(Store s, JSONObject o) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"CartID", "SerialNo", "RestaurantID", "RestaurantName", "RestaurantPic", "AreaID", "CityID", "CreationDate", "Address", "Remark",
                "DeliveryTime", "Status", "PaymentStatus", "IsComments", "ReservationOrder", "DeliveryPhone", "DeliveryManCoordStatus", "LandMarkCoordInate",
                "SellerCoordInate", "PaymentTransactionID", "DeliverManID", "Coupon"}) v.put(k, o.get(k));
        List<JSONObject> foods = objs(o.getJSONArray("_Foods"));
        v.put("Subtotal", o.getDoubleValue("Total"));
        v.put("FoodName", foods.isEmpty() ? "" : foods.get(0).getString("Name"));
        v.put("FoodNumber", (int) Math.round(foods.stream().mapToDouble(f -> f.getDoubleValue("Quantity")).sum()));
        int st = o.getIntValue("Status");
        v.put("IsUrgentShow", (st == 0 || st == 2 || st == 7) && !o.getBooleanValue("_Urged") ? 1 : 0);
        v.put("AllowedCancel", st == 0 || st == 2 ? 1 : 0);
        v.put("OnlineAmount", num(o.getString("OnlineAmount")));
        v.put("LinkEnable", "0");
        v.put("LinkUrl", "");
        v.put("OrderStatusItems", timeline(o.getJSONArray("_Timeline"), STATUS, o));
        return v;
    }

    static JSONObject detail(Store s, JSONObject o) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"RestaurantName", "Address", "Linkman", "Mobile", "Gender", "ActualReceipt", "Subtotal", "PackagingCost", "DeliveryCost", "PayAmount",
                "OnlineAmount", "OfflineAmount", "CouponMoney", "Coupon", "CouponMode", "Card", "CardMoney", "FavorablePrompt", "PaymentType", "PaymentStatus",
                "Invoice", "Remark", "DeliveryTime", "ReservationOrder", "IsComments"}) v.put(k, o.get(k));
        v.put("RestaurantID", o.getString("RestaurantID"));
        v.put("AreaID", o.getString("AreaID"));
        v.put("cartID", o.getString("CartID"));
        v.put("creationDate", o.getString("CreationDate"));
        v.put("status", o.getIntValue("Status"));
        v.put("BeCopied", 1);
        JSONArray foods = new JSONArray(), drinks = new JSONArray();
        JSONObject rest = s.restaurant(o.getIntValue("RestaurantID"));
        for (JSONObject l : objs(o.getJSONArray("_Foods"))) {
            JSONObject f = s.food(rest, l.getIntValue("FoodID"));
            JSONObject x = strip(f);
            x.putAll(l);
            foods.add(x);
        }
        for (JSONObject l : objs(o.getJSONArray("_Waters"))) drinks.add(l);
        v.put("OrderFoodItems", foods);
        v.put("OrderDrinkItems", drinks);
        v.put("OrderStatusItems", timeline(o.getJSONArray("_Timeline"), STATUS, o));
        v.put("PaymentStatusItems", timeline(o.getJSONArray("_PayTimeline"), PAY_STATUS, o));
        return v;
    }

    static void orderList(Req r, boolean today) {
        JSONArray a = new JSONArray();
        List<JSONObject> os = r.s.ordersOf(r.user());
        os.sort((x, y) -> Long.compare(y.getLongValue("_Created"), x.getLongValue("_Created")));
        for (JSONObject o : os) if (today(r.s, o) == today) a.add(bean(r.s, o));
        r.put("OrderItems", a);
    }

    static void deleteOrder(Req r) {
        JSONObject o = mine(r, "SerialNo");
        if (today(r.s, o)) throw fail(2, "今日订单不能删除");
        int st = o.getIntValue("Status");
        if (st != 5 && st != 8 && st != 15) throw fail(2, "未完成的订单不能删除");
        o.put("_Deleted", true);
    }

    static void cancel(Req r) {
        JSONObject o = mine(r, "SerialNo");
        JSONObject u = r.user();
        int st = o.getIntValue("Status");
        if (st == 5) throw fail(2, "订单已取消");
        if (st == 8 || st == 15) throw fail(2, "订单已完成，不能取消");
        if (st == 7) throw fail(31, "订单配送中，不能取消，如有问题请联系客服");
        LocalDateTime now = r.s.now();
        step(o, 5, now);
        double balancePart = "4".equals(o.getString("PaymentMode")) ? num(o.getString("OnlineAmount")) : 0;
        if (balancePart > 0) {
            u.put("Balance", round(u.getDoubleValue("Balance") + balancePart));
            r.s.trade(u, "订单退款-" + o.getString("RestaurantName"), balancePart, 3);
        }
        if (o.getIntValue("PaymentStatus") == 3 || balancePart > 0) { payStep(o, 5, now); payStep(o, 6, now); }
        JSONObject own = owned(u, o.getString("Coupon"));
        if (own != null) own.put("RetainedTimes", own.getIntValue("RetainedTimes") + 1);
        u.put("Point", Math.max(0, u.getIntValue("Point") - o.getIntValue("_Points")));
    }

    static void urge(Req r) {
        JSONObject o = mine(r, "CartID");
        int st = o.getIntValue("Status");
        if (st != 0 && st != 2 && st != 7) throw fail(2, "当前订单状态不能催单");
        if (o.getBooleanValue("_Urged")) throw fail(2, "您已催过单了，请耐心等待");
        o.put("_Urged", true);
        r.put("Tips", "已为您催单，" + o.getString("RestaurantName") + "会尽快为您送达");
    }

    /** The courier moves one point along the order's track with every poll. */
    static void courier(Req r) {
        JSONObject o = mine(r, "SerialNo");
        JSONArray track = o.getJSONArray("_Track");
        JSONArray coord = new JSONArray();
        double lng = 0, lat = 0;
        if (o.getIntValue("Status") == 7 && track != null && !track.isEmpty()) {
            int idx = Math.min(track.size() - 1, o.getIntValue("_Polls"));
            o.put("_Polls", idx + 1);
            for (int i = 0; i <= idx; i++) coord.add(track.getString(i));
            double[] p = ll(track.getString(idx));
            lng = p[0];
            lat = p[1];
        } else r.put("Tips", "暂无配送员位置");
        r.put("Longitude", lng).put("Latitude", lat).put("Coord", coord).put("RefreshTime", 10)
                .put("DeliveryManUrl", "courier/man.png").put("ShopUrl", "courier/shop.png").put("UserUrl", "courier/user.png")
                .put("DeliverManID", o.getIntValue("DeliverManID")).put("ServicePointID", o.getIntValue("AreaID"));
    }

    // ---------------------------------------------------------------- comments
    static JSONObject commentable(Req r) {
        JSONObject o = mine(r, "CartID");
        int st = o.getIntValue("Status");
        if (st != 8 && st != 15) throw fail(2, "订单完成后才能评价");
        if (o.getIntValue("IsComments") == 1) throw fail(2, "该订单已评价");
        return o;
    }

    static void loadComments(Req r) {
        JSONObject o = commentable(r);
        JSONArray likes = new JSONArray();
        for (JSONObject l : objs(o.getJSONArray("_Foods")))
            likes.add(JSON.parseObject("{\"FoodName\":" + JSON.toJSONString(l.getString("Name")) + ",\"FoodID\":\"" + l.getString("FoodID") + "\"}"));
        r.put("ServiceTags", r.s.db.getString("ServiceTags")).put("FoodTags", r.s.db.getString("FoodTags")).put("Likes", likes).put("RestName", o.getString("RestaurantName"));
    }

    static JSONObject storeComment(Store s, JSONObject o, JSONObject u, int service, int quality, String contents, String serviceTags, String foodTags,
                                   String images, List<String> likeIds, LocalDateTime at) {
        JSONObject rest = s.restaurant(o.getIntValue("RestaurantID"));
        List<String> names = new ArrayList<>();
        for (String id : likeIds) {
            JSONObject f = id.trim().isEmpty() ? null : s.food(rest, (int) num(id));
            if (f != null) names.add(f.getString("Name"));
        }
        JSONObject c = new JSONObject(true);
        c.put("Mobile", u.getString("Mobile"));
        c.put("CreationDate", fmt(at, "yyyy-MM-dd HH:mm"));
        c.put("ServiceLevel", service);
        c.put("QualityLevel", quality);
        c.put("Contents", contents == null ? "" : contents);
        c.put("ServiceTags", serviceTags == null ? "" : serviceTags);
        c.put("FoodTags", foodTags == null ? "" : foodTags);
        c.put("Images", images == null ? "" : images);
        c.put("Likes", String.join(",", names));
        o.put("_Comment", c);
        o.put("IsComments", 1);
        return c;
    }

    static void submitComment(Req r) {
        JSONObject o = commentable(r);
        int service = r.i("ServiceLevel"), quality = r.i("QualityLevel");
        if (service < 1 || service > 5 || quality < 1 || quality > 5) throw fail(2, "请为订单打分");
        List<String> paths = new ArrayList<>();
        for (String img : r.str("Images").split(",")) {
            if (img.trim().isEmpty()) continue;
            String p = "comment/" + o.getString("CartID") + "_" + (paths.size() + 1) + ".jpg";
            try { r.s.uploads.put(p, Base64.getMimeDecoder().decode(img.trim())); } catch (IllegalArgumentException e) { throw fail(2, "图片格式有误"); }
            paths.add(p);
        }
        JSONObject u = r.user();
        storeComment(r.s, o, u, service, quality, r.str("Contents"), r.str("ServiceTags"), r.str("FoodTags"), String.join(",", paths),
                Arrays.asList(r.str("Likes").split(",")), r.s.now());
        u.put("Point", u.getIntValue("Point") + 5);
    }

    static void comments(Req r) {
        JSONObject o = mine(r, "CartID");
        JSONObject c = o.getJSONObject("_Comment");
        if (c == null) throw fail(2, "该订单还没有评价");
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"QualityLevel", "ServiceLevel", "Contents", "FoodTags", "ServiceTags", "Images", "Likes"}) v.put(k, c.get(k));
        JSONObject reply = c.getJSONObject("Reply");
        r.put("RestaurantName", o.getString("RestaurantName")).put("Comments", v)
                .put("Reply", reply != null ? reply : JSON.parseObject("{\"ReplyContent\":\"\",\"ReplyTime\":\"\",\"ReplyName\":\"\"}"));
    }

    // ---------------------------------------------------------------- payments
    static JSONObject method(Store s, String id, String provider) {
        for (JSONObject m : s.list("PaymentMethods")) if (m.getString("PaymentID").equals(id) || m.getString("Provider").equalsIgnoreCase(provider)) return m;
        throw fail(30, "该支付方式暂不支持");
    }

    static JSONObject transaction(Store s, JSONObject u, String kind, String ref, double amount, JSONObject m) {
        JSONObject t = new JSONObject(true);
        t.put("PaymentTransactionID", s.nextId("T" + s.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE)));
        t.put("Kind", kind);
        t.put("Ref", ref);
        t.put("User", u.getString("Mobile"));
        t.put("Amount", amount);
        t.put("Name", m.getString("Name"));
        t.put("PaymentStatus", 1);
        s.transactions.put(t.getString("PaymentTransactionID"), t);
        return t;
    }

    /** The provider's order string; the app decrypts it before handing it to the payment SDK. */
    static JSONObject codeItem(JSONObject t, String subject) {
        JSONObject c = new JSONObject(true);
        c.put("PaymentTransactionID", t.getString("PaymentTransactionID"));
        c.put("PaymentTypeName", t.getString("Name"));
        c.put("PaymentTransactionCode", Base64.getEncoder().encodeToString(("out_trade_no=" + t.getString("PaymentTransactionID") + "&subject=" + subject
                + "&total_fee=" + money(t.getDoubleValue("Amount"))).getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    static void transactionCode(Req r) {
        JSONObject o = mine(r, "SerialNo");
        int ps = o.getIntValue("PaymentStatus");
        if (o.getIntValue("Status") == 5 || (ps != 1 && ps != 2 && ps != 4)) throw fail(2, "该订单无需支付");
        JSONObject t = transaction(r.s, r.user(), "order", o.getString("SerialNo"), o.getDoubleValue("Total"), method(r.s, r.str("PaymentModeID"), null));
        o.put("PaymentTransactionID", t.getString("PaymentTransactionID"));
        r.put("PaymentTransactionCodeItem", codeItem(t, o.getString("RestaurantName")));
    }

    static void paymentResult(Req r) {
        JSONObject u = r.user();
        JSONObject t = r.s.transactions.get(r.str("PaymentTransactionID"));
        JSONObject o = r.s.order("SerialNo", t != null ? t.getString("Ref") : r.str("SerialNo"));
        if (o == null || !o.getString("_User").equals(u.getString("Mobile"))) throw fail(2, "订单不存在");
        if (t == null && !o.getString("PaymentTransactionID").isEmpty()) t = r.s.transactions.get(o.getString("PaymentTransactionID"));
        int status = t != null ? t.getIntValue("PaymentStatus") : o.getIntValue("PaymentStatus") == 3 ? 3 : 1;
        JSONObject item = new JSONObject(true);
        item.put("PaymentTransactionID", t != null ? t.getString("PaymentTransactionID") : "");
        item.put("PaymentStatus", status);
        r.put("PaymentResultItems", item);
        if (status == 3) {
            JSONObject info = new JSONObject(true);
            info.put("PointTotal", u.getIntValue("Point"));
            info.put("Point", o.getIntValue("_Points"));
            info.put("DiscountCode", "");
            info.put("InvitInfo", r.s.db.getJSONObject("InvitInfo"));
            r.put("OrderResultInfo", info);
        }
    }

    static void createVip(Req r) {
        JSONObject u = r.user();
        JSONObject cat = r.s.find("VipCatagories", "CardCatagoryID", r.str("CardCatagoryID"));
        if (cat == null) throw fail(2, "请选择会员类型");
        JSONObject t = transaction(r.s, u, "vip", cat.getString("CardCatagoryID"), num(cat.getString("Price")), method(r.s, r.str("PaymentModeID"), r.str("Provider")));
        t.put("Days", cat.getIntValue("Period"));
        r.put("PaymentTransactionCodeItem", codeItem(t, cat.getString("Name")));
    }

    static void vipPaymentResult(Req r) {
        JSONObject u = r.user();
        JSONObject t = r.s.transactions.get(r.str("PaymentTransactionID"));
        if (t == null || !t.getString("User").equals(u.getString("Mobile"))) throw fail(2, "交易不存在");
        JSONObject item = new JSONObject(true);
        item.put("PaymentTransactionID", t.getString("PaymentTransactionID"));
        item.put("PaymentStatus", t.getIntValue("PaymentStatus"));
        r.put("PaymentResultItems", item).put("AlreadyVip", ""); // the result page's gift hint: no gift with VIP here
    }

    /** A transaction reported paid by the provider: the order is paid, the VIP period granted, or the balance recharged. */
    static boolean paid(Store s, String id) {
        JSONObject t = s.transactions.get(id);
        if (t == null || t.getIntValue("PaymentStatus") == 3) return t != null;
        t.put("PaymentStatus", 3);
        JSONObject u = s.user(t.getString("User"));
        if ("recharge".equals(t.getString("Kind"))) {
            u.put("Balance", round(u.getDoubleValue("Balance") + t.getDoubleValue("Amount")));
            s.trade(u, "在线充值", t.getDoubleValue("Amount"), 1);
        } else if ("vip".equals(t.getString("Kind"))) {
            Account.grantVip(s, u, t.getIntValue("Days"));
        } else {
            JSONObject o = s.order("SerialNo", t.getString("Ref"));
            payStep(o, 3, s.now());
            o.put("PaymentType", t.getString("Name"));
            o.put("PayAmount", o.getDoubleValue("Total"));
            o.put("OnlineAmount", money(o.getDoubleValue("Total")));
            o.put("OfflineAmount", "0");
        }
        return true;
    }
}
