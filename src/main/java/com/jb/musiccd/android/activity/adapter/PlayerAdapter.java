package com.jb.musiccd.android.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.musiccd.android.R;

import java.util.HashMap;
import java.util.List;

public class PlayerAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {


	private ListView listView;
	private List<HashMap<String, Object>> list;
	private LayoutInflater mLayoutInflater;
	private Context context;
	private Handler _handler;
	private int selected;
	public PlayerAdapter(Context ctx, List<HashMap<String, Object>> list,
			ListView lv) {
		this.context = ctx;
		this.list = list;
		listView = lv;
		mLayoutInflater = LayoutInflater.from(ctx);
	}

	public int getCount() {

		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
	}

	public HashMap<String, Object> getItem(int arg0) {
		return list == null ? null : list.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder holder;
		if (arg1 == null) {
			holder = new ViewHolder();
			arg1 = mLayoutInflater.inflate(R.layout.player_item, null);

			holder.tv_content = (TextView) arg1
					.findViewById(R.id.item_name);
			holder.tv_content_title = (TextView) arg1
					.findViewById(R.id.item_name1);
			arg1.setTag(holder);
		} else {
			holder = (ViewHolder) arg1.getTag();
		}
		HashMap<String, Object> bean = getItem(arg0);
		// Both text views show MUSIC__NAME. A row without that key throws when toString is called.
		holder.tv_content.setText(bean.get("MUSIC__NAME").toString());
		holder.tv_content_title.setText(bean.get("MUSIC__NAME").toString());
		// The row of the playing track (row 0 until setItem) is red, every other row player_txt_name,
		// so a reused row loses the colour of the row it showed before.
		holder.tv_content.setTextColor(context.getResources().getColor(arg0 == selected ? R.color.red : R.color.player_txt_name));
		return arg1;
	}
	public static class ViewHolder {
		public TextView tv_content;
		public TextView tv_content_title;

	}

	/**
	 * Colors row vindex red and every other row player_txt_name. getChildAt counts only the child
	 * views currently attached, the first of them showing getFirstVisiblePosition; rows attached
	 * later take their colour in getView.
	 */
	public void setItem(int vindex) {
		selected = vindex;
		for (int i = 0; i < listView.getChildCount(); i++) {
			if (vindex == listView.getFirstVisiblePosition() + i) {
				ViewHolder holder = (ViewHolder) listView.getChildAt(i)
						.getTag();
				holder.tv_content.setTextColor(context.getResources().getColor(R.color.red));
			} else {
				ViewHolder holder = (ViewHolder) listView.getChildAt(i).getTag();
				holder.tv_content.setTextColor(context.getResources().getColor(R.color.player_txt_name));
			}
		}
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
}
