/*
 * Drives the new-project screen end to end under Robolectric. xls builds workbook files in a
 * temporary folder, and pick presses an import button and answers the file picker the screen opens
 * with that file's uri. The tests then read the screen's lists, its dialogs and the database rows
 * it saves. Each pick idles the main looper, so the screen's result handler has run before the
 * next assertion. The first test carries the saved zone on into the pile zone manager screen, so
 * the order of its steps matters.
 */
package com.fenrania.deepPile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.fenrania.deepPile.R;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

@RunWith(RobolectricTestRunner.class)
public class NewProjectActivityTest extends ScreenTestBase {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so the file
     * names used here never clash between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** An .xls file with a header row and the given rows, all cells text. */
    private File xls(String name, String[]... rows) throws Exception {
        // newFile throws if the name was already used in this test, so each call needs its own
        // name.
        File file = tmp.newFile(name);
        WritableWorkbook book = Workbook.createWorkbook(file);
        WritableSheet sheet = book.createSheet("s", 0);
        // The header row is as wide as the first data row, so a call with no rows fails on
        // rows[0]. Data row r goes to sheet row r + 1, below the header cells h0, h1 and so on.
        for (int c = 0; c < rows[0].length; c++) {
            sheet.addCell(new Label(c, 0, "h" + c));
        }
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                sheet.addCell(new Label(c, r + 1, rows[r][c]));
            }
        }
        // The cells reach the file only through write; close then finishes the workbook and
        // releases the file.
        book.write();
        book.close();
        return file;
    }

    /** Presses the import button and answers the file picker with the file. */
    private static void pick(Activity activity, int button, File file) {
        pick(activity, button, Uri.fromFile(file));
    }

    private static void pick(Activity activity, int button, Uri uri) {
        click(activity.findViewById(android.R.id.content), button);
        // getNextStartedActivity also removes the intent from the shadow's queue, so a second pick
        // sees the screen's next request rather than this one.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        // Runs the main-looper work the result posted, so the imported rows are in the list when
        // pick returns.
        idle();
    }

    private static int count(Activity activity, int listId) {
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }

    @Test
    public void pilesFromXlsAreSavedAsANewZoneThatCanBeMadeCurrent() throws Exception {
        // Each pile row has twelve text cells. The assertions below show the third cell becoming
        // the pile name, the fifth and sixth the design X and Y, and the last the design length.
        // The fractions .125, .625, .25 and .5 are exact in binary, which is why those comparisons
        // can use a delta of 0.
        File piles = xls("piles.xls",
                new String[]{"1", "1", "A1-1", "100.5", "3350000.125", "500000.25", "10.5", "11", "10", "1.5", "12", "13.5"},
                new String[]{"1", "2", "A1-2", "101.5", "3350001.625", "500000.25", "10.5", "11", "10", "1.5", "12", "13.5"});
        // Three polygon vertices of three cells each.
        File polygon = xls("polygon.xls", new String[]{"1", "0", "0"}, new String[]{"2", "0", "10"},
                new String[]{"3", "10", "10"});
        NewProjectActivity activity = Robolectric.buildActivity(NewProjectActivity.class).setup().get();

        pick(activity, R.id.import_file, piles);
        assertEquals(2, count(activity, R.id.add_point_atimport));
        // a polygon import fills the vertex list and leaves the piles; importing it again replaces it
        pick(activity, R.id.btn_drop_import, polygon);
        pick(activity, R.id.btn_drop_import, polygon);
        // The count of 3 rather than 6 after two imports of the same three-vertex file is what
        // tells a replace from an append.
        assertEquals(3, count(activity, R.id.lv_dropPolygon));
        assertEquals(2, count(activity, R.id.add_point_atimport));

        click(activity.findViewById(android.R.id.content), R.id.btn_diameter_selectFileImport);
        // The dialog is found by its fragment tag; the 600 typed into it becomes each saved pile's
        // diameter, as asserted below.
        android.view.View params = dialog(activity, "DialogPileZonePileDiameter");
        type(params, R.id.et_diameter_pilediameter, "600");
        type(params, R.id.et_displacement_pilediameter, "1.5");
        click(params, R.id.btn_confirm_pilediameter);
        // The name typed here becomes the zone's SiteIntervalId, the key the database queries
        // below select on.
        type(activity.findViewById(android.R.id.content), R.id.file_name, "Z-xls");
        click(activity.findViewById(android.R.id.content), R.id.create_homework);
        // waitFor is used instead of idle because the save completes through background work; the
        // screen finishes after a successful save and leaves RESULT_OK for its caller.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Exactly one zone row with this id; a second row would mean the zone was saved twice.
        assertEquals(1, new PilingZoneDaoImpl().queryCount(new SqlParam.Builder("PilingZoneModel")
                .selection("SiteIntervalId = ?", new String[]{"Z-xls"}).build()));
        // Sorting by Sequence makes index 1 the file's second row, A1-2, so each check ties a
        // field to the cell it came from.
        List<PilePointModel> saved = new PilePointDaoImpl().queryAll(new SqlParam.Builder("PilePointModel")
                .selection("SiteIntervalId = ?", new String[]{"Z-xls"}).orderBy("Sequence").build());
        assertEquals(2, saved.size());
        assertEquals("A1-2", saved.get(1).getPileName());
        assertEquals(3350001.625, saved.get(1).getDesignX(), 0);
        assertEquals(500000.25, saved.get(1).getDesignY(), 0);
        assertEquals(13.5, saved.get(1).getDesignLength(), 0);
        assertEquals(600, saved.get(1).getPileDiameter());

        // the pile zone manager lists the zone and makes it the current one
        PileZoneManagerActivity manager = Robolectric.buildActivity(PileZoneManagerActivity.class).setup().get();
        // The zone's row is selected first, then the current-zone button is pressed; that button
        // stores the zone's id as SysOperator's SiteIntervalId.
        clickItem(manager, R.id.lv_pilezone_manager, zoneRow(manager, R.id.lv_pilezone_manager, "Z-xls"));
        click(manager.findViewById(android.R.id.content), R.id.btn_current_pilezone_manager);
        assertEquals("Z-xls", SysOperator.getSiteIntervalId());
        click(manager.findViewById(android.R.id.content), R.id.btn_new_pilezone_manager);
        // The new-zone button only starts NewProjectActivity; the test checks the started intent
        // without launching that screen.
        assertEquals(NewProjectActivity.class.getName(),
                shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPickedDocumentIsReadAndAnUnreadableOneIsTold() throws Exception {
        File piles = xls("picked.xls",
                new String[]{"1", "1", "A1-1", "100.5", "3350000.125", "500000.25", "10.5", "11", "10", "1.5", "12", "13.5"},
                new String[]{"1", "2", "A1-2", "101.5", "3350001.625", "500000.25", "10.5", "11", "10", "1.5", "12", "13.5"});
        NewProjectActivity activity = Robolectric.buildActivity(NewProjectActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.add_point_atimport);
        // the system picker answers with a content uri, whose path is no file path
        Uri document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Apicked.xls");
        // The shadow content resolver serves the workbook's bytes for this uri. The import can
        // therefore succeed only by reading through the content resolver, not by opening the uri's
        // path as a file.
        shadowOf(activity.getContentResolver()).registerInputStream(document, new FileInputStream(piles));
        pick(activity, R.id.import_file, document);
        assertEquals(2, list.getCount());

        // a file that is no workbook: the user is told, and the list shows the emptied piles
        pick(activity, R.id.import_file, tmp.newFile("broken.xls"));
        // The file newFile created is empty, zero bytes, which the workbook reader cannot parse,
        // so the screen shows its read-failure toast.
        assertEquals("读取失败", ShadowToast.getTextOfLatestToast());
        // Both counts are checked. The adapter holds the emptied pile list, and the ListView's own
        // count, which changes only when the adapter notifies it, shows the list was told as well.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, list.getCount());
    }

    @Test
    public void aGridInAPolygonMakesStaggeredPiles() throws Exception {
        // A 10 by 10 square with corners at (0,0), (0,10), (10,10) and (10,0).
        File square = xls("square.xls", new String[]{"1", "0", "0"}, new String[]{"2", "0", "10"},
                new String[]{"3", "10", "10"}, new String[]{"4", "10", "0"});
        NewProjectActivity activity = Robolectric.buildActivity(NewProjectActivity.class).setup().get();
        pick(activity, R.id.btn_drop_import, square);

        // Auto-generate asks for the two spacings in the DialogZoneInterval dialog; both are 4
        // here.
        click(activity.findViewById(android.R.id.content), R.id.btn_auto_generate);
        android.view.View spacing = dialog(activity, "DialogZoneInterval");
        type(spacing, R.id.et_horizontal_zoneinterval, "4");
        type(spacing, R.id.et_vertical_zoneinterval, "4");
        click(spacing, R.id.btn_confirm_zoneinterval);
        ListView list = activity.findViewById(R.id.add_point_atimport);
        // Generation finishes through background work, so the test waits for all 8 rows instead of
        // idling once.
        waitFor(() -> list.getAdapter().getCount() == 8);

        // rows every 4 m along X, every other row shifted by half the spacing: 3 + 2 + 3 piles
        String[] names = {"A1-1", "A1-2", "A1-3", "A2-1", "A2-2", "A3-1", "A3-2", "A3-3"};
        // Worked grid: rows lie at X 0, 4 and 8. The outer rows take Y 0, 4 and 8, since 12 is
        // outside the square. The middle row starts at 2 and takes 2 and 6 but not 10, which lies
        // on the boundary. Names are A, the row number, a dash and the pile's place in its row.
        double[][] xy = {{0, 0}, {0, 4}, {0, 8}, {4, 2}, {4, 6}, {8, 0}, {8, 4}, {8, 8}};
        for (int i = 0; i < names.length; i++) {
            PilePointModel pile = (PilePointModel) list.getAdapter().getItem(i);
            assertEquals(names[i], pile.getPileName());
            // The 1e-9 tolerance allows for rounding in the computed coordinates.
            assertEquals(xy[i][0], pile.getDesignX(), 1e-9);
            assertEquals(xy[i][1], pile.getDesignY(), 1e-9);
        }
    }
}
