/*
 * Answers the account requests of the app's backend protocol from in-memory state: register puts
 * one handler per request name into the given map, and each handler reads the request's fields
 * through Req, writes its answer with put, or stops by throwing the status code and message that
 * fail builds. The handlers share the Store reached as r.s, whose user records are JSON objects
 * changed in place, so an address, coupon, balance or VIP date written by one request is what
 * later requests read. Login and registration both end by handing the Store's new token to
 * r.newToken and putting a SplitCode of A or B worked out from the mobile. A picture code stays in
 * the Store only until its first check, and message read marks are kept per mobile, or per device
 * id when no user is signed in.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.zip.CRC32;

import static stubserver.StubServer.fail;
import static stubserver.Store.*;

/** Accounts: login and registration, profile, addresses, favourites, wallet, coupons, cards, VIP, messages, feedback. */
final class Account {
    private Account() { }

    static void register(Map<String, Handler> m) {
        m.put("CheckMembership", r -> { if (r.s.user(mobile(r)) != null) throw fail(3, "该手机号已注册"); });
        m.put("GetAuthorizationCode", Account::authorizationCode);
        m.put("GetCaptcha", Account::captcha);
        m.put("CheckCaptcha", Account::checkCaptcha);
        m.put("DoLogin", Account::login);
        m.put("DoRegister", Account::doRegister);
        m.put("ResetPassword", r -> known(r).put("Password", r.str("NewPassword")));
        m.put("ChangePassword", r -> {
            if (!r.str("OldPassword").equals(r.user().getString("Password"))) throw fail(9, "原密码错误");
            r.user().put("Password", r.str("NewPassword"));
        });
        m.put("GetProfile", r -> r.out.putAll(profile(r.s, r.user())));
        m.put("DoLogout", r -> { r.user(); r.s.tokens.remove(r.token); });
        m.put("DoUpdateUserInfo", Account::updateUser);
        m.put("DoUploadAvatar", Account::uploadAvatar);
        m.put("GetAddressList", Account::addresses);
        m.put("DoAddAddress", r -> saveAddress(r, null));
        m.put("DoChangeAddress", r -> saveAddress(r, address(r)));
        m.put("DoDeleteAddress", r -> r.user().getJSONArray("Addresses").remove(address(r)));
        m.put("DoAddCollectRestaurant", r -> {
            JSONArray fav = r.user().getJSONArray("Favourites");
            if (Orders.restaurantOf(r) != null && !inList(fav, r.i("RestaurantID"))) fav.add(r.i("RestaurantID"));
        });
        m.put("DoDeleteCollectRestaurant", r -> r.user().getJSONArray("Favourites").removeIf(x -> String.valueOf(x).equals(String.valueOf(r.i("RestaurantID")))));
        m.put("GetCollectRestaurantList", Account::favourites);
        m.put("GetSMSCode", r -> { r.s.sendCode(r.user().getString("Mobile")); r.put("Type", r.i("Type")); });
        m.put("SetVerifySMSPay", Account::smsVerification);
        m.put("ChangePayPassword", Account::payPassword);
        m.put("DoGiftCardRecharge", Account::giftCard);
        m.put("GetUserTradeRecord", r -> r.put("TradeRecordItems", r.user().getJSONArray("Trades")));
        m.put("GetVIPCatagoryList", Account::vipCatalogue);
        m.put("GetVIPPrivilege", r -> r.put("PrivilegeItems", r.s.db.getJSONArray("VipPrivileges")).put("ToVip", r.s.db.getString("VipToTips"))
                .put("DeliveryReduction", r.s.db.getJSONObject("PublicAllocation").getIntValue("VipDeliveryReduction")));
        m.put("CreateVipByCoupon", Account::vipByCode);
        m.put("GetMsgList", Account::messages);
        m.put("GetMsgDetail", Account::messageDetail);
        m.put("SetMsgsRead", r -> { for (String id : r.str("MsgIDs").split(",")) if (!id.trim().isEmpty()) read(r, (int) num(id)); });
        m.put("GetFeedbackTypes", r -> r.put("FeedbackTypeItems", r.s.db.getJSONArray("FeedbackTypes")));
        m.put("DoComplaint", Account::complaint);
        m.put("GetPopUpsInfo", Account::popups);
        m.put("GetViableCoupon", Account::viableCoupons);
        m.put("GetCouponList", Account::coupons);
        m.put("DoBindCoupon", Account::bindCoupon);
        m.put("GetCardList", Account::cards);
        m.put("CheckCard", Account::checkCard);
    }

