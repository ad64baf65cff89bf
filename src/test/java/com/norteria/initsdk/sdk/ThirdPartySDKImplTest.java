/*
 * Checks the vivo channel's calls with no game server running: init values, role reports, the
 * real-name query, exit answers and the off switch, read through callbacks, toasts and the
 * VivoUnionSDK log tag. The SDK is a singleton shared by all tests, so setUp switches it on and
 * runs init again each time.
 */
package com.norteria.initsdk.sdk;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartySDKImplTest {
    private final ThirdPartySDKImpl sdk = ThirdPartySDKImpl.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    private final GameHost host = new GameHost();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.setISThirPartySDK(true);
        sdk.init(app);
    }

    @Test
    public void initReadsTheIdAndKeyFromTheManifest() {
        assertEquals("105512345", sdk.getAPPID(app));
        assertEquals("vivo-app-key-placeholder", sdk.getAPPKEY(app));
    }

    @Test
    public void reportRoleInfoHandsAllFiveFieldsOrNothing() throws JSONException {
        JSONObject role = role();
        sdk.reportRoleInfo(role);
        // One log line in VivoUnionSDK.reportRoleInfo's format shows that all five fields reached
        // vivo.
        assertEquals(List.of("reportRoleInfo roleId=r1 roleLevel=12 roleName=Ann serverId=s3 serverName=East"), vivoLog());
        role.remove("serverName");
        sdk.reportRoleInfo(role);
        // Still one line: once serverName is gone, nothing more is passed on.
        assertEquals(1, vivoLog().size());
    }

    @Test
    public void getVerifiedInfoAsksVivoWithAndWithoutAPlayer() {
        // Before any sign-in, VivoUnionSDK's openId is null, which gives the failed line.
        sdk.getVerifiedInfo(activity);
        sdk.login(activity, host);
        GameHost.signIn("alice");
        // No game server runs here: wait for the login check's error toast.
        GameHost.idleUntil(() -> ShadowToast.getLatestToast() != null);
        // The login check failed, yet VivoUnionSDK set openId when the dialog was confirmed, so
        // this query succeeds.
        sdk.getVerifiedInfo(activity);
        List<String> log = vivoLog();
        assertEquals("getRealNameInfo failed: nobody signed in", log.get(0));
        assertTrue(log.get(1).startsWith("getRealNameInfo succ: "));
    }

    @Test
    public void exitGameReportsThePlayersAnswer() {
        sdk.exitGame(activity, host);
        GameHost.press(BUTTON_POSITIVE);
        sdk.exitGame(activity, host);
        GameHost.press(BUTTON_NEGATIVE);
        // Confirm reports code 0 and cancel reports code 16, both with null data.
        assertEquals(List.of("0 null", "16 null"), host.calls);
    }

    @Test
    public void channelSwitchedOffDoesNothing() throws Exception {
        sdk.setISThirPartySDK(false);
        assertFalse(sdk.isThirPartySDK());
        sdk.login(activity, host);
        sdk.exitGame(activity, host);
        sdk.pay(activity, "{\"productName\":\"Gems\",\"zfAmount\":\"6\",\"order_sn\":\"sn\"}", host);
        sdk.reportRoleInfo(role());
        // Gives any HTTP request started by pay time to answer, then idles so that a posted
        // callback would run and show up below.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(List.of(), host.calls);
        assertEquals(List.of(), vivoLog());
        // Switched back on because the singleton outlives this test.
        sdk.setISThirPartySDK(true);
        assertTrue(sdk.isThirPartySDK());
    }

    /**
     * A role that carries all five fields reportRoleInfo needs.
     */
    private static JSONObject role() throws JSONException {
        return new JSONObject().put("roleId", "r1").put("roleLevel", "12").put("roleName", "Ann")
                .put("serverId", "s3").put("serverName", "East");
    }

    private static List<String> vivoLog() {
        return ShadowLog.getLogsForTag("VivoUnionSDK").stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
