/*
 * Defines the SQLite schema of the main business database and builds it in one pass through
 * createBaseTable, which this class overrides from DbComponent. The tables cover users, system
 * state, sites, piling zones, pile points, piling process readings, results, device info,
 * machines, pipes and hammers. Every CREATE uses IF NOT EXISTS, so running the pass again leaves
 * existing tables as they are. After the tables are made, the pass seeds one default piling zone
 * and adds four columns to PilingProcessModel. Tables are related only by shared values such as
 * SiteIntervalId, UUID and MachineId; no foreign keys are declared.
 */
package com.tj.cn.baseframework.bus.db;

public class BaseDbComponent extends DbComponent {

    /**
     * Passes name, parent and pass unchanged to DbComponent; DbNode builds this with the database
     * path from AppEnvironment.
     */
    public BaseDbComponent(String name, String parent, String pass) {
        super(name, parent, pass);
    }

    /**
     * One row per piling zone, keyed by SiteIntervalId; PilePointModel and ResultModel rows carry
     * the same SiteIntervalId. StartMile and EndMile are TEXT, so SQLite compares them as strings
     * unless a query casts them.
     */
    private static final String CREATE_PILINGZONE_TABLE = "CREATE TABLE IF NOT EXISTS [PilingZoneModel](" +
            "[SiteIntervalId] TEXT PRIMARY KEY NOT NULL," +
            "[SiteId] TEXT," +
            "[StartMile] TEXT," +
            "[EndMile] TEXT," +
            "[Length] REAL," +
            "[PileType] INTEGER," +
            "[MinLength] REAL," +
            "[MaxLength] REAL," +
            "[VSpacing] REAL," +
            "[HSpacing] REAL," +
            "[MakeType] INTEGER," +
            "[PileDiameter] INTEGER," +
            "[DesignNum] INTEGER," +
            "[Type] INTEGER," +
            "[PilingZoneName] TEXT" +
            ");";

    /**
     * One row per design pile, keyed by UUID, holding the design coordinates (DesignX/Y/H) beside
     * the as-built ones (InfactX/Y/H). IsFinish and IsFirst are INTEGER flags because SQLite has
     * no boolean type.
     */
    private static final String CREATE_PILE_TABLE = "CREATE TABLE IF NOT EXISTS [PilePointModel] (" +
            "[UUID] TEXT PRIMARY KEY NOT NULL," +
            "[PileName] TEXT," +
            "[DesignX] REAL," +
            "[DesignY] REAL," +
            "[DesignH] REAL," +
            "[DesignLength] REAL," +
            "[IsFinish] INTEGER," +
            "[InfactX] REAL," +
            "[InfactY] REAL," +
            "[InfactH] REAL," +
            "[PileDiameter] INTEGER," +
            "[Material] TEXT," +
            "[Row] INTEGER," +
            "[Sequence] INTEGER," +
            "[SiteIntervalId] TEXT," +
            "[MileValue] REAL," +
            "[DpLength] REAL," +
            "[CpLength] REAL," +
            "[IsFirst] INTEGER," +
            "[OldUUID] TEXT," +
            "[CooileTop] REAL," +
            "[TopHeight] REAL," +
            "[SiteId] TEXT," +
            "[AreaId] TEXT," +
            "[PilingZoneName] TEXT," +
            "[Rid] INTEGER" +
            ");";

    /**
     * Keyed by the pair (AreaId, SiteId), so the same SiteId may appear once under each area.
     * Neither key column is NOT NULL, and SQLite accepts NULL in such composite key columns.
     */
    private static final String CREATE_SITE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            " [SiteModel] (" +
            "[DbName] TEXT," +
            "[ZoneCode] TEXT," +
            "[AreaName] TEXT," +
            "[SiteCode] TEXT," +
            "[SiteStartMile] TEXT," +
            "[SiteEndMile] TEXT," +
            "[SiteCenterMile] TEXT," +
            "[AreaId] TEXT," +
            "[SiteId] TEXT," +
            "PRIMARY KEY(AreaId,SiteId)" +
            ");";

    /**
     * Session and device state, keyed by RandomCode; it stores the chosen bid, site, area and
     * interval ids together with LoginTime as an INTEGER.
     */
    private static final String CREATE_SYS_TABLE = "CREATE TABLE IF NOT EXISTS [SysModel](" +
            "[RandomCode] TEXT PRIMARY KEY NOT NULL," +
            "[UserName] TEXT," +
            "[BidId] TEXT," +
            "[BidName] TEXT," +
            "[SiteId] TEXT," +
            "[SectName] TEXT," +
            "[AreaId] TEXT," +
            "[AreaName] TEXT," +
            "[SiteIntervalId] TEXT," +
            "[TerminalId] TEXT," +
            "[MachineId] TEXT," +
            "[Category] TEXT," +
            "[ProductKey] TEXT," +
            "[DeviceName] TEXT," +
            "[DeviceSecret] TEXT," +
            "[LoginTime] INTEGER," +
            "[State] INTEGER," +
            "[ProjectId] TEXT," +
            "[SiteTag] INTEGER," +
            "[PileTag] INTEGER" +
            ");";

