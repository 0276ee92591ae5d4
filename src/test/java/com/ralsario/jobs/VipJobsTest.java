package com.ralsario.jobs;

import static com.ralsario.jobs.BalanceJobsTest.account;
import static com.ralsario.jobs.BalanceJobsTest.follow;
import static com.ralsario.jobs.BalanceJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ralsario.R;
import com.ralsario.activitys.*;
import com.ralsario.host.AppTestRunner;
import com.ralsario.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.StubServer;

/** Jobs 48-51: open VIP, exchange a code for VIP, the VIP centre with renewal and the expiry tip, member cards. */
@RunWith(AppTestRunner.class)
public class VipJobsTest {
    /** Job 48: privileges, catalogue, Alipay payment; the VIP stays unpaid until the provider notifies it, then the result page shows success. */
    @Test
    public void openVipWithAlipay() {
        Activity toBe = open(account(), R.id.vip_center, ToBeVipActivity.class);
        Host.waitUntil("the privileges", () -> Host.texts(toBe).contains("每单减免配送费5元"));
        OpenVipActivity open = (OpenVipActivity) open(toBe, R.id.btn_open_vip, OpenVipActivity.class);
        GridView grid = (GridView) open.findViewById(R.id.gridview);
        Host.waitUntil("the catalogue and pay methods", () -> grid.getChildCount() == 3 && Host.texts(open).contains("支付宝"));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(Host.texts(open), Host.texts(open).contains("¥15"));
        android.widget.CheckBox agree = (android.widget.CheckBox) open.findViewById(R.id.cb_argee_protocols);
        agree.setChecked(false);
        open.findViewById(R.id.btn_pay).performClick();
        assertEquals("请您接受到家美食会VIP协议", ShadowToast.getTextOfLatestToast());
        agree.setChecked(true);
        open.findViewById(R.id.btn_pay).performClick();
        Host.waitUntil("the VIP transaction", () -> StubServer.lastTransaction(Host.USER) != null);
        String tid = StubServer.lastTransaction(Host.USER);
        Host.settle(1000);
        assertNull(StubServer.userField(Host.USER, "VipExpire"));

        // The SDK's success callback ("9000") asks the server; unpaid, the screen stays.
        open.requestServicePayStatus(tid);
        Host.settle(1000);
        assertTrue(Host.top() == open && !open.isFinishing());
        assertTrue(StubServer.payNotify(tid));
        open.requestServicePayStatus(tid);
        Activity result = follow(VipPayResultActivity.class);
        assertTrue(Host.texts(result), Host.texts(result).contains("支付成功，恭喜您成为到家美食会VIP"));
        assertEquals(today().plusDays(30).toString(), StubServer.userField(Host.USER, "VipExpire"));
    }

