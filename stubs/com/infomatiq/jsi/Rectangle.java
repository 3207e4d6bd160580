package com.infomatiq.jsi;

/*
 * Stand-in for the JSI spatial index library (net.sf.jsi), which no registry serves. A small
 * working replacement with only the members RTreeManager calls: an axis-aligned rectangle whose
 * corners are put in order.
 */
public class Rectangle {
    public float minX;
    public float minY;
    public float maxX;
    public float maxY;

    public Rectangle(float x1, float y1, float x2, float y2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
    }

    /** Euclidean distance from p to this rectangle, 0 when p lies inside. */
    public float distance(Point p) {
        float dx = Math.max(0, Math.max(minX - p.x, p.x - maxX));
        float dy = Math.max(0, Math.max(minY - p.y, p.y - maxY));
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public String toString() {
        return "(" + minX + ", " + minY + "), (" + maxX + ", " + maxY + ")";
    }
}
