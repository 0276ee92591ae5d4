package stubserver;

import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Store.*;

/** What the server hands out besides commands: placeholder images and plain H5 pages. */
final class Pages {
    private Pages() { }

    static final Map<String, String> TITLES = Map.of("help", "帮助中心", "viprule", "会员规则", "howvip", "开通会员", "Invitation", "邀请有礼",
            "invite", "下单有礼", "splash", "开屏活动", "h5", "到家美食");
    static final Pattern SIZE = Pattern.compile("^(.*)_(\\d+)X(\\d+)(\\.\\w+)$");

    /** An uploaded picture, else a solid PNG whose colour follows the name (sized by a _WxH suffix). */
    static byte[] image(Store s, String path) {
        Matcher m = SIZE.matcher(path);
        String name = m.matches() ? m.group(1) + m.group(4) : path;
        if (s.uploads.containsKey(name)) return s.uploads.get(name);
        int w = m.matches() ? Math.min(512, Math.max(1, Integer.parseInt(m.group(2)))) : 120;
        int h = m.matches() ? Math.min(512, Math.max(1, Integer.parseInt(m.group(3)))) : 120;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.drawRect(0, 0, w - 1, h - 1);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** 3x5 pixel digits 0-9, row by row, '1' lit. */
    static final String[] GLYPHS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** A PNG of the digits in a 3x5 pixel font (6 px cells), each digit shifted a little, crossed by two grey lines. */
    static byte[] digits(String code) {
        int cell = 6, w = (code.length() * 4 + 1) * cell, h = 9 * cell;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2E6));
        g.fillRect(0, 0, w, h);
        Random rnd = new Random();
        for (int d = 0; d < code.length(); d++) {
            String glyph = GLYPHS[code.charAt(d) - '0'];
            int x0 = (d * 4 + 1) * cell, y0 = (2 + rnd.nextInt(3) - 1) * cell;
            g.setColor(Color.getHSBColor(rnd.nextFloat(), 0.7f, 0.45f));
            for (int i = 0; i < 15; i++) if (glyph.charAt(i) == '1') g.fillRect(x0 + i % 3 * cell, y0 + i / 3 * cell, cell, cell);
        }
        g.setColor(Color.GRAY);
        for (int i = 0; i < 2; i++) g.drawLine(0, rnd.nextInt(h), w, rnd.nextInt(h));
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String esc(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                + "</title></head><body style=\"font-family:sans-serif;margin:16px\"><h2>" + esc(title) + "</h2>" + body
                + "<p><a href=\"javascript:window.ralsario&&window.ralsario." + (title.contains("充值") ? "back" : "closeWebView") + "()\">返回</a></p></body></html>";
    }

