/*
 * Exercises the location and address features end to end against the stub server: each test resets
 * the server, sets or disables the device location, and drives the real activities by tapping
 * views and following what they start. The static helpers carry the shared mechanics: pause spaces
 * taps beyond the app's one-second tap guard, open taps and waits for an activity of a given
 * class, back replays the result delivery that the test environment leaves undone, and db and
 * addressesOnServer read the stub server's store as plain maps so tests can both seed it and check
 * what the app wrote. LaunchTest also uses db to edit server data.
 */
package com.ralsario.jobs;

import static com.ralsario.jobs.BalanceJobsTest.dialog;
import static com.ralsario.jobs.BalanceJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.ralsario.R;
import com.ralsario.activitys.About;
import com.ralsario.activitys.Cart;
import com.ralsario.activitys.City;
import com.ralsario.activitys.DistributionRangeCityListActivity;
import com.ralsario.activitys.EditAddressActivity;
import com.ralsario.activitys.HistoryAddressActivity;
import com.ralsario.activitys.HomeAddressActivity;
import com.ralsario.activitys.Login;
import com.ralsario.activitys.RalsaRioWebActivity;
import com.ralsario.activitys.RestaurantActivity;
import com.ralsario.activitys.SelectPositonFromMap;
import com.ralsario.activitys.ServiceAndHelpActivity;
import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.host.AppTestRunner;
import com.ralsario.host.Host;
import com.ralsario.util.AddressUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Jobs 2-6: the update check, locating and picking a landmark, the map, saved addresses, the delivery range. */
@RunWith(AppTestRunner.class)
public class LocationJobsTest {
    @org.junit.Before
    public void freshServer() {
        Host.resetServer();
    }

    // ---------------------------------------------------------------- helpers
    /** A user's pause between taps (the app ignores taps within a second of the last one). */
    static void pause() {
        // Advances the main looper's clock by 1100 ms, just past the one-second window, and runs
        // whatever came due, so the next tap is not ignored.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        Host.aMoment();
    }

