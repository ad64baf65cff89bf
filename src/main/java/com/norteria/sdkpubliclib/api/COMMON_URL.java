package com.norteria.sdkpubliclib.api;

/**
 * Addresses of the game's server. The base comes from the system property sdk.server, by default
 * this machine.
 */
public class COMMON_URL {
    private static final String BASE = System.getProperty("sdk.server", "http://localhost:8090");
    public static final String VIVO_CHECK = BASE + "/vivo/check";
    public static final String VIVO_PAY = BASE + "/vivo/pay";
}
