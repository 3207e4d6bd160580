/*
 * Draws a centring guide: an outer circle worth 0.5 m, an inner circle at half that, a cross
 * through the centre and a red dot for the target. setData stores the forward and right offsets
 * and calls invalidate, and onDraw converts them to pixels with getZoom. Example: a 200 px view
 * gives a radius of 100 − 8 = 92 px, so the zoom is 184 px/m. With front 0.1 and right 0.2 the dot
 * sits 36.8 px right of the centre and 18.4 px up.
 */
package com.fenrania.deepPile.ui.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 对中引导图：中心十字为钻头当前位置，圆点为目标桩点。
 * setData(前后偏差, 左右偏差)，单位米，前/右为正；圆点超出范围时画在边缘上。
 */
public class PointGuideView extends View {

    //视图半径代表的距离(米)
    private static final float RANGE = 0.5f;

    private float front = 0;
    private float right = 0;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PointGuideView(Context context) {
        this(context, null);
    }

    public PointGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.GRAY);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        pointPaint.setColor(Color.RED);
    }

    public void setData(float front, float right) {
        this.front = front;
        this.right = right;
        invalidate();
    }

    /**
     * 缩放比例：每米的像素数
     */
    public float getZoom() {
        return getRadius() / RANGE;
    }

    private float getRadius() {
        // The 8 px margin keeps the circle stroke and the 8 px dot inside the view's bounds.
        return Math.min(getWidth(), getHeight()) / 2f - 8;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = getRadius();
        // When the smaller side is 16 px or less, the radius is zero or negative, so nothing is
        // drawn and the zoom is never used to place the dot.
        if (r <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, r, linePaint);
        canvas.drawCircle(cx, cy, r / 2, linePaint);
        canvas.drawLine(cx - r, cy, cx + r, cy, linePaint);
        canvas.drawLine(cx, cy - r, cx, cy + r, linePaint);

        float dx = right * getZoom();
        // Screen y grows downward, so a forward offset is negated to draw the dot above the
        // centre.
        float dy = -front * getZoom();
        float d = (float) Math.sqrt(dx * dx + dy * dy);
        // Points beyond the radius are scaled back along the same direction. For example, front 1
        // m gives dy = −184, and it is pulled in to −92 so the dot sits on the top edge.
        if (d > r) {
            dx = dx * r / d;
            dy = dy * r / d;
        }
        canvas.drawCircle(cx + dx, cy + dy, 8, pointPaint);
    }
}
