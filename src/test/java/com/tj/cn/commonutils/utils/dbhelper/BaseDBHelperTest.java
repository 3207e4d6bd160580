/*
 * Runs BaseDBHelper against one table in a database under the app cache directory. The subclass
 * creates the Pile table and a seed row A1. The test then inserts with the NULL, IGNORE and
 * REPLACE strategies, runs a paged query, updates and deletes, and checks the row counts along the
 * way. Every call takes an SqlParam built from the model class or the table name, plus a callback
 * that either supplies values per index or receives the results.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDBHelperTest {

    /**
     * Maps to the Pile table. The first insert builds its SqlParam from Pile.class instead of the
     * name, and the later name-based queries expect to find those rows.
     */
    @Table(name = "Pile")
    public static class Pile extends DatabaseModel {
        String UUID;
        int Row;
        double X;

        /**
         * fromDdCursor reads the columns back by position 0, 1 and 2, so the query must return
         * UUID, Row and X in the order the table is created with.
         */
        public ContentValues getContentValues() {
            ContentValues cv = new ContentValues();
            cv.put("UUID", UUID);
            cv.put("Row", Row);
            cv.put("X", X);
            return cv;
        }

        public void fromDdCursor(Cursor c) {
            UUID = c.getString(0);
            Row = c.getInt(1);
            X = c.getDouble(2);
        }
    }

    static class Db extends BaseDBHelper {
        Db(String name, String dir) {
            super(name, dir);
        }

        @Override
        public void createBaseTable() {
            // Runs again on the second open, which is why the table is only created IF NOT EXISTS.
            // The seed insert below then hits the existing A1 primary key.
            execSQL("CREATE TABLE IF NOT EXISTS [Pile]([UUID] TEXT PRIMARY KEY NOT NULL,[Row] INTEGER,[X] REAL)");
            // fails on every open after the first: must only be logged
            execSQL("INSERT INTO [Pile](UUID,Row,X) VALUES ('A1',1,10)");
        }
    }

    /**
     * Builds one Pile per row handed to queryReal. An empty result simply leaves the list empty.
     */
    private List<Pile> query(Db db, SqlParam p) {
        final List<Pile> list = new ArrayList<>();
        db.query(p, new QueryCallback() {
            protected void queryReal(Cursor cursor) {
                Pile m = new Pile();
                m.fromDdCursor(cursor);
                list.add(m);
            }

            protected void queryEmptyReal(String msg) {
            }
        });
        return list;
    }

    @Test
    public void insertQueryUpdateDelete() {
        Db db = new Db("DB_TEST", RuntimeEnvironment.getApplication().getCacheDir() + "/sub/");
        // Opening twice checks that a repeated open still works after the seed insert in
        // createBaseTable fails on A1.
        db.openDatabase();
        db.openDatabase();

        InsertCallback<Pile> ins = new InsertCallback<Pile>() {
            public ContentValues insertReal(int i) {
                Pile p = new Pile();
                p.UUID = "A" + (i + 2);
                p.Row = i + 2;
                p.X = 10 * (i + 2);
                return p.getContentValues();
            }
        };
        // The range 0, 2 calls insertReal with i = 0 and i = 1. That stores A2 (Row 2, X 20) and
        // A3 (Row 3, X 30).
        db.insert(new SqlParam.Builder(Pile.class).build(), 0, 2, Strategy.NULL, ins);
        assertEquals(2, ins.count());
        // IGNORE keeps the stored row when the same key comes again (the page query below still ends with A2)
        InsertCallback<Pile> again = new InsertCallback<Pile>() {
            public ContentValues insertReal(int i) {
                ContentValues cv = new ContentValues();
                cv.put("UUID", "A2");
                cv.put("Row", 9);
                return cv;
            }
        };
        db.insert(new SqlParam.Builder("Pile").build(), 0, 1, Strategy.IGNORE, again);
        // The duplicate A2 is skipped, and the test expects count() to report 0 for it.
        assertEquals(0, again.count());
        // Values are bound by position into the statement, so bind indexes 1 to 3 follow the
        // column list UUID, Row, X. This stores A4 with Row 4 and X 40.
        db.insertAll(new SqlParam.Builder("Pile").columns(new String[]{"UUID", "Row", "X"}).build(), 0, 1, Strategy.REPLACE,
                new InsertAllCallback() {
                    public SQLiteStatement insertAllReal(SQLiteStatement s, int i) {
                        s.bindString(1, "A4");
                        s.bindLong(2, 4);
                        s.bindDouble(3, 40);
                        return s;
                    }
                });

        // Row > 1 matches A2, A3 and A4, and Row DESC orders them A4, A3, A2. LIMIT 1,2 skips one
        // row and takes two, leaving A3 then A2.
        List<Pile> rows = query(db, new SqlParam.Builder("Pile").selection("Row > ?", new String[]{"1"})
                .orderBy("Row DESC").limit("1,2").build());
        assertEquals(2, rows.size());
        assertEquals("A3", rows.get(0).UUID);
        assertEquals("A2", rows.get(1).UUID);
        // The seed A1 plus A2, A3 and A4 make the 4 rows.
        assertEquals(4, db.query("Pile", null, null, null, null, "Row", Pile.class).size());

        // Only X is supplied in the values. The check below expects A2 to read 99.5 afterwards.
        db.update(new SqlParam.Builder("Pile").selection("UUID = ?", new String[]{"A2"}).build(), Strategy.REPLACE, 0, 1,
                new UpdateCallback() {
                    public ContentValues updateReal(int i) {
                        ContentValues cv = new ContentValues();
                        cv.put("X", 99.5);
                        return cv;
                    }
                });
        assertEquals(99.5, query(db, new SqlParam.Builder("Pile").selection("UUID = ?", new String[]{"A2"}).build()).get(0).X, 0);

        // Held in an array so the anonymous callback can write to it through a final reference.
        // The value stays -1 if the callback never runs.
        final int[] deleted = {-1};
        // Row < 3 matches A1 and A2, so 2 rows are deleted and A3 and A4 remain for queryCount.
        db.delete(new SqlParam.Builder("Pile").selection("Row < ?", new String[]{"3"}).build(), 0, 1, new DeleteCallback() {
            public void deleteReal(boolean success, int count) {
                assertTrue(success);
                deleted[0] = count;
            }
        });
        assertEquals(2, deleted[0]);
        assertEquals(2, db.queryCount(new SqlParam.Builder("Pile").build()));
        db.closeDatabase();
    }
}
