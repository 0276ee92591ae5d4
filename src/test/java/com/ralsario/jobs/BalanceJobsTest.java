/*
 * Robolectric tests that drive the app's balance, pay password, recharge, gift card, SMS guard and
 * coupon screens as a user would, against the stub server. Most tests start from account(), which
 * resets the server's data, logs in and lands on the account tab. They then tap views, wait
 * through Host.follow for the activity the app starts, and read results from dialogs, toasts,
 * on-screen text or the server's stored user fields. Taps that open a screen go through open(),
 * which first waits out the app's double-tap guard.
 */
package com.ralsario.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsario.R;
import com.ralsario.activitys.*;
import com.ralsario.host.AppTestRunner;
import com.ralsario.host.Host;
import com.ralsario.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 39-47: balance, pay password, recharge, gift card, SMS guard, pay-password recovery, coupons and the home coupon pop-up. */
@RunWith(AppTestRunner.class)
public class BalanceJobsTest {
    /** Job 47: the home tab asks for pop-ups and lists the server's new coupon. */
    @Test
    public void homeShowsTheCouponPopUp() {
        // This test doesn't go through account(), so it restores the server's fresh state itself;
        // the pop-up's coupon comes from that data.
        Host.resetServer();
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        Host.home();
        // The dialog is found by its text, so any shown dialog whose texts include this line
        // matches.
        Dialog d = dialog("共1张可用优惠券");
        assertTrue(text(d).contains("满60减15元"));
        d.findViewById(R.id.btn_close).performClick();
        // The close button must dismiss the dialog itself, not just hide its content.
        assertTrue(!d.isShowing());
    }

    /** Job 39: the balance from the profile, and the records the recharges (+) and payments (-) made. */
    @Test
    public void balanceAndItsRecords() {
        Activity balance = open(account(), R.id.balance, AccountBalanceActivity.class);
        // The data file's balance for the user, shown with two decimals.
        Host.waitUntil("the balance", () -> "88.50".equals(text(balance, R.id.tv_balance)));
        Activity detail = open(balance, R.id.right_button, BalanceDetail.class);
        // A non-null adapter marks the records as loaded; the rows are read only after that.
        Host.waitUntil("the records", () -> ((ListView) detail.findViewById(R.id.lv_balancedetail)).getAdapter() != null);
        String rows = Host.texts(detail.getWindow().getDecorView());
        // Passing rows as the message shows the screen's texts when a record is missing.
        assertTrue(rows, rows.contains("在线充值") && rows.contains("+100.00") && rows.contains("老北京炸酱面馆") && rows.contains("-11.50"));
    }

    /** Job 40 (with 41): balance payment off, recharge leads to SafeSet; the pay password and SMS guard are set, then the recharge screen opens. */
    @Test
    public void enableBalancePaymentThenRecharge() {
        Activity home = account();
        // Balance payment is switched off on the server before the balance screen opens, so the
        // profile it loads reports 0.
        StubServer.setUserField(Host.USER, "BalancePayment", 0);
        Activity balance = open(home, R.id.balance, AccountBalanceActivity.class);
        Host.waitUntil("balance payment off", () -> AppUtil.getProfile().BalancePayment == 0);
        balance.findViewById(R.id.bton_recharge).performClick();
        // The left button of the not-enabled dialog leads on to SafeSet.
        dialog("您尚未开通余额支付").findViewById(R.id.dialog_left_btn).performClick();
        Activity safe = follow(SafeSet.class);
        set(safe, R.id.et_paypassward, "abc123");
        set(safe, R.id.et_confirmpassword, "abc123");
        // Turns the SMS guard on, so its amount and code below go with the pay password.
        safe.findViewById(R.id.iv_openmessagever).performClick();
        set(safe, R.id.et_muchmoney, "100");
        set(safe, R.id.et_verificationcode, "000000");
        safe.findViewById(R.id.bton_com).performClick();
        // A wrong code is refused by the server; the check below confirms nothing was stored.
        dialog("验证码错误").dismiss();
        assertEquals("0", StubServer.userField(Host.USER, "BalancePayment"));

        set(safe, R.id.et_verificationcode, smsCode(safe, R.id.sendverificationcode));
        // With the code the server really sent, the same form succeeds and stores both the flag
        // and the guard amount of 100.
        safe.findViewById(R.id.bton_com).performClick();
        dialog("余额支付开通成功").findViewById(R.id.dialog_single_btn).performClick();
        assertEquals("1", StubServer.userField(Host.USER, "BalancePayment"));
        assertEquals("100", StubServer.userField(Host.USER, "PaymentNotifyAmount"));
        // After success the app goes on to the recharge screen; follow fails after 60 s if it
        // never starts.
        follow(AccountRecharge.class);
    }

