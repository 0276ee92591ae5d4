/*
 * Drives the app's login, registration, password reset, profile and logout screens end to end
 * under Robolectric against the in-process stub server. It asserts on toasts, dialogs, the session
 * singleton, the stored token and the server's user records. Each test starts from the fresh
 * server and fixed location set in freshServer, then reaches its screen through Host navigation
 * and the helpers loginTab and homeTabLoggedIn. Results of activities started for a result are
 * replayed by hand with returnResult, and returning to the tab host is simulated with backTo. SMS
 * codes are read back from StubServer, so a deliberately wrong code can be tried before the real
 * one.
 */
package com.ralsario.jobs;

import static com.ralsario.jobs.CartJobsTest.dialog;
import static com.ralsario.jobs.CartJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.ralsario.R;
import com.ralsario.activitys.*;
import com.ralsario.host.AppTestRunner;
import com.ralsario.host.Host;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AppUtil;
import com.ralsario.util.EncryptionUtils;
import com.ralsario.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Jobs 32-38: log in (password, SMS code), register, reset the password, profile and avatar, log out, personal centre. */
@RunWith(AppTestRunner.class)
public class LoginJobsTest {
    /**
     * VIP is the number whose server record later shows the name 会员用户 and a VIP badge; NEW has no
     * server record until a test creates it, which user(NEW) returning null confirms.
     */
    private static final String VIP = "13900139000", NEW = "13600136000";

    /**
     * Runs before every test, so users created, passwords reset or avatars uploaded by one test do
     * not reach the next; the location is set again after each reset.
     */
    @Before
    public void freshServer() {
        Host.resetServer();
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
    }

    // ------------------------------------------------------------------ job 32: password login
    @Test
    public void passwordLoginShowsTheUsersOrdersAndKeepsTheToken() {
        Host.home();
        Host.login(Host.USER, "secret1");
        // Orders load after the login call returns, so the test polls the shown tab's whole view
        // tree until a restaurant name from the user's orders appears.
        Host.waitUntil("the orders", () -> Host.texts(Host.tab().getWindow().getDecorView()).contains("老北京炸酱面馆"));
        assertTrue(RalsaRioSession.getInstance().isLogined);
        // A successful login is expected to store a token of exactly 32 characters.
        assertEquals(32, SPUtil.getToken().length());
        assertEquals(Host.USER, AppUtil.getProfile().PersonalInformation.Mobile);
        assertEquals("测试用户", AppUtil.getProfile().PersonalInformation.Name);
    }

    @Test
    public void unknownNumberIsOfferedRegistrationAndBadNumbersAreNotSent() {
        Login login = loginTab();
        // Each bad number fails local validation in a different way: ten digits, a leading 2, and
        // a letter among eleven characters. Toasts are reset before each click so the assertion
        // sees only that click's message.
        for (String bad : new String[] {"1380013800", "23800138000", "138001380a0"}) {
            type(login, R.id.edit_account_mobile, bad);
            type(login, R.id.edit_passwd, "secret1");
            ShadowToast.reset();
            login.findViewById(R.id.account_login).performClick();
            assertEquals(bad, "手机号错误，请重新填写", ShadowToast.getTextOfLatestToast());
        }
        // The number travels obfuscated: digits shifted by position, the first and the last-but-one swapped, Base64.
        assertEquals(java.util.Base64.getEncoder().encodeToString("92070055012".getBytes()), EncryptionUtils.encryptPhone(Host.USER));

        // A well-formed number the stub server does not know leads to the go-register dialog
        // rather than a refusal.
        type(login, R.id.edit_account_mobile, "13700137999");
        type(login, R.id.edit_passwd, "secret1");
        login.findViewById(R.id.account_login).performClick();
        Host.waitUntil("the go-register dialog", () -> dialog().contains("137 0013 7999还未注册"));
        // The dialog's right button opens Register, which is expected to prefill the number
        // grouped 3-4-4 with spaces.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        Activity register = Host.follow("Register", () -> Host.top() instanceof Register);
        assertEquals("137 0013 7999", text(register, R.id.edit_mobile));
    }

