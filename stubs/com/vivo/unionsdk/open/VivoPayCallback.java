/* Stand-in for vivo's union SDK (see VivoUnionSDK): the payment result. */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(String transNo, boolean isSuccess, String msg);
}
