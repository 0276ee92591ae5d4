/*
 * Robolectric tests of paying for an order. Each test starts from CartJobsTest's fresh state and
 * builds an order at restaurant 1001 through order(), which chains CartJobsTest's menu, checkout
 * and submit helpers. The pay method chosen at submit decides the next screen: the online pay
 * page, the balance pay page or the success page. The tests then check the success page and the
 * stub server's order and user records. Some tests change server fields in the middle of a flow to
 * make the app take a refusal path.
 */
package com.ralsario.jobs;

import static com.ralsario.jobs.CartJobsTest.checkout;
import static com.ralsario.jobs.CartJobsTest.dialog;
import static com.ralsario.jobs.CartJobsTest.lastOrder;
import static com.ralsario.jobs.CartJobsTest.loggedInMenu;
import static com.ralsario.jobs.CartJobsTest.press;
import static com.ralsario.jobs.CartJobsTest.says;
import static com.ralsario.jobs.CartJobsTest.submit;
import static com.ralsario.jobs.CartJobsTest.succeeded;
import static com.ralsario.jobs.CartJobsTest.tap;
import static com.ralsario.jobs.CartJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ralsario.R;
import com.ralsario.activitys.BalancePaymentAty;
import com.ralsario.activitys.BalancePaymentSuccessAty;
import com.ralsario.activitys.FoodNew;
import com.ralsario.activitys.RalsaRioWebActivity;
import com.ralsario.activitys.SelectPayMethodActivity;
import com.ralsario.dbutil.TodayOrderCountDBUtil;
import com.ralsario.host.AppTestRunner;
import com.ralsario.host.Host;
import com.ralsario.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 21-23: online payment, balance payment, the order-success page. */
@RunWith(AppTestRunner.class)
public class PayJobsTest {
    @Before
    public void fresh() {
        // This reuses CartJobsTest's setup, so both classes start from the same server and app
        // state.
        new CartJobsTest().fresh();
    }

    /** A logged-in user's order of dishes at 老北京炸酱面馆, on its check-out page, submitted with a pay method. */
    static Activity order(String payMethod, Object... dishesAndCounts) {
        FoodNew menu = loggedInMenu(1001);
        // The arguments come in pairs of dish name and boxed count. For example, ("打卤面", 1, "拍黄瓜",
        // 1) taps each dish once, for a 32.0 order.
        for (int i = 0; i < dishesAndCounts.length; i += 2) tap(menu, (String) dishesAndCounts[i], true, (Integer) dishesAndCounts[i + 1]);
        return submit(checkout(menu), payMethod);
    }

    /** The online pay page once its pay methods are loaded. */
    static SelectPayMethodActivity payPage(Activity a) {
        // The page is ready once both pay methods, 支付宝 and 微信支付, are listed.
        return (SelectPayMethodActivity) Host.follow("the pay methods", () -> Host.top() instanceof SelectPayMethodActivity
                && ((ViewGroup) Host.top().findViewById(R.id.paymethod_layout)).getChildCount() == 2);
    }

    // ------------------------------------------------------------------ job 21: online payment
    @Test
    public void onlinePaymentGoesThroughTheAlipaySdkAndTheServersRecordOfTheOrder() {
        SelectPayMethodActivity pay = payPage(order("在线支付", "打卤面", 1, "拍黄瓜", 1));
        String page = Host.texts(pay);
        assertTrue(page, page.contains("餐        厅：老北京炸酱面馆") && page.contains("订单金额：￥32.0") && page.contains("支付宝") && page.contains("微信支付"));
        assertEquals(1, lastOrder().getIntValue("PaymentStatus")); // waiting for the payment

        pay.findViewById(R.id.btn_pay).performClick(); // 支付宝 is the default
        // Any toast ends the wait, and its text is checked on the next line.
        Host.waitUntil("the wallet's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付宝支付出现异常，请稍后在试", ShadowToast.getTextOfLatestToast()); // no Alipay app here: the served SDK answers 4000
        String transaction = StubServer.lastTransaction(Host.USER);
        // Starting the wallet already stored the transaction id on the order, while it stays
        // unpaid.
        assertEquals(transaction, lastOrder().getString("PaymentTransactionID"));
        assertEquals(1, lastOrder().getIntValue("PaymentStatus"));

        // The user pays in the wallet: the provider notifies the backend, and the wallet's "paid" answer
        // (9000) makes the app ask the server for the order's payment result.
        assertTrue(StubServer.payNotify(transaction));
        pay.requestServicePayStatus(transaction);
        Activity done = Host.follow("the success page", () -> Host.top() instanceof BalancePaymentSuccessAty);
        // The points earned equal the 32 paid.
        assertEquals("32分", text(done, R.id.tv_integral));
        assertEquals("152分", text(done, R.id.tv_accumulativeintegral)); // 120 + 32
        assertEquals(3, lastOrder().getIntValue("PaymentStatus"));
    }

