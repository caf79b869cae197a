/*
 * A LinearLayout that paints a rounded rectangle behind its children in a colour chosen by the
 * shared APIConstant.colorValue setting. init reads that value once, when the panel is
 * constructed, and maps codes 0 to 10 to colours. dispatchDraw fills the panel's measured bounds
 * before the children are drawn, so the fill sits beneath them. A later change to colorValue does
 * not affect an existing panel unless setInnerPaint replaces the paint.
 */
package com.tech.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TransparentPanel extends LinearLayout {

    private Paint innerPaint;
 
    public TransparentPanel(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
    }
    
    public TransparentPanel(Context context) {
    super(context);
    init();
	}
    
    public void init() {
    	String colorValue=APIConstant.colorValue;
    	
        innerPaint = new Paint();
        // Codes follow the order of MyCustomAdapter's colour names, for example 8 is red and 10 is
        // yellow in both. Any other code keeps Paint's default colour, and a null colorValue
        // throws here.
        if(colorValue.equals("0"))
			innerPaint.setColor(Color.BLUE);
		else if(colorValue.equals("1"))
			innerPaint.setColor(Color.argb(150, 139, 39, 19));
		else if(colorValue.equals("2"))
			innerPaint.setColor(Color.argb(150, 0, 0, 139));
		else if(colorValue.equals("3"))
			innerPaint.setColor(Color.argb(150, 0, 100, 0));
		else if(colorValue.equals("4"))
			innerPaint.setColor(Color.argb(150, 255, 204, 51));
		else if(colorValue.equals("5"))
			innerPaint.setColor(Color.argb(150, 173, 216, 230));
		else if(colorValue.equals("6"))
			innerPaint.setColor(Color.argb(150, 255, 165, 0));
		else if(colorValue.equals("7"))
			innerPaint.setColor(Color.argb(150, 128, 0, 128));
		else if(colorValue.equals("8"))
			innerPaint.setColor(Color.RED);
		else if(colorValue.equals("9"))
			innerPaint.setColor(Color.argb(150, 132, 112, 255));
		else if(colorValue.equals("10"))
			innerPaint.setColor(Color.YELLOW);
        // Color.BLUE, RED and YELLOW are opaque, while the argb colours use alpha 150 of 255, so
        // only those let what lies behind the panel show through.
        innerPaint.setAntiAlias(true);
    }
 
   public void setInnerPaint(Paint paint){
    innerPaint=paint;
    }
 
    @Override
    protected void dispatchDraw(Canvas canvas) {
   RectF r=new RectF();
    // Uses the measured size, so the rectangle covers the whole panel with corners of radius 5.
    r.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    // Draw a rounded rectangle background with our transparent paint
   
    canvas.drawRoundRect(r, 5, 5, innerPaint);
    // Called after the fill so that the children draw on top of it.
    super.dispatchDraw(canvas);
    }
    
    private String colorNameConvert(String value)
    {
		return null;
    }
}