    // ---------------------------------------------------------------- login
    /** The mobile as sent: 11 plain digits, or the app's obfuscated base64 form. */
    static String mobile(Req r) {
        String v = r.str("Mobile");
        if (!v.matches("\\d{11}")) {
            try {
                char[] c = new String(Base64.getMimeDecoder().decode(v), StandardCharsets.UTF_8).toCharArray();
                int n = c.length;
                char first = c[0];
                c[0] = c[n - 2];
                c[n - 2] = first;
                for (int i = 0; i < n; i++) {
                    int shift = i % 2 == 0 ? -(i % 4) : i % 4;
                    c[i] = (char) ('0' + Math.floorMod(c[i] - '0' + shift, 10));
                }
                v = new String(c);
            } catch (RuntimeException e) { v = ""; }
        }
        if (!v.matches("1\\d{10}")) throw fail(2, "请输入正确的手机号");
        return v;
    }

    static JSONObject known(Req r) {
        JSONObject u = r.s.user(mobile(r));
        if (u == null) throw fail(12, "该手机号尚未注册");
        return u;
    }

    /** A new 4-digit picture code for the mobile, kept until checked; sent as a Base64 PNG in PicMsg. */
    static void captcha(Req r) {
        String code = String.format("%04d", new Random().nextInt(10000));
        r.s.captchas.put(mobile(r), code);
        r.put("PicMsg", Base64.getEncoder().encodeToString(Pages.digits(code)));
    }

    /** Status 0 when Captcha is the mobile's last picture code, else 7; either way that code is used up. */
    static void checkCaptcha(Req r) {
        String code = r.s.captchas.remove(mobile(r));
        if (code == null || !code.equals(r.str("Captcha"))) throw fail(7, "图形验证码错误");
    }

    static void authorizationCode(Req r) {
        CRC32 crc = new CRC32();
        crc.update(r.s.sendCode(mobile(r)).getBytes(StandardCharsets.UTF_8));
        r.put("Code", crc.getValue());
    }

    static String splitCode(String key) { return (key == null ? 0 : Math.floorMod(key.hashCode(), 2)) == 0 ? "A" : "B"; }

    static void login(Req r) {
        r.put("LoginFailed", 0).put("FirstQuickLogin", 0);
        String mobile = mobile(r);
        JSONObject u = r.s.user(mobile);
        if (r.i("LoginType") == 2) {
            if (!r.s.checkCode(mobile, r.str("SmsCode"))) { r.put("LoginFailed", 1); throw fail(7, "验证码错误"); }
            if (u == null) { u = r.s.newUser(mobile, "", 1, null); r.put("FirstQuickLogin", 1); }
        } else {
            if (u == null) { r.put("LoginFailed", 1); throw fail(12, "该手机号尚未注册"); }
            if (!r.str("Password").equals(u.getString("Password"))) { r.put("LoginFailed", 1); throw fail(14, "手机号或密码错误"); }
        }
        if (u.getBooleanValue("Disabled")) throw fail(13, "您的账户暂不可用");
        r.newToken = r.s.login(u);
        r.put("SplitCode", splitCode(mobile));
    }