    /** Taps a view and launches what the app starts until an activity of the class is on top. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(View tap, Class<T> cls) {
        // The pause comes before the tap so it counts even when the previous tap was just made.
        pause();
        tap.performClick();
        // The unchecked cast holds because the wait ends only once cls.isInstance accepts the top
        // activity.
        return (T) Host.follow(cls.getSimpleName(), () -> cls.isInstance(Host.top()));
    }

    /** Android's part when a started activity has finished: hands its result to the one that started it. */
    static void back(Activity caller, Activity done) {
        // Waits until the started activity finishes, since only then are its result code and
        // intent final.
        Host.waitUntil("finishing", done::isFinishing);
        org.robolectric.shadows.ShadowActivity.IntentForResult r;
        // Pops the caller's started-for-result records until one's intent equals the finished
        // activity's by filterEquals (action, data, type, class, categories; extras ignored),
        // which yields the request code the caller used; records for other activities are dropped
        // on the way. done must have been started for a result by caller, or the records run out.
        do r = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        while (!r.intent.filterEquals(done.getIntent()));
        // Calls the protected onActivityResult by reflection with the matched request code and the
        // result the finished activity set, as the framework does when an activity returns.
        ReflectionHelpers.callInstanceMethod(Activity.class, caller, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, r.requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, Shadows.shadowOf(done).getResultCode()),
                ReflectionHelpers.ClassParameter.from(android.content.Intent.class, Shadows.shadowOf(done).getResultIntent()));
    }

    static String toast() {
        // String.valueOf turns a null text into the string null, so comparisons fail with a
        // message rather than an exception.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The list's shown rows, one line each. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Reads only the laid-out children, so rows scrolled out of view are missing; newlines
        // inside a row become spaces to keep one line per row, which is why a city row reads as
        // its name plus a space.
        for (int i = 0; i < list.getChildCount(); i++) sb.append(Host.texts(list.getChildAt(i)).replace('\n', ' ')).append('\n');
        return sb.toString();
    }

    /** From the home title to the address picker, where the user then chooses Shanghai in the city list. */
    static HistoryAddressActivity shanghaiChosen(RestaurantActivity home) {
        // The home title opens the picker, whose city title opens the city list.
        HistoryAddressActivity picker = open(title(home), HistoryAddressActivity.class);
        City city = open(picker.findViewById(R.id.city_title), City.class);
        ListView cities = (ListView) city.findViewById(R.id.listView);
        // The city list fills from a server answer, so the Shanghai row is awaited before it is
        // tapped.
        Host.waitUntil("the cities", () -> rows(cities).contains("上海"));
        tapRow(cities, "上海");
        // The city list returns its choice as an activity result; delivering it here is what lets
        // the picker see the chosen city.
        back(picker, city);
        return picker;
    }

    static void tapRow(ListView list, String startsWith) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches on the start of the row's text, and the first match wins.
            if (Host.texts(list.getChildAt(i)).startsWith(startsWith)) {
                pause();
                // i counts only laid-out children, so the adapter position adds the first visible
                // position.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        // The failure lists the shown rows so the message tells what was there instead.
        throw new AssertionError("no row " + startsWith + " in\n" + rows(list));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The server's state, read as maps (its JSON types live outside the Android sandbox). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> db() {
        // Reads the private db field of the stub server's store by reflection; the map returned is
        // the store's own object, not a copy, so tests edit the server's data through it.
        return (Map<String, Object>) ReflectionHelpers.getField(StubServer.store(), "db");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> addressesOnServer() {
        // Finds Host.USER's record by its Mobile field; if no user matches, an AssertionError is
        // thrown after the loop.
        for (Map<String, Object> u : (List<Map<String, Object>>) db().get("Users"))
            if (Host.USER.equals(u.get("Mobile"))) return (List<Map<String, Object>>) u.get("Addresses");
        throw new AssertionError();
    }

    /** The home tab's title bar ("送至：<landmark>"); rows of its list hold views of the same id. */
    static TextView title(RestaurantActivity home) {
        // Searches inside the bar first because list rows reuse the title id, and a search from
        // the activity could return one of those.
        return (TextView) home.findViewById(R.id.layout_bar).findViewById(R.id.title);
    }

    static Activity myTab() {
        pause();
        // The tab's content switches after the click, so the wait checks that the current tab
        // holds the about_home entry before returning it.
        Host.top().findViewById(R.id.radio_button2).performClick();
        Host.waitUntil("the my tab", () -> Host.tab() != null && Host.tab().findViewById(R.id.about_home) != null);
        return Host.tab();
    }

    static void moveMap(SelectPositonFromMap map, double lat, double lng) {
        ((MapView) map.findViewById(R.id.mapview)).getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 18));
    }

    // ---------------------------------------------------------------- job 2: update check
    @Test
    public void aboutsUpdateCheckSaysAlreadyNewestWhenTheServerHasThisVersion() {
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        Host.home();
        About about = open(myTab().findViewById(R.id.about_home), About.class);
        pause();
        about.findViewById(R.id.txt_check_version).performClick();
        // With the server's version equal to the app's, the check answers with a dialog and no
        // upgrade offer.
        dialog("当前已是最新版本");
    }

    @SuppressWarnings("unchecked")
    @Test
    public void anOlderVersionGetsTheUpgradeOptionallyOrForcedAndAForeignDownloadIsNotInstalled() {
        // Raising Version above the app's brings the optional upgrade at start; raising MinVersion
        // later makes the same offer forced.
        Map<String, Object> version = (Map<String, Object>) db().get("Version");
        version.put("Version", "5.5.0");
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        Host.home();
        Dialog optional = dialog("2.新增会员中心");
        assertTrue(text(optional), text(optional).contains("立即升级") && text(optional).contains("取消"));
        // Optional means cancelable with both buttons; the right button only dismisses it.
        assertTrue(Shadows.shadowOf(optional).isCancelable());
        optional.findViewById(R.id.dialog_right_btn).performClick();
        assertFalse(optional.isShowing());

        // The version map is the server's own, so this edit takes effect on the next check without
        // restarting anything.
        version.put("MinVersion", "5.5.0");
        About about = open(myTab().findViewById(R.id.about_home), About.class);
        pause();
        about.findViewById(R.id.txt_check_version).performClick();
        Dialog forced = dialog("2.新增会员中心");
        assertTrue(text(forced), text(forced).contains("立即升级") && !text(forced).contains("取消"));
        assertFalse(Shadows.shadowOf(forced).isCancelable());
        // The forced dialog has a single button, which starts the download under a progress dialog
        // that cannot be cancelled.
        forced.findViewById(R.id.dialog_single_btn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(Shadows.shadowOf(progress).isCancelable());
        Host.waitUntil("the download's end", () -> toast().equals("下载失败，请稍后再试"));
        // mProgress is the bar's private field read by reflection; 100 shows the whole file
        // arrived before it was refused.
        assertEquals(100, (int) ReflectionHelpers.getField(progress.findViewById(R.id.numberbar), "mProgress"));
        assertFalse(progress.isShowing());
        File apk = new File(android.os.Environment.getExternalStorageDirectory(), "download/ralsario-5.5.0.apk");
        assertFalse("a package not signed like the app is deleted, not installed", apk.exists());
        // No activity started from About means no installer was launched for the file.
        assertEquals(null, Shadows.shadowOf(about).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- job 3: locate me, pick a landmark
    @Test
    public void locateMeThenPickASuggestedLandmarkAndTheHomeReloadsForItsArea() {
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        RestaurantActivity home = Host.home();
        HistoryAddressActivity picker = open(title(home), HistoryAddressActivity.class);
        ListView list = (ListView) picker.findViewById(R.id.listView);
        pause();
        // location_address asks for the device position and lists landmarks near it.
        picker.findViewById(R.id.location_address).performClick();
        Host.waitUntil("nearby landmarks", () -> rows(list).contains("华贸中心"));
        // (?s) lets .* cross the newlines, so the whole text must start with the first landmark
        // and hold the other two in this order, anything else between or after.
        assertTrue(rows(list), rows(list).matches("(?s)国贸大厦.*\n建外SOHO.*\n华贸中心.*"));

        // Typing a keyword replaces the nearby list with suggestions, the typed building first.
        type(picker, R.id.et_keyword, "鼎好");
        Host.waitUntil("suggestions", () -> rows(list).startsWith("鼎好电子大厦"));
        tapRow(list, "鼎好电子大厦");
        // The home started the picker for a result, so the picker's choice is handed to home here.
        back(home, picker);
        // Waits for both the title naming the picked landmark and a restaurant of its area.
        Host.waitUntil("the area's restaurants", () -> title(home).getText().toString().equals("送至：鼎好电子大厦") && Host.texts(home).contains("甜心烘焙"));
        assertEquals(102, AddressUtil.getCurrentLandmarkInfo().AreaId);
        // A restaurant of the first area must be gone, so the list was replaced rather than added
        // to.
        assertFalse(Host.texts(home), Host.texts(home).contains("老北京炸酱面馆"));
        assertTrue("a suggestion from the POI source is added as a landmark", db().get("Landmarks").toString().contains("鼎好电子大厦"));
    }

    @Test
    public void anotherCityIsChosenInTheCityListAndItsLandmarkReloadsTheHome() {
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        RestaurantActivity home = Host.home();
        HistoryAddressActivity picker = shanghaiChosen(home);
        assertEquals("上海", ((TextView) picker.findViewById(R.id.city_title)).getText().toString());
        // Area 201 is the one whose landmark is picked below (city 2); the suggestions wait until
        // Shanghai's areas are stored locally.
        Host.waitUntil("Shanghai's areas", () -> AreaDBUtil.getAreaList().containsKey("201"));

        ListView list = (ListView) picker.findViewById(R.id.listView);
        type(picker, R.id.et_keyword, "世纪大道");
        Host.waitUntil("suggestions", () -> rows(list).contains("金茂大厦"));
        // The row tapped is not the one awaited, so the suggestions must hold both towers.
        tapRow(list, "东方明珠");
        back(home, picker);
        Host.waitUntil("the area's restaurants", () -> Host.texts(home).contains("本帮菜馆"));
        assertEquals(2, AddressUtil.getCurrentLandmarkInfo().CityID);
        assertEquals(201, AddressUtil.getCurrentLandmarkInfo().AreaId);
    }

    /** The area of a point decides: outside every area the picker opens by itself, a landmark there gets the range dialog, and no landmark near gets the no-range dialog. */
    @Test
    public void outsideEveryAreaThePickerOpensAndOutOfRangeLandmarksLeadToTheRangeMap() {
        // A point outside every area: a first start through the guide lands in the picker instead
        // of the home.
        Host.setLocation(40.0520, 116.6150);
        passGuide();
        HistoryAddressActivity picker = (HistoryAddressActivity) Host.follow("the picker", () -> Host.top() instanceof HistoryAddressActivity);
        assertEquals("当前位置不在配送范围内", toast());
        assertEquals("no way back without a landmark", View.INVISIBLE, picker.findViewById(R.id.left_button).getVisibility());

        ListView list = (ListView) picker.findViewById(R.id.listView);
        type(picker, R.id.et_keyword, "机场");
        Host.waitUntil("suggestions", () -> rows(list).startsWith("首都机场T3航站楼"));
        tapRow(list, "首都机场T3航站楼");
        // A landmark outside the areas brings the range dialog with the service number instead of
        // ending the picker.
        Dialog range = dialog("该位置暂不在配送范围内");
        assertTrue(text(range), text(range).contains("400-600-1010"));
        assertFalse(picker.isFinishing());
        pause();
        // The left button opens the range map page for the current city, city=1.
        range.findViewById(R.id.dialog_left_btn).performClick();
        RalsaRioWebActivity web = (RalsaRioWebActivity) Host.follow("the range map", () -> Host.top() instanceof RalsaRioWebActivity);
        assertTrue(web.getIntent().getStringExtra("url").endsWith("/h5/servicemap.html?city=1"));

        // A point with no landmark near: locating again now gives the other dialog.
        Host.setLocation(40.5, 117.5);
        pause();
        picker.findViewById(R.id.location_address).performClick();
        dialog("该地址不在配送范围内");
    }

    // ---------------------------------------------------------------- job 4: a delivery point on the map
    @Test
    public void aPointChosenOnTheMapGoesBackToTheAddressEditor() {
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        Host.home();
        Host.login(Host.USER, "any");
        HomeAddressActivity addresses = open(myTab().findViewById(R.id.delivery_address), HomeAddressActivity.class);
        EditAddressActivity editor = open(addresses.findViewById(R.id.tv_add_or_use_address), EditAddressActivity.class);
        // The map picker is reached from the landmark field of a new address.
        SelectPositonFromMap map = open(editor.findViewById(R.id.tv_landmarkname), SelectPositonFromMap.class);
        ListView list = (ListView) map.findViewById(R.id.listView);
        // Also waits for the network to go idle, so no answer for the first pin is still pending
        // when the pin moves.
        Host.waitUntil("landmarks near the pin", () -> rows(list).startsWith("国贸大厦") && Host.networkIdle());

        // A point outside the areas shows the out-of-range notice; moving back into an area hides
        // it and lists landmarks there.
        moveMap(map, 40.0500, 116.6100);
        Host.waitUntil("the pin out of range", () -> map.findViewById(R.id.show_rangeout).getVisibility() == View.VISIBLE);
        moveMap(map, 39.9835, 116.3155);
        Host.waitUntil("landmarks near the moved pin", () -> rows(list).startsWith("中关村大厦"));
        assertEquals(View.GONE, map.findViewById(R.id.show_rangeout).getVisibility());
        tapRow(list, "海龙大厦");
        // The editor started the map for a result and fills its landmark field from it.
        back(editor, map);
        assertEquals("海龙大厦", ((TextView) editor.findViewById(R.id.tv_landmarkname)).getText().toString());
    }

    // ---------------------------------------------------------------- job 5: saved addresses
    @Test
    public void savedAddressesAreAddedEditedDeletedAndChosen() {
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        Host.home();
        Host.login(Host.USER, "any");
        // Kept to switch tabs at the end, after the address pages have finished.
        android.app.ActivityGroup group = (android.app.ActivityGroup) Host.top();
        HomeAddressActivity addresses = open(myTab().findViewById(R.id.delivery_address), HomeAddressActivity.class);
        ListView list = (ListView) addresses.findViewById(R.id.listview);
        // The user starts with two saved addresses, one with this door number.
        Host.waitUntil("the saved addresses", () -> rows(list).contains("808室"));

        EditAddressActivity editor = open(addresses.findViewById(R.id.tv_add_or_use_address), EditAddressActivity.class);
        type(editor, R.id.et_name, "李四");
        type(editor, R.id.et_doornum, "B座5层");
        pause();
        editor.findViewById(R.id.btn_save).performClick();
        // The editor's result tells the address list to reload, which the wait below shows.
        back(addresses, editor);
        Host.waitUntil("the new address", () -> rows(list).contains("B座5层"));
        assertEquals(3, addressesOnServer().size());
        // New addresses come first in the server's list; the landmark comes from the current
        // delivery point and the sex field reads 2 though none was chosen.
        assertEquals("国贸大厦 B座5层 李四 2", string(addressesOnServer().get(0)));

        // Row 0 is the new address, so its more icon opens it for editing.
        editor = open(list.getChildAt(0).findViewById(R.id.iv_more), EditAddressActivity.class);
        type(editor, R.id.et_doornum, "B座6层");
        pause();
        editor.findViewById(R.id.btn_save).performClick();
        back(addresses, editor);
        Host.waitUntil("the edited address", () -> rows(list).contains("B座6层"));
        assertEquals("国贸大厦 B座6层 李四 2", string(addressesOnServer().get(0)));

        editor = open(list.getChildAt(0).findViewById(R.id.iv_more), EditAddressActivity.class);
        pause();
        editor.findViewById(R.id.iv_right_button).performClick();
        // Deleting asks first; the left button confirms.
        dialog("删除").findViewById(R.id.dialog_left_btn).performClick();
        back(addresses, editor);
        Host.waitUntil("the address gone", () -> !rows(list).contains("B座6层") && rows(list).contains("808室"));
        assertEquals(2, addressesOnServer().size());

        pause();
        // Leaving the address list and tapping the first tab returns to the home inside the same
        // group.
        addresses.findViewById(R.id.left_button).performClick();
        pause();
        group.findViewById(R.id.radio_button0).performClick();
        RestaurantActivity home = (RestaurantActivity) group.getCurrentActivity();
        HistoryAddressActivity picker = open(title(home), HistoryAddressActivity.class);
        ListView saved = (ListView) picker.findViewById(R.id.listView);
        Host.waitUntil("the saved addresses", () -> rows(saved).contains("808室"));
        // Choosing a saved address sets its landmark and its door number as the current delivery
        // point.
        tapRow(saved, "中关村大厦");
        back(home, picker);
        Host.waitUntil("the address's restaurants", () -> Host.texts(home).contains("甜心烘焙"));
        assertEquals("808室", AddressUtil.getCurrentLandmarkInfo().Address);
    }

    /** An address saved without a landmark name opens for editing (its door number is not shown alone); back asks before the edit is given up. */
    @Test
    public void anAddressWithoutALandmarkNameOpensAndTheBackKeyAsksBeforeLeaving() {
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        Host.home();
        Host.login(Host.USER, "any");
        // Blanks every saved address's landmark name on the server before the list loads.
        for (Map<String, Object> address : addressesOnServer()) address.put("LandmarkName", "");
        HomeAddressActivity addresses = open(myTab().findViewById(R.id.delivery_address), HomeAddressActivity.class);
        ListView list = (ListView) addresses.findViewById(R.id.listview);
        Host.waitUntil("the saved addresses", () -> rows(list).contains("808室"));
        EditAddressActivity editor = open(list.getChildAt(0).findViewById(R.id.iv_more), EditAddressActivity.class);
        assertEquals("", text(editor, R.id.et_doornum));

        pause();
        // A full back press takes both the down and the up event.
        editor.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        Dialog ask = dialog("确定放弃修改吗");
        assertFalse("the editor stays while the dialog asks", editor.isFinishing());
        // The left button confirms giving up the edit, which finishes the editor.
        ask.findViewById(R.id.dialog_left_btn).performClick();
        assertTrue(editor.isFinishing());
    }

    /** The data file's VIP (13900139000) has no saved address; it logs in by SMS code. */
    @Test
    public void aUserWithNoSavedAddressesIsShownTheEmptyPromptInTheAddressList() {
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        Login login = LoginJobsTest.loginTab();
        login.findViewById(R.id.ll_message_login).performClick();
        type(login, R.id.edit_message_mobile, "13900139000");
        login.findViewById(R.id.btn_send_message).performClick();
        // The stub server records the code it sends, so the test reads it there.
        Host.waitUntil("the SMS", () -> StubServer.lastSmsCode("13900139000") != null);
        type(login, R.id.edit_message_number, StubServer.lastSmsCode("13900139000"));
        login.findViewById(R.id.message_login).performClick();
        // An SMS login ends on the orders tab.
        Host.follow("the user's orders", () -> Host.tab() instanceof Cart);

        HomeAddressActivity addresses = open(myTab().findViewById(R.id.delivery_address), HomeAddressActivity.class);
        // Waits for the loading view to hide, which marks the server's answer whatever it holds.
        Host.waitUntil("the list's answer", () -> !addresses.findViewById(R.id.loading_view).isShown());
        assertEquals(0, ((ListView) addresses.findViewById(R.id.listview)).getCount());
        assertTrue("the empty prompt is shown, not a blank page", addresses.findViewById(R.id.rl_emptyprompt).isShown());
        assertTrue(Host.texts(addresses), Host.texts(addresses).contains("还没有送餐地址"));
    }

    static String string(Map<String, Object> address) {
        // Joins landmark, door number, contact and sex with spaces, the form the tests compare; a
        // missing field prints as null.
        return address.get("LandmarkName") + " " + address.get("Address") + " " + address.get("LinkMan") + " " + address.get("Sex");
    }

    /** The editor's checks, in order: a name, a phone, a landmark (a new address in another city must pick one), a door number. */
    @Test
    public void theAddressEditorRefusesAMissingNameBadPhoneNoLandmarkOrNoDoorNumber() {
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        RestaurantActivity home = Host.home();
        Host.login(Host.USER, "any");
        HistoryAddressActivity picker = shanghaiChosen(home);
        Host.waitUntil("the add button", () -> picker.findViewById(R.id.btn_add_address).isShown());
        EditAddressActivity editor = open(picker.findViewById(R.id.btn_add_address), EditAddressActivity.class);
        assertEquals("选择地址", ((TextView) editor.findViewById(R.id.tv_landmarkname)).getText().toString());
        // Each step fixes the last failure and breaks the next check, so the toasts prove the
        // order: no name, then a seven-digit phone, then a valid phone but no landmark; spaces in
        // a phone pass, as the third step shows.
        String[][] steps = {{"", "138 0013 8000", "请输入收货人姓名"}, {"王五", "1380013", "手机号码格式不正确"}, {"王五", "139 0000 0001", "请选择收货地址"}};
        for (String[] step : steps) {
            type(editor, R.id.et_name, step[0]);
            type(editor, R.id.tv_phone, step[1]);
            pause();
            editor.findViewById(R.id.btn_save).performClick();
            assertEquals(step[2], toast());
        }
        SelectPositonFromMap map = open(editor.findViewById(R.id.tv_landmarkname), SelectPositonFromMap.class);
        ListView list = (ListView) map.findViewById(R.id.listView);
        // The map opens near the chosen city's landmarks, not the device position.
        Host.waitUntil("landmarks near Shanghai's centre", () -> rows(list).contains("东方明珠"));
        tapRow(list, "东方明珠");
        back(editor, map);
        // A single space counts as no door number.
        type(editor, R.id.et_doornum, " ");
        pause();
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入门牌号码", toast());
        // Refused saves never reach the server.
        assertEquals(2, addressesOnServer().size());

        type(editor, R.id.et_doornum, "88号");
        pause();
        editor.findViewById(R.id.btn_save).performClick();
        Host.waitUntil("the saved address", () -> addressesOnServer().size() == 3);
        assertEquals("东方明珠 88号 王五 2", string(addressesOnServer().get(0)));
        // CityID 2 comes from the picked landmark, not from the device's city.
        assertEquals(2, ((Number) addressesOnServer().get(0).get("CityID")).intValue());
    }

    // ---------------------------------------------------------------- job 6: the delivery range
    @Test
    public void theDeliveryRangeOfACityOpensItsMap() {
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        Host.home();
        ServiceAndHelpActivity help = open(myTab().findViewById(R.id.help_service_center), ServiceAndHelpActivity.class);
        DistributionRangeCityListActivity cities = open(help.findViewById(R.id.ll_delivery_range), DistributionRangeCityListActivity.class);
        ListView list = (ListView) cities.findViewById(R.id.listView);
        // Exactly two cities in this order, each as its name plus the space left by the row's
        // newline.
        Host.waitUntil("the cities", () -> rows(list).equals("北京 \n上海 \n"));
        tapRow(list, "上海");
        RalsaRioWebActivity web = (RalsaRioWebActivity) Host.follow("the range map", () -> Host.top() instanceof RalsaRioWebActivity);
        assertTrue(Host.texts(web), Host.texts(web).contains("上海"));
        android.webkit.WebView view = findWebView(web.getWindow().getDecorView());
        // The web view loads its page later, so the wait reads the last loaded URL until it is
        // city 2's map.
        Host.waitUntil("the page", () -> String.valueOf(Shadows.shadowOf(view).getLastLoadedUrl()).endsWith("/h5/servicemap.html?city=2"));
    }

    /**
     * Depth-first search for the first WebView under v; null when there is none.
     */
    static android.webkit.WebView findWebView(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    /** No location at all: the city list opens with no way back, then that city's picker; its landmark then loads the home. */
    @Test
    public void withoutALocationTheCityListAndThenThePickerSetTheDeliveryPoint() {
        android.location.LocationManager lm = (android.location.LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        // Disabling every provider leaves the app with no position at all.
        for (String provider : lm.getAllProviders()) Shadows.shadowOf(lm).setProviderEnabled(provider, false);
        passGuide();
        // The tab host comes up first and the city list opens over it, so home is taken from the
        // group.
        android.app.ActivityGroup group = (android.app.ActivityGroup) Host.follow("the tab host", () -> Host.top() instanceof com.ralsario.baseactivity.RalsarioActivityGroup);
        RestaurantActivity home = (RestaurantActivity) group.getCurrentActivity();
        City city = (City) Host.follow("the city list", () -> Host.top() instanceof City);
        assertEquals("当前城市无法定位，请手动选择地址", toast());
        ListView cities = (ListView) city.findViewById(R.id.listView);
        Host.waitUntil("the cities", () -> rows(cities).contains("上海"));
        // No back button on the city list while no point is set.
        assertFalse(city.findViewById(R.id.left_button).isShown());
        tapRow(cities, "北京");
        HistoryAddressActivity picker = (HistoryAddressActivity) Host.follow("the picker", () -> Host.top() instanceof HistoryAddressActivity);
        assertEquals("北京", ((TextView) picker.findViewById(R.id.city_title)).getText().toString());
        ListView list = (ListView) picker.findViewById(R.id.listView);
        type(picker, R.id.et_keyword, "国贸");
        Host.waitUntil("suggestions", () -> rows(list).startsWith("国贸大厦"));
        tapRow(list, "国贸大厦");
        // Picking a landmark ends the picker, then the city list; home started the city list, so
        // the result it gets is the city list's.
        Host.waitUntil("the picker's end", picker::isFinishing);
        back(home, city);
        Host.waitUntil("the area's restaurants", () -> Host.texts(home).contains("老北京炸酱面馆"));
        assertEquals("送至：国贸大厦", title(home).getText().toString());
        // With the location back, a login reloads the home, which waits for the location again.
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        ReflectionHelpers.setStaticField(Host.class, "top", group); // the city list and the picker have finished
        // With the location restored, a login reloads the home.
        Host.login(Host.USER, "any");
        pause();
        group.findViewById(R.id.radio_button0).performClick();
        // The home shows a locating text while it waits for the position; the wait ends once that
        // is gone and the network is idle.
        Host.waitUntil("the reloaded home", () -> !Host.texts(home).contains("正在定位") && Host.networkIdle());
        assertTrue(Host.texts(home).contains("老北京炸酱面馆"));
    }

    /** A first start, through the guide. */
    static void passGuide() {
        // A fresh install starts at the guide.
        Host.launch();
        Activity guide = Host.follow("the guide", () -> Host.top() instanceof com.ralsario.activitys.GuideActivity);
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
        // Jumps to the third page, then waits for its enter button to become enabled before
        // tapping it.
        Host.waitUntil("the guide's button", guide.findViewById(R.id.Bottom_GoToExperience)::isEnabled);
        guide.findViewById(R.id.Bottom_GoToExperience).performClick();
    }
}
