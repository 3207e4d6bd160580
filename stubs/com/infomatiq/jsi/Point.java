package com.infomatiq.jsi;

/*
 * Stand-in for the JSI spatial index library (net.sf.jsi), which no registry serves. A small
 * working replacement with only the members RTreeManager calls: a point in the plane.
 */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
