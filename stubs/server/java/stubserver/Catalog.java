/*
 * Answers the app's start-up, location, restaurant-list, menu, review and search requests from the
 * Store's JSON data, with one handler per request name put into the map given to register. The
 * restaurant lists share one path: restaurantsIn picks the restaurants of a city and area, matcher
 * narrows them by filter group and TypeID, sort orders them by the rank of their status and then
 * by the chosen order, and page cuts them into pages of PAGE (ten) and turns them into views with
 * bizViews. header then adds the categories, announcements, showcase and filter groups, and each
 * filter item carries the number of restaurants it would leave.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;

import java.util.*;
import java.util.function.Predicate;

import static stubserver.StubServer.fail;
import static stubserver.Store.*;

/** Start-up, configuration, geography, restaurant lists, menus, reviews and search. */
final class Catalog {
    private Catalog() { }

    static final int PAGE = 10;

    static void register(Map<String, Handler> m) {
        m.put("GetCityList", Catalog::cities);
        m.put("DoActiveUser", r -> { r.s.activeDevices.add(r.str("DeviceMark")); r.put("SplitCode", Account.splitCode(r.str("DeviceMark"))); });
        m.put("CheckVersion", Catalog::checkVersion);
        m.put("GetPublicAllocation", Catalog::publicAllocation);
        m.put("GetAdvertiseList", r -> r.put("AdvertiseItems", adverts(r.s, r.city(), r.str("AdvertiseCatagory"))));
        m.put("GetAreaList", r -> r.put("AreaItems", areas(r.s, r.city())));
        m.put("GetLandmarkListByCoord", Catalog::landmarksByCoord);
        m.put("GetRestaurantListByKeywords", Catalog::landmarksByKeyword);
        m.put("AddLandmark", Catalog::addLandmark);
        m.put("GetIndexInfo", Catalog::index);
        m.put("GetRestaurantList", Catalog::filtered);
        m.put("GetRestaurantListOfTab", Catalog::tab);
        m.put("GetRestaurantCatagoryList", r -> r.put("CatagoryItems", r.s.db.getJSONArray("RestaurantCatagories")));
        m.put("GetFoodList", Catalog::foods);
        m.put("GetFoodCatagoryList", Catalog::foodCategories);
        m.put("GetHotFoodList", r -> {
            JSONObject rest = Orders.restaurantOf(r);
            JSONArray a = new JSONArray();
            for (Object id : rest.getJSONArray("_Hot")) a.add(strip(r.s.food(rest, Integer.parseInt(id.toString()))));
            r.put("Items", a);
        });
        m.put("GetRestaurantMessageList", r -> r.put("MessageItems", strip(objs(Orders.restaurantOf(r).getJSONArray("_Messages")))));
        m.put("GetRestaurantdetail", r -> r.put("items", r.s.bizView(Orders.restaurantOf(r), r.userOrNull())));
        m.put("GetPaymentMethodList", Catalog::payModes);
        m.put("GetCommentList", Catalog::reviews);
        m.put("DoSearch", Catalog::search);
        m.put("GetSearchHotwords", Catalog::hotwords);
        m.put("DoLoadRemark", r -> r.put("Tags", r.s.db.getJSONArray("RemarkTags")));
    }

    // ---------------------------------------------------------------- start-up and geography
    static void cities(Req r) {
        JSONArray items = new JSONArray();
        for (JSONObject c : r.s.list("Cities")) { JSONObject v = strip(c); v.put("CurrentServerTime", r.s.epoch()); items.add(v); }
        r.put("SalePhone", r.s.db.getString("SalePhone")).put("serviceHotline", r.s.db.getString("serviceHotline")).put("CityItems", items);
    }

    static int[] version(String v) {
        String[] p = v.replaceAll("[^0-9.]", "").split("\\.");
        int[] n = new int[3];
        for (int i = 0; i < Math.min(3, p.length); i++) n[i] = p[i].isEmpty() ? 0 : Integer.parseInt(p[i]);
        return n;
    }

    static int compare(String a, String b) { return Arrays.compare(version(a), version(b)); }

