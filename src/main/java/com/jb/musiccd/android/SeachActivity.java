/*
 * Shows a paged list of apps in one of two modes chosen by the "type" intent extra: a keyword
 * search with a history dropdown, or a category list keyed by appkind_id. loadData puts the
 * current page, and in search mode the keyword, into the shared parms map and queues a Command on
 * the Controller. The handler gets the reply and adds its rows to the adapter, clearing them first
 * for page 1. In search mode it also saves the keyword to the stored history. Scrolling to the
 * last row raises nowPage and loads again, and a failed page lowers it back.
 */
package com.jb.musiccd.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.musiccd.android.activity.adapter.listAdapter;
import com.jb.musiccd.android.activity.custom.LoadRelativeLayout;
import com.jb.musiccd.android.activity.custom.MyAutoCompleteTextView;
import com.jb.musiccd.android.activity.custom.MyTextView;
import com.jb.musiccd.android.activity.view.SearchView;
import com.jb.musiccd.android.controller.Command;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.controller.Controller;
import com.jb.musiccd.android.util.AsnycImageLoader;
import com.jb.musiccd.android.util.Data;
import com.jb.musiccd.android.util.JsonUtils;
import com.jb.musiccd.android.util.MyHashMap;
import com.jb.musiccd.android.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class SeachActivity extends BaseActivity {

	/**
	 * Values of the "type" intent extra; initView falls back to SEACH when the extra is missing.
	 */
	public static final int SEACH = 1;//应用搜索
	public static final int KING = 2;//榜单
	// loadview
	private LoadRelativeLayout loadView;

	/**
	 * Static, so every instance shares it; onCreate overwrites it with SearchView.data, and search
	 * mode reads and writes the history through it.
	 */
	public static Data data;// 搜索的内容数据存储

	// 搜索输入框
	private MyAutoCompleteTextView editText;
	// list
	private ListView list;

	private listAdapter listAdapter;

	/**
	 * 1-based page sent as nowPage: reset to 1 for a new search, raised on a scroll to the end,
	 * lowered again when that page fails.
	 */
	private int nowPage;// 当前页

	/**
	 * Built on the main thread, so replies are handled there; msg.obj is the queued Command, with
	 * _isSuccess and _resData filled in.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Command cmd = (Command) msg.obj;
			if (msg.what == Constant.GETAPPINFOLISTBYKEY
					|| msg.what == Constant.GETAPPINFOLIST) {
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					HashMap<String, Object> map = (HashMap<String, Object>) cmd._resData;
					// ResultCode is compared as a string, and only "0" counts as success.
					if (map.get("ResultCode").equals("0")) {
						// An empty list under "List" means no results. The adapter is then left
						// as it is and a toast is shown instead.
						if (!((ArrayList) ((HashMap<String, Object>) map.get("ResultData"))
								.get("List")).isEmpty()) {
							try {
								if (type == SEACH) {
									// Search history is stored as the JSON text of a set under
									// SEACH/SEACHKEY and read back through JSONArray. A keyword is
									// added only after a search returns results. The set drops
									// duplicates but does not keep their order.
									String oldStr = data.getString("SEACH","SEACHKEY");
									Set<Object> set;
									if (oldStr != null) {
										set = JsonUtils.toSet(new JSONArray(oldStr));
									}else {
										set = new HashSet<Object>();
									}
									set.add(editText.getText().toString());
									data.setString("SEACH", "SEACHKEY", JsonUtils.toJsonArray(set)+"");
									// The dropdown is rebuilt from the text just stored, so it
									// shows exactly the saved history.
									SearchView.adapter = new ArrayAdapter<Object>(SeachActivity.this,
											android.R.layout.simple_dropdown_item_1line, JsonUtils.toArray(new JSONArray(data.getString("SEACH","SEACHKEY"))));
									editText.setAdapter(SearchView.adapter);
								}
							} catch (JSONException e) {
							}
							// Page 1 replaces the rows and later pages are appended, so a new
							// search never mixes with the rows of the last one.
							if (nowPage == 1)
								listAdapter.clear();
							listAdapter
									.addData((ArrayList<MyHashMap<String, Object>>) ((MyHashMap<String, Object>) map
											.get("ResultData"))
											.get("List"));
							// 通知信息改变
							listAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(SeachActivity.this, "无搜索结果。",
									Toast.LENGTH_SHORT).show();
						}
						// 移除loadingview
						loadView.destroyLoadViewVisible();
					} else {
						// A non-"0" ResultCode shows the server's ResultMes text; a later page
						// that failed is asked for again on the next scroll to the end.
						if (nowPage > 1)
							nowPage--;
						loadView.destroyLoadViewGone();
						Toast.makeText(SeachActivity.this,
								map.get("ResultMes").toString(),
								Toast.LENGTH_SHORT).show();
					}
					break;
				// A failed request rolls back the page the same way as a bad ResultCode, but shows
				// a fixed message.
				case Constant.FAILURE:
					if (nowPage > 1)
						nowPage--;
					loadView.destroyLoadViewGone();
					Toast.makeText(SeachActivity.this, "网络正忙请稍后再试！",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	};
	/**
	 * Set in initView, which onCreate calls before initData, so it is known before the first
	 * loadData picks a command by it.
	 */
	private int type = 0;
	/**
	 * One map is reused for every request: in KING mode it keeps appkind_id from initView, while
	 * nowPage and keystr are overwritten on each load.
	 */
	private HashMap<String,Object> parms = new HashMap<String,Object>();

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seach);

		loadView = (LoadRelativeLayout) findViewById(R.id.load);

		// Must come before initView, which reads the search history from data in search mode.
		data = SearchView.data;

		// A JSONException from initView is only printed, and initData still runs and loads page 1.
		try {
			// 布局初始化
			initView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 数据初始化
		initData();
	}

	/**
	 * Creates an empty adapter, sets up paging, then asks for page 1.
	 */
	private void initData() {
		list = (ListView) findViewById(R.id.list_seach);
		listAdapter = new listAdapter(this,
				new ArrayList<MyHashMap<String, Object>>());
		listAdapter.setAsnycImageLoader(asnycImageLoader);
		listAdapter.setType("seach");
		list.setAdapter(listAdapter);
		// Loads the next page when scrolling stops with the last row visible; for example, with 20
		// rows and the last visible position at 19 (count - 1), nowPage goes from 1 to 2.
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 滑动结束后调用
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑动停止
				if (scrollState == SCROLL_STATE_IDLE) {
					// 判断当前滑动之后的可见状态
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// 更新当前页的数量
						nowPage++;
						// 显示加载loadview
						loadView.reLoadShow();
						// 加载网路数据
						loadData();
					}
				}
			}

			// 当滚动时调用
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// 执行一次搜索
		nowPage = 1;
		loadData();
	}

	// 初始化控件设置颜色的名字等数据
	@SuppressWarnings("deprecation")
	private void initView() throws JSONException {

		ImageView img = (ImageView) findViewById(R.id.img_back);
		Util.changeColor(img, R.color.bg_grayshense, 0);

		type = getIntent().getIntExtra("type", SEACH);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		RelativeLayout relaSeachTitle = (RelativeLayout) findViewById(R.id.rela_seach_title);
		// Search mode adds an editable search box to the title bar; KING mode adds a plain title
		// from appkind_name and saves appkind_id for the requests; any other type adds nothing.
		switch (type) {
		case SEACH:
			View view = LayoutInflater.from(this).inflate(R.layout.seach, null);
			view.findViewById(R.id.img_2).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							editText.setText("");
						}
					});
			editText = (MyAutoCompleteTextView) view
					.findViewById(R.id.edit_seach);
			editText.setText(getIntent().getStringExtra("keystr"));
			String items = data.getString("SEACH", "SEACHKEY");//每一个新的自己储存
			// Starts empty, so a missing history still gives the dropdown a valid array.
			Object[] history = new Object[]{};
			try {
				if (items != null)
					history = JsonUtils.toArray(new JSONArray(items));
			} catch (JSONException e) {
				// A corrupt history reads as empty, so the search box is still added.
			}
			
			SearchView.adapter = new ArrayAdapter<Object>(SeachActivity.this,
					android.R.layout.simple_dropdown_item_1line, history);
			editText.setAdapter(SearchView.adapter);
			editText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Tapping an empty box opens the full history list.
					if ("".equals(editText.getText().toString()))
						editText.showDropDown();
				}
			});
			/**
			 * editText键盘按下事件
			 */
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// 寻找点击搜索按钮
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {

						// Only the trimmed text is checked for emptiness, while loadData sends the
						// box's text as typed.
						String keyword = v.getText().toString().trim();
						if (!"".equals(keyword)) {
							// 执行搜索事件
							nowPage = 1;
							loadView.reLoad();
							loadData();
						} else {
							Toast.makeText(SeachActivity.this, "请输入搜索词。",
									Toast.LENGTH_SHORT).show();
						}
					}
					// Returning false leaves the default handling of the IME action in place.
					return false;
				}
			});
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.img_back);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// Keeps the box 49dp from the title bar's right edge, right of the back button and
			// centred vertically.
			layoutParams.rightMargin = Util.dip2px(this, 49);
			view.setLayoutParams(layoutParams);
			relaSeachTitle.addView(view);
			break;
		case KING:
			
			MyTextView textView = (MyTextView) LayoutInflater.from(this).inflate(R.layout.textview, null);
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			//获取传递过来的id值
			parms.put("appkind_id", getIntent().getStringExtra("appkind_id"));//添加进参数中
			textView.setLayoutParams(textParams);
			textView.setText(getIntent().getStringExtra("appkind_name"));
			// 11dp converted to pixels, so the size is given in COMPLEX_UNIT_PX.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.dip2px(SeachActivity.this, 11));
			relaSeachTitle.addView(textView);
			
			break;
		default:
			break;
		}
	}
	
	private void loadData() {
		// Written on every call, so the map always holds the page being asked for.
		parms.put("nowPage", nowPage);
		//判断type
		Command cmd = null;
		if(type==SEACH){
		// keystr gets the box's Editable itself, read when the request is built.
		parms.put("keystr", editText.getText());
		// The handler accepts replies whose what is this constant or GETAPPINFOLIST, so both modes
		// share one reply path.
		cmd = new Command(Constant.GETAPPINFOLISTBYKEY,handler);
		}else {
			cmd = new Command(Constant.GETAPPINFOLIST,handler);
		}
		cmd._isWaiting = false;
		cmd._param = parms;
		Controller.getInstance().addCommand(cmd);
	}
	
	private AsnycImageLoader asnycImageLoader = new AsnycImageLoader();

}
