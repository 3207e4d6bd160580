/*
 * Holds the bus's database components in a map keyed by name. It starts with the config and base
 * databases and lets callers add or drop more at runtime. The constructor's components open only
 * when open() runs, while registerDb opens its component at once. close() closes whatever is
 * registered at that moment.
 */
package com.tj.cn.baseframework.bus.db;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.commonutils.AppEnvironment;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据库总线
 */
@Node(value = "DB",use = true)
public class DbNode extends BusNode {

    /**
     * ConcurrentHashMap lets open and close iterate while other threads register or unregister;
     * that iteration is weakly consistent, not a locked snapshot.
     */
    private ConcurrentHashMap<String, DbComponent> map = new ConcurrentHashMap<>();

    public DbComponent getDb(String name) {
        // Returns null for an unregistered name; a null name throws NullPointerException, because
        // ConcurrentHashMap rejects null keys.
        return map.get(name);
    }

    //注册数据库，构造的时候
    public DbNode() {
        //注册Config库
        ConfigDbComponent configDbComponent = new ConfigDbComponent("DB_CONFIG", AppEnvironment.getConfigPath(), "DB_CONFIG");
        // Both databases are built but not opened here; they open when open() runs.
        registerComponent("DB", "DB_CONFIG");
        map.put("DB_CONFIG", configDbComponent);

        //注册系统数据库
        BaseDbComponent baseDbComponent = new BaseDbComponent("DB_BASE", AppEnvironment.getDbPath(), "DB_BASE");
        registerComponent("DB", "DB_BASE");
        map.put("DB_BASE", baseDbComponent);
    }


    //系统注册数据库
    public void registerDb(String name, DbComponent component) {
        // A name already in the map is ignored: the new component is neither opened nor stored,
        // and the first one stays.
        if (map.get(name) == null) {
            component.openDatabase();
            map.put(name, component);
            registerComponent("DB",name);
        }
    }

    public void unRegisterDb(String name){
        DbComponent component = map.get(name);
        if(component != null){
            // Removed before closing, so getDb stops returning a database that is being closed.
            map.remove(name);
            unRegisterComponent("DB",name);
            component.closeDatabase();
        }
    }

    @Override
    public void open() {
        for (DbComponent component : map.values()) {
            component.openDatabase();
        }
    }

    @Override
    public void close() {
        for (DbComponent component : map.values()) {
            component.closeDatabase();
        }
    }
}
