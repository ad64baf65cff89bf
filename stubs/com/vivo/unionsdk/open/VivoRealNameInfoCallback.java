/* Stand-in for vivo's union SDK (see VivoUnionSDK): the player's real-name state. */
package com.vivo.unionsdk.open;

public interface VivoRealNameInfoCallback {
    void onGetRealNameInfoFailed();

    void onGetRealNameInfoSucc(boolean isAdult, int exemption);
}
