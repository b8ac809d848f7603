/*
 * A LinearLayout that clips everything it draws, background and children, to a rounded rectangle
 * inset from the top and left edges. Each draw rebuilds that rectangle from the measured size and
 * the current field values, clips the canvas to it and runs the normal layout drawing inside a
 * save/restore pair. The setters change the radius, inset or stroke width and request a redraw.
 */
package com.melneria.video.collage.maker.utils;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomLayout extends LinearLayout {
    float cornerRadius = 30.0f, shadowValue = 6.0f;
    int paddingValue = 5;

    Context context;

    Paint borderPaint;


    public CustomLayout(Context context) {
        super(context);
        initialize();
        this.context = context;
    }

    // Constructor used for XML inflation
    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
        this.context = context;
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    public CustomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initialize();
    }

    private void initialize() {

    }

    /**
     * Creates a blurred stroke paint using the current shadow value as stroke width.
     */
    private Paint createBorderPaint() {
        Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(shadowValue);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.SOLID));
        return borderPaint;
    }

    RectF bounds;
    Path clipPath;

    @Override
    public void draw(Canvas canvas) {
        // Saving first lets the restore at the end undo the clip, so the clip does not affect
        // drawing done after this view.
        canvas.save();


        // A new paint is built on every draw, so it picks up the latest shadowValue.
        borderPaint = createBorderPaint();

        Rect r = new Rect();
        r.left = paddingValue; // padding from left side
        r.top = paddingValue; // padding from top of layout
        // Only the left and top are inset: with padding 5 and a measured width of 200, the
        // rectangle spans x 5 to 200.
        r.right = getMeasuredWidth();
        r.bottom = getMeasuredHeight();
        bounds = new RectF(r);

        // Clip the content to a rounded rectangle
        clipPath = new Path();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();
        canvas.clipPath(clipPath);

        // Drawing after the clip is applied trims both the background and the children to the
        // rounded shape.
        super.draw(canvas);
        canvas.restore();
    }


    int width, height;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    /**
     * The new inset takes effect on the next draw.
     */
    public void setPaddingValue(int paddingValue) {
        this.paddingValue = paddingValue;
        invalidate();
    }

    public void setShadowValue(float shadowValue) {
        this.shadowValue = shadowValue;
        invalidate();
    }
}
