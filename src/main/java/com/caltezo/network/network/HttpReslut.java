package com.caltezo.network.network;

/**
 * Reply envelope of every Api call: a result code, its message and the payload.
 */
public class HttpReslut<T> {
	private String code;
	private String msg;
	private T data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
