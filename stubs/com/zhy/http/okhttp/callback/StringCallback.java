/*
 * Stand-in for okhttputils' StringCallback (see OkHttpUtils): the reply's body as text, or the error.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
