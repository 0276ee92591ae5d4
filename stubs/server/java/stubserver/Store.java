package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** The in-memory state of the stub backend: the seed of data.json plus what the commands add. */
public final class Store {
    public final JSONObject db;
    /** The backend keeps China time (GMT+8), which the app reads its times in (StringUtils.serverDate). */
    final ZoneId zone = ZoneId.of("Asia/Shanghai");
    final Map<String, String> tokens = new HashMap<>();          // token -> mobile
    final Map<String, String[]> codes = new HashMap<>();         // mobile -> {code, epoch seconds}
    final Map<String, String> captchas = new HashMap<>();        // mobile -> picture captcha code
    final Map<String, byte[]> uploads = new HashMap<>();         // image path -> uploaded bytes
    final Map<String, JSONObject> transactions = new LinkedHashMap<>();
    final List<JSONObject> orders = new ArrayList<>();           // every order, "_User" = mobile
    final Set<String> tradeCodes = new HashSet<>();
    final Map<String, Set<Integer>> readMessages = new HashMap<>(); // reader -> read broadcast ids
    final Set<String> popupShown = new HashSet<>();               // device/user + coupon
    public final List<JSONObject> complaints = new ArrayList<>();
    final Set<String> activeDevices = new HashSet<>();
    private int seq = 100;

    Store(JSONObject db) {
        this.db = db;
        prepare();
    }

