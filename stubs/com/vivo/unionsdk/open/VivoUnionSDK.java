/*
 * Stand-in for vivo's union SDK, a sign-in and billing service that can't be had here: the members
 * that VivoSDK calls. Sign-in and exit are dialogs on the game's activity; the openId comes from
 * the account name and the app id, and the authToken is one that the game's server stand-in
 * (com.norteria.server.GameServer) maps back to it. Payments answer unpaid.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.EditText;

import com.norteria.server.GameServer;

public class VivoUnionSDK {
    static final String TAG = "VivoUnionSDK";
    /** Only code among the tests switches this to paid. */
    static boolean paid = false;
    static VivoAccountCallback accountCallback;
    /** The signed-in player's openId, null while nobody is signed in. */
    static String openId;
    private static String appId;

    public static void initSdk(Context context, String id, boolean debug) {
        appId = id;
        openId = null;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        final EditText name = new EditText(activity);
        name.setId(android.R.id.edit);
        name.setHint("vivo account");
        new AlertDialog.Builder(activity).setTitle("vivo sign-in").setView(name)
                .setPositiveButton("Sign in", (dialog, which) -> {
                    String vivoName = name.getText().toString().trim();
                    if (vivoName.isEmpty()) {
                        return;
                    }
                    openId = GameServer.sign(appId, vivoName).substring(0, 16);
                    accountCallback.onVivoAccountLogin(vivoName, openId, openId + "." + GameServer.sign(openId));
                })
                .setNegativeButton("Cancel", (dialog, which) -> accountCallback.onVivoAccountLoginCancel())
                .show();
    }

    public static void reportRoleInfo(VivoRoleInfo role) {
        Log.i(TAG, "reportRoleInfo roleId=" + role.roleId + " roleLevel=" + role.roleLevel + " roleName="
                + role.roleName + " serverId=" + role.serverId + " serverName=" + role.serverName);
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        Log.i(TAG, "getRealNameInfo " + (openId == null ? "failed: nobody signed in" : "succ: " + openId));
        if (openId == null) {
            callback.onGetRealNameInfoFailed();
        } else {
            // This stub reports every signed-in player as adult with exemption 0, whereas vivo's
            // SDK reports the account's own real-name state.
            callback.onGetRealNameInfoSucc(true, 0);
        }
    }

    public static void pay(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        Log.i(TAG, "pay " + info.transNo + " " + info.productPrice + " for " + info.uid + ": " + (paid ? "paid" : "unpaid"));
        // Here the result comes at once from the paid flag, with no payment screen, unlike vivo's
        // SDK, which opens its cashier and reports after the player finishes.
        callback.onVivoPayResult(info.transNo, paid, paid ? "paid" : "unpaid");
    }

    public static void payNow(Activity activity, VivoPayInfo info, VivoPayCallback callback, int payType) {
        pay(activity, info, callback);
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        new AlertDialog.Builder(activity).setTitle("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onExitCancel())
                .show();
    }
}
