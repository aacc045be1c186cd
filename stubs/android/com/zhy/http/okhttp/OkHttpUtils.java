// Stand-in for zhy okhttputils' OkHttpUtils (library not served): GET requests on one shared OkHttp 3 client.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    public static final OkHttpClient CLIENT = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }
}
