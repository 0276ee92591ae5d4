/*
 * Robolectric tests that act as a user of the food-ordering app against a stub server: they fill a
 * shop's cart, check it out, set the order's options, reorder old orders and order from an H5
 * page, then check both the screens and the order the stub server stored. Each test starts from a
 * reset server, a fixed clock and location, and a cleared session, so no cart or login carries
 * over between tests. The static helpers stand in for taps and for Android's part in moving
 * between activities, and they wait on the app's network traffic. A typical path is openMenu or
 * loggedInMenu, then tap, checkout or review, then submit and lastOrder.
 */
package com.ralsario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralsario.R;
import com.ralsario.activitys.BalancePaymentSuccessAty;
import com.ralsario.activitys.DishesInfo;
import com.ralsario.activitys.FoodNew;
import com.ralsario.activitys.FoodSearchActivity;
import com.ralsario.activitys.Login;
import com.ralsario.activitys.ReviewOrderActivity;
import com.ralsario.dbutil.LastResOrderFoodItemsUtil;
import com.ralsario.host.AppTestRunner;
import com.ralsario.host.Host;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Jobs 18-20, 24, 25: the cart, check-out, the order's options, reorder and ordering from an H5 page. */
@RunWith(AppTestRunner.class)
public class CartJobsTest {
    /**
     * Runs before every test, so each one sees the stub server's starting data, a noon clock and
     * the default location.
     */
    @Before
    public void fresh() {
        Host.resetServer();
        StubServer.setTime(12, 0); // midday in the server's (China) time: delivery times do not run out before closing
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        ReflectionHelpers.setStaticField(RalsaRioSession.class, "instance", null); // a new process: logged out, empty cart
    }

    // ------------------------------------------------------------------ helpers (the user's taps)
    /** Taps a restaurant's row in the home list; returns its menu once the dishes show. */
    static FoodNew openMenu(Activity home, int restaurantId) {
        // MenuJobsTest.openMenu opens the page; this overload also waits until the section list
        // has at least one child row, so later row() lookups have something to scan.
        FoodNew menu = MenuJobsTest.openMenu(home, restaurantId);
        Host.waitUntil("the menu's dishes", () -> menu.findViewById(R.id.section_list_view) != null
                && ((RecyclerView) menu.findViewById(R.id.section_list_view)).getChildCount() > 0);
        return menu;
    }

    /** From the launcher to the home tab, then a restaurant's menu. */
    static FoodNew openMenu(int restaurantId) {
        return openMenu(Host.home(), restaurantId);
    }

    /** Logs in from the Orders tab, goes back to the home tab and opens a restaurant's menu. */
    static FoodNew loggedInMenu(int restaurantId) {
        // The order matters: login happens from the Orders tab, and the first radio button then
        // switches back to the home tab. The follow waits until that tab's restaurant list has
        // rows before opening a menu.
        Host.home();
        Host.login(Host.USER, "secret");
        Host.top().findViewById(R.id.radio_button0).performClick();
        Host.follow("the home tab", () -> Host.tab() instanceof com.ralsario.activitys.RestaurantActivity && Host.restaurantRows() > 0);
        return openMenu(Host.tab(), restaurantId);
    }

