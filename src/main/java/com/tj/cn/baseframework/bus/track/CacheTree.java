/*
 * Spatial index over one region's piles. buildRTree copies the list and inserts each pile's
 * bounding box into a JSI R-tree, keyed by its list index. find maps the nearest index back to its
 * pile. Every method is synchronized, so a rebuild and a search never interleave.
 */
package com.tj.cn.baseframework.bus.track;

import com.infomatiq.jsi.Point;
import com.infomatiq.jsi.SpatialIndex;
import com.infomatiq.jsi.rtree.RTree;
import com.tj.cn.baseframework.po.PilePointModel;

import java.util.ArrayList;
import java.util.List;

import gnu.trove.TIntProcedure;

/**
 * 片区内桩点的R树，与RTreeManager相同(设计X,设计Y，半径为桩径/2000米)，每个片区一棵
 */
public class CacheTree {
    private SpatialIndex si;
    /**
     * The tree stores positions in this list, so the list and the tree are always replaced
     * together.
     */
    private List<PilePointModel> piles = new ArrayList<>();

    public CacheTree() {
        init();
    }

    /**清空*/
    public synchronized void init() {
        si = new RTree();
        si.init(null);
        piles = new ArrayList<>();
    }

    public synchronized void buildRTree(List<PilePointModel> list) {
        init();
        if (list == null) {
            return;
        }
        // The copy keeps changes to the caller's list from shifting the stored indices.
        piles = new ArrayList<>(list);
        for (int i = 0; i < piles.size(); i++) {
            si.add(RTreeManager.buildMBB(piles.get(i)), i);
        }
    }

    /**
     * 离(x设计X,y设计Y)最近的桩，空树返回null
     */
    public synchronized PilePointModel find(double x, double y) {
        final PilePointModel[] nearest = {null};
        // Float.MAX_VALUE sets no distance limit. On an empty tree the procedure never runs, so
        // null is returned.
        si.nearest(new Point((float) x, (float) y), new TIntProcedure() {
            @Override
            public boolean execute(int i) {
                nearest[0] = piles.get(i);
                // Returning false stops after the first hit, so only one pile is kept when several
                // are equally near.
                return false;
            }
        }, Float.MAX_VALUE);
        return nearest[0];
    }
}
