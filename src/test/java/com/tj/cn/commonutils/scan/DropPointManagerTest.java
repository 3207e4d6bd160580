/*
 * Checks DropPointManager.dropProcessPlum, which reports each staggered grid point inside a
 * polygon to an ITellDropPoint callback with its row, its sequence in the row and its coordinates.
 * It also checks that a zero spacing throws.
 */
package com.tj.cn.commonutils.scan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tj.cn.commonutils.track.base.module.Point2D;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DropPointManagerTest {

    // Diamond |x-10| + |y-10| < 10, spacing 3.5: rows every 3.5 along X from 0, points every 3.5
    // along Y, odd grid rows shifted by 1.75; the grid row at x = 0 has no inside point, so the
    // first emitted row is x = 3.5.
    @Test
    public void plumGridKeepsOnlyPointsInsideThePolygon() {
        Point2D[] diamond = {new Point2D(0, 10), new Point2D(10, 20), new Point2D(20, 10), new Point2D(10, 0)};
        final List<double[]> drops = new ArrayList<>();
        DropPointManager.dropProcessPlum(diamond, 3.5f, 3.5f, new DropPointManager.ITellDropPoint() {
            @Override
            public void notifyDrop(int row, int sequence, double x, double y) {
                drops.add(new double[]{row, sequence, x, y});
            }
        });
        assertEquals(17, drops.size());
        int[] perRow = new int[6];
        for (double[] d : drops) {
            // Each point must lie strictly inside the diamond, so a point exactly on an edge would
            // fail.
            assertEquals(true, Math.abs(d[2] - 10) + Math.abs(d[3] - 10) < 10);
            perRow[(int) d[0]]++;
        }
        // Row r lies at x = 3.5 r. Row 5 at x = 17.5 needs |y - 10| < 2.5, and its shifted column
        // gives only 8.75 and 12.25. Row 3 at x = 10.5 needs |y - 10| < 9.5, and the shifted
        // column gives 1.75 up to 19.25, which is 6 points.
        assertArrayEquals(new int[]{0, 2, 4, 6, 3, 2}, perRow);
        // Rows are numbered by grid position, so the empty row 0 is skipped and the first point is
        // in row 1. Sequence counts from 1 within each row.
        assertArrayEquals(new double[]{1, 1, 3.5, 8.75}, drops.get(0), 1e-9);
        assertArrayEquals(new double[]{2, 1, 7, 3.5}, drops.get(2), 1e-9);
        assertArrayEquals(new double[]{5, 2, 17.5, 12.25}, drops.get(16), 1e-9);
    }

    @Test(expected = IllegalArgumentException.class)
    public void zeroSpacingIsRejected() {
        Point2D[] tri = {new Point2D(0, 0), new Point2D(10, 0), new Point2D(0, 10)};
        // A zero spacing must end the call with IllegalArgumentException, as the expected
        // attribute of the test demands.
        DropPointManager.dropProcessPlum(tri, 0f, 2f, new DropPointManager.ITellDropPoint() {
            @Override
            public void notifyDrop(int row, int sequence, double x, double y) {
            }
        });
    }
}
