/*
 * Checks that a screen's title bar stops following the GNSS fix quality once the screen is
 * destroyed. SettingActivity is opened, GNSS is pointed at one end of a pty pair, the board server
 * starts, and GGA sentences are written into the pty. Quality 4 must reach tv_gpsQuality; quality
 * 5 after destroy, and quality 2 after the board server is unregistered and started again, must
 * leave the text unchanged. The finally block closes the GNSS transport and re-inits the board
 * server, so later tests find no board reading the pty.
 */
package com.fenrania.deepPile.ui.activity;

import static com.tj.cn.baseframework.bus.sensor.Links.nmea;
import static org.junit.Assert.assertEquals;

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
import org.robolectric.android.controller.ActivityController;

/** The title bar every screen has: the board's fix quality. */
@RunWith(RobolectricTestRunner.class)
public class TitledActivityTest extends ScreenTestBase {

    /** A GGA of the quality, past the title bar's one update a second. */
    private static void gga(Links.Pty line, int quality) throws Exception {
        // 1100 ms clears the one-second throttle with 100 ms to spare, so no sentence is dropped
        // for coming too soon.
        Thread.sleep(1100);
        // In a GGA sentence the fix quality is the sixth field, after time, latitude, N, longitude
        // and E.
        line.write(nmea("GPGGA,023000.00,3430.0000,N,10800.0000,E," + quality + ",12,0.8,400.50,M,-20.1,M,1.0,0000"));
    }

    private static void runFor(long millis) throws Exception {
        // The main looper is idled every 50 ms until the time is up, so a late update would still
        // reach the view before the assertion.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
        }
    }

    @Test
    public void aClosedScreenIsToldNothingByABoardStartedAfterIt() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        try (Links.Pty line = new Links.Pty()) {
            ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
            TextView quality = screen.get().findViewById(R.id.tv_gpsQuality);
            config.setGnssSerial(line.a, 115200, 0);
            config.setGnssTrans(DeviceTransEnum.SerialPort);
            CanBus.Instance().getSsm().initBoardServer();
            gga(line, 4);
            waitFor(() -> "固定解".contentEquals(quality.getText()));

            screen.pause().stop().destroy();
            gga(line, 5);
            runFor(1500);
            // The text is still the one set by quality 4, although quality 5 was written.
            assertEquals("固定解", quality.getText().toString());
            // nor by a board server started again
            CanBus.Instance().getSsm().unRegister("SSM_BOARD");
            CanBus.Instance().getSsm().initBoardServer();
            gga(line, 2);
            runFor(1500);
            assertEquals("固定解", quality.getText().toString());
        } finally {
            config.setGnssTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initBoardServer();
        }
    }
}
