/*
 * Checks under Robolectric that Transform maps world points to Map pixels and back, and that
 * ZoomToBox fits a box while keeping the zoom limits. Each test calls BaseContext.init with the
 * Robolectric application before it builds a Map.
 */
package com.tj.cn.baseframework.bus.track.map;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.PointF;

import com.tj.cn.commonutils.track.base.module.BoundingBox;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.BaseContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransformTest {

    @Test
    public void worldPointMapsToTheScreenAndBack() {
        BaseContext.init(RuntimeEnvironment.getApplication());
        // 100 m (the largest zoom) across 400 px: 0.25 m per pixel
        Map map = new Map(new Size(400, 300));
        map.setLocation(new Point2D(500000, 3400000));

        // At 0.25 m per pixel, 10 m east is 40 px right of column 200, giving 240. 5 m north is 20
        // px up from row 150, giving 130, because screen y grows downward.
        PointF p = Transform.WorldtoMap(500010, 3400005, map);
        assertEquals(240f, p.x, 1e-3); // right of the centre column 200
        assertEquals(130f, p.y, 1e-3); // north is up: above the centre row 150
        Point2D back = Transform.MapToWorld(p, map);
        assertEquals(500010, back.getX(), 1e-3);
        assertEquals(3400005, back.getY(), 1e-3);
    }

    @Test
    public void zoomToBoxFitsTheBoxAndKeepsTheZoomLimits() {
        BaseContext.init(RuntimeEnvironment.getApplication());
        Map map = new Map(new Size(400, 300));
        // 40 m wide but 60 m tall: the height decides, 80 m across 400 px
        map.ZoomToBox(new BoundingBox(499980, 3399970, 500020, 3400030));
        assertEquals(80, map.getZoom(), 1e-6);
        // At 80 / 400 = 0.2 m per pixel, this corner is 100 px right of 200 and 150 px above 150.
        // That puts it on the top edge, so the test expects ZoomToBox to centre the map on the box
        // centre (500000, 3400000).
        PointF corner = Transform.WorldtoMap(500020, 3400030, map);
        assertEquals(300f, corner.x, 1e-3);
        assertEquals(0f, corner.y, 1e-3);
        // a 4 m box is shown at the smallest zoom, 20 m
        map.ZoomToBox(new BoundingBox(500000, 3400000, 500004, 3400003));
        assertEquals(20, map.getZoom(), 1e-6);
        // 20 m across 400 px gives 20 / 400 = 0.05 m per pixel.
        assertEquals(0.05f, map.getPixelSize(), 1e-6);
    }
}