    @Test
    public void unpaidWeChatAndACancelledOrderLeaveThePaymentUndone() {
        SelectPayMethodActivity pay = payPage(order("在线支付", "打卤面", 1, "拍黄瓜", 1));
        ((ViewGroup) pay.findViewById(R.id.paymethod_layout)).getChildAt(1).performClick(); // 微信支付
        // 微信支付 was selected on the line above, and with no WeChat client the app only shows a
        // toast.
        pay.findViewById(R.id.btn_pay).performClick();
        Host.waitUntil("the answer", () -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));

        pay.requestServicePayStatus(StubServer.lastTransaction(Host.USER)); // asking the server while it is unpaid changes nothing
        // After half a second the pay page is still on top and the order still waits.
        assertEquals(pay, Host.settle(500));
        assertEquals(1, lastOrder().getIntValue("PaymentStatus"));

        StubServer.setOrderField(lastOrder().getString("CartID"), "Status", 5); // the order is cancelled meanwhile
        pay.findViewById(R.id.btn_pay).performClick();
        // A cancelled order is refused, and 查看订单列表 closes the pay page.
        says("该订单无需支付");
        press("查看订单列表");
        assertTrue(pay.isFinishing());
    }

    // ------------------------------------------------------------------ job 22: balance payment
    @Test
    public void balancePaysTheOrderWithThePayPasswordAndTheServerDebitsIt() {
        Activity balance = order("余额支付", "打卤面", 1, "拍黄瓜", 1);
        // The balance covers all 32, leaving nothing to pay on delivery.
        assertEquals("32.00元", text(balance, R.id.daojiabalancepayment));
        assertEquals("0.00元", text(balance, R.id.mealpayment));
        assertEquals(View.GONE, balance.findViewById(R.id.rl_vercode).getVisibility()); // 32 is under the user's SMS threshold, 50
        ((EditText) balance.findViewById(R.id.et_paypass)).setText("123456");
        balance.findViewById(R.id.pay_btn).performClick();
        Activity done = Host.follow("the success page", () -> Host.top() instanceof BalancePaymentSuccessAty);
        assertEquals("32元", text(done, R.id.tv_consumption));
        assertEquals("56.5", StubServer.userField(Host.USER, "Balance"));
        JSONObject o = lastOrder();
        // PaymentMode comes back as a string, so it is compared as "4".
        assertEquals("4", o.getString("PaymentMode"));
        assertEquals(3, o.getIntValue("PaymentStatus"));
        assertEquals("32.00", o.getString("OnlineAmount"));
    }

    @Test
    public void aLargeBalancePaymentNeedsTheSmsCodeAndSplitsWhatTheBalanceCannotCover() {
        Activity balance = order("余额支付", "红烧牛肉面", 3, "卤煮拼盘", 2); // 84 + 36 - 5 (满40减5) + 1 = 116, no delivery fee
        assertEquals("116.00元", text(balance, R.id.subtotal));
        // The 88.50 balance is used in full, and 116 - 88.50 = 27.50 is left for delivery.
        assertEquals("88.50元", text(balance, R.id.daojiabalancepayment)); // all the balance
        assertEquals("27.50元", text(balance, R.id.mealpayment)); // the rest is paid on delivery
        assertEquals(View.VISIBLE, balance.findViewById(R.id.rl_vercode).getVisibility());
        ((EditText) balance.findViewById(R.id.et_paypass)).setText("123456");
        balance.findViewById(R.id.pay_btn).performClick();
        // Paying without an SMS code is refused before anything is debited.
        says("请输入验证码");
        press("确定");

        balance.findViewById(R.id.sendverificationcode).performClick();
        Host.waitUntil("the SMS", () -> StubServer.lastSmsCode(Host.USER) != null);
        ((EditText) balance.findViewById(R.id.et_verificationcode)).setText("000000".equals(StubServer.lastSmsCode(Host.USER)) ? "111111" : "000000");
        balance.findViewById(R.id.pay_btn).performClick();
        says("验证码");
        press("确定");
        // The wrong code left the balance untouched.
        assertEquals("88.5", StubServer.userField(Host.USER, "Balance"));

        ((EditText) balance.findViewById(R.id.et_verificationcode)).setText(StubServer.lastSmsCode(Host.USER));
        balance.findViewById(R.id.pay_btn).performClick();
        Activity done = Host.follow("the success page", () -> Host.top() instanceof BalancePaymentSuccessAty);
        assertTrue(text(done, R.id.tv_stillneedtopay).startsWith("27.5"));
        assertEquals("0.0", StubServer.userField(Host.USER, "Balance"));
        assertEquals("27.50", lastOrder().getString("OfflineAmount"));
    }

    @Test
    public void aWrongPayPasswordOrADisabledAccountIsRefused() {
        StubServer.setUserField(Host.USER, "PayPassword", "e14fcd72fc01736928c70c08a0328de5"); // set on another phone
        Activity balance = order("余额支付", "打卤面", 1, "拍黄瓜", 1);
        ((EditText) balance.findViewById(R.id.et_paypass)).setText("654321");
        balance.findViewById(R.id.pay_btn).performClick();
        says("密码错误");
        press("确定");
        assertEquals("88.5", StubServer.userField(Host.USER, "Balance"));

        // Clearing the password and disabling the account makes the same button fail with the
        // disabled-account message. 稍后再说 then closes the page, and the balance never changes.
        StubServer.setUserField(Host.USER, "PayPassword", "");
        StubServer.setUserField(Host.USER, "Disabled", true);
        balance.findViewById(R.id.pay_btn).performClick();
        says("该账号已被禁用");
        press("稍后再说");
        assertTrue(balance.isFinishing());
        assertEquals("88.5", StubServer.userField(Host.USER, "Balance"));
    }

    // ------------------------------------------------------------------ job 23: the order-success page
    @Test
    public void theSuccessPageShowsBannersPointsAndInviteAndCountsTodaysOrder() {
        Activity done = order("餐到付款", "打卤面", 1, "拍黄瓜", 1);
        String page = Host.texts(done);
        // A 32 order earns 32 points, for a total of 152.
        assertTrue(page, page.contains("下单成功，请在收餐时付款") && page.contains("32元") && page.contains("32分") && page.contains("152分"));
        assertEquals(View.VISIBLE, done.findViewById(R.id.layout_gallery).getVisibility()); // the order-success banner (下单有礼)
        android.webkit.WebView h5 = (android.webkit.WebView) done.findViewById(R.id.payment_success_webview);
        // The page's web view loads the order-success page for this order's CartID.
        assertTrue(h5.getUrl(), h5.getUrl().endsWith("/h5/ordersuccess.html?cartid=" + lastOrder().getString("CartID")));

        done.findViewById(R.id.invite).performClick();
        Intent invite = org.robolectric.Shadows.shadowOf(done).getNextStartedActivity();
        assertEquals(RalsaRioWebActivity.class.getName(), invite.getComponent().getClassName());
        // Invite opens the web activity at the configured H5 address plus /Invitation.
        assertEquals(AppUtil.getPublicAllocation().H5Url + "/Invitation", invite.getStringExtra("url"));

        int before = AppUtil.getProfile().TodayOrders;
        done.findViewById(R.id.butt_confirm).performClick();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis()));
        assertEquals("" + (before + 1), TodayOrderCountDBUtil.getTodayOrderCountBean(Host.USER, today).todayOrderCount);
        Host.follow("the Orders tab", () -> Host.tab() instanceof com.ralsario.activitys.Cart);
    }
}
