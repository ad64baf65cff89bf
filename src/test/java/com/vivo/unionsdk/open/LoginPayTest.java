/*
 * Runs login and pay against GameServer over HTTP, and reads or sets VivoUnionSDK's
 * package-private paid, openId and accountCallback directly. Each test starts a fresh server and
 * runs init again on the singleton. tearDown stops the server and resets paid, which is static and
 * would otherwise carry over into later tests.
 */
package com.vivo.unionsdk.open;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.norteria.initsdk.sdk.GameHost;
import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.initsdk.sdk.VivoSDK;
import com.norteria.server.GameServer;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login and pay through the game server stand-in; in vivo's package to switch its pay to paid. */
@RunWith(RobolectricTestRunner.class)
public class LoginPayTest {
    private static final String ORDER = "{\"productName\":\"Gems\",\"zfAmount\":\"6.00\",\"order_sn\":\"sn-1\"}";
    private final ThirdPartySDKImpl sdk = ThirdPartySDKImpl.getInstance();
    private final GameHost host = new GameHost();
    private Activity activity;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.setISThirPartySDK(true);
        sdk.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
        VivoUnionSDK.paid = false;
    }

    @Test
    public void loginIsCheckedByTheGameServer() {
        sdk.login(activity, host);
        GameHost.signIn("alice");
        host.await(1);
        // A checked login reports 0, with the openId that VivoUnionSDK derived as msg.
        assertEquals(List.of("0 {\"msg\":\"" + VivoUnionSDK.openId + "\"}"), host.calls);

        sdk.login(activity, host);
        GameHost.press(BUTTON_NEGATIVE);
        // Cancelling the dialog gives 229 with null data, right after the press.
        assertEquals("229 null", host.calls.get(1));

        // vivo hands over a token that the game server did not see issued.
        VivoUnionSDK.accountCallback.onVivoAccountLogin("mallory", "forged", "forged.token");
        // The part of the forged token after its last dot is not GameServer's sign of "forged", so
        // the check answers ret 0. Its msg shows as a toast, and no callback is added.
        GameHost.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("authtoken refused", ShadowToast.getTextOfLatestToast());
        assertEquals(2, host.calls.size());

        // With the server down the request fails, and login reports 229 once the dialog is
        // confirmed.
        server.stop(0);
        sdk.login(activity, host);
        GameHost.signIn("alice");
        host.await(3);
        assertEquals("229", host.calls.get(2).substring(0, 3));
    }

    @Test
    public void payGoesThroughTheGameServerToVivo() {
        sdk.pay(activity, ORDER, host);
        host.await(1);
        VivoUnionSDK.paid = true;
        sdk.pay(activity, ORDER, host);
        host.await(2);
        // The first pay runs with paid false and reports 33; once paid is true it reports 32. Each
        // carries its result text as msg.
        assertEquals(List.of("33 {\"msg\":\"支付失败\"}", "32 {\"msg\":\"支付成功\"}"), host.calls);
    }

    @Test
    public void payFailures() throws Exception {
        // "six" fails GameServer's amount pattern, so the server answers ret 0 with that msg.
        String refused = ORDER.replace("6.00", "six");
        sdk.pay(activity, refused, host);
        host.await(1);
        assertEquals("total_fee is not an amount", ShadowToast.getTextOfLatestToast());
        assertEquals("33 " + new JSONObject(refused), host.calls.get(0));

        sdk.pay(activity, "not json", host);
        server.stop(0);
        sdk.pay(activity, ORDER, host);
        host.await(2);
        // With the server stopped the post fails, and the test expects 33 with an empty object as
        // the second callback.
        assertEquals("33 {}", host.calls.get(1));
    }

    @Test
    public void payNowShowsTheResultAsAToast() {
        VivoSDK.getInstance().payNow(activity, ORDER, 1, "signature");
        // VivoUnionSDK answers pay at once, so the toast is there without idling.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        VivoUnionSDK.paid = true;
        VivoSDK.getInstance().payNow(activity, ORDER, 1, "signature");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }
}
