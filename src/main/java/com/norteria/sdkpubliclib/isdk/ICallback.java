/*
 * Declares the one callback through which every channel call reports its outcome.
 */
package com.norteria.sdkpubliclib.isdk;

import org.json.JSONObject;

/**
 * Implemented by the game's app: receives a channel call's result code and its data.
 */
public interface ICallback {
    void onFinished(int code, JSONObject data);
}
