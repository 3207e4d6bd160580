/*
 * Saves two piles and checks that the automatic data source loads them by grid cell and finds the
 * nearest one. It then checks that the manual source loads the same piles by work zone.
 * registerAuto or registeManual on the StrategyNode decides which source getDataSource returns, so
 * each source is read right after its register call. The lookups are polled with await before the
 * values are asserted.
 */
package com.tj.cn.baseframework.bus.strategy;

import static com.tj.cn.baseframework.bus.sensor.Links.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.geo.CutToRid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataSourceTest {
    // the middle of one grid cell
    private static final double NORTH = (CutToRid.north2High(3123400) + 0.5) * CutToRid.RID_SIZE;
    private static final double EAST = (CutToRid.east2Low(456700) + 0.5) * CutToRid.RID_SIZE;

    @Before
    public void open() {
        CanBus.Instance().open();
    }

    @After
    public void close() {
        CanBus.Instance().getDb().close();
    }

    /** a pile as NewProjectActivity saves it, with its grid cell */
    private static PilePointModel pile(String uuid, double north, double east) {
        PilePointModel p = new PilePointModel();
        p.setUUID(uuid);
        p.setPileName(uuid);
        p.setDesignX(north);
        p.setDesignY(east);
        p.setPileDiameter(800);
        p.setSiteIntervalId("ZDS");
        // combine2Rid is given the east value first, so designY goes before designX. The stored
        // rid is the cell key that the automatic source loads by.
        p.setRid(Long.parseLong(CutToRid.combine2Rid(p.getDesignY(), p.getDesignX())));
        return p;
    }

    @Test
    public void savedPilesAreLoadedByTheirCellAndTheNearestIsFound() throws Exception {
        new PilePointDaoImpl().insertAll(new SqlParam.Builder("PilePointModel").build(), Strategy.IGNORE,
                Arrays.asList(pile("DS-A", NORTH, EAST), pile("DS-B", NORTH + 2, EAST)));
        StrategyNode node = CanBus.Instance().getStrategy();
        node.registerAuto();
        final IDataSource auto = node.getDataSource();
        // Map.nearRegon: the cells around the machine, row from north and column from east
        auto.loadAllData(false, CutToRid.north2High(NORTH + 1), CutToRid.east2Low(EAST));
        assertTrue(await(() -> auto.searchNearest(NORTH + 1.8, EAST + 0.3) != null, 5000));
        // From (NORTH + 1.8, EAST + 0.3), DS-B is 0.2 north and 0.3 east away, while DS-A is 1.8
        // north and 0.3 east away, so DS-B must be the nearest.
        assertEquals("DS-B", auto.searchNearest(NORTH + 1.8, EAST + 0.3).getUUID());
        assertEquals(2, auto.getPilesInZone().size());

        // the manual strategy lists the piles of the work zone
        node.registeManual();
        final IDataSource manual = node.getDataSource();
        // Both piles were saved with site interval ZDS, which is the zone key passed here.
        manual.asynLoadData("ZDS");
        assertTrue(await(() -> manual.getPilesInZone().size() == 2, 5000));
        // From NORTH + 0.2, DS-A is 0.2 away and DS-B is 1.8 away, so DS-A is the nearest.
        assertEquals("DS-A", manual.searchNearest(NORTH + 0.2, EAST).getUUID());
    }
}
