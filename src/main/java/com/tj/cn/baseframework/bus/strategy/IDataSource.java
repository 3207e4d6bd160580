/*
 * Defines the pile-data source that the strategy and the map read from. One implementation loads
 * by grid position and the other by pile zone. Callers ask it for the zone's piles, the nearest
 * pile, the centre, CAD lines and the zones to draw.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.track.base.module.Point2D;

import java.util.ArrayList;
import java.util.List;

/**
 * 桩点数据源：自动(按九宫格片区)或手动(按桩区)
 */
public interface IDataSource {
    /**当前工作片区/桩区的所有桩*/
    List<PilePointModel> getPilesInZone();

    /**设置桩区*/
    void setSiteIntervalId(String siteIntervalId);

    /**加载以(mapx,mapy)网格为中心的九宫格*/
    void loadAllData(boolean skipCache, int mapx, int mapy);

    /**按片区号或桩区号更新数据*/
    void asynLoadData(String rectid);

    /**离该点(北,东)最近的桩*/
    PilePointModel searchNearest(double mapX, double mapY);

    /**数据中心(X东,Y北)*/
    Point2D getCenter();

    /**
     * CAD line data held by the source; ManualDataSource returns a list it never fills.
     */
    ArrayList<CADLineData> getCadData();

    /**地图绘制的片区*/
    List<RegonData> getWorkPilingZone();
}
