/*
 * Image view that draws its image, then overlays a grey five-pixel circle outline sized from the
 * drawable's minimum dimensions.
 */
package com.jb.musiccd.android.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jb.musiccd.android.R;

public class AppIcoImageView extends ImageView
{

    public AppIcoImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.gray));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(5.0f);
        p.setAlpha(255);
        Drawable drawable=getDrawable();
        int height=drawable.getMinimumHeight();
        int width=drawable.getMinimumWidth();
        
       
       // The centre is half the drawable size plus 4 and the radius is half its width, so a
       // 60-pixel drawable gives a circle at (34, 34) with radius 30; a drawable must be set.
       canvas.drawCircle(width/2+4, height/2+4, width/2, p );
    }
}