    /**
     * Keyed by (UUID, MachineId), so one pile UUID can hold one result per machine; a second write
     * for the same pair breaks the key. The time columns are INTEGER, and IsUpload records whether
     * the row has been uploaded.
     */
    private static final String CREATE_RESULT_TABLE = "CREATE TABLE IF NOT EXISTS [ResultModel] (" +
            "[PileNo] TEXT," +//桩号
            "[SinksTime] INTEGER," +//开钻时间
            "[SinkeTime] INTEGER," +//终钻时间
            "[LiftsTime] INTEGER," +
            "[LifteTime] INTEGER," +
            "[SinkaTime] INTEGER," +
            "[LiftaTime] INTEGER," +
            "[TimesTamp] INTEGER," +
            "[Avliftspd] REAL," +//平均提升速度
            "[HoldingI] REAL," +
            "[PileDepth] REAL," +//钻孔深度
            "[PerfusionV] REAL," +//灌注量
            "[Remarks] TEXT," +
            "[Actualloc] TEXT," +
            "[Verticality] REAL," +
            "[Material] TEXT," +//材料
            "[Status] TEXT," +
            "[PileDiameter] INTEGER," +//桩孔直径
            "[HolePeople] TEXT," +
            "[HolePhone] TEXT," +
            "[PilePeople] TEXT," +
            "[PilePhone] TEXT," +
            "[DesignH] REAL," +
            "[TopHeight] REAL," +
            "[DesignL] REAL," +
            "[DpLength] REAL," +
            "[CpLength] REAL," +
            "[CooileTop] REAL," +
            "[dkname] TEXT," +
            "[MileValue] REAL," +
            "[UUID] TEXT," +
            "[IsUpload] INTEGER," +//是否已经上传
            "[SiteIntervalId] TEXT," +//分段ID
            "[Conclusion] TEXT," +
            "[SinkAvgCurrent] REAL," +//下钻平均电流
            "[PileDepthCount] INTEGER," +
            "[CurrentCount] INTEGER," +
            "[GeoCondition] TEXT," +
            "[Vendors] TEXT," +//打桩仪厂商
            "[DllVer] TEXT," +
            "[DrillDiameter] INTEGER," +//钻杆直径
            "[MachineId] TEXT," +//钻机ID
            "[Type] INTEGER," +
            "[HoleDeviationX] INTEGER," +
            "[HoleDeviationY] INTEGER," +
            "[OldUUID] TEXT," +
            "[Row] INTEGER," +
            "[Sequence] INTEGER," +
            "[Designloc] TEXT," +
            "PRIMARY KEY(UUID,MachineId)" +
            ")";

    /**
     * One row per drilling reading. Id is AUTOINCREMENT, so SQLite hands out ever-increasing ids
     * and never reuses the id of a deleted row. A reading belongs to a pile only through the UUID
     * and PileName values it carries.
     */
    private static final String CREATE_PILINGPROCESS_TABLE = "CREATE TABLE IF NOT EXISTS [PilingProcessModel] (" +
            "[Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "[PileName] TEXT," +//桩号
            "[CurrentX] REAL," +
            "[CurrentY] REAL," +
            "[CurrentH] REAL," +
            "[DrillingDepth] REAL," +//钻孔深度
            "[IsUp] INTEGER," +
            "[DrillingSpeed] REAL," +//钻孔速度
            "[Electric] REAL," +//钻机电流
            "[Timetemp] INTEGER," +//时间戳
            "[DegreeX] REAL," +//钻杆X轴度数
            "[DegreeY] REAL," +//钻杆Y轴度数
            "[Verticality] REAL," +//桩机垂直度
            "[PerfusionV] REAL," +//灌注量
            "[UUID] TEXT," +
            "[OffsetX] REAL," +//X轴偏斜度
            "[OffsetY] REAL," +//Y轴偏斜度
            "[OrderNumber] INTEGER," +
            "[OffsetZ] REAL," +
            "[DataType] INTEGER," +
            "[PipeNum] INTEGER," +
            "[PipeOffset] REAL," +
            "[Concentration] REAL," +
            "[Viscosity] REAL," +
            "[Cw] INTEGER," +
            "[Kg] INTEGER" +
            ");";

