/*
 * Grid-style adapter that renders comment rows from MyHashMap entries in adapterList: user,
 * content, time and a RatingBar grade. A ViewHolder stored in the row's tag avoids repeated
 * findViewById calls. Every call rebinds all four fields, so a reused row always shows the current
 * position's data.
 */
package com.jb.musiccd.android.activity.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jb.musiccd.android.R;
import com.jb.musiccd.android.activity.adapter.GridBaseAdapter;
import com.jb.musiccd.android.util.MyHashMap;

public class ListAdapter extends GridBaseAdapter{
	private Activity context;
	public ListAdapter(Activity context){
		this.context = context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder = null;
		// A new row gets a holder in its tag. A reused row's holder is read back from its tag, so
		// convertView must be a row this adapter made.
		if(convertView==null){
			holder = new ViewHolder();
			LinearLayout linear  = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.activity_appdetails_comment_list, null);
			holder.text_comment_name = (TextView)linear.findViewById(R.id.text_comment_name);
			holder.text_comment_content = (TextView)linear.findViewById(R.id.text_comment_content);
			holder.text_comment_time = (TextView)linear.findViewById(R.id.text_comment_time);
			// The RatingBar is found under the id linear_starts in the comment layout.
			holder.bar = (RatingBar)linear.findViewById(R.id.linear_starts);
			linear.setTag(holder);
			convertView=linear;
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Each entry needs COMMEND__TIME, COMMEND__USER, COMMEND__CONTENT and APP__GRADE. A
		// missing key throws on toString, and a grade that isn't numeric throws
		// NumberFormatException.
		MyHashMap<String, Object> map = adapterList.get(position);
		String time = map.get("COMMEND__TIME").toString();
		String name = map.get("COMMEND__USER").toString();
		String content = map.get("COMMEND__CONTENT").toString();
		holder.text_comment_name.setText(name);
		holder.text_comment_content.setText(content);
		holder.text_comment_time.setText(time);
		holder.bar.setRating(Float.parseFloat(map.get("APP__GRADE").toString()));
		return convertView;
	}
	class ViewHolder{
		public TextView text_comment_content;
		public TextView text_comment_name;
		public TextView text_comment_time;
		public RatingBar bar;
	}

}
