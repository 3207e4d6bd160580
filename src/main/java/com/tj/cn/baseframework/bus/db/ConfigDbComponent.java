/*
 * Builds the small configuration database: a name-to-value table with a TEXT update time, and a
 * table that gives each RFID key an order number. Both tables use IF NOT EXISTS, so repeated runs
 * leave them unchanged.
 */
package com.tj.cn.baseframework.bus.db;

public class ConfigDbComponent extends DbComponent {


    public ConfigDbComponent(String name, String parent, String pass) {
        super(name, parent, pass);
    }

    private static final String CREATE_CONFIG_TABLE = "CREATE TABLE IF NOT EXISTS " +
            " [ConfigModel] (" +
            "[Name] TEXT PRIMARY KEY NOT NULL," +
            "[Value] TEXT," +
            "[UpdateTime] TEXT" +
            ");";

    private static final String CREATE_RFID_TABLE = "CREATE TABLE IF NOT EXISTS " +
            "[RfidModel] (" +
            "[RfidKey] TEXT PRIMARY KEY NOT NULL," +
            "[RfidOrder] INTEGER" +
            ");";

    @Override
    public void createBaseTable() {
        execSQL(CREATE_CONFIG_TABLE);
        execSQL(CREATE_RFID_TABLE);
    }
}
