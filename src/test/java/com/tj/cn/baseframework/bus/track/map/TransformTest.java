package com.tj.cn.baseframework.bus.track.map;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.PointF;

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

        PointF p = Transform.WorldtoMap(500010, 3400005, map);
        assertEquals(240f, p.x, 1e-3); // right of the centre column 200
        assertEquals(130f, p.y, 1e-3); // north is up: above the centre row 150
        Point2D back = Transform.MapToWorld(p, map);
        assertEquals(500010, back.getX(), 1e-3);
        assertEquals(3400005, back.getY(), 1e-3);
    }
}
