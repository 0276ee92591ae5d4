/*
 * Robolectric tests drive the home restaurant list, its filter bar, promotion entries and search
 * through the real activities against a stub server, checking on-screen text, the activities
 * started and the server's own records. Before each test the server is reset, the location fixed
 * and the session singleton cleared. The static helpers find shown text, space taps more than a
 * second apart by the wall clock, type and press enter, follow newly started activities, and read
 * or edit the stub server's live data by reflection, so a test can change a record before or
 * during a run. Other test classes reuse these helpers, such as db and pullToRefresh.
 */
package com.ralsario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.activitys.AnnouncementActivity;
import com.ralsario.activitys.DishesSearchRestaurantListActivity;
import com.ralsario.activitys.FoodNew;
import com.ralsario.activitys.Login;
import com.ralsario.activitys.RalsaRioWebActivity;
import com.ralsario.activitys.RestaurantActivity;
import com.ralsario.activitys.RestaurantSelection;
import com.ralsario.activitys.SearchActivity;
import com.ralsario.host.AppTestRunner;
import com.ralsario.host.Host;
import com.ralsario.models.utils.RalsaRioSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Jobs 7-10: the home list, its filter bar, promotions and search. */
@RunWith(AppTestRunner.class)
public class RestaurantJobsTest {
    /**
     * Runs before every test, so no test sees another's server edits, location or login.
     */
    @Before
    public void fresh() {
        // Undoes any changes that earlier tests made to the stub server's records in place.
        Host.resetServer();
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        ReflectionHelpers.setStaticField(RalsaRioSession.class, "instance", null); // a new process: logged out, empty cart
    }

    // ------------------------------------------------------------------ helpers (also used by MenuJobsTest)

    static View screen(Activity a) {
        // The decor view is the window's root, so searches from it cover every view the activity
        // draws.
        return a.getWindow().getDecorView();
    }

    /**
     * Host.texts over the whole window; tests check it with contains, so any substring on screen
     * counts.
     */
    static String texts(Activity a) {
        return Host.texts(screen(a));
    }

