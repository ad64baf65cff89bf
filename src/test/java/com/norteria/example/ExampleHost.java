/*
 * Drives one full session in order: start the HTTP server, switch the channel on and init it, log
 * in through the sign-in dialog, report a role, query the real-name state, pay, and confirm exit.
 * After each step, show prints only what that step added, so the steps must run in this order for
 * the counts to line up.
 */
package com.norteria.example;

import static android.app.AlertDialog.BUTTON_POSITIVE;

import android.app.Activity;
import android.app.Application;

import com.norteria.initsdk.sdk.GameHost;
import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.server.GameServer;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game app's part, as an example and not a test: on a plain Activity under Robolectric it runs
 * each call of the vivo channel against the game server stand-in and prints what comes back.
 * Run: mvn -q test -Dtest=ExampleHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    private final GameHost host = new GameHost();
    /**
     * Counts of callbacks, toasts and vivo log lines already printed; show prints only what comes
     * after them.
     */
    private int calls, toasts, logs;

    @Test
    public void run() throws Exception {
        // Must be listening before login, because the login result is checked over HTTP against
        // it.
        HttpServer server = GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdPartySDKImpl sdk = ThirdPartySDKImpl.getInstance();
        sdk.setISThirPartySDK(true);
        sdk.init(app);
        System.out.println("init: app id " + sdk.getAPPID(app) + ", app key " + sdk.getAPPKEY(app));

        sdk.login(activity, host);
        GameHost.signIn("player1");
        // The login check is an HTTP round trip whose callback is posted to the main looper, so
        // this waits for the first callback.
        host.await(1);
        show("login as player1");

        sdk.reportRoleInfo(new JSONObject().put("roleId", "1001").put("roleLevel", "7").put("roleName", "Archer")
                .put("serverId", "3").put("serverName", "Server 3"));
        show("reportRoleInfo");

        sdk.getVerifiedInfo(activity);
        show("getVerifiedInfo");

        sdk.pay(activity, "{\"productName\":\"60 gems\",\"zfAmount\":\"6.00\",\"order_sn\":\"order-1\"}", host);
        // The count is two because the login callback is already in the list.
        host.await(2);
        show("pay order-1");

        sdk.exitGame(activity, host);
        // Answers the exit dialog that exitGame has just shown.
        GameHost.press(BUTTON_POSITIVE);
        show("exitGame, exit pressed");
        server.stop(0);
    }

    /** Prints the callbacks, the toast and vivo's log lines that the last call brought. */
    private void show(String step) {
        System.out.println(step + ":");
        host.calls.subList(calls, host.calls.size()).forEach(call -> System.out.println("  callback " + call));
        calls = host.calls.size();
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
        }
        toasts = ShadowToast.shownToastCount();
        List<ShadowLog.LogItem> vivo = ShadowLog.getLogsForTag("VivoUnionSDK");
        vivo.subList(logs, vivo.size()).forEach(log -> System.out.println("  vivo " + log.msg));
        logs = vivo.size();
    }
}
