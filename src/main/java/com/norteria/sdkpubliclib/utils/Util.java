/*
 * Wraps text as the {"msg": ...} payload that ICallback data carries.
 */
package com.norteria.sdkpubliclib.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    /**
     * Builds the payload {"msg": text}, or {"msg": ""} when text is null or empty.
     */
    public static JSONObject jsonData(String text) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", TextUtils.isEmpty(text) ? "" : text);
        } catch (JSONException e) {
            // A fixed key with a string value does not make put throw; the catch only meets the
            // checked JSONException.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
