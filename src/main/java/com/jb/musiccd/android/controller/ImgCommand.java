/*
 * Carries one image request: the URL and reply Handler given by the caller, plus the Bitmap and
 * success flag ImageController fills in.
 */
package com.jb.musiccd.android.controller;

import android.graphics.Bitmap;
import android.os.Handler;

public class ImgCommand {
	public int		_isSuccess	= 0;
	public String	_url		= null;
	public Bitmap	_bmp		= null;
	public Handler	_handler	= null;

	public ImgCommand(final String url, final Handler handler) {
		_url = url;
		_handler = handler;
	}

}
