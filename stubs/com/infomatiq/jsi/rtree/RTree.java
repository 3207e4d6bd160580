/*
 * Keeps rectangles and ids in parallel lists that are scanned linearly; init ignores its
 * Properties, unlike JSI's RTree, which reads node-entry limits from them.
 */
package com.infomatiq.jsi.rtree;

import com.infomatiq.jsi.Point;
import com.infomatiq.jsi.Rectangle;
import com.infomatiq.jsi.SpatialIndex;

import gnu.trove.TIntProcedure;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/*
 * Stand-in for the JSI spatial index library (net.sf.jsi), which no registry serves. A small
 * working replacement for RTreeManager's calls: a linear search over the rectangles added, not a
 * real R-tree.
 */
public class RTree implements SpatialIndex {
    private final List<Rectangle> rects = new ArrayList<>();
    private final List<Integer> ids = new ArrayList<>();

    @Override
    public void init(Properties props) {
        rects.clear();
        ids.clear();
    }

    @Override
    public void add(Rectangle r, int id) {
        rects.add(r);
        ids.add(id);
    }

    @Override
    public void nearest(Point p, TIntProcedure v, float furthestDistance) {
        float best = furthestDistance;
        for (Rectangle r : rects) {
            best = Math.min(best, r.distance(p));
        }
        for (int i = 0; i < rects.size(); i++) {
            if (rects.get(i).distance(p) <= best && !v.execute(ids.get(i))) {
                return;
            }
        }
    }

    @Override
    public Rectangle getBounds() {
        if (rects.isEmpty()) {
            return null;
        }
        Rectangle b = new Rectangle(rects.get(0).minX, rects.get(0).minY, rects.get(0).maxX, rects.get(0).maxY);
        for (Rectangle r : rects) {
            b.minX = Math.min(b.minX, r.minX);
            b.minY = Math.min(b.minY, r.minY);
            b.maxX = Math.max(b.maxX, r.maxX);
            b.maxY = Math.max(b.maxY, r.maxY);
        }
        return b;
    }
}
