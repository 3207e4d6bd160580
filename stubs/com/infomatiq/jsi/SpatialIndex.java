package com.infomatiq.jsi;

import gnu.trove.TIntProcedure;

import java.util.Properties;

/*
 * Stand-in for the JSI spatial index library (net.sf.jsi), which no registry serves. A small
 * working replacement with only the members RTreeManager calls.
 */
public interface SpatialIndex {
    void init(Properties props);

    void add(Rectangle r, int id);

    /**
     * Hands the id of every rectangle at the smallest distance from p (all of them on a tie),
     * within furthestDistance, to v; stops when v returns false.
     */
    void nearest(Point p, TIntProcedure v, float furthestDistance);

    /** The bounds of all rectangles added, or null when none was added. */
    Rectangle getBounds();
}
