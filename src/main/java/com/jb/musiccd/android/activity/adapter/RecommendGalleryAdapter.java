/*
 * Backs a wrapping ad carousel. The constructor adds one dot per ad to the given indicator layout
 * and prebuilds one ImageView per ad, each filled asynchronously from the ad's picture URL.
 * Positions are folded onto the ads by taking them modulo the ad count, so getView hands back the
 * same prebuilt views again and again. When a position is selected, the title text and the
 * highlighted dot follow the ad at that position.
 */
package com.jb.musiccd.android.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jb.musiccd.android.R;
import com.jb.musiccd.android.activity.custom.MyTextView;
import com.jb.musiccd.android.util.AsnycImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 广告*/
public class RecommendGalleryAdapter extends BaseAdapter implements  AdapterView.OnItemSelectedListener
{
	private List<HashMap<String, Object>> dataAdapter = null;
	private Context context ;
	private MyTextView myTextView ;
	/**
	 * Prebuilt ad image views, one per ad in list order, reused for every wrapped position.
	 */
	private List<View> views = new ArrayList<View>() ;
	private LinearLayout docs = null;//存放小圆点布局
	private AsnycImageLoader asnycImageLoader ;
	public RecommendGalleryAdapter( Context content , View view , MyTextView myTextView , List<HashMap<String, Object>> dataAdapter)
	{
		this.context = content ;
		//把传入的View转换为线性布局对象
		docs = (LinearLayout)view;
		this.myTextView = myTextView ;
		//实例化图片异步加载对象
		asnycImageLoader = new AsnycImageLoader();
		// Each dot's id is its ad index, and onItemSelected finds the dot again by that id.
		for (int i = 0 ; i < dataAdapter.size() ; i++)
		{
			//创建线性布局中ImageView对象
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);//组件长宽布局 
			final   ImageView imageView = new ImageView(context);//小圆点
			imageView.setImageResource(R.drawable.dot);//创建的ImageView图片属性
			
			params.rightMargin=5;//设置rightMargin为5
			imageView.setLayoutParams(params);//添加距离右边container的参数
			imageView.setId(i);//设置id
			docs.addView(imageView);//添加子组件图片到线性布局对象
		}
		this.dataAdapter = dataAdapter ;
			
			for (int i = 0 ; i < dataAdapter.size() ; i++)
			{
				//根据广告数目创建对应的ImageView对象
				final   ImageView imageView = new ImageView(context) ;
				//设置控件属性
				Gallery.LayoutParams params = new Gallery.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT);
				imageView.setLayoutParams(params);
				// This placeholder stays until the picture arrives, either at once from the
				// loader's return value or later in the callback.
				imageView.setImageResource(R.drawable.tuijian_m);
				//取出广告数据
				HashMap<String, Object> adMap = dataAdapter.get(i);
				
				//使用图片异步加载技术，加载每个广告的图片
				Drawable drawable = asnycImageLoader.loadDrawable(adMap.get("AD__PICURL").toString(), new AsnycImageLoader.ImageCallback()
				{
					@Override
					public void imageLoaded( Drawable arg0, String arg1 )
					{
						if (arg0 != null)
						{
							imageView.setImageDrawable(arg0);
						}
					}
				}) ;
				if (drawable != null)
				{
					imageView.setImageDrawable(drawable);
				}
				
				//设置图像比例类型
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// 通过Tag把参数传入到事件获得应用信息及对应的ID
				imageView.setTag(adMap);
				
				//添加到图像列表中
				views.add(imageView);
			}
		
	}

	/**
	 * Integer.MAX_VALUE lets the gallery scroll practically without end, while the other methods
	 * fold positions back into the ad range.
	 */
	public int getCount()
	{
		// 使用最大的值作为总数
		return Integer.MAX_VALUE;
	}

	public Object getItem( int position )
	{
		return null;
	}

	public long getItemId( int position )
	{
		// Example: with 3 ads, position 7 gives id 1.
		return position % dataAdapter.size();
	}

	public View getView( int position, View convertView, ViewGroup parent )
	{
		//对广告总数取余，循环显示
		return views.get(position % dataAdapter.size());
	}

	public void onItemSelected( AdapterView<?> parent, View view, int position, long id )
	{
		// 根据当前位置显示标题并更新小圆点
		String text = dataAdapter.get(position % dataAdapter.size()).get("APP__TITLE").toString() ;
		myTextView.setText(text);
		// Highlights only the dot whose index equals position modulo ad count. For example,
		// position 5 with 3 ads lights dot 2 and resets dots 0 and 1.
		for (int i= 0 ; i < dataAdapter.size() ; i++)
		{
			ImageView imageView = (ImageView)docs.findViewById(i);
			if (i == position % dataAdapter.size())
			{
				imageView.setImageResource(R.drawable.dot_click);//选中的设置为高亮图片
			} else {
				imageView.setImageResource(R.drawable.dot);//未选中的小圆点设置为原始色
			}
		}
	}

	public void onNothingSelected( AdapterView<?> parent )
	{

	}
	
}