    @Test
    public void wrongPasswordIsRefusedThenTheCodeRowIsAsked() {
        Login login = loginTab();
        type(login, R.id.edit_account_mobile, VIP);
        type(login, R.id.edit_passwd, "secret1");
        login.findViewById(R.id.account_login).performClick();
        // The refusal of secret1 for VIP is expected to bring up the verification-code row on the
        // same form.
        Host.waitUntil("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.verification_layout).isShown());

        login.findViewById(R.id.btn_get_verification_code).performClick();
        // The send button turning disabled marks the code request as accepted; only then is the
        // server asked for the code it issued.
        Host.waitUntil("the code", () -> !login.findViewById(R.id.btn_get_verification_code).isEnabled());
        String code = StubServer.lastSmsCode(VIP);
        // Chooses a six-digit value that always differs from the real code, so this attempt is
        // wrong whatever code the server generated.
        type(login, R.id.et_verification_code, "000000".equals(code) ? "111111" : "000000");
        // Cleared so the next assertion reads only this click's toast, not the earlier refusal.
        ShadowToast.reset();
        login.findViewById(R.id.account_login).performClick();
        assertEquals("验证码或密码错误", ShadowToast.getTextOfLatestToast()); // checked on the device, nothing sent

        // With the right code but the wrong password the server still refuses, with the same toast
        // text.
        type(login, R.id.et_verification_code, code);
        login.findViewById(R.id.account_login).performClick();
        Host.waitUntil("the second refusal", () -> "验证码或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Lets pending work run for 300 ms so a late success would show up in the three checks
        // below.
        Host.settle(300);
        assertFalse(RalsaRioSession.getInstance().isLogined);
        assertEquals("", SPUtil.getToken());
        assertTrue(Host.tab() instanceof Login);
    }

    // ------------------------------------------------------------------ job 33: SMS code login
    @Test
    public void smsLoginOfANewNumberCreatesTheAccount() {
        Login login = loginTab();
        // Switches the form to SMS mode, which has its own mobile, code and submit views.
        login.findViewById(R.id.ll_message_login).performClick();
        type(login, R.id.edit_message_mobile, NEW);
        login.findViewById(R.id.btn_send_message).performClick();
        // Waits both for the server to hold a code and for the button to be disabled, so the
        // request round trip is finished.
        Host.waitUntil("the SMS", () -> StubServer.lastSmsCode(NEW) != null && !login.findViewById(R.id.btn_send_message).isEnabled());
        String code = StubServer.lastSmsCode(NEW);

        // Same trick as before: whichever of the two codes the server did not issue is typed.
        type(login, R.id.edit_message_number, code.equals("123456") ? "654321" : "123456");
        login.findViewById(R.id.message_login).performClick();
        Host.waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must not create the account.
        assertNull(user(NEW));

        type(login, R.id.edit_message_number, code);
        login.findViewById(R.id.message_login).performClick();
        // A first SMS login of an unknown number creates the account and shows a one-button tip
        // about setting a password by reset; dismissing it leads to the orders tab.
        Host.waitUntil("the first-login tip", () -> dialog().contains("使用重置密码功能可以设置密码"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_single_btn).performClick();
        Host.follow("the orders", () -> Host.tab() instanceof Cart);
        assertEquals(NEW, user(NEW).get("Mobile"));
        assertTrue(RalsaRioSession.getInstance().isLogined);
    }

    // ------------------------------------------------------------------ job 34: register
    @Test
    public void registerChecksTheCodeThenLogsTheNewUserIn() {
        Login login = loginTab();
        login.findViewById(R.id.txt_register).performClick();
        Activity register = Host.follow("Register", () -> Host.top() instanceof Register);
        // Appends one digit at a time so the field's formatting runs on every keystroke; the
        // eleven digits end up as 136 0013 6000.
        for (char c : NEW.toCharArray()) ((EditText) register.findViewById(R.id.edit_mobile)).append(String.valueOf(c));
        assertEquals("136 0013 6000", text(register, R.id.edit_mobile));
        // Five characters is rejected locally, and the toast carries the password hint string.
        type(register, R.id.edit_passwd, "abc12");
        register.findViewById(R.id.btn_message).performClick();
        assertEquals(login.getString(R.string.label_register_passwd_hint), ShadowToast.getTextOfLatestToast());
        type(register, R.id.edit_passwd, "abc123");
        register.findViewById(R.id.btn_message).performClick();
        // A six-character password moves on to Authenticate, by which time the server already
        // holds the SMS code for NEW.
        Activity auth = Host.follow("Authenticate", () -> Host.top() instanceof Authenticate);
        String code = StubServer.lastSmsCode(NEW);

        type(auth, R.id.et_verification_code, code.equals("123456") ? "654321" : "123456");
        auth.findViewById(R.id.done).performClick();
        // Here the wrong code is reported in a dialog, not a toast, so the dialog is dismissed by
        // hand before retrying.
        assertTrue(dialog(), dialog().contains("验证码错误"));
        ShadowDialog.getLatestDialog().dismiss();
        Host.settle(300);
        assertNull(user(NEW));

        type(auth, R.id.et_verification_code, code);
        auth.findViewById(R.id.done).performClick();
        // Authenticate finishes with a result for Register, which then finishes with a result for
        // Login; the two hand-offs are replayed in that order, the inner screen first.
        returnResult(auth, register);
        returnResult(register, login);
        Host.follow("the orders", () -> Host.tab() instanceof Cart);
        // The new server record is expected to carry the name 用户 and Gender 2, and the app's
        // profile the new number.
        assertEquals("用户", user(NEW).get("Name"));
        assertEquals(2, user(NEW).get("Gender"));
        assertEquals(NEW, AppUtil.getProfile().PersonalInformation.Mobile);
        assertFalse(SPUtil.getToken().isEmpty());
    }

    @Test
    public void registeringAKnownNumberSendsTheUserBackToLogin() {
        Login login = loginTab();
        login.findViewById(R.id.txt_register).performClick();
        Activity register = Host.follow("Register", () -> Host.top() instanceof Register);
        type(register, R.id.edit_mobile, Host.USER);
        type(register, R.id.edit_passwd, "abc123");
        register.findViewById(R.id.btn_message).performClick();
        // The already-registered dialog's right button closes Register, and its result is expected
        // to prefill Login's account field with the number.
        Host.waitUntil("the already-registered dialog", () -> dialog().contains("已被注册"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        returnResult(register, login);
        assertEquals(Host.USER, text(login, R.id.edit_account_mobile));
    }

    // ------------------------------------------------------------------ job 35: reset the password
    @Test
    public void resetPasswordFromLoginThenTheNewPasswordLogsIn() {
        Login login = loginTab();
        type(login, R.id.edit_account_mobile, VIP);
        // The reset button opens ResetPasswordActivity and carries over the number typed on the
        // login form.
        login.findViewById(R.id.btn_reset_password).performClick();
        Activity reset = Host.follow("ResetPassword", () -> Host.top() instanceof ResetPasswordActivity);
        assertEquals(VIP, text(reset, R.id.et_mobile));
        reset.findViewById(R.id.btn_get_verification_code).performClick();
        Host.waitUntil("the code", () -> StubServer.lastSmsCode(VIP) != null);
        String code = StubServer.lastSmsCode(VIP);
        type(reset, R.id.et_new_passwd, "newpass1");
        type(reset, R.id.et_verification_code, code.equals("123456") ? "654321" : "123456");
        reset.findViewById(R.id.btn_commit).performClick();
        // A wrong code keeps the screen open with a toast; the real code is then typed over it.
        Host.waitUntil("the wrong-code toast", () -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.et_verification_code, code);
        reset.findViewById(R.id.btn_commit).performClick();
        // A successful reset finishes the screen, and the success toast is checked once it closes.
        Host.waitUntil("the reset", reset::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_account_mobile, VIP);
        type(login, R.id.edit_passwd, "newpass1");
        login.findViewById(R.id.account_login).performClick();
        // Reaching the orders tab with newpass1 shows that the server stored the new password.
        Host.follow("the orders", () -> Host.tab() instanceof Cart);
        assertEquals("会员用户", AppUtil.getProfile().PersonalInformation.Name);
    }

    @Test
    public void resetPasswordOfAnUnknownNumberOffersRegistration() {
        Login login = loginTab();
        type(login, R.id.edit_account_mobile, "13700137999");
        login.findViewById(R.id.btn_reset_password).performClick();
        Activity reset = Host.follow("ResetPassword", () -> Host.top() instanceof ResetPasswordActivity);
        // For an unknown number the code request stops at the not-registered dialog, and the
        // server is checked to have issued no SMS.
        reset.findViewById(R.id.btn_get_verification_code).performClick();
        Host.waitUntil("the not-registered dialog", () -> dialog().contains("您输入的手机号还未注册"));
        assertNull(StubServer.lastSmsCode("13700137999"));
    }

    // ------------------------------------------------------------------ jobs 36-38: profile, avatar, log out
    @Test
    public void profileNameGenderAndAvatarReachTheServerAndTheCentre() {
        Activity home = homeTabLoggedIn();
        home.findViewById(R.id.layout_login).performClick();
        MyAccountActivity account = (MyAccountActivity) Host.follow("MyAccount", () -> Host.top() instanceof MyAccountActivity);
        // The name is followed by an honorific chosen from the gender, and the phone shows only
        // its first three and last four digits, as in 138****8000.
        assertEquals("测试用户 先生", text(account, R.id.name_tv));
        assertEquals("138****8000", text(account, R.id.phone_tv));

        account.findViewById(R.id.account_name).performClick();
        Activity modify = Host.follow("ModifyAccountInfo", () -> Host.top() instanceof ModifyAccountInfoActivity);
        assertEquals("测试用户", text(modify, R.id.et_nickname));
        type(modify, R.id.et_nickname, "小王");
        // Choosing the lady option is expected to give Gender 2 on the server and the 女士 suffix on
        // screen.
        modify.findViewById(R.id.rb_lady).performClick();
        modify.findViewById(R.id.btn_confirm).performClick();
        returnResult(modify, account);
        assertEquals("小王 女士", text(account, R.id.name_tv));
        assertEquals("小王", user(Host.USER).get("Name"));
        assertEquals(2, user(Host.USER).get("Gender"));

        account.findViewById(R.id.headerImageLayout).performClick();
        // The picker dialog's first option starts the camera for a result; the test answers it,
        // then answers the crop request that follows with a 300x300 bitmap in the data extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_one).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(account).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        // The upload runs asynchronously, so the server record is polled until its Avatar path
        // starts with the user's number.
        Host.waitUntil("the uploaded avatar", () -> String.valueOf(user(Host.USER).get("Avatar")).startsWith("avatar/13800138000_"));

        account.findViewById(R.id.left_button).performClick();
        // The back button finishes the account screen; backTo then replays the tab host's pause
        // and resume so the centre reloads the profile.
        backTo(home.getParent());
        Host.waitUntil("the centre's new name", () -> Host.texts(home.getWindow().getDecorView()).contains("小王"));
        // The head image URL is expected to end in /img/ followed by the avatar path stored on the
        // server.
        assertTrue(com.ralsario.util.ImageUtil.getHeadImageURL(),
                com.ralsario.util.ImageUtil.getHeadImageURL().endsWith("/img/" + user(Host.USER).get("Avatar")));
    }

    @Test
    public void logoutClearsTheSessionAndTheTabsAskForLogin() {
        Activity home = homeTabLoggedIn();
        android.app.ActivityGroup group = (android.app.ActivityGroup) home.getParent();
        // The same red-dot view object is kept and checked again after logout.
        View messageDot = home.findViewById(R.id.message_center).findViewById(R.id.red_dot_view);
        assertTrue(messageDot.isShown());
        home.findViewById(R.id.layout_login).performClick();
        MyAccountActivity account = (MyAccountActivity) Host.follow("MyAccount", () -> Host.top() instanceof MyAccountActivity);
        // The password row opens ResetPasswordActivity with the user's number filled in and
        // locked; the screen is closed at once because only the prefill is checked.
        account.findViewById(R.id.account_password).performClick();
        Activity reset = Host.follow("ResetPassword", () -> Host.top() instanceof ResetPasswordActivity);
        assertEquals(Host.USER, text(reset, R.id.et_mobile));
        assertFalse(reset.findViewById(R.id.et_mobile).isEnabled());
        reset.finish();

        account.findViewById(R.id.exit_login).performClick();
        assertTrue(dialog(), dialog().contains("确定退出当前账号吗"));
        // On the confirm dialog the left button is the one that logs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        returnResult(account, home);
        assertEquals("", SPUtil.getToken());
        assertFalse(RalsaRioSession.getInstance().isLogined);
        // Balance is compared with a zero delta, the form JUnit uses for floating-point values.
        assertEquals(0, AppUtil.getProfile().Balance, 0);
        assertEquals(0, AppUtil.getProfile().TodayOrders);
        assertFalse(messageDot.isShown());
        assertTrue(Host.texts(home.getWindow().getDecorView()).contains("登录/注册"));
        // Every tap on a centre row in these tests follows an 1100 ms pause like this one.
        Host.settle(1100);
        home.findViewById(R.id.balance).performClick();
        // While logged out, the balance row asks for a login; after closing that screen, the
        // Orders tab is expected to show the embedded login form.
        Host.follow("the login screen", () -> Host.top() instanceof Login);
        Host.top().finish();
        group.findViewById(R.id.radio_button1).performClick();
        assertTrue(group.getCurrentActivity() instanceof Login);
    }

    @Test
    public void personalCentreShowsTheProfileAndItsRowsOpenTheirScreens() {
        Host.home();
        Host.top().findViewById(R.id.radio_button2).performClick();
        Host.follow("the my-account tab", () -> Host.tab() instanceof Home);
        Activity home = Host.tab();
        Host.waitUntil("the logged-out centre", () -> Host.texts(home.getWindow().getDecorView()).contains("登录/注册"));
        Host.settle(1100);
        home.findViewById(R.id.my_collection).performClick();
        Activity login = Host.follow("the login asked for", () -> Host.top() instanceof Login);
        // Login opened from a centre row is expected to show its back arrow.
        assertTrue(login.findViewById(R.id.img_back).isShown());
        type(login, R.id.edit_account_mobile, VIP);
        // Only the code is typed in SMS mode, so the number typed in the password form must carry
        // over for the server to issue a code for VIP.
        login.findViewById(R.id.ll_message_login).performClick();
        login.findViewById(R.id.btn_send_message).performClick();
        Host.waitUntil("the SMS", () -> StubServer.lastSmsCode(VIP) != null);
        type(login, R.id.edit_message_number, StubServer.lastSmsCode(VIP));
        login.findViewById(R.id.message_login).performClick();
        Host.waitUntil("the login screen to close", login::isFinishing);

        // Replaying the tab host's pause and resume makes the centre refresh for the newly
        // logged-in VIP.
        backTo(home.getParent());
        Host.waitUntil("the VIP's centre", () -> Host.texts(home.getWindow().getDecorView()).contains("会员用户"));
        assertTrue(home.findViewById(R.id.imgV_vip).isShown());
        String centre = Host.texts(home.getWindow().getDecorView());
        // The flattened text lists coupons, balance and points as value, unit and label, each on
        // its own line.
        assertTrue(centre, centre.contains("0\n张\n优惠券\n0\n元\n余额\n0\n分\n积分"));
        assertTrue(((View) home.findViewById(R.id.message_center).findViewById(R.id.red_dot_view)).isShown());
        Host.settle(1100);
        home.findViewById(R.id.preferential).performClick();
        Host.follow("the coupons", () -> Host.top() instanceof Coupon);
    }

    @Test
    public void loginExpiredOnStatus1ClearsTheTokenAndTheCentre() {
        Activity home = homeTabLoggedIn();
        // Resetting the stub server after logging in is expected to make the stored login expire;
        // backTo then triggers the centre's refresh, which is expected to clear the token and the
        // session.
        Host.resetServer();
        backTo(home.getParent());
        Host.waitUntil("the logged-out centre", () -> Host.texts(home.getWindow().getDecorView()).contains("登录/注册"));
        assertEquals("", SPUtil.getToken());
        assertFalse(RalsaRioSession.getInstance().isLogined);
        Host.top().findViewById(R.id.radio_button1).performClick();
        Host.follow("the login form in the Orders tab", () -> Host.tab() instanceof Login);
    }

    // ------------------------------------------------------------------ helpers
    static Login loginTab() {
        // Opens the app and taps the first radio button, whose tab shows the login form while
        // logged out; returns that embedded Login.
        Host.home();
        Host.top().findViewById(R.id.radio_button1).performClick();
        Host.follow("the login form in the Orders tab", () -> Host.tab() instanceof Login);
        return (Login) Host.tab();
    }

    /**
     * Logs in as Host.USER, switches to the account tab and waits until the profile name appears,
     * with an 1100 ms pause before the tab tap and again before returning.
     */
    private static Activity homeTabLoggedIn() {
        Host.home();
        Host.login(Host.USER, "secret1");
        Host.settle(1100);
        Host.top().findViewById(R.id.radio_button2).performClick();
        Host.follow("the my-account tab", () -> Host.tab() instanceof Home);
        Activity home = Host.tab();
        Host.waitUntil("the profile", () -> Host.texts(home.getWindow().getDecorView()).contains("测试用户"));
        Host.settle(1100);
        return home;
    }

    /**
     * Replaces the field's whole content in one setText call, unlike the per-character append used
     * to exercise the mobile formatting.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** What Android does when the screen above the tab host closes: pauses and resumes the tab host, and so its shown tab. */
    private static void backTo(Activity group) {
        // RuntimeEnvironment returns the activity thread as a plain Object, hence the cast; its
        // Instrumentation runs the group's real lifecycle callbacks.
        android.app.Instrumentation in = ((android.app.ActivityThread) org.robolectric.RuntimeEnvironment.getActivityThread()).getInstrumentation();
        in.callActivityOnPause(group);
        in.callActivityOnResume(group);
    }

    /** What Android does when an activity started for a result closes: hands its result to the caller. */
    private static void returnResult(Activity done, Activity caller) {
        // Waits for the finish, then passes the finished activity's own start intent so the shadow
        // can match it to the caller's pending request, together with the result code and data
        // that activity set.
        Host.waitUntil(done.getLocalClassName() + " to close", done::isFinishing);
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** The server's user record (read across the server's class loader as plain maps), or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> user(String mobile) {
        // Walks the Users list of the stub database and returns the first record whose Mobile
        // equals the argument; the casts are unchecked because records arrive as plain maps.
        for (Object u : (List<Object>) RestaurantJobsTest.db().get("Users")) if (mobile.equals(((Map<String, Object>) u).get("Mobile"))) return (Map<String, Object>) u;
        return null;
    }
}
