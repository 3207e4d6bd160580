/*
 * Custom View that redraws itself every 500 ms. onDraw keeps two screen-sized bitmaps: it repaints
 * the pile layer every frame and the CAD layer only on resize or map change, then draws CAD over
 * the piles. A tap release converts the touch point to world coordinates and asks the strategy
 * data source for the nearest pile. The callback gets that pile only if it lies within 40 pixels.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point2D;

/**
 * 工地地图控件：桩点层(Map.draw)上叠加CAD静态层(Map.RenderMapS)，定时刷新以跟随桩机
 */
public class MapView extends View {
    //缩放倍数
    private static final double ZOOM_STEP = 2;
    //点选半径(像素)
    private static final int TOUCH_PX = 40;
    //刷新周期(毫秒)
    private static final int REFRESH = 500;

    private final Map map = new Map();
    private MapViewCallBack callBack;
    private Bitmap pileBmp;
    private Bitmap cadBmp;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Map getMap() {
        return map;
    }

    public void setCallBack(MapViewCallBack callBack) {
        this.callBack = callBack;
        // The view and Map each keep a reference to the callback.
        map.setCallBack(callBack);
    }

    /**地图中心移到当前点(桩机或选中桩)*/
    public void location() {
        map.setLocation(map.getCurPoint());
        invalidate();
    }

    public void zoomIn(boolean refresh) {
        // Halves the zoom value. Passing refresh false lets callers apply several steps before a
        // single invalidate.
        map.setZoom(map.getZoom() / ZOOM_STEP, false);
        if (refresh) {
            invalidate();
        }
    }

    public void zoomOut(boolean refresh) {
        map.setZoom(map.getZoom() * ZOOM_STEP, false);
        if (refresh) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // A size change recreates both bitmaps and forces a CAD repaint, because the new CAD
        // bitmap starts empty.
        if (pileBmp == null || pileBmp.getWidth() != w || pileBmp.getHeight() != h) {
            pileBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cadBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            map.RenderMapS(cadBmp);
        } else if (map.getMapChanged()) {
            map.RenderMapS(cadBmp);
        }
        map.draw(pileBmp);
        canvas.drawBitmap(pileBmp, 0, 0, null);
        // The CAD layer is drawn last so its lines sit above the piles.
        canvas.drawBitmap(cadBmp, 0, 0, null);
        // Schedules the next frame; this is what keeps the map following the machine without
        // outside calls.
        postInvalidateDelayed(REFRESH);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            select(event.getX(), event.getY());
            performClick();
        }
        // Consuming every event, including ACTION_DOWN, is needed for ACTION_UP to arrive at all.
        return true;
    }

    /**
     * 点选离点击处最近的桩，超出点选半径则为无选中
     */
    private void select(float x, float y) {
        Point2D p = map.ImageToWorld(new PointF(x, y));
        PilePointModel pile = null;
        StrategyNode node = CanBus.Instance().getStrategy();
        IDataSource source = node == null ? null : node.getDataSource();
        if (source != null) {
            //数据源按(北,东)查找，即(设计X,设计Y)
            PilePointModel nearest = source.searchNearest(p.getY(), p.getX());
            // DesignY is compared with east and designX with north. The limit is 40 pixels times
            // world units per pixel, so a pixel size of 0.05 gives 2.0.
            if (nearest != null && Math.hypot(nearest.getDesignY() - p.getX(), nearest.getDesignX() - p.getY())
                    <= TOUCH_PX * map.getPixelSize()) {
                pile = nearest;
            }
        }
        // The callback fires even when nothing is in range, clearing the selection with null.
        if (callBack != null) {
            callBack.selected(pile);
        }
    }
}
