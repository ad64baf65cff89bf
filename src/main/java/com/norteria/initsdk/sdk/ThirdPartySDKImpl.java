/*
 * Adapts the shared ISDKFunction interface to the Vivo channel. Calls that have a Vivo counterpart
 * are forwarded to the VivoSDK singleton, and the rest do nothing. The channel flag set through
 * setISThirPartySDK lives in VivoSDK. Apart from the app ID and key getters, each forwarded
 * VivoSDK operation returns without effect while that flag is false. So the flag must be set
 * before init, login, pay, role reporting, real-name lookup or exit can do anything.
 */
package com.norteria.initsdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.isdk.ISDKFunction;

import java.util.HashMap;

import org.json.JSONObject;

public class ThirdPartySDKImpl implements ISDKFunction {
    /**
     * Created eagerly with the class, so getInstance always returns the same object and needs no
     * locking.
     */
    private static final ThirdPartySDKImpl instance =new ThirdPartySDKImpl();

    private ThirdPartySDKImpl() {

    }

    public static ThirdPartySDKImpl getInstance() {
        return instance;
    }


    @Override
    public boolean isThirPartySDK() {
        return VivoSDK.getInstance().isVivo();
    }

    @Override
    public void setISThirPartySDK(boolean istPSDK) {
        VivoSDK.getInstance().setIsVivo(istPSDK);
    }

    @Override
    public void init(Application application) {
        VivoSDK.getInstance().init(application);
    }

    @Override
    public String getAPPID(Context context) {
        // Falls back to reading the vivo_app_id manifest meta-data when init has not filled in the
        // ID.
        return VivoSDK.getInstance().getAPPID(context);
    }

    @Override
    public String getAPPKEY(Context context) {
        // The context is unused here; the key stays null until init reads vivo_app_key or
        // setAPPKEY is called.
        return VivoSDK.getInstance().getAPPKEY();
    }

    @Override
    public boolean isYYBSDK() {
        // Always reports that this is not the YYB channel; setYYBSDK below does not change that.
        return false;
    }

    /**
     * This hook, the other YYB hooks and the activity lifecycle hooks that follow have no Vivo
     * work to do and are left empty.
     */
    @Override
    public void initYSDK(Activity activity, ICallback mCallback) {

    }

    @Override
    public void gameInit(Activity activity, ICallback mCallback) {

    }

    @Override
    public void savePlayerInfo(HashMap<String, String> infoMap) {

    }

    @Override
    public void setYYBSDK(boolean isYYB) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void login(Activity activity, ICallback mCallback) {
        // The callback receives 0 with the openid once server verification succeeds, or 229 on
        // cancel or on a network error.
        VivoSDK.getInstance().login(activity, mCallback);

    }

    @Override
    public void loginOut(Activity activity, ICallback mCallback) {

    }

    @Override
    public void loginYSDK(int loginType) {

    }

    @Override
    public void pay(Activity activity, String ywPayInfo, final ICallback mCallback) {
        // ywPayInfo is the JSON order text; the callback gets 32 when Vivo reports success and 33
        // for the failure paths that call it.
        VivoSDK.getInstance().pay(activity, ywPayInfo, mCallback);
    }

    @Override
    public void payYSDK(Activity activity, String ywPayInfo, boolean islled, ICallback mCallback) {

    }

    @Override
    public void reportRoleInfo(JSONObject roleInfo) {
        VivoSDK.getInstance().reportRoleInfo(roleInfo);
    }

    @Override
    public void sendRoleInfo(Activity activity) {

    }

    @Override
    public void getVerifiedInfo(Activity activity) {
        // The real-name result is received but is not passed back to any caller.
        VivoSDK.getInstance().getRealNameInfo(activity);
    }

    @Override
    public void exitGame(Activity activity, ICallback mCallback) {
        // The callback gets 0 when the player confirms exit and 16 when they cancel.
        VivoSDK.getInstance().exitGame(activity,mCallback);
    }
}
