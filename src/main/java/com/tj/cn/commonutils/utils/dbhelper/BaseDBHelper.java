/*
 * Wraps one SQLiteDatabase file and turns SqlParam objects plus callbacks into Android query,
 * insert, update and delete calls. openDatabase must run before any operation; until then every
 * operation reaches database(), gets an IllegalStateException and takes its logged error path.
 * Callbacks supply row values by index and receive results, while the reflection helpers map model
 * fields to columns through @Column or the field name. Subclasses add tables by overriding
 * createBaseTable, which openDatabase calls on every open.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.dbhelper.db.Column;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite 数据库助手：打开 <dir>/<name> 文件，提供增删改查。
 * 所有操作在调用线程同步执行，回调在方法返回前完成；出错时记录日志，不向外抛出。
 * 一个实例共用一个 SQLiteDatabase（线程安全）。
 * getIntance() 给出不带数据库的实例，只用于模型与游标/ContentValues 的反射转换。
 */
public class BaseDBHelper {
    private static final String TAG = "BaseDBHelper";
    /**
     * Shared instance created lazily by getIntance through the no-argument constructor, so its
     * path is null.
     */
    private static BaseDBHelper instance;

    /**
     * Full file path, built once in the constructor from dir and name.
     */
    private String path;
    /**
     * Volatile so operations on other threads see the handle set by openDatabase or cleared by
     * closeDatabase.
     */
    private volatile SQLiteDatabase db;

    protected BaseDBHelper() {
    }

