/*
 * Exercises the menu screen and its neighbours (dish details, in-shop search, reviews, shop info,
 * favourites and the set-meal market) end to end against the stub server. Each test begins from a
 * reset server, a fixed location and a cleared session singleton. It then opens a menu either
 * through CartJobsTest.openMenu or through this class's openMenu, which taps the matching row of
 * the home list. Lookups, taps and waits come from RestaurantJobsTest helpers. Server state is
 * read or changed through StubServer and the shared database map, sometimes before a screen opens
 * so that the app loads the changed data.
 */
package com.ralsario.jobs;

import static com.ralsario.jobs.RestaurantJobsTest.click;
import static com.ralsario.jobs.RestaurantJobsTest.dialogText;
import static com.ralsario.jobs.RestaurantJobsTest.find;
import static com.ralsario.jobs.RestaurantJobsTest.next;
import static com.ralsario.jobs.RestaurantJobsTest.record;
import static com.ralsario.jobs.RestaurantJobsTest.screen;
import static com.ralsario.jobs.RestaurantJobsTest.tap;
import static com.ralsario.jobs.RestaurantJobsTest.texts;
import static com.ralsario.jobs.RestaurantJobsTest.typeAndEnter;
import static com.ralsario.jobs.RestaurantJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ralsario.R;
import com.ralsario.activitys.DishesInfo;
import com.ralsario.activitys.DishesInfoWeb;
import com.ralsario.activitys.FoodNew;
import com.ralsario.activitys.FoodSearchActivity;
import com.ralsario.activitys.Home;
import com.ralsario.activitys.Login;
import com.ralsario.activitys.MyCollectionRestaurant;
import com.ralsario.activitys.RalsaRioWebActivity;
import com.ralsario.activitys.RestaurantActivity;
import com.ralsario.activitys.RestaurantAddressMap;
import com.ralsario.activitys.SetMealMarketActivity;
import com.ralsario.activitys.SpaceImageDetailActivity;
import com.ralsario.activitys.ToBeVipActivity;
import com.ralsario.host.AppTestRunner;
import com.ralsario.host.Host;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.StubServer;

/** Jobs 11-17: the menu, dish details, dish search in a shop, reviews, shop info, favourites, set meals. */
@RunWith(AppTestRunner.class)
public class MenuJobsTest {
    /**
     * The server reset does not touch the app's in-memory session, so the singleton is also
     * cleared by reflection.
     */
    @Before
    public void fresh() {
        Host.resetServer();
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        ReflectionHelpers.setStaticField(RalsaRioSession.class, "instance", null); // a new process: logged out, empty cart
    }

