/*
 * Keeps one process-wide R-tree of pile footprints for nearest-pile lookup. init() must run before
 * getInstance(), which throws otherwise. buildRTree stores the pile list and inserts each pile's
 * box keyed by its list index, so find() can map the tree's integer ids straight back to piles.
 * The midpoint of the tree's overall bounds is kept as the value getBound() returns.
 */
package com.tj.cn.baseframework.bus.track;

import android.util.Log;

import com.infomatiq.jsi.Point;
import com.infomatiq.jsi.Rectangle;
import com.infomatiq.jsi.SpatialIndex;
import com.infomatiq.jsi.rtree.RTree;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point2D;

import gnu.trove.TIntProcedure;

import java.util.List;

public class RTreeManager {

    private Point2D center = new Point2D();

    private static final String TAG = "RTreeManager";
    /**
     * Created only by init(); each call replaces the previous instance and its tree.
     */
    private static RTreeManager instance = null;

    private SpatialIndex si = null;
    private List<PilePointModel> piles;

    public List<PilePointModel> getPiles() {
        return piles;
    }

    public static RTreeManager getInstance() {
        if (instance == null)
            throw new IllegalStateException("RTreeManager isn't init");

        return instance;
    }

    public static void init() {
        instance = new RTreeManager();
    }

    private RTreeManager() {
        si = new RTree();
        si.init(null);
    }

    public Point2D getBound() {
        return center;
    }

    public void buildRTree(List<PilePointModel> piles) {
        try {
            long stime = System.currentTimeMillis();
            int max = piles.size();
            this.piles = piles;
            // The loop index is the id stored in the tree, so the list must keep its order while
            // searches run.
            for (int count = 0; count < max; count++) {
                Rectangle r = buildMBB(piles.get(count));
                si.add(r, count);
            }
            System.out.println("Node数量:" + piles.size() + " 构建R树耗时:" + (System.currentTimeMillis() - stime));
            Rectangle re = si.getBounds();
            System.out.println("Bound:" + re.toString());
            // Point2D receives the vertical midpoint first and the horizontal one second; bounds
            // 0..10 in X and 0..4 in Y give (2, 5).
            center = new Point2D((re.minY+re.maxY)/2.0f,(re.minX+re.maxX)/2.0f);
        } catch (Exception ex) {
            Log.e(TAG, "buildRTree:" + ex.getMessage());
        }
    }

    // Bounding box of a pile: half the diameter (mm) converted to metres around the design point
    static Rectangle buildMBB(PilePointModel model) {
        // For example, a diameter of 800 gives len 0.4, so a pile at (100, 50) spans 99.6..100.4
        // by 49.6..50.4.
        float len = model.getPileDiameter() / 2000.0F;
        double x = model.getDesignX();
        double y = model.getDesignY();
        return new Rectangle((float) (x - len), (float) (y - len), (float) (x + len), (float) (y + len));
    }

    public void find(double x, double y, final RtreeCallback callback) {
        if (si == null) {
            Log.e(TAG, "SpatialIndex init error!!!");
        }

        Point point = new Point((float) x, (float) y);
        // Each nearest hit arrives as a list index; returning true lets the search go on to
        // further equally near hits, and returning false stops it.
        si.nearest(point, new TIntProcedure() {
            @Override
            public boolean execute(int i) {
                PilePointModel p = piles.get(i);
                if (p != null) {
                    callback.search(p);
                    return true;
                } else
                    return false;
            }
        }, Float.MAX_VALUE); // Max distance, use Float.MAX_VALUE for largest value

    }

    public interface RtreeCallback {
        void search(PilePointModel point);
    }
}
