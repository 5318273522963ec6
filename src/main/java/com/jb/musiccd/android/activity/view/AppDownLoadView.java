/*
 * Draws an app tile: a cover bitmap with the app icon centred on it, plus a percentage or pause
 * label over it depending on _state. startCmd with APP_STATE_DOWN_ING registers uiListner with the
 * UIController loop. On each tick it reads the loaded size, file size and state for _id from
 * LoadManage, formats a percentage and repaints. Once the state reaches install it unregisters and
 * fires onAppDownLoadEndOnListner. The icon can come from resources, from setPathBitmap, or from
 * set_coverUrl, whose ImgCommand result arrives on _handler and replaces _iconBitmap.
 */
package com.jb.musiccd.android.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jb.musiccd.android.R;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.controller.ImageController;
import com.jb.musiccd.android.controller.ImgCommand;
import com.jb.musiccd.android.controller.UICommand;
import com.jb.musiccd.android.controller.UIController;
import com.jb.musiccd.android.download.LoadManage;
import com.jb.musiccd.android.util.FileUtil;
import com.jb.musiccd.android.util.ImageUtil;
import com.jb.musiccd.android.util.Util;

public class AppDownLoadView extends View  
{
	private Context _context = null;
	/**
	 * Display state that onDraw compares against APP_STATE_DOWN_ING and APP_STATE_DOWNLOAD_STOP;
	 * startCmd, setViewState and uiListner set it.
	 */
	private int _state = 0;
	
	protected Paint _paint = null;
	protected Bitmap _cover = null;
	protected String _packageName;
	protected int _id = 111;
	private Bitmap _iconBitmap;
	protected int _coverWidth = 0;
	protected int _coverHeight = 0;
	private int      _iconWidth ;
	private int      _iconHeight;
	/**
	 * Extra pixels of height that init adds under the cover when it sets the layout size.
	 */
	private final int H_HEIGHT = 28;
	protected int _currentState = -1;
	protected int _currentSize=0;
	protected double  _totalSize=0;

	protected String _appPath = null;
	protected int _lastProgress = 0;
	
	
	protected int _rowSpace = 3;
	protected int _width    = 0;
	protected int _wordSpaceWidth = 0; 
	protected int _fontHeight = 0;
	
	
	protected   int loadImgIndex = 0;
	protected   int[]LOADING_ID_01 = new int[0];
	protected boolean isImgLoad = false;
    protected   int loading_index =0;
    
    private    String  size = "";
	protected boolean _isLicense = false;
	protected Handler _handler;

	public AppDownLoadView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AppDownLoadView(Context context, int id,String name)
	{
		super(context);
		_context = context;
		_id = id;
		this.name = name;
		init();
	}

	/**
	 * _pathmap is assigned before init, which scales it to the cover size and uses the result as
	 * the cover.
	 */
	public AppDownLoadView(Context context, int id,Bitmap _pathmap) {
		super(context);
    	_context = context;
    	_id = id;
    	this._pathmap = _pathmap;
    	init();
	}
	
	
public interface onAppDownLoadOnListner
{
	 public void onAppDownLoadOnClickListner(View view,int id,String packagename);
	 public void onAppDownLoadLongOnListner(View view,int id,String packagename);
	 public void onAppDownLoadEndOnListner(String id);
}

   /**
    * Reassigns the id and rebuilds the bitmaps, paint metrics and layout params from scratch.
    */
   public void init(int id)
  {
	   
	  _id = id;
	   
	  init();
  }
	
public void setAppId(int id)
{
	_id = id;
}


    private  Bitmap   _pathmap;
    private  String   name ;
    /**
     * Scales the given bitmap to the current icon size and then recycles the source, so the caller
     * must not draw that bitmap afterwards; init must have run, since _iconBitmap supplies the
     * target size.
     */
    public  void setPathBitmap(Bitmap _pathmap)
    {
    	this._pathmap = _pathmap;
    	if(this._pathmap != null)
    	{
    		_iconBitmap  = ImageUtil.zoomBitmap(_pathmap, _iconBitmap.getWidth(), _iconBitmap.getHeight());
    		_pathmap.recycle();
    	}
    }
    
