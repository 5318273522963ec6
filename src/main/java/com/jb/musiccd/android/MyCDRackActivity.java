/*
 * Shows the user's app entries as a draggable grid, lets the user drop an item on a trash icon to
 * delete it, and shows the login state with logout, feedback and share buttons. onCreate sets up
 * views and listeners through init. Each onResume calls addData, which empties the shared array
 * and queues an APP_BYAPLFILES command. Its result comes back on handler, which refills array and
 * builds a fresh MyAdapter over it. The grid reports drag phases through the page listener, onDrop
 * reorders items inside array itself, left flings go through the GestureDetector, and
 * onActivityResult forwards SSO results to the share service.
 */
package com.jb.musiccd.android;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.musiccd.android.activity.listener.LoginOnClickListener;
import com.jb.musiccd.android.activity.listener.LoginOnClickListener.ShareCallback;
import com.jb.musiccd.android.activity.view.GridViewInterceptor;
import com.jb.musiccd.android.activity.view.GridViewInterceptor.DropListener;
import com.jb.musiccd.android.activity.view.GridViewInterceptor.G_PageListener;
import com.jb.musiccd.android.activity.view.PromptDialog.DialogListener;
import com.jb.musiccd.android.controller.Command;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.controller.Controller;
import com.jb.musiccd.android.sax.bean.AppinfoListByApkfilesBean;
import com.jb.musiccd.android.sax.bean.AppinfoListByApkfilesBean.ByApkfilesBean;
import com.jb.musiccd.android.util.AsnycImageLoader;
import com.jb.musiccd.android.util.AsnycImageLoader.ImageCallback;
import com.jb.musiccd.android.util.Data;
import com.jb.musiccd.android.util.HttpUtil;
import com.jb.musiccd.android.util.ImageUtil;
import com.jb.musiccd.android.util.Util;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

