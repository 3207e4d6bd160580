/*
 * Holds one region's pile list together with an id, two flags, a cached centre and a spatial cache
 * built from the same list. setLregon keeps these consistent: it swaps in the list, recomputes the
 * centre from the piles' design coordinates and rebuilds the cache. search() then queries that
 * cache, and clear() empties the list and resets the cache.
 */
package com.tj.cn.baseframework.bus.track;

import android.util.Log;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point2D;

import java.util.ArrayList;
import java.util.List;

public class RegonData {
	public String rid = "0";

	private static final String TAG = "RegonData";

	public List<PilePointModel> lregon = new ArrayList<PilePointModel>();

	private CacheTree cacheTree = new CacheTree();

	private Point2D center = new Point2D(0.0,0.0);
	public boolean invaild;
	public boolean isWork;

	public Point2D getCenter() {
		return center;
	}

    /**
     * Takes the bounding box of the design coordinates, skipping null entries; an empty list
     * yields (0, 0). Piles at (1, 2) and (3, 6) give X 1..3 and Y 2..6, so the result is
     * Point2D(4, 2), with the Y midpoint first.
     */
    private Point2D caculateCenter(){
        double xmax = 0.0,xmin=0.0,ymax=0.0,ymin=0.0;
        for(int i = 0 ; i <  lregon.size();i++) {
            PilePointModel model = lregon.get(i);
            if(model!=null){
                if(i==0){
                    xmin = model.getDesignX();
                    xmax = xmin;
                    ymin = model.getDesignY();
                    ymax = ymin;
                }else{
                    if(xmin > model.getDesignX())
                        xmin = model.getDesignX();
                    if(xmax < model.getDesignX())
                        xmax = model.getDesignX();
                    if(ymin > model.getDesignY())
                        ymin = model.getDesignY();
                    if(ymax < model.getDesignY())
                        ymax = model.getDesignY();
                }
            }
        }
        return new Point2D((ymax+ymin)/2.0,(xmin+xmax)/2.0);
    }

	public void setLregon(List<PilePointModel> lregon) {
		this.lregon = lregon;
        center = caculateCenter();
        cacheTree.buildRTree(lregon);
	}

	public List<PilePointModel> getLregon() {
		return lregon;
	}

	public int size() {
		if (lregon != null) {
			return lregon.size();
		} else
			return 0;

	}

	/**
	 * Copies into d, not out of it: d's list is refilled with this list's elements, while d's
	 * centre and cache are left as they were.
	 */
	public void clone(RegonData d) {
		d.rid = this.rid;
		d.invaild = this.invaild;
		d.isWork = this.isWork;
		d.lregon.clear();
		boolean result = d.lregon.addAll(this.lregon);
		Log.d(TAG, "RegonData Copy is " + result);
	}

	public void clear() {
		this.lregon.clear();
		cacheTree.init();
	}

	@Override
	public boolean equals(Object obj) {
		// Equality rests on rid alone, so two regions with the same non-null rid are equal
		// whatever their piles.
		RegonData r = (RegonData) obj;
		if (r == null)
			return false;
		if (r.rid == null || this.rid == null)
			return false;
		if (this.rid != null && r.rid.equals(this.rid))
			return true;
		else
			return false;
	}

	public PilePointModel search(double x, double y) {
		if (cacheTree != null)
			return cacheTree.find(x, y);
		else
			return null;
	}
}
