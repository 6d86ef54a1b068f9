/*
 * Keeps the header image near a 16:9 shape by checking the view's width-to-height ratio after each
 * draw. If the ratio is more than 0.2 away from 16:9, it sets the layout height, minimum height
 * and maximum height to width divided by 16:9, so that later layouts use that height.
 */
package com.sollaro.android.rnews.customcontrols;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NewsHeaderAutoResizeImageView extends ImageView {
	
	public NewsHeaderAutoResizeImageView(Context context) {
    	super(context);
    }
    public NewsHeaderAutoResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
	public void setImageBitmap(Bitmap bm) {
    	super.setImageBitmap(bm);
    	
    }
	
    @Override
    public void onDraw (Canvas canvas){   
    	super.onDraw(canvas);  
    	
    	float dw = (float)this.getWidth();
    	float dh = (float)this.getHeight();
    	float dRatio =dw/dh; 
    	// This is 16/9. The ratio is compared with it after the normal drawing has finished.
    	float dTargetRatio = 1.7777777777777777777777f;
    	double fMaxDistortion = 0.2;
    	
    	float fDifference= Math.abs(dRatio - dTargetRatio);
    	// force a 16:9 height when the current ratio is too far off
    	if (fDifference>fMaxDistortion){
	    	// Example: width 1080 and height 400 give a ratio of 2.7, which is 0.92 off, so h =
	    	// (int)(1080 / 1.7778) = 607. A height of 0 makes the ratio infinite, which also takes
	    	// this branch.
	    	int h =(int) (dw/ dTargetRatio);
		    this.getLayoutParams().height = h;
		    this.setMinimumHeight(h);
		    this.setMaxHeight(h);
    	}
    }  
 
}
