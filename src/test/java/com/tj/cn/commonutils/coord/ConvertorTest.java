/*
 * Checks Convertor.BLHtoxyh, which turns latitude, longitude and height into northing, easting and
 * height on the plane, against fixed reference values.
 */
package com.tj.cn.commonutils.coord;

import static org.junit.Assert.assertEquals;

import com.tj.cn.commonutils.coord.oberver.CoordObserverType;

import org.junit.Test;

public class ConvertorTest {

    /**
     * Fixes the argument 4, the zeros, 0L and CoordObserverType.GPS1. Each case then varies only
     * the position, the height anomaly and the three corrections dX, dY, dZ.
     */
    private static double[] convert(double lat, double lng, double alt, double anomaly,
                                    double dX, double dY, double dZ) {
        return Convertor.BLHtoxyh(lat, lng, alt, 4, anomaly, 0, 0f, dX, dY, dZ, 0L, CoordObserverType.GPS1);
    }

    // CGCS2000, Gauss-Krüger with central meridian 108°E and false easting 500000 m; reference
    // values from the Krüger series (Karney 2011).
    @Test
    public void blhToPlaneGivesNorthingEastingHeight() {
        // on the meridian with corrections dX 1, dY -2, dZ 0.5 and height anomaly 2 added
        double[] onMeridian = convert(30, 108, 10.0, 2.0, 1.0, -2.0, 0.5);
        assertEquals(3320113.398 + 1, onMeridian[0], 0.001);
        assertEquals(500000.000 - 2, onMeridian[1], 0.001);
        // The output height is 10 + anomaly 2 + dZ 0.5 = 12.5.
        assertEquals(12.5, onMeridian[2], 1e-9);

        double[] east = convert(30.5, 109.2, 0, 0, 0, 0, 0);
        assertEquals(3376154.084, east[0], 0.001);
        assertEquals(615202.827, east[1], 0.001);
    }
}