    static void doRegister(Req r) {
        String mobile = mobile(r);
        if (r.s.user(mobile) != null) throw fail(3, "该手机号已注册");
        JSONObject u = r.s.newUser(mobile, r.str("Name"), r.i("Gender"), r.str("Password"));
        r.newToken = r.s.login(u);
        r.put("SplitCode", splitCode(mobile));
    }

    // ---------------------------------------------------------------- profile
    static List<JSONObject> broadcast(Store s) { return s.list("Messages"); }

    static int unread(Store s, JSONObject u) {
        Set<Integer> read = s.readMessages.getOrDefault(u.getString("Mobile"), Collections.emptySet());
        int n = (int) broadcast(s).stream().filter(m -> !read.contains(m.getIntValue("MsgID"))).count();
        return n + (int) objs(u.getJSONArray("Messages")).stream().filter(m -> m.getIntValue("HasRead") == 0).count();
    }

    static JSONObject profile(Store s, JSONObject u) {
        JSONObject p = new JSONObject(true);
        boolean vip = s.isVip(u);
        String expire = u.getString("VipExpire");
        JSONObject person = new JSONObject(true);
        person.put("Avatar", u.getString("Avatar"));
        person.put("Gender", u.getIntValue("Gender"));
        person.put("Mobile", u.getString("Mobile"));
        person.put("Name", u.getString("Name"));
        person.put("VipStatus", vip ? 1 : expire != null ? 2 : 3);
        p.put("PersonalInformation", person);
        p.put("NewMsgCount", unread(s, u));
        p.put("CouponNum", usableCoupons(s, u).size());
        p.put("CardStatus", objs(s.db.getJSONArray("Cards")).stream().anyMatch(c -> u.getString("Mobile").equals(c.getString("Owner")) && !Orders.expired(s, c)) ? 1 : 0);
        p.put("TodayOrders", (int) s.ordersOf(u).stream().filter(o -> Orders.today(s, o)).count());
        JSONArray inv = new JSONArray();
        for (Object c : u.getJSONArray("Invoices")) inv.add(JSON.parseObject("{\"Content\":" + JSON.toJSONString(c) + "}"));
        p.put("InvoicesItems", inv);
        int reduction = s.db.getJSONObject("PublicAllocation").getIntValue("VipDeliveryReduction");
        JSONObject eff = new JSONObject(true);
        // Status 1: VIP can be bought or renewed here (the app greys its open/renew buttons otherwise).
        eff.put("Status", 1);
        eff.put("Tips", vip ? "会员有效期至" + expire : expire != null ? "您的会员已过期，续费即可恢复特权" : "开通会员，每单立减配送费" + reduction + "元");
        p.put("VipEffective", eff);
        long left = vip ? LocalDate.parse(expire).toEpochDay() - s.now().toLocalDate().toEpochDay() : -1;
        p.put("VipExpireTips", vip && left <= 3 ? "您的会员将于" + expire + "到期，请及时续费" : "");
        p.put("VipTips", vip ? "会员每单立减配送费" + reduction + "元" : "开通会员每单立减配送费" + reduction + "元");
        p.put("VipReserveTips", "预订单立减配送费" + s.db.getJSONObject("PublicAllocation").getIntValue("VipReserveDeliveryReduction") + "元");
        p.put("VipExpireDate", expire == null ? "" : expire);
        p.put("VipTotalReduction", Orders.money(s.ordersOf(u).stream().mapToDouble(o -> o.getDoubleValue("_VipMoney")).sum()));
        p.put("PointURL", "/h5/points.html");
        p.put("Point", u.getIntValue("Point"));
        p.put("Events", u.getIntValue("Events"));
        p.put("BalancePayment", u.getIntValue("BalancePayment"));
        p.put("Balance", u.getDoubleValue("Balance"));
        p.put("EnablePayment", u.getIntValue("BalancePayment") == 1 && u.getDoubleValue("Balance") > 0 ? 1 : 0);
        p.put("PaymentNotifyAmount", u.getIntValue("PaymentNotifyAmount"));
        p.put("InvitInfo", s.db.getJSONObject("InvitInfo"));
        return p;
    }