    static Store load(Path file) throws Exception {
        return new Store(JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
    }

    synchronized String nextId(String prefix) { return prefix + (++seq); }

    // ---------------------------------------------------------------- time
    /** Seconds the server's clock runs ahead of the wall clock (0 unless a test sets the time of day). */
    long shift;
    LocalDateTime now() { return LocalDateTime.now(zone).plusSeconds(shift); }
    /** Wall-clock seconds (via Instant, which Robolectric does not redirect to its fake clock as it does System.currentTimeMillis). */
    long epoch() { return Instant.now().getEpochSecond() + shift; }
    static String fmt(LocalDateTime t, String p) { return t.format(DateTimeFormatter.ofPattern(p)); }
    String daysAgo(int d, String p) { return fmt(now().minusDays(d), p); }
    static int hhmm(LocalDateTime t) { return t.getHour() * 100 + t.getMinute(); }
    LocalDate parseDay(String s) { return LocalDate.parse(s.trim().substring(0, 10)); }

    // ---------------------------------------------------------------- seed preparation
    private void prepare() {
        JSONObject def = db.getJSONObject("Defaults");
        for (JSONObject r : list("Restaurants")) {
            merge(r, def.getJSONObject("restaurant"));
            for (JSONObject c : objs(r.getJSONArray("_Categories"))) merge(c, def.getJSONObject("category"));
            int rank = 0;
            for (JSONObject f : objs(r.getJSONArray("_Foods"))) {
                merge(f, def.getJSONObject("food"));
                f.put("restaurantID", r.getIntValue("RestaurantID"));
                f.putIfAbsent("Picture", "food/" + f.get("FoodID") + ".jpg");
                f.putIfAbsent("BigPicture", "food/" + f.get("FoodID") + "_big.jpg");
                f.putIfAbsent("Ranking", ++rank);
                if (f.containsKey("_SaleStartInMinutes")) f.put("SaleStartTime", epoch() + 60L * f.getIntValue("_SaleStartInMinutes"));
                JSONArray tags = f.getJSONArray("Tags");
                if (tags != null && !tags.isEmpty()) f.put("MaxQuantity", tags.getJSONObject(0).getFloatValue("Quantity"));
            }
            for (JSONObject m : objs(r.getJSONArray("_Messages"))) dated(m, "IssuedDate");
            for (JSONObject v : objs(r.getJSONArray("_Reviews"))) dated(v, "CreationDate");
        }
        for (JSONObject a : list("Areas")) {
            for (JSONObject f : objs(a.getJSONArray("_WaterBar"))) { merge(f, def.getJSONObject("food")); f.putIfAbsent("Picture", "drink/" + f.get("FoodID") + ".jpg"); }
            for (JSONObject m : objs(a.getJSONArray("_Announcements"))) dated(m, "IssuedDate");
        }
        for (JSONObject m : list("Messages")) dated(m, "ShowTime");
        for (JSONObject c : list("Cards")) {
            c.put("CreationDate", daysAgo(c.getIntValue("CreatedDaysAgo"), "yyyy-MM-dd"));
            c.put("EndDate", fmt(now().minusDays(c.getIntValue("CreatedDaysAgo")).plusDays(c.getIntValue("ValidDays")), "yyyy-MM-dd"));
        }
        for (JSONObject u : list("Users")) {
            if (u.get("VipDays") != null) u.put("VipExpire", fmt(now().plusDays(u.getIntValue("VipDays")), "yyyy-MM-dd"));
            for (JSONObject m : objs(u.getJSONArray("Messages"))) dated(m, "ShowTime");
            for (JSONObject t : objs(u.getJSONArray("Trades"))) dated(t, "ConsumptionTime");
            JSONArray seeded = u.getJSONArray("Orders");
            u.remove("Orders");
            for (JSONObject o : objs(seeded)) Orders.seed(this, u, o);
        }
    }

    private void dated(JSONObject o, String key) {
        if (o.containsKey("DaysAgo")) o.put(key, daysAgo((Integer) o.remove("DaysAgo"), "yyyy-MM-dd HH:mm"));
    }

    static void merge(JSONObject o, JSONObject defaults) {
        if (defaults != null) defaults.forEach((k, v) -> o.putIfAbsent(k, v instanceof JSONArray ? ((JSONArray) v).clone() : v));
    }

    // ---------------------------------------------------------------- generic access
    List<JSONObject> list(String key) { return objs(db.getJSONArray(key)); }

    static List<JSONObject> objs(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    static <T> List<T> filter(Collection<T> c, Predicate<T> p) { return c.stream().filter(p).collect(Collectors.toList()); }

    JSONObject find(String key, String field, Object value) {
        for (JSONObject o : list(key)) if (String.valueOf(o.get(field)).equals(String.valueOf(value))) return o;
        return null;
    }

    /** A copy without the server-internal keys (those starting with '_'). */
    static JSONObject strip(JSONObject o) {
        JSONObject c = new JSONObject(true);
        if (o != null) o.forEach((k, v) -> { if (!k.startsWith("_")) c.put(k, v); });
        return c;
    }

    static JSONArray strip(Collection<JSONObject> os) {
        JSONArray a = new JSONArray();
        for (JSONObject o : os) a.add(strip(o));
        return a;
    }

    static boolean inList(JSONArray a, Object v) {
        if (a == null) return false;
        for (Object x : a) if (String.valueOf(x).equals(String.valueOf(v))) return true;
        return false;
    }

    // ---------------------------------------------------------------- users and sessions
    JSONObject user(String mobile) { return mobile == null ? null : find("Users", "Mobile", mobile); }

    JSONObject newUser(String mobile, String name, int gender, String password) {
        JSONObject u = JSON.parseObject("{\"Avatar\":\"\",\"PayPassword\":null,\"BalancePayment\":0,\"Balance\":0,\"PaymentNotifyAmount\":0,\"Disabled\":false,"
                + "\"Point\":0,\"Events\":0,\"Invoices\":[],\"Favourites\":[],\"Coupons\":[],\"Addresses\":[],\"Messages\":[],\"Trades\":[]}");
        u.put("Mobile", mobile);
        u.put("Name", name == null || name.isEmpty() ? "用户" + mobile.substring(mobile.length() - 4) : name);
        u.put("Gender", gender == 0 ? 1 : gender);
        u.put("Password", password);
        for (JSONObject c : list("Coupons")) if (c.getBooleanValue("NewUser")) u.getJSONArray("Coupons").add(JSON.parseObject("{\"Coupon\":\"" + c.getString("Coupon") + "\",\"RetainedTimes\":1}"));
        db.getJSONArray("Users").add(u);
        return u;
    }

    String login(JSONObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.getString("Mobile"));
        return t;
    }

    String sendCode(String mobile) {
        String code = String.format("%06d", new Random().nextInt(1000000));
        codes.put(mobile, new String[]{code, String.valueOf(epoch())});
        System.err.println("[stubserver] SMS code for " + mobile + ": " + code);
        return code;
    }

    /** True when code is the last one sent to mobile within 10 minutes. */
    boolean checkCode(String mobile, String code) {
        String[] c = codes.get(mobile);
        return c != null && code != null && c[0].equals(code.trim()) && epoch() - Long.parseLong(c[1]) < 600;
    }

    boolean isVip(JSONObject u) {
        String e = u.getString("VipExpire");
        return e != null && !parseDay(e).isBefore(now().toLocalDate());
    }

    List<JSONObject> ordersOf(JSONObject u) {
        return filter(orders, o -> u.getString("Mobile").equals(o.getString("_User")) && !o.getBooleanValue("_Deleted"));
    }

    JSONObject order(String key, String value) {
        for (JSONObject o : orders) if (value != null && value.equals(o.getString(key))) return o;
        return null;
    }

    /** A balance record, newest first; Mode as BalanceDetail shows it: 1 recharge (+), 2 payment (-), 3 refund (+). */
    void trade(JSONObject u, String name, double amount, int mode) {
        JSONObject t = new JSONObject(true);
        t.put("ConsumptionTime", fmt(now(), "yyyy-MM-dd HH:mm"));
        t.put("Name", name);
        t.put("Amount", String.format("%.2f", amount));
        t.put("Mode", mode);
        u.getJSONArray("Trades").add(0, t);
    }

    // ---------------------------------------------------------------- geography
    JSONObject city(int id) { return find("Cities", "CityID", id); }
    JSONObject area(int id) { return find("Areas", "AreaID", id); }

    /** The delivery area whose polygon holds the point, or 0. */
    int areaAt(double lng, double lat) {
        for (JSONObject a : list("Areas")) {
            String[] pts = a.getString("Map").split(";");
            boolean in = false;
            for (int i = 0, j = pts.length - 1; i < pts.length; j = i++) {
                double[] p = ll(pts[i]), q = ll(pts[j]);
                if ((p[1] > lat) != (q[1] > lat) && lng < (q[0] - p[0]) * (lat - p[1]) / (q[1] - p[1]) + p[0]) in = !in;
            }
            if (in) return a.getIntValue("AreaID");
        }
        return 0;
    }

    /** The city whose centre is nearest to the point. */
    int cityAt(double lng, double lat) {
        int area = areaAt(lng, lat);
        if (area != 0) return area(area).getIntValue("CityID");
        JSONObject best = null;
        for (JSONObject c : list("Cities"))
            if (best == null || km(ll(c.getString("CityCenterCoord")), lng, lat) < km(ll(best.getString("CityCenterCoord")), lng, lat)) best = c;
        return best.getIntValue("CityID");
    }

    static double[] ll(String s) {
        String[] p = s.split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    static double num(String s) {
        try { return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    static double km(double[] a, double lng, double lat) {
        double r = Math.PI / 180, dLat = (lat - a[1]) * r, dLng = (lng - a[0]) * r;
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(a[1] * r) * Math.cos(lat * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    JSONObject landmarkView(JSONObject l) {
        JSONObject v = strip(l);
        double lng = num(l.getString("Longitude")), lat = num(l.getString("Latitude"));
        int area = areaAt(lng, lat);
        JSONObject c = city(l.getIntValue("CityID"));
        v.remove("CityID");
        v.put("AreaId", area);
        v.put("AttachedAreaId", String.valueOf(area));
        v.put("Province", c.getString("Name") + "市");
        v.put("City", c.getString("Name") + "市");
        v.put("Country", "中国");
        v.putIfAbsent("Id", "");
        return v;
    }

    // ---------------------------------------------------------------- restaurants
    JSONObject restaurant(int id) { return find("Restaurants", "RestaurantID", id); }

    boolean delivers(JSONObject r, int area) { return inList(r.getJSONArray("_Areas"), area); }

    List<JSONObject> restaurantsIn(int city, int area) {
        return filter(list("Restaurants"), r -> r.getIntValue("cityID") == city && (area == 0 || delivers(r, area)));
    }

    /** 0 resting, 1 open, 2 paused: paused is seeded, open/resting follows the hours of today. */
    int status(JSONObject r) {
        if (r.getIntValue("RestaurantStatus") == 2) return 2;
        int t = hhmm(now());
        boolean open = (t >= r.getIntValue("AMStartTime") && t <= r.getIntValue("AMEndTime")) || (t >= r.getIntValue("PMStartTime") && t <= r.getIntValue("PMEndTime"));
        return open ? 1 : 0;
    }

    List<JSONObject> reviews(JSONObject r) {
        List<JSONObject> out = new ArrayList<>(objs(r.getJSONArray("_Reviews")));
        for (JSONObject o : orders)
            if (o.getIntValue("RestaurantID") == r.getIntValue("RestaurantID") && o.getJSONObject("_Comment") != null) out.add(o.getJSONObject("_Comment"));
        out.sort((a, b) -> b.getString("CreationDate").compareTo(a.getString("CreationDate")));
        return out;
    }

    /** BusinessDetails as the app reads it, with the figures that follow from the state. */
    JSONObject bizView(JSONObject r, JSONObject user) {
        JSONObject v = strip(r);
        v.put("RestaurantStatus", status(r));
        v.put("CollectStatus", user != null && inList(user.getJSONArray("Favourites"), r.get("RestaurantID")) ? 1 : 0);
        List<JSONObject> rv = reviews(r);
        v.put("AppraiseCount", rv.size());
        v.put("StarScore", rv.isEmpty() ? r.getFloatValue("StarLevel") : Math.round(rv.stream().mapToInt(x -> x.getIntValue("QualityLevel")).average().orElse(0) * 10) / 10f);
        if (v.getJSONObject("Coupon") == null) v.remove("Coupon");
        return v;
    }

    JSONArray bizViews(List<JSONObject> rs, JSONObject user) {
        JSONArray a = new JSONArray();
        for (JSONObject r : rs) a.add(bizView(r, user));
        return a;
    }

    JSONObject food(JSONObject r, int foodId) {
        for (JSONObject f : objs(r.getJSONArray("_Foods"))) if (f.getIntValue("FoodID") == foodId) return f;
        return null;
    }

    JSONObject water(int area, int foodId) {
        JSONObject a = area(area);
        if (a != null) for (JSONObject f : objs(a.getJSONArray("_WaterBar"))) if (f.getIntValue("FoodID") == foodId) return f;
        return null;
    }

    JSONObject category(JSONObject r, int id) {
        for (JSONObject c : objs(r.getJSONArray("_Categories"))) if (c.getIntValue("FoodCatagoryID") == id) return c;
        return null;
    }
}