    /**
     * Works like the Bitmap overload, but first decodes resource rid; the decoded bitmap is
     * recycled after scaling.
     */
    public  void setPathBitmap(int rid)
    {

    	_pathmap = ImageUtil.drawableToBitmap(_context,rid);
    	if(_pathmap != null)
    	{
    		_iconBitmap  = ImageUtil.zoomBitmap(_pathmap, _iconBitmap.getWidth(), _iconBitmap.getHeight());
    		_pathmap.recycle();
    	}
    }
    
		public void setCover(Bitmap bitmap)
	{
		_cover = bitmap;
	}
		
	// Polls the download progress of this app and stops once the download has finished
	UIController.UIListner uiListner = new UIController.UIListner()
	{
		@Override
		public void updata(UICommand cmd)
		{
			// Loop commands reach every registered listener, so only ticks carrying this view's id
			// are handled.
			if (AppDownLoadView.this._id == cmd._id)
			{
				// Cycles 0, 1, 2 on successive ticks.
				loadImgIndex++;
				if (loadImgIndex >= 3)
				{
					loadImgIndex = 0;
				}
				_currentSize = LoadManage.getInstance().getLoadSize(Integer.toString(_id));
				_totalSize = LoadManage.getInstance().getFileSize(Integer.toString(_id));
				_currentState = LoadManage.getInstance().getBookDownState(Integer.toString(_id));
				// An int divided by a double gives a fraction: 512 of 2048 bytes gives 0.25, which
				// is formatted with two digits.
				double d = _currentSize / _totalSize;
				size = Util.FormatPercent(d, 2);
				// postInvalidate may be called from any thread and schedules onDraw.
				postInvalidate();
				
				if (_currentState == Constant.APP_STATE_INSTALL)
				{
					// An id of 0 stays registered and keeps its state, while the end callback
					// below still fires on each tick in the install state.
					if (_id != 0)
					{
						_state = Constant.APP_STATE_INSTALL;
						UIController.getInstance().removeLoopListner(uiListner);
					}
					if ((onListner != null))
					{
						onListner.onAppDownLoadEndOnListner(Integer.toString(_id));
					}
				}
			}
		}
	};
	
	private onAppDownLoadOnListner onListner;
	  
	private void init()
	{
		// Cover and icon both start as the default app icon; the sizes recorded here fix the tile
		// size and the target size for later icon replacements.
		_cover =  ((BitmapDrawable) getResources().getDrawable(R.drawable.app_ico)).getBitmap();
		_coverWidth = _cover.getWidth();
		_coverHeight = _cover.getHeight();
		_iconBitmap   = ((BitmapDrawable) getResources().getDrawable(R.drawable.app_ico)).getBitmap();
		_iconWidth = _iconBitmap.getWidth();
		_iconHeight = _iconBitmap.getHeight();  
		
		// Only the Bitmap constructor sets _pathmap; its scaled copy becomes the cover while the
		// icon stays the default.
		if(_pathmap != null)
		{
			_cover= ImageUtil.zoomBitmap(_pathmap, _cover.getWidth(), _cover.getHeight());
		}

		_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		_paint.setTextSize(22);

		// Measures one wide glyph to get the line height (glyph height plus _rowSpace) and the
		// glyph width.
		Rect rect = new Rect();
		_paint.getTextBounds("宇", 0, 1, rect);
		_fontHeight = rect.height() + _rowSpace;
		_width = rect.width();
		// Gap between glyphs is the advance of three glyphs minus two glyph widths, rounded; width
		// 20 and advance 62 give 62 - 40 + 0.5 = 22.5, truncated to 22.
		_wordSpaceWidth = (int) (_paint.measureText("宇宇宇") - _width * 2 + 0.5);
		// The tile is as wide as the cover and H_HEIGHT pixels taller.
		setLayoutParams(new ViewGroup.LayoutParams(_coverWidth, _coverHeight + H_HEIGHT));
		if (_packageName != null)
		{
			if (Util.checkBrowser(_context, _packageName))
			{
				_state = 0;
			}
			else if (_appPath != null)
			{
				FileUtil.getInstance().isExist(_appPath);
			}
		}
		setLongClickable(true);
	}
	
	/**
	 * Sets the displayed state and repaints; only the downloading state starts progress polling,
	 * and uiListner ends that polling itself on install.
	 */
	public void startCmd(int state)
	{

		_state = state;
		if (_state == Constant.APP_STATE_DOWN_ING)
		{
			UIController.getInstance().addLoopCommand(uiListner);
		}
		postInvalidate();
	}
	
