/*
 * Key-value cache backed by the ConfigModel table. load replaces the cache with all rows, and
 * getProperty reads only the cache. setProperty writes the table first and updates the cache only
 * after a successful write. All three methods are synchronized on the instance, so a load never
 * interleaves with a write.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import android.content.ContentValues;

import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.dao.impl.ConfigDaoImpl;
import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ConfigUtil的存储: DB_CONFIG库的ConfigModel表(Name, Value, UpdateTime)，设置界面的config表显示的就是它
 * load() 把表中所有行读入内存；setProperty 写表(REPLACE)成功后更新内存
 * 数据库要先打开(CanBus.open先打开DB再ConfigUtil.init)
 */
class CustomProperties {
    private final Map<String, String> values = new HashMap<>();

    public synchronized void load() {
        // The query runs before clear, so if it throws, the previous cache stays intact.
        List<ConfigModel> models = new ConfigDaoImpl().queryAll(new SqlParam.Builder("ConfigModel").build());
        values.clear();
        for (ConfigModel model : models) {
            values.put(model.getName(), model.getValue());
        }
    }

    public synchronized String getProperty(String key, String defaultValue) {
        String value = values.get(key);
        // A key stored with a null value also yields the default.
        return value == null ? defaultValue : value;
    }

    /**
     * @return 是否写入了表
     */
    public synchronized boolean setProperty(String key, String value) {
        final ConfigModel model = new ConfigModel();
        model.setName(key);
        model.setValue(value);
        // UpdateTime comes from NTP.currentTimeMillis rather than the device clock.
        model.setUpdateTime(NTP.currentTimeMillis());
        InsertCallback callback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return model.getContentValues();
            }
        };
        // The write uses the REPLACE strategy, selecting the row by Name.
        new ConfigDaoImpl().insert(new SqlParam.Builder("ConfigModel")
                .selection("Name = ?", new String[]{key}).build(), Strategy.REPLACE, callback);
        // On a failed write the cache keeps its old value and false is returned, so reads never
        // show an unsaved value.
        if (callback.count() > 0) {
            values.put(key, value);
            return true;
        }
        return false;
    }
}