    static void updateUser(Req r) {
        JSONObject u = r.user();
        if (r.str("Name").isEmpty()) throw fail(2, "昵称不能为空");
        int g = r.i("Gender");
        if (g != 1 && g != 2) throw fail(2, "请选择性别");
        u.put("Name", r.str("Name"));
        u.put("Gender", g);
    }

    static void uploadAvatar(Req r) {
        JSONObject u = r.user();
        byte[] img;
        try { img = Base64.getMimeDecoder().decode(r.str("Image")); } catch (IllegalArgumentException e) { img = new byte[0]; }
        if (img.length == 0) throw fail(2, "图片上传失败");
        String path = "avatar/" + u.getString("Mobile") + "_" + r.s.nextId("") + ".jpg";
        r.s.uploads.put(path, img);
        u.put("Avatar", path);
        r.put("Url", r.base + "/img/" + path);
    }

    // ---------------------------------------------------------------- addresses and favourites
    static void addresses(Req r) {
        JSONObject u = r.user();
        JSONArray items = new JSONArray();
        Set<String> phones = new LinkedHashSet<>();
        for (JSONObject a : objs(u.getJSONArray("Addresses")))
            if (r.i("CityID") == 0 || a.getIntValue("CityID") == r.i("CityID")) { items.add(a); phones.add(a.getString("Phone")); }
        phones.add(u.getString("Mobile"));
        r.put("AddressItems", items).put("MobileItems", new JSONArray(new ArrayList<>(phones)));
    }

    static JSONObject address(Req r) {
        for (JSONObject a : objs(r.user().getJSONArray("Addresses"))) if (a.getString("AddressId").equals(r.str("AddressId"))) return a;
        throw fail(2, "地址不存在");
    }

    static void saveAddress(Req r, JSONObject a) {
        if (r.str("LandmarkName").isEmpty()) throw fail(2, "请选择送餐地址");
        if (r.str("Name").isEmpty()) throw fail(2, "请填写联系人");
        if (!r.str("Mobile").matches("1\\d{10}")) throw fail(2, "请填写正确的手机号");
        int area = r.i("AreaId");
        if (area == 0) area = r.s.areaAt(r.d("Longitude"), r.d("Latitude"));
        if (area == 0) throw fail(19, "该地址不在配送范围内");
        if (a == null) {
            a = new JSONObject(true);
            a.put("AddressId", r.s.nextId(""));
            r.user().getJSONArray("Addresses").add(0, a);
        }
        a.put("CityID", r.s.area(area).getIntValue("CityID"));
        a.put("AreaId", area);
        a.put("LandmarkName", r.str("LandmarkName"));
        a.put("Address", r.str("Address"));
        a.put("Longitude", r.str("Longitude"));
        a.put("Latitude", r.str("Latitude"));
        a.put("LinkMan", r.str("Name"));
        a.put("Sex", r.i("Gender") == 2 ? 2 : 1);
        a.put("Phone", r.str("Mobile"));
        r.put("AddressID", a.getString("AddressId"));
    }

    static void favourites(Req r) {
        JSONObject u = r.user();
        List<JSONObject> allow = new ArrayList<>(), not = new ArrayList<>();
        for (Object id : u.getJSONArray("Favourites")) {
            JSONObject rest = r.s.restaurant(Integer.parseInt(id.toString()));
            if (rest != null) (r.s.delivers(rest, r.i("AreaID")) ? allow : not).add(rest);
        }
        r.put("AllowItems", r.s.bizViews(allow, u)).put("NotAllowItems", r.s.bizViews(not, u));
    }

