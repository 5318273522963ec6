/*
 * Runs the app's main screen: a four-page pager (recommend, special topic, search, more) under a
 * title bar and a navigation bar with a sliding underline. onCreate builds the pages, links the
 * pager, the navigation bar and the buttons to each other, and queues a background version check
 * whose result reaches startUpdateCheckHandler; MoreView is given checkUpdateHandler. Either
 * update handler can start an APK download through LoadManage, and the finished download is passed
 * to installHandler. Pulling past the last or first page opens the player or the CD rack.
 * currentId holds the selected page index so the underline animation can start from the previous
 * tab.
 */
package com.jb.musiccd.android;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.slavesdk.MessageManager;
import com.jb.musiccd.android.activity.custom.MyViewPager;
import com.jb.musiccd.android.activity.listener.LoginOnClickListener;
import com.jb.musiccd.android.activity.login.LoginActivity;
import com.jb.musiccd.android.activity.view.MoreView;
import com.jb.musiccd.android.activity.view.NavigationBarItemView;
import com.jb.musiccd.android.activity.view.PromptDialog;
import com.jb.musiccd.android.activity.view.RecommendView;
import com.jb.musiccd.android.activity.view.SearchView;
import com.jb.musiccd.android.activity.view.SpecialTopicView;
import com.jb.musiccd.android.controller.Command;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.controller.Controller;
import com.jb.musiccd.android.download.DownLoadCommand;
import com.jb.musiccd.android.download.LoadManage;
import com.jb.musiccd.android.palyer.MusicService;
import com.jb.musiccd.android.util.ActivityStackManage;
import com.jb.musiccd.android.util.AsnycImageLoader;
import com.jb.musiccd.android.util.Data;
import com.jb.musiccd.android.util.DownLoadAPK;
import com.jb.musiccd.android.util.HttpUtil;
import com.jb.musiccd.android.util.ImageUtil;
import com.jb.musiccd.android.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主类
 * 
 */
public class MusicDepartmentActivity extends BaseActivity {

	/**
	 * Empty container from the layout; the pager is built in code and added here in onCreate.
	 */
	private LinearLayout layout_01;
	private NavigationBarItemView navbarlayout;
	/**
	 * Loaded once in onCreate from the bundled font asset; being static, it can be read without an
	 * instance of this activity.
	 */
	public static Typeface typeface;
	/**
	 * These values become the view ids of the pages and are passed to the navigation bar;
	 * navbarHandler maps a message's what back to a page index by matching them.
	 */
	public final static int NAVBAR_ID_RECOMMEND = 101;
	public final static int NAVBAR_ID_ST = 102;
	public final static int NAVBAR_ID_FIND = 103;
	public final static int NAVBAR_ID_MORE = 104;
	public final static int MUSIC_PALYER = 99;
	public final static int MY_CD = 100;
	/**
	 * Order matches the page order in firstInViews, and its length (4) divides the screen width
	 * when the underline padding is computed.
	 */
	private int[] NAVBAR_ID = { NAVBAR_ID_RECOMMEND, NAVBAR_ID_ST,
			NAVBAR_ID_FIND, NAVBAR_ID_MORE };

