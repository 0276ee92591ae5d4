package com.ralsario.jobs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralsario.R;
import com.ralsario.activitys.*;
import com.ralsario.baseactivity.RalsarioActivityGroup;
import com.ralsario.host.AppTestRunner;
import com.ralsario.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** Jobs 59-61: the web view (URL checks, cookies, JS bridge, ralsario:// router), photos, full-screen images. */
@RunWith(AppTestRunner.class)
public class WebJobsTest {
    /**
     * Every check on loaded URLs, the web view client and the JS interface goes through this
     * view's shadow.
     */
    static WebView web(Activity a) {
        return a.findViewById(R.id.myweb_view);
    }

    /**
     * setup() runs the activity through create, start and resume, so the page load has already
     * been requested when this returns and getLastLoadedUrl can be read at once.
     */
    static RalsaRioWebActivity open(String url) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RalsaRioWebActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(RalsaRioWebActivity.class, i).setup().get();
    }

    /** A link on the page the user taps: the web view hands it to the activity's client. */
    static void link(Activity w, String url) {
        // The client must return true, meaning the app handled the URL itself; any URL the client
        // leaves to the web view fails the test here.
        assertTrue(Shadows.shadowOf(web(w)).getWebViewClient().shouldOverrideUrlLoading(web(w), url));
    }

    static Activity route(Activity w, String url, Class<? extends Activity> screen) {
        link(w, url);
        // The screen's simple name serves as the label Host.follow reports if the screen never
        // comes to the top.
        return Host.follow(screen.getSimpleName(), () -> screen.isInstance(Host.top()));
    }

    /** A link the app starts a screen for, without launching it. */
    static Intent started(Activity w, String url) {
        link(w, url);
        // The started intent is only recorded, not run, so w stays on top and its target class and
        // extras can be checked; this is null if the link started nothing.
        return Shadows.shadowOf(w).getNextStartedActivity();
    }

    /** A small real PNG, as a camera or the gallery hands over. */
    static byte[] png() throws Exception {
        // A 64x48 RGB image, which is all zeros and so black; its width of 64 is checked after the
        // app decodes it in takeAPhotoForAComplaint.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Taps a screenshot slot, picks "from album" and hands back a gallery picture. */
    static void pickFromAlbum(Activity a, int slot) throws Exception {
        a.findViewById(slot).performClick();
        // tv_two is the album entry of the dialog the slot opens; tv_one, used in
        // takeAPhotoForAComplaint, is the camera entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_two).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        assertEquals("image/*", ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Using the slot's view id in the URI gives each slot its own picture URI.
        Uri picture = Uri.parse("content://media/external/images/media/" + slot);
        // Registering the stream lets the app's content resolver open that URI and read real PNG
        // bytes.
        Shadows.shadowOf(a.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png()));
        Shadows.shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void urlChecksAndCookies() {
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        Host.home();
        // Stripping the scheme lets the URLs below be given with no scheme or with a doubled one.
        String host = StubServer.baseUrl().substring("http://".length());
        assertEquals("http://" + host + "/h5/a.html", Shadows.shadowOf(web(open(host + "/h5/a.html"))).getLastLoadedUrl());
        assertEquals("https://" + host + "/b", Shadows.shadowOf(web(open("http://https://" + host + "/b"))).getLastLoadedUrl());
        assertEquals("http://" + host + "/c", Shadows.shadowOf(web(open("https://http://" + host + "/c"))).getLastLoadedUrl());
        Host.login(Host.USER, "x");
        // Cookies are written when a page is opened, so after login the page is opened again
        // before they are read.
        open(host + "/c");
        String cookies = CookieManager.getInstance().getCookie("http://" + host + "/c");
        // The whole cookie string is the failure message, so a missing key shows everything that
        // was set.
        assertTrue(cookies, cookies.contains("cityid=1") && cookies.contains("areaid=101") && cookies.contains("version=5.4.0")
                && cookies.contains("phonetype=1") && cookies.contains("lat=39.9") && cookies.contains("token=" + com.ralsario.util.SPUtil.getToken()));
    }

    @Test
    public void routerHostsEachReachTheirScreen() {
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        Host.home();
        RalsaRioWebActivity w = open(StubServer.baseUrl() + "/h5/promo/1001.html");
        // Each router link carries the city and area ids alongside its own parameters.
        String q = "cityid=1&areaid=101";
        // addshopcart opens FoodNew with the shop id as an int, the count as a string and from_web
        // set.
        Intent menu = started(w, "ralsario://addshopcart?" + q + "&shopid=1001&foodid=10011&count=2");
        assertEquals(FoodNew.class.getName(), menu.getComponent().getClassName());
        assertEquals(1001, menu.getIntExtra("restaurantID", 0));
        assertEquals("2", menu.getStringExtra("food_count"));
        assertTrue(menu.getBooleanExtra("from_web", false));
        Intent high = started(w, "ralsario://highlightedfood?" + q + "&shopid=1002&foodid=10021");
        assertEquals(FoodNew.class.getName(), high.getComponent().getClassName());
        assertTrue(high.getBooleanExtra("high_lighted", false));
        assertEquals("10021", high.getStringExtra("food_id"));
        // With a single shop id, showshopbyid goes straight to that shop in FoodNew.
        Intent shop = started(w, "ralsario://showshopbyid?" + q + "&shopid=1002");
        assertEquals(1002, shop.getIntExtra("restaurantID", 0));
        assertEquals(FoodNew.class.getName(), shop.getComponent().getClassName());

        route(w, "ralsario://showpage?pagename=About&" + q, About.class);
        // With a comma-separated shopid list the same host shows RestaurantSelection instead of
        // one shop.
        Activity two = route(w, "ralsario://showshopbyid?" + q + "&shopid=1001,1002&title=T", RestaurantSelection.class);
        Activity chinese = route(w, "ralsario://showshopbycatagory?" + q + "&catagoryid=1&title=T", RestaurantSelection.class);
        // Each route starts its own RestaurantSelection rather than bringing back the one shown
        // before.
        assertNotSame(two, chinese);
        route(w, "ralsario://showbigsuit?" + q + "&type=1", SetMealMarketActivity.class);
        Activity msg = route(w, "ralsario://msgdetail?" + q + "&msgid=1", MyMessageDetails.class);
        // The detail screen loads the message by msgid from the server, so its text is waited for.
        Host.waitUntil("the message", () -> Host.texts(msg.getWindow().getDecorView()).contains("新用户首单立减10元"));
        // This test never logs in, so submitorder lands on Login.
        route(w, "ralsario://submitorder?" + q + "&shopid=1001&poiname=x&foodid=10011&count=2", Login.class);
        // tohomepage brings back the activity group, and the next line checks it shows the
        // restaurant tab.
        route(w, "ralsario://tohomepage", RalsarioActivityGroup.class);
        assertTrue(Host.tab() instanceof RestaurantActivity);
        link(w, "http://" + StubServer.baseUrl().substring(7) + "/h5/next.html");
        assertEquals(StubServer.baseUrl() + "/h5/next.html", Shadows.shadowOf(web(w)).getLastLoadedUrl());
        link(w, "ralsario://closeCurrentWebView");
        assertTrue(w.isFinishing());
    }

    @Test
    public void javascriptBridgeSharesAndCloses() throws Exception {
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        Host.home();
        Host.login(Host.USER, "x");
        RalsaRioWebActivity w = open(StubServer.baseUrl() + "/h5/h5.html");
        // The bridge object registered under the name "ralsario", the name that page scripts call.
        Object page = Shadows.shadowOf(web(w)).getJavascriptInterface("ralsario");
        java.lang.reflect.Method share = page.getClass().getMethod("share"), close = page.getClass().getMethod("closeWebView");
        // setAccessible lets invoke reach these public methods even when the bridge class itself
        // is not public.
        share.setAccessible(true);
        close.setAccessible(true);
        // Since Android 4.2 page scripts can call only methods carrying @JavascriptInterface, so
        // the annotation is checked rather than assumed.
        assertNotNull(share.getAnnotation(android.webkit.JavascriptInterface.class));
        share.invoke(page);
        Host.waitUntil("the share sheet", () -> ShadowDialog.getLatestDialog() instanceof com.ralsario.widget.ShareDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat).performClick();
        // The WeChat share does not go through here, and the app reports it with this toast.
        assertEquals("分享失败了", ShadowToast.getTextOfLatestToast());
        close.invoke(page);
        assertTrue(w.isFinishing());
    }

    @Test
    public void takeAPhotoForAComplaint() throws Exception {
        Host.setLocation(Host.LATITUDE, Host.LONGITUDE);
        Host.home();
        Complaint c = Robolectric.buildActivity(Complaint.class).setup().get();
        ImageView slot = c.findViewById(R.id.img_one);
        // The placeholder object is kept so each result can be compared by identity.
        Object placeholder = slot.getDrawable();
        slot.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_one).performClick();
        ShadowActivity.IntentForResult shot = Shadows.shadowOf(c).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // A cancelled shot must leave the very same drawable in the slot.
        Shadows.shadowOf(c).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        assertSame(placeholder, slot.getDrawable());

        // EXTRA_OUTPUT holds the file URI the app asked the camera to write to; the picture must
        // exist there before RESULT_OK arrives, since the result carries no data.
        File out = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        Files.write(out.toPath(), png()); // the camera app saves the picture where it was asked to and returns no data
        Shadows.shadowOf(c).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertNotSame(placeholder, slot.getDrawable());
        // Width 64 shows the slot shows the decoded file written from png().
        assertEquals(64, ((android.graphics.drawable.BitmapDrawable) slot.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void fullScreenViewersPageAndCloseOnATap() {
        java.util.ArrayList<com.ralsario.models.ImageInfo> cells = new java.util.ArrayList<>();
        // One empty ImageInfo per URL, passed as the "imageViewInfo" list.
        for (int i = 0; i < 2; i++) cells.add(new com.ralsario.models.ImageInfo());
        Intent review = new Intent(RuntimeEnvironment.getApplication(), SpaceImageDetailActivity.class) // as a review's photo grid opens it
                .putStringArrayListExtra("imageUrls", new java.util.ArrayList<>(java.util.Arrays.asList("comment/r1.jpg", "comment/r2.jpg")))
                .putParcelableArrayListExtra("imageViewInfo", cells).putExtra("position", 1).putExtra("isClickInto", true);
        Activity full = Robolectric.buildActivity(SpaceImageDetailActivity.class, review).setup().get();
        android.support.v4.view.ViewPager pager = full.findViewById(R.id.bi_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Position 1 opens the second of the two pages.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        full.onBackPressed();
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888));
        // After back the activity finishes only once its zoom-out runs, so each poll draws the
        // decor view onto an 8x8 bitmap canvas as a display frame would.
        Host.waitUntil("the zoom-out", () -> { // the display draws its frames
            full.getWindow().getDecorView().draw(screen);
            return full.isFinishing();
        });

        Intent comment = new Intent(RuntimeEnvironment.getApplication(), Photo.class) // as a shown comment's photo opens it
                .putStringArrayListExtra("imageList", new java.util.ArrayList<>(java.util.Arrays.asList("http://x/1.jpg", "http://x/2.jpg"))).putExtra("position", 1);
        Activity photo = Robolectric.buildActivity(Photo.class, comment).setup().get();
        android.support.v4.view.ViewPager photos = photo.findViewById(R.id.photo_pager);
        assertEquals(2, photos.getAdapter().getCount());
        assertEquals(1, photos.getCurrentItem());
        // A tap on a page finishes Photo at once, with no animation to wait for.
        photos.getChildAt(0).performClick();
        assertTrue(photo.isFinishing());
    }
}