    // ---------------------------------------------------------------- wallet
    static void smsVerification(Req r) {
        JSONObject u = r.user();
        String mode = r.str("Mode");
        boolean codeOk = r.s.checkCode(u.getString("Mobile"), r.str("VerifyCode"));
        if (("0".equals(mode) || "2".equals(mode) || r.has("VerifyCode")) && !codeOk) throw fail(11, "短信验证码错误");
        if ("0".equals(mode)) {
            u.put("PaymentNotifyAmount", 0);
            r.put("Tips", "已关闭余额支付短信验证");
            return;
        }
        int amount = r.has("PayNotifyAmount") ? r.i("PayNotifyAmount") : u.getIntValue("PaymentNotifyAmount") > 0 ? u.getIntValue("PaymentNotifyAmount") : 50;
        if (amount < 1 || amount > 99999) throw fail(2, "请输入1-99999之间的金额");
        if (!"1".equals(mode) && !"2".equals(mode)) throw fail(2, "参数错误");
        u.put("PaymentNotifyAmount", amount);
        r.put("Tips", "单笔余额支付超过" + amount + "元时需短信验证");
    }

    static void payPassword(Req r) {
        JSONObject u = r.user();
        if (!r.s.checkCode(u.getString("Mobile"), r.str("VerifyCode"))) throw fail(11, "短信验证码错误");
        u.put("PayPassword", r.str("Passwd"));
        u.put("BalancePayment", 1);
        r.put("Tips", "支付密码设置成功，已开通余额支付");
    }

    static void giftCard(Req r) {
        JSONObject u = r.user();
        JSONObject g = r.s.find("GiftCards", "CardNumber", r.str("CardNumber"));
        if (g == null || !g.getString("Passwd").equals(r.str("Passwd"))) throw fail(5, "卡号或密码无效，请重试");
        if (g.getBooleanValue("Used")) throw fail(18, "该卡已被使用");
        g.put("Used", true);
        u.put("Balance", Orders.round(u.getDoubleValue("Balance") + g.getDoubleValue("Amount")));
        r.s.trade(u, "礼品卡充值", g.getDoubleValue("Amount"), 1);
        r.put("Tips", "充值成功，" + Orders.money(g.getDoubleValue("Amount")) + "元已存入您的账户");
    }

    // ---------------------------------------------------------------- VIP
    static void grantVip(Store s, JSONObject u, int days) {
        LocalDate from = s.isVip(u) ? LocalDate.parse(u.getString("VipExpire")) : s.now().toLocalDate();
        u.put("VipExpire", from.plusDays(days).toString());
    }

    static void vipCatalogue(Req r) {
        JSONObject u = r.userOrNull();
        LocalDate from = u != null && r.s.isVip(u) ? LocalDate.parse(u.getString("VipExpire")) : r.s.now().toLocalDate();
        JSONArray items = new JSONArray();
        for (JSONObject c : r.s.list("VipCatagories")) {
            JSONObject v = strip(c);
            v.put("ExpireDate", from.plusDays(c.getIntValue("Period")).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")));
            items.add(v);
        }
        r.put("CatagoryItems", items);
    }

    static void vipByCode(Req r) {
        JSONObject u = r.user();
        JSONObject c = null;
        for (JSONObject x : r.s.list("VipCodes")) if (x.getString("Coupon").equalsIgnoreCase(r.str("Coupon"))) c = x;
        if (c == null) throw fail(6, "兑换码不存在");
        if (c.getBooleanValue("Used")) throw fail(8, "该兑换码已被使用");
        c.put("Used", true);
        grantVip(r.s, u, c.getIntValue("Period"));
        r.put("Tips", "兑换成功，会员有效期至" + u.getString("VipExpire"));
    }

    // ---------------------------------------------------------------- messages and feedback
    static String reader(Req r) {
        JSONObject u = r.userOrNull();
        return u != null ? u.getString("Mobile") : "device:" + r.str("DeviceID");
    }

    static List<JSONObject> messageList(Req r) {
        Set<Integer> read = r.s.readMessages.getOrDefault(reader(r), Collections.emptySet());
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject m : broadcast(r.s)) { JSONObject v = strip(m); v.put("HasRead", read.contains(m.getIntValue("MsgID")) ? 1 : 0); all.add(v); }
        JSONObject u = r.userOrNull();
        if (u != null) for (JSONObject m : objs(u.getJSONArray("Messages"))) all.add(strip(m));
        for (JSONObject v : all) v.put("CreateTime", v.getString("ShowTime"));
        all.sort((a, b) -> b.getString("ShowTime").compareTo(a.getString("ShowTime")));
        return all;
    }

