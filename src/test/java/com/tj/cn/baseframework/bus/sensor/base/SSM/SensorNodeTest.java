/*
 * Exercises the sensor-server registry held in ssm in two scenarios over a serial line from pty().
 * The first rebuilds the hall server from ConfigUtil settings, and the second runs a depth server
 * whose sentinel reopens a silent link. The hall test calls initHallServer after every ConfigUtil
 * change and checks whether the registered instance was kept or replaced. The depth test listens
 * through bindSubject and checks the order of the reported DeviceStateEnum values. It then unbinds
 * the observer so later callbacks are not recorded.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.SensorTestBase;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.Depth.DepthServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SensorNodeTest extends SensorTestBase {

    @Test
    public void savingSettingsKeepsAnUnchangedServerAndRestartsAChangedOne() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setHallTrans(DeviceTransEnum.SerialPort);
        config.setHallSerial(pty(), 9600, 0);
        config.setHallType(0);
        ssm.initHallServer();
        SensorServer<?, ?> first = ssm.get("SSM_HALL");
        // The server must be open before the second initHallServer call, so the identity check
        // below is made against a started link.
        awaitOpen("SSM_HALL");

        // Calling it again with identical settings must leave the very same instance registered,
        // not a newly built one.
        ssm.initHallServer();
        assertSame(first, ssm.get("SSM_HALL"));

        // same link, other parser
        config.setHallType(1);
        ssm.initHallServer();
        assertNotSame(first, ssm.get("SSM_HALL"));
        // The replaced server's channel must end up disconnected, so the old parser no longer
        // holds the line that the new server reads.
        assertFalse(first.getDevice("HALL").getClient().getChannel().isConnected());
    }

    @Test
    public void aSilentLinkIsReopenedByTheSentinel() throws Exception {
        ssm.bindSubject("test", new ServerNodeObserver() {
            @Override
            public void notifyDeviceState(SensorDeviceState state) {
                values.add(DeviceStateEnum.int2map(state.getType()));
            }
        });
        ConnectionParam param = new ConnectionParam(Generator.encodeAddress(pty(), 9600));
        param.setSentinel(true);
        // Nothing is ever written to this line, so with the sentinel on, the link is expected to
        // go from CONNECT to DISCONNECT and then back to CONNECT.
        param.setSentinelTime(1000);
        ssm.register(new DepthServer("SSM_DEPTH", param, DeviceTransEnum.SerialPort, 0));

        assertEquals(DeviceStateEnum.OPEN, next());
        assertEquals(DeviceStateEnum.CONNECT, next());
        assertEquals(DeviceStateEnum.DISCONNECT, next());
        // the closed port's reader may report a failure before the port is opened again
        Object state = next();
        while (state == DeviceStateEnum.FAIL) {
            state = next();
        }
        assertEquals(DeviceStateEnum.CONNECT, state);
        ssm.unBindSubject("test");
    }
}
