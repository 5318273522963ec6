/*
 * A long press enters drag mode and reports cases through G_PageListener. While dragging, each
 * move reports whether the finger is inside the area set by setMPoint. Release reports case 2
 * inside that area, or else calls DropListener.drop with the start and target positions. Outside
 * drag mode, touches go to normal GridView handling. The listeners decide what each case number
 * means.
 */
package com.jb.musiccd.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可拖拽的GridView：长按开始拖动，拖到垃圾桶位置松开为删除，拖到其他项目上松开为换位
 */
public class GridViewInterceptor extends GridView {

	private G_PageListener pageListener;
	private DropListener dropListener;
	// 垃圾桶在屏幕上的位置
	private int mPointX = -1;
	private int mPointY = -1;
	/**
	 * Grid position where the drag began; it is passed with every case and used as drop's from.
	 */
	private int mFirstDragPos = -1;
	private boolean dragging = false;

	public GridViewInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragging = true;
				mFirstDragPos = position;
				// Case 0 and then case 9 are reported, in that order, when a drag starts.
				page(0);
				page(9);
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	public void setPageListener(G_PageListener l) {
		pageListener = l;
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	public void setMPoint(int x, int y) {
		mPointX = x;
		mPointY = y;
	}

	private void page(int cases) {
		if (pageListener != null) {
			pageListener.page(cases, mFirstDragPos);
		}
	}

	// 手指是否在垃圾桶图标上（以其左上角起60dp见方）
	private boolean isOverTrash(MotionEvent ev) {
		// The hit box is 60 dp square in raw screen coordinates. At density 2 it is 120 px, so
		// with the point at (40, 900) it spans x 40..160 and y 900..1020. Until setMPoint is
		// called, mPointX is -1 and nothing counts as inside.
		float size = 60 * getResources().getDisplayMetrics().density;
		return mPointX >= 0 && ev.getRawX() >= mPointX && ev.getRawX() <= mPointX + size
				&& ev.getRawY() >= mPointY && ev.getRawY() <= mPointY + size;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			// Outside drag mode, a release still reports case 3.
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				page(3);
			}
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			page(isOverTrash(ev) ? 1 : 10);
			break;
		case MotionEvent.ACTION_UP:
			// Drag mode ends on release, whatever the outcome.
			dragging = false;
			if (isOverTrash(ev)) {
				page(2);
			} else {
				// The drop target uses view-relative coordinates, unlike the raw coordinates used
				// by isOverTrash.
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				// Dropping on empty space or back on the starting cell does not call drop.
				if (to != INVALID_POSITION && to != mFirstDragPos && dropListener != null) {
					dropListener.drop(mFirstDragPos, to);
				}
				page(10);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			page(10);
			break;
		}
		// During a drag every event is consumed, so the grid neither scrolls nor clicks.
		return true;
	}

	public interface G_PageListener {
		void page(int cases, int mFirstDragPos);
	}

	public interface DropListener {
		void drop(int from, int to);
	}
}
