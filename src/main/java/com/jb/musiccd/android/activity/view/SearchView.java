/*
 * Builds the search screen: a text box with a dropdown of saved search words, a grid of hot
 * keywords fetched from the server, and a fixed one-column list of category shortcuts. The
 * constructor inflates the layout and wires listeners through init. loadData then queues a
 * GETSEARCHKEYLIST command whose reply comes back through the handler, which fills the keyword
 * grid and hides or keeps the loading view. Each time the window regains focus, the static
 * dropdown adapter is rebound, swapped for an empty one when isSeachClear is set, and the keyword
 * backgrounds are reshuffled. Every tap on a keyword, category or search action starts another
 * activity with the chosen values as intent extras.
 */
package com.jb.musiccd.android.activity.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.musiccd.android.R;
import com.jb.musiccd.android.SeachActivity;
import com.jb.musiccd.android.ShakingActivity;
import com.jb.musiccd.android.activity.adapter.GridBaseAdapter;
import com.jb.musiccd.android.activity.custom.GridLinearLayout;
import com.jb.musiccd.android.activity.custom.LoadRelativeLayout;
import com.jb.musiccd.android.activity.custom.MyAutoCompleteTextView;
import com.jb.musiccd.android.activity.custom.MyTextView;
import com.jb.musiccd.android.activity.listener.OnSelectGridChild;
import com.jb.musiccd.android.activity.listener.Reload;
import com.jb.musiccd.android.controller.Command;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.controller.Controller;
import com.jb.musiccd.android.util.Data;
import com.jb.musiccd.android.util.JsonUtils;
import com.jb.musiccd.android.util.MyHashMap;
import com.jb.musiccd.android.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搜索
 * 
 */
public class SearchView extends LinearLayout {

	/**
	 * When true, the next regain of window focus replaces the dropdown adapter with an empty one,
	 * then resets this flag to false.
	 */
	public static boolean isSeachClear = false;

	/** 自动匹配语义词 */
	public static final String SEACH = "SEACHKEY";

	private GridLinearLayout layout;

	private LoadRelativeLayout loadLayout;

	/**
	 * Static, so every SearchView shares the last instance assigned in init.
	 */
	public static Data data;

	private LayoutAdapter layoutAdapter;

	/** 自动匹配的列表 */
	public static ArrayAdapter<Object> adapter;

	/**
	 * Runs on the thread that built the view, so the UI updates it makes are done there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message with a different what recolors the keyword tags instead;
			// onWindowFocusChanged sends one with default fields.
			if (msg.what == Constant.GETSEARCHKEYLIST) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					MyHashMap<String, Object> result = (MyHashMap<String, Object>) cmd._resData;
					// ResultCode "0" marks success; any other code shows ResultMes as a toast and
					// hides the loading view.
					if (result.get("ResultCode").equals("0")) {
						layoutAdapter = new LayoutAdapter(_context, (ArrayList<MyHashMap<String, Object>>) result
								.get("ResultData"));
						layout.setAdapter(layoutAdapter);
						isLoadData = true;
						loadLayout.destroyLoadViewVisible();
					} else {
						loadLayout.destroyLoadViewGone();
						Toast.makeText(_context, result.get("ResultMes").toString(), Toast.LENGTH_SHORT).show();
					}
					break;
				case Constant.FAILURE:
					loadLayout.destroyLoadViewGone();
					Toast.makeText(_context, "网络正忙请稍后再试！", Toast.LENGTH_SHORT).show();
					break;
				}

			} else {
				// Reached only after layoutAdapter is set, because onWindowFocusChanged checks it
				// for null before sending.
				layoutAdapter.randomizeBgColors();
			}
		}
	};

	/**
	 * Set true only by a successful keyword reply; failures leave it false.
	 */
	private boolean isLoadData = false;

	private Context _context;

	private MyAutoCompleteTextView autoView;

