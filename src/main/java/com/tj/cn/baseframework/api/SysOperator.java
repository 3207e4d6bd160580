/*
 * Holds the device's current login record as one shared static SysModel and exposes it field by
 * field to the rest of the app. init loads that record from the SysModel table, either by
 * RandomCode or by State = 1, and mode becomes 1 only when the State query returns a row. The get
 * and set methods read and change the in-memory record alone. A change reaches the database only
 * when saveConfig or checkOut calls syncSysTable, which writes the whole record with the REPLACE
 * strategy. While no record is loaded, getters return null or 0 and setters do nothing.
 */
package com.tj.cn.baseframework.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.tj.cn.baseframework.dao.SysDao;
import com.tj.cn.baseframework.dao.impl.SysDaoImpl;
import com.tj.cn.baseframework.po.SysModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.dbhelper.BaseDBHelper;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public class SysOperator {


    private static final String TAG = "SysOperator";

    public static boolean isAutoDownload = true;
    public static boolean isBeiDou = false;
    /**
     * The one shared login record; null means nothing is loaded, and every accessor below checks
     * for that before touching it.
     */
    private static SysModel sys = null;
    /**
     * Reset to 0 at the start of each init(null) and set to 1 only by a row from the State = 1
     * query; the RandomCode branch of init leaves it unchanged.
     */
    private static int mode = 0; //0 没有用户登录， 1 有用户登录

    static {
        // Runs on the first use of the class, so that first access already triggers a database
        // query.
        init(null);
    }

    /**
     * 初始化
     *
     * @param randomCode 随机码，为空时加载已登录的用户
     */
    public static void init(String randomCode) {

        // A non-empty code selects the row by RandomCode; null or empty falls through to the State
        // = 1 lookup of the logged-in record.
        if (!CharUtils.isEmpty(randomCode)) {
            // A blank model is assigned before the query, so if no row matches, sys stays this
            // blank model instead of null. The getters then return whatever SysModel holds by
            // default rather than the no-record null or 0.
            sys = new SysModel();
            new SysDaoImpl().query(
                    new SqlParam.Builder
                            ("SysModel")
                            .selection("RandomCode = ?", new String[]{randomCode})
                            .build(),
                    new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            // Replaces the blank model with the row mapped onto SysModel by the
                            // shared helper.
                            sys = BaseDBHelper.getIntance().cursorfromModel(cursor, SysModel.class);
                        }

                        @Override
                        protected void queryEmptyReal(String reason) {

                        }
                    });
        } else {
            SysDao dao = new SysDaoImpl();
            SqlParam sqlParm = new SqlParam.Builder("SysModel").
                    selection("State = ?", new String[]{"1"}).build();
            // Clearing both before querying means an empty result leaves the class logged out,
            // with sys null and mode 0.
            sys = null;
            mode = 0;
            dao.query(sqlParm, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    Log.d(TAG, "已有用户登录");
                    sys = BaseDBHelper.getIntance().cursorfromModel(cursor, SysModel.class);
                    // The only place mode becomes 1, so it marks that the State = 1 query found a
                    // row.
                    mode = 1;
                }

                @Override
                protected void queryEmptyReal(String reason) {
                }
            });
        }
    }

    public static int getMode() {
        return mode;
    }

    public static void setUserName(String userName) {
        if (sys != null) {
            sys.setUserName(userName);
        }
    }

    public static String getUserName() {
        if (sys != null) {
            return sys.getUserName();
        } else {
            return null;
        }
    }

    public static String getSiteId() {
        if (sys != null) {
            return sys.getSiteId();
        } else {
            return null;
        }
    }

    public static void setSiteId(String siteId) {
        if (sys != null) {
            sys.setSiteId(siteId);
        }
    }

    public static String getSectName() {
        if (sys != null) {
            return sys.getSectName();
        } else {
            return null;
        }
    }

    public static void setSectName(String sectName) {
        if (sys != null) {
            sys.setSectName(sectName);
        }
    }

    public static String getAreaId() {
        if (sys != null) {
            return sys.getAreaId();
        } else {
            return null;
        }

    }

    public static void setAreaId(String areaId) {
        // Unlike the other setters, this ignores null, empty and unchanged values, so the area
        // cannot be cleared through it. With "A1" stored, setAreaId("") leaves "A1" in place,
        // while setAreaId("A2") stores "A2".
        if (sys != null && !CharUtils.isEmpty(areaId) && !areaId.equals(sys.getAreaId())) {
            sys.setAreaId(areaId);
        }
    }

    public static String getAreaName() {
        if (sys != null) {
            return sys.getAreaName();
        }
        return null;
    }

    public static void setAreaName(String areaName) {
        if (sys != null) {
            sys.setAreaName(areaName);
        }
    }


    public static String getSiteIntervalId() {
        if (sys != null) {
            return sys.getSiteIntervalId();
        }
        return null;
    }

    public static void setSiteIntervalId(String siteIntervalId) {
        if (sys != null) {
            sys.setSiteIntervalId(siteIntervalId);
        }
    }

    public static String getTerminalId() {
        if (sys != null) {
            return sys.getTerminalId();
        } else {
            return null;
        }
    }

    public static void setTerminalId(String terminalId) {
        if (sys != null) {
            sys.setTerminalId(terminalId);
        }
    }

    public static String getMachineId() {
        if (sys != null) {
            return sys.getMachineId();
        } else {
            return null;
        }
    }

    public static void setMachineId(String machineId) {
        if (sys != null) {
            sys.setMachineId(machineId);
        }
    }

    public static void setRandomCode(String randomCode) {
        if (sys != null) {
            sys.setRandomCode(randomCode);
        }
    }

    public static String getRandomCode() {
        if (sys != null) {
            return sys.getRandomCode();
        } else {
            return null;
        }
    }

    public static void setLoginTime(long loginTime) {
        if (sys != null) {
            sys.setLoginTime(loginTime);
        }
    }

    public static long getLoginTime() {
        if (sys != null) {
            return sys.getLoginTime();
        } else {
            // 0 also stands for "no record", so a caller cannot tell it apart from a stored login
            // time of 0.
            return 0;
        }
    }

    /**
     * 作业面id
     *
     * @return
     */
    public static String getBidId() {
        if (sys != null) {
            return sys.getBidId();
        } else {
            return null;
        }
    }

    public static void setBidId(String bidId) {
        if (sys != null) {
            sys.setBidId(bidId);
        }
    }

    /**
     * 作业面名称
     *
     * @return
     */
    public static String getBidName() {
        if (sys != null) {
            return sys.getBidName();
        } else {
            return null;
        }
    }

    public static void setBidName(String bidName) {
        if (sys != null) {
            sys.setBidName(bidName);
        }
    }

    public static void setProductKey(String productKey) {
        if (sys != null) {
            sys.setProductKey(productKey);
        }
    }

    public static String getProductKey() {
        if (sys != null) {
            return sys.getProductKey();
        } else {
            return null;
        }
    }

    public static void setDeviceName(String deviceName) {
        if (sys != null) {
            sys.setDeviceName(deviceName);
        }
    }

    public static String getDeviceName() {
        if (sys != null) {
            return sys.getDeviceName();
        } else {
            return null;
        }
    }

    public static void setDeviceSecret(String deviceSecret) {
        if (sys != null) {
            sys.setDeviceSecret(deviceSecret);
        }
    }

    public static String getDeviceSecret() {
        if (sys != null) {
            return sys.getDeviceSecret();
        } else {
            return null;
        }
    }

    public static void setCategory(String category) {
        if (sys != null) {
            sys.setCategory(category);
        }
    }

    /**
     * 设备类型
     *
     * @return
     */
    public static String getCategory() {
        if (sys != null) {
            return sys.getCategory();
        } else {
            return null;
        }
    }

    /**
     * Like the other setters, this changes memory only. The value reaches the table through
     * saveConfig, and init's logged-in lookup matches rows whose State is 1.
     */
    public static void setState(int state) {
        if (sys != null) {
            sys.setState(state);
        }
    }


    public static String getProjectId() {
        if (sys != null) {
            return sys.getProjectId();
        } else {
            return null;
        }
    }

    public static void setProjectId(String projectId) {
        if (sys != null) {
            sys.setProjectId(projectId);
        }
    }

    /**
     * 保存到数据库
     *
     * @return
     */
    public static boolean saveConfig() {
        // Returns false without touching the database when nothing is loaded; otherwise it returns
        // the result of the replace write.
        if (sys != null) {
            return syncSysTable();
        } else {
            return false;
        }
    }

    /**
     * 设备注销
     */
    public static void checkOut() {

        // A record must be loaded, since sys is used here without a null check. The state is set
        // to 0 and written before init(null) runs, so that the reload, which looks for State = 1,
        // does not treat this record as logged in; mode then stays 0 unless another row carries
        // state 1.
        sys.setState(0);
        syncSysTable();
        init(null);

    }

    /**
     * 0：无标记，1 表示已经下载过桩点信息， 2 表示以及下载采集点信息
     *
     * @return 包括且不限于此上
     */
    public static int getSiteTag() {
        // 0 also comes back when nothing is loaded, which matches the "no mark" meaning in the doc
        // comment.
        if (sys != null) {
            return sys.getSiteTag();
        } else {
            return 0;
        }
    }

    /**
     * 桩点标记
     *
     * @param siteTag
     */
    public static void setSiteTag(int siteTag) {
        if (sys != null) {
            sys.setSiteTag(siteTag);
        }
    }

    /**
     * 桩点标记
     *
     * @return
     */
    public static int getPileTag() {
        if (sys != null) {
            return sys.getPileTag();
        } else {
            return 0;
        }
    }

    public static void setPileTag(int pileTag) {
        if (sys != null) {
            sys.setPileTag(pileTag);
        }
    }


    /**
     * 向数据库同步配置信息
     */
    private static boolean syncSysTable() {
        SysDao dao = new SysDaoImpl();
        // The parameter carries only the table name and no selection, both for the insert and for
        // the count logged below.
        SqlParam sqlParm = new SqlParam.Builder("SysModel").build();
        InsertCallback call = new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                // Each call converts the current shared sys into column values through the shared
                // helper. The index argument is not used, so every row the DAO asks for gets the
                // same values.
                return BaseDBHelper.getIntance().translateContentValues(sys);
            }
        };
        dao.insert(sqlParm, Strategy.REPLACE, call);
        Log.i(TAG, dao.queryCount(sqlParm) + "");
        // Success is judged by the insert callback's count being above zero; the row count logged
        // above plays no part in the result.
        return call.count() > 0;
    }

}