    /** PreviousTime (a load-more) keeps the messages created before it: the next page, here all that are left. */
    static void messages(Req r) {
        String before = r.str("PreviousTime");
        List<JSONObject> page = filter(messageList(r), m -> before.isEmpty() || m.getString("CreateTime").compareTo(before) < 0);
        r.put("MsgItems", new JSONArray(new ArrayList<>(page))).put("RemainPage", 0).put("Point", 0);
    }

    static void read(Req r, int id) {
        JSONObject u = r.userOrNull();
        if (u != null) for (JSONObject m : objs(u.getJSONArray("Messages"))) if (m.getIntValue("MsgID") == id) m.put("HasRead", 1);
        r.s.readMessages.computeIfAbsent(reader(r), k -> new HashSet<>()).add(id);
    }

    static void messageDetail(Req r) {
        for (JSONObject m : messageList(r))
            if (m.getIntValue("MsgID") == r.i("MsgID")) {
                read(r, m.getIntValue("MsgID"));
                JSONObject v = new JSONObject(true);
                v.put("Title", m.getString("Title"));
                v.put("Content", m.getString("Content"));
                v.put("ShowTime", m.getString("ShowTime"));
                r.put("MsgItem", v);
                return;
            }
        throw fail(2, "消息不存在");
    }

    static void complaint(Req r) {
        if (r.str("Content").isEmpty()) throw fail(2, "请填写反馈内容");
        JSONObject c = new JSONObject(true);
        for (String k : new String[]{"CityID", "Mobile", "Content", "FeedbackType", "Serialization"}) c.put(k, r.in.get(k));
        c.put("Images", r.str("Images").isEmpty() ? 0 : r.str("Images").split(",").length);
        c.put("Time", fmt(r.s.now(), "yyyy-MM-dd HH:mm"));
        r.s.complaints.add(c);
    }

    // ---------------------------------------------------------------- coupons and cards
    static JSONObject def(Store s, String code) {
        for (JSONObject c : s.list("Coupons")) if (c.getString("Coupon").equalsIgnoreCase(code)) return c;
        return null;
    }

