/*
 * Pairs a Handler with a message id; _id stays -1 when only the handler is given.
 */
package com.jb.musiccd.android.controller;

import android.os.Handler;


public class UICommand {

	public Handler _handler = null;
	public int _id = -1;

	public UICommand(Handler handler) {
		_handler = handler;
	}

	public UICommand(Handler handler, int message_id) {
		_handler = handler;
		_id = message_id;
	}
}
