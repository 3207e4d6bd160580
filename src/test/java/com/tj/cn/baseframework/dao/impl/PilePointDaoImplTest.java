package com.tj.cn.baseframework.dao.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PilePointDaoImplTest {

    @After
    public void closeDb() {
        CanBus.Instance().getDb().close();
    }

    private static PilePointModel pile(String uuid, long rid, String zone) {
        PilePointModel p = new PilePointModel();
        p.setUUID(uuid);
        p.setPileName("A1-" + uuid);
        p.setDesignX(3400000.25);
        p.setDesignY(500000.75);
        p.setRid(rid);
        p.setSiteIntervalId(zone);
        return p;
    }

    private static SqlParam where(String selection, String value) {
        return new SqlParam.Builder("PilePointModel").selection(selection, new String[]{value}).build();
    }

    @Test
    public void pilePointIsFoundByRidAndZoneUpdatedAndDeleted() {
        CanBus.Instance().open();
        PilePointDao dao = new PilePointDaoImpl();
        SqlParam all = new SqlParam.Builder("PilePointModel").build();
        dao.insertAll(all, Strategy.IGNORE, Arrays.asList(pile("U1", 77L, "Z1"), pile("U2", 78L, "Z1")));
        // IGNORE keeps the stored row when the same pile comes again
        dao.insertAll(all, Strategy.IGNORE, Arrays.asList(pile("U1", 99L, "Z9")));

        List<PilePointModel> byRid = dao.queryAll(where("Rid = ?", "77"));
        assertEquals(1, byRid.size());
        assertEquals("U1", byRid.get(0).getUUID());
        assertEquals(3400000.25, byRid.get(0).getDesignX(), 0);
        assertEquals(2, dao.queryCount(where("SiteIntervalId = ?", "Z1")));

        final PilePointModel done = byRid.get(0).clone();
        done.setIsFinish(1);
        dao.update(where("UUID = ?", "U1"), new UpdateCallback() {
            @Override
            public ContentValues updateReal(int index) {
                return done.getContentValues();
            }
        });
        assertEquals(1, dao.queryAll(where("UUID = ?", "U1")).get(0).getIsFinish());

        dao.delete(where("UUID = ?", "U1"), null);
        assertEquals(0, dao.queryCount(where("Rid = ?", "77")));
        assertEquals(1, dao.queryCount(where("SiteIntervalId = ?", "Z1")));
    }
}
