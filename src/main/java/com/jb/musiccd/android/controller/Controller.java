/*
 * Runs queued request commands on two worker threads and sends each result to the command's own
 * Handler. addCommand queues a command; for a waiting one it also records it and tells the
 * activity handler to show a waiting indicator. A worker takes the command, checks it for
 * cancellation, dispatches on its key to Operation and checks again. It then sends the reply or a
 * failure reply, and tells the activity to stop waiting. cancelCmd only flags recorded commands,
 * and the workers drop them at their next check.
 */
package com.jb.musiccd.android.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.jb.musiccd.android.BaseActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class Controller {

	private static Controller controller = null;

	/**
	 * Two threads, so at most two commands run at once.
	 */
	private final int _threadNum = 2;

	private final ControlThread[] _threads = new ControlThread[_threadNum];

	/**
	 * Holds Command objects and possibly other objects, in the order they were added.
	 */
	private final List<Object> _commandList = new ArrayList<Object>();

	private Handler _activityHandler = null;

	public BaseActivity _baseActivity = null;

	public Activity _activity = null;

	/**
	 * Commands shown with a waiting indicator, matched against running commands by _id alone.
	 */
	private final ArrayList<Command> _waitingCmds = new ArrayList<Command>();

	/**
	 * When true, getCommand takes the head of the queue whatever its type.
	 */
	private boolean _isNotRequestImage = false;

	private Controller() {

		init();
	}

	/**
	 * Builds the one instance on first use, and its constructor starts the worker threads. After
	 * destroyAllThread, the next call builds a new instance with new threads.
	 */
	public static Controller getInstance() {
		if (controller == null) {
			controller = new Controller();
		}
		return controller;
	}

	public void set_activityHandler(Handler _activityHandler, BaseActivity activity) {
		this._activityHandler = null;
		this._baseActivity = null;
		this._activity = null;
		this._activityHandler = _activityHandler;
		this._baseActivity = activity;
		// _activity is the same object as _baseActivity, and it is what every Operation call
		// receives.
		_activity = _baseActivity;
	}

	public synchronized void addCommand(Object command) {
		if (command instanceof Command) {
			Command tmpCmd = (Command) command;
			// The command is recorded before it is queued. Because getCommand locks the same
			// monitor, no worker can take it before the record exists.
			if (_activityHandler != null && tmpCmd._isWaiting) {
				_waitingCmds.add(tmpCmd);
				Message msg = Message.obtain();
				msg.what = Constant.STARTWAITIG;
				msg.arg1 = tmpCmd._waitingResId;
				msg.obj = tmpCmd._waitingMsg;
				_activityHandler.sendMessage(msg);
			}
		}
		_commandList.add(command);
	}

	private synchronized Object getCommand() {
		Object com = null;
		if (_commandList.size() > 0) {
			if (_isNotRequestImage) {
				com = _commandList.get(0);
				_commandList.remove(com);
				return com;
			}
			int size = _commandList.size();
			// Otherwise the first Command is taken and other entries are skipped. If none is a
			// Command, com is left on the last entry, which is returned without being removed, and
			// executeCmd ignores it.
			for (int i = 0; i < size; i++) {
				com = _commandList.get(i);
				if (com instanceof Command) {
					_commandList.remove(com);
					return com;
				}
			}
		}
		return com;
	}

	private void init() {
		for (int i = 0; i < _threadNum; i++) {
			_threads[i] = new ControlThread() {

				@Override
				public void run() {
					// _isRun is read on each pass, so destroyAllThread stops a thread only after
					// its current command or sleep.
					while (_isRun) {
						Object com = getCommand();
						if (com != null) {
							executeCmd(com);
							try {
								// The thread pauses 100 ms after each command, and 500 ms when the
								// queue is empty.
								ControlThread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							try {
								_isSleep = true;
								ControlThread.sleep(500);
								_isSleep = false;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			};
			_threads[i].start();
		}

	}

	/**
	 * 处理每条命令
	 */
	private void executeCmd(Object command) {
		if (command instanceof Command) {
			try {
				Command tmpCmd = (Command) command;
				// Cancellation is checked once before the request runs.
				if (isCancelCmd(tmpCmd)) {
					return;
				}
				Message msg = null;
				try {
					msg = executeComCmd(tmpCmd);
				} catch (FileNotFoundException e) {

				}
				// It is checked again on the reply; this check also drops the command's waiting
				// record when it was not cancelled.
				if (isCancelCmd(msg)) {
					return;
				}
				// With no handler, nothing is sent back, not even on failure.
				if (tmpCmd._handler != null) {
					if (msg != null) {
						tmpCmd._handler.sendMessage(msg);
					} else {
						tmpCmd._isSuccess = Constant.FAILURE;
						// The failure reply carries the key and the command, and drops the waiting
						// entry.
						comonnResponseFailure(tmpCmd, null);
					}
				}
				// STOPWAITING is sent after every Command, whether or not it was waiting.
				hitDialog();
			} catch (Exception e) {
				hitDialog();
				// Any other exception, including one thrown while sending, still clears the
				// indicator and sends a failure reply.
				comonnResponseFailure((Command) command, null);
				e.printStackTrace();
			}
		}
	}

	private synchronized boolean isCancelCmd(Command tmpCmd) {
		for (Iterator<Command> iterator = _waitingCmds.iterator(); iterator.hasNext();) {
			try {
				Command cmd = iterator.next();
				if (cmd._id == tmpCmd._id) {
					if (cmd._isCancel == true) {
						// comonnResponseFailure already drops it from _waitingCmds.
						comonnResponseFailure(tmpCmd, null);
						// Returns straight after comonnResponseFailure has removed entries through
						// its own iterator, so this iterator is never advanced over the changed
						// list.
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private synchronized boolean isCancelCmd(Message msg) {
		if (msg != null) {
			// msg.obj is taken to be the Command the reply belongs to.
			Command cmd = (Command) msg.obj;
			for (Iterator<Command> iterator = _waitingCmds.iterator(); iterator.hasNext();) {
				try {
					Command c = iterator.next();
					if (c._id == cmd._id) {
						// A cancelled command still gets this reply, marked FAILURE. Returning
						// true stops executeCmd from sending it a second time.
						if (c._isCancel == true) {
							cmd._isSuccess = Constant.FAILURE;
							cmd._handler.sendMessage(msg);
							iterator.remove();
							return true;
						}
						// A matching command that was not cancelled is just dropped from the
						// waiting list, and the loop goes on.
						iterator.remove();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	private void hitDialog() {
		if (_activityHandler != null) {
			Message msg = Message.obtain();
			msg.what = Constant.STOPWAITING;
			_activityHandler.sendMessage(msg);
		}
	}

	/**
	 * Removes every waiting entry with this _id, and resets _ReconnectNum on cancelled ones. The
	 * reply then carries FAILURE and a _stateCode of "-1" when errorCode is null.
	 */
	private synchronized void comonnResponseFailure(Command tmpCmd, String errorCode) {
		for (Iterator<Command> iterator = _waitingCmds.iterator(); iterator.hasNext();) {
			try {
				Command cmd = iterator.next();
				if (cmd._id == tmpCmd._id) {
					if (cmd._isCancel == true) {
						cmd._ReconnectNum = 0;
						iterator.remove();
						continue;
					}
					iterator.remove();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Message msg = Message.obtain();
		if (errorCode == null) {
			tmpCmd._stateCode = "-1";
		} else {
			tmpCmd._stateCode = errorCode;
		}
		tmpCmd._isSuccess = Constant.FAILURE;
		msg.obj = tmpCmd;
		msg.what = tmpCmd._cmdKey;
		if (tmpCmd._handler != null) {
			tmpCmd._handler.sendMessage(msg);
		}

	}

	/**
	 * 执行网络请求命令，返回响应结果
	 * 
	 */
	private Message executeComCmd(Command cmd) throws SocketTimeoutException, SocketException, ClientProtocolException,
			IOException {
		// Counts every attempt on the command itself; only comonnResponseFailure resets it, and
		// only for a cancelled command.
		cmd._ReconnectNum++;
		Message msg = null;
		// A key with no branch, such as GET_PHONE_LIST, leaves msg null, and executeCmd turns that
		// into a failure reply.
		if (cmd._cmdKey == Constant.LOGIN_REQUEST) {
			msg = Operation.getInstance().extcuteGetLoginRequest(_activity, cmd);
		} else if (cmd._cmdKey == Constant.SEARCH_REQUEST) {
			msg = Operation.getInstance().extcuteSearchRequest(_activity, cmd);
		} else if (cmd._cmdKey == Constant.MAIN_LIST_REQUEST) {
			msg = Operation.getInstance().extcuteMainListRequest(_activity, cmd);
		} else if (cmd._cmdKey == Constant.VERSION_UPDATA) {
			msg = Operation.getInstance().extcuteVersionUpdateRequest(_activity, cmd);
		} else if (cmd._cmdKey == Constant.GETADINFOLIST) {
			msg = Operation.getInstance().getAdinfoList(_activity, cmd);
		} else if (cmd._cmdKey == Constant.GETRECOMMANDLIST) {
			msg = Operation.getInstance().getRecommandList(_activity, cmd);
		} else if (cmd._cmdKey == Constant.GETAPPINFO) {
			msg = Operation.getInstance().getAppInfo(_activity, cmd);
		} else if (cmd._cmdKey == Constant.GETCOMMENDLIST) {
			msg = Operation.getInstance().getCommendList(_activity, cmd);
		} else if (cmd._cmdKey == Constant.ADDAPPCOMMEND) {
			msg = Operation.getInstance().addAppCommend(_activity, cmd);
		} else if (cmd._cmdKey == Constant.GETPLAYER_LIST) {
			msg = Operation.getInstance().getPlayerList(_activity, cmd);
		} else if (cmd._cmdKey == Constant.GETSUBJECTLIST) {
			msg = Operation.getInstance().getSubjectList(_activity, cmd);
		} else if (cmd._cmdKey == Constant.GETSUBJECTBYID) {
			msg = Operation.getInstance().getSubjectById(_activity, cmd);
		} else if (cmd._cmdKey == Constant.GETSEARCHKEYLIST) {
			msg = Operation.getInstance().getSearchkeyList(_activity, cmd);
		} else if (cmd._cmdKey == Constant.GETAPPINFOLISTBYKEY) {
			msg = Operation.getInstance().getAppinfoListBykey(_activity, cmd);
		} else if (cmd._cmdKey == Constant.APP_BYAPLFILES) {
			msg = Operation.getInstance().extcuteGetAppinfoListByApkfilesRequest(_activity, cmd);
		} else if (cmd._cmdKey == Constant.GETAPPINFOLIST) {
			msg = Operation.getInstance().getAppinfoList(_activity, cmd);
		} else if (cmd._cmdKey == Constant.GETHOTAPPLIST) {
			msg = Operation.getInstance().getHotAppList(_activity, cmd);
		} else if (cmd._cmdKey == Constant.GETRESPONSELIST) {
			msg = Operation.getInstance().getResponseList(_activity, cmd);
		} else if (cmd._cmdKey == Constant.ADDRESPONSE) {
			msg = Operation.getInstance().addResponse(_activity, cmd);
		} else if (cmd._cmdKey == Constant.GETNEWVERSION) {
			msg = Operation.getInstance().getNewVersion(_activity, cmd);
		} else if (cmd._cmdKey == Constant.GETAPPRANDOM) {
			msg =Operation.getInstance().getAppRandom(_activity, cmd);
		} else if (cmd._cmdKey == Constant.USERREGISTER) {
			msg = Operation.getInstance().extcuteGetRegisterRequest(_activity, cmd);
		}
		return msg;
	}

	/**
	 * 销毁程序前停止所有线程
	 */
	public void destroyAllThread() {
		for (int i = 0; i < _threadNum; i++) {
			_threads[i]._isRun = false;
		}
		// Clearing the instance lets getInstance build a new Controller, which starts with an
		// empty queue.
		controller = null;
	}

	public synchronized void cancelCmd() {
		int size = _waitingCmds.size();
		if (size > 0) {
			for (Iterator<Command> iterator = _waitingCmds.iterator(); iterator.hasNext();) {
				try {
					Command cmd = iterator.next();
					// This only sets a flag. A command already past its second check still gets
					// its reply.
					cmd._isCancel = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public synchronized void set_isNotRequestImage(boolean _isNotRequestImage) {
		this._isNotRequestImage = _isNotRequestImage;
	}
}
