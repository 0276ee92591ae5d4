/*
 * Robolectric tests that drive the app's Orders tab against a stub server and check both the
 * screen and the server's stored order records. Each test first calls orders(), which resets the
 * server, logs in and waits for the four seeded cards. The test then finds a card through rows()
 * or row() by the CartID on its OrderBean tag, taps views inside it, and follows the activity or
 * dialog that opens. The view-walking helpers only look at views that are on screen. State shared
 * across steps lives in the stub server, the Bimp photo lists and Gallery.path, so the order of
 * steps inside a test matters.
 */
package com.ralsario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.ralsario.R;
import com.ralsario.activitys.Cart;
import com.ralsario.activitys.FoodNew;
import com.ralsario.activitys.OrderComments;
import com.ralsario.activitys.OrderCommentsShow;
import com.ralsario.activitys.OrderDetailsNewActivity;
import com.ralsario.activitys.Photo;
import com.ralsario.activitys.RalsaRioMapActivity;
import com.ralsario.activitys.RestaurantActivity;
import com.ralsario.host.AppTestRunner;
import com.ralsario.host.Host;
import com.ralsario.models.OrderBean;
import com.ralsario.photo.Bimp;
import com.ralsario.photo.PhotoActivity;
import com.ralsario.photo.PictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * Jobs 26-31 on the data file's orders of the user: 900001 on its way today (paid online, courier
 * track), 900002 delivered yesterday (not reviewed), 900003 cancelled, 900004 reviewed with a reply.
 */
@RunWith(AppTestRunner.class)
public class OrderJobsTest {
    /** From the start, logs in through the Orders tab; returns it once the user's orders show. */
    private static Cart orders() {
        // The server is reset first so every test starts from the same four seeded orders. The
        // location has to be set before the home screen loads, and the login has to happen before
        // the Orders tab is read.
        Host.resetServer();
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        Host.home();
        Host.login(Host.USER, "secret");
        Cart cart = (Cart) Host.tab();
        // The count of 4 is the seeded data. A test that adds an order must wait for 5 itself.
        Host.waitUntil("the orders", () -> rows(cart).size() == 4);
        return cart;
    }

    /** The order list's cards, by the CartID of the order their views carry. */
    private static Map<String, View> rows(Cart cart) {
        // A LinkedHashMap keeps the children in on-screen order, so keySet() gives the cards top
        // to bottom, as the tests compare them.
        Map<String, View> m = new java.util.LinkedHashMap<>();
        RecyclerView list = cart.findViewById(R.id.can_content_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A card holds either today's body or the history body. Whichever one is present
            // carries the OrderBean whose CartID keys the map.
            View r = list.getChildAt(i), body = r.findViewById(R.id.today_order_lay) != null ? r.findViewById(R.id.today_order_lay) : r.findViewById(R.id.history_order_lay);
            // Children that the RecyclerView reports without an adapter position are left out.
            // This way only cards bound to an order count, and a card being removed stops counting
            // at once.
            if (list.getChildAdapterPosition(r) != RecyclerView.NO_POSITION) m.put(((OrderBean) body.getTag()).CartID, r);
        }
        return m;
    }

    /**
     * A missing id fails the test with a message naming the order, instead of a null pointer later
     * on.
     */
    private static View row(Cart cart, String cartId) {
        View r = rows(cart).get(cartId);
        if (r == null) throw new AssertionError("no order " + cartId);
        return r;
    }

