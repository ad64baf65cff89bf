/* Stand-in for vivo's union SDK (see VivoUnionSDK): the sign-in result. */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String vivoName, String openId, String authToken);

    void onVivoAccountLoginCancel();

    void onVivoAccountLogout(int status);
}
