/*
 * Builds the OkHttpClient for network calls with 15-second connect, write and read timeouts, no
 * automatic retry on connection failure, a disk response cache and three interceptors. The cache
 * fields are created when an instance is constructed, using BaseApp's context, so
 * BaseApp.setAppContext must already have run.
 */
package com.caltezo.network.network;

import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkhttpUtils {

	// 超时时间：15秒
	private static final int DEFAULT_TIMEOUT = 15;
	private static final int DEFAULT_READ_TIMEOUT = 15;
	private static final int DEFAULT_WRITE_TIMEOUT = 15;

	private OkHttpClient okHttpClient;



	private File cacheDirectory = new File(BaseApp.initBaseApp().getAppContext().getCacheDir(), "APP_CACHE");
	/**
	 * Caps the cache at 10 * 1024 * 1024 = 10,485,760 bytes in the APP_CACHE subfolder of the app
	 * cache directory.
	 */
	private Cache cache = new Cache(cacheDirectory, 10 * 1024 * 1024);

	public OkhttpUtils() {

	}

	public OkHttpClient getOkhttpUtils() {
		HttpLoggingInterceptor mInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
			@Override
			public void log(String message) {
				LogUtils.e(message);
			}
		});
		// 只记录请求行和响应状态，避免请求体中的密码等敏感数据写入日志
		mInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
		// Interceptors run in the order added, so the logger records each request before
		// NewWorkInterceptor and BasicParamsInterceptor see it; each call also builds a fresh
		// client and replaces the field.
		okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
				.writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
				.readTimeout(DEFAULT_READ_TIMEOUT,TimeUnit.SECONDS)
				.retryOnConnectionFailure(false)
				.cache(cache)
				.addInterceptor(mInterceptor)
				.addInterceptor(new NewWorkInterceptor())
				.addInterceptor(new BasicParamsInterceptor.Builder().build())
				.build();
		return okHttpClient;
	}

}
