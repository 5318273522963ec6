/*
 * Runs image downloads in the background. Callers queue ImgCommand objects with addCommand, and
 * three worker threads started by the constructor poll the shared list. Each worker fetches a URL
 * as a Bitmap through RequestManager.getResource and posts the command back through its own
 * Handler with _bmp and _isSuccess filled in. The list is the only state the workers share, and it
 * is guarded by the synchronized add and take methods. destroyAllThread stops the workers and
 * drops the singleton, so the next getInstance builds a fresh queue and threads.
 */
package com.jb.musiccd.android.controller;

import android.graphics.Bitmap;
import android.os.Message;

import com.jb.musiccd.android.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ImageController
 * @Description: 图片下载循环队列管理
 */
public class ImageController {
	/**
	 * The only instance; destroyAllThread clears it so a later getInstance starts over.
	 */
	private static ImageController controller = null;

	/**
	 * FIFO queue of pending commands, touched only through the synchronized addCommand and
	 * getCommand.
	 */
	private final List<Object> _commandList = new ArrayList<Object>();

	private final int _threadNum = 3;
	private final ControlThread[] _threads = new ControlThread[_threadNum];

	// 结果处理器
	public BaseActivity	_baseActivity	= null;

	// 单实例
	private ImageController() {
		init();
	}

	public static ImageController getInstance() {
		if (controller == null) {
			controller = new ImageController();
		}
		return controller;
	}

	/**
	 * Context passed to every later fetch; workers read it at fetch time, so replacing it affects
	 * requests not yet started.
	 */
	public void set_activityHandler(BaseActivity mBaseActivity) {
		_baseActivity = null;
		_baseActivity = mBaseActivity;
	}

	/*
	 * 增减生效
	 */
	public synchronized void addCommand(Object command) {
		_commandList.add(command);
	}

	/*
	 * 自动删除命令
	 */
	private synchronized Object getCommand() {
		Object command = null;
		if (_commandList.size() > 0) {
			command = _commandList.get(0); // 取出命令
			_commandList.remove(command); // 删除
		}
		return command;
	}

	// 初始化
	private void init() {
		// 启动并运行线程
		for (int i = 0; i < _threadNum; i++) {
			_threads[i] = new ControlThread() {
				@Override
				public void run() {
					while (_isRun) {
						Object command = null;
						command = getCommand();
						if (command != null) {
							executeCmd(command); // 执行图片请求
							try {
								// A 100 ms pause between commands; an empty queue instead sleeps
								// the worker for 500 ms, so a newly added command can wait up to
								// half a second.
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						} else {
							try {
								_isSleep = true;
								Thread.sleep(500);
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

	/*
	 * 执行图片请求，返回信息放回命令的Handler中
	 */
	private void executeCmd(Object command) {
		// Commands of any other type have already been taken off the queue and are dropped without
		// a reply.
		if (command instanceof ImgCommand) {
			ImgCommand tmpCmd = (ImgCommand) command;
			try {
				// 与Httpclient连接，获取结果
				Bitmap resBmp = RequestManager.getResource(_baseActivity, tmpCmd._url);
				Message msg = Message.obtain();
				if (resBmp != null) {
					tmpCmd._bmp = null;
					tmpCmd._bmp = resBmp;
					tmpCmd._isSuccess = Constant.SUCCESS;
				} else {
					tmpCmd._isSuccess = Constant.FAILURE; // 服务器数据有问题
				}
				msg.obj = tmpCmd;
				// The message is delivered on the Handler's own thread, not on this worker.
				tmpCmd._handler.sendMessage(msg);
			} catch (IOException e) {
				imgResponseFailure(tmpCmd);
				e.printStackTrace();
			} catch (Exception e) {
				imgResponseFailure(tmpCmd);
				e.printStackTrace();
			}
		}
	}

	/*
	 * 摧毁所有线程，之后getInstance新建一个
	 */
	public void destroyAllThread() {
		// Workers see the cleared flag only at the top of their loop, so each may finish its
		// current fetch or sleep first; commands still queued are discarded along with this
		// instance.
		for (int i = 0; i < _threadNum; i++) {
			_threads[i]._isRun = false;
		}
		controller = null;
	}

	/**
	 * 图片请求失败处理
	 * 
	 * @param tmpCom
	 *            失败的图片命令
	 */

	private void imgResponseFailure(ImgCommand tmpCom) {
		Message msg = Message.obtain();
		msg.obj = tmpCom;
		tmpCom._isSuccess = Constant.FAILURE;
		tmpCom._handler.sendMessage(msg);
	}

}
