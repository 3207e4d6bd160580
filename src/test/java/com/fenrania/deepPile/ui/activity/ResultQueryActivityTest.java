package com.fenrania.deepPile.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.deepPile.R;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultQueryActivityTest extends ScreenTestBase {

    /** A zone with count results, P1 the oldest. */
    private static void zone(String siteIntervalId, int count) {
        final PilingZoneModel zone = new PilingZoneModel();
        zone.setSiteIntervalId(siteIntervalId);
        zone.setPilingZoneName(siteIntervalId + "桩区");
        new PilingZoneDaoImpl().insert(new SqlParam.Builder("PilingZoneModel").build(), Strategy.REPLACE,
                new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int i) {
                        return zone.getContentValues();
                    }
                });
        for (int i = 1; i <= count; i++) {
            final ResultModel result = new ResultModel();
            result.setUUID(siteIntervalId + "u" + i);
            result.setPileNo("P" + i);
            result.setSiteIntervalId(siteIntervalId);
            result.setSinkeTime(1000L * i);
            new ResultDaoImpl().insert(new SqlParam.Builder("ResultModel").build(), Strategy.REPLACE,
                    new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int index) {
                            return result.getContentValues();
                        }
                    });
        }
    }

    @Test
    public void resultsComeByPagesOfTwentyAndByPileName() throws Exception {
        // 40 rows are exactly 2 pages (rounding down plus one would give 3)
        zone("Z1", 40);
        ResultQueryActivity activity = Robolectric.buildActivity(ResultQueryActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        ListView results = activity.findViewById(R.id.lv_result_resultQuery);
        TextView page = activity.findViewById(R.id.tv_page_resultQuery);
        // a zone opens at page 1, newest first
        clickItem(activity, R.id.lv_pilingZone_resultQuery, zoneRow(activity, R.id.lv_pilingZone_resultQuery, "Z1"));
        waitFor(() -> "第1页/共2页".contentEquals(page.getText()));
        assertEquals(20, results.getAdapter().getCount());
        assertEquals("P40", ((ResultModel) results.getAdapter().getItem(0)).getPileNo());

        click(root, R.id.btn_nextpage_resultQuery);
        waitFor(() -> "第2页/共2页".contentEquals(page.getText()));
        assertEquals(20, results.getAdapter().getCount());
        assertEquals("P1", ((ResultModel) results.getAdapter().getItem(19)).getPileNo());

        click(root, R.id.btn_nextpage_resultQuery);
        waitFor(() -> "请输入正确页码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("第2页/共2页", page.getText().toString());

        ((NiceSpinner) activity.findViewById(R.id.ns_condition_resultQuery)).setSelectedIndex(1);
        type(root, R.id.et_condition_resultQuery, "P7");
        click(root, R.id.btn_query_resultQuery);
        waitFor(() -> results.getAdapter().getCount() == 1);
        assertEquals("P7", ((ResultModel) results.getAdapter().getItem(0)).getPileNo());
    }
}
