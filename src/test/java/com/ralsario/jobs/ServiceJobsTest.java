/*
 * Robolectric tests walk the my-account tab's service entries (messages, customer-service chat,
 * hotline, help, feedback, invite sharing, points and About) and check screens, dialogs, toasts,
 * started intents and what the stub server stored. me opens the tab, logging in if asked, and
 * keeps the tab host in a static field. backToTabHost pauses and resumes that host as Android does
 * when a screen above it closes, so me must run first. The tests that edit the server's data
 * directly restore it with Host.resetServer in finally.
 */
package com.ralsario.jobs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsario.R;
import com.ralsario.activitys.*;
import com.ralsario.common.constant.Config;
import com.ralsario.host.AppTestRunner;
import com.ralsario.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cn.xiaoneng.uiapi.Ntalker;
import stubserver.StubServer;

/** Jobs 52-58 and 62: messages, customer service, hotline, help, feedback, share and invite, points, About. */
@RunWith(AppTestRunner.class)
public class ServiceJobsTest {
    /** From the start (logged in as the data file's user when asked) to the "my account" tab. */
    static Home me(boolean login) {
        // The location is fixed before home opens, so the area and city are the test data's own.
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        Host.home();
        if (login) Host.login(Host.USER, "x");
        // radio_button2 on the tab host selects the my-account tab.
        Host.top().findViewById(R.id.radio_button2).performClick();
        Host.follow("the my-account tab", () -> Host.tab() instanceof Home);
        // Kept for backToTabHost and debugBuildsTenLogoTapsOpenTheLocationOverride.
        tabHost = Host.top();
        return (Home) Host.tab();
    }

    /**
     * Set only by me; null until me has run.
     */
    static Activity tabHost;

    /**
     * Clicks after a short pause, then waits for a top activity of the given type that is not a
     * itself. This covers a click that opens another screen of a's own class.
     */
    static Activity tap(Activity a, int id, Class<? extends Activity> next) {
        Host.aMoment();
        a.findViewById(id).performClick();
        return Host.follow(next.getSimpleName(), () -> next.isInstance(Host.top()) && Host.top() != a);
    }

    static Dialog dialog() {
        // Null when no dialog has been shown; callers use it directly.
        return ShadowDialog.getLatestDialog();
    }

    /** What Android does when the screen over the tab host closes: the tab host (and its shown tab) pauses and resumes. */
    static void backToTabHost(Activity over) {
        // After the screen finishes, the instrumentation runs the tab host's onPause and onResume.
        // Anything the host refreshes on resume is done before the next assertion.
        over.finish();
        ((android.app.ActivityThread) org.robolectric.RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnPause(tabHost);
        ((android.app.ActivityThread) org.robolectric.RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(tabHost);
    }

    static String loaded(Activity web) {
        // The URL the shadow last saw loaded into the page's WebView.
        return Shadows.shadowOf((WebView) web.findViewById(R.id.myweb_view)).getLastLoadedUrl();
    }

    @Test
    public void messageCentreReadStateFollowsTheServer() {
        Home home = me(true);
        View dot = home.findViewById(R.id.message_center).findViewById(R.id.red_dot_view);
        // The unread dot appears once the logged-in profile reports new messages.
        Host.waitUntil("the unread dot", () -> dot.getVisibility() == View.VISIBLE);
        Activity centre = tap(home, R.id.message_center, MyMessageCenter.class);
        RecyclerView list = centre.findViewById(R.id.can_content_view);
        Host.waitUntil("the messages", () -> list.getChildCount() == 3);
        String[] titles = {"您的订单已送达", "欢迎使用到家美食", "账户充值成功"};
        // The first two messages are unread and the third is already read.
        int[] dots = {View.VISIBLE, View.VISIBLE, View.INVISIBLE};
        for (int i = 0; i < 3; i++) {
            assertTrue(Host.texts(list.getChildAt(i)).contains(titles[i]));
            assertEquals(dots[i], list.getChildAt(i).findViewById(R.id.red_drop).getVisibility());
        }
        // Opening the second message marks it read in the list once its content has loaded.
        list.getChildAt(1).performClick();
        Activity detail = Host.follow("the message", () -> Host.top() instanceof MyMessageDetails);
        Host.waitUntil("its content", () -> Host.texts(detail).contains("新用户首单立减10元"));
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.red_drop).getVisibility());

        // Tapping the third message shows the get_message_list_fail toast right away.
        list.getChildAt(2).performClick();
        assertEquals(centre.getString(R.string.get_message_list_fail), ShadowToast.getTextOfLatestToast());
        // The right title-bar button marks every message read.
        centre.findViewById(R.id.right_button).performClick();
        Host.waitUntil("all read", () -> list.getChildAt(0).findViewById(R.id.red_drop).getVisibility() == View.INVISIBLE);
        // Returning to the tab makes the app fetch the profile again; with no unread messages the
        // dot is gone, not just hidden.
        backToTabHost(centre);
        Host.waitUntil("the profile without unread messages", () -> com.ralsario.util.AppUtil.getProfile().NewMsgCount == 0);
        assertEquals(View.GONE, dot.getVisibility());
    }

