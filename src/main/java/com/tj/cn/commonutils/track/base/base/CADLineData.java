/*
 * Fields are public and the point list starts empty, so callers append vertices to it directly.
 */
package com.tj.cn.commonutils.track.base.base;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * CAD 导入的一条折线：颜色与顶点
 */
public class CADLineData {
    public int color;
    public ArrayList<PointF> points = new ArrayList<>();
}