    /** Job 41: an amount of 10-2000 yuan opens the Alipay or bank cashier page; others are refused on the device. */
    @Test
    public void rechargeOpensTheCashierPage() {
        // Nested open: account tab, then balance, then recharge, each waiting for its activity
        // before the next tap.
        Activity recharge = open(open(account(), R.id.balance, AccountBalanceActivity.class), R.id.bton_recharge, AccountRecharge.class);
        set(recharge, R.id.et_rechargemoney, "5");
        recharge.findViewById(R.id.bton_recharge).performClick();
        // 5 yuan is below the 10-2000 range and is refused on the device, before any page opens.
        dialog("请输入10-2000元之间的充值金额").dismiss();
        set(recharge, R.id.et_rechargemoney, "50");
        recharge.findViewById(R.id.bton_recharge).performClick();
        // Only the URL's end is compared, so the address before the path doesn't matter.
        assertTrue(follow(RalsaRioWebActivity.class).getIntent().getStringExtra("url").endsWith("/h5/recharge/transaction.php?mode=65536&amount=50"));
        // Choosing the bank card option reuses the amount 50 still in the field.
        recharge.findViewById(R.id.ll_bankcard).performClick();
        recharge.findViewById(R.id.bton_recharge).performClick();
        // Host.top() is the latest started activity; String.valueOf turns a missing url extra into
        // "null" instead of throwing, so the wait just goes on.
        Host.follow("the bank page", () -> String.valueOf(Host.top().getIntent().getStringExtra("url")).endsWith("/h5/recharge/bank.php?amount=50"));
    }

    /** Job 42: a gift card recharges the balance once (+ in the records); used or unknown cards get the server's refusal. */
    @Test
    public void giftCardRechargesOnce() {
        Activity balance = open(account(), R.id.balance, AccountBalanceActivity.class);
        Activity gift = open(balance, R.id.ll_giftcard, GiftCardRecharge.class);
        set(gift, R.id.et_giftnum, "600001");
        set(gift, R.id.et_cardpassword, "111111");
        gift.findViewById(R.id.buto_comple).performClick();
        dialog("50.00元已存入您的账户").findViewById(R.id.dialog_right_btn).performClick();
        // The balance of 88.5 plus the card's 50.00 gives 138.5, as the server stores it.
        assertEquals("138.5", StubServer.userField(Host.USER, "Balance"));
        // The app's profile catches up on its own request, so it is awaited rather than asserted.
        Host.waitUntil("the refreshed profile", () -> AppUtil.getProfile().Balance == 138.5);

        set(gift, R.id.et_giftnum, "600001");
        set(gift, R.id.et_cardpassword, "111111");
        gift.findViewById(R.id.buto_comple).performClick();
        // The same card a second time is refused as already used.
        dialog("该卡已被使用").dismiss();
        set(gift, R.id.et_giftnum, "600009");
        set(gift, R.id.et_cardpassword, "111111");
        gift.findViewById(R.id.buto_comple).performClick();
        dialog("该卡无效或不存在").dismiss();
        // Neither refused card changed the server's balance.
        assertEquals("138.5", StubServer.userField(Host.USER, "Balance"));

        Activity detail = open(balance, R.id.right_button, BalanceDetail.class);
        Host.waitUntil("the records", () -> ((ListView) detail.findViewById(R.id.lv_balancedetail)).getAdapter() != null);
        // The first row should be the gift card recharge just made.
        String first = Host.texts(((ListView) detail.findViewById(R.id.lv_balancedetail)).getChildAt(0));
        assertTrue(first, first.contains("礼品卡充值") && first.contains("+50.00"));
    }