    /** The first view with this id that is on screen. */
    private static View shown(View v, int id) {
        // The search is depth-first and pre-order. A view that is not shown cuts off its whole
        // subtree, because none of its descendants can be shown either.
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = shown(((ViewGroup) v).getChildAt(i), id);
            if (f != null) return f;
        }
        return null;
    }

    /** The shown text view whose text (trimmed) is this. */
    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        // Only an exact match after trimming counts, not a substring. Padded labels still match.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static void tap(View root, String text) {
        View v = find(root, text);
        // On failure the message lists every text under the root, which shows what was actually on
        // screen.
        if (v == null) throw new AssertionError("no " + text + " in\n" + Host.texts(root));
        v.performClick();
        // The condition is always true, so this call adds Host.waitUntil's own step after the
        // click rather than waiting on any state.
        Host.waitUntil("the tap", () -> true);
    }

    private static String text(View v, int id) {
        // The id must name a TextView inside v. Otherwise the cast or the dereference throws.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The dialog on screen, once one shows with this text. */
    private static Dialog dialog(String text) {
        // Both checks are needed. A dismissed earlier dialog, or a showing dialog with other text,
        // does not count. The text is matched as a substring of all the dialog's texts.
        Host.waitUntil("a dialog with " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** The activity the app started last (not launched), e.g. the dialer. */
    private static Intent started() {
        // Each call removes the intent it returns from Robolectric's queue. A second call yields
        // the next one, or null when nothing else started, as test 269 relies on.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The server's record of an order. */
    private static JSONObject order(String cartId) {
        // The stub's record is parsed fresh on every call, so it reflects the server's state at
        // that moment.
        return JSON.parseObject(StubServer.order(cartId));
    }

    /** The user pauses a moment (the list ignores a second tap within a second). */
    private static void later() {
        Host.aMoment();
    }

    /** The activity comes back to the front (after the camera or another screen covered it). */
    private static void resume(Activity a) {
        // Pausing before resuming makes the activity run its onResume work again, the same path it
        // takes when the camera or another screen returns.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
        Host.waitUntil("resumed", () -> true);
    }

    @Test
    public void ordersTabListsTodaysAndPastOrdersWithTheButtonsTheirStatusAllows() {
        Cart cart = orders();
        TextView badge = Host.top().findViewById(R.id.order_count);
        // Only 900001 is today's order, so the unread badge reads 1.
        assertEquals("1", badge.getText().toString());
        // The expected order is today's order first, then the past ones.
        assertEquals(new ArrayList<>(List.of("900001", "900002", "900003", "900004")), new ArrayList<>(rows(cart).keySet()));

        View onItsWay = row(cart, "900001");
        String card = Host.texts(onItsWay);
        assertTrue(card, card.contains("老北京炸酱面馆") && card.contains("老北京炸酱面等商品") && card.contains("￥37.00") && card.contains("配送中"));
        assertEquals("13700137001", text(onItsWay, R.id.cart_status_item_delivery_phone));
        // The map link shows only on a card whose courier is out delivering.
        assertTrue(shown(onItsWay, R.id.cart_show_delivery_position) != null);
        assertEquals("取消订单", text(onItsWay, R.id.today_cancel_btn));
        assertEquals("催单", text(onItsWay, R.id.today_urgent));
        // 900001 has not been urged yet, so its urge button is enabled.
        assertTrue(onItsWay.findViewById(R.id.today_urgent).isEnabled());

        View delivered = row(cart, "900002"), cancelled = row(cart, "900003"), reviewed = row(cart, "900004");
        assertEquals("已完成", text(delivered, R.id.history_order_status));
        assertEquals("评价", text(delivered, R.id.history_appraise_btn));
        assertEquals("已取消", text(cancelled, R.id.history_order_status));
        assertFalse(cancelled.findViewById(R.id.history_appraise_btn).isShown());
        assertEquals("已评价", text(reviewed, R.id.history_appraise_btn));
        for (View r : List.of(delivered, cancelled, reviewed)) assertTrue(r.findViewById(R.id.history_order_again).isShown());

        // the badge counts today's orders not yet seen: once the Orders tab is opened, none
        Host.top().findViewById(R.id.radio_button0).performClick();
        // Going to the home tab first makes this tap a real tab change, so the Orders tab is
        // entered again.
        Host.top().findViewById(R.id.radio_button1).performClick();
        Host.follow("the orders again", () -> Host.tab() instanceof Cart);
        // The same badge view fetched at the start is checked, now hidden.
        assertFalse(badge.isShown());
    }

    @Test
    public void orderDetailsShowItsItemsAndItsStatusSteps() {
        Cart cart = orders();
        row(cart, "900001").findViewById(R.id.today_order_lay).performClick();
        Activity details = Host.follow("the details", () -> Host.top() instanceof OrderDetailsNewActivity && Host.top().findViewById(R.id.tv_cartid) != null);
        ViewPager pages = details.findViewById(R.id.mviewpager);
        // Page 1 is the items page, with the status steps on page 0.
        assertEquals(1, pages.getCurrentItem());
        String shown = Host.texts(details.findViewById(R.id.items).getRootView());
        assertTrue(shown, shown.contains("SN900001") && shown.contains("老北京炸酱面") && shown.contains("拍黄瓜") && shown.contains("张三先生")
                && shown.contains("国贸大厦 A座1201室") && shown.contains("不要辣") && shown.contains("已支付（支付宝）："));

        // the status tab, as the card's status row opens it: payment steps, then the order's, newest first
        later();
        // The later() call just before this tap is needed, because the list drops a second tap
        // that comes within a second.
        row(cart, "900001").findViewById(R.id.today_order_ll).performClick();
        // The check against details makes sure a second, new details activity opened, rather than
        // the first one still on top.
        Activity status = Host.follow("the status", () -> Host.top() != details && Host.top() instanceof OrderDetailsNewActivity
                && Host.top().findViewById(R.id.status_layout) != null && ((ViewGroup) Host.top().findViewById(R.id.status_layout)).getChildCount() > 0);
        assertEquals(0, ((ViewPager) status.findViewById(R.id.mviewpager)).getCurrentItem());
        ViewGroup steps = status.findViewById(R.id.status_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < steps.getChildCount(); i++) titles.add(text(steps.getChildAt(i), R.id.cart_status_item_title));
        // The two payment steps come first, then the order's three steps from newest to oldest.
        // This puts 配送中 at index 2.
        assertEquals(List.of("支付成功", "等待支付", "配送中", "商家已接单", "订单已提交"), titles);
        View delivering = steps.getChildAt(2);
        // Only the delivering step shows the courier's map row and phone.
        assertTrue(delivering.findViewById(R.id.cart_status_item_showmap_title_Lay).isShown());
        delivering.findViewById(R.id.cart_status_item_delivery_phone).performClick();
        Intent dial = started();
        // The app opens the dialer with the number filled in (ACTION_DIAL) and places no call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700137001", dial.getDataString());
    }

    private static LatLng at(String lngLat) {
        // The input is "lng,lat" but LatLng takes (lat, lng), so the parts are swapped. For
        // example, "116.4630,39.9120" becomes LatLng(39.9120, 116.4630).
        String[] p = lngLat.split(",");
        return new LatLng(Double.parseDouble(p[1]), Double.parseDouble(p[0]));
    }

    private static List<LatLng> track(BaiduMap map) {
        // Only the first polyline counts. The points are copied, so later redraws do not change a
        // list a test has kept.
        for (OverlayOptions o : map.overlays) if (o instanceof PolylineOptions) return new ArrayList<>(((PolylineOptions) o).points);
        return new ArrayList<>();
    }

    /** The map's markers by z-index (3 shop, 5 user, 7 courier), once all three show. */
    private static Map<Integer, LatLng> markers(BaiduMap map) {
        Map<Integer, LatLng> m = new java.util.TreeMap<>();
        // The loop walks a copy of the overlays, so it is not affected by changes made while the
        // map redraws. The TreeMap sorts by z-index, and a later marker with the same z-index
        // replaces an earlier one.
        for (OverlayOptions o : new ArrayList<>(map.overlays)) if (o instanceof MarkerOptions) m.put(((MarkerOptions) o).zIndex, ((MarkerOptions) o).position);
        return m;
    }

    private static void assertSame(LatLng expected, LatLng actual) {
        // LatLng values are compared through toString() rather than equals().
        assertEquals(expected.toString(), actual.toString());
    }

    @Test
    public void courierMapShowsShopUserAndTheCouriersTrackFromTheServer() {
        Cart cart = orders();
        shown(row(cart, "900001"), R.id.cart_show_delivery_position).performClick();
        Activity mapScreen = Host.follow("the courier map", () -> Host.top() instanceof RalsaRioMapActivity);
        BaiduMap map = ((MapView) mapScreen.findViewById(R.id.mapview)).getMap();
        // At least two track points and all three markers must be drawn before the coordinates are
        // read.
        Host.waitUntil("the track and three markers", () -> track(map).size() > 1 && markers(map).size() == 3);
        List<String> seeded = List.of("116.4630,39.9120", "116.4622,39.9112", "116.4612,39.9104", "116.4603,39.9096", "116.4595,39.9090");
        List<LatLng> before = track(map);
        // Each drawn point matches the seeded track in order, starting at the first seeded point.
        for (int i = 0; i < before.size(); i++) assertSame(at(seeded.get(i)), before.get(i));
        assertSame(at("116.4630,39.9120"), markers(map).get(3));
        assertSame(at("116.4590,39.9087"), markers(map).get(5));

        // the right button asks again: the courier has moved on along the track
        mapScreen.findViewById(R.id.right_button).performClick();
        // the courier's marker follows once its picture has loaded
        Host.waitUntil("a longer track ending at the courier", () -> track(map).size() > before.size() && markers(map).size() == 3
                && String.valueOf(track(map).get(track(map).size() - 1)).equals(String.valueOf(markers(map).get(7))));
        // The refreshed track's last point is the seeded point at the same index. This shows the
        // server extends the track along the seeded list.
        List<LatLng> after = track(map);
        assertSame(at(seeded.get(after.size() - 1)), after.get(after.size() - 1));
    }

    @Test
    public void aCourierReportingOnlyHisPositionShowsWithoutATrackOnceTheServerHasIt() {
        Cart cart = orders();
        StubServer.setOrderField("900001", "DeliveryManCoordStatus", 1);
        Object track = JSON.parseObject(StubServer.order("900001")).get("_Track");
        StubServer.setOrderField("900001", "_Track", new ArrayList<>());
        cart.reFreshOrderStatus();
        Host.waitUntil("the reloaded orders", () -> cart.findViewById(R.id.refresh).isShown() && rows(cart).size() == 4);
        later();
        shown(row(cart, "900001"), R.id.cart_show_delivery_position).performClick();
        Host.waitUntil("no position yet", () -> "暂时获取不到送餐员位置，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, started());

        // Once the server has the track again, a second tap, made after a pause, opens the map.
        StubServer.setOrderField("900001", "_Track", track);
        later();
        shown(row(cart, "900001"), R.id.cart_show_delivery_position).performClick();
        Activity mapScreen = Host.follow("the courier map", () -> Host.top() instanceof RalsaRioMapActivity);
        BaiduMap map = ((MapView) mapScreen.findViewById(R.id.mapview)).getMap();
        Host.waitUntil("three markers", () -> markers(map).size() == 3);
        // No polyline is drawn, yet the courier marker (z 7) lies on one of the restored track's
        // points.
        assertTrue(track(map).isEmpty());
        assertTrue(markers(map).get(7).toString(), ((List<?>) track).stream().anyMatch(p -> at((String) p).toString().equals(markers(map).get(7).toString())));
    }

    @Test
    public void anOrderPlacedInTheAppCanBeCancelledBeforeTheCourierTakesIt() {
        Cart cart = orders();
        // The new order is placed from the home tab at restaurant 1001, paid on delivery, using
        // CartJobsTest's helpers.
        Host.top().findViewById(R.id.radio_button0).performClick();
        Host.follow("the home tab", () -> Host.tab() instanceof RestaurantActivity && Host.restaurantRows() > 0);
        FoodNew menu = CartJobsTest.openMenu(Host.tab(), 1001);
        CartJobsTest.tap(menu, "打卤面", true, 1);
        Activity done = CartJobsTest.submit(CartJobsTest.checkout(menu), "餐到付款");
        // The CartID is taken from the server's last order for the user, so the card can be found
        // whatever id the server assigned.
        String id = JSON.parseObject(StubServer.lastOrder(Host.USER)).getString("CartID");
        done.findViewById(R.id.butt_confirm).performClick();
        Host.follow("the new order in the Orders tab", () -> Host.tab() == cart && rows(cart).size() == 5);
        assertEquals(id, rows(cart).keySet().iterator().next());

        View placed = row(cart, id);
        assertEquals("订单已提交", text(placed, R.id.cart_status_item_title));
        // A just-placed order has no courier yet, so its card shows no map row.
        assertFalse(shown(placed, R.id.cart_status_item_showmap_title_Lay) != null);
        assertEquals("取消订单", text(placed, R.id.today_cancel_btn));
        assertTrue(placed.findViewById(R.id.today_urgent).isEnabled());

        // a placed order's details have no status tab yet
        placed.findViewById(R.id.today_order_lay).performClick();
        Activity details = Host.follow("the details", () -> Host.top() instanceof OrderDetailsNewActivity && Host.top().findViewById(R.id.tv_cartid) != null);
        assertFalse(details.findViewById(R.id.tabLayout).isShown());
        // The details pager holds only the items page.
        assertEquals(1, ((ViewPager) details.findViewById(R.id.mviewpager)).getAdapter().getCount());

        later();
        // The pause is needed after reopening the list, because a tap within a second of the last
        // one is ignored.
        row(cart, id).findViewById(R.id.today_cancel_btn).performClick();
        // The left button confirms here, as the card then shows 已取消.
        dialog("确定要取消该订单吗").findViewById(R.id.dialog_left_btn).performClick();
        Host.waitUntil("the cancelled order", () -> rows(cart).size() == 5 && text(row(cart, id), R.id.today_status).equals("已取消"));
        View cancelled = row(cart, id);
        // A cancelled card of today turns its cancel button into 再来一单 and hides the urge button.
        assertEquals("再来一单", text(cancelled, R.id.today_cancel_btn));
        assertFalse(cancelled.findViewById(R.id.today_urgent).isShown());
        // The server's record now holds status 5, the value this order has after being cancelled.
        assertEquals(5, order(id).getIntValue("Status"));
    }

    @Test
    public void urgeOnceThenTheServerRefusesASecondUrge() {
        Cart cart = orders();
        // The first urge succeeds. The second, made after a pause, reaches the server, which
        // refuses it with 您已催过单了.
        row(cart, "900001").findViewById(R.id.today_urgent).performClick();
        dialog("催单成功").findViewById(R.id.dialog_single_btn).performClick();
        later();
        row(cart, "900001").findViewById(R.id.today_urgent).performClick();
        dialog("您已催过单了").findViewById(R.id.dialog_single_btn).performClick();
        assertTrue(order("900001").getBooleanValue("_Urged"));
        // Only after a reload does the card learn that the order was urged.
        cart.reFreshOrderStatus();
        Host.waitUntil("the reloaded orders", () -> cart.findViewById(R.id.refresh).isShown() && rows(cart).size() == 4);
        assertFalse(row(cart, "900001").findViewById(R.id.today_urgent).isEnabled()); // urged: the server shows it no more
    }

    @Test
    public void cancelIsRefusedWhileTheCourierIsOnTheWayAndOffersTheServicePhone() {
        Cart cart = orders();
        row(cart, "900001").findViewById(R.id.today_cancel_btn).performClick();
        // 900001 was paid online, so the confirmation names the 37.0 refund. The server still
        // refuses, because the courier is out delivering.
        dialog("已支付的37.0元将原路退回").findViewById(R.id.dialog_left_btn).performClick();
        Dialog refused = dialog("订单配送中，不能取消");
        // The refusal dialog's content is the service number, and tapping it opens the dialer with
        // that number.
        assertEquals("400-600-1010", text(refused.getWindow().getDecorView(), R.id.tv_content));
        refused.findViewById(R.id.tv_content).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-600-1010", dial.getDataString());
        refused.findViewById(R.id.tv_cancel_btn).performClick();
        // Closing the refusal dialog reloads the list, and the order is still delivering.
        Host.waitUntil("the reloaded orders", () -> rows(cart).size() == 4);
        assertEquals("配送中", text(row(cart, "900001"), R.id.cart_status_item_title));

        // the courier's number on the card dials the courier
        later();
        // After a pause, the courier phone on the card dials the courier, not the service line.
        shown(row(cart, "900001"), R.id.cart_status_item_delivery_phone).performClick();
        assertEquals("tel:13700137001", started().getDataString());
    }

    @Test
    public void longPressDeletesAPastOrder() {
        Cart cart = orders();
        // A long press on a past order's body offers deletion, and the left button confirms it.
        row(cart, "900003").findViewById(R.id.history_order_lay).performLongClick();
        dialog("确定删除该订单吗").findViewById(R.id.dialog_left_btn).performClick();
        // The card disappears without a reload.
        Host.waitUntil("the deleted order's card gone", () -> rows(cart).size() == 3);
        assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(order("900003").getBooleanValue("_Deleted"));
        assertEquals(List.of("900001", "900002", "900004"), new ArrayList<>(rows(cart).keySet()));

        // After a reload the card is still gone, because the server now marks the order _Deleted.
        cart.reFreshOrderStatus();
        Host.waitUntil("the reloaded orders", () -> cart.findViewById(R.id.refresh).isShown());
        assertEquals(List.of("900001", "900002", "900004"), new ArrayList<>(rows(cart).keySet()));
    }

    /** A picture file, as the camera or the gallery writes one. */
    private static void picture(File f) throws Exception {
        // The parent folders are created first, because ImageIO writes no directories. The file is
        // a blank 8 by 6 PNG.
        f.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
    }

    /** The phone's media store, holding one picture. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * The test sets this static before registering the provider. Every query reads it.
         */
        static String path;

        @Override public boolean onCreate() { return true; }

        /**
         * Every query gets a one-row cursor whose _data column is path, whatever the URI,
         * projection or selection.
         */
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {"_data"});
            c.addRow(new Object[] {path});
            return c;
        }

        /**
         * The write methods do nothing, since the tests only read from the media store.
         */
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void commentOnADeliveredOrderWithStarsTagsTextAndPhotos() throws Exception {
        Cart cart = orders();
        row(cart, "900002").findViewById(R.id.history_appraise_btn).performClick();
        // The form is ready once its recommended section has two entries.
        OrderComments form = (OrderComments) Host.follow("the comment form",
                () -> Host.top() instanceof OrderComments && ((ViewGroup) Host.top().findViewById(R.id.lay_recommended)).getChildCount() == 2);
        View page = form.getWindow().getDecorView();
        // Three dish stars and five delivery stars become QualityLevel 3 and ServiceLevel 5 on the
        // server. With these ratings the food-quality tags show and the delivery-review tags do
        // not.
        form.findViewById(R.id.dishes_star_rl_3).performClick();
        form.findViewById(R.id.delivery_star_rl_5).performClick();
        assertTrue(form.findViewById(R.id.foodQuality).isShown());
        assertFalse(form.findViewById(R.id.deliveryReview).isShown());
        later(); // the tags drop a tap that comes too soon after the last one
        tap(page, "分量足");
        tap(page, "米饭");
        ((TextView) form.findViewById(R.id.judge_content)).setText("米饭有点少");

        // a photo taken with the camera
        GridView photos = form.findViewById(R.id.gv_picture);
        // With no photos the grid's only cell is the add cell, and tapping it opens the chooser
        // dialog.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        // The camera request is taken from the queue, so the test can answer it in place of a
        // camera.
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(form).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The picture is written at the EXTRA_OUTPUT path the app passed, which is where the app
        // will look for it.
        picture(new File(((android.net.Uri) camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()));
        Shadows.shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The result alone is not enough. The form also has to come back to the front before the
        // photo appears.
        resume(form);
        // One bitmap in Bimp.bmp plus the add cell gives 2 grid children.
        Host.waitUntil("the camera's photo", () -> Bimp.bmp.size() == 1 && photos.getChildCount() == 2);

        // one picked from the album: its folder, then the picture
        File lunch = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/lunch.png");
        picture(lunch);
        Gallery.path = lunch.getPath();
        // Registering Gallery under the media store authority makes the album's queries return
        // lunch.png, so path must be set before this.
        Robolectric.setupContentProvider(Gallery.class, android.provider.MediaStore.AUTHORITY);
        // The add cell has moved to position 1 after the first photo.
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选取");
        Activity album = Host.follow("the album", () -> Host.top() instanceof PictureActivity);
        GridView cells = album.findViewById(R.id.album_list);
        // Folders are named after the picture's parent directory, DCIM/Camera.
        assertEquals("Camera", text(cells.getChildAt(0), R.id.tv_folder_name));
        // The first click opens the folder and the second picks its only picture, which finishes
        // the album.
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        assertTrue(album.isFinishing());
        resume(form);
        // Two photos plus the add cell gives 3 grid children.
        Host.waitUntil("the album's photo", () -> Bimp.bmp.size() == 2 && photos.getChildCount() == 3);

        // the first photo, previewed, is dropped again
        later();
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        Activity preview = Host.follow("the preview", () -> Host.top() instanceof PhotoActivity);
        ViewPager pager = preview.findViewById(R.id.vp_gallery);
        assertEquals(2, pager.getAdapter().getCount());
        preview.findViewById(R.id.rl_del).performClick();
        assertEquals(1, pager.getAdapter().getCount());
        preview.findViewById(R.id.btn_gallery_back).performClick();
        resume(form);
        Host.waitUntil("one photo left", () -> photos.getChildCount() == 2);
        assertEquals(List.of(lunch.getPath()), Bimp.drr);

        form.findViewById(R.id.submit).performClick();
        dialog("提交成功");
        Host.waitUntil("the form closed", form::isFinishing);
        // The form reports RESULT_OK to the list that opened it.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(form).getResultCode());

        JSONObject held = order("900002").getJSONObject("_Comment");
        assertEquals(3, held.getIntValue("QualityLevel"));
        assertEquals(5, held.getIntValue("ServiceLevel"));
        assertEquals("分量足", held.getString("FoodTags"));
        assertEquals("米饭", held.getString("Likes"));
        // The server stores the one remaining image under a name built from the order id and a
        // 1-based index.
        assertEquals("comment/900002_1.jpg", held.getString("Images"));

        // the list now offers it to view
        resume(cart);
        Host.waitUntil("the order reviewed", () -> rows(cart).size() == 4 && text(row(cart, "900002"), R.id.history_appraise_btn).equals("已评价"));
        later();
        row(cart, "900002").findViewById(R.id.history_appraise_btn).performClick();
        Activity show = Host.follow("the comment", () -> Host.top() instanceof OrderCommentsShow
                && text(Host.top().getWindow().getDecorView(), R.id.judge_content).length() > 0);
        String s = Host.texts(show);
        assertTrue(s, s.contains("米饭有点少") && s.contains("分量足") && s.contains("米饭") && s.contains("很好"));
        // The shown comment holds the one submitted photo.
        assertEquals(1, ((GridView) show.findViewById(R.id.gv_picture)).getAdapter().getCount());
    }

    @Test
    public void reviewedOrderShowsTheCommentTheReplyAndAPhotoFullScreen() {
        Cart cart = orders();
        row(cart, "900004").findViewById(R.id.history_appraise_btn).performClick();
        // The page is read only once the shop's reply section is shown.
        Activity show = Host.follow("the comment", () -> Host.top() instanceof OrderCommentsShow && Host.top().findViewById(R.id.ll_servicereply).isShown());
        String s = Host.texts(show);
        assertTrue(s, s.contains("川味小馆") && s.contains("鱼很新鲜，送餐也快") && s.contains("味道好, 食材新鲜") && s.contains("送餐快") && s.contains("水煮鱼"));
        assertEquals("感谢您的好评，期待再次光临！", text(show.getWindow().getDecorView(), R.id.txt_servicereply));

        GridView photos = show.findViewById(R.id.gv_picture);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        Activity full = Host.follow("the photo full screen", () -> Host.top() instanceof Photo);
        // The full-screen viewer gets the photo URLs through the "imageList" extra. Here there is
        // one URL, ending in the server's image path.
        ArrayList<String> urls = full.getIntent().getStringArrayListExtra("imageList");
        assertEquals(1, urls.size());
        assertTrue(urls.get(0), urls.get(0).endsWith("/img/comment/900004_1.jpg"));
        assertEquals(1, ((ViewPager) full.findViewById(R.id.photo_pager)).getAdapter().getCount());
    }
}
