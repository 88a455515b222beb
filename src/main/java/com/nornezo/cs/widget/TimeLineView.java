/*
 * Draws one node of a vertical timeline centred horizontally: a line from the top down to a dot,
 * the dot and a line from below the dot to the bottom. Setting first leaves out the upper segment
 * so the line starts at the dot. Both lines use topLinePaint; only the dot colour can be changed,
 * through setPaintCircleColor.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.nornezo.update.R;

public class TimeLineView extends View {

    private Paint topLinePaint;
    private Paint circlePaint;
    private int radius;
    private boolean first = false;
    /**
     * Distance from the top of the view to the top of the dot.
     */
    private int circleOffset = (int) getResources().getDimension(R.dimen.d_8dp);
    /**
     * Reused on every draw and reset to the view's full size.
     */
    private Rect bounds;
    private Context context ;
    private int size ;

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public TimeLineView(Context context) {
        super(context);
        this.context = context;
        this.init(this.context);
    }
    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.init(this.context);
    }

    public Paint getPaintCircle(){
    	return this.circlePaint;
    }

    public void setPaintCircleColor(String colorV){
        // Color.parseColor throws IllegalArgumentException for a string it cannot read.
        this.circlePaint.setColor(Color.parseColor(colorV));

        this.invalidate();
    }
    
    public void setSize(int size) {
    	this.size = size;
    }

    public void setIsFirst(boolean first){
        this.first = first;
    }

    private void init(Context context){

        bounds = new Rect();

        this.topLinePaint = new Paint();
        this.topLinePaint.setColor(this.getResources().getColor(cn.com.nornezo.esports.R.color.gray_text));

        this.circlePaint = new Paint();
        this.circlePaint.setColor(this.getResources().getColor(cn.com.nornezo.esports.R.color.gray_text));
        this.circlePaint.setAntiAlias(true);

        // Default radius of 5dp in pixels; setRadius replaces it.
        this.radius = (int) getResources().getDimension(R.dimen.d_5dp);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        if(!this.first){
            //开始画图
            drawUpperLine(canvas, bounds, topLinePaint);
        }
        drawLowerLine(canvas, bounds, radius, this.topLinePaint);
        //绘制圆点
        drawDot(canvas, bounds, radius, this.circlePaint);
        super.onDraw(canvas);
    }

    private void drawLowerLine( Canvas canvas, Rect bounds, int radius, Paint topLinePaint)
    {
        int cX = bounds.centerX();
        // Starts below the dot: with offset 8dp and radius 5dp the dot spans 8dp to 18dp, so the
        // line starts at 18dp.
        int sY = bounds.top + radius*2 + this.circleOffset;
        int eY = bounds.bottom;
        canvas.drawLine(cX, sY, cX, eY, topLinePaint);
    }

    private void drawUpperLine(Canvas canvas, Rect bounds, Paint topLinePaint)
    {
        int cX = bounds.centerX();
        int sY = bounds.top;
        // Ends where the dot begins, so the line meets it without overlap.
        int eY = this.circleOffset;
        canvas.drawLine(cX, sY, cX, eY, topLinePaint);
    }

    private void drawDot(Canvas canvas, Rect bounds, int radius, Paint paintCircle)
    {
        int cX = bounds.centerX();
        // The centre sits one radius below the offset, so the dot's top edge is at circleOffset.
        int cY = this.circleOffset + radius ;


        canvas.drawCircle(cX, cY, radius, paintCircle);
    }

}