    /** An APK address when the app's Version is older than the current one; "" when it is the newest. */
    static void checkVersion(Req r) {
        JSONObject cur = r.s.db.getJSONObject("Version");
        JSONObject pkg = new JSONObject(true);
        boolean old = compare(r.str("Version"), cur.getString("Version")) < 0;
        pkg.put("URL", old ? "/apk/ralsario-" + cur.getString("Version") + ".apk" : "");
        pkg.put("Version", cur.getString("Version"));
        pkg.put("UpgradeLog", cur.getString("UpgradeLog"));
        pkg.put("IsForced", old && compare(r.str("Version"), cur.getString("MinVersion")) < 0 ? 1 : 0);
        r.put("Package", pkg);
    }

    static void publicAllocation(Req r) {
        JSONObject items = strip(r.s.db.getJSONObject("PublicAllocation"));
        items.put("ImageUrl", r.base + "/img/");
        r.put("Items", items);
    }

    static JSONArray adverts(Store s, int city, String catagory) {
        String now = fmt(s.now(), "yyyy-MM-dd HH:mm:ss");
        return strip(filter(s.list("Advertises"), a -> inList(a.getJSONArray("_Cities"), city) && (catagory.isEmpty() || catagory.equals(a.getString("Catagory")))
                && a.getString("DateStart").compareTo(now) <= 0 && a.getString("DateEnd").compareTo(now) >= 0));
    }

    static JSONArray areas(Store s, int city) {
        JSONArray a = new JSONArray();
        for (JSONObject x : filter(s.list("Areas"), x -> x.getIntValue("CityID") == city)) {
            JSONObject v = strip(x);
            v.put("RestaurantTotal", s.restaurantsIn(city, x.getIntValue("AreaID")).size());
            a.add(v);
        }
        return a;
    }

    /** Landmarks of the city within 5 km, nearest first; a point in an area with none gets one of its own. */
    static void landmarksByCoord(Req r) {
        double lng = r.d("Longitude"), lat = r.d("Latitude");
        int city = r.i("CityID") != 0 ? r.i("CityID") : r.s.cityAt(lng, lat);
        int num = r.i("Num") > 0 ? r.i("Num") : 30;
        List<JSONObject> near = filter(r.s.list("Landmarks"), l -> l.getIntValue("CityID") == city
                && km(ll(l.getString("Longitude") + "," + l.getString("Latitude")), lng, lat) <= 5);
        near.sort(Comparator.comparingDouble(l -> km(ll(l.getString("Longitude") + "," + l.getString("Latitude")), lng, lat)));
        JSONArray items = new JSONArray();
        for (JSONObject l : near.subList(0, Math.min(num, near.size()))) items.add(r.s.landmarkView(l));
        if (items.isEmpty() && r.s.areaAt(lng, lat) != 0) {
            JSONObject here = new JSONObject(true);
            here.put("Id", "");
            here.put("CityID", city);
            here.put("LandmarkName", String.format("地图选点(%.4f,%.4f)", lng, lat));
            here.put("Address", r.s.area(r.s.areaAt(lng, lat)).getString("Name") + "附近");
            here.put("Longitude", String.format("%.6f", lng));
            here.put("Latitude", String.format("%.6f", lat));
            items.add(r.s.landmarkView(here));
        }
        if (items.isEmpty()) throw fail(19, "当前位置不在配送范围内");
        r.put("LandmarkItems", items);
    }

    /** Known landmarks matching the keyword (Source 1), else suggestions from the POI source (Source 2). */
    static void landmarksByKeyword(Req r) {
        String kw = r.str("Keywords");
        int city = r.city();
        Predicate<JSONObject> match = l -> l.getIntValue("CityID") == city && !kw.isEmpty()
                && (l.getString("LandmarkName").contains(kw) || l.getString("Address").contains(kw));
        List<JSONObject> found = filter(r.s.list("Landmarks"), match);
        int source = 1;
        if (found.isEmpty()) { found = filter(r.s.list("Pois"), match); source = 2; }
        JSONArray items = new JSONArray();
        for (JSONObject l : found.subList(0, Math.min(found.size(), r.i("Num") > 0 ? r.i("Num") : 30))) items.add(r.s.landmarkView(l));
        r.put("Source", source).put("LandmarkItems", items);
    }

