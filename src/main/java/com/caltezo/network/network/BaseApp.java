/*
 * Keeps one process-wide object that hands out the application Context, a base URL string and the
 * current AppInfoBean, and serves as the picture selector's app hook and the CameraX configuration
 * provider. setAppContext must run first with the Application: it stores the context, initialises
 * ARouter and registers this object with PictureAppMaster. OkhttpUtils reads
 * getAppContext().getCacheDir() as soon as it is constructed, so it depends on that call.
 */
package com.caltezo.network.network;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caltezo.PictureSelectorEngineImp;
import com.caltezo.bean.AppInfoBean;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.engine.PictureSelectorEngine;

public class BaseApp implements IApp, CameraXConfig.Provider {

	private Context context;
	private static BaseApp baseApp;
	private String base_url;
	private AppInfoBean appInfoBean;

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static BaseApp initBaseApp() {
		if (baseApp == null) {
			synchronized (BaseApp.class) {
				if (baseApp == null) {
					baseApp = new BaseApp();
				}
			}
		}
		return baseApp;
	}

	public AppInfoBean getAppInfoBean() {
		return appInfoBean;
	}

	public void setAppInfoBean(AppInfoBean appInfoBean) {
		this.appInfoBean = appInfoBean;
	}

	/***
	 * 注入全局上下文
	 */
	public BaseApp setAppContext(Context context) {
		this.context = context;
		initModule();
		return baseApp;
	}

	private void initModule() {
		if (Host.isDebug) {
			// 这两行必须写在init之前，否则这些配置在init过程中将无效
			ARouter.openLog();
			ARouter.openDebug();
		}
		// Because of this cast, the context passed to setAppContext must be an Application, or a
		// ClassCastException is thrown here.
		ARouter.init((Application) context);
		PictureAppMaster.getInstance().setApp(this);
	}

	@Override
	public Context getAppContext() {
		return context;
	}

	@Override
	public PictureSelectorEngine getPictureSelectorEngine() {
		return new PictureSelectorEngineImp();
	}

	public String getBase_url() {
		return base_url;
	}

	public BaseApp setBase_url(String base_url) {
		this.base_url = base_url;
		return baseApp;
	}

	@NonNull
	@Override
	public CameraXConfig getCameraXConfig() {
		return Camera2Config.defaultConfig();
	}
}