public class MyCDRackActivity extends BaseActivity implements
		OnGestureListener {

	private GestureDetector mGestureDetector;
	private LayoutInflater mLayoutInflater;
	private MyAdapter adapter = null;
	private GridViewInterceptor gv;
	private ImageView iv_gc;
	private ImageView user_icon;
	private TextView user_name;
	/**
	 * Backing list shared by every MyAdapter instance; it is cleared and refilled in place, so the
	 * grid, the drop listener and the item click listener all see the same order.
	 */
	private ArrayList<ByApkfilesBean> array = new ArrayList<AppinfoListByApkfilesBean.ByApkfilesBean>();
	/**
	 * Set false when the drag hint is shown (case 9) and back to true on a dialog answer or an
	 * item click, so the hint appears once until it is reset.
	 */
	private boolean ismove = true;// 判断拖拽删除时弹出框是否弹出多次
	/**
	 * Shows the drag-to-trash hint toast; the page listener posts to this handler instead of
	 * calling Toast directly, so the toast is made on the thread that created the handler.
	 */
	public Handler dragHintHandler = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(MyCDRackActivity.this, "拖拽到垃圾桶即可删除", Toast.LENGTH_SHORT)
					.show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycd);
		// The one-argument constructor sends gestures to this activity's listener methods below;
		// onTouchEvent feeds it the events.
		mGestureDetector = new GestureDetector(this);
		mLayoutInflater = LayoutInflater.from(this);
		init();

	}

	/**
	 * Set up in init and used both by the share button and by onActivityResult for SSO callbacks.
	 */
	UMSocialService mController;

	private void init() {
		// The share text and image are fixed once here; the share button only opens the panel.
		mController = UMServiceFactory
				.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		mController
				.setShareContent("我安装了一个非常棒的音乐客户端——音乐汇，里面有非常多最新、最好听的音乐！全是正版，还完全免费喲！你也快去下载吧！http://203.0.113.19/App/files/version/yinyuehui.apk");
		mController.setShareMedia(new UMImage(this, ImageUtil
				.drawableToBitmap(getResources().getDrawable(
						R.drawable.fenxiangcontext))));
		// TextView
		((TextView) findViewById(R.id.text_title_name))
				.setText(R.string.myCD);// 标题
		// ImageView
		((ImageView) findViewById(R.id.img_center))
				.setImageResource(R.drawable.back);// 返回键
		findViewById(R.id.img_center)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		Util.changeColor(findViewById(R.id.img_center), R.color.bg_grayshense,
				0);
		// ImageView
		// 分享
		Util.changeColor(findViewById(R.id.img_earplugs), R.drawable.icon_player, 0);
		((ImageView) findViewById(R.id.img_earplugs))
				.setImageResource(R.drawable.icon_player);
		findViewById(R.id.img_earplugs).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sharing depends on a stored setting; any value other than
						// GeneralSettingActivity.ON shows a toast asking the user to enable it
						// instead of opening the share panel.
						Data data = Data.getInstance(MyCDRackActivity.this, "share_setting");
						if(data.getInt("share_setting", "允许分享") == GeneralSettingActivity.ON){
							mController.openShare(MyCDRackActivity.this, false);
						}else{
							Toast.makeText(MyCDRackActivity.this, "请在设置里面去打开分享", Toast.LENGTH_SHORT).show();
						}
					}
				});
		iv_gc = (ImageView) findViewById(R.id.cd_gc_id);
		gv = (GridViewInterceptor) findViewById(R.id.gride);
		// 注销登录
		findViewById(R.id.layout_cd_01).setOnClickListener(new LoginOnClickListener(this, new ShareCallback() {
			
			@Override
			public void ShareCallbackListener() {
				showPromptDialog("是否注销当前的登陆账号", new DialogListener() {
					
					@Override
					public void doComfirm(int flag) {
						// Logout clears the static login state and the session id, then resets the
						// header to the same logged-out look that onResume uses. user_icon and
						// user_name are assigned further down in init, but they are only read when
						// this runs.
						LoginOnClickListener.map = null;
						LoginOnClickListener.isLogin = false;
						HttpUtil.sessionId = null;
						user_icon.setVisibility(View.GONE);
						user_name.setText("未登录状态");
					}
					
					@Override
					public void doCancel(int flag) {
					}
				}, -1, false);
				
			}
		}));
		Util.changeColor(findViewById(R.id.layout_cd_02), R.drawable.bg010,
						R.drawable.bg011);
		// 留言反馈
		findViewById(R.id.layout_cd_02).setOnClickListener(new LoginOnClickListener(this, new ShareCallback() {
					
					@Override
					public void ShareCallbackListener() {
						startActivity(new Intent(MyCDRackActivity.this, UserMessageActivity.class));
					}
				}));
		user_icon = (ImageView) findViewById(R.id.user_icon_id);
		user_name = (TextView) findViewById(R.id.user_name_id);
		gv.setPageListener(new G_PageListener() {
			// Trash icon position on screen, read on the first drag start and reused for every
			// later drag; it is handed to the grid through setMPoint.
			int[] trashLocation = null;

			/**
			 * @param cases
			 *            (0 拖动开始,1 拖动中, 2 拖动结束 ,3 项目点击)
			 * @param mFirstDragPos
			 *            项目位置
			 * */
			@Override
			public void page(int cases, final int mFirstDragPos) {
				switch (cases) {
				case 0:// 拖动开始
					if (trashLocation == null) {
						trashLocation = new int[2];
						iv_gc.getLocationOnScreen(trashLocation);
						gv.setMPoint(trashLocation[0], trashLocation[1]);
					}
					break;
				case 1:// 拖动中
					iv_gc.setBackgroundColor(getResources().getColor(
							R.color.yellow));
					break;
				case 2:// 拖动结束
					iv_gc.setBackgroundColor(getResources().getColor(
							R.color.player_line));
					// The dragged item is only looked up once the user confirms, so cancelling
					// leaves the list untouched; either answer re-enables the drag hint.
					showPromptDialog("是否删除该应用", new DialogListener() {

						@Override
						public void doComfirm(int flag) {

							ByApkfilesBean bean = adapter
									.getItem(mFirstDragPos);

							Util.deletApk(MyCDRackActivity.this,
									bean.getAPP__APKFILE());
							// After the delete call the whole grid is emptied rather than the one
							// item removed; it is refilled by addData on the next onResume.
							array.clear();
							adapter.notifyDataSetChanged();
							ismove = true;
						}

						@Override
						public void doCancel(int flag) {
							ismove = true;
						}
					}, -1, false);
					break;
				case 3:// 项目点击
					ismove = true;
					iv_gc.setBackgroundColor(getResources().getColor(
							R.color.player_line));
					break;
				case 9:// 提示拖拽删除，只提示一次
					if (ismove) {
						ismove = false;
						dragHintHandler.sendEmptyMessage(0);
					}
					break;
				// Restores the trash icon's normal color without showing a dialog.
				case 10:
					iv_gc.setBackgroundColor(getResources().getColor(
							R.color.player_line));
					break;
				default:
					break;
				}
			}
		});

		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position indexes array directly; this works because the adapter's backing list is
				// array, so drag reordering is reflected here too.
				Util.openApp(array.get(position).getAPP__APKFILE(),
						MyCDRackActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		addData();
		// The header follows the static login state from LoginOnClickListener. A logged-in user
		// with no map shows a placeholder name, and NICKNAME must be present in the map or
		// toString throws.
		if (!LoginOnClickListener.isLogin) {
			user_icon.setVisibility(View.GONE);
			user_name.setText("未登录状态");
		} else {
			user_name.setTextColor(Color.BLACK);
			if (LoginOnClickListener.map != null) {
				user_icon.setVisibility(View.VISIBLE);
				user_name.setText(LoginOnClickListener.map.get("NICKNAME").toString());
			} else {
				user_icon.setVisibility(View.VISIBLE);
				user_name.setText("未知用户");
			}

		}
	}

	private void addData() {
		// Clearing and notifying the old adapter first keeps the grid from showing stale entries
		// while the request is in flight; the refill happens in handler.
		array.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		// The result is delivered to handler with this Command as msg.obj.
		Command cmd = new Command(Constant.APP_BYAPLFILES, handler);
		
		cmd._isWaiting = true;
		cmd._param = new ArrayList<String>();
		Controller.getInstance().addCommand(cmd);
	}

	/**
	 * ArrayAdapter over the activity's array, so its add, remove and insert calls change array
	 * directly.
	 */
	class MyAdapter extends
			ArrayAdapter<AppinfoListByApkfilesBean.ByApkfilesBean> {
		private AsnycImageLoader imageLoad = new AsnycImageLoader();

		public MyAdapter() {
			super(MyCDRackActivity.this, R.layout.item, array);
		}

		/**
		 * Returns the same list object that the activity holds, not a copy.
		 */
		public ArrayList<ByApkfilesBean> getList() {
			return array;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			// Rows are reused when the grid recycles them; only new rows are inflated.
			if (null == row) {
				row = mLayoutInflater.inflate(R.layout.item1, parent, false);
			}

			ByApkfilesBean by = array.get(position);

			final ImageView view = (ImageView) row
					.findViewById(R.id.imageView_ItemImage);

			TextView tView = (TextView) row.findViewById(R.id.txt_userAge);
			tView.setText(by.getAPP__NAME());
			// Both paths set the image: a non-null return is applied at once, and the callback
			// applies a drawable delivered later to the view captured as final.
			Drawable cache = imageLoad.loadDrawable(by.getAPP_LOGO(),
					new ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							if (imageDrawable != null) {
								view.setImageDrawable(imageDrawable);
							}

						}
					});
			if (cache != null) {
				view.setImageDrawable(cache);
			}
			return row;
		}
	}

	private DropListener onDrop = new DropListener() {

		@Override
		public void drop(int from, int to) {
			// Reorders within array. Removing first shifts later indexes, so to is an index in the
			// shortened list. Example: [A,B,C,D] with from 0 and to 2 gives [B,C,A,D].
			// notifyDataSetInvalidated makes the grid rebuild all its rows.
			ByApkfilesBean item = adapter.getItem(from);

			adapter.remove(item);
			adapter.insert(item, to);
			adapter.notifyDataSetInvalidated();
		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Command cmd = (Command) msg.obj;
			// Only SUCCESS and FAILURE are handled; any other status is ignored.
			switch (cmd._isSuccess) {
			case Constant.SUCCESS:
				AppinfoListByApkfilesBean bean = (AppinfoListByApkfilesBean) cmd._resData;
				// A result code of "0" means success. Each bean is appended to array, then a new
				// adapter and the drop listener are installed, replacing the previous adapter.
				if (bean.getResultCode().equals("0")) {
					for (int i = 0; i < bean.getList().size(); i++) {
						array.add(bean.getList().get(i));
					}
					adapter = new MyAdapter();
					gv.setDropListener(onDrop);
					gv.setAdapter(adapter);

				} else {
					Toast.makeText(MyCDRackActivity.this,
							"数据获取失败，" + bean.getResultMes(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case Constant.FAILURE:
				Toast.makeText(MyCDRackActivity.this,
						"网络正忙请稍后再试！", Toast.LENGTH_SHORT)
						.show();
				break;
			}

		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch that reaches the activity goes to the detector, so only a large fling can
		// end up consuming one.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Horizontal distance is compared with a third of ScreenWidth. With ScreenWidth 720 the
		// limit is 240: a leftward fling from x 600 to x 300 (300 px) finishes the activity, a
		// rightward one of the same size is consumed without any action, and shorter flings return
		// false.
		if (e1.getX() - e2.getX() > ScreenWidth / 3) {
			finish();
		} else if (!(e2.getX() - e1.getX() > ScreenWidth / 3)) {
			return false;
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
		   ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