	public SearchView(Context context) {
		super(context);
		_context = context;

		try {
			init();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Reshuffles the keyword colours each time focus returns, once the grid has data.
		if (layoutAdapter != null && hasWindowFocus) {

			handler.sendMessage(handler.obtainMessage());
		}

		// 重新将适配器和autoView绑定
		if (hasWindowFocus) {
			autoView.setAdapter(adapter);
		}

		// Clearing runs after the rebind above, so the new empty adapter is the one left attached.
		if (hasWindowFocus && isSeachClear) {
			adapter = new ArrayAdapter<Object>(_context, android.R.layout.simple_dropdown_item_1line);
			autoView.setAdapter(adapter);

			isSeachClear = false;
		}

	}

	public boolean isLoadData() {
		return isLoadData;
	}

	/**
	 * Renders each hot keyword as a text tag whose text is KEY__STR and whose tag is KEY__ID.
	 */
	class LayoutAdapter extends GridBaseAdapter {

		/**
		 * Every view getView returns is kept, so randomizeBgColors can recolor it.
		 */
		private List<View> list = new ArrayList<View>();

		/**
		 * getView picks only indexes 1 to 4, so the first entry is never used as a background.
		 */
		int[] bgColors = new int[] { 1, R.drawable.green, R.drawable.red, R.drawable.purple, R.drawable.blue };

		public LayoutAdapter(Context context, List<MyHashMap<String, Object>> adapterList) {
			super(context, adapterList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HashMap<String, Object> params = adapterList.get(position);
			// convertView is not reused; each call inflates a fresh tag view.
			MyTextView myTextView = (MyTextView) LayoutInflater.from(context).inflate(R.layout.textview, null);
			myTextView.setTextColor(Color.BLACK);

			myTextView.setTextSize(11);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			myTextView.setLayoutParams(layoutParams);

			// Math.random()*4 lies in [0,4), so adding 1 and truncating gives 1 to 4; for example,
			// 0.73*4+1 = 3.92 becomes 3.
			myTextView.setBackgroundResource(bgColors[(int) (Math.random() * 4 + 1)]);

			myTextView.setText(params.get("KEY__STR").toString());

			myTextView.setTag(params.get("KEY__ID").toString());
			myTextView.setGravity(Gravity.CENTER);

			// The list grows by one for every getView call, including repeated calls for the same
			// position.
			list.add(myTextView);
			return myTextView;
		}

		/**
		 * Gives every view kept in list a new random background from entries 1 to 4.
		 */
		public void randomizeBgColors() {
			for (View view : list) {
				view.setBackgroundResource(bgColors[(int) (Math.random() * 4 + 1)]);
			}
		}

	}

	/**
	 * The reply arrives in handler with what GETSEARCHKEYLIST.
	 */
	public void loadData() {
		Command cmd = new Command(Constant.GETSEARCHKEYLIST, handler);
		cmd._isWaiting = false;
		Controller.getInstance().addCommand(cmd);
	}

	// 初始化
	private void init() throws JSONException {

		// Stores the store opened under SEACHKEY in the shared static field.
		data = Data.getInstance(_context, "SEACHKEY");

		View view = LayoutInflater.from(_context).inflate(R.layout.activity_search, null);
		autoView = (MyAutoCompleteTextView) view.findViewById(R.id.edit_seach);
		loadLayout = (LoadRelativeLayout) view.findViewById(R.id.load);
		// Retry resets the loading view and then queues the same keyword request again.
		loadLayout.setOnReloadListener(new Reload() {

			@Override
			public void reload() {
				loadLayout.reLoad();
				loadData();

			}
		});

		view.findViewById(R.id.img_2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				autoView.setText("");
			}
		});
		layout = (GridLinearLayout) view.findViewById(R.id.grid_labers);
		// Hot keywords flow across five columns.
		layout.setColmuns(5);
		layout.setOnSelectGridChild(new OnSelectGridChild() {

			@Override
			public void selectGridChild(int position, View view) {

				Intent i = new Intent(_context, SeachActivity.class);
				// Searches by the tapped tag's visible text, not by its KEY__ID tag.
				i.putExtra("keystr", ((TextView) view).getText());
				i.putExtra("type", SeachActivity.SEACH);
				_context.startActivity(i);

			}
		});

		GridLinearLayout options = (GridLinearLayout) view.findViewById(R.id.grid_options);
		options.setColmuns(1);
		options.setOnSelectGridChild(new OnSelectGridChild() {

			@SuppressWarnings("rawtypes")
			@Override
			public void selectGridChild(int position, View view) {

				// The tag is the option's map, set in OptionsAdapter.getView.
				HashMap params = (HashMap) view.getTag();

				// The shake entry uses "摇一摇" as its id; every other id goes to the category search
				// with its id and text.
				if (!params.get("id").toString().equals("摇一摇")) {
					Intent i = new Intent(_context, SeachActivity.class);
					i.putExtra("appkind_id", params.get("id").toString());
					i.putExtra("appkind_name", params.get("text").toString());
					i.putExtra("type", SeachActivity.KING);
					_context.startActivity(i);
				} else {
					Intent in = new Intent(_context, ShakingActivity.class);
					_context.startActivity(in);
				}
			}
		});

		// The list argument is ignored; OptionsAdapter builds its own fixed entries.
		options.setAdapter(new OptionsAdapter(_context, null));
		// A null result, or a value that is not a JSON array, leaves the dropdown empty.
		String items = Data.getInstance(_context, "SEACH").getString("SEACH", "SEACHKEY");
		Object[] strs = new Object[0];
		try {
			if (items != null) {
				strs = JsonUtils.toArray(new JSONArray(items));
			}
		} catch (JSONException e) {
		}

		// This static adapter is attached to autoView only in onWindowFocusChanged, not here.
		adapter = new ArrayAdapter<Object>(_context, android.R.layout.simple_dropdown_item_1line, strs);

		autoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the empty box opens the saved-word dropdown without typing.
				if ("".equals(autoView.getText().toString())) {
					autoView.showDropDown();
				}
			}
		});

		autoView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the IME search action is handled; a blank or whitespace-only entry shows a
				// toast instead.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = v.getText().toString().trim();
					if (!"".equals((keyword))) {
						Intent i = new Intent(_context, SeachActivity.class);
						i.putExtra("keystr", keyword);
						i.putExtra("type", SeachActivity.SEACH);
						_context.startActivity(i);
					} else {
						Toast.makeText(_context, "请输入搜索词。", Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false leaves the event unconsumed, so default editor handling still
				// runs.
				return false;
			}
		});

		addView(view);
	}

	/*
	 * 选项适配器
	 */
	class OptionsAdapter extends GridBaseAdapter {

		/**
		 * Builds six fixed entries, each a map with ico, text and id; ids "1" to "5" are
		 * categories and the last is the shake entry.
		 */
		public OptionsAdapter(Context context, List<HashMap<String, Object>> adapterList) {

			this.context = context;
			this.adapterList = new ArrayList<>();

			MyHashMap<String, Object> maleStars = new MyHashMap<String, Object>();
			maleStars.put("ico", R.drawable.nanmingxing);
			maleStars.put("text", "男明星");
			maleStars.put("id", "1");
			this.adapterList.add(maleStars);

			MyHashMap<String, Object> femaleStars = new MyHashMap<String, Object>();
			femaleStars.put("ico", R.drawable.nvmingxing);
			femaleStars.put("text", "女明星");
			femaleStars.put("id", "2");
			this.adapterList.add(femaleStars);

			MyHashMap<String, Object> groups = new MyHashMap<String, Object>();
			groups.put("ico", R.drawable.tuanti);
			groups.put("text", "团体组合");
			groups.put("id", "3");
			this.adapterList.add(groups);

			MyHashMap<String, Object> varietyShows = new MyHashMap<String, Object>();
			varietyShows.put("ico", R.drawable.zongyijiemu);
			varietyShows.put("text", "综艺节目");
			varietyShows.put("id", "4");
			this.adapterList.add(varietyShows);

			MyHashMap<String, Object> themeEvents = new MyHashMap<String, Object>();
			themeEvents.put("ico", R.drawable.zhutihuodong);
			themeEvents.put("text", "主题活动");
			themeEvents.put("id", "5");
			this.adapterList.add(themeEvents);

			MyHashMap<String, Object> shake = new MyHashMap<String, Object>();
			shake.put("ico", R.drawable.yaoyiyao);
			shake.put("text", "摇一摇");
			shake.put("id", "摇一摇");
			this.adapterList.add(shake);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Views are reused; the click colours from changeColor are attached only on first
			// inflation.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_search_list, null);
				Util.changeColor(convertView, R.drawable.m_write_c, R.drawable.m_write_o);
			}
			HashMap<String, Object> params = adapterList.get(position);

			((ImageView) convertView.findViewById(R.id.img_ico))
					.setImageResource(Integer.parseInt("" + params.get("ico")));
			((TextView) convertView.findViewById(R.id.text_name)).setText("" + params.get("text"));

			// The whole map is stored as the tag so the click listener can read id and text.
			convertView.setTag(params);

			return convertView;
		}
	}

}
