/*
 * Feeds NMEA sentences through a pseudo-terminal pair into the GNSS serial link. It checks that
 * the satellite page, reached from the settings screen's GPS icon, lists the satellites and shows
 * the fix quality.
 */
package com.fenrania.deepPile.ui.activity;

import static com.tj.cn.baseframework.bus.sensor.Links.nmea;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.deepPile.R;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.Links;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SatInfoActivityTest extends ScreenTestBase {

    @Test
    public void gpsIconOpensThePageThatShowsTheBoardsSatellites() throws Exception {
        try (Links.Pty line = new Links.Pty()) {
            // The GNSS link reads line.a at 115200 baud, and initBoardServer applies these
            // settings.
            ConfigUtil.getInstance().setGnssSerial(line.a, 115200, 0);
            ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.SerialPort);
            CanBus.Instance().getSsm().initBoardServer();

            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            setting.findViewById(R.id.imggps).performClick();
            Intent next = shadowOf(setting).getNextStartedActivity();
            assertEquals(SatInfoActivity.class.getName(), next.getComponent().getClassName());
            // The page is built with the intent the settings screen started, so it receives
            // whatever that screen passed.
            SatInfoActivity activity = Robolectric.buildActivity(SatInfoActivity.class, next).setup().get();

            // The two GSV sentences list 3 GPS and 2 BeiDou satellites, 5 rows in all. In the GGA
            // sentence, fix quality 4 is NMEA's RTK fixed solution, which the page shows as 固定解.
            line.write(nmea("GPGSV,1,1,03,01,45,120,40,02,30,200,35,03,10,300,28")
                    + nmea("BDGSV,1,1,02,05,50,100,42,08,20,250,33")
                    + nmea("GPGGA,023000.00,3430.0000,N,10800.0000,E,4,12,0.8,400.50,M,-20.1,M,1.0,0000"));
            ListView satellites = activity.findViewById(R.id.lv_satinfo);
            TextView quality = activity.findViewById(R.id.tv_quality_satinfo);
            waitFor(() -> satellites.getAdapter().getCount() == 5 && "固定解".equals(quality.getText().toString()));
        } finally {
            // The Pty is already closed when this block runs; switching GNSS off and
            // reinitializing stops the link from reading from it in later tests.
            ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initBoardServer();
        }
    }
}