    /** Job 43: the SMS guard is turned off with a code, on again, and its amount set; GetProfile then reports it. */
    @Test
    public void smsGuardOffOnAndAmount() {
        Activity verify = open(open(account(), R.id.balance, AccountBalanceActivity.class), R.id.ll_message, MessageVerifyPay.class);
        // The guard amount starts at 50 in the data file.
        assertEquals("50", text(verify, R.id.tv_money));
        verify.findViewById(R.id.iv_openmessagever).performClick();
        // Turning the guard off needs an SMS code, entered on a separate screen.
        Activity off = follow(MessageVerifyDialoge.class);
        set(off, R.id.et_verificationcode, smsCode(off, R.id.sendverificationcode));
        off.findViewById(R.id.btn_compe).performClick();
        dialog("已关闭余额支付短信验证").findViewById(R.id.dialog_single_btn).performClick();
        // Turning the guard off stores 0 as the amount.
        assertEquals("0", StubServer.userField(Host.USER, "PaymentNotifyAmount"));
        // The amount row hides once the screen sees the guard off.
        Host.waitUntil("the guard shown off", () -> !verify.findViewById(R.id.ll_setmoney).isShown());

        verify.findViewById(R.id.iv_openmessagever).performClick();
        // Turning it on again needs no code, and the dialog names the amount 50 again.
        dialog("超过50元时需短信验证").findViewById(R.id.dialog_single_btn).performClick();
        Activity money = open(verify, R.id.ll_setmoney, MoneySet.class);
        set(money, R.id.et_money, "0");
        money.findViewById(R.id.bton_comple).performClick();
        // 0 is outside 1-99999 and is refused before anything is sent.
        dialog("请输入1到99999之间的金额").dismiss();
        set(money, R.id.et_money, "200");
        set(money, R.id.et_verificationcode, smsCode(money, R.id.sendverificationcode));
        money.findViewById(R.id.bton_comple).performClick();
        // The dialog only has to appear; the profile's reload is checked next.
        dialog("超过200元时需短信验证");
        Host.waitUntil("the profile's new amount", () -> AppUtil.getProfile().PaymentNotifyAmount == 200);
    }

    /** Job 44: the pay password is recovered with an SMS code; a wrong code is refused. */
    @Test
    public void recoverPayPassword() {
        Activity home = account();
        // A known old pay password lets the test see whether the server replaced it.
        StubServer.setUserField(Host.USER, "PayPassword", "old");
        Activity change = open(open(home, R.id.balance, AccountBalanceActivity.class), R.id.ll_changepaypassword, PayPasswordChange.class);
        set(change, R.id.et_newpassword, "abc123");
        set(change, R.id.et_againpassword, "abc124");
        change.findViewById(R.id.btn_comple).performClick();
        // Mismatched entries are refused with a dialog; the form keeps its other fields for the
        // next try.
        dialog("两次输入的支付密码不一致").findViewById(R.id.dialog_single_btn).performClick();
        set(change, R.id.et_againpassword, "abc123");
        set(change, R.id.et_verificationcode, "999999");
        change.findViewById(R.id.btn_comple).performClick();
        dialog("验证码错误").dismiss();
        // The wrong code left the stored password as it was.
        assertEquals("old", StubServer.userField(Host.USER, "PayPassword"));
        set(change, R.id.et_verificationcode, smsCode(change, R.id.sendverificationcode));
        change.findViewById(R.id.btn_comple).performClick();
        // The screen finishing is the success signal; no dialog is awaited.
        Host.waitUntil("the screen to close", change::isFinishing);
        // Only that the password changed is checked, not the form the server stores it in.
        assertTrue(!"old".equals(StubServer.userField(Host.USER, "PayPassword")));
    }

    /** Job 45: my coupons, the expired one in the history; "use" on an unrestricted coupon goes to the home tab. */
    @Test
    public void couponsAndUse() {
        Activity coupon = open(account(), R.id.preferential, Coupon.class);
        Host.waitUntil("the coupons", () -> ((ListView) coupon.findViewById(R.id.coupon_list)).getAdapter() != null);
        String usable = Host.texts(coupon.getWindow().getDecorView());
        // The expired coupon must not be among the usable ones.
        assertTrue(usable, usable.contains("新用户立减10元") && usable.contains("免配送费券") && !usable.contains("已过期"));
        coupon.findViewById(R.id.show_historycoupon).performClick();
        // The history list shows the expired coupon with its mark.
        Host.waitUntil("the history", () -> Host.texts(coupon.getWindow().getDecorView()).contains("立减5元（已过期）"));
        // Back from the history to the usable list.
        coupon.findViewById(R.id.left_button).performClick();
        Host.waitUntil("the usable list", () -> Host.texts(coupon.getWindow().getDecorView()).contains("新用户立减10元"));
        ((ListView) coupon.findViewById(R.id.coupon_list)).getChildAt(0).findViewById(R.id.coupon_btn_use).performClick();
        // Use finishes the coupon screen at once; the tab host then shows the home tab.
        assertTrue(coupon.isFinishing());
        Host.follow("the home tab", () -> Host.tab() instanceof RestaurantActivity);
    }