	protected  void setToleration()
	{
		if (_cover == null)
		{
			_cover = ((BitmapDrawable) getResources().getDrawable(R.drawable.app_ico)).getBitmap();
		}
	}
	

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (_cover != null)
		{
		    
			canvas.drawBitmap(_cover, 0, 0, _paint);
			{
				// Centres the icon on the cover; a 90-pixel cover and a 60-pixel icon give an
				// offset of 15.
				int _cx = (_coverWidth - _iconBitmap.getWidth()) / 2;
				int _cy = (_coverHeight - _iconBitmap.getHeight()) / 2;
				canvas.drawBitmap(_iconBitmap, _cx, _cy, _paint);
			}
			// _paint is shared by every draw, so its colour is saved here and restored after each
			// temporary colour change.
			int  color = _paint.getColor();
			if(_isLicense)
			{
				canvas.save();
				_paint.setStyle(Paint.Style.STROKE);
				_paint.setColor(Color.TRANSPARENT);
				Rect rect = new Rect();  
				 rect.set(0, 0,_coverWidth,_coverHeight); 
		         canvas.drawRect(rect, _paint);
		         canvas.restore();
		         _paint.setColor(color);
			}
			
			canvas.save();
			if (_state == Constant.APP_STATE_DOWN_ING)
			{
				String  str = size;
				// Baseline sits a little below the centred text slot: cover height 90 and font
				// height 25 give (90 - 25) / 2 + 5 = 37.
				int y=(_coverHeight-_fontHeight)/ 2+5;
				// The percentage starts 18 pixels left of the centred gap width; the pause label
				// below starts only 3 pixels left.
				int x=(_coverWidth-_wordSpaceWidth)/2-18;
				_paint.setColor(Color.WHITE);
				canvas.drawText(str, x, y,_paint);
				 _paint.setColor(color);
				
			}
			
			// A stopped download shows a fixed pause label instead of the percentage.
			if (_state == Constant.APP_STATE_DOWNLOAD_STOP)
			{
				String  str = "暂停";
				int y=(_coverHeight-_fontHeight)/ 2+5;
				int x=(_coverWidth-_wordSpaceWidth)/2-3;
				_paint.setColor(Color.WHITE);
				canvas.drawText(str, x, y,_paint);
				 _paint.setColor(color);
			}
			
			 canvas.restore();
			
		}
	}


	private void RecycleImg(Bitmap b)
	{
	}
	
	  public void setViewState(int state)
	  {
		   _state = state;
	  }
	  
	  public int  getViewState()
	  {
		   return _state;
	  }
	
	public void setOnAppDownLoadOnListner(onAppDownLoadOnListner _onListner)
	{
	   this.onListner = _onListner;	
	}
	
	protected  String _coverUrl = null;
	public void set_coverUrl(String coverUrl,ImageController controller)
	{
		Log.e("url",""+coverUrl);
		this._coverUrl = coverUrl;
		if(_coverUrl!=null && _coverUrl.startsWith("http://") ) 
		{
			ImgCommand ic = new ImgCommand(coverUrl, _handler);
			if(_iconBitmap==null) 
			{
				_iconBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.app_ico)).getBitmap();
			}
			ic._bmp = _iconBitmap;
			if(controller!=null) 
			{
				controller.addCommand(ic);
			}
		}
		
	}
	
	{
	// An instance initializer runs before any constructor body, so _handler exists before init; a
	// Handler built with no arguments binds to the looper of the thread that constructs the view.
	_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			ImgCommand imgCom = (ImgCommand) msg.obj;
			if (imgCom != null)
			{
				// On success the downloaded bitmap replaces the icon and is scaled to the icon
				// size recorded in init, so remote icons draw at the default icon's size.
				switch (imgCom._isSuccess)
				{
					case Constant.SUCCESS:
						RecycleImg(_iconBitmap);
						_iconBitmap = imgCom._bmp;
						isImgLoad = true;
						_iconBitmap = ImageUtil.zoomBitmap(_iconBitmap, _iconWidth, _iconHeight);
						postInvalidate();
						break;
					case Constant.FAILURE:
						RecycleImg(imgCom._bmp);
						break;
					default:
						RecycleImg(imgCom._bmp);
						break;
				}
			}
			msg.obj = null;
			msg.what = 0;
		}
	};
	}
}