    /** Thirty older public messages, more than the screen holds: scrolling to the end loads the messages before the last one shown, and none twice; a pull shows a newer one. */
    @Test
    @SuppressWarnings("unchecked")
    public void messageCentreLoadsMoreWithoutRepeatingAMessage() throws Exception {
        Map<String, Object> db = RestaurantJobsTest.db();
        List<Object> messages = (List<Object>) db.get("Messages");
        Object first = messages.get(0);
        for (int i = 1; i <= 30; i++) {
            // The rows are outside the sandbox's class loader, so clone is called by reflection
            // and gives a shallow copy of the first message.
            Map<String, Object> older = (Map<String, Object>) first.getClass().getMethod("clone").invoke(first);
            older.put("MsgID", 100 + i);
            // Dates run from "2000-01-30 10:00" for i = 1 down to "2000-01-01 10:00" for i = 30.
            older.put("ShowTime", String.format("2000-01-%02d 10:00", 31 - i));
            messages.add(older);
        }
        try {
            Activity centre = tap(me(true), R.id.message_center, MyMessageCenter.class);
            RecyclerView list = centre.findViewById(R.id.can_content_view);
            // 3 stored messages plus 30 added gives 33.
            Host.waitUntil("the messages", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 33);
            list.scrollToPosition(32);
            // Scrolling to the end asks for more; the count must stay 33, so no message is added
            // twice.
            Host.waitUntil("the load-more answer", () -> list.canScrollVertically(-1) && Host.networkIdle());
            assertEquals(33, list.getAdapter().getItemCount());

            // A message that arrives later is shown on top after a pull on the list.
            Map<String, Object> newer = (Map<String, Object>) first.getClass().getMethod("clone").invoke(first);
            // Id 200 and a 2099 date make this the newest message.
            newer.put("MsgID", 200);
            newer.put("Title", "新到的消息");
            newer.put("ShowTime", "2099-01-01 10:00");
            messages.add(newer);
            list.scrollToPosition(0);
            // The pull is only a refresh at the top of the list.
            Host.waitUntil("the top of the list", () -> !list.canScrollVertically(-1));
            RestaurantJobsTest.pullToRefresh(centre.findViewById(R.id.refresh));
            // The refresh adds just the new message, giving 34, and shows it first.
            Host.waitUntil("the refreshed list", () -> list.getAdapter().getItemCount() == 34 && Host.networkIdle());
            assertTrue(Host.texts(list.getChildAt(0)).contains("新到的消息"));
        } finally {
            Host.resetServer();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void messageCentreRowFollowsThePublicAllocation() throws Exception {
        Map<String, Object> db = RestaurantJobsTest.db();
        ((Map<String, Object>) db.get("PublicAllocation")).put("MsgCenterOpen", 0);
        try {
            Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
            Host.home();
            // Waits until the app has stored the closed setting before opening the tab, so the
            // row's visibility reflects it.
            Host.waitUntil("the closed message centre", () -> com.ralsario.util.AppUtil.getPublicAllocation().MsgCenterOpen == 0);
            Host.top().findViewById(R.id.radio_button2).performClick();
            Host.follow("the my-account tab", () -> Host.tab() instanceof Home);
            assertEquals(View.GONE, Host.tab().findViewById(R.id.message_center).getVisibility());
        } finally {
            Host.resetServer();
        }
    }

    @Test
    public void customerServiceChatAsksForLoginThenOpensForTheUser() {
        // Ntalker is a shared singleton, so a value left by another test is cleared first.
        Ntalker.getInstance().chatSettingId = null;
        Home home = me(false);
        Activity login = tap(home, R.id.customer_service, Login.class);
        // The chat stays unset while the user is logged out.
        assertNull(Ntalker.getInstance().chatSettingId);
        ((EditText) login.findViewById(R.id.edit_account_mobile)).setText(Host.USER);
        ((EditText) login.findViewById(R.id.edit_passwd)).setText("x");
        login.findViewById(R.id.account_login).performClick();
        Host.waitUntil("the login", () -> login.isFinishing());
        backToTabHost(login);
        // After login and the return to the tab, the chat is set up for this user.
        assertEquals("YOUR_XN_SETTING_ID", Ntalker.getInstance().chatSettingId);
        assertEquals(Host.USER, Ntalker.getInstance().userId);
    }

    @Test
    public void hotlineDialsTheCitysServicePhone() {
        Activity help = tap(me(false), R.id.help_service_center, ServiceAndHelpActivity.class);
        // City "1" is the test location's city.
        String phone = com.ralsario.dbutil.CityDBUtil.getCityList().get("1").ServicePhone;
        assertTrue(Host.texts(help).contains(phone));
        help.findViewById(R.id.ll_service_phonenum).performClick();
        // Tapping the number shows a dialog with the service hours; its left button places the
        // call.
        assertTrue(Host.texts(dialog().getWindow().getDecorView()).contains("00:00-23:59"));
        dialog().findViewById(R.id.dialog_left_btn).performClick();
        Intent dial = Shadows.shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialer gets the number as a tel: URI and is not called directly.
        assertEquals("tel:" + phone, dial.getDataString());
    }

    @Test
    public void helpPageOpensTheHelpAddressAndItsFeedbackLink() {
        Activity help = tap(me(false), R.id.help_service_center, ServiceAndHelpActivity.class);
        RalsaRioWebActivity web = (RalsaRioWebActivity) tap(help, R.id.ll_question, RalsaRioWebActivity.class);
        // The help page loads the server's help address, and its feedback link opens Complaint.
        assertEquals(StubServer.baseUrl() + "/h5/help.html", loaded(web));
        WebJobsTest.route(web, "ralsario://showpage?pagename=Complaint", Complaint.class);
    }

    @Test
    public void complaintWithAScreenshotIsStoredAndEmptyTextGetsThePrompt() throws Exception {
        Activity help = tap(me(false), R.id.help_service_center, ServiceAndHelpActivity.class);
        Complaint c = (Complaint) tap(help, R.id.ll_suggestion, Complaint.class);
        // Sending with no text only shows the empty-content prompt.
        c.findViewById(R.id.send_button).performClick();
        assertTrue(Host.texts(dialog().getWindow().getDecorView()).contains(c.getString(R.string.prompt_complaint_content_empty)));
        dialog().dismiss();

        WebJobsTest.pickFromAlbum(c, R.id.img_one);
        ((EditText) c.findViewById(R.id.et_suggest_msg)).setText("菜凉了");
        ((EditText) c.findViewById(R.id.et_phone)).setText("12345");
        c.findViewById(R.id.send_button).performClick();
        assertTrue(Host.texts(dialog().getWindow().getDecorView()).contains(c.getString(R.string.prompt_complaint_illegal_email)));
        dialog().dismiss();
        ((EditText) c.findViewById(R.id.et_phone)).setText(Host.USER);
        // A valid number opens a dialog listing the feedback types the server sends; there are
        // four.
        c.findViewById(R.id.send_button).performClick();
        ListView types = dialog().findViewById(R.id.data_list);
        Host.waitUntil("the server's feedback types", () -> types.getAdapter().getCount() == 4);
        Shadows.shadowOf(types).performItemClick(1);
        // The second type, at position 1, is chosen, and sending again stores the complaint.
        c.findViewById(R.id.send_button).performClick();
        List<?> stored = StubServer.store().complaints;
        Host.waitUntil("the complaint stored", () -> !stored.isEmpty());
        Host.waitUntil("the reply", () -> Host.texts(dialog().getWindow().getDecorView()) // the dialog shows half-width text
                .contains(com.ralsario.util.StringUtils.ToDBC(c.getString(R.string.prompt_complaint_operation_success))));
        Map<?, ?> m = (Map<?, ?>) stored.get(0);
        assertEquals("菜凉了", m.get("Content"));
        // The stored record has FeedbackType 2, one image and the given mobile number.
        assertEquals(2, m.get("FeedbackType"));
        assertEquals(1, m.get("Images"));
        assertEquals(Host.USER, m.get("Mobile"));
    }

    @Test
    public void inviteSharesTheUsersInviteLink() {
        Home home = me(true);
        RalsaRioWebActivity web = (RalsaRioWebActivity) tap(home, R.id.get_preferential, RalsaRioWebActivity.class);
        assertEquals(StubServer.baseUrl() + "/h5/Invitation", loaded(web));
        // The invite path holds Base64 of the user's mobile bytes and then "/1.html".
        String link = StubServer.baseUrl() + "/h5/invite/" + java.util.Base64.getEncoder().encodeToString(Host.USER.getBytes()) + "/1.html";
        // Copying the link puts it on the clipboard.
        WebJobsTest.link(web, "ralsario://share.copyurl");
        assertEquals(link, ((android.content.ClipboardManager) web.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString());
        WebJobsTest.link(web, "ralsario://share.sms");
        Intent sms = Shadows.shadowOf(web).getNextStartedActivity();
        // SMS sharing opens a composer with an empty smsto: address and the invite text before the
        // link.
        assertEquals(Uri.parse("smsto:"), sms.getData());
        assertEquals("到家美食，新用户立减10元 " + link, sms.getStringExtra("sms_body"));
        WebJobsTest.link(web, "ralsario://share.weichatfriends");
        // Sharing to WeChat friends fails here and shows a toast.
        assertEquals("分享失败了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pointsPageOpensTheProfilesAddressForTheCity() {
        Home home = me(true);
        // The points must be shown before the entry is used.
        Host.waitUntil("the points", () -> Host.texts(home).contains("分"));
        Activity web = tap(home, R.id.points, RalsaRioWebActivity.class);
        // The points page's address includes the current city's id, 1.
        assertEquals(StubServer.baseUrl() + "/h5/points.html?city=1", loaded(web));
    }

    @Test
    public void aboutShowsVersionChecksUpdatesAndTenLogoTapsToastTheChannel() {
        Activity about = tap(me(false), R.id.about_home, About.class);
        // About shows the version 5.4.0; checking for updates reports that this is the newest
        // version.
        assertTrue(Host.texts(about), Host.texts(about).contains("5.4.0"));
        about.findViewById(R.id.txt_check_version).performClick();
        Host.waitUntil("the version answer", () -> dialog() != null && dialog().isShowing()
                && Host.texts(dialog().getWindow().getDecorView()).contains(about.getString(R.string.is_new_version)));
        dialog().dismiss();
        // Ten taps show no channel toast; the eleventh shows "360_app". Nothing is started, as
        // IS_DEBUG keeps its value from the test setup here.
        for (int i = 0; i < 10; i++) about.findViewById(R.id.about_logo_img).performClick();
        assertNotEquals("360_app", ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.about_logo_img).performClick();
        assertEquals("360_app", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void debugBuildsTenLogoTapsOpenTheLocationOverride() {
        Activity about = tap(me(false), R.id.about_home, About.class);
        // Saved so finally can restore the shared static flag for later tests.
        boolean release = Config.IS_DEBUG;
        Config.IS_DEBUG = true; // as a debug build (BuildConfig.DEBUG) has it
        try {
            // With the flag on, the same eleven taps open AppInfoSetting, which shows the channel.
            for (int i = 0; i < 11; i++) about.findViewById(R.id.about_logo_img).performClick();
            Activity set = Host.follow("AppInfoSetting", () -> Host.top() instanceof AppInfoSetting);
            assertTrue(Host.texts(set).contains("360_app"));
            ((EditText) set.findViewById(R.id.edit_city)).setText("");
            set.findViewById(R.id.btn_set).performClick();
            assertEquals("请填入城市名称!", ShadowToast.getTextOfLatestToast());
            ((EditText) set.findViewById(R.id.edit_city)).setText("上海");
            ((EditText) set.findViewById(R.id.edit_longitude)).setText("121.5035");
            ((EditText) set.findViewById(R.id.edit_latitude)).setText("31.2376");
            // Saves a Shanghai city and coordinates.
            set.findViewById(R.id.btn_set).performClick();
        } finally {
            Config.IS_DEBUG = release;
        }
        tabHost.finish(); // the app restarts, as the page asks
        // The restarted home lists 本帮菜馆, a shop that the default location does not list.
        assertTrue(Host.texts(Host.home()).contains("本帮菜馆"));
    }
}