    static void addLandmark(Req r) {
        if (r.str("LandmarkName").isEmpty()) throw fail(2, "地标名称不能为空");
        JSONObject l = r.s.find("Landmarks", "LandmarkName", r.str("LandmarkName"));
        if (l != null) { r.put("Id", l.getString("Id")); return; }
        l = new JSONObject(true);
        l.put("Id", r.s.nextId("L"));
        l.put("CityID", r.city());
        l.put("LandmarkName", r.str("LandmarkName"));
        l.put("Address", r.str("Address"));
        l.put("Longitude", r.str("Longitude"));
        l.put("Latitude", r.str("Latitude"));
        r.s.db.getJSONArray("Landmarks").add(l);
        r.put("Id", l.getString("Id"));
    }

    // ---------------------------------------------------------------- restaurant lists
    static JSONArray filterLists(Store s, int city, int area, JSONObject u) {
        List<JSONObject> rs = s.restaurantsIn(city, area);
        JSONArray out = new JSONArray();
        for (JSONObject g : s.list("FilterLists")) {
            JSONObject v = strip(g);
            int type = g.getIntValue("GetType");
            List<JSONObject> items = new ArrayList<>();
            if ("categories".equals(g.getString("_Source"))) {
                items.add(JSON.parseObject("{\"TypeID\":0,\"Name\":\"全部分类\"}"));
                for (JSONObject c : s.list("RestaurantCatagories")) items.add(JSON.parseObject(JSON.toJSONString(c).replace("RestaurantCatagoryID", "TypeID")));
            } else items = objs(g.getJSONArray("Items"));
            JSONArray vi = new JSONArray();
            for (JSONObject it : items) {
                JSONObject x = strip(it);
                int id = x.getIntValue("TypeID");
                x.putIfAbsent("NeedLogin", 0);
                x.put("Icon", "filter/" + type + "_" + id + ".png");
                x.put("SelectedIcon", "filter/" + type + "_" + id + "_on.png");
                x.put("SubItems", new JSONArray());
                x.put("RestaurantsTotal", type == 2 ? rs.size() : filter(rs, matcher(s, type, id, u)).size());
                vi.add(x);
            }
            v.put("Items", vi);
            out.add(v);
        }
        return out;
    }

    static Predicate<JSONObject> matcher(Store s, int type, int id, JSONObject u) {
        if (id == 0) return x -> true;
        if (type == 1) return x -> x.getIntValue("RestaurantCatagoryID") == id;
        switch (id) {
            case 1: return x -> !x.getString("FavorableCode").isEmpty() || x.getJSONObject("Coupon") != null;
            case 2: return x -> x.getIntValue("IsPre") != 0;
            case 3: return x -> x.getIntValue("SupportInvoice") == 1;
            case 4: return x -> u != null && inList(u.getJSONArray("Favourites"), x.get("RestaurantID"));
            default: return x -> true;
        }
    }

    /** Open before resting before paused, then by the chosen order (1 = rating weighted by sales). */
    static void sort(Store s, List<JSONObject> rs, int sortId, double lng, double lat) {
        Comparator<JSONObject> c;
        switch (sortId) {
            case 2: c = Comparator.comparingInt(x -> -x.getIntValue("SalesVolume")); break;
            case 3: c = Comparator.comparingDouble(x -> -x.getDoubleValue("StarLevel")); break;
            case 4: c = Comparator.comparingDouble(x -> x.getDoubleValue("MinConsumption")); break;
            case 5: c = Comparator.comparingInt(x -> x.getIntValue("DeliveryDelay")); break;
            case 6: c = Comparator.comparingDouble(x -> km(ll(x.getString("Longitude") + "," + x.getString("Latitude")), lng, lat)); break;
            default: c = Comparator.comparingDouble(x -> -x.getDoubleValue("StarLevel") * Math.log(2 + x.getIntValue("SalesVolume")));
        }
        int[] rank = {1, 0, 2};
        rs.sort(Comparator.<JSONObject>comparingInt(x -> rank[s.status(x)]).thenComparing(c));
    }

