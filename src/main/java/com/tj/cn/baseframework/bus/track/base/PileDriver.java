/*
 * Draws the pile-driver bitmap as a car marker on a map canvas. The constructor loads the default
 * drawable, keeps its width-to-height ratio and calls updateModel. updateModel turns the fixed
 * length of 7 units into a height disY and a half-width disX with the same ratio. drawRollingCar
 * then fits the bitmap into a box built from those sizes and rotates it about its top-centre.
 */
package com.tj.cn.baseframework.bus.track.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.tj.cn.baseframework.R;
import com.tj.cn.commonutils.track.base.base.IDrawCar;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

public class PileDriver implements IDrawCar {

    private Bitmap mBitmap;
    private Matrix mMatrix;
    private float disX;
    private float disY;
    private static final float CAR_LENGTH = 7;
    private Paint paint;
    private static final String TAG = "PileDriver";

    private float scale = 2;

    public PileDriver() {
        mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), R.drawable.dropmachinecar);
        // Width over height, so a 100x200 image gives 0.5.
        this.scale = mBitmap.getWidth() / (mBitmap.getHeight() * 1.0f);
        mMatrix = new Matrix();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        updateModel();
    }

    public void drawRollingCar(Canvas canvas, double cx, double cy, float angle, float scale) {
        float r, b;
        float x, y;
        float x1, y1;
        try {
            if (this.mBitmap != null) {
                // The scale parameter hides the field and divides every coordinate. With disX
                // 1.75, disY 7, scale 0.5 and (cx, cy) = (10, 20), the box spans x 16.5..23.5 and
                // y 40..54.
                r = (float) ((cx / scale + disX / scale));
                b = (float) ((cy / scale + disY / scale));
                x = (float) (cx / scale - disX / scale);
                y = (float) (cy / scale);
                x1 = 0;
                y1 = 0;

                mMatrix.setRectToRect(new RectF(x1, y1, mBitmap.getWidth(), mBitmap.getHeight()), new RectF(x, y, r, b), Matrix.ScaleToFit.FILL);
                // The pivot is the centre of the box's top edge, (cx/scale, cy/scale).
                mMatrix.postRotate(angle, (float) cx / scale, y);

                canvas.drawBitmap(this.mBitmap, mMatrix, paint);
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
            } else
                Log.e(TAG, "小车图片资源不存在");

        } catch (Exception ex) {
            Log.e(TAG, "drawRollingCar Exception:" + ex.getMessage());
        }
    }

    public void setRollingCar(int resId) {
        // The ratio field is not recomputed here, so disX still follows the bitmap loaded in the
        // constructor.
        this.mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), resId);
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), R.drawable.dropmachinecar);
            LogToFile.e("PileDriver", "小车资源图片不存在");
        }
    }

    public void updateModel() {
        try {
            disY = Math.abs(CAR_LENGTH);
            disX = disY * scale / 2;
        } catch (Exception e) {
            LogToFile.e("PileDriver", "" + e.getMessage());
        }

    }

    ;
}