    /**
     * One row per pile machine, keyed by MachineId, the same value ResultModel stores in its own
     * MachineId column. The date columns are TEXT, so their sort order depends on the string
     * format written into them.
     */
    private static final String CREATE_MACHINE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            "[PipeMachine] (" +
            "[MachineId] TEXT PRIMARY KEY NOT NULL," +
            "[MachineCode] TEXT," +
            "[MachineType] INTEGER," +
            "[MachineManufacturer] TEXT," +
            "[MachineDate] TEXT," +
            "[MachineModel] TEXT," +
            "[PipeDiameter] REAL," +
            "[ContactPerson] TEXT," +
            "[ContactPhone] TEXT," +
            "[CalibrationDate] TEXT," +
            "[CheckReport] TEXT," +
            "[CheckCycle] INTEGER," +
            "[PumpModel] TEXT," +
            "[PumpVendor] TEXT," +
            "[PumpNumber] TEXT," +
            "[DrillPower] INTEGER," +
            "[HoldingConi] REAL," +
            "[CavliftSpd] REAL," +
            "[TrsyRept] TEXT," +
            "[Type] INTEGER," +
            "[NextCalibrationDate] TEXT" +
            ");";

    /**
     * All CREATE statements run before the INSERT and ALTER statements, because those need
     * PilingZoneModel and PilingProcessModel to exist already.
     */
    @Override
    public void createBaseTable() {
        //创建用户表
        execSQL(CONSTANT_CREATE_USER_TABLE);
        //创建系统参数表
        execSQL(CREATE_SYS_TABLE);
        //创建站点表
        execSQL(CREATE_SITE_TABLE);

        //分区表
        execSQL(CREATE_PILINGZONE_TABLE);

        execSQL(CREATE_PILE_TABLE);

        execSQL(CREATE_PILINGPROCESS_TABLE);

        execSQL(CREATE_RESULT_TABLE);

        //创建钻机控制器信息表
        execSQL(CONSTANT_CREATE_DEVICE_INFO_TABLE);

        execSQL(CREATE_MACHINE_TABLE);

        execSQL(CONSTANT_CREATE_PIPE_TABLE);

        execSQL(CONSTANT_CREATE_HAMMER_TABLE);

        // SiteIntervalId is the primary key, so the 'Default' zone row can exist only once in the
        // table.
        execSQL(CREATE_DEFAULT_PILINGZONE);

        // Each ALTER adds one column with DEFAULT 0, which SQLite also applies to rows already in
        // the table. The CREATE above already names these four columns, so these statements change
        // only a PilingProcessModel table that was created without them.
        execSQL("ALTER TABLE [PilingProcessModel] ADD COLUMN Concentration REAL DEFAULT 0");
        execSQL("ALTER TABLE [PilingProcessModel] ADD COLUMN Viscosity REAL DEFAULT 0");
        execSQL("ALTER TABLE [PilingProcessModel] ADD COLUMN Cw INTEGER DEFAULT 0");
        execSQL("ALTER TABLE [PilingProcessModel] ADD COLUMN Kg INTEGER DEFAULT 0");
    }

    /**
     * Keyed by TerminalId, a column name SysModel also stores; Vendor is kept as an INTEGER code.
     */
    private static final String CONSTANT_CREATE_DEVICE_INFO_TABLE = "CREATE TABLE IF NOT EXISTS " +
            "[DeviceInfoModel] (" +
            "[TerminalId] TEXT PRIMARY KEY NOT NULL," +
            "[Vendor] INTEGER," +
            "[TerminalCode] TEXT" +
            ");";

    /**
     * Names only four columns, so every other PilingZoneModel column of the seeded row stays NULL.
     */
    private static final String CREATE_DEFAULT_PILINGZONE = "INSERT INTO [PilingZoneModel]" +
            "(SiteIntervalId,Type,PilingZoneName,PileType) " +
            "VALUES ('Default',0,'点库',0)";

    /**
     * Keyed by UserId; UserName here matches the UserName column in SysModel by name only.
     */
    private static final String CONSTANT_CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS " +
            " [UserModel] (" +
            "[UserId] TEXT PRIMARY KEY NOT NULL," +
            "[UserName] TEXT," +
            "[UserPhone] TEXT" +
            ");";

    /**
     * Keyed by (UUID, PipeOrder), so each pile UUID holds one row per pipe position; StartWork and
     * EndWork are INTEGER.
     */
    private static final String CONSTANT_CREATE_PIPE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            "[Pipe] (" +
            "[UUID] TEXT," +
            "[PileName] TEXT," +
            "[PipeLen] REAL," +
            "[PipeOrder] INTEGER," +
            "[StartWork] INTEGER," +
            "[EndWork] INTEGER," +
            "PRIMARY KEY(UUID,PipeOrder)" +
            ");";

    /**
     * Id is AUTOINCREMENT, so the key is generated. HammerIdentify has no uniqueness constraint
     * and may repeat.
     */
    private static final String CONSTANT_CREATE_HAMMER_TABLE = "CREATE TABLE IF NOT EXISTS " +
            "[HammerInfoModel] (" +
            "[Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "[HammerIdentify] TEXT," +
            "[HammerName] TEXT," +
            "[HammerRadius] REAL," +
            "[HammerHeight] REAL" +
            ");";
}