    static void page(Req r, List<JSONObject> rs, int page, JSONObject target) {
        int total = Math.max(1, (rs.size() + PAGE - 1) / PAGE), from = Math.min(rs.size(), (Math.max(1, page) - 1) * PAGE);
        target.put("TotalPage", total);
        target.put("RestaurantItems", r.s.bizViews(rs.subList(from, Math.min(rs.size(), from + PAGE)), r.userOrNull()));
    }

    static void header(Req r, int city, int area, JSONObject target) {
        JSONObject a = r.s.area(area);
        target.put("CatagoryItems", r.s.db.getJSONArray("RestaurantCatagories"));
        target.put("AnnouncementItems", a == null ? new JSONArray() : strip(objs(a.getJSONArray("_Announcements"))));
        target.put("Showcase", strip(filter(r.s.list("Showcase"), x -> inList(x.getJSONArray("_Cities"), city))));
        target.put("FilterLists", filterLists(r.s, city, area, r.userOrNull()));
    }

    /** Home: with AreaID 0 the area (and a landmark to deliver to) follows from the GPS point. */
    static void index(Req r) {
        JSONObject p = r.in.getJSONObject("RestaurantListParams") != null ? r.in.getJSONObject("RestaurantListParams") : new JSONObject();
        double lng = num(p.getString("Longitude")), lat = num(p.getString("Latitude"));
        int area = r.i("AreaID") != 0 ? r.i("AreaID") : r.i("AreaId");
        JSONObject landmark = null;
        if (area == 0 && lng != 0) {
            area = r.s.areaAt(lng, lat);
            if (area != 0) {
                final int a = area;
                List<JSONObject> ls = filter(r.s.list("Landmarks"), l -> r.s.areaAt(num(l.getString("Longitude")), num(l.getString("Latitude"))) == a);
                ls.sort(Comparator.comparingDouble(l -> km(ll(l.getString("Longitude") + "," + l.getString("Latitude")), lng, lat)));
                if (!ls.isEmpty()) {
                    JSONObject v = r.s.landmarkView(ls.get(0));
                    landmark = new JSONObject(true);
                    for (String k : new String[]{"LandmarkName", "Address", "Longitude", "Latitude", "AreaId", "Id"}) landmark.put(k, v.get(k));
                    landmark.put("CityID", r.s.area(a).getIntValue("CityID"));
                    landmark.put("AddressId", "");
                }
            }
        }
        if (r.s.area(area) == null) throw fail(19, "当前位置不在配送范围内");
        int city = r.s.area(area).getIntValue("CityID");
        List<JSONObject> rs = r.s.restaurantsIn(city, area);
        sort(r.s, rs, 1, lng, lat);
        JSONObject item = new JSONObject(true);
        item.put("AreaID", area);
        item.put("CityID", city);
        page(r, rs, p.getIntValue("Page"), item);
        header(r, city, area, item);
        item.put("AdvertiseItems", adverts(r.s, city, "2"));
        item.put("AreaItems", areas(r.s, city));
        item.put("LandmarkItem", landmark);
        r.put("item", item);
    }

    /** Filter groups: 1 category, 2 sort order, 3 favourable; TypeID 0 = no filter. */
    static void filtered(Req r) {
        int area = r.i("AreaID"), city = r.s.area(area) != null ? r.s.area(area).getIntValue("CityID") : r.city();
        if (r.s.area(area) == null) throw fail(19, "当前位置不在配送范围内");
        JSONObject u = r.userOrNull();
        List<JSONObject> rs = r.s.restaurantsIn(city, area);
        int sortId = 1;
        Object col = r.in.get("Collection");
        JSONArray groups = col instanceof JSONArray ? (JSONArray) col : col instanceof String && !((String) col).isEmpty() ? JSON.parseArray((String) col) : new JSONArray();
        for (JSONObject g : objs(groups)) {
            int type = g.getIntValue("GetType"), id = g.getIntValue("TypeID");
            if (type == 2) { if (id != 0) sortId = id; continue; }
            if (type == 3 && id == 4 && u == null) throw fail(1, "请先登录");
            rs = filter(rs, matcher(r.s, type, id, u));
        }
        sort(r.s, rs, sortId, r.d("Longitude"), r.d("Latitude"));
        page(r, rs, r.i("Page"), r.out);
        header(r, city, area, r.out);
    }