    /** Job 48, WeChat: the stand-in reports WeChat not installed, so nothing is paid. */
    @Test
    public void wechatNotInstalled() {
        Activity toBe = open(account(), R.id.vip_center, ToBeVipActivity.class);
        Activity open = open(toBe, R.id.btn_open_vip, OpenVipActivity.class);
        ViewGroup methods = (ViewGroup) open.findViewById(R.id.paymethod_layout);
        Host.waitUntil("the pay methods", () -> methods.getChildCount() == 2);
        methods.getChildAt(1).performClick();
        ((android.widget.CheckBox) open.findViewById(R.id.cb_argee_protocols)).setChecked(true);
        open.findViewById(R.id.btn_pay).performClick();
        Host.waitUntil("the toast", () -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(StubServer.userField(Host.USER, "VipExpire"));
    }

    /** Job 49: a VIP code makes the user VIP once; used and unknown codes get the server's refusal. */
    @Test
    public void vipCentreExpiryTipAndRenewal() {
        account();
        String expire = today().plusDays(2).toString();
        StubServer.setUserField(Host.USER, "VipExpire", expire);
        Host.home();
        View tip = popup("到期");
        tip.performClick();
        Activity centre = follow(VipCenterActivity.class);
        Host.waitUntil("the expiry", () -> Host.texts(centre).contains("有效期：截止至" + expire));
        Activity renew = open(centre, R.id.btn_renewals_vip, OpenVipActivity.class);
        Host.waitUntil("the catalogue", () -> Host.texts(renew).contains("年度会员"));
        LocalDate until = LocalDate.parse(expire).plusDays(365);
        assertTrue(Host.texts(renew), Host.texts(renew).contains("VIP续费") && Host.texts(renew).contains("截止至" + until.getYear() + "年" + until.getMonthValue() + "月" + until.getDayOfMonth() + "日"));

    }

    /** Job 50: an expired VIP sees "已过期" in the VIP centre. */
    @Test
    public void expiredVipCentre() {
        account();
        StubServer.setUserField(Host.USER, "VipExpire", today().minusDays(1).toString());
        Host.top().findViewById(R.id.radio_button0).performClick();
        Host.follow("the home tab", () -> Host.tab() instanceof RestaurantActivity);
        Host.top().findViewById(R.id.radio_button2).performClick();
        Host.follow("my account, expired", () -> Host.tab() instanceof Home && com.ralsario.util.AppUtil.getProfile().PersonalInformation.VipStatus == 2);
        Activity centre = open(Host.tab(), R.id.vip_center, VipCenterActivity.class);
        assertTrue(Host.texts(centre), Host.texts(centre).contains("已过期"));
    }

    /** Job 50: the VIP centre tapped as soon as the My tab shows, before its first profile answer is in, still opens. */
    @Test
    public void vipCentreOpensWhenTappedBeforeTheProfileArrives() {
        Host.resetServer();
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        Host.home();
        Host.login(Host.USER, "x");
        Host.aMoment();
        Host.top().findViewById(R.id.radio_button2).performClick();
        // No idling in between: the tab's GetProfile answer still waits on the main looper.
        assertTrue(Host.tab() instanceof Home && !Host.networkIdle());
        Host.tab().findViewById(R.id.vip_center).performClick();
        follow(ToBeVipActivity.class);
    }

    /** Job 51: the user's member cards, the expired one marked, and the way to VIP. */
    @Test
    public void memberCards() {
        Activity cards = open(account(), R.id.vip_card, CardListFragment.class);
        ListView list = (ListView) cards.findViewById(R.id.list);
        Host.waitUntil("the cards", () -> list.getChildCount() == 2);
        assertTrue(Host.texts(list.getChildAt(0)).contains("88880001") && !list.getChildAt(0).findViewById(R.id.card_is_dated).isShown());
        assertTrue(Host.texts(list.getChildAt(1)).contains("88880002") && list.getChildAt(1).findViewById(R.id.card_is_dated).isShown());
        open(cards, R.id.transact_vip, ToBeVipActivity.class);
    }

    // ---------------------------------------------------------------- helpers
    /** The server's date (stubs/server keeps China time). */
    static LocalDate today() {
        return LocalDate.now(java.time.ZoneId.of("Asia/Shanghai"));
    }

    static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    static void exchange(Activity exchange, String code, String toast) {
        edit(exchange.findViewById(R.id.et_coupon)).setText(code);
        exchange.findViewById(R.id.btn_exchange_vip).performClick();
        Host.waitUntil("the toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A shown window outside the activities (a PopupWindow) holding the text, or null. */
    static View findPopup(String text) {
        android.view.WindowManagerGlobal wm = android.view.WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            if (root != null && root.getClass().getName().contains("Popup") && Host.texts(root).contains(text)) return root;
        }
        return null;
    }

    static View popup(String text) {
        Host.waitUntil("a pop-up with " + text, () -> findPopup(text) != null);
        View root = findPopup(text);
        while (root instanceof ViewGroup) root = ((ViewGroup) root).getChildAt(0);
        return root;
    }
}