	/**
	 * Underline image under the navigation bar, moved only by slideView.
	 */
	private ImageView buttomView;
	/**
	 * A page index (0 to 3), not a view id; slideView reads it as the animation start before
	 * onPageSelected overwrites it.
	 */
	private int currentId = 0;
	/**
	 * Shared by both update flows; installHandler uses whichever dialog the last doComfirm
	 * created.
	 */
	private ProgressDialog dialog;
	/**
	 * Store opened under the name "qiangzhi"; the update handlers save IS__UPGRADE here and read
	 * it back in later callbacks.
	 */
	private Data data;
	/**
	 * Written by the background thread started in onCreate; keeps its previous value until that
	 * thread finishes, or if getFileSize throws.
	 */
	public static long cacheSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		this.data = Data.getInstance(this, "qiangzhi");
		// Check for a newer version in the background
		Command cmd = new Command(Constant.GETNEWVERSION, startUpdateCheckHandler);
		cmd._isWaiting = false;
		Controller.getInstance().addCommand(cmd);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/FZZDXJW.TTF");
		layout_01 = (LinearLayout) findViewById(R.id.layout_01);
		// ROOTPATH is set only when an SD path exists; otherwise a toast is shown and ROOTPATH
		// keeps its earlier value, which the cache-size thread below still uses.
		if (Util.getSDPath() != null) {
			Constant.ROOTPATH = Util.getSDPath() + "/MusicDepartmentActivity/";
		} else {
			Toast.makeText(this, "\u624b\u673a\u6ca1\u6709CD\u5361\uff01\uff01", Toast.LENGTH_SHORT).show();
		}
		// Measure the image cache size off the UI thread
		new Thread() {
			public void run() {
				AsnycImageLoader loader = new AsnycImageLoader();
				try {
					cacheSize = loader.getFileSize(new File(Constant.ROOTPATH
							+ "/images"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		Util.changeColor(findViewById(R.id.img_center), R.color.bg_grayshense,0);
		Util.changeColor(findViewById(R.id.img_earplugs), R.color.bg_grayshense,0);
		mainViewPager = new MyViewPager(this);
		mainViewPager.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		layout_01.addView(mainViewPager);
		// Insertion order fixes the page indices: 0 recommend, 1 special topic, 2 search, 3 more.
		// The ids set on each view let the listener and navbarHandler convert between ids and
		// indices.
		firstInViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		rview = (RecommendView) inflater.inflate(
				R.layout.activity_recommend, null);
		rview.setId(NAVBAR_ID_RECOMMEND);
		firstInViews.add(rview);
		SpecialTopicView sview = (SpecialTopicView) inflater
				.inflate(R.layout.activity_specialtopic, null);
		firstInViews.add(sview);
		sview.setId(NAVBAR_ID_ST);
		SearchView searview = new SearchView(this);
		searview.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		searview.setId(NAVBAR_ID_FIND);
		firstInViews.add(searview);
		mView = new MoreView(this);
		mView.setBackgroundResource(R.color.bg_color);
		mView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mView.setId(NAVBAR_ID_MORE);
		firstInViews.add(mView);
		// MoreView reports update-check results through this handler, so its prompts and downloads
		// are run by this activity.
		mView.setHandler(checkUpdateHandler);

		((TextView) findViewById(R.id.text_title_name))
				.setText(R.string.tuijian);

		findViewById(R.id.img_earplugs).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MusicDepartmentActivity.this,
								MuiscPlayerActivity.class);
						startActivity(intent);					
					}
				});
		mainViewPager.setAdapter(new MainAdapter());
		mainViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Sets the title for the selected page. Search and special topic fetch their data only
			// the first time they are selected (the isLoadData guard); recommend is loaded once at
			// the end of onCreate.
			public void onPageSelected(int index) {
				View view = firstInViews.get(index);

				if (view.getId() == NAVBAR_ID_FIND) {
					((TextView) findViewById(R.id.text_title_name))
							.setText(R.string.find);
					if (!searview.isLoadData()) {
						searview.loadData();
					}
				}

				if (view.getId() == NAVBAR_ID_RECOMMEND) {
					((TextView) findViewById(R.id.text_title_name))
							.setText(R.string.tuijian);
				} else if (view.getId() == NAVBAR_ID_ST) {
					((TextView) findViewById(R.id.text_title_name))
							.setText(R.string.zhuanti);
					if (!sview.isLoadData()) {
						sview.loadData();
					}
				} else if (view.getId() == NAVBAR_ID_MORE) {
					((TextView) findViewById(R.id.text_title_name))
							.setText(R.string.more);
				}
				// slideView must run before currentId is overwritten: it animates from the old
				// index in the field to the new one, so swapping these lines would animate from
				// the new tab to itself.
				navbarlayout.setNavbarFocusable(view.getId());
				slideView(index);
				
				currentId = index;
			}
			
			// positionOffsetPixels from the previous callback, 0 until the first scroll.
			private int lastValue;
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {			
				// An unchanged offset means the user is dragging past the first or last page
				if (lastValue == positionOffsetPixels) {
					// For example, two callbacks in a row that both report 0 pixels while on index
					// 3 set isMusicPlayer; the same on index 0 sets isMyCD.
					if (mainViewPager.getCurrentItem() == firstInViews.size() - 1) {
						isMusicPlayer = true;
					} else if(mainViewPager.getCurrentItem() == 0) {
						isMyCD =true;
					}
				}
				lastValue = positionOffsetPixels;
			}

			// The flag is cleared before startActivity, so one pull past the edge opens the
			// activity only once; a flag set on one edge stays pending until a scroll state change
			// on that edge.
			public void onPageScrollStateChanged(int state) {
				if (mainViewPager.getCurrentItem() == firstInViews.size() - 1) {
					if (isMusicPlayer) {
						isMusicPlayer = false;
						Intent intent = new Intent(MusicDepartmentActivity.this,
								MuiscPlayerActivity.class);
						startActivity(intent);
					}
				} else if(mainViewPager.getCurrentItem() == 0) {
					if (isMyCD) {
						isMyCD = false;
						Intent intent = new Intent(MusicDepartmentActivity.this,
								MyCDRackActivity.class);
						startActivity(intent);
					}
				}
			}
		});

		// Assigned after the page listener is attached; the listener uses navbarlayout only when a
		// page is selected, after onCreate has finished.
		navbarlayout = (NavigationBarItemView) findViewById(R.id.navibar_id);
		navbarlayout.initID(NAVBAR_ID);
		navbarlayout.setHandler(navbarHandler);

		findViewById(R.id.img_center).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MusicDepartmentActivity.this,
								MyCDRackActivity.class);
						startActivity(intent);
					}
				});
		Bitmap bmap = ImageUtil.drawableToBitmap(this, R.drawable.nb_line);
		buttomView = (ImageView) findViewById(R.id.v_buttom);
		// Centers the underline bitmap inside one tab: with ScreenWidth 720, 4 tabs and a bitmap
		// 100 px wide, the left padding is (180 - 100) / 2 = 40 px.
		buttomView.setPadding(
				((ScreenWidth / NAVBAR_ID.length) - bmap.getWidth()) / 2, 0, 0,
				0);
		// With four pages, a limit of 3 keeps every page attached from any position, so the pages
		// stay alive while the user swipes.
		mainViewPager.setOffscreenPageLimit(3);
		MessageManager.getInstance().initialize(this);
		// Only the recommend page is loaded eagerly, because it is page 0 and shown first.
		rview.loadData();
	}

	/**
	 * The parameter shadows the field: this.currentId is the start tab, currentId the target.
	 * setFillAfter keeps the underline at the end position, because the animation does not move
	 * the view itself.
	 */
	private void slideView(int currentId) {
		TranslateAnimation tran = new TranslateAnimation(
				calcPosition(this.currentId), calcPosition(currentId), 0, 0);
		tran.setDuration(300);
		tran.setFillAfter(true);
		buttomView.startAnimation(tran);
	}

	/**
	 * Returns index times the navigation item width, built by repeated addition; with a width of
	 * 180, index 2 gives 360 and index 0 gives 0.
	 */
	private int calcPosition(int index) {
		int position = navbarlayout.getViewWidth();
		int currentPosition = 0;
		for (int i = 0; i < index; i++) {
			currentPosition += position;
		}
		return currentPosition;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		// On confirm, the player is stopped if one exists, the music service is destroyed, the
		// activity stack is cleared and the process exits; cancel does nothing.
		showPromptDialog("\u662f\u5426\u9000\u51fa\u97f3\u4e50\u6c47\u5ba2\u6237\u7aef", new PromptDialog.DialogListener() {
			public void doComfirm(int type) {
				RecommendView.isScroll = false;
				if (MuiscPlayerActivity.player != null)
					MuiscPlayerActivity.player.stop();
				MusicService.destroyService(MusicDepartmentActivity.this);
				ActivityStackManage.getInstance().cleanActivity();
				System.exit(0);
			}

			public void doCancel(int type) {
			}
		}, 100, true);

	}

	private ArrayList<View> firstInViews;
	private RecommendView rview;
	private MyViewPager mainViewPager;
	private MoreView mView;
	/**
	 * msg.what carries a page id; the loop selects the matching page index, and an unknown id
	 * changes nothing.
	 */
	private Handler navbarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			for (int i = 0; i < firstInViews.size(); i++) {
				if (msg.what == firstInViews.get(i).getId()) {
					mainViewPager.setCurrentItem(i);
				}
			}
		}
	};

	/**
	 * On SUCCESS with ResultCode "0", saves IS__UPGRADE, compares VER__CODE with version and
	 * either offers the update or shows the default message. Any other code shows ResultMes as a
	 * toast, and FAILURE shows a fixed toast.
	 */
	private Handler checkUpdateHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {

			Command cmd = (Command) msg.obj;
			switch (cmd._isSuccess) {
			case Constant.SUCCESS:
				HashMap<String, Object> resultMap = (HashMap<String, Object>) cmd._resData;
				Object ResultCode = resultMap.get("ResultCode");
				String message = "\u60a8\u7684\u7248\u672c\u5df2\u662f\u6700\u65b0\u7684\u3002";		
				if (ResultCode.equals("0")) {
					HashMap<String, Object> ResultData = (HashMap<String, Object>) resultMap.get("ResultData");
					// Saved before the comparison because the prompt's cancel callbacks read it
					// back from data; concatenating with "" stores a missing value as "null".
					data.setString("qiangzhi", "IS__UPGRADE",ResultData.get("IS__UPGRADE") + "");
					// Only a positive compareVersion result leads to the update prompt; zero or
					// negative falls through to the default message.
					if(Util.compareVersion(ResultData.get("VER__CODE").toString(), version) > 0) {
						
						// A value of "1" picks the first prompt wording and makes declining or
						// cancelling the download call clear().
						if(data.getString("qiangzhi", "IS__UPGRADE").equals("1")) { 
							message = "\u68c0\u6d4b\u5230\u65b0\u7248\u672c" + ResultData.get("VER__CODE") + ",\u8bf7\u7acb\u5373\u66f4\u65b0\u3002\uff08"+ ResultData.get("VER__CONTENT") + "\uff09";					
						} else {
							message = "\u68c0\u6d4b\u5230\u65b0\u7248\u672c" + ResultData.get("VER__CODE") + ",\u662f\u5426\u7acb\u5373\u66f4\u65b0\u3002\uff08"+ ResultData.get("VER__CONTENT") + "\uff09";
						}
					
						showPromptDialog(message,new PromptDialog.DialogListener() {
							public void doComfirm(int flag) {
								// Creates a cancelable horizontal progress dialog; cancelling it
								// removes the download with the same content id and, when
								// IS__UPGRADE is "1", calls clear().
								dialog = new ProgressDialog(MusicDepartmentActivity.this);
								dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								dialog.setTitle("\u6e29\u99a8\u63d0\u793a");
								dialog.setMessage("\u6b63\u5728\u4e0b\u8f7d\u66f4\u65b0\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\u3002");
								dialog.setIndeterminate(false);
								dialog.setCancelable(true);
								dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										LoadManage.getInstance().deleteBook("\u7248\u672c\u66f4\u65b0");
										if(data.getString("qiangzhi", "IS__UPGRADE").equals("1")) {
											clear();
										}
									}
								});
								dialog.show();
								DownLoadCommand cmd = new DownLoadCommand();
								// The same literal is passed to deleteBook in the cancel listener,
								// which links cancelling the dialog to this download.
								cmd.setContentId("\u7248\u672c\u66f4\u65b0");
								cmd.setLoaddownURL(ResultData.get("VER__DOWNURL").toString());
								LoadManage.getInstance().addDownLoadCmd(MusicDepartmentActivity.this,cmd,new LoadManage.DownloadListener() {
											public void onDownLoadLength(String contentId, int filelength, int downloadsize) {
												// The multiplication uses long so large files do not
												// overflow int: 15,000,000 of 30,000,000 bytes gives
												// 1,500,000,000 / 30,000,000 = 50.
												dialog.setProgress((int) (downloadsize * 100L / filelength));
											}
											// Sends the finished command to installHandler, which
											// was created on the activity's main thread, so the
											// dialog and the install run there.
											public void onDownLoadEnd(DownLoadCommand cmd) {
												Message message = Message.obtain();
												message.obj = cmd;
												installHandler.sendMessage(message);
											}
								});
							}
							public void doCancel(int flag) {
								if(data.getString("qiangzhi", "IS__UPGRADE").equals("1")) {
									clear();
								}
							}
						},0,true);
					} else {
						showPromptDialog(message);
					}
				} else {
					Toast.makeText(MusicDepartmentActivity.this,resultMap.get("ResultMes").toString(),Toast.LENGTH_SHORT).show();
				}
				break;
			case Constant.FAILURE:
				Toast.makeText(MusicDepartmentActivity.this,"\u7f51\u7edc\u6b63\u5fd9\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01",Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * Same flow as checkUpdateHandler, except that when no newer version is found it shows
	 * nothing, since this check runs by itself at start-up.
	 */
	private Handler startUpdateCheckHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {

			Command cmd = (Command) msg.obj;
			switch (cmd._isSuccess) {
			case Constant.SUCCESS:
				HashMap<String, Object> resultMap = (HashMap<String, Object>) cmd._resData;
				
				Object ResultCode = resultMap.get("ResultCode");
				
				if (ResultCode.equals("0")) {
					HashMap<String, Object> ResultData = (HashMap<String, Object>) resultMap.get("ResultData");
					data.setString("qiangzhi", "IS__UPGRADE",ResultData.get("IS__UPGRADE") + "");
					if(Util.compareVersion(ResultData.get("VER__CODE").toString(), version) > 0) {
						String message = "";
						if(data.getString("qiangzhi", "IS__UPGRADE").equals("1")) { 
							message = "\u68c0\u6d4b\u5230\u65b0\u7248\u672c" + ResultData.get("VER__CODE") + ",\u8bf7\u7acb\u5373\u66f4\u65b0\u3002\uff08"+ ResultData.get("VER__CONTENT") + "\uff09";					
						} else {
							message = "\u68c0\u6d4b\u5230\u65b0\u7248\u672c" + ResultData.get("VER__CODE") + ",\u662f\u5426\u7acb\u5373\u66f4\u65b0\u3002\uff08"+ ResultData.get("VER__CONTENT") + "\uff09";
						}
					
						showPromptDialog(message,new PromptDialog.DialogListener() {
							public void doComfirm(int flag) {
								dialog = new ProgressDialog(MusicDepartmentActivity.this);
								dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								dialog.setTitle("\u6e29\u99a8\u63d0\u793a");
								dialog.setMessage("\u6b63\u5728\u4e0b\u8f7d\u66f4\u65b0\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\u3002");
								dialog.setIndeterminate(false);
								dialog.setCancelable(true);
								dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										LoadManage.getInstance().deleteBook("\u7248\u672c\u66f4\u65b0");
										if(data.getString("qiangzhi", "IS__UPGRADE").equals("1")) {
											clear();
										}
									}
								});
								dialog.show();
								DownLoadCommand cmd = new DownLoadCommand();
								cmd.setContentId("\u7248\u672c\u66f4\u65b0");
								cmd.setLoaddownURL(ResultData.get("VER__DOWNURL").toString());
								LoadManage.getInstance().addDownLoadCmd(MusicDepartmentActivity.this,cmd,new LoadManage.DownloadListener() {
											public void onDownLoadLength(String contentId, int filelength, int downloadsize) {
												dialog.setProgress((int) (downloadsize * 100L / filelength));
											}
											public void onDownLoadEnd(DownLoadCommand cmd) {
												Message message = Message.obtain();
												message.obj = cmd;
												installHandler.sendMessage(message);
											}
								});
							}
							public void doCancel(int flag) {
								if(data.getString("qiangzhi", "IS__UPGRADE").equals("1")) {
									clear();
								}
							}
						},0,true);
					}
				} else {
					Toast.makeText(MusicDepartmentActivity.this,resultMap.get("ResultMes").toString(),Toast.LENGTH_SHORT).show();
				}
				break;
			case Constant.FAILURE:
				Toast.makeText(MusicDepartmentActivity.this,"\u7f51\u7edc\u6b63\u5fd9\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01",Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * Expects msg.obj to hold the finished DownLoadCommand and dialog to have been created by
	 * doComfirm. It passes the file path to DownLoadAPK.apk and then closes the dialog with
	 * cancel(), which also runs the dialog's cancel listener.
	 */
	private Handler installHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			dialog.setMessage("\u4e0b\u8f7d\u5b8c\u6210\u3002");
			DownLoadCommand cmd = (DownLoadCommand) msg.obj;
			DownLoadAPK.apk(MusicDepartmentActivity.this, cmd.getFilePath());
			dialog.cancel();
		}
	};
	

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The login row is refreshed on every resume because the login state can change while
		// LoginActivity is in front; the click listener is also bound again here.
		if (mView != null) {
			View rela_1 = mView.findViewById(R.id.rela_1);
			if (LoginOnClickListener.isLogin)
				((TextView) rela_1.findViewById(R.id.text_weidenglu))
						.setText("\u9000\u51fa\u767b\u5f55");
			else
				((TextView) rela_1.findViewById(R.id.text_weidenglu))
						.setText("\u672a\u767b\u5f55");
			rela_1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// When logged in, confirming the dialog clears the session id and the login
					// flag before opening LoginActivity; when logged out, LoginActivity opens
					// directly.
					if (LoginOnClickListener.isLogin) {
						showPromptDialog("\u662f\u5426\u6ce8\u9500\u767b\u5f55\uff1f",
								new PromptDialog.DialogListener() {
									public void doComfirm(int flag) {
										HttpUtil.sessionId = null;
										LoginOnClickListener.isLogin = false;
										Intent intent = new Intent(
												MusicDepartmentActivity.this,
												LoginActivity.class);
										startActivity(intent);
									}

									public void doCancel(int flag) {
									}

								}, 1, true);
						// Ends here, so a logged-in click only shows the dialog and never falls
						// through to the direct launch below.
						return;
					}
					Intent intent = new Intent(
							MusicDepartmentActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			});
			rview.updatePackNameAll();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Set in onPageScrolled when the user pulls past an edge page, and read and reset in
	 * onPageScrollStateChanged.
	 */
	private boolean isMusicPlayer = false;
	private boolean isMyCD = false;

	/**
	 * Pages: recommend, special topic, search and more.
	 */
	private class MainAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return firstInViews.size();
		}

		/**
		 * Only detaches the view; the page object itself stays in firstInViews and is added again
		 * by instantiateItem.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(firstInViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its view, because instantiateItem returns the view it
			// adds.
			return view == (object);
		}

		/**
		 * Adds the view built in onCreate instead of inflating a new one, so a page keeps its
		 * loaded state after being detached.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(firstInViews.get(position));
			return firstInViews.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// The default returns POSITION_UNCHANGED, so the pager never moves or removes pages
			// once they are created.
			return super.getItemPosition(object);
		}
	}
}
