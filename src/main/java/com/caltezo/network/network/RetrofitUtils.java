package com.caltezo.network.network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Api on first use, after App has set the context and base URL on BaseApp.
 */
public class RetrofitUtils {

	private static Api api;

	public static synchronized Api getInstance() {
		if (api == null) {
			// Scalars comes first so Observable<String> replies stay raw text; the rest go to Gson.
			api = new Retrofit.Builder()
					.baseUrl(BaseApp.initBaseApp().getBase_url())
					.client(new OkhttpUtils().getOkhttpUtils())
					.addConverterFactory(ScalarsConverterFactory.create())
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
					.build()
					.create(Api.class);
		}
		return api;
	}
}