    /** Job 46: a code binds once and is listed; a shop-limited code's "use" opens that shop; repeated and unknown codes are refused. */
    @Test
    public void addCouponCode() {
        Activity coupon = open(account(), R.id.preferential, Coupon.class);
        Host.waitUntil("the coupons", () -> ((ListView) coupon.findViewById(R.id.coupon_list)).getAdapter() != null);
        // bind waits for the server's toast, so each call returns only after its request's answer.
        bind(coupon, "GIFT1", "领取成功：满50元赠北冰洋汽水一瓶");
        Host.waitUntil("the new coupon", () -> Host.texts(coupon.getWindow().getDecorView()).contains("满50元赠北冰洋汽水一瓶"));
        ListView list = (ListView) coupon.findViewById(R.id.coupon_list);
        assertEquals("one footer after the reload", 1, list.getFooterViewsCount());
        // After the reload the list holds three coupons and one footer: no duplicated row and no
        // second footer.
        assertEquals("three coupons, each once, and the footer", 4, list.getAdapter().getCount());
        bind(coupon, "GIFT1", "您已领取过该优惠券");
        bind(coupon, "NOPE1", "优惠码不存在");
        // Only the new coupon's row has its use button tapped.
        for (int i = 0; i < list.getChildCount(); i++)
            if (Host.texts(list.getChildAt(i)).contains("北冰洋")) list.getChildAt(i).findViewById(R.id.coupon_btn_use).performClick();
        // The shop-limited coupon opens that shop's menu, carrying its restaurant id.
        assertEquals(1001, follow(FoodNew.class).getIntent().getIntExtra("restaurantID", 0));
    }

    // ---------------------------------------------------------------- helpers
    /** From the start, with the data file's fresh state, logged in as its user, on the "my account" tab. */
    static Activity account() {
        // Each test starts from the data file's state, so one test's changes can't reach the next.
        Host.resetServer();
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        Host.home();
        Host.login(Host.USER, "x");
        Host.top().findViewById(R.id.radio_button2).performClick();
        // Waits both for the tab and for the user's name, so the profile is loaded before the test
        // reads it.
        Host.follow("my account", () -> Host.tab() instanceof Home && Host.texts(Host.tab().getWindow().getDecorView()).contains("测试用户"));
        return Host.tab();
    }

    /** Taps a view and returns the activity of that class the app then starts. */
    static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        // Waits out the double-tap guard first; a tap within a second of the last would be ignored
        // and the follow below would time out.
        Host.aMoment();
        from.findViewById(id).performClick();
        return follow(cls);
    }

    static <T extends Activity> T follow(Class<T> cls) {
        // Waits until the latest started activity is an instance of cls, launching whatever the
        // app starts meanwhile.
        return cls.cast(Host.follow(cls.getSimpleName(), () -> cls.isInstance(Host.top())));
    }

    /** Waits for a shown dialog holding the text. */
    static Dialog dialog(String text) {
        // One-element array so the lambda can hand back the dialog it found.
        Dialog[] found = new Dialog[1];
        Host.waitUntil("a dialog with " + text, () -> {
            // When several shown dialogs match, the last one in the list wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && text(d).contains(text)) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The texts of all shown views in the dialog's window, one per line.
     */
    static String text(Dialog d) {
        return Host.texts(d.getWindow().getDecorView());
    }

    static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps "send code" and returns the code the server sent to the user. */
    static String smsCode(Activity a, int button) {
        // The code from before the tap is kept so one left from an earlier send isn't taken for
        // the new one.
        String before = StubServer.lastSmsCode(Host.USER);
        a.findViewById(button).performClick();
        // Null means the server has sent no code to this user yet.
        Host.waitUntil("the SMS code", () -> StubServer.lastSmsCode(Host.USER) != null && !StubServer.lastSmsCode(Host.USER).equals(before));
        return StubServer.lastSmsCode(Host.USER);
    }

    static void bind(Activity coupon, String code, String toast) {
        set(coupon, R.id.et_coupon, code);
        coupon.findViewById(R.id.btn_addcoupon).performClick();
        // Only the latest toast is compared, and it must match the text exactly.
        Host.waitUntil("the toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }
}
