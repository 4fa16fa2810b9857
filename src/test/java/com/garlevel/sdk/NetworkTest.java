/*
 * Runs the SDK's network calls end to end against the backend: token checks, diamond balance and
 * exchange, the friend ranking and the download address. It also covers behaviour with no network,
 * handling of an error status, and the DES encryption used on requests. Callbacks arrive after the
 * call returns, so each test waits on the listener's callback count before reading results.
 */
package com.garlevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.garlevel.sdk.http.DESencryption;
import com.garlevel.sdk.http.HttpMsg;
import com.garlevel.sdk.http.MainRequestNew;
import com.garlevel.sdk.http.RequestTypeCode;
import com.garlevel.sdk.pay.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.GameBackend;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends SdkTestBase {

    @Test
    public void checkTokenAcceptsTheIssuedTokenOnly() throws Exception {
        // The token issued at login checks out with state 0 and the user's JSON, while a forged
        // token gives state -1 and the expired-login message.
        JSONObject user = login("13800000002", "654321");
        Calls calls = new Calls();
        GameSdk.defaultSDK().checkToken(calls, activity, user.getString("userId"), user.getString("token"));
        waitFor(() -> calls.states.size() == 1);
        assertEquals(0, (int) calls.states.get(0));
        assertEquals("小红", new JSONObject((String) calls.last()).getString("name"));

        GameSdk.defaultSDK().checkToken(calls, activity, user.getString("userId"), "forged");
        waitFor(() -> calls.states.size() == 2);
        assertEquals(-1, (int) calls.states.get(1));
        assertEquals("登录已失效，请重新登录", calls.last());
    }

    @Test
    public void exchangeSpendsDiamondsUntilTheBalanceIsShort() throws Exception {
        String token = login("13800000003", "111111").getString("token");
        // The starting balance is read straight from the backend, so the expected values follow
        // whatever the account holds.
        int before = backend.account("13800000003").jewel;
        Calls diamonds = new Calls();
        GameSdk.defaultSDK().getDiamond(diamonds, activity, token);
        waitFor(() -> diamonds.states.size() == 1);
        assertEquals(before, diamonds.last());

        Calls exchange = new Calls();
        // Spending 30 diamonds means the next balance must read before - 30.
        GameSdk.defaultSDK().exchange(30, "sword", exchange, activity, token);
        waitFor(() -> exchange.states.size() == 1);
        assertEquals(0, (int) exchange.states.get(0));
        GameSdk.defaultSDK().getDiamond(diamonds, activity, token);
        waitFor(() -> diamonds.states.size() == 2);
        assertEquals(before - 30, diamonds.last());

        // Asking for the full starting balance after spending 30 must fail, and the message
        // carries what is left: a start of 100 would name 70.
        GameSdk.defaultSDK().exchange(before, "shield", exchange, activity, token);
        waitFor(() -> exchange.states.size() == 2);
        assertEquals(-1, (int) exchange.states.get(1));
        assertEquals("钻石不足，当前余额" + (before - 30), exchange.last());
    }

    @Test
    public void friendsComeRankedByDiamonds() throws Exception {
        String token = login("13800000001", "123456").getString("token");
        Calls calls = new Calls();
        // Page 1 returns three entries, and the second and third must be in non-increasing jewel
        // order.
        GameSdk.defaultSDK().getFriends(1, calls, activity, token);
        waitFor(() -> calls.states.size() == 1);
        assertEquals(0, (int) calls.states.get(0));
        JSONArray list = new JSONObject((String) calls.last()).getJSONArray("list");
        assertEquals(3, list.length());
        assertEquals("小明", list.getJSONObject(0).getString("name"));
        assertTrue(list.getJSONObject(1).getInt("jewel") >= list.getJSONObject(2).getInt("jewel"));
    }

    @Test
    public void downloadUrlIsTheGamesOwn() {
        Calls calls = new Calls();
        GameSdk.defaultSDK().getDownloadUrl(calls, activity);
        waitFor(() -> calls.states.size() == 1);
        // The address returned is the backend's download address for game id 1001.
        assertEquals("http://api.example/download/game1001.apk", calls.last());
    }

    @Test
    public void requestsWithoutNetworkReachTheirErrorRoutes() {
        // With no active network info, requests fail before any reply.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Calls calls = new Calls();
        // checkToken passes the no-network message to the listener as state -1.
        GameSdk.defaultSDK().checkToken(calls, activity, "10001", "any");
        waitFor(() -> calls.states.size() == 1);
        assertEquals(-1, (int) calls.states.get(0));
        assertEquals("当前网络不可用", calls.last());

        // getDiamond only shows a toast, so the listener still holds just the one earlier
        // callback.
        GameSdk.defaultSDK().getDiamond(calls, activity, "any");
        waitFor(() -> "当前网络不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, calls.states.size());
    }

    @Test
    public void anErrorStatusIsReportedOnceAsAFailedRequest() {
        List<String> errors = new ArrayList<String>();
        // The backend answers this address with an error status. The assertion follows requestData
        // directly, so exactly one handleErrorInfo with the generic failure text must be delivered
        // before it returns, and despatch is never called.
        new MainRequestNew("http://api.example/gone", new HttpMsg() {
            @Override
            public void despatch(Object result, Object pageIndex, Object totalPage, int type, int memo, int directionType) {
                errors.add("despatch");
            }

            @Override
            public void handleErrorInfo(String desp, int memo, int type) {
                errors.add(desp);
            }
        }, RequestTypeCode.GAME_FRIENDS, activity).requestData(new HashMap<String, Object>());
        assertEquals(List.of("请求失败，请稍后再试..."), errors);
    }

    @Test
    public void requestEncryptionReadsBackAtEveryBlockLength() throws Exception {
        // Jni sends the UTF-8 bytes as hex in blocks of 500 characters: 250 bytes make one block.
        for (int bytes : new int[] {9, 250, 500, 513}) {
            // Eight bytes go to the JSON wrapper and the rest to three-byte characters plus up to
            // two ASCII letters. For 513 bytes, 505 content bytes give 168 characters and one a,
            // and 1026 hex characters fill blocks of 500, 500 and 26.
            int content = bytes - 8;
            String text = "{\"c\":\"" + "雨".repeat(content / 3) + "a".repeat(content % 3) + "\"}";
            // GameBackend.decrypt must undo getEncString at each length, including exact block
            // multiples.
            assertEquals(text, GameBackend.decrypt(DESencryption.getEncString(text)));
        }
    }

    @Test
    public void desStringReadsBackWhatTheClassKeyEncrypted() throws Exception {
        // getEncCode output, Base64-encoded without line breaks, must come back through
        // getDesString as the same UTF-8 text.
        String text = "充值 order=42";
        String sealed = Base64.encode(DESencryption.getEncCode(text.getBytes("UTF-8")));
        assertEquals(text, DESencryption.getDesString(sealed));
    }
}
