/*
 * Drives the project manager screen against the database and, in one test, a local HTTP server.
 * One test adds, edits and deletes hammer rows through the screen's dialogs. Another confirms a
 * logout and then destroys the screen while the logout waits. A third saves a site and zone picked
 * from server lists. Pages are opened by clicking rows of lv_project_table_cfg: row 1 is the
 * project page and row 2 the hammer page. Each test starts from ScreenTestBase's login state, and
 * the logout test reloads that state before it ends.
 */
package com.fenrania.deepPile.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.deepPile.R;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.impl.HammerInfoDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.SiteDaoImpl;
import com.tj.cn.baseframework.po.HammerInfoModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.PileServer;

@RunWith(RobolectricTestRunner.class)
public class ProjectManagerActivityTest extends ScreenTestBase {

    /**
     * Reads every hammer row straight from the database, so the checks see what was stored, not
     * only what the list shows.
     */
    private static List<HammerInfoModel> hammers() {
        return new HammerInfoDaoImpl().queryAll(new SqlParam.Builder("HammerInfoModel").build());
    }

    @Test
    public void aHammerIsAddedEditedAndDeleted() throws Exception {
        ActivityController<ProjectManagerActivity> screen = Robolectric.buildActivity(ProjectManagerActivity.class).setup();
        ProjectManagerActivity activity = screen.get();
        View root = activity.findViewById(android.R.id.content);
        // Row 2 of the settings table opens the page that holds lv_hammerconfig_fragment.
        clickItem(activity, R.id.lv_project_table_cfg, 2);
        ListView list = activity.findViewById(R.id.lv_hammerconfig_fragment);

        click(root, R.id.btn_add_hammerconfig_fragment);
        View edit = dialog(activity, "EditHammerInfoDialog");
        type(edit, R.id.et_name_edithammerdialog, "1号锤");
        type(edit, R.id.et_radius_edithammerdialog, "0.6");
        type(edit, R.id.et_height_edithammerdialog, "2.5");
        click(edit, R.id.btn_confirm_edithammerdialog);
        // The dialog's save lands through background work; waiting for one row shows that the list
        // was reloaded after the insert.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("1号锤", hammers().get(0).getHammerName());

        // a tap edits the row in place
        list.getAdapter().getView(0, null, list).performClick();
        idle();
        edit = dialog(activity, "EditHammerInfoDialog");
        type(edit, R.id.et_name_edithammerdialog, "2号锤");
        click(edit, R.id.btn_confirm_edithammerdialog);
        // The changed name signals that the reload is done, and only then are the stored rows
        // checked.
        waitFor(() -> "2号锤".equals(((HammerInfoModel) list.getAdapter().getItem(0)).getHammerName()));
        // Still one row in the list and in the table, so the tap edited the hammer instead of
        // adding one. The radius, which was not retyped, kept 0.6 and is compared with a 1e-6
        // tolerance.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, hammers().size());
        assertEquals(0.6, hammers().get(0).getHammerRadius(), 1e-6);

        // a long tap asks, then deletes, also after the reload that follows the edit has replaced the rows
        list.getAdapter().getView(0, null, list).performLongClick();
        idle();
        View tip = dialog(activity, "DialogTip");
        // The pause lets the reload that follows the edit replace the adapter's rows while the
        // dialog is open. The confirm therefore has to delete the hammer that is shown after the
        // reload.
        Thread.sleep(1000);
        idle();
        click(tip, R.id.btn_confirm_tip);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, hammers().size());