    /** Taps a restaurant's row in the home list; returns the menu that opens. */
    static FoodNew openMenu(Activity home, int restaurantId) {
        // Only rows currently laid out as children of the RecyclerView are checked, so the
        // restaurant must be on screen; each row's item view carries its BusinessDetails as its
        // tag.
        RecyclerView list = (RecyclerView) home.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i).findViewById(R.id.layout_item);
            if (item != null && ((BusinessDetails) item.getTag()).RestaurantID == restaurantId) click(item);
        }
        // The wait needs a FoodNew on top that is not finishing.
        return (FoodNew) Host.follow("the menu", () -> Host.top() instanceof FoodNew && !Host.top().isFinishing());
    }

    /** Taps the + (or -) of a dish's row. */
    static void plus(Activity a, String dish) {
        // Climbs from the dish's text view through its parents until one contains an add view,
        // then clicks that add view.
        View row = find(screen(a), dish);
        while (row.findViewById(R.id.add) == null) row = (View) row.getParent();
        click(row.findViewById(R.id.add));
    }

    /** Logs in from the Orders tab and goes back to the home tab, reloaded for the user. */
    static RestaurantActivity homeLoggedIn() {
        Host.home();
        // Host.login returns the tab host; its first radio button leads back to the home tab.
        Activity group = Host.login(Host.USER, "secret1");
        click(group.findViewById(R.id.radio_button0));
        // The wait also requires restaurant rows, so callers can open a menu at once.
        Host.follow("the home tab", () -> Host.tab() instanceof RestaurantActivity && Host.restaurantRows() > 0);
        return (RestaurantActivity) Host.tab();
    }

    /** What Android does when the screen above an activity closes: it is stopped, restarted and resumed. */
    static void backTo(Activity a) {
        android.app.Instrumentation in = ((android.app.ActivityThread) org.robolectric.RuntimeEnvironment.getActivityThread()).getInstrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnStop(a);
        in.callActivityOnRestart(a);
        in.callActivityOnStart(a);
        in.callActivityOnResume(a);
    }

    static String favourites() {
        // Returns the user's Favourites field as a string; tests check it with contains and
        // against the text [].
        return StubServer.userField(Host.USER, "Favourites");
    }

    // ------------------------------------------------------------------ job 11: the menu

    @Test
    public void theMenuShowsCategoriesDishesAndHotDishes() {
        FoodNew menu = CartJobsTest.openMenu(1001);
        String left = Host.texts(menu.findViewById(R.id.food_list_view));
        assertTrue(left, left.contains("热销菜品") && left.contains("招牌面食") && left.contains("会员专享") && left.contains("超值套餐"));
        String screen = texts(menu);
        assertTrue(screen, screen.contains("老北京炸酱面馆") && screen.contains("近期售出320单") && screen.contains("红烧牛肉面")
                && screen.contains("已售罄") && screen.contains("满40减5元"));
        assertTrue(screen, !screen.contains("休息中"));
    }

    /** A flash-sale dish counts down to its sale's start, then its row says the sale is on. */
    @Test
    public void aFlashSaleDishCountsDownToItsStart() {
        RestaurantActivity home = Host.home();
        // Server times are in seconds, so the sale of dish 10027 in shop 1002 starts 8 s from now:
        // its row first shows the countdown, then the on-sale text.
        StubServer.setFoodField(1002, 10027, "SaleStartTime", System.currentTimeMillis() / 1000 + 8);
        FoodNew menu = openMenu(home, 1002);
        // Waits for the category list to exist and hold the 特价小炒 category before tapping it.
        Host.waitUntil("the categories", () -> menu.findViewById(R.id.food_list_view) != null
                && find(menu.findViewById(R.id.food_list_view), "特价小炒") != null);
        click(find(menu.findViewById(R.id.food_list_view), "特价小炒"));
        waitFor(menu, "秒杀倒计时");
        waitFor(menu, "秒杀进行中");
    }

    @Test
    public void aPausedShopShowsItsStateAndTakesNoOrders() {
        FoodNew menu = CartJobsTest.openMenu(1004);
        String screen = texts(menu);
        assertTrue(screen, screen.contains("休息中") && screen.contains("商家正在休息，暂不接受订单") && screen.contains("经典牛肉堡"));
    }

    @Test
    public void vipOnlyDishesNeedALoginThenAVipMembership() {
        FoodNew guest = CartJobsTest.openMenu(1001);
        // As a guest, + on a VIP-only dish opens Login with the add-to-cart flag set, and the cart
        // stays empty.
        plus(guest, "会员特价炸酱面");
        assertTrue(next(Login.class).getIntent().getBooleanExtra("login_for_add_to_cartview", false));
        assertTrue(texts(guest).contains("购物车是空的"));

        // The member's menu is a new FoodNew opened from the logged-in home tab.
        FoodNew member = openMenu(homeLoggedIn(), 1001);
        waitFor(member, "会员特价炸酱面");
        plus(member, "会员特价炸酱面");
        // Logged in but not VIP, + shows the VIP-only notice; its open-VIP action leads to
        // ToBeVipActivity and nothing is added.
        Host.waitUntil("the VIP notice", () -> dialogText().contains("VIP用户专享"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), member.getString(R.string.open_vip));
        next(ToBeVipActivity.class);
        assertTrue(texts(member).contains("购物车是空的"));

        // Giving the user a VipExpire far in the future and replaying stop, restart and resume
        // makes the menu reload the profile; once VipStatus is 1, the dish goes into the cart at
        // ¥10.9.
        StubServer.setUserField(Host.USER, "VipExpire", "2099-12-31");
        backTo(member);
        Host.waitUntil("the VIP profile", () -> AppUtil.getProfile().PersonalInformation.VipStatus == 1);
        plus(member, "会员特价炸酱面");
        waitFor(member, "¥10.9");
    }

    @Test
    public void aShopGoneFromTheServerShowsItsErrorAndCloses() {
        RestaurantActivity home = Host.home();
        ((List<?>) RestaurantJobsTest.db().get("Restaurants")).remove(record("Restaurants", "RestaurantID", 1002));
        // Shop 1002 was removed from the server after the home list loaded, so its row can still
        // be tapped but its menu load is expected to fail with the no-restaurant dialog, whose
        // i-know button closes the menu.
        FoodNew menu = openMenu(home, 1002);
        Host.waitUntil("the error", () -> dialogText().contains(menu.getString(R.string.no_restaurant)));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), menu.getString(R.string.i_know));
        assertTrue(menu.isFinishing());
    }

    // ------------------------------------------------------------------ job 12: dish details

    @Test
    public void aDishOpensItsDetailsOrItsLinkedPage() {
        FoodNew menu = CartJobsTest.openMenu(1001);
        // A plain dish opens DishesInfo, while the set meal opens DishesInfoWeb, whose WebView is
        // expected to load the meal's page by food ID.
        tap(menu.findViewById(R.id.section_list_view), "红烧牛肉面");
        DishesInfo info = next(DishesInfo.class);
        waitFor(info, "红烧牛肉面");
        assertTrue(texts(info), texts(info).contains("¥28") && texts(info).contains("加入购物车"));

        tap(menu.findViewById(R.id.section_list_view), "炸酱面双人套餐");
        DishesInfoWeb web = next(DishesInfoWeb.class);
        String url = Shadows.shadowOf((WebView) web.findViewById(R.id.dishes_info_webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/h5/food/10018.html"));
    }

    // ------------------------------------------------------------------ job 13: dish search in a shop

    @Test
    public void theShopsSearchFiltersItsLoadedMenu() {
        FoodNew menu = CartJobsTest.openMenu(1001);
        click(menu.findViewById(R.id.iv_search_button));
        FoodSearchActivity search = next(FoodSearchActivity.class);
        // The keyword is typed and submitted with Enter; matches are expected for every dish whose
        // name contains 炸酱 and none for 打卤面.
        typeAndEnter((EditText) search.findViewById(R.id.keyword_edit_text), "炸酱");
        View results = search.findViewById(R.id.food_search_recycler_view);
        Host.waitUntil("the matches", () -> Host.texts(results).contains("炸酱面双人套餐"));
        String found = Host.texts(results);
        assertTrue(found, found.contains("老北京炸酱面") && found.contains("会员特价炸酱面") && !found.contains("打卤面"));
    }

    // ------------------------------------------------------------------ job 14: reviews

    @Test
    public void theReviewsTabListsCommentsWithRepliesAndOpensAPhoto() {
        FoodNew menu = CartJobsTest.openMenu(1001);
        tap(screen(menu), "评价");
        View reviews = menu.findViewById(R.id.judge_list);
        Host.waitUntil("the reviews", () -> Host.texts(reviews).contains("面很筋道，酱香浓郁"));
        String shown = Host.texts(reviews);
        // At first the list is expected to hide the review by the masked 135 number; ticking
        // judge_content_show_cb reveals it.
        assertTrue(shown, shown.contains("客服回复：谢谢您的喜欢！") && !shown.contains("135****5000"));

        click(reviews.findViewById(R.id.judge_content_show_cb));
        Host.waitUntil("every review", () -> Host.texts(reviews).contains("135****5000"));

        // Tapping the first photo opens SpaceImageDetailActivity with the photo's relative path
        // first in its imageUrls extra.
        click(reviews.findViewById(R.id.img_0));
        SpaceImageDetailActivity photo = next(SpaceImageDetailActivity.class);
        assertEquals("comment/r1.jpg", photo.getIntent().getStringArrayListExtra("imageUrls").get(0));
    }

    // ------------------------------------------------------------------ job 15: shop info and its map

    @Test
    public void theShopTabShowsItsDetailsItsMapAndItsTagsPage() {
        FoodNew menu = CartJobsTest.openMenu(1001);
        tap(screen(menu), "商家");
        View info = menu.findViewById(R.id.restaurant_info_list);
        String shown = Host.texts(info);
        // The shop tab lists address, delivery fee and packaging fee; its address row opens the
        // map and its promotion row opens a web page for the shop.
        assertTrue(shown, shown.contains("建国门外大街甲6号") && shown.contains("配送费¥6") && shown.contains("每单收取包装费1.0元；"));

        tap(info, "建国门外大街甲6号");
        RestaurantAddressMap map = next(RestaurantAddressMap.class);
        assertTrue(texts(map), texts(map).contains("老北京炸酱面馆") && texts(map).contains("建国门外大街甲6号"));

        tap(info, "满40减5元");
        assertTrue(next(RalsaRioWebActivity.class).getIntent().getStringExtra("url").endsWith("/h5/promo/1001.html"));
    }

    // ------------------------------------------------------------------ job 16: favourites

    @Test
    public void aGuestLogsInToCollectAShopThenUncollectsIt() {
        FoodNew menu = CartJobsTest.openMenu(1001);
        View heart = menu.findViewById(R.id.iv_right_button);
        // As a guest, the heart opens Login; after logging in, the result is replayed to the menu,
        // which then collects shop 1001 on the server and selects the heart.
        click(heart);
        Login login = next(Login.class);
        ((EditText) login.findViewById(R.id.edit_account_mobile)).setText(Host.USER);
        ((EditText) login.findViewById(R.id.edit_passwd)).setText("secret1");
        click(login.findViewById(R.id.account_login));
        Host.waitUntil("the login", login::isFinishing);
        Shadows.shadowOf(menu).receiveResult(login.getIntent(), Shadows.shadowOf(login).getResultCode(), Shadows.shadowOf(login).getResultIntent());
        Host.waitUntil("the shop collected", () -> favourites().contains("1001"));
        assertTrue(heart.isSelected());

        // A second tap removes only 1001; shop 1002 stays among the user's favourites.
        click(heart);
        Host.waitUntil("the shop uncollected", () -> !favourites().contains("1001"));
        assertTrue(!heart.isSelected() && favourites().contains("1002"));
    }

    @Test
    public void theFavouritesListShowsTheUsersShopsAndDeletesOne() {
        homeLoggedIn();
        click(Host.top().findViewById(R.id.radio_button2));
        Host.follow("the my-account tab", () -> Host.tab() instanceof Home);
        tap(screen(Host.tab()), "我的收藏");
        MyCollectionRestaurant mine = next(MyCollectionRestaurant.class);
        waitFor(mine, "川味小馆");
        // Climbs from the shop name to the first long-clickable parent, long-presses it and picks
        // delete; the Favourites field is expected to become [] and the empty-list text to show.
        View row = find(screen(mine), "川味小馆");
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mine.getString(R.string.delete_collect));
        Host.waitUntil("the shop deleted", () -> favourites().equals("[]"));
        waitFor(mine, mine.getString(R.string.no_collection));
    }

    // ------------------------------------------------------------------ job 17: the set-meal market

    @Test
    public void theSetMealMarketHasATabPerShopEachWithItsOwnCart() {
        RestaurantActivity home = Host.home();
        tap(screen(home), "套餐市场");
        SetMealMarketActivity market = next(SetMealMarketActivity.class);
        waitFor(market, "炸酱面双人套餐");
        RadioGroup tabs = (RadioGroup) market.findViewById(R.id.rg_nav_content);
        // The market is expected to have one tab per shop, two here.
        assertEquals(2, tabs.getChildCount());
        // Adding the set meal on the first tab shows ¥46 in that tab's cart while the other shop's
        // cart still reads empty; tapping the second tab moves the pager to page 1.
        plus(market, "炸酱面双人套餐");
        waitFor(market, "¥46");
        assertTrue("the other shop's cart stays empty", texts(market).contains("购物车是空的"));
        click(tabs.getChildAt(1));
        Host.waitUntil("the second shop's page", () -> ((ViewPager) market.findViewById(R.id.mviewpager)).getCurrentItem() == 1);
    }
}
