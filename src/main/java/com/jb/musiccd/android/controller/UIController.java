/*
 * Lazily created singleton that runs one background loop. Every TICK ms it sends each registered
 * UICommand's handler a message whose what is the command's _id, and it calls every listener once
 * per command. Copy-on-write lists let commands and listeners be added or removed from any thread
 * while the loop iterates.
 */
package com.jb.musiccd.android.controller;

import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 界面刷新循环：后台线程每隔一段时间给每个UICommand的_handler发送what为_id的消息，并调用每个UIListner
 */
public class UIController {

	private static UIController uiController = null;

	/**
	 * Pause between rounds in milliseconds; 100 gives about ten rounds a second.
	 */
	private static final int TICK = 100;

	private final List<UICommand> _commands = new CopyOnWriteArrayList<UICommand>();

	private final List<UIListner> _listners = new CopyOnWriteArrayList<UIListner>();

	private final ControlThread _thread;

	private UIController() {
		_thread = new ControlThread() {
			@Override
			public void run() {
				while (_isRun) {
					for (UICommand cmd : _commands) {
						cmd._handler.sendMessage(Message.obtain(cmd._handler, cmd._id));
						for (UIListner listner : _listners) {
							listner.updata(cmd);
						}
					}
					try {
						ControlThread.sleep(TICK);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// The thread starts in the constructor, so the first getInstance call starts the loop.
		_thread.start();
	}

	/**
	 * destroyAllThread之后再调用会新建一个
	 */
	public static synchronized UIController getInstance() {
		if (uiController == null) {
			uiController = new UIController();
		}
		return uiController;
	}

	public void addLoopCommand(UICommand cmd) {
		_commands.add(cmd);
	}

	public void addLoopCommand(UIListner l) {
		_listners.add(l);
	}

	// 移除所有_id相同的命令
	public void removeLoopCmd(int id) {
		for (UICommand cmd : _commands) {
			if (cmd._id == id) {
				// Removing during the loop is allowed, since copy-on-write iteration runs over a
				// snapshot.
				_commands.remove(cmd);
			}
		}
	}

	public void removeLoopListner(UIListner l) {
		_listners.remove(l);
	}

	public synchronized void destroyAllThread() {
		// The loop stops after its current round or sleep; clearing the instance lets getInstance
		// build a new controller and thread.
		_thread._isRun = false;
		uiController = null;
	}

	public interface UIListner {
		void updata(UICommand cmd);
	}
}