        // a recreated screen keeps its two pages, one of them shown
        screen.recreate();
        idle();
        // {2, 1} means the fragment manager still holds two pages after recreation and shows only
        // one, so restoring neither duplicated the pages nor showed both.
        assertArrayEquals(new int[]{2, 1}, pages(screen.get()));
    }

    @Test
    public void logoutLeftDuringItsWaitStillReturnsToTheSplashScreen() throws Exception {
        ActivityController<ProjectManagerActivity> screen = Robolectric.buildActivity(ProjectManagerActivity.class).setup();
        ProjectManagerActivity activity = screen.get();
        // Logout first asks for confirmation through DialogTip, and confirming starts the wait.
        click(activity.findViewById(android.R.id.content), R.id.btn_loginExit_fragment_cfgLogin);
        click(dialog(activity, "DialogTip"), R.id.btn_confirm_tip);
        // the user leaves the screen while the logout waits
        screen.pause().stop().destroy();
        // peek is used so waitFor's condition does not consume the intent that the next line reads
        // with getNextStartedActivity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the logout ended the session: load its row again for closeApp's checkOut
        SysOperator.init("rc-test");
    }

    @Test
    public void siteAndZoneChosenFromTheServerAreSaved() throws Exception {
        // Port 0 lets the system choose a free port, which is read back with getPort; the server
        // answers from the given JSON file.
        PileServer server = new PileServer(0, "stubs/standin/pile-server.json");
        server.start();
        try {
            // The upload link has to point at this server and be reinitialized before the screen
            // asks for sites.
            ConfigUtil.getInstance().setUploadSerial("http://127.0.0.1", server.getPort());
            ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
            CanBus.Instance().getSsm().initUploadServer();
            // what a server login stores
            SysOperator.setBidId("3");
            SysOperator.setBidName("一标段");
            SysOperator.setAreaId("5");
            SysOperator.setAreaName("一工区");
            SysOperator.setCategory("1");

            ProjectManagerActivity activity = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
            View root = activity.findViewById(android.R.id.content);
            clickItem(activity, R.id.lv_project_table_cfg, 1);

            click(root, R.id.btn_download_site_project);
            View sites = dialog(activity, "dialog_pilelist_cfg");
            ListView siteList = sites.findViewById(R.id.lv_selectlist);
            // performItemClick with a null view picks row 0, the first site the server listed; the
            // two fields checked below are filled from it.
            siteList.performItemClick(null, 0, 0);
            idle();
            assertEquals("一工区", ((TextView) root.findViewById(R.id.et_areaname_project)).getText().toString());
            assertEquals("DK1", ((TextView) root.findViewById(R.id.et_sitecode_project)).getText().toString());

            // The zone list is asked for after the site is chosen, and its first row is picked the
            // same way.
            click(root, R.id.btn_download_pilingzone_project);
            ListView zoneList = dialog(activity, "DialogInterval").findViewById(R.id.lv_selectlist);
            zoneList.performItemClick(null, 0, 0);
            idle();
            assertEquals("1号桩区", ((TextView) root.findViewById(R.id.et_zoneName_project)).getText().toString());

            click(root, R.id.btn_save_cfg);
            // Saving finishes through background work and reports with a toast, so the stored
            // values are checked only after that toast appears.
            waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("21", SysOperator.getSiteIntervalId());
            assertEquals("11", SysOperator.getSiteId());
            assertEquals("1号桩区", SysOperator.getSectName());
            assertEquals(1, new PilingZoneDaoImpl().queryCount(new SqlParam.Builder("PilingZoneModel")
                    .selection("SiteIntervalId = ? AND SiteId = ?", new String[]{"21", "11"}).build()));
            // A one-element array lets the anonymous callback record a hit. The assertion right
            // after the query relies on the callback having run before query returns.
            final boolean[] site = {false};
            new SiteDaoImpl().query(new SqlParam.Builder("SiteModel").selection("SiteId = ?", new String[]{"11"}).build(),
                    new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            site[0] = true;
                        }

                        @Override
                        protected void queryEmptyReal(String s) {
                        }
                    });
            assertTrue(site[0]);
        } finally {
            // Switching the upload link off and reinitializing it keeps later tests from calling
            // this server, which is stopped last.
            ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initUploadServer();
            server.stop();
        }
    }
}
