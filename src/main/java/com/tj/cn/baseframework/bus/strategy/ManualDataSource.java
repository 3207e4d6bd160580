/*
 * Serves the whole current pile zone as one work region. The constructor loads the zone
 * synchronously from the local pile table. Later zone changes reload it on a single background
 * thread. Every query reads whichever RegonData is published in the volatile field at that moment.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 手动数据源：整个桩区(SiteIntervalId)作为一个片区，从本地数据库加载
 */
public class ManualDataSource implements IDataSource {
    /**
     * Only ever replaced as a whole by loadZone, so a reader sees either the old region or the new
     * one; volatile makes the new reference visible to the UI and bus threads.
     */
    private volatile RegonData regon = new RegonData();
    /**
     * One worker thread runs queued reloads in submission order, so the last requested zone is the
     * one left published.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private ArrayList<CADLineData> lsCad = new ArrayList<>();

    public ManualDataSource() {
        loadZone(SysOperator.getSiteIntervalId());
    }

    /**加载桩区的所有桩，替换当前片区*/
    private void loadZone(String siteIntervalId) {
        // Built fully before it is published. A null id leaves it with no rid and no piles, but it
        // is still marked as working.
        RegonData data = new RegonData();
        if (siteIntervalId != null) {
            data.rid = siteIntervalId;
            data.setLregon(new PilePointDaoImpl().queryAll(new SqlParam.Builder("PilePointModel")
                    .selection("SiteIntervalId = ?", new String[]{siteIntervalId}).build()));
        }
        data.isWork = true;
        // Publishing is the last step, so queries never see a half-filled region.
        regon = data;
    }

    @Override
    public List<PilePointModel> getPilesInZone() {
        return regon.getLregon();
    }

    @Override
    public void setSiteIntervalId(String siteIntervalId) {
        // The reload is asynchronous, so queries made right after this call still answer from the
        // previous zone until the task finishes.
        asynLoadData(siteIntervalId);
    }

    /**手动模式不按位置加载*/
    @Override
    public void loadAllData(boolean skipCache, int mapx, int mapy) {
    }

    @Override
    public void asynLoadData(final String siteIntervalId) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                loadZone(siteIntervalId);
            }
        });
    }

    @Override
    public PilePointModel searchNearest(double mapX, double mapY) {
        return regon.search(mapX, mapY);
    }

    @Override
    public Point2D getCenter() {
        return regon.getCenter();
    }

    @Override
    public ArrayList<CADLineData> getCadData() {
        return lsCad;
    }

    @Override
    public List<RegonData> getWorkPilingZone() {
        // The single current region is the only zone returned for drawing.
        return Collections.singletonList(regon);
    }
}
