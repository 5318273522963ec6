package com.jb.musiccd.android.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.jb.musiccd.android.BaseActivity;
import com.jb.musiccd.android.R;
import com.jb.musiccd.android.controller.UICommand;
import com.jb.musiccd.android.controller.UIController;

public class NavBarLineView extends View {

	protected Context _context;
	protected Bitmap _cover = null;
	protected int _coverWidth = 0;
	protected int _coverHeight = 0;
	protected Paint _paint = null;
	
	/**
	 * Both directions register under this id, so removeLoopCmd stops whichever one is running.
	 */
	private int _id = 10001;

	private int index = 0;
	private int moveX;
	private int moveWidth;
	private boolean isBack = true;
	private int moveindex = 0;
	private static int SPEED = 0;
	private MoveEndListner onListner;

	public NavBarLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		init();
	}

	private void init() {
		_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		_cover = ((BitmapDrawable) getResources().getDrawable(R.drawable.nb_line)).getBitmap();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		_coverHeight = _cover.getHeight();
		// Width ignores the measure spec and always equals the screen width; height is the bitmap
		// height plus 3 px.
		_coverWidth = BaseActivity.ScreenWidth;
		setMeasuredDimension(_coverWidth, _coverHeight + 3);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(_cover, moveX + 0, 0, _paint);
	}

	public void setLeftMove(int toIndex) {
		// isBack is false while a slide runs, so calls during one are dropped; the bound tests the
		// old index, not toIndex.
		if (isBack && index >= 0 && index <= 3) {
			isBack = false;
			index = toIndex;// 先赋值
			// Left slides count moveindex down from 3 to 0, and right slides count up from 0 to 3:
			// three ticks each.
			moveindex = 3;
            UICommand command = new UICommand(leftMoveHandler);
            command._id = _id;
			UIController.getInstance().addLoopCommand(command);
		}
	}

	public void setMoveWidth(int width) {
		moveWidth = width;
		SPEED = moveWidth / 4;
	}

	public void setRightMove(int toIndex) {
		if (isBack && index <= 3) {
			isBack = false;
			moveindex = 0;
			index = toIndex;// 先赋值
            UICommand command = new UICommand(rightMoveHandler);
            command._id = _id;
			UIController.getInstance().addLoopCommand(command);
		}
	}

	private Handler rightMoveHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!isBack) {
				// Integer step per tick: the distance left to the target over the ticks left, so
				// moveX 120 to target 240 (moveWidth 120, index 2) moves 40 each tick.
				int InterValue = (moveWidth * index - moveX) / (3 - moveindex);// 算出应该移多少距离
				moveX += InterValue;
				moveindex++;
				if (moveindex >= 3) {
					isBack = true;
					// Snaps to the absolute target; the last step, the whole distance left, has
					// already reached it.
					moveX = moveWidth * index;
					postInvalidate();
					if (onListner != null)
						onListner.onMoveEndOnListner();
					// Ends the ticks; isBack is already true, so the next slide may start.
					UIController.getInstance().removeLoopCmd(_id);
				}
				postInvalidate();
			}
		}

	};

	private Handler leftMoveHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!isBack) {
				int InterValue = (moveX - moveWidth * index) / moveindex;// 算出应该移多少距离
				// Each tick subtracts the distance left to the target over the ticks left, and the
				// end snaps to moveWidth * index.
				moveX -= InterValue;
				moveindex--;
				if (moveindex <= 0) {
					isBack = true;
					moveX = moveWidth * index;
					postInvalidate();
					if (onListner != null)
						onListner.onMoveEndOnListner();
					UIController.getInstance().removeLoopCmd(_id);
				}
				postInvalidate();
			}
		}

	};

	public interface MoveEndListner {
		public void onMoveEndOnListner();
	}

	public void setOnListner(MoveEndListner onListner) {
		this.onListner = onListner;
	}

	/**
	 * This is the bitmap's own width, not the screen-wide measured width.
	 */
	public int getCoverWidth() {
		return _cover.getWidth();
	}

}