    /** The row of a dish in a list (scrolled to, as a user does), found by its name. */
    static View row(ViewGroup list, String dish) {
        // One-element arrays let the lambda below write its result and its scroll position.
        View[] found = {null};
        int[] pos = {0};
        Host.waitUntil("the row of " + dish, () -> {
            // Every visible child is checked each round, so if several rows carry the same name,
            // the last one in the list wins.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = (TextView) list.getChildAt(i).findViewById(R.id.food_name);
                if (name != null && name.getText().toString().equals(dish)) found[0] = list.getChildAt(i);
            }
            // When the dish is not on screen, a RecyclerView is scrolled one position further each
            // round, wrapping with the modulo, until the row is laid out. A ListView is not
            // scrolled, so its row has to be visible already.
            if (found[0] == null && list instanceof RecyclerView) ((RecyclerView) list).scrollToPosition(pos[0]++ % ((RecyclerView) list).getAdapter().getItemCount());
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps + (or -) on a dish of the menu, count times. */
    static void tap(FoodNew menu, String dish, boolean add, int count) {
        // Each tap looks the row up again, because the list may rebind its rows after the count
        // changes.
        for (int i = 0; i < count; i++) {
            row((ViewGroup) menu.findViewById(R.id.section_list_view), dish).findViewById(add ? R.id.add : R.id.dec).performClick();
            // The condition is always true, so this is a single pass through Host.waitUntil
            // between taps rather than a wait for some state.
            Host.waitUntil("the tap", () -> true);
        }
    }

    /**
     * Reads a TextView's text by id; it throws if the view is missing or is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog saying this; fails with what is shown instead. */
    static void says(String text) {
        try {
            // dialog() is read again on every check, so a dialog that appears later still
            // satisfies the wait.
            Host.waitUntil("a dialog saying " + text, () -> dialog().contains(text));
        } catch (AssertionError e) {
            // A failed wait surfaces as an AssertionError; it is rethrown with the dialog text and
            // the latest toast, so the failure shows what the app said instead.
            throw new AssertionError("no dialog saying " + text + "; shown: " + dialog() + " / toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static String dialog() {
        // Only the latest dialog is looked at, and only while it is showing. Otherwise the result
        // is the empty string, which submit() also uses to mean no dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? Host.texts(d.getWindow().getDecorView()) : "";
    }

    /** Taps the button with this text on the dialog shown. */
    static void press(String button) {
        // press expects a view with exactly this text in the latest dialog; findText leaves the
        // slot null when there is none.
        View[] b = {null};
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button, b);
        b[0].performClick();
        Host.waitUntil("the dialog's button", () -> true);
    }

    static void findText(View v, String text, View[] out) {
        // The search is depth-first over the whole tree, and a later match overwrites an earlier
        // one, so the last matching view in tree order is the one tapped.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) out[0] = v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findText(((ViewGroup) v).getChildAt(i), text, out);
    }

    /** Android's part when the user comes back to an activity: it is paused and resumed. */
    static void resume(Activity a) {
        // Pause comes before resume, as Android does. The app's resume code may send requests, so
        // answered() waits for them before the caller reads the screen.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
        answered();
    }

    /** Lets the app run until every request it sent has been answered and handled. */
    static void answered() {
        // The request queue's private set of requests in flight is read by reflection once.
        // isEmpty is then checked on that same set object, so requests that finish later are seen.
        java.util.Set<?> pending = ReflectionHelpers.getField(com.ralsario.network.JSONRequestManager.mRequestQueue, "mCurrentRequests");
        Host.waitUntil("the server's answers", pending::isEmpty);
    }

    /** Android's part when an activity started for a result finishes: the result goes to its starter, which comes back. */
    static void result(Activity from, Activity to) {
        // The result is only read once the started page has called finish.
        Host.waitUntil("the finish", from::isFinishing);
        // getNextStartedActivityForResult takes the intent that `to` used to start `from`, so `to`
        // must have started `from` for a result. The result code and data set by `from` are
        // delivered as Android would, and `to` is then resumed.
        Shadows.shadowOf(to).receiveResult(Shadows.shadowOf(to).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(from).getResultCode(), Shadows.shadowOf(from).getResultIntent());
        resume(to);
    }

    /** The check-out page for the menu's cart once its delivery time and address are in. */
    static ReviewOrderActivity checkout(FoodNew menu) {
        // The pop_order button opens check-out; with nobody logged in it opens the login page
        // instead, as the first check-out test shows.
        menu.findViewById(R.id.pop_order).performClick();
        return review();
    }

    static ReviewOrderActivity review() {
        // 张三 is the name on the test user's default address, as the check-out page shows it.
        return review("张三");
    }

    /** The check-out page, once it has its delivery time and shows the address (or what it says instead). */
    static ReviewOrderActivity review(String address) {
        // A cart DeliveryTime of 0 means check-out has not yet received a time. The address text
        // covers the case where the page shows 新增收货地址 instead.
        ReviewOrderActivity r = (ReviewOrderActivity) Host.follow("check-out", () -> Host.top() instanceof ReviewOrderActivity);
        Host.waitUntil("the delivery time and address", () -> RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryTime != 0
                && Host.texts(r).contains(address));
        // Waits for the remaining requests, such as the price check, so totals read right after
        // are final.
        answered();
        return r;
    }

    /** Taps a row of the check-out page that opens an input page; returns that page once it shows what it loads. */
    static Activity open(ReviewOrderActivity review, int row, String shows) {
        review.findViewById(row).performClick();
        // The page counts as open only when it is on top and shows the expected text, which the
        // input page loads after it starts.
        Activity input = Host.follow("the input page", () -> Host.top() != review && Host.texts(Host.top()).contains(shows));
        return input;
    }

    /** Taps an item of the list with this id (as a user taps a row of it). */
    static void pick(Activity a, int listId, int position) {
        pick(a.getWindow().getDecorView(), listId, position);
    }

    static void pick(Dialog d, int listId, int position) {
        pick(d.getWindow().getDecorView(), listId, position);
    }

    static void pick(View root, int listId, int position) {
        // Works for a ListView or a GridView; the remark page passes a grid and the time picker a
        // list.
        android.widget.AbsListView list = (android.widget.AbsListView) root.findViewById(listId);
        // The position has to be on screen as a child, because performItemClick is given that
        // child view.
        Host.waitUntil("the list", () -> list.getChildCount() > position);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        Host.waitUntil("the pick", () -> true);
    }

    /** Picks a pay method row (余额支付 / 在线支付 / 餐到付款) and submits the order. */
    static Activity submit(ReviewOrderActivity review, String payMethod) {
        ViewGroup rows = (ViewGroup) review.findViewById(R.id.paymethod_layout);
        // Every row whose text starts with the method is clicked, so the method names must not be
        // prefixes of one another.
        for (int i = 0; i < rows.getChildCount(); i++) if (Host.texts(rows.getChildAt(i)).startsWith(payMethod)) rows.getChildAt(i).performClick();
        review.findViewById(R.id.bton_com).performClick();
        answered();
        // A dialog also ends the wait, so a refused order, such as a sold-out dish, returns the
        // page under the dialog rather than timing out.
        return Host.follow("the next page", () -> Host.top() instanceof BalancePaymentSuccessAty || Host.top() instanceof com.ralsario.activitys.BalancePaymentAty
                || Host.top() instanceof com.ralsario.activitys.SelectPayMethodActivity || !dialog().isEmpty());
    }

    static void succeeded(Activity next) {
        // The message includes the page reached and any dialog, so a failure shows where submit()
        // stopped.
        assertTrue("not the success page: " + next + " " + dialog(), next instanceof BalancePaymentSuccessAty);
    }

    static JSONObject lastOrder() {
        // The stub server keeps the last order per user; it is parsed here so fields can be
        // checked.
        return JSON.parseObject(StubServer.lastOrder(Host.USER));
    }

    // ------------------------------------------------------------------ job 18: the cart
    @Test
    public void dishesFromMenuDetailsAndSearchFillTheCartWhichIsKeptWhenTheShopIsLeft() {
        Activity home = Host.home();
        FoodNew menu = openMenu(home, 1001);
        tap(menu, "打卤面", true, 2);
        tap(menu, "拍黄瓜", true, 1);
        // 打卤面 x2 and 拍黄瓜 x1 make 3 items in the cart badge.
        assertEquals("3", text(menu, R.id.popmessage));
        assertEquals("¥49", text(menu, R.id.pop_message_money)); // 2 x 20 + 8 + 1 packaging per order

        row((ViewGroup) menu.findViewById(R.id.section_list_view), "卤煮拼盘").findViewById(R.id.food_item_ll).performClick();
        Activity info = Host.follow("the dish's details", () -> Host.top() instanceof DishesInfo);
        info.findViewById(R.id.btn_add_to_cart).performClick();
        assertEquals("4", text(info, R.id.popmessage));
        info.findViewById(R.id.back).performClick();
        Host.waitUntil("back", info::isFinishing);
        // The details page added 卤煮拼盘 at ¥18, and the menu shows it only after resuming: 49 + 18 =
        // 67.
        resume(menu);
        assertEquals("¥67", text(menu, R.id.pop_message_money));

        menu.findViewById(R.id.iv_search_button).performClick();
        Activity search = Host.follow("the dish search", () -> Host.top() instanceof FoodSearchActivity);
        EditText keyword = (EditText) search.findViewById(R.id.keyword_edit_text);
        keyword.requestFocus();
        // Robolectric does not track focus on its own, so the shadow is told which view has it
        // before the Enter key is sent.
        Shadows.shadowOf(search).setCurrentFocus(keyword);
        keyword.setText("面");
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        row((ListView) search.findViewById(R.id.food_search_recycler_view), "老北京炸酱面").findViewById(R.id.add).performClick();
        search.findViewById(R.id.back_button).performClick();
        Host.waitUntil("back", search::isFinishing);
        resume(menu);
        // 老北京炸酱面 at ¥22 makes 5 items and 67 + 22 = 89.
        assertEquals("5", text(menu, R.id.popmessage));
        assertEquals("¥89", text(menu, R.id.pop_message_money));

        menu.findViewById(R.id.cartpop_icon).performClick();
        Host.waitUntil("the cart's list", () -> Host.texts(menu.findViewById(R.id.cartview)).contains("打卤面"));
        String cart = Host.texts(menu.findViewById(R.id.cartview));
        // The cart lists each dish's line total: 2 x 20 = 40. Packaging appears as its own ¥1 row.
        assertTrue(cart, cart.contains("打卤面\n¥40") && cart.contains("卤煮拼盘\n¥18") && cart.contains("老北京炸酱面\n¥22") && cart.contains("包装费\n¥1"));

        menu.findViewById(R.id.come_back).performClick(); // leaving keeps the cart in the database
        Host.waitUntil("the menu closes", menu::isFinishing);
        // The last shop's id and its four cart lines, the three dishes and packaging, are stored,
        // which is what lets the reopened menu show the same 5 and ¥89.
        assertEquals("1001", SPUtil.get("lastRestID"));
        assertEquals(4, LastResOrderFoodItemsUtil.getOrderFoodItems().size());
        FoodNew again = openMenu(home, 1001);
        assertEquals("5", text(again, R.id.popmessage));
        assertEquals("¥89", text(again, R.id.pop_message_money));

        again.findViewById(R.id.cartpop_icon).performClick();
        again.findViewById(R.id.clear_cart).performClick();
        // Clearing asks for confirmation first; the badge hides only after 清空 is tapped.
        press("清空");
        assertEquals(View.INVISIBLE, again.findViewById(R.id.popmessage).getVisibility());
        assertTrue(Host.texts(again).contains("购物车是空的"));
    }

    @Test
    public void theCartKeepsTheShopsMinimumRelatedCategoryAndCategoryLimit() {
        FoodNew menu = openMenu(1002); // 川味小馆: minimum 15, packaging 1 per started 20 of food
        tap(menu, "特价回锅肉", true, 1);
        // 10.9 is below the minimum of 15, so the order button shows the gap: 15 − 10.9 = 4.1.
        assertEquals("¥10.9", text(menu, R.id.pop_message_money));
        assertTrue(text(menu, R.id.pop_order), text(menu, R.id.pop_order).startsWith("还差¥4.1"));
        tap(menu, "宫保鸡丁", true, 1);
        assertEquals("¥44.9", text(menu, R.id.pop_message_money)); // 41.9 + 3 packaging
        menu.findViewById(R.id.pop_order).performClick();
        // The dialog blocks check-out; 确定 dismisses it and leaves the cart as it was.
        says("米饭"); // 特价小炒 is ordered only with 米饭
        press("确定");
        // Trace: 特价回锅肉 1 and 宫保鸡丁 1 make 2. The first extra tap brings 特价回锅肉 to its limit of 2
        // (total 3); the second is refused with the toast, so the badge stays at 3.
        tap(menu, "特价回锅肉", true, 2);
        assertEquals("特价菜每单限2份", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(menu, R.id.popmessage));
    }

    // ------------------------------------------------------------------ job 19: check-out
    @Test
    public void checkoutAsksToLogInFirstThenCreatesACashOrderThatTheServerPricesAndStores() {
        FoodNew menu = openMenu(1001);
        tap(menu, "打卤面", true, 1);
        tap(menu, "拍黄瓜", true, 1);
        menu.findViewById(R.id.pop_order).performClick();
        // With nobody logged in, check-out goes to the login page first.
        Activity login = Host.follow("the login page first", () -> Host.top() instanceof Login);
        ((EditText) login.findViewById(R.id.edit_account_mobile)).setText(Host.USER);
        ((EditText) login.findViewById(R.id.edit_passwd)).setText("secret");
        login.findViewById(R.id.account_login).performClick();
        // The login page was started for a result by the menu; delivering that result is what lets
        // the menu go on to check-out.
        result(login, menu);
        ReviewOrderActivity review = review();
        String page = Host.texts(review);
        // Trace: 20 + 8 + 1 packaging + 6 delivery − 3 = 32.
        assertTrue(page, page.contains("张三 先生\n13800138000\n国贸大厦A座1201室") && page.contains("打卤面\nx1\n¥20\n拍黄瓜\nx1\n¥8\n包装费\n¥1\n配送费\n¥6")
                && page.contains("配送费优惠\n-¥3") && page.contains("待支付：¥32")); // the member card 88880001 takes 3 off the delivery fee

        review.findViewById(R.id.ll_sendtime).performClick(); // the time picker, with GetDeliveryTime's half-hour slots from 12:30
        Host.waitUntil("the time picker", () -> dialog().contains("12:30-13:00"));
        // Position 1 is the second slot, one half hour after the first.
        pick(ShadowDialog.getLatestDialog(), R.id.time_list, 1);
        answered();
        assertEquals("13:00-13:30", text(review, R.id.tv_time));

        Activity done = submit(review, "餐到付款");
        succeeded(done);
        // The success page shows the amount still to pay, the same 32.
        assertTrue(text(done, R.id.tv_stillneedtopay).startsWith("32"));
        JSONObject o = lastOrder();
        assertEquals(1001, o.getIntValue("RestaurantID"));
        // Cash on delivery is stored as PaymentMode "1".
        assertEquals("1", o.getString("PaymentMode"));
        assertEquals(32.0, o.getDoubleValue("Total"), 0.001);
        // The stored delivery cost is after the card's discount: 6 − 3 = 3.
        assertEquals(3.0, o.getDoubleValue("DeliveryCost"), 0.001);
        assertEquals("88880001", o.getString("Card"));
        assertEquals("国贸大厦 A座1201室", o.getString("Address"));
        // Only the time part is checked, so the date the stub server chose does not matter.
        assertTrue(o.getString("DeliveryTime"), o.getString("DeliveryTime").endsWith(" 13:00"));
    }

    @Test
    public void theFirstTimeOfferedIsFreshAtAShopSlowerThanItsArea() {
        StubServer.setTime(11, 0); // 川味小馆 takes 40 minutes, its area 国贸CBD 30: the app checks 11:40 against the first time
        FoodNew menu = loggedInMenu(1002);
        tap(menu, "宫保鸡丁", true, 1);
        succeeded(submit(checkout(menu), "餐到付款"));
        assertEquals(1002, lastOrder().getIntValue("RestaurantID"));
        // The order keeps 11:45, a time the app accepted after checking it against 11:40.
        assertTrue(lastOrder().getString("DeliveryTime"), lastOrder().getString("DeliveryTime").endsWith(" 11:45"));
    }

    @Test
    public void theServerRefusesADishTheShopSoldOutAndWaivesTheDeliveryFeeFromTheThreshold() {
        FoodNew menu = loggedInMenu(1001);
        tap(menu, "打卤面", true, 3);
        ReviewOrderActivity review = checkout(menu);
        String page = Host.texts(review);
        assertTrue(page, page.contains("满减优惠\n-¥5") && page.contains("待支付：¥56")); // the shop's 满40减5, then 55 + 1 packaging reaches the 50 threshold: no delivery fee
        StubServer.setFoodField(1001, 10012, "SoldOut", 1); // the shop sells out meanwhile
        // The last stored order is kept so the test can show the refused submit stored nothing
        // new.
        String before = StubServer.lastOrder(Host.USER);
        submit(review, "餐到付款");
        assertTrue(dialog(), dialog().contains("打卤面已售完"));
        // An unchanged last order means the server stored no order for the refused submit.
        assertEquals(before, StubServer.lastOrder(Host.USER));
        press("确定");
        // Once the dish is back on sale, the same check-out page is submitted again without being
        // rebuilt.
        StubServer.setFoodField(1001, 10012, "SoldOut", 0);
        succeeded(submit(review, "餐到付款"));
        assertEquals(56.0, lastOrder().getDoubleValue("Total"), 0.001);
        assertEquals(0.0, lastOrder().getDoubleValue("DeliveryCost"), 0.001);
        // The shop's discount is stored in the order under the code MJ40.
        assertEquals("MJ40", lastOrder().getString("Coupon"));
    }

    @Test
    public void aZeroTotalGoesStraightToTheSuccessPageEvenWhenPayingOnline() {
        FoodNew menu = loggedInMenu(1001);
        tap(menu, "打卤面", true, 1);
        ReviewOrderActivity review = checkout(menu);
        // 优惠 is the text the coupon page has to show before it counts as open.
        Activity coupon = open(review, R.id.ll_favorable, "优惠");
        ((EditText) coupon.findViewById(R.id.et_coupon)).setText("FREE99"); // the shop's free-order code: 20 + 1 packaging off
        coupon.findViewById(R.id.btn_addcoupon).performClick();
        says("代码应用成功");
        press("确定");
        result(coupon, review);
        Activity card = open(review, R.id.ll_vipcard, "880001");
        ((EditText) card.findViewById(R.id.edit)).setText("88880003"); // and the delivery fee off
        card.findViewById(R.id.right_button).performClick();
        says("88880003");
        press("确定");
        result(card, review);
        // Trace: 20 + 1 − 21 (FREE99) + 6 − 6 (card 88880003) = 0.
        assertTrue(Host.texts(review), Host.texts(review).contains("待支付：¥0"));
        succeeded(submit(review, "在线支付"));
        assertEquals(0.0, lastOrder().getDoubleValue("Total"), 0.001);
        // Although 在线支付 was picked, a zero total is stored with the same PaymentMode as a cash
        // order and goes straight to the success page.
        assertEquals("1", lastOrder().getString("PaymentMode"));
    }

    @Test
    public void withoutAnAddressCheckoutAsksForOneFirst() {
        // The user's stored address list is emptied, so check-out has no address to show.
        StubServer.setUserField(Host.USER, "Addresses", new java.util.ArrayList<>());
        FoodNew menu = loggedInMenu(1001);
        tap(menu, "打卤面", true, 1);
        menu.findViewById(R.id.pop_order).performClick();
        ReviewOrderActivity review = review("新增收货地址");
        review.findViewById(R.id.bton_com).performClick();
        // Submitting without an address is stopped on the page with a toast, and no next page
        // opens.
        assertEquals("您还未填写收货地址", ShadowToast.getTextOfLatestToast());
        review.findViewById(R.id.lay_add_or_select_address).performClick();
        Activity editor = Host.follow("the address form", () -> Host.top() != review);
        assertTrue(editor instanceof com.ralsario.activitys.EditAddressActivity);
        // A point in another area: the new address is saved, but its id doesn't become the order's.
        LocationJobsTest.type(editor, R.id.et_name, "李四");
        com.ralsario.activitys.SelectPositonFromMap map = LocationJobsTest.open(editor.findViewById(R.id.tv_landmarkname), com.ralsario.activitys.SelectPositonFromMap.class);
        LocationJobsTest.moveMap(map, 39.9835, 116.3155);
        ListView near = (ListView) map.findViewById(R.id.listView);
        Host.waitUntil("landmarks near the moved pin", () -> LocationJobsTest.rows(near).startsWith("中关村大厦"));
        LocationJobsTest.tapRow(near, "海龙大厦");
        LocationJobsTest.back(editor, map);
        LocationJobsTest.type(editor, R.id.et_doornum, "5层");
        Activity addresses = LocationJobsTest.open(editor.findViewById(R.id.btn_save), com.ralsario.activitys.HomeAddressActivity.class);
        Host.waitUntil("the new address", () -> LocationJobsTest.rows((ListView) addresses.findViewById(R.id.listview)).contains("5层"));
        assertEquals("", com.ralsario.util.AddressUtil.getCurrentLandmarkInfo().AddressId);
    }

    @Test
    public void aVipAtAReserveShopGetsTheReserveReductionOffTheDeliveryFee() {
        StubServer.setUserField(Host.USER, "VipExpire", "2099-12-31"); // the user is a VIP
        Host.setLocation(39.9830, 116.3160); // at 中关村大厦, where 甜心烘焙 takes reserve orders
        FoodNew menu = loggedInMenu(1003);
        tap(menu, "提拉米苏", true, 1);
        menu.findViewById(R.id.pop_order).performClick();
        // Follows check-out directly instead of through review(), so there is no wait for 张三 or
        // for the delivery time, only for the server's answers.
        ReviewOrderActivity review = (ReviewOrderActivity) Host.follow("check-out", () -> Host.top() instanceof ReviewOrderActivity);
        answered();
        String page = Host.texts(review);
        assertTrue(page, page.contains("配送费\n¥6\n配送费优惠\n-¥3") && page.contains("待支付：¥42")); // 38 + 1 packaging + 6 delivery - 3 (VIP, reserve order)
    }

    // ------------------------------------------------------------------ job 20: remark, invoice, coupon, member card
    @Test
    public void remarkInvoiceCouponAndCardGoIntoTheCartAndTheOrder() {
        FoodNew menu = loggedInMenu(1001);
        tap(menu, "打卤面", true, 2);
        tap(menu, "拍黄瓜", true, 1);
        ReviewOrderActivity review = checkout(menu);
        assertTrue(Host.texts(review).contains("待支付：¥47")); // 48 - 5 (the shop's 满40减5) + 1 packaging + 6 delivery - 3 (member card)

        Activity remark = open(review, R.id.ll_remark, "不要辣");
        // Positions 0 and 1 of the grid are the two remarks, joined with a comma in the order they
        // were picked.
        pick(remark, R.id.gv_remark, 0);
        pick(remark, R.id.gv_remark, 1);
        remark.findViewById(R.id.right_button).performClick();
        // The remark page is not started for a result here, so coming back is only a resume.
        resume(review);
        assertEquals("不要辣,少放盐", text(review, R.id.tv_remark));

        // Row 1 of the invoice list is the company title the test expects.
        pick(open(review, R.id.ll_invioce, "北京测试科技有限公司"), R.id.list, 1);
        resume(review);
        assertEquals("北京测试科技有限公司", text(review, R.id.tv_invioce));

        Activity coupon = open(review, R.id.ll_favorable, "优惠");
        ((EditText) coupon.findViewById(R.id.et_coupon)).setText("NEW10");
        coupon.findViewById(R.id.btn_addcoupon).performClick();
        says("代码应用成功");
        press("确定");
        result(coupon, review);
        // NEW10 takes 10 off the food: 47 − 10 = 42.
        assertTrue(Host.texts(review), Host.texts(review).contains("餐费直减优惠\n-¥10") && Host.texts(review).contains("待支付：¥42"));

        Activity card = open(review, R.id.ll_vipcard, "880001");
        ((EditText) card.findViewById(R.id.edit)).setText("88880003"); // a free-delivery card no one owns yet
        card.findViewById(R.id.right_button).performClick();
        Host.waitUntil("the card's check", () -> dialog().contains("88880003"));
        press("确定");
        result(card, review);
        // The new card waives the whole 6 delivery fee instead of 3: 42 − 3 = 39.
        assertTrue(Host.texts(review), Host.texts(review).contains("待支付：¥39"));

        succeeded(submit(review, "餐到付款"));
        JSONObject o = lastOrder();
        assertEquals("不要辣,少放盐", o.getString("Remark"));
        assertEquals("北京测试科技有限公司", o.getString("Invoice"));
        assertEquals("NEW10", o.getString("Coupon"));
        assertEquals("88880003", o.getString("Card"));
        assertEquals(39.0, o.getDoubleValue("Total"), 0.001);
        // After the order, the user's NEW10 coupon has no uses left.
        for (Object c : JSON.parseArray(StubServer.userField(Host.USER, "Coupons")))
            if ("NEW10".equals(((JSONObject) c).getString("Coupon"))) assertEquals(0, ((JSONObject) c).getIntValue("RetainedTimes")); // used up
    }

    @Test
    public void couponAndCardChecksRefuseWhatDoesNotApplyAndLeaveThePrice() {
        FoodNew menu = loggedInMenu(1001);
        tap(menu, "拍黄瓜", true, 3);
        ReviewOrderActivity review = checkout(menu);
        assertTrue(Host.texts(review).contains("待支付：¥28")); // 24 + 1 packaging + 6 delivery - 3 (member card)

        Activity coupon = open(review, R.id.ll_favorable, "优惠");
        // Each code is tried in turn on the same coupon page, and each refusal dialog is dismissed
        // before the next try.
        for (String[] c : new String[][] {{"OLD5", "该优惠券不在有效期内"}, {"NEW10", "满30元可用"}, {"GIFT1", "您还没有领取该优惠券"}}) {
            ((EditText) coupon.findViewById(R.id.et_coupon)).setText(c[0]);
            coupon.findViewById(R.id.btn_addcoupon).performClick();
            says(c[1]);
            press("确定");
        }
        // Leaving with the left button sends the result back without a coupon, so the price stays
        // 28.
        coupon.findViewById(R.id.left_button).performClick();
        result(coupon, review);
        assertTrue(Host.texts(review).contains("待支付：¥28"));

        Activity card = open(review, R.id.ll_vipcard, "880001");
        ((EditText) card.findViewById(R.id.edit)).setText("88880002"); // expired
        card.findViewById(R.id.right_button).performClick();
        says("该卡已过期");
        press("确定");
        card.findViewById(R.id.left_button).performClick();
        result(card, review);
        assertTrue(Host.texts(review), Host.texts(review).contains("使用会员卡") && Host.texts(review).contains("待支付：¥31")); // the refused card is dropped
    }

    // ------------------------------------------------------------------ job 24: reorder
    /** Logs in; taps an order's card in the Orders tab; returns its details page once loaded. */
    static Activity orderDetails(String cartId) {
        Host.home();
        Host.login(Host.USER, "secret");
        Activity orders = Host.tab();
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.can_content_view);
        View[] card = {null};
        Host.waitUntil("the order " + cartId, () -> {
            // Today's and older orders use different card layouts; both are searched, and a card
            // is matched by the CartID of the OrderBean in its tag.
            for (int i = 0; i < list.getChildCount(); i++) for (int id : new int[] {R.id.today_order_lay, R.id.history_order_lay}) {
                View body = list.getChildAt(i).findViewById(id);
                if (body != null && body.getTag() instanceof com.ralsario.models.OrderBean && cartId.equals(((com.ralsario.models.OrderBean) body.getTag()).CartID)) card[0] = body;
            }
            return card[0] != null;
        });
        card[0].performClick();
        // The details page counts as loaded once its reorder button is shown.
        return Host.follow("the order's details", () -> Host.top() instanceof com.ralsario.activitys.OrderDetailsNewActivity
                && Host.top().findViewById(R.id.tv_order_again).isShown());
    }

    @Test
    public void reorderOpensTheMenuWithTheOldItemsInTheCart() {
        orderDetails("900002").findViewById(R.id.tv_order_again).performClick(); // 宫保鸡丁 x1, 米饭 x2 at 川味小馆
        FoodNew menu = (FoodNew) Host.follow("the menu", () -> Host.top() instanceof FoodNew && "3".equals(text(Host.top(), R.id.popmessage)));
        assertEquals("¥38", text(menu, R.id.pop_message_money)); // 32 + 2 x 2, packaging 1 per started 20: 2
        // In check-out, a single item shows only its total, while a repeated one also shows its
        // unit price, ¥2x2.
        assertTrue(Host.texts(checkout(menu)).contains("宫保鸡丁\nx1\n¥32\n米饭\n¥2x2\n¥4"));
    }

    @Test
    public void reorderFromAnotherAreaAsksFirstAndLeavesOutWhatIsSoldOut() {
        Activity details = orderDetails("900004"); // 水煮鱼 x1, 米饭 x1, delivered to 中关村 (area 102) while the user is at 国贸 (101)
        StubServer.setFoodField(1002, 10022, "SoldOut", 1);
        details.findViewById(R.id.tv_order_again).performClick();
        // Cancelling the area warning must leave the user on the details page.
        press("取消");
        assertEquals(details, Host.settle(300));
        details.findViewById(R.id.tv_order_again).performClick();
        press("继续");
        // The sold-out 水煮鱼 is left out of the new cart, so the badge shows 1.
        Host.follow("the menu", () -> Host.top() instanceof FoodNew && "1".equals(text(Host.top(), R.id.popmessage))); // only 米饭
        assertEquals("水煮鱼该菜品已售罄", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ job 25: ordering from an H5 page
    /** The ralsario:// link of a kind on an H5 page, as the server serves it. */
    static String link(String page, String kind) throws Exception {
        // The page is fetched from the stub server as UTF-8, the same content the web view loads.
        String html = new String(new java.net.URL(StubServer.baseUrl() + page).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        // kind is a regex fragment, so a caller can narrow the match, for example to one foodid;
        // the first matching href is used.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("href=\"(ralsario://" + kind + "[^\"]*)\"").matcher(html);
        assertTrue(html, m.find());
        // Inside an HTML attribute & is written &amp;, so it is turned back into & before the link
        // reaches the app.
        return m.group(1).replace("&amp;", "&");
    }

    static void tapLink(Activity web, String url) {
        android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.myweb_view);
        // The web view client's shouldOverrideUrlLoading is called directly with the link; true
        // means the app handled the link itself instead of loading it.
        assertTrue(Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url)); // the web view hands the tapped link to the app
    }

    @Test
    public void anH5PagesLinksFillTheCartOrGoToCheckoutAfterLogin() throws Exception {
        Host.home();
        // The web page is built on its own with the url extra, outside the app's navigation.
        Activity web = org.robolectric.Robolectric.buildActivity(com.ralsario.activitys.RalsaRioWebActivity.class,
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.ralsario.activitys.RalsaRioWebActivity.class)
                        .putExtra("url", StubServer.baseUrl() + "/h5/promo/1001.html")).setup().get(); // the shop's promotion page, as its tag opens it
        tapLink(web, link("/h5/promo/1001.html", "addshopcart[^\"]*foodid=10014")); // 拍黄瓜: 加入购物车
        FoodNew menu = (FoodNew) Host.follow("the menu", () -> Host.top() instanceof FoodNew && "1".equals(text(Host.top(), R.id.popmessage)));
        // 拍黄瓜 8 + 1 packaging = 9.
        assertEquals("¥9", text(menu, R.id.pop_message_money));

        tapLink(web, link("/h5/promo/1001.html", "submitorder")); // 老北京炸酱面 x2, straight to the order
        Activity login = Host.follow("the login page first", () -> Host.top() instanceof Login);
        ((EditText) login.findViewById(R.id.edit_account_mobile)).setText(Host.USER);
        ((EditText) login.findViewById(R.id.edit_passwd)).setText("secret");
        login.findViewById(R.id.account_login).performClick();
        // After login, the link's order goes straight to check-out without a result being
        // delivered by hand, unlike the login from the menu.
        ReviewOrderActivity review = review();
        String page = Host.texts(review);
        assertTrue(page, page.contains("老北京炸酱面\n¥22x2\n¥44") && page.contains("待支付：¥43")); // 44 - 5 (满40减5) + 1 + 6 - 3 (card)
        succeeded(submit(review, "餐到付款"));
        assertEquals(43.0, lastOrder().getDoubleValue("Total"), 0.001);
    }
}
