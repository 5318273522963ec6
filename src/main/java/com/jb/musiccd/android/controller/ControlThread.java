/*
 * Worker thread flags: _isRun keeps Controller's loop going, and _isSleep marks its idle wait.
 */
package com.jb.musiccd.android.controller;

public class ControlThread extends Thread {
	public boolean _isSleep = false;

	public boolean _isRun = true;

}