    /** The shown TextView whose text is exactly this, or null. */
    static TextView find(View v, String text) {
        // isShown is false when the view or any ancestor is hidden, so text in a hidden panel is
        // never matched and its subtree is skipped.
        if (!v.isShown()) return null;
        // Exact match: "送餐最快(3)" does not match a label reading "送餐最快".
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            // Depth-first in child order; the first match found wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits until the activity's screen shows this text; fails showing the screen. */
    static void waitFor(Activity a, String text) {
        // When the wait fails, its error is replaced with one naming the activity and printing all
        // of its current text.
        try {
            Host.waitUntil("\"" + text + "\"", () -> texts(a).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" on " + a.getClass().getSimpleName() + ":\n" + texts(a));
        }
    }

    /**
     * Wall-clock time of the last simulated tap, shared by click, tap and typeAndEnter across all
     * tests; it starts at 0, so the first tap never waits.
     */
    private static long lastTap;

    /** Lets a second pass since the user's last tap (the app drops taps within a second of each other, by the wall clock). */
    static void aMomentLater() {
        // Uses System.currentTimeMillis because the app's debounce uses the wall clock. The margin
        // of 1050 ms covers the second it ignores: after a tap at 10 000 ms, the next goes at 11
        // 051 ms or later.
        Host.waitUntil("a moment", () -> System.currentTimeMillis() - lastTap > 1050);
        Host.aMoment();
        // Recorded after the pause, so the next gap counts from this tap.
        lastTap = System.currentTimeMillis();
    }

    /** A user's tap, a moment after the last one. */
    static void click(View v) {
        aMomentLater();
        v.performClick();
    }

    /** Taps what the user sees as this text, once shown: the nearest clickable view holding it (tabs are clickable without a listener). */
    static void tap(View root, String text) {
        // Waits for the text to appear, since the screen may still be loading.
        Host.waitUntil("\"" + text + "\"", () -> find(root, text) != null);
        // The lookup is repeated because the wait only reports that a match exists. The loop that
        // follows climbs to the first ancestor with a listener or marked clickable, such as a row
        // around its label.
        View v = find(root, text);
        while (!v.hasOnClickListeners() && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        click(v);
    }

    /** Types into a field the user has tapped, and presses the keyboard's enter key. */
    static void typeAndEnter(EditText field, String text) {
        // Focus first, as a real tap on the field would give it.
        field.requestFocus();
        field.setText(text);
        // The enter key counts as a tap for the app's one-second debounce, so it is spaced like
        // one.
        aMomentLater();
        // Both halves of the key press are sent, as a hardware keyboard would send them.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Starts what the app started and waits until it is of this type. */
    static <T extends Activity> T next(Class<T> type) {
        // The simple class name labels the wait. The cast fails with ClassCastException if
        // Host.follow returns anything else.
        return type.cast(Host.follow(type.getSimpleName(), () -> type.isInstance(Host.top())));
    }

    /** The text of the last dialog shown, or "". */
    static String dialogText() {
        // Gives "" when no dialog has ever been shown, so callers can use contains without a null
        // check.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : Host.texts(d.getWindow().getDecorView());
    }

    /** stubs/server's state (stubserver is outside the sandbox: only java.util types cross). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> db() {
        try {
            // The store object comes from outside the sandbox's class loader, so its public db
            // field is read reflectively. The maps and lists inside are plain java.util objects,
            // and editing them changes what the server answers.
            return (Map<String, Object>) StubServer.store().getClass().getField("db").get(StubServer.store());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first row in the named table whose key matches id, comparing both as strings so
     * numeric and text ids match alike. It is the live row, so put changes the server's data. A
     * missing row fails the test, naming the table and the id.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> record(String list, String key, int id) {
        for (Object o : (List<Object>) db().get(list)) {
            if (String.valueOf(((Map<String, Object>) o).get(key)).equals(String.valueOf(id))) return (Map<String, Object>) o;
        }
        throw new AssertionError(list + " " + id);
    }

    /** The restaurants' names in the order the home list shows them. */
    static String order(Activity home, String... names) {
        // Only the list's text is searched, so names shown in banners or the showcase do not
        // disturb the order.
        String screen = Host.texts(home.findViewById(R.id.list));
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (String n : names) {
            int i = screen.indexOf(n);
            // A name found beyond every earlier match gets "<", otherwise "?". A missing name is
            // dropped and leaves from unchanged. Example: with A at 1, B at 3 and C at 5, asking
            // for A, B, C gives "<A<B<C", while asking for C, A gives "<C?A". A name at index 0
            // always gets "?".
            if (i >= 0) sb.append(i > from ? "<" : "?").append(n);
            from = Math.max(from, i);
        }
        return sb.toString();
    }

    static void pullToRefresh(View layout) {
        // All events share one time. The 13 moves go from y 120 to 600 in 40-pixel steps, a
        // downward drag of 500 pixels from a press at y 100, sent straight to the refresh layout.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 600; y += 40) layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    // ------------------------------------------------------------------ job 7: the home list

    @Test
    public void homeListsTheAreasRestaurantsWithBannersShowcaseAndAnnouncement() {
        RestaurantActivity home = Host.home();
        String screen = texts(home);
        assertTrue(screen, screen.contains("送至：国贸大厦") && screen.contains("套餐市场") && screen.contains("精选商家")
                && screen.contains("雨天订单较多，送达时间可能延长，请耐心等待。"));
        // The three listed shops must appear in exactly this order.
        assertEquals("<川味小馆<老北京炸酱面馆<汉堡工坊", order(home, "川味小馆", "老北京炸酱面馆", "汉堡工坊"));
        // The paused label is shown, and two of the server's shops must not be listed here at all.
        assertTrue(screen, screen.contains("休息中") && !screen.contains("甜心烘焙") && !screen.contains("本帮菜馆"));
        // Per its message, the page indicator is only shown when two current banners exist.
        assertTrue("two current banners", home.findViewById(R.id.viewflowindic).isShown());

        // The paused shop reopens on the server; a pull on the list reloads it.
        record("Restaurants", "RestaurantID", 1004).put("RestaurantStatus", 1);
        // The record was changed on the server only; the list updates just because of this pull.
        pullToRefresh(home.findViewById(R.id.refresh_view));
        // The reload counts as done once the paused label has gone; the shop must still be listed
        // after it.
        Host.waitUntil("the reloaded list", () -> !texts(home).contains("休息中"));
        assertTrue(texts(home).contains("汉堡工坊"));
    }

    /** Twelve more open shops in the area: fifteen in all, two pages. */
    @SuppressWarnings("unchecked")
    static void twelveBranches() {
        // Appends twelve copies of shop 1002 with ids 1101–1112 and names 分店1–分店12. Each copy is a
        // new HashMap, so the original row is untouched.
        List<Object> all = (List<Object>) db().get("Restaurants");
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> copy = new HashMap<>(record("Restaurants", "RestaurantID", 1002));
            copy.put("RestaurantID", 1100 + i);
            copy.put("Name", "分店" + i);
            all.add(copy);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void moreRestaurantsLoadAsTheListIsScrolled() {
        twelveBranches();
        RestaurantActivity home = Host.home();
        // The first page holds ten of the fifteen shops.
        assertEquals(10, Host.restaurantRows());
        RecyclerView list = (RecyclerView) home.findViewById(R.id.list);
        // Scrolls up to 20 times, 2000 pixels each with 300 ms to settle, stopping once more rows
        // arrive; the five left over make 15.
        for (int i = 0; i < 20 && Host.restaurantRows() == 10; i++) {
            list.scrollBy(0, 2000);
            Host.settle(300);
        }
        assertEquals(15, Host.restaurantRows());
    }

    @Test
    public void aClosedAreaShowsItsPausePrompt() {
        // Area 101 is closed, and its prompt text must reach a dialog once home loads.
        Map<String, Object> area = record("Areas", "AreaID", 101);
        area.put("IsOpening", 0);
        area.put("PausePrompt", "国贸区域暂停配送");
        Host.home();
        Host.waitUntil("the pause dialog", () -> dialogText().contains("国贸区域暂停配送"));
    }

    @Test
    public void aClosedCityShowsOnlyTheCitysDialog() {
        // With both the city and its area closed, exactly one PublicDialog may appear: the city's,
        // with the city name filled into city_close.
        record("Cities", "CityID", 1).put("IsOpening", 0);
        record("Areas", "AreaID", 101).put("IsOpening", 0);
        RestaurantActivity home = Host.home();
        String closed = String.format(home.getString(R.string.city_close), "北京");
        Host.waitUntil("the city's dialog", () -> dialogText().contains(closed));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof com.ralsario.widget.PublicDialog).count());
    }

    // ------------------------------------------------------------------ job 8: filter and sort

    static void choose(RestaurantActivity home, int group, String item) {
        // The group header is found inside the list, while the item is tapped in lin_filtrate, the
        // panel it opens; tap waits until the item shows.
        click(home.findViewById(R.id.list).findViewById(group));
        tap(home.findViewById(R.id.lin_filtrate), item);
    }

    @Test
    public void theFilterBarReloadsTheListByTheChosenGroups() {
        RestaurantActivity home = Host.home();
        choose(home, R.id.lin_sort, "送餐最快(3)");
        // Items carry their shop count in parentheses. This sort puts 老北京炸酱面馆 before 川味小馆, and the
        // paused shop stays last.
        Host.waitUntil("the fastest first", () -> order(home, "老北京炸酱面馆", "川味小馆").equals("<老北京炸酱面馆<川味小馆"));
        assertTrue("paused last", order(home, "川味小馆", "汉堡工坊").equals("<川味小馆<汉堡工坊"));

        // A second group narrows the sorted list: one shop remains, showing both the sort tag and
        // the offer tag.
        choose(home, R.id.lin_favorable, "满减优惠(1)");
        Host.waitUntil("only the shop with an offer", () -> Host.restaurantRows() == 1);
        String list = Host.texts(home.findViewById(R.id.list));
        assertTrue(list, list.contains("老北京炸酱面馆") && list.contains("送餐最快") && list.contains("满减优惠"));

        // Adding a cuisine that shop lacks leaves zero rows, so the chosen groups combine rather
        // than replace each other.
        choose(home, R.id.lin_classify, "快餐简餐");
        Host.waitUntil("no shop in both groups", () -> Host.restaurantRows() == 0);
    }

    @Test
    public void aFailedFilterLoadPutsThePreviousChoiceBack() throws Exception {
        RestaurantActivity home = Host.home();
        // The port is saved so the server comes back on the address the app already uses; finally
        // restarts it even if the wait fails.
        int port = java.net.URI.create(StubServer.baseUrl()).getPort();
        StubServer.stop();
        try {
            choose(home, R.id.lin_sort, "销量最高(3)");
            Host.waitUntil("the network error", () -> home.getString(R.string.prompt_error_network).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServer.start(port);
        }
        TextView label = (TextView) home.findViewById(R.id.lin_filtrate).findViewById(R.id.tv_sort);
        // After the failed load the sort label shows its default text again, and the earlier three
        // rows stay.
        assertEquals(home.getString(R.string.label_sort), label.getText().toString());
        assertEquals(3, Host.restaurantRows());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFailedNextPageKeepsTheSortThatLoaded() throws Exception {
        twelveBranches();
        RestaurantActivity home = Host.home();
        // The count reads 15 because twelveBranches added shops.
        choose(home, R.id.lin_sort, "销量最高(15)");
        TextView label = (TextView) home.findViewById(R.id.lin_filtrate).findViewById(R.id.tv_sort);
        // Waits for the sorted first page to finish loading before the server is stopped, so only
        // the next-page request fails.
        Host.waitUntil("the sorted first page", () -> "销量最高".equals(label.getText().toString()) && Host.networkIdle());
        int port = java.net.URI.create(StubServer.baseUrl()).getPort();
        StubServer.stop();
        try {
            RecyclerView list = (RecyclerView) home.findViewById(R.id.list);
            // Scrolls until the network-error toast appears, at most 20 times.
            for (int i = 0; i < 20 && !home.getString(R.string.prompt_error_network).equals(ShadowToast.getTextOfLatestToast()); i++) {
                list.scrollBy(0, 2000);
                Host.settle(300);
            }
            assertEquals(home.getString(R.string.prompt_error_network), ShadowToast.getTextOfLatestToast());
        } finally {
            StubServer.start(port);
        }
        // The label keeps the sort that loaded, and only the first page's ten rows remain.
        assertEquals("销量最高", label.getText().toString());
        assertEquals(10, Host.restaurantRows());
    }

    // ------------------------------------------------------------------ job 9: promotions

    @Test
    public void bannersShowcaseTilesAndTheAnnouncementBarOpenTheirPages() {
        RestaurantActivity home = Host.home();
        // The banner opens a web page for promo 1001, whose banner has sharing enabled, so the
        // share button shows.
        click(home.findViewById(R.id.viewflow_image));
        RalsaRioWebActivity web = next(RalsaRioWebActivity.class);
        assertTrue(web.getIntent().getStringExtra("url").endsWith("/h5/promo/1001.html"));
        assertTrue("a banner with IsShare 1 can be shared", web.findViewById(R.id.iv_right_button).isShown());

        // A showcase tile opens a list limited to its cuisine: two shops in, one out.
        tap(screen(home), "中式美食");
        RestaurantSelection cuisine = next(RestaurantSelection.class);
        waitFor(cuisine, "川味小馆");
        assertTrue(texts(cuisine).contains("老北京炸酱面馆") && !texts(cuisine).contains("汉堡工坊"));

        tap(screen(home), "精选商家");
        // Waits for a RestaurantSelection other than the cuisine one still on the stack.
        Host.follow("the chosen shops", () -> Host.top() != cuisine && Host.top() instanceof RestaurantSelection);
        Activity chosen = Host.top();
        waitFor(chosen, "老北京炸酱面馆");
        assertTrue("1005 does not deliver here", !texts(chosen).contains("意式披萨屋"));

        tap(screen(home), "新人专享");
        // Showcase "新人专享" needs a login first, and flags that login as coming from the showcase.
        assertTrue(next(Login.class).getIntent().getBooleanExtra("login_for_showcase", false));

        // Tapping the announcement text opens its full notice.
        tap(screen(home), "雨天订单较多，送达时间可能延长，请耐心等待。");
        AnnouncementActivity notice = next(AnnouncementActivity.class);
        waitFor(notice, "国贸区域雨天配送提示");
    }

    // ------------------------------------------------------------------ job 10: search

    static SearchActivity openSearch(RestaurantActivity home) {
        // The home screen's right title-bar button opens search.
        click(home.findViewById(R.id.right_button));
        return next(SearchActivity.class);
    }

    @Test
    public void searchFindsShopsAndDishesAndOpensADishesShopAtThatDish() {
        SearchActivity search = openSearch(Host.home());
        // Hot words show before anything is typed; the dish 生煎包 must not.
        waitFor(search, "会员特惠");
        assertTrue(texts(search), texts(search).contains("川味小馆") && !texts(search).contains("生煎包"));

        // A keyword search returns both dishes and their shop, and leaves out unrelated shops.
        typeAndEnter((EditText) search.findViewById(R.id.keyword_edit_text), "炸酱面");
        waitFor(search, "炸酱面双人套餐");
        String results = Host.texts(search.findViewById(R.id.search_recycler_view));
        assertTrue(results, results.contains("老北京炸酱面馆") && results.contains("会员特价炸酱面") && !results.contains("川味小馆"));

        // A dish result leads to the shops serving it, and that shop's menu opens with the dish's
        // id 10018 and shows its price ¥46.
        tap(search.findViewById(R.id.search_recycler_view), "炸酱面双人套餐");
        DishesSearchRestaurantListActivity shops = next(DishesSearchRestaurantListActivity.class);
        tap(screen(shops), "老北京炸酱面馆");
        FoodNew menu = next(FoodNew.class);
        assertEquals(10018, menu.getIntent().getIntExtra("searchFoodId", 0));
        waitFor(menu, "¥46");
    }

    @Test
    public void hotWordsOpenTheirShopOrPage() {
        SearchActivity search = openSearch(Host.home());
        // A hot word naming a shop opens its menu with restaurantID 1002.
        tap(screen(search), "川味小馆");
        FoodNew menu = next(FoodNew.class);
        assertEquals(1002, menu.getIntent().getIntExtra("restaurantID", 0));
        // The search screen stays under the menu, so its other hot word, a page link, can still be
        // tapped and opens the web page.
        tap(screen(search), "会员特惠");
        assertTrue(next(RalsaRioWebActivity.class).getIntent().getStringExtra("url").endsWith("/h5/howvip.html"));
    }

    @Test
    public void theSearchHistoryKeepsTheTenLatestWordsOnce() {
        SearchActivity search = openSearch(Host.home());
        EditText field = (EditText) search.findViewById(R.id.keyword_edit_text);
        // Twelve searches with w5 twice. Newest first, a repeat moves to the top instead of
        // appearing twice, and only ten are kept: the eleven distinct words lose the oldest, w0,
        // giving w5 w10 w9 … w1.
        for (String w : "w0 w1 w2 w3 w4 w5 w6 w7 w8 w9 w10 w5".split(" ")) typeAndEnter(field, w);
        // Emptying the field brings back the history list.
        field.setText("");
        ListView history = (ListView) search.findViewById(R.id.search_history_list);
        Host.waitUntil("the history", history::isShown);
        StringBuilder words = new StringBuilder();
        // Footer rows are left out; each item is a map holding its word under "history".
        for (int i = 0; i < history.getAdapter().getCount() - history.getFooterViewsCount(); i++) {
            words.append(((Map<?, ?>) history.getAdapter().getItem(i)).get("history")).append(' ');
        }
        assertEquals("w5 w10 w9 w8 w7 w6 w4 w3 w2 w1 ", words.toString());
    }

    @Test
    public void tappingTheClearHistoryRowBesideItsTextKeepsTheScreenAndItsHistory() {
        SearchActivity search = openSearch(Host.home());
        EditText field = (EditText) search.findViewById(R.id.keyword_edit_text);
        typeAndEnter(field, "炸酱面");
        field.setText("");
        ListView history = (ListView) search.findViewById(R.id.search_history_list);
        Host.waitUntil("the history", history::isShown);
        // The screen drops a history tap within a second of its last one (here the search's enter key).
        Host.waitUntil("a moment", () -> System.currentTimeMillis() - (long) ReflectionHelpers.getField(search, "lastClickTime") > 1050);
        int footer = history.getAdapter().getCount() - 1; // the clear-history row, below the one word
        // Clicks the footer's row view, the clear-history text's parent, at the footer's position,
        // as a tap beside the text would arrive.
        history.performItemClick((View) search.findViewById(R.id.clear_search_history_tv).getParent(), footer, history.getItemIdAtPosition(footer));
        Host.aMoment();
        // The screen must stay open and on top with its history still shown, and the searched word
        // kept.
        assertTrue(texts(search), !search.isFinishing() && Host.top() == search && history.isShown());
        assertEquals("炸酱面", ((Map<?, ?>) history.getAdapter().getItem(0)).get("history"));
    }
}
