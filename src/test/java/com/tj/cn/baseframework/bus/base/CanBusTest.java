package com.tj.cn.baseframework.bus.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.impl.ConfigDaoImpl;
import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CanBusTest {

    @Before
    public void open() {
        // SplashScreenActivity opens the bus; DbNode is opened by open() and again in the node loop
        CanBus.Instance().open();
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

    @Test
    public void configSettingIsReadBackFromTheReloadedStore() {
        assertTrue(ConfigUtil.getInstance().setPipeLen("2.5"));
        assertEquals(2.5f, ConfigUtil.getInstance().getPipeLen(), 0f);
        List<ConfigModel> rows = new ConfigDaoImpl().queryAll(new SqlParam.Builder("ConfigModel")
                .selection("Name = ?", new String[]{"depthPipeLen"}).build());
        assertEquals(1, rows.size());
        assertEquals("2.5", rows.get(0).getValue());
    }

    @Test
    public void loginStateIsSavedAndLoaded() {
        SysOperator.init("R1");
        SysOperator.setRandomCode("R1");
        SysOperator.setUserName("tester");
        SysOperator.setMachineId("1905");
        SysOperator.setState(1);
        assertTrue(SysOperator.saveConfig());

        SysOperator.init(null);
        assertEquals(1, SysOperator.getMode());
        assertEquals("tester", SysOperator.getUserName());
        assertEquals("1905", SysOperator.getMachineId());

        SysOperator.checkOut();
        assertEquals(0, SysOperator.getMode());
        assertNull(SysOperator.getUserName());
    }
}
