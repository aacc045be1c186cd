package com.caltezo.network.network;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the stored login token to every request as the header "token".
 */
public class BasicParamsInterceptor implements Interceptor {

	private BasicParamsInterceptor() {
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		// Read per request, so a login or logout applies to the very next call.
		String token = SPUtils.getInstance().getString("token");
		if (!TextUtils.isEmpty(token)) {
			request = request.newBuilder().header("token", token).build();
		}
		return chain.proceed(request);
	}

	public static class Builder {
		public BasicParamsInterceptor build() {
			return new BasicParamsInterceptor();
		}
	}
}
