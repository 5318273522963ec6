/*
 * Builds a player screen from the activity_musicplayer layout: a title bar and a ViewPager holding
 * two pages, both inflated from view_player1. The constructor runs init once, and init must finish
 * before setTiltle or setPlayerBean, because both read the inflated root kept in view. Only the
 * first page is decorated: its layout gets a background made by passing the app_ico bitmap through
 * ImageUtils.BoxBlurFilter, and its image view shows app_ico.
 */
package com.jb.musiccd.android.activity.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jb.musiccd.android.MusicDepartmentActivity;
import com.jb.musiccd.android.R;
import com.jb.musiccd.android.activity.adapter.AppViewPagerAdapter;
import com.jb.musiccd.android.bean.PlayerBean;
import com.jb.musiccd.android.util.ImageUtil;
import com.jb.musiccd.android.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayerView extends LinearLayout{

    private ViewPager mainViewPager;
    private MusicDepartmentActivity _context;
    /**
     * Pages in the order the pager shows them; the adapter is built over this list, so index 0 is
     * the decorated page.
     */
    private List<View> firstInViews = new ArrayList<View>();
    private View firstPage;
    private View view;

    private RelativeLayout imgLayout;
    private ImageView iv_img;
    
    private PlayerBean bean;
    
    public MusicPlayerView(Context context) {
        super(context);
        // The cast throws ClassCastException unless the view is created with a
        // MusicDepartmentActivity as its context.
        _context = (MusicDepartmentActivity) context;
        
        init();
    }


    private void init(){
        LayoutInflater inflater = LayoutInflater.from(_context);
        // Inflated with a null parent, so the root is attached to this layout only by the addView
        // at the end of init.
        view = inflater.inflate(R.layout.activity_musicplayer, null);
        
        ((TextView)view.findViewById(R.id.text_title_name)).setText("播放器");
        
        mainViewPager = (ViewPager) view.findViewById(R.id.player_layout_viewpager);

        firstPage = inflater.inflate(R.layout.view_player1, null);
        imgLayout = (RelativeLayout) firstPage.findViewById(R.id.player_layout_10);
        imgLayout.setBackgroundDrawable(ImageUtils.BoxBlurFilter(ImageUtil.drawableToBitmap(_context, R.drawable.app_ico)));
        iv_img = (ImageView) firstPage.findViewById(R.id.player_img_id);
        iv_img.setBackgroundResource(R.drawable.app_ico);
        firstInViews.add(firstPage);
        
        // The second page reuses view_player1 but gets no background or image, so it shows only
        // what the layout itself defines.
        View secondPage = inflater.inflate(R.layout.view_player1, null);
        firstInViews.add(secondPage);
        
        AppViewPagerAdapter pagerAdapter = new AppViewPagerAdapter(
                firstInViews);
        mainViewPager.setAdapter(pagerAdapter);
        // Every callback is empty, so page changes trigger nothing here.
        mainViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {

            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        
        addView(view);
    }

    public void setTiltle(String title){
        ((TextView)view.findViewById(R.id.text_title_name)).setText(title);
    } 
    
    /**
     * bean must not be null, since its titleString is read at once; that title replaces the header
     * text, and nothing else on screen is taken from the bean.
     */
    public void setPlayerBean(PlayerBean bean){
        this.bean = bean;
        setTiltle(this.bean.titleString);
    }
}
