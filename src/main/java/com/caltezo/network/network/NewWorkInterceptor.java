package com.caltezo.network.network;

import com.blankj.utilcode.util.NetworkUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Fails a request at once when the device has no network connection.
 */
public class NewWorkInterceptor implements Interceptor {
	@Override
	public Response intercept(Chain chain) throws IOException {
		if (!NetworkUtils.isConnected()) {
			throw new IOException("网络不可用，请检查网络连接");
		}
		return chain.proceed(chain.request());
	}
}
