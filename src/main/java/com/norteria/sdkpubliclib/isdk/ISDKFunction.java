/*
 * Defines what the game's app calls on a channel: the on switch and init, the app id and key,
 * forwarded Activity lifecycle events, login, pay, role reports, the real-name query and exit.
 * Results come back later through the ICallback handed to each call, as an int code and a JSON
 * payload. The tests switch the channel on and run init before any other call.
 */
package com.norteria.sdkpubliclib.isdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The plug-in interface that each channel of the SDK implements and the game's app calls.
 */
public interface ISDKFunction {
    boolean isThirPartySDK();

    void setISThirPartySDK(boolean istPSDK);

    void init(Application application);

    String getAPPID(Context context);

    String getAPPKEY(Context context);

    boolean isYYBSDK();

    void initYSDK(Activity activity, ICallback mCallback);

    void gameInit(Activity activity, ICallback mCallback);

    void savePlayerInfo(HashMap<String, String> infoMap);

    void setYYBSDK(boolean isYYB);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onDestroy(Activity activity);

    void login(Activity activity, ICallback mCallback);

    void loginOut(Activity activity, ICallback mCallback);

    void loginYSDK(int loginType);

    /**
     * ywPayInfo is a JSON order string; the tests pass productName, zfAmount and order_sn, e.g.
     * {"productName":"60 gems","zfAmount":"6.00","order_sn":"order-1"}.
     */
    void pay(Activity activity, String ywPayInfo, ICallback mCallback);

    void payYSDK(Activity activity, String ywPayInfo, boolean islled, ICallback mCallback);

    void reportRoleInfo(JSONObject roleInfo);

    void sendRoleInfo(Activity activity);

    void getVerifiedInfo(Activity activity);

    void exitGame(Activity activity, ICallback mCallback);
}