    /** Type 2: the RestaurantIDs in Collection; 3: a restaurant category; otherwise the set-meal market. */
    static void tab(Req r) {
        int area = r.i("AreaID"), city = r.city();
        String type = r.str("Type"), col = r.str("Collection");
        List<JSONObject> rs;
        if ("2".equals(type)) {
            rs = new ArrayList<>();
            for (String id : col.split(",")) { JSONObject x = id.trim().isEmpty() ? null : r.s.restaurant((int) num(id)); if (x != null) rs.add(x); }
            rs = filter(rs, x -> area == 0 || r.s.delivers(x, area));
        } else if ("3".equals(type)) {
            rs = filter(r.s.restaurantsIn(city, area), x -> x.getIntValue("RestaurantCatagoryID") == (int) num(col));
        } else {
            rs = filter(r.s.restaurantsIn(city, area), x -> objs(x.getJSONArray("_Foods")).stream().anyMatch(f -> f.getIntValue("FoodType") == 3 && f.getIntValue("OnSite") == 1));
        }
        r.put("Items", r.s.bizViews(rs, r.userOrNull()));
    }

    // ---------------------------------------------------------------- menu
    static void foods(Req r) {
        JSONObject rest = Orders.restaurantOf(r);
        r.put("RestaurantStatus", r.s.status(rest)).put("FoodItems", strip(objs(rest.getJSONArray("_Foods"))));
        JSONObject a = r.s.area(r.i("AreaID"));
        boolean water = a != null && a.getIntValue("IsopenWaterBar") == 1 && r.i("WaterBar") != 1;
        r.put("WaterBarItems", water ? strip(objs(a.getJSONArray("_WaterBar"))) : new JSONArray());
    }

    static void foodCategories(Req r) {
        JSONObject rest = Orders.restaurantOf(r);
        List<JSONObject> cats = objs(rest.getJSONArray("_Categories"));
        cats.sort(Comparator.comparingInt(c -> c.getIntValue("Position")));
        JSONArray a = new JSONArray();
        for (JSONObject c : cats) {
            JSONObject v = strip(c);
            v.put("FoodTotal", (int) objs(rest.getJSONArray("_Foods")).stream().filter(f -> f.getIntValue("FoodCatagoryID") == c.getIntValue("FoodCatagoryID") && f.getIntValue("OnSite") == 1).count());
            a.add(v);
        }
        r.put("FoodCatagoryItems", a);
    }

    static void payModes(Req r) {
        JSONObject rest = Orders.restaurantOf(r);
        JSONArray list = new JSONArray();
        for (Object id : rest.getJSONArray("_PayModes")) {
            JSONObject m = strip(r.s.db.getJSONObject("OrderPayModes").getJSONObject(id.toString()));
            m.put("ID", id.toString());
            list.add(m);
        }
        JSONObject p = new JSONObject(true);
        p.put("DefaultMethodID", inList(rest.getJSONArray("_PayModes"), "0") ? "0" : rest.getJSONArray("_PayModes").getString(0));
        p.put("PaymentMethodList", list);
        r.put("PaymentMethods", p.toJSONString());
    }

    // ---------------------------------------------------------------- reviews
    static String masked(String mobile) { return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile; }

