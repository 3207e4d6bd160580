/*
 * Checks that CanBus.open() builds every node and opens both databases. Each getter must return
 * non-null, DB_BASE must hold exactly one PilingZoneModel row with SiteIntervalId Default, and the
 * ConfigModel table must answer a query. A plain Application is used, so no app start code opens
 * the bus first.
 */
package com.tj.cn.baseframework.bus.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.baseframework.dao.impl.ConfigDaoImpl;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CanBusTest {

    @Before
    public void open() {
        // SplashScreenActivity opens the bus; DbNode is opened by open() and again in the node loop
        CanBus.Instance().open();
        // The second call must leave one usable bus, and the count of exactly one Default zone
        // shows that opening again adds no duplicate row.
        CanBus.Instance().open();
    }

    @After
    public void closeDb() {
        // every test gets a new storage directory; the next open() reopens the files there
        CanBus.Instance().getDb().close();
    }

    @Test
    public void openBuildsEveryNodeFoundOnTheClassPath() {
        CanBus bus = CanBus.Instance();
        assertNotNull(bus.getDb());
        assertNotNull(bus.getIot());
        assertNotNull(bus.getLocation());
        assertNotNull(bus.getMould());
        assertNotNull(bus.getProcess());
        assertNotNull(bus.getSsm());
        assertNotNull(bus.getStrategy());
        assertNotNull(bus.getTrack());
        // both databases are open and their tables exist
        assertTrue(bus.getDb().getDb("DB_BASE").queryCount(new SqlParam.Builder("PilingZoneModel")
                .selection("SiteIntervalId = ?", new String[]{"Default"}).build()) == 1);
        assertNotNull(new ConfigDaoImpl().queryAll(new SqlParam.Builder("ConfigModel").build()));
    }
}
