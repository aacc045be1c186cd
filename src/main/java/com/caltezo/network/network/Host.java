package com.caltezo.network.network;

public class Host {
	//项目正式地址
	public static final String BASE_URL = "https://www.jobportal.example/client/";
	// 法律协议
	public static String FLXY = "https://www.jobportal.example/LegalAagreement.html";
	//注册协议
	public static String USER_XY = "https://www.jobportal.example/agreement.html";
	// Servers of the licence images: SettingActivity's, and MySettingActivity's and ShowZiZhiActivity's
	public static String SETTING_IMAGE_HOST = "http://203.0.113.7:7001";
	public static String IMAGE_HOST = "http://203.0.113.10:7001";

	/**
	 * When true, BaseApp turns on ARouter logging and debug mode before init.
	 */
	public static boolean isDebug = true;
}