    static String page(Store s, String path, Map<String, String> q, String method, String base, String token) {
        JSONObject u = token == null ? null : s.user(s.tokens.get(token));
        String[] p = path.split("/");
        String last = p[p.length - 1];
        if (path.startsWith("/h5/promo/") || path.startsWith("/h5/food/")) return promo(s, path, (int) num(last.replace(".html", "")));
        if (path.startsWith("/h5/recharge/confirm") && "POST".equals(method)) {
            double amount = num(q.get("amount"));
            if (u == null) return html("充值失败", "<p>请先登录后再充值。</p>");
            if (amount <= 0 || amount > 5000) return html("充值失败", "<p>充值金额需在0.01-5000元之间。</p>");
            // Credited only when the payment provider notifies the transaction paid (StubServer.payNotify).
            JSONObject t = Orders.transaction(s, u, "recharge", "", amount, JSONObject.parseObject("{\"Name\":\"" + ("bank".equals(q.get("via")) ? "银行卡" : "支付宝") + "\"}"));
            return html("充值待支付", "<p>充值" + Orders.money(amount) + "元，交易号" + t.getString("PaymentTransactionID") + "，支付完成后到账。</p>");
        }
        if (path.startsWith("/h5/recharge/")) {
            String amount = q.getOrDefault("amount", "0");
            return html(path.contains("bank") ? "银行卡充值" : "在线充值", "<p>账户：" + (u == null ? "未登录" : esc(u.getString("Mobile"))) + "</p><p>充值金额：" + esc(amount)
                    + "元</p><form method=\"post\" action=\"" + base + "/h5/recharge/confirm?amount=" + esc(amount) + (path.contains("bank") ? "&amp;via=bank" : "") + "\"><button type=\"submit\">确认支付</button></form>");
        }
        if (path.startsWith("/h5/invite/")) {
            String who;
            try { who = new String(Base64.getDecoder().decode(p[3])); } catch (RuntimeException e) { who = ""; }
            return html("邀请好友", "<p>" + esc(who.length() == 11 ? who.substring(0, 3) + "****" + who.substring(7) : who) + " 邀请您使用到家美食。</p><p>"
                    + esc(s.db.getJSONObject("InvitInfo").getJSONObject("InvitWords").getJSONObject("SMS").getString("Contents")) + "</p>");
        }
        if (path.equals("/h5/Invitation"))
            return html("邀请有礼", "<p>" + esc(s.db.getJSONObject("InvitInfo").getJSONObject("InvitWords").getJSONObject("SMS").getString("Contents")) + "</p><p>"
                    + "<a href=\"ralsario://share.weichatfriends\">微信好友</a> <a href=\"ralsario://share.weichat\">朋友圈</a> "
                    + "<a href=\"ralsario://share.sms\">短信</a> <a href=\"ralsario://share.copyurl\">复制链接</a></p>");
        if (path.equals("/h5/help.html"))
            return html("帮助中心", "<p>常见问题：下单、配送、支付与退款。</p><p><a href=\"ralsario://showpage?pagename=Complaint\">意见反馈</a></p>");
        if (path.equals("/h5/points.html"))
            return html("积分商城", u == null ? "<p>请先登录。</p>" : "<p>您的积分：" + u.getIntValue("Point") + "</p><p>城市：" + esc(q.getOrDefault("city", "")) + "</p>");
        if (path.equals("/h5/servicemap.html")) {
            StringBuilder b = new StringBuilder("<ul>");
            for (JSONObject a : s.list("Areas")) if (a.getString("CityID").equals(q.getOrDefault("city", "1")))
                b.append("<li>").append(esc(a.getString("Name"))).append("：").append(esc(a.getString("Description"))).append("</li>");
            return html("配送范围", b + "</ul>");
        }
        if (path.equals("/h5/ordersuccess.html")) return html("下单成功", "<p>订单" + esc(q.getOrDefault("cartid", "")) + "已提交，分享给好友可得红包。</p>");
        String name = last.replace(".html", "");
        return html(TITLES.getOrDefault(name, name.isEmpty() ? "到家美食" : name), "<p>到家美食 " + esc(path) + "</p>");
    }

    /** A restaurant's (or dish's) promotion page with deep links that add to the cart or go straight to the order. */
    static String promo(Store s, String path, int id) {
        JSONObject rest = s.restaurant(id), food = null;
        if (rest == null) for (JSONObject r : s.list("Restaurants")) if (s.food(r, id) != null) { rest = r; food = s.food(r, id); }
        if (rest == null) return html("活动已结束", "<p>该活动不存在。</p>");
        int area = rest.getJSONArray("_Areas").getIntValue(0);
        String common = "cityid=" + rest.getIntValue("cityID") + "&areaid=" + area + "&shopid=" + rest.getIntValue("RestaurantID");
        StringBuilder b = new StringBuilder("<p>" + esc(rest.getString("Name")) + "</p><ul>");
        StringBuilder ids = new StringBuilder(), counts = new StringBuilder();
        for (JSONObject f : objs(rest.getJSONArray("_Foods"))) {
            if (f.getIntValue("OnSite") != 1 || f.getIntValue("SoldOut") == 1 || (food != null && f != food)) continue;
            b.append("<li>").append(esc(f.getString("Name"))).append(" ¥").append(Orders.money(f.getDoubleValue("Price")))
                    .append(" <a href=\"ralsario://addshopcart?").append(esc(common)).append("&amp;foodid=").append(f.get("FoodID")).append("&amp;count=1\">加入购物车</a></li>");
            if (ids.length() == 0) { ids.append(f.get("FoodID")); counts.append("2"); }
        }
        JSONObject landmark = null;
        for (JSONObject l : s.list("Landmarks")) if (landmark == null && s.areaAt(num(l.getString("Longitude")), num(l.getString("Latitude"))) == area) landmark = l;
        b.append("</ul><p><a href=\"ralsario://submitorder?").append(esc(common)).append("&amp;poiname=").append(esc(landmark == null ? "" : landmark.getString("LandmarkName")))
                .append("&amp;foodid=").append(ids).append("&amp;count=").append(counts).append("\">立即下单</a></p>")
                .append("<p><a href=\"ralsario://showshopbyid?shopid=").append(rest.getIntValue("RestaurantID")).append("&amp;title=").append(esc(rest.getString("Name"))).append("\">进入店铺</a></p>");
        return html(food != null ? food.getString("Name") : rest.getString("Name") + "优惠活动", b.toString());
    }
}
