/*
 * Abstract list adapter whose rows are maps kept in adapterList, and it uses each position as the
 * row id. Count and item lookup read that list. Subclasses supply getView and may use an optional
 * image loader set through setAsnycImageLoader.
 */
package com.jb.musiccd.android.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.jb.musiccd.android.util.AsnycImageLoader;
import com.jb.musiccd.android.util.MyHashMap;

import java.util.ArrayList;
import java.util.List;

public abstract class GridBaseAdapter extends BaseAdapter
{
	protected List<MyHashMap <String, Object>> adapterList  = new ArrayList<MyHashMap<String,Object>>() ;
	protected Context context;
	protected AsnycImageLoader imageLoad ;
	/**
	 * Leaves context null and keeps the empty list created at the field.
	 */
	public GridBaseAdapter()
	{
		
	}
	public GridBaseAdapter( Context context )
	{
		this.context  = context ;
		adapterList = new ArrayList<MyHashMap<String,Object>>() ;
	}
	public GridBaseAdapter(  Context context , List<MyHashMap <String, Object>> adapterList)
	{
		super();
		this.context  = context ;
		// The given list is kept by reference, so addData and clear also change the caller's list.
		this.adapterList = adapterList;
	}
	
	public void setAsnycImageLoader( AsnycImageLoader imageLoad )
	{
		this.imageLoad = imageLoad ;
	}
	
	@Override
	public int getCount()
	{
		return this.adapterList.size() ;
	}

	public Object getItem( int position )
	{
		return this.adapterList.get(position) ;
	}

	public long getItemId( int position )
	{
		return position;
	}
	
	/**
	 *  获取分页控件
	 */
	public View getPagingView( View PagingView )
	{
		return PagingView ;
	}
	
	public void  addData( List<MyHashMap<String,Object>> list )
	{
		adapterList.addAll(list) ;
	}
	
	public void clear()
	{
		this.adapterList.clear() ;
	}
}