    static List<JSONObject> usableCoupons(Store s, JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject own : objs(u.getJSONArray("Coupons"))) {
            JSONObject d = def(s, own.getString("Coupon"));
            if (d != null && own.getIntValue("RetainedTimes") > 0 && Orders.valid(s, d)) out.add(own);
        }
        return out;
    }

    /** Home pop-up: coupons marked Popup that this user (or device) has not been given yet; they go to the user's wallet. */
    static void popups(Req r) {
        JSONObject u = r.userOrNull();
        String who = u != null ? u.getString("Mobile") : "device:" + r.str("DeviceID");
        JSONArray items = new JSONArray();
        for (JSONObject d : r.s.list("Coupons")) {
            if (!d.getBooleanValue("Popup") || !Orders.valid(r.s, d) || r.s.popupShown.contains(who + d.getString("Coupon"))) continue;
            if (d.getJSONArray("Areas") != null && r.i("AreaID") != 0 && !inList(d.getJSONArray("Areas"), r.i("AreaID"))) continue;
            r.s.popupShown.add(who + d.getString("Coupon"));
            if (u != null && Orders.owned(u, d.getString("Coupon")) == null)
                u.getJSONArray("Coupons").add(JSON.parseObject("{\"Coupon\":\"" + d.getString("Coupon") + "\",\"RetainedTimes\":1}"));
            items.add(Orders.couponView(r.s, d, null));
        }
        r.put("CouponItem", items);
    }

    /** New-user coupons, offered until the first order that was not cancelled. */
    static void viableCoupons(Req r) {
        JSONObject u = r.user();
        JSONArray items = new JSONArray();
        boolean first = r.s.ordersOf(u).stream().allMatch(o -> o.getIntValue("Status") == 5);
        if (first) for (JSONObject own : usableCoupons(r.s, u)) {
            JSONObject d = def(r.s, own.getString("Coupon"));
            if (d.getBooleanValue("NewUser")) items.add(Orders.couponView(r.s, d, own));
        }
        r.put("CouponItems", items);
    }

    /** CouponCatagory 7: all of mine; otherwise those usable for AreaID/RestaurantID first. */
    static void coupons(Req r) {
        JSONObject u = r.user();
        JSONArray usable = new JSONArray(), unusable = new JSONArray();
        boolean forOrder = !"7".equals(r.str("CouponCatagory"));
        int area = r.i("AreaID"), rid = r.i("RestaurantID");
        for (JSONObject own : objs(u.getJSONArray("Coupons"))) {
            JSONObject d = def(r.s, own.getString("Coupon"));
            if (d == null) continue;
            boolean ok = own.getIntValue("RetainedTimes") > 0 && Orders.valid(r.s, d);
            if (forOrder && ok) ok = (d.getJSONArray("Areas") == null || area == 0 || inList(d.getJSONArray("Areas"), area))
                    && (d.getJSONArray("Restaurants") == null || rid == 0 || inList(d.getJSONArray("Restaurants"), rid));
            (ok ? usable : unusable).add(Orders.couponView(r.s, d, own));
        }
        r.put("UsableItems", usable).put("UnusableItems", unusable);
    }

    static void bindCoupon(Req r) {
        JSONObject u = r.user();
        JSONObject d = def(r.s, r.str("Coupon"));
        if (d == null || !d.getBooleanValue("Bindable")) throw fail(6, "优惠码不存在");
        if (!Orders.valid(r.s, d)) throw fail(8, "该优惠码已过期");
        if (Orders.owned(u, d.getString("Coupon")) != null) throw fail(2, "您已领取过该优惠券");
        if (d.getIntValue("Quantity") <= 0) throw fail(36, "该优惠券已领完");
        d.put("Quantity", d.getIntValue("Quantity") - 1);
        u.getJSONArray("Coupons").add(JSON.parseObject("{\"Coupon\":\"" + d.getString("Coupon") + "\",\"RetainedTimes\":1}"));
        r.put("Tips", "领取成功：" + d.getString("Description"));
    }

    static void cards(Req r) {
        JSONObject u = r.user();
        JSONArray items = new JSONArray();
        for (JSONObject c : r.s.list("Cards")) {
            if (!u.getString("Mobile").equals(c.getString("Owner"))) continue;
            JSONObject v = new JSONObject(true);
            for (String k : new String[]{"Card", "Category", "CreationDate", "EndDate"}) v.put(k, c.get(k));
            v.put("IsExpired", Orders.expired(r.s, c) ? 1 : 0);
            v.put("OwnedBy", 1);
            items.add(v);
        }
        r.put("CardItems", items);
    }

    static void checkCard(Req r) {
        JSONObject u = r.user();
        JSONObject c = r.s.find("Cards", "Card", r.str("Card"));
        if (c == null || (c.get("Owner") != null && !c.getString("Owner").equals(u.getString("Mobile")))) throw fail(5, "卡号无效，请重试");
        if (Orders.expired(r.s, c)) throw fail(4, "该卡已过期");
        r.put("Mode", 1).put("Description", c.getString("Category") + "：配送费立减" + c.getString("Deduction") + "元").put("Deduction", c.getString("Deduction"));
    }
}
