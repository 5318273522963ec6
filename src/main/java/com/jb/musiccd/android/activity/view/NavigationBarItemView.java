/*
 * Builds a four-tab bar from nb_layout, with fixed labels and on/off icon pairs resolved through
 * ThemeUtil when the object is created. The caller supplies four view ids, either through the
 * first constructor or through initID after XML inflation; until then the arrays hold nulls and
 * the other methods throw. A click lights the tapped tab's icon, records its position, and sends
 * the handler an empty message whose what is that tab's id. The NavBarLineView.MoveEndListner
 * callback copies the position into index and sets isBar.
 */
package com.jb.musiccd.android.activity.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.musiccd.android.R;
import com.jb.musiccd.android.animation.NavBarLineView;
import com.jb.musiccd.android.util.ThemeUtil;

public class NavigationBarItemView extends FrameLayout implements NavBarLineView.MoveEndListner{
    private LinearLayout[] views = new LinearLayout[4];
    /**
     * Ids given to the four tab layouts; they double as click message codes and as the values
     * setNavbarFocusable matches against, so the array needs at least four entries.
     */
    private int[] ViewID = null;
    private Handler handler;
    private TextView tv_name[] = new TextView[4];
    private ImageView iv_icon[] = new ImageView[4];
    private Context _context;
    private int childAtIndex = 0;
    private int index = 0;
    
    private String[] NAVBAR_TXT = {"推荐","专题","查找","更多"};
    /**
     * Resolved per instance during field initialisation, before any constructor body runs; entry i
     * pairs with NAVBAR_TXT[i] and the tab at position i.
     */
    private int[] NAVBAR_ON_IMG_ID = {ThemeUtil.getDrawableId(R.drawable.tj_on),ThemeUtil.getDrawableId(R.drawable.st_on),ThemeUtil.getDrawableId(R.drawable.find_on),ThemeUtil.getDrawableId(R.drawable.more_on)};
    private int[] NAVBAR_OFF_IMG_ID = {ThemeUtil.getDrawableId(R.drawable.tj_off),ThemeUtil.getDrawableId(R.drawable.st_off),ThemeUtil.getDrawableId(R.drawable.find_off),ThemeUtil.getDrawableId(R.drawable.more_off)};
    /**
     * Gate for setNavbarFocusable: while false, clicks change no icon and send no message. It
     * starts true and onMoveEndOnListner sets it true again.
     */
    private boolean isBar = true;
    
    public NavigationBarItemView(Context context, int[] ViewID) {
        super(context);
        _context = context;
        this.ViewID = ViewID;
        init();
    }
    
    /**
     * Leaves the bar empty: initID must follow before any other call, or the null array slots
     * throw NullPointerException.
     */
    public NavigationBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
    }

    /**
     * Call once; each call to init inflates and adds another copy of the layout.
     */
    public void initID(int[] ViewID){
        this.ViewID = ViewID;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        View view = LayoutInflater.from(_context).inflate(R.layout.nb_layout, null);
        views[0] = (LinearLayout) view.findViewById(R.id.narbar_layout_01);
        views[1] = (LinearLayout) view.findViewById(R.id.narbar_layout_02);
        views[2] = (LinearLayout) view.findViewById(R.id.narbar_layout_03);
        views[3] = (LinearLayout) view.findViewById(R.id.narbar_layout_04);
        tv_name[0] = (TextView) view.findViewById(R.id.navbar_item_name_id);
        tv_name[1] = (TextView) view.findViewById(R.id.navbar_item_name01_id);
        tv_name[2] = (TextView) view.findViewById(R.id.navbar_item_name02_id);
        tv_name[3] = (TextView) view.findViewById(R.id.navbar_item_name03_id);
        iv_icon[0] = (ImageView) view.findViewById(R.id.navbar_item_icon);
        iv_icon[1] = (ImageView) view.findViewById(R.id.navbar_item01_icon);
        iv_icon[2] = (ImageView) view.findViewById(R.id.navbar_item02_icon);
        iv_icon[3] = (ImageView) view.findViewById(R.id.navbar_item03_icon);
        for (int i = 0; i < 4; i++) {
            views[i].setId(ViewID[i]);
            views[i].setOnClickListener(onClickListener);
            tv_name[i].setText(NAVBAR_TXT[i]);
            // Tab 0 starts lit, matching the initial childAtIndex of 0.
            if(i != 0)
                iv_icon[i].setImageResource(NAVBAR_OFF_IMG_ID[i]);
            else
            	iv_icon[i].setImageResource(NAVBAR_ON_IMG_ID[i]);
        }
        this.addView(view);
    }
    
    
    /**
     * Turns every icon off without changing childAtIndex, so getChildAtIndex still reports the
     * last selected tab.
     */
    public void closeNavbarFocusable() {
        
        for (int i = 0; i < 4; i++) {
            iv_icon[i].setImageResource(NAVBAR_OFF_IMG_ID[i]);
        }
        
    }
    
    /**
     * Example: with ViewID {11,12,13,14}, id 13 sets childAtIndex to 2 and lights only icon 2. An
     * id matching no tab leaves childAtIndex unchanged but turns all four icons off. Returns true
     * whenever isBar is set, even with no match.
     */
    public boolean setNavbarFocusable(int id) {
        
        if(this.isBar) {
            for (int i = 0; i < 4; i++) {
                if(id == views[i].getId()) childAtIndex = i;
            }
            for (int i = 0; i < 4; i++) {
                if(id != views[i].getId()){
                    iv_icon[i].setImageResource(NAVBAR_OFF_IMG_ID[i]);
                }
                else{
                    iv_icon[i].setImageResource(NAVBAR_ON_IMG_ID[i]);
                }
            }
            return true;
        }
        return false;
        
    }

    
    public  int getChildAtIndex() {
        return childAtIndex ;
    }
    
    /**
     * Width of the first tab only; it is 0 until a layout pass has measured the bar.
     */
    public int getViewWidth() {
        return views[0].getWidth();
    }
    
    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The message is sent only when the gate accepted the click, and its what is the
            // clicked tab's id from ViewID, so a receiver switches on those ids.
            if (setNavbarFocusable(v.getId())) {
                if (null != handler)
                    handler.sendEmptyMessage(v.getId());
            }
        }
    };
    
    public void setHandler(Handler handler){
        this.handler = handler;
    }

    @Override
    public void onMoveEndOnListner() {    
        index = childAtIndex;
        this.isBar = true;
    }

}
