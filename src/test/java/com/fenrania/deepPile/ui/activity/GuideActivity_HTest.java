/*
 * Every test starts with rig(). WorkShopTest.rig prepares the sensor node, then one zone and one
 * pile are written to the database. The pile's design X and Y come from the same latitude and
 * longitude the GGA sentences report, so the board's fix lands on that pile. The tests drive
 * GuideActivity_H through its buttons and dialogs, feed NMEA over a pty, and read results back
 * through the DAOs. Each test restores global settings and the board server in finally, and
 * unrig() closes the sensors.
 */
package com.fenrania.deepPile.ui.activity;

import static com.tj.cn.baseframework.bus.sensor.Links.nmea;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.deepPile.R;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.WorkShopTest;
import com.tj.cn.baseframework.bus.sensor.Links;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A pile picked from the pile list, started and finished from the main screen, or in auto mode selected, started
 * and finished by the drill tip's position from the GNSS board, with depth, current and baffle values fed to the
 * sensor servers in between; and the GNSS model calibrated on the picked pile.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivity_HTest extends ScreenTestBase {
    /**
     * An RTK-fixed sentence (quality 4) at 3430.0000 N, which is 34° 30' or 34.5°, and 108° E,
     * with the antenna at 400.50 m. It is passed through nmea() before use.
     */
    private static final String GGA = nmea("GPGGA,023000.00,3430.0000,N,10800.0000,E,4,12,0.8,400.50,M,-20.1,M,1.0,0000");
    private SsmNode ssm;

    @Before
    public void rig() {
        ssm = CanBus.Instance().getSsm();
        WorkShopTest.rig(ssm);
        // Auto strategy and auto download start off here; only the auto-mode test turns them on.
        ConfigUtil.getInstance().setAutoStrategy(false);
        SysOperator.isAutoDownload = false;

        // the current zone, made on the rig (no upload login needed), with one pile
        final PilingZoneModel zone = new PilingZoneModel();
        zone.setSiteIntervalId("G7");
        zone.setPilingZoneName("7号桩区");
        zone.setType(PilingZoneTypeEnum.manully.type);
        new PilingZoneDaoImpl().insert(new SqlParam.Builder("PilingZoneModel").build(), Strategy.REPLACE,
                new InsertCallback() {
                    @Override
                    public android.content.ContentValues insertReal(int index) {
                        return zone.getContentValues();
                    }
                });
        PilePointModel pile = new PilePointModel();
        pile.setUUID("G7-P1");
        pile.setPileName("G7-1");
        pile.setSiteIntervalId("G7");
        pile.setPilingZoneName("7号桩区");
        // where the board's GGA below puts the tip (34.5 N, 108 E, height 0), in its grid cell
        double[] at = Convertor.BLHtoxyh(34.5, 108.0, 0, 4, 0, 0, 0, 0, 0, 0, 0, CoordObserverType.GPS1);
        pile.setDesignX(at[0]);
        pile.setDesignY(at[1]);
        pile.setRid(Long.parseLong(CutToRid.combine2Rid(at[1], at[0])));
        // 398.2 is the height the calibration test expects the tip at afterwards.
        pile.setDesignH(398.2f);
        new PilePointDaoImpl().insertAll(new SqlParam.Builder("PilePointModel").build(), Strategy.REPLACE,
                Collections.singletonList(pile));
        SysOperator.setMachineId("9"); // as a server login leaves the session
        SysOperator.setSiteIntervalId("G7");
        SysOperator.saveConfig();
    }

    @After
    public void unrig() {
        // Runs after every test, including failed ones, so sensors opened by one test do not leak
        // into the next.
        ssm.closeSenrsors();
    }

    private static SqlParam byUuid(String table) {
        return new SqlParam.Builder(table).selection("UUID = ?", new String[]{"G7-P1"}).build();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The main screen with the pile picked from the pile list. */
    private static View pickPile(GuideActivity_H main) throws Exception {
        View screen = main.getWindow().getDecorView();
        click(screen, R.id.btn_pilelist_guide);
        View list = dialog(main, "DialogPileList");
        type(list, R.id.et_name_pilelist, "G7");
        click(list, R.id.btn_query_name_pilelist);
        ListView piles = list.findViewById(R.id.lv_pilelist);
        // Performs the item click on the first row as a tap would; the row's view is built only to
        // pass it along.
        piles.performItemClick(piles.getAdapter().getView(0, null, piles), 0, 0);
        idle();
        assertEquals("G7-1", text(screen, R.id.tv_pilename_guide));
        return screen;
    }

    @Test
    public void pileStartedAndFinishedOnTheMainScreenStoresItsResult() throws Exception {
        GuideActivity_H main = Robolectric.buildActivity(GuideActivity_H.class).setup().get();
        View screen = pickPile(main);

        click(screen, R.id.btn_startpiling_guide);
        // The button text changing to 停止 marks the pile as running.
        waitFor(() -> "停止".equals(text(screen, R.id.btn_startpiling_guide)));
        drill(screen);

        click(screen, R.id.btn_startpiling_guide); // right after the last depth change
        waitFor(() -> "开始".equals(text(screen, R.id.btn_startpiling_guide)));
        assertStored();
    }

    @Test
    public void inAutoModeTheTipHeldAtAPileStartsItAndMovedAwayFinishesIt() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setAutoStrategy(true);
        SysOperator.isAutoDownload = true;
        SysOperator.isBeiDou = true;
        config.setWorkSelectTime("1");
        config.setWorkStartTime("1");
        config.setWorkStopTime("1");
        try (Links.Pty line = new Links.Pty()) {
            config.setGnssSerial(line.a, 115200, 0);
            config.setGnssTrans(DeviceTransEnum.SerialPort);
            ssm.initBoardServer();
            GuideActivity_H main = Robolectric.buildActivity(GuideActivity_H.class).setup().get();
            View screen = main.getWindow().getDecorView();

            String atPile = nmea("GPGGA,023000.00,3430.0000,N,10800.0000,E,4,12,0.8,0.00,M,0.0,M,1.0,0000");
            // The fix is written again on every poll, so fixes keep arriving until the start toast
            // appears.
            waitFor(() -> {
                line.write(atPile);
                return "开始记录".equals(ShadowToast.getTextOfLatestToast());
            });
            assertEquals("G7-1", text(screen, R.id.tv_pilename_guide));
            drill(screen);

            // about 18 m north of the pile
            waitFor(() -> {
                line.write(nmea("GPGGA,023100.00,3430.0100,N,10800.0000,E,4,12,0.8,0.00,M,0.0,M,1.0,0000"));
                return "已加入上传队列".equals(ShadowToast.getTextOfLatestToast());
            });
            assertStored();

            // the tip held at the finished pile again starts nothing, and its result stays
            long end = System.currentTimeMillis() + 3000;
            waitFor(() -> {
                line.write(atPile);
                return System.currentTimeMillis() > end;
            });
            assertStored();
        } finally {
            // Closes the GNSS transport and rebuilds the board server, so later tests get no fixes
            // from this pty.
            config.setGnssTrans(DeviceTransEnum.CLOSE);
            ssm.initBoardServer();
            config.setAutoStrategy(false);
            SysOperator.isBeiDou = false;
        }
    }

    private void drill(View screen) throws Exception {
        WorkShopTest.drill(ssm);
        // 6.00 is the depth WorkShopTest.drill is expected to reach, and assertStored checks the
        // same 6.0 in the result.
        waitFor(() -> "6.00".equals(text(screen, R.id.tv_drillDepth_guide))); // the live panel
    }

    private static void assertStored() {
        assertEquals("已加入上传队列", ShadowToast.getTextOfLatestToast());
        // get(0) relies on exactly one result row for UUID G7-P1, or at least one.
        assertEquals(6.0f, new ResultDaoImpl().queryAll(byUuid("ResultModel")).get(0).getPileDepth(), 1e-4);
        // 1 is PileFinishStateEnum.FINISH's mode.
        assertEquals(1, new PilePointDaoImpl().queryAll(byUuid("PilePointModel")).get(0).getIsFinish());
    }

    @Test
    public void calibrationPutsTheTipAtThePilesDesignElevation() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setGnssMoudle("true");
        SysOperator.isBeiDou = true;
        List<MouldTrack> tips = new CopyOnWriteArrayList<>();
        // Collects every published MouldTrack. The list tolerates adds from another thread while
        // waitFor reads it here.
        CanBus.Instance().getMould().getMould().bindSubject("test", tips::add);
        try (Links.Pty line = new Links.Pty()) {
            config.setGnssSerial(line.a, 115200, 0);
            config.setGnssTrans(DeviceTransEnum.SerialPort);
            ssm.initBoardServer();
            GuideActivity_H main = Robolectric.buildActivity(GuideActivity_H.class).setup().get();
            View screen = pickPile(main);

            line.write(GGA); // RTK fixed, antenna at 400.50 m
            waitFor(() -> !text(screen, R.id.tv_left_guide).isEmpty()); // the guidance took the track
            click(screen, R.id.ll_calibration_guide_h);
            click(dialog(main, "DialogTip"), R.id.btn_confirm_tip);
            assertEquals("校准成功", ShadowToast.getTextOfLatestToast());

            // Tracks from before calibration are dropped, so the next track reflects the
            // calibrated model.
            tips.clear();
            line.write(GGA);
            waitFor(() -> !tips.isEmpty());
            // With the antenna at 400.50 m, the calibrated tip must sit at the pile's 398.2 m
            // design height, within 1 mm.
            assertEquals(398.2, tips.get(0).getMouldH(), 1e-3);
        } finally {
            CanBus.Instance().getMould().getMould().unBindSubject("test");
            config.setGnssTrans(DeviceTransEnum.CLOSE);
            ssm.initBoardServer();
            config.setGnssMoudle("false");
            // Resets the model offsets to zero, so the calibration does not carry over to other
            // tests.
            config.setgnssModelSet(0, 0, 0, 0, 0);
            SysOperator.isBeiDou = false;
        }
    }
}
