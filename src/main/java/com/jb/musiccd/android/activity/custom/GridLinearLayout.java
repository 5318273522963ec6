/*
 * Builds a grid out of nested LinearLayouts. It is a vertical layout whose rows are horizontal
 * layouts, each holding up to total_colmuns item views from a GridBaseAdapter. Rows are separated
 * by 1-pixel divider lines, and an optional paging view follows the last row. setAdapter posts a
 * message whose handler calls loadView, which works out the row count and appends only the rows
 * not yet built. Taps are passed to the OnSelectGridChild listener with the item position, which
 * is stored as the view id.
 */
package com.jb.musiccd.android.activity.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jb.musiccd.android.R;
import com.jb.musiccd.android.activity.adapter.GridBaseAdapter;
import com.jb.musiccd.android.activity.listener.OnSelectGridChild;

/**
 * 继承LinearLayout组件来实现网格视图的表现效果
 */
public class GridLinearLayout extends LinearLayout {

	private Context context;
	private GridBaseAdapter adapter;		//适配器
	private boolean isPaging = false;		//是否需要添加分页
	private View PagingView;				//分页视图

	/**
	 * Must be set before setAdapter; the position arithmetic in addView assumes the same column
	 * count on every call.
	 */
	private int total_colmuns = 2;			//列的最大值
	
	/**
	 * This field, together with total_count and total_position, records how far earlier builds
	 * got, so the next build can resume from there.
	 */
	private int total_rows = 0;				//行的最大值
	private int total_count = 0;			//数据的总大小
	private int total_position = 0;			//LinearLayout里面getView的位置
	
	private int grid_spacing = 0;			//分隔线上下的间距
	private int grid_spacingRight = 0;		//分隔右边的间距
	private int grid_dividerColor = 0;		//分隔线的颜色
	/**
	 * Only the attribute constructor fills this and the spacing fields; the one-argument
	 * constructor leaves them at 0, which gives zero-width cells when there is more than one
	 * column.
	 */
	private int activityWidth = 0;
	
	private OnSelectGridChild selectListener;		//单击方法
	
	/**
	 * 加载网格视图
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			
			loadView();
		};
	};
	
	
	public GridLinearLayout(Context context) {
		super(context);
		this.context = context;
	
	}

	public GridLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.grid);
		
		grid_spacing = (int)a.getDimension(R.styleable.grid_spacing, 0);
		grid_spacingRight = (int)a.getDimension(R.styleable.grid_spacingRight, 0);
		grid_dividerColor = a.getColor(R.styleable.grid_divider_bgcolor, 0);
		a.recycle();
		
		setOrientation(LinearLayout.VERTICAL);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		activityWidth = wm.getDefaultDisplay().getWidth();
	}
	
	
	public void setColmuns(int colmuns)
	{
		total_colmuns = colmuns;
	}
	
	//自定义适配器
	public void setAdapter(GridBaseAdapter adapter)
	{
		this.adapter = adapter;
		// The paging view comes from getPagingView(null); if it returns null, no paging view is
		// ever added.
		PagingView = adapter.getPagingView(null);
		isPaging = PagingView != null;
		handler.sendMessage(handler.obtainMessage());
	}

	public void setOnSelectGridChild(OnSelectGridChild on)
	{
		selectListener = on;
	}
	
	public void loadView()
	{
		// This local shadows the field; the field is only updated at the end of addView.
		int total_count = adapter.getCount();
		
		// This is the ceiling of count divided by columns. For example, 5 items in 2 columns gives
		// 5 / 2 = 2, with 5 % 2 = 1, so 3 rows.
		int rows = total_count % total_colmuns == 0 ? total_count / total_colmuns : 
										total_count / total_colmuns + 1;
		addView(rows,total_count);
	}
	
	/**
	 * Incremental: only rows from this.total_rows up to the new total are built. total_position
	 * carries on from the previous call, so earlier rows are kept; a partly filled last row is
	 * removed and built again from its first item.
	 */
	private void addView(int total_rows,int total_count)
	{
		// The paging view is only present after an earlier build, so it is removed first and then
		// re-added after the new last row.
		if(PagingView != null && this.total_count != 0)
		{
			removeView(PagingView);
		}
		// For example, after 5 items in 2 columns, total_position is 5 and 5 % 2 = 1. The last
		// child, the half-filled third row, is removed, total_position drops back to 4 and
		// total_rows to 2, and that row is rebuilt from item 4.
		if(total_position % total_colmuns != 0)
		{
			removeViewAt(getChildCount() - 1);
			total_position -= total_position % total_colmuns;
			this.total_rows--;
		}
		
		for(int i = this.total_rows; i < total_rows; i++)
		{
			LinearLayout linearChailHorizontal = new LinearLayout(context);
			LinearLayout.LayoutParams linearChailHorizontalParams = 
							new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 
										LayoutParams.WRAP_CONTENT);
			linearChailHorizontal.setLayoutParams(linearChailHorizontalParams);
			linearChailHorizontal.setOrientation(LinearLayout.HORIZONTAL);
			linearChailHorizontal.setGravity(Gravity.CENTER_VERTICAL);
			
			//监听点击事件，加入子视图
			LinearLayout.LayoutParams layoutParams =
					new LinearLayout.LayoutParams((total_colmuns != 1 ? (activityWidth / total_colmuns - grid_spacingRight) : LayoutParams.FILL_PARENT),
													 LayoutParams.WRAP_CONTENT);
			
			for(int j = 0; j < total_colmuns; j++)
			{
				// Every cell is inflated fresh, with no convertView and no parent.
				View layout = adapter.getView(total_position, null, null);
				layout.setLayoutParams(layoutParams);
				// The id doubles as the position that the click handler reports.
				layout.setId(total_position);

				layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(selectListener != null)
						{
							//视图的id即为其位置
							selectListener.selectGridChild(v.getId(), v);
						}
					}
				});
				// setOnClickListener makes the cell clickable, so this turns it back off. A
				// listener set after the build does not re-enable cells that were already built.
				if(selectListener == null)
				{
					layout.setClickable(false);
				}
				
				linearChailHorizontal.addView(layout);
				total_position++;
				// The loop stops at the last item, so the final row may hold fewer than
				// total_colmuns cells.
				if(total_count <= total_position)
				{
					break;
				}
			}
			addView(linearChailHorizontal);
			if(total_colmuns != 1)
			{	
				// Every cell in this row shares this params object, so the margin set after the
				// cells are added still applies to all of them at the next layout.
				layoutParams.rightMargin = grid_spacingRight;
			}
			
			// Dividers go only between rows; the last row gets the paging view instead. Each
			// divider is 1 pixel tall, with half of grid_spacing above and half below.
			if(i < total_rows - 1)
			{
				View view = new View(context);
				LinearLayout.LayoutParams viewParams = 
							new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
				view.setLayoutParams(viewParams);
				view.setBackgroundColor(grid_dividerColor);
				viewParams.bottomMargin = grid_spacing / 2;
				viewParams.topMargin = grid_spacing / 2;
				addView(view);
			}
			else {
				if(isPaging) addView(PagingView);
			}
		}
		this.total_rows = total_rows;
		this.total_count = total_count;
	}
}