    public BaseDBHelper(String name, String dir) {
        // new File(dir, name) joins the parts, e.g. dir "db" and name "a.db" give "db/a.db".
        this.path = new File(dir, name).getPath();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized BaseDBHelper getIntance() {
        if (instance == null) {
            instance = new BaseDBHelper();
        }
        return instance;
    }

    /**
     * 打开（不存在则创建）数据库文件及其目录，然后执行 createBaseTable。
     * 已打开时不重开，但仍执行 createBaseTable（其中的 ALTER 语句用于升级旧表）。
     */
    public synchronized void openDatabase() {
        // Reopens after closeDatabase or when the handle was closed elsewhere; otherwise the
        // existing handle is kept.
        if (db == null || !db.isOpen()) {
            File file = new File(path);
            // Parent directories must exist before SQLite can create the file; mkdirs returns
            // false when they already exist, and that result is ignored.
            file.getParentFile().mkdirs();
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
        }
        // Runs on every call, so its statements must tolerate tables and columns that already
        // exist; execSQL only logs such errors.
        createBaseTable();
    }

    public synchronized void closeDatabase() {
        if (db != null) {
            db.close();
            // Nulling the field makes later operations fail fast in database() instead of using a
            // closed handle.
            db = null;
        }
    }

    //建表，每次打开都执行，由子类实现
    public void createBaseTable() {
    }

    /**
     * 执行一条语句；出错（如重复的列、主键冲突）只记录日志
     */
    protected void execSQL(String sql) {
        try {
            database().execSQL(sql);
        } catch (SQLException | IllegalStateException e) {
            Log.e(TAG, "execSQL:" + e.getMessage());
        }
    }

    /**
     * 按 SqlParam 查询，每行回调 queryReal；没有行或出错时回调 queryEmptyReal
     *
     * @return 是否查到行
     */
    public boolean query(SqlParam param, QueryCallback callback) {
        Cursor cursor = null;
        try {
            // groupBy and having are always null from SqlParam; limit is the string SQLite
            // accepts, such as "10" or "20,10".
            cursor = database().query(param.table(), param.columns(), param.selection(), param.value(),
                    param.groupBy(), param.having(), param.orderBy(), param.limit());
            // The table name becomes the message passed to queryEmptyReal when no row matches;
            // onQuery reads every row before the finally block closes the cursor.
            return callback.onQuery(cursor, param.table());
        } catch (Exception e) {
            Log.e(TAG, "query " + param.table() + ":" + e.getMessage());
            // onError also ends in queryEmptyReal, so callers handle empty and failed queries in
            // one place.
            callback.onError(e.getMessage());
            return false;
        } finally {
            // The cursor is closed on every path, so callbacks must not keep it beyond queryReal.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 查询全部列，每行新建一个 cls 实例，用 fromDdCursor 填充。
     * 不返回 null。
     */
    public <T extends DatabaseModel> List<T> query(String table, String selection, String[] selectionArgs, String groupBy,
                             String having, String orderBy, Class<T> cls) {
        List<T> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Null columns select every column, and this overload takes no limit.
            cursor = database().query(table, null, selection, selectionArgs, groupBy, having, orderBy);
            while (cursor.moveToNext()) {
                // newInstance needs a no-argument constructor; if it throws, the loop stops and
                // the rows read so far stay in the returned list.
                T model = newInstance(cls);
                model.fromDdCursor(cursor);
                list.add(model);
            }
        } catch (Exception e) {
            Log.e(TAG, "query " + table + ":" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An empty list, not null, when nothing matches or the query fails.
        return list;
    }

    //符合条件的行数
    public int queryCount(SqlParam param) {
        try {
            // DatabaseUtils counts with SELECT COUNT(*); the long result is narrowed to int, and
            // any failure counts as 0.
            return (int) DatabaseUtils.queryNumEntries(database(), param.table(), param.selection(), param.value());
        } catch (Exception e) {
            Log.e(TAG, "queryCount " + param.table() + ":" + e.getMessage());
            return 0;
        }
    }

    public void rawQuery(String sql, String[] selectionArgs, QueryCallback callback) {
        Cursor cursor = null;
        try {
            cursor = database().rawQuery(sql, selectionArgs);
            // Unlike query, the boolean from onQuery is discarded, and the SQL text itself is the
            // empty-result message.
            callback.onQuery(cursor, sql);
        } catch (Exception e) {
            Log.e(TAG, "rawQuery:" + e.getMessage());
            callback.onError(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 在一个事务中插入 [start, start+count) 各行，值由 insertReal(i) 给出；
     * 成功的行计入 callback.count()。selection 不参与插入。
     */
    public void insert(SqlParam param, int start, int count, Strategy strategy, InsertCallback callback) {
        SQLiteDatabase database;
        try {
            // Fetched before the transaction so that an unopened database returns early without
            // beginning one.
            database = database();
        } catch (IllegalStateException e) {
            Log.e(TAG, "insert " + param.table() + ":" + e.getMessage());
            return;
        }
        database.beginTransaction();
        try {
            // Half-open range: start 5 and count 3 insert rows 5, 6 and 7; a count of 0 or less
            // inserts nothing but still commits an empty transaction.
            for (int i = start; i < start + count; i++) {
                // The per-row catch keeps one failing row from aborting the batch, so the rows
                // that succeed are still committed.
                try {
                    long rowId = database.insertWithOnConflict(param.table(), null, callback.insertReal(i),
                            strategy.getConflict());
                    // insertWithOnConflict returns -1 when no row id was produced, so only rows
                    // given an id are counted.
                    if (rowId != -1) {
                        callback.inserted();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "insert " + param.table() + ":" + e.getMessage());
                }
            }
            // Reached even if some rows failed, so the rows that did insert are committed.
            database.setTransactionSuccessful();
        } finally {
            // Always ends the transaction; without setTransactionSuccessful it rolls back.
            database.endTransaction();
        }
    }

    /**
     * 批量插入：按 param.columns() 预编译 "INSERT [OR REPLACE|OR IGNORE] INTO 表 (列…) VALUES (?…)"，
     * 在一个事务中对 [start, end) 的每个下标由 insertAllReal 绑定后执行；有一行失败则整批回滚。
     */
    public void insertAll(SqlParam param, int start, int end, Strategy strategy, InsertAllCallback callback) {
        // Columns must be set on the SqlParam, and their order fixes the 1-based bind positions
        // the callback uses.
        String[] columns = param.columns();
        // Strategy supplies the verb, e.g. REPLACE with columns {a, b} on table t gives "INSERT OR
        // REPLACE INTO t (a,b) VALUES (?,?)".
        StringBuilder sql = new StringBuilder(strategy.getInsertSql()).append(" INTO ").append(param.table()).append(" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            sql.append(i == 0 ? "" : ",").append(columns[i]);
            marks.append(i == 0 ? "?" : ",?");
        }
        sql.append(") VALUES (").append(marks).append(")");
        SQLiteStatement statement = null;
        SQLiteDatabase database = null;
        try {
            database = database();
            // Compiled once and reused for every row instead of building SQL per row.
            statement = database.compileStatement(sql.toString());
            // Begun after compiling, so an invalid statement fails before any transaction opens.
            database.beginTransaction();
            try {
                for (int i = start; i < end; i++) {
                    // Clearing stops a value bound for the previous row from carrying into a
                    // column the callback leaves unbound.
                    statement.clearBindings();
                    // The callback must return the statement it bound; end is exclusive, so start
                    // 0 and end 3 execute rows 0, 1 and 2.
                    callback.insertAllReal(statement, i).executeInsert();
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            Log.e(TAG, "insertAll " + param.table() + ":" + e.getMessage());
        } finally {
            // Closed on every path, including when compileStatement or the transaction failed.
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * 按 selection 更新，值由 updateReal(i) 给出；只更新，不插入
     */
    public void update(SqlParam param, Strategy strategy, int start, int count, UpdateCallback callback) {
        // Every index targets the same selection, and each UPDATE commits on its own because no
        // transaction wraps the loop.
        for (int i = start; i < start + count; i++) {
            try {
                // A null selection updates every row of the table.
                database().updateWithOnConflict(param.table(), callback.updateReal(i), param.selection(), param.value(),
                        strategy.getConflict());
            } catch (Exception e) {
                Log.e(TAG, "update " + param.table() + ":" + e.getMessage());
            }
        }
    }

    /**
     * 按 selection 删除，结果交给 callback（可为 null）
     */
    public void delete(SqlParam param, int start, int count, DeleteCallback callback) {
        boolean success = false;
        int rows = 0;
        try {
            // A null selection deletes every row, but SQLite then reports 0 rows; a selection of
            // "1" deletes all rows and returns the count.
            rows = database().delete(param.table(), param.selection(), param.value());
            // success stays false on failure, so the callback then receives (false, 0).
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "delete " + param.table() + ":" + e.getMessage());
        }
        if (callback != null) {
            callback.deleteReal(success, rows);
        }
    }

    /**
     * 把模型的实例字段转成 ContentValues：列名取 @Column.fieldName，否则取字段名；null 写为 NULL
     */
    public ContentValues translateContentValues(Object model) {
        ContentValues values = new ContentValues();
        // Only fields declared on the model's own class are read; inherited fields are not
        // included.
        for (Field field : model.getClass().getDeclaredFields()) {
            if (isSkipped(field)) {
                continue;
            }
            // Needed for private fields; otherwise get throws IllegalAccessException, which is
            // only logged and drops that column.
            field.setAccessible(true);
            String name = columnName(field);
            try {
                Object v = field.get(model);
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof Integer) {
                    values.put(name, (Integer) v);
                } else if (v instanceof Long) {
                    values.put(name, (Long) v);
                } else if (v instanceof Short) {
                    values.put(name, (Short) v);
                } else if (v instanceof Float) {
                    values.put(name, (Float) v);
                } else if (v instanceof Double) {
                    values.put(name, (Double) v);
                } else if (v instanceof Boolean) {
                    // Booleans are stored as 1 or 0, matching cursorfromModel, which reads nonzero
                    // as true.
                    values.put(name, (Boolean) v ? 1 : 0);
                } else if (v instanceof byte[]) {
                    values.put(name, (byte[]) v);
                } else {
                    // Any other type, such as an enum or a Date, is stored as its toString text.
                    values.put(name, v.toString());
                }
            } catch (IllegalAccessException e) {
                Log.e(TAG, "translateContentValues " + name + ":" + e.getMessage());
            }
        }
        return values;
    }

    /**
     * 用游标当前行新建 cls 实例：按列名（不分大小写）填充同名字段，空值与缺少的列保持默认值。
     * 无法创建实例时返回 null。
     */
    public <T> T cursorfromModel(Cursor cursor, Class<T> cls) {
        T model;
        try {
            model = newInstance(cls);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cursorfromModel " + cls.getSimpleName() + ":" + e.getMessage());
            return null;
        }
        // The cursor must already be positioned on a row; each field's column name is matched
        // against these names.
        String[] names = cursor.getColumnNames();
        for (Field field : cls.getDeclaredFields()) {
            if (isSkipped(field)) {
                continue;
            }
            int index = -1;
            String name = columnName(field);
            // Case-insensitive linear search, so field createTime matches column CREATETIME; the
            // first match wins.
            for (int i = 0; i < names.length; i++) {
                if (names[i].equalsIgnoreCase(name)) {
                    index = i;
                    break;
                }
            }
            // Skipping nulls leaves primitive fields at 0 or false and object fields at whatever
            // the constructor set.
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            try {
                // Types outside this list, e.g. enums or Date, fall through every branch and keep
                // their default.
                if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(model, cursor.getShort(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    // Reads back booleans that translateContentValues wrote as 1 or 0.
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == byte[].class) {
                    field.set(model, cursor.getBlob(index));
                }
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cursorfromModel " + name + ":" + e.getMessage());
            }
        }
        return model;
    }

    private SQLiteDatabase database() {
        // The volatile field is read once, so a concurrent closeDatabase cannot null it between
        // the check and the return.
        SQLiteDatabase database = db;
        if (database == null) {
            throw new IllegalStateException("数据库未打开");
        }
        return database;
    }

    //静态、transient 及编译器生成的字段（CREATOR、TAG、serialVersionUID 等）不对应列
    private static boolean isSkipped(Field field) {
        int mod = field.getModifiers();
        return Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic();
    }

    private static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        // fieldName from @Column wins even when it differs from the Java field name.
        return column != null ? column.fieldName() : field.getName();
    }

    private static <T> T newInstance(Class<T> cls) throws ReflectiveOperationException {
        // Only a no-argument constructor is accepted; setAccessible lets a private one be used.
        Constructor<T> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
