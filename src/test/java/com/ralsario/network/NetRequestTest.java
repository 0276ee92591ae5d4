/*
 * Drives JSONRequestManager and NetRequest directly: a GetProfile request built by RalsaRioSession
 * is posted to Config.LOOKUPS, and one shared listener collects either the parsed models or the
 * error type, both of which getProfile resets before each call. The single test runs in order: a
 * stale token gives error type 1 and an emptied token, a login stores a fresh token, the profile
 * then comes back with the user's mobile, and a last race checks that a NetRequest built while an
 * expired answer is queued does not change that answer's type 1.
 */
package com.ralsario.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsario.common.constant.Config;
import com.ralsario.host.AppTestRunner;
import com.ralsario.host.Host;
import com.ralsario.models.response.GetProfileResp;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.protocol.DoLogin;
import com.ralsario.util.EncryptionUtils;
import com.ralsario.util.SPUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The transport the jobs rest on: the login token travels in a cookie, and Status 1 (login expired) drops it. */
@RunWith(AppTestRunner.class)
public class NetRequestTest {
    private final List<Object> models = new ArrayList<>();
    /**
     * Stays 0 until requestError reports a type; the waits treat any nonzero value as an answer.
     */
    private int errorType;

    private final RequestModelListener answer = new RequestModelListener() {
        @Override
        public void requestSuccess(List<Object> responseData) {
            models.addAll(responseData);
        }

        @Override
        public void requestError(int type, String error) {
            errorType = type;
        }
    };

    private static String profileRequest() throws Exception {
        return RalsaRioSession.getInstance().getParameter(new ArrayList<>(Collections.singletonList("GetProfile")), org.robolectric.RuntimeEnvironment.getApplication());
    }

    private void getProfile() throws Exception {
        models.clear();
        errorType = 0;
        JSONRequestManager.post(Config.LOOKUPS, this, profileRequest(), answer, GetProfileResp.class);
        Host.waitUntil("the profile answer", () -> !models.isEmpty() || errorType != 0);
    }

    @Test
    public void loginTokenIsKeptAndSentAndAnExpiredOneIsDropped() throws Exception {
        SPUtil.putToken("stale");
        getProfile();
        assertEquals(1, errorType);
        // A Status 1 answer both reports type 1 and empties the stored token.
        assertEquals("", SPUtil.getToken());

        // The DoLogin body sends the encrypted phone and the MD5 of the password, wrapped in a
        // JSON array as postArray expects.
        String login = new JSONArray().put(new DoLogin().encoding(1, EncryptionUtils.encryptPhone(Host.USER),
                EncryptionUtils.MD5("x"), "", "", "")).toString();
        // A one-element array lets the anonymous listener set the flag; either callback counts as
        // answered, and the token check that follows decides success.
        boolean[] answered = {false};
        JSONRequestManager.postArray(Config.LOOKUPS, this, login, new RequestJsonListener() {
            @Override
            public void requestSuccess(JSONArray response) {
                answered[0] = true;
            }

            @Override
            public void requestError(com.android.volley.VolleyError error) {
                answered[0] = true;
            }
        });
        Host.waitUntil("the login answer", () -> answered[0]);
        assertTrue(SPUtil.getToken().length() > 0);

        getProfile();
        assertEquals(Host.USER, ((GetProfileResp) models.get(0)).Body.PersonalInformation.Mobile);

        // A request built while an expired answer waits for the main thread leaves that answer's status alone.
        SPUtil.putToken("stale");
        models.clear();
        JSONRequestManager.post(Config.LOOKUPS, this, profileRequest(), answer, GetProfileResp.class);
        // Plain Thread.sleep keeps the main looper from running, so the token is already cleared
        // while the expired answer still waits to be delivered; the wait gives up after 60
        // seconds.
        for (long end = System.nanoTime() + 60_000_000_000L; !SPUtil.getToken().isEmpty() && System.nanoTime() < end; ) Thread.sleep(20);
        // Only the constructor runs here; the request is never sent.
        new NetRequest(com.android.volley.Request.Method.POST, Config.LOOKUPS, profileRequest(), answer, GetProfileResp.class);
        Host.waitUntil("the profile answer", () -> !models.isEmpty() || errorType != 0);
        assertEquals(1, errorType);
    }
}
