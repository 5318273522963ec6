/*
 * Carries a server error code together with its description; the description also becomes the
 * exception message.
 */
package com.fenberen.imuapp.app;

/**
 * 服务器返回的错误：exId 为错误码（-33 表示 session 过期），exDesc 为错误描述
 */
public class MusicException extends Exception {

	private int exId;
	private String exDesc;

	public MusicException(int exId, String exDesc) {
		super(exDesc);
		this.exId = exId;
		this.exDesc = exDesc;
	}
}
