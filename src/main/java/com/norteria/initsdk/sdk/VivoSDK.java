/*
 * Wraps the Vivo union SDK behind a single shared instance. That instance holds the app ID and key
 * from manifest meta-data, the logged-in player's openid and a channel flag that gates nearly
 * every call. Login opens the Vivo account flow, then posts the returned auth token to the
 * backend, which answers with the verified openid. Payment is two steps: the order is posted to
 * the backend for a signature and Vivo order number, and only then handed to Vivo pay with the
 * openid as user ID. Results return through ICallback codes 0, 16, 32, 33 and 229.
 */
package com.norteria.initsdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoSDK {
    /**
     * Created eagerly at class load; every caller shares this one set of fields.
     */
    private static VivoSDK instance = new VivoSDK();  //静态对象
    /**
     * Null until init or setAPPID runs; payNow and doPay overwrite it from meta-data on every
     * call.
     */
    private String VIVO_APP_ID;
    /**
     * Filled from the vivo_app_key meta-data by init; inside this class only the getter reads it.
     */
    private String VIVO_APP_KEY;
    /**
     * Set from the Vivo login callback; payments send it as the user ID, or an empty string before
     * any login.
     */
    private String mOpenId = null;
    /**
     * Gate for the Vivo calls; it is false by default, so nothing reaches the SDK until a caller
     * enables it.
     */
    private boolean isVivo = false;

    public static VivoSDK getInstance() {
        return instance;
    }

    public boolean isVivo() {
        return isVivo;
    }

    public void setIsVivo(boolean isVivo) {
        this.isVivo = isVivo;
    }

    public String getAPPKEY() {
        return VIVO_APP_KEY;
    }

    public void setAPPKEY(String str) {
        VIVO_APP_KEY = str;
    }

    public String getAPPID(Context context) {
        // A stored ID wins; otherwise the meta-data is read again on each call without being
        // cached.
        if (VIVO_APP_ID != null) {
            return VIVO_APP_ID;
        } else {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // String.valueOf turns whatever type the meta-data holds, such as a number, into
                // text, and gives the text "null" when the key is absent.
                return String.valueOf(ai.metaData.get("vivo_app_id"));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Null only when the app's own package cannot be found.
                return null;
            }
        }
    }

    public void setAPPID(String id) {
        VIVO_APP_ID = id;
    }

    public void init(Application app) {
        // Returning here leaves ID and key null, so getAPPID later falls back to reading the
        // meta-data.
        if (!isVivo) {
            return;
        }
        try {
            ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            VIVO_APP_ID = String.valueOf(ai.metaData.get("vivo_app_id"));
            // Bundle.getString gives null when the key is missing or its value is not a string.
            VIVO_APP_KEY = ai.metaData.getString("vivo_app_key");
            // Reached only after both meta-data reads, so a failed package lookup skips SDK
            // initialisation entirely.
            VivoUnionSDK.initSdk(app, VIVO_APP_ID, false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册登录接口，登录结果回调
     */
    private void registerAccountCallback(final Activity activity, final ICallback callback) {
        if (!isVivo) {
            return;
        }
        // Each login call registers a fresh handler bound to that call's activity and callback.
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {

            // 登录成功回调
            @Override
            public void onVivoAccountLogin(String vivoName, String openId, String authToken) {
                // Stored before verification, so later payments carry this openid even if the
                // server check then fails.
                mOpenId = openId;
                loginVerification(activity, callback, authToken);
            }

            // 取消登录
            @Override
            public void onVivoAccountLoginCancel() {
                // Cancel reports 229 with no data, the same code the verification step uses for
                // network errors.
                callback.onFinished(229, null);
            }

            // 注销不需要cp处理。
            @Override
            public void onVivoAccountLogout(int status) {
            }
        });
    }

    private void loginVerification(final Activity activity, final ICallback callback, String authToken) {
        // A reply with ret == 1 reaches the callback with code 0 and the server's openid; a network
        // error shows a toast and reports 229 with its detail. Other ret values and bodies that
        // won't parse show a toast only, and the callback is not called.
        OkHttpUtils.post().url(COMMON_URL.VIVO_CHECK).addParams("authtoken", authToken).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(activity, "发生错误,错误详情:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                // jsonData wraps the message as {"msg": message}, or an empty msg when the
                // exception has no message.
                callback.onFinished(229, jsonData(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("ret") == 1) {
                        JSONObject json = jsonObject.getJSONObject("content");
                        String openid = json.getString("openid");
                        // For example, a body {"ret":1,"content":{"openid":"abc"}} yields code 0
                        // with {"msg":"abc"}.
                        callback.onFinished(0 ,jsonData(openid));

                    } else {
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Also reached when ret is 1 but content or openid is missing, so the callback
                    // is not called then either.
                    Toast.makeText(activity, "发生错误,错误详情:" + response, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 游戏内操作需要登录的，可直接调用该接口进行登录。
     * 登录成功后会走注册的登录接口的回调
     */
    public void login(Activity activity, ICallback callback) {
        if (!isVivo) {
            return;
        }
        // Starts Vivo login, then registers the handler that turns its result into a callback
        // code.
        VivoUnionSDK.login(activity);
        registerAccountCallback(activity, callback);
    }

    public void reportRoleInfo(JSONObject data) {
        if (!isVivo) {
            return;
        }
        try {
            // All five keys are required; if any one is missing, the exception skips the whole
            // report.
            String roleId = data.getString("roleId");
            String roleLevel = data.getString("roleLevel");
            String roleName = data.getString("roleName");
            String serverId = data.getString("serverId");
            String serverName = data.getString("serverName");
            VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(roleId, roleLevel, roleName, serverId, serverName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getRealNameInfo(final Activity activity) {
        if (!isVivo) {
            return;
        }
        // Both outcomes are ignored, so this lookup produces no result for the caller.
        VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoFailed() {
                //游戏cp处理相应逻辑
            }

            @Override
            public void onGetRealNameInfoSucc(boolean isAdult, int exemption) {
                //游戏cp处理相应逻辑
            }
        });
    }

    /**
     * Single-step payment: the caller supplies the signature, and the result is only shown as a
     * toast, never reported to a callback.
     */
    public void payNow(final Activity activity, String payMsg, int payType, String signature) {
        if (!isVivo) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(payMsg);
            String productName = jsonObject.getString("productName");
            String productDesc = jsonObject.getString("productName");
            String zfAmount = jsonObject.getString("zfAmount");
            // order_sn from the message becomes the Vivo transaction number here, whereas doPay
            // takes it from the backend reply.
            String sn = jsonObject.getString("order_sn");

            // Overwrites any ID set through setAPPID with the manifest value.
            VIVO_APP_ID = String.valueOf(activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.get("vivo_app_id"));
            String openId = mOpenId == null ? "" : mOpenId;
            VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
            builder.setProductName(productName)
                    .setProductDes(productDesc)
                    .setProductPrice(zfAmount)
                    .setVivoSignature(signature)
                    .setAppId(VIVO_APP_ID)
                    .setTransNo(sn)
                    .setUid(openId);
            VivoUnionSDK.payNow(activity, builder.build(), new VivoPayCallback() {
                @Override
                public void onVivoPayResult(String transNo, boolean isSuccess, String msg) {
                    if (isSuccess) {
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                    }

                }
            }, payType);
        } catch (JSONException e) {
            // Bad or incomplete order JSON is only logged; no payment starts and nothing is shown.
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }



    /**
     * Second payment step, reached only from pay after a successful backend reply: signature is
     * its accessKey and sn is its orderNumber, and the outcome goes to the callback as 32 or 33.
     */
    private void doPay(final Activity activity, String payMsg, final ICallback callback, String signature, String sn) {
        if (!isVivo) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(payMsg);
            String productName = jsonObject.getString("productName");
            String productDesc = jsonObject.getString("productName");
            String zfAmount = jsonObject.getString("zfAmount");
            VIVO_APP_ID = String.valueOf(activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.get("vivo_app_id"));
            String openId = mOpenId == null ? "" : mOpenId;
            VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
            builder.setProductName(productName)
                    .setProductDes(productDesc)
                    .setProductPrice(zfAmount)
                    .setVivoSignature(signature)
                    .setAppId(VIVO_APP_ID)
                    .setTransNo(sn)
                    .setUid(openId);
            VivoUnionSDK.pay(activity, builder.build(), new VivoPayCallback() {
                @Override
                public void onVivoPayResult(String transNo, boolean isSuccess, String msg) {
                    // Vivo's transNo and msg are not forwarded; only success or failure reaches
                    // the caller.
                    if (isSuccess) {

                        callback.onFinished(32,Util.jsonData("支付成功"));
                    } else {

                        callback.onFinished(33,Util.jsonData("支付失败"));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            // Either caught failure leaves the callback uncalled and starts no payment.
            e.printStackTrace();
        }
    }

    /**
     * First payment step, which fetches a signature from the backend; for example, payMsg
     * {"productName":"Gems","zfAmount":"6.00","order_sn":"A1"} posts order_sn=A1, total_fee=6.00,
     * product=Gems with the app key.
     */
    public void pay(final Activity activity, String payMsg,final ICallback callback) {
        if (!isVivo) {
            return;
        }
        try {
            // A missing YW_APPKEY entry is sent as the text "null"; a missing package gives null.
            String yw_app_key = getYWAppKey(activity);
            JSONObject jsonObject = new JSONObject(payMsg);
            String productName = jsonObject.getString("productName");
            String zfAmount = jsonObject.getString("zfAmount");
            String order_sn = jsonObject.getString("order_sn");
            OkHttpUtils.post().url(COMMON_URL.VIVO_PAY)
                    .addParams("appkey", yw_app_key)
                    .addParams("order_sn", order_sn)
                    .addParams("total_fee", zfAmount)
                    .addParams("product", productName).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(activity, "发生错误,错误详情:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    // A network failure reports 33 with an empty JSON object.
                    callback.onFinished(33,new JSONObject());
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("ret") == 1) {
                            JSONObject json = jsonObject.getJSONObject("content");
                            String accessKey = json.getString("accessKey");
                            String orderNumber = json.getString("orderNumber");
                            // payMsg is passed on unchanged, and the backend's orderNumber, not
                            // order_sn, becomes the Vivo transaction number.
                            doPay(activity, payMsg,callback, accessKey, orderNumber);

                        } else {
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            // A rejected order reports 33 with the caller's own order JSON; this
                            // parse cannot fail because the same text was parsed above.
                            callback.onFinished(33,new JSONObject(payMsg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparseable replies, or ret 1 without the content fields, report 33 with
                        // null data.
                        callback.onFinished(33,null);
                    }

                }
            });


        } catch (JSONException e) {
            // If payMsg is not valid JSON or lacks a field, nothing is posted and the callback is
            // never called.
            e.printStackTrace();
        }

    }

    public void exitGame(Activity activity, final ICallback callback) {
        if (!isVivo) {
            return;
        }
        // The Vivo exit prompt decides the outcome; this method does not end the activity itself.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                //游戏cp处理相应逻辑
                callback.onFinished(0,null);
            }

            @Override
            public void onExitCancel() {
                // 16 tells the caller the player cancelled the exit prompt.
                callback.onFinished(16,null);
            }
        });

    }


    /**
     * Builds {"msg": text}; for example "abc" gives {"msg":"abc"}, while null or empty input gives
     * {"msg":""}.
     */
    private JSONObject jsonData(String openid) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Put first so msg is present even when the input is empty.
            jsonObject.put("msg", "");
            if (!TextUtils.isEmpty(openid)) {
                jsonObject.put("msg", openid);
            }
        } catch (Exception e) {

        }
        return jsonObject;
    }
    /**
     * Same meta-data lookup as getAPPID but for the YW_APPKEY entry, with no stored value to
     * prefer.
     */
    private String getYWAppKey(Activity activity) {
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            return String.valueOf(ai.metaData.get("YW_APPKEY"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

}