    /** HasContent 1: all reviews, 0: only those with text, 2: the server picks (text ones when there are any). */
    static void reviews(Req r) {
        JSONObject rest = Orders.restaurantOf(r);
        List<JSONObject> all = r.s.reviews(rest);
        int has = r.i("HasContent");
        if (has == 2) has = all.stream().anyMatch(c -> !c.getString("Contents").isEmpty()) ? 0 : 1;
        List<JSONObject> rs = has == 0 ? filter(all, c -> !c.getString("Contents").isEmpty()) : all;
        int page = Math.max(1, r.i("Page")), from = Math.min(rs.size(), (page - 1) * PAGE);
        JSONArray items = new JSONArray();
        for (JSONObject c : rs.subList(from, Math.min(rs.size(), from + PAGE))) {
            JSONObject u = r.s.user(c.getString("Mobile"));
            Object reply = c.get("Reply");
            String text = reply instanceof JSONObject ? ((JSONObject) reply).getString("ReplyContent") : reply == null ? "" : reply.toString();
            JSONObject j = new JSONObject(true);
            j.put("Mobile", masked(c.getString("Mobile")));
            j.put("Avatar", u != null ? u.getString("Avatar") : "");
            j.put("CreationDate", c.getString("CreationDate"));
            j.put("Contents", c.getString("Contents"));
            j.put("RecommendFood", c.getString("Likes"));
            j.put("Picture", c.getString("Images"));
            j.put("VipStatus", u != null && r.s.isVip(u) ? 1 : 0);
            j.put("IsReply", text.isEmpty() ? 0 : 1);
            j.put("Reply", text);
            j.put("FoodQualityLevel", c.getIntValue("QualityLevel"));
            items.add(j);
        }
        r.put("TotalPage", Math.max(1, (rs.size() + PAGE - 1) / PAGE)).put("HasContent", has).put("CommentItems", items);
    }

    // ---------------------------------------------------------------- search
    static void search(Req r) {
        String kw = r.str("KeyWord").replace(" ", "");
        if (kw.isEmpty()) throw fail(2, "请输入搜索关键字");
        int area = r.i("AreaID"), city = r.s.area(area) != null ? r.s.area(area).getIntValue("CityID") : r.city();
        List<JSONObject> rs = r.s.restaurantsIn(city, area);
        Map<Integer, String> cats = new HashMap<>();
        for (JSONObject c : r.s.list("RestaurantCatagories")) cats.put(c.getIntValue("RestaurantCatagoryID"), c.getString("Name"));
        List<JSONObject> byName = filter(rs, x -> x.getString("Name").contains(kw) || cats.getOrDefault(x.getIntValue("RestaurantCatagoryID"), "").contains(kw));
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (JSONObject x : rs) {
            for (JSONObject f : objs(x.getJSONArray("_Foods"))) {
                if (f.getIntValue("OnSite") != 1 || !f.getString("Name").contains(kw)) continue;
                JSONObject g = groups.computeIfAbsent(f.getString("Name"), n -> JSON.parseObject("{\"foodName\":" + JSON.toJSONString(n) + ",\"minPrice\":\"\",\"restaurantItems\":[]}"));
                double min = g.getString("minPrice").isEmpty() ? Double.MAX_VALUE : num(g.getString("minPrice"));
                g.put("minPrice", Orders.money(Math.min(min, f.getDoubleValue("Price"))));
                JSONObject ri = null;
                for (JSONObject e : objs(g.getJSONArray("restaurantItems"))) if (e.getString("RestaurantID").equals(x.getString("RestaurantID"))) ri = e;
                if (ri == null) {
                    ri = new JSONObject(true);
                    ri.put("RestaurantID", x.getString("RestaurantID"));
                    ri.put("Name", x.getString("Name"));
                    ri.put("LinkUrl", x.getString("LinkUrl"));
                    ri.put("LinkEnable", x.getIntValue("LinkEnable"));
                    ri.put("FoodItems", new JSONArray());
                    ri.put("Tags", x.getJSONArray("Tags"));
                    g.getJSONArray("restaurantItems").add(ri);
                }
                JSONObject fi = new JSONObject(true);
                fi.put("FoodID", f.getString("FoodID"));
                fi.put("FoodName", f.getString("Name"));
                fi.put("Price", Orders.money(f.getDoubleValue("Price")));
                fi.put("Unit", f.getString("Unit"));
                ri.getJSONArray("FoodItems").add(fi);
            }
        }
        r.put("searchRestaurantItems", r.s.bizViews(byName, r.userOrNull())).put("searchFoodItems", new JSONArray(new ArrayList<>(groups.values())));
    }

    static void hotwords(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject h : filter(r.s.list("Hotwords"), h -> inList(h.getJSONArray("_Cities"), r.city()))) {
            JSONObject v = strip(h);
            v.put("CityID", r.city());
            v.put("AreaID", r.i("AreaID"));
            a.add(v);
        }
        r.put("HotwordsItems", a);
    }
}
