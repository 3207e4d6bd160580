/*
 * Process-wide cache that maps RFID keys to their order numbers, backed by the RfidModel table.
 * The first getInstance or init call loads every row, sorted by RfidOrder, into a concurrent map.
 * setRfid writes a row with the REPLACE strategy, updates the map and reports whether save's
 * insert succeeded. Lookups read only the map, so they never touch the database after loading.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import android.content.ContentValues;
import android.util.Log;

import com.tj.cn.baseframework.dao.RfidDao;
import com.tj.cn.baseframework.dao.impl.RfidDaoImpl;
import com.tj.cn.baseframework.po.RfidModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class RfidUtil {

    private static final String TAG = "RfidUtil";

    private ConcurrentHashMap<String, Integer> rfids;
    private static RfidUtil instance;

    private RfidUtil() {
        rfids = new ConcurrentHashMap<>();
        try {
            rfids.clear();
            //初始化Rfid编号数据
            RfidDao rfidDao = new RfidDaoImpl();
            // If the query throws, the catch logs it and the map stays empty, so every later
            // getRfid returns -1 until setRfid adds keys.
            List<RfidModel> rfidList = rfidDao.queryAll(new SqlParam.Builder("RfidModel").orderBy("RfidOrder").build());
            for (RfidModel rfid : rfidList) {
                // A key that appears twice keeps the order from the last row read, and rows are
                // read in ascending RfidOrder.
                rfids.put(rfid.getRfidKey(), rfid.getRfidOrder());
            }
        } catch (Exception e) {
            Log.e(TAG, "RfidUtil Init Exception:"+e.getMessage());
        }

    }

    public ConcurrentHashMap<String, Integer> getRfids() {
        return rfids;
    }

    public synchronized static void init() {
        if (instance == null) {
            instance = new RfidUtil();
        }
    }

    public static RfidUtil getInstance() {
        selfCheck();
        return instance;
    }

    private static void selfCheck() {
        if (instance == null) {
            instance = new RfidUtil();
        }
    }
    /**
     * The first insert is outside any try, so if it throws, the map is not updated and save never
     * runs. The boolean result comes only from save's own REPLACE insert, which catches its
     * exceptions.
     */
    public synchronized boolean setRfid(String rfidKey, int rfidOrder) {
        RfidDao rfidDao = new RfidDaoImpl();
        RfidModel model = new RfidModel();
        model.setRfidKey(rfidKey);
        model.setRfidOrder(rfidOrder);
        rfidDao.insert(new SqlParam.Builder("RfidModel").build(), Strategy.REPLACE, new InsertCallback<RfidModel>() {
            @Override
            public ContentValues insertReal(int index) {
                return model.getContentValues();
            }
        });
        rfids.put(rfidKey, rfidOrder);
        return save(rfidKey, rfidOrder);
    }

    public int getRfid(String rfidKey) {
        // -1 means the key is unknown. Example: with only "A"→3 loaded, getRfid("B") returns -1
        // and getRfid("A") returns 3.
        if (!rfids.containsKey(rfidKey)) {
            return -1;
        }
        return rfids.get(rfidKey);
    }

    public int getRfidSize() {
        if (rfids != null) {
            return rfids.size();
        }
        return 0;
    }

    /**
     * Any exception from building the model or inserting is swallowed and turned into false, so
     * callers learn of a failure only through the return value.
     */
    private synchronized boolean save(String rfidKey, int rfidOrder) {
        boolean yesOrNo = true;
        try {
            RfidModel model = new RfidModel();
            model.setRfidKey(rfidKey);
            model.setRfidOrder(rfidOrder);
            RfidDao rfidDao = new RfidDaoImpl();
            rfidDao.insert(new SqlParam.Builder("RfidModel").build(), Strategy.REPLACE, new InsertCallback<RfidModel>() {
                @Override
                public ContentValues insertReal(int index) {
                    return model.getContentValues();
                }
            });
        } catch (Exception e) {
            yesOrNo = false;
        }
        return yesOrNo;
    }

}
