/*
 * Keeps pile points for a 3x3 grid of map cells around a centre cell in memory, filling them from
 * the local database or, when that has none, from the upload server. loadAllData builds the nine
 * cell ids and reuses cached RegonData where allowed. It queues the remaining cells on a
 * single-thread loader, then flips between two grid arrays so readers of curRegonDataArray see a
 * grid with all nine slots set. LoadingData queries PilePointModel rows per cell, downloads and
 * stores missing cells, and puts the results into allCache. The class also reads CAD line files
 * into lsCad.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bean.RespPile4RidBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.bus.track.RidAreaCacheQueue;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>
 * 该数据源封装了所有的服务下载数据到本地内存的内容
 */
public class AutoDataSource implements IDataSource {
    /**
     * Created lazily in onSuccess on the first download reply.
     */
    private Gson gson ;
    private static String TAG = "AutoDataSource";
    //服务
    private UploadServer uploadServer;
    //线程池
    private ExecutorService executor;
    //片区加载依次在同一线程中进行(needLoad只在此线程中读写)
    private ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
    //各区间运行的片区缓存
    private RidAreaCacheQueue allCache = new RidAreaCacheQueue();
    //同步用
    private Object mlockdb = new Object();

    //记录当前运行中心片区
    private String _centerRid = "0";
    // 记录要加载的区域
    private int R_LINECOUNT = 3;
    //2个数组切换使用
    private RegonData[] _RegonDataArray1 = new RegonData[R_LINECOUNT * R_LINECOUNT];
    /**
     * Together with _RegonDataArray1 this forms a double buffer. loadAllData writes the array that
     * is not currently exposed and then points curRegonDataArray at it, so each array is refilled
     * every second call.
     */
    private RegonData[] _RegonDataArray2 = new RegonData[R_LINECOUNT * R_LINECOUNT];
    //返回当前桩
    private RegonData[] curRegonDataArray = _RegonDataArray1;
    /**
     * 0 means _RegonDataArray1 is current and the next load goes to _RegonDataArray2; 1 means the
     * reverse. It is read and changed only inside loadAllData under mlockdb.
     */
    private Integer curindex = 0;
    //当前正在加载的区域
    private LinkedHashMap<String, RegonData> needLoad = new LinkedHashMap<>();
    //所有Cad点放在此内存
    private ArrayList<CADLineData> lsCad = new ArrayList<>();

    /**
     * Looks up the upload service registered on the CanBus under SSM_UPLOAD and creates the
     * ten-thread pool used by asynLoadData(String). A failure here is only logged.
     */
    public AutoDataSource() {
        try {
            if (uploadServer == null) {
                uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
            }
            executor = Executors.newFixedThreadPool(10);
        } catch (Exception e) {
            LogToFile.e(TAG, "AutoDataSource：" + e.getMessage());
        }

    }


//////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 从数组中找到对应的区域
     *
     * @param rgs
     * @param ridok
     * @return
     */
    public RegonData findMaprid(RegonData[] rgs, String ridok) {
        // Linear scan over the grid slots: null slots are skipped, the first slot with a matching
        // rid wins, and null is returned when no slot matches.
        for (int i = 0; i < rgs.length; i++) {
            if ((rgs[i] != null) && (rgs[i].rid.equals(ridok))) {
                return rgs[i];
            }
        }
        return null;
    }


    /**
     * 返回当前运行的片区的所有的桩
     *
     * @return
     */
    @Override
    public List<PilePointModel> getPilesInZone() {
        // Only the centre cell is flagged isWork, so this returns that
        // cell's piles or null.
        for (RegonData rgdata : curRegonDataArray) {
            if (rgdata != null && rgdata.isWork) {
                return rgdata.getLregon();
            }
        }
        return null;
    }


    /**
     * 设置片区（此数据源不支持）
     *
     * @param newrid
     */
    @Override
    public void setSiteIntervalId(String newrid) {
        // The grid is chosen from map coordinates, so an explicit interval id is only logged and
        // otherwise ignored.
        Log.e(TAG, "AutoDataSource isnt allowed set SiteIntervalId");
    }

    /**
     * 返回当前运行的片区是否包含点在此区域
     *
     * @param mapx
     * @param mapy
     * @return
     */
    public boolean isContain(double mapx, double mapy) {
        // True only when the cell id computed for the point is one of the nine ids in the current
        // grid, whether or not that cell's piles have been loaded yet.
        String regid = CutToRid.combine2Rid(mapx, mapy);
        return findMaprid(curRegonDataArray, regid) != null;
    }

    /**
     * 获取九宫格中的片区
     *
     * @param skipCache
     * @param mapx
     * @param mapy
     */
    @Override
    public void loadAllData(boolean skipCache, int mapx, int mapy) {
        // The lock serialises whole loads, so two callers cannot fill the same spare array or flip
        // curindex in the middle of each other's work.
        synchronized (mlockdb) {
            RegonData[] _ldata;
            // 准备数据存储
            if (curindex == 0) _ldata = _RegonDataArray2;
            else _ldata = _RegonDataArray1;

            // 数据下载初始化
            String[] _RidOkArry = new String[R_LINECOUNT * R_LINECOUNT];
            int _DataRinP = 0;

            // 填充网格下载列表
            for (int x = 0; x <= R_LINECOUNT / 2; x++)
                for (int y = 0; y <= R_LINECOUNT / 2; y++) {
                    // With R_LINECOUNT 3, x and y each run over 0 and 1, giving nine ids in a
                    // fixed order. For centre (10,20), index 0 is (10,20), indices 1-2 are (10,19)
                    // and (10,21), and indices 3-4 are (9,20) and (11,20). Indices 5-8 are the
                    // corners (9,19), (11,19), (9,21) and (11,21). The centre always lands at
                    // index 0.
                    if (x == 0 && y == x) {
                        _RidOkArry[_DataRinP] = CutToRid.combineInt2Rid(mapx - x, mapy - y);
                        _DataRinP++;
                    } else if (x == 0 && y != x) {
                        _RidOkArry[_DataRinP++] = CutToRid.combineInt2Rid(mapx, mapy - y);
                        _RidOkArry[_DataRinP++] = CutToRid.combineInt2Rid(mapx, mapy + y);
                    } else if (y == 0 && y != x) {
                        _RidOkArry[_DataRinP++] = CutToRid.combineInt2Rid(mapx - x, mapy);
                        _RidOkArry[_DataRinP++] = CutToRid.combineInt2Rid(mapx + x, mapy);
                    } else {
                        _RidOkArry[_DataRinP++] = CutToRid.combineInt2Rid(mapx - x, mapy - y);
                        _RidOkArry[_DataRinP++] = CutToRid.combineInt2Rid(mapx + x, mapy - y);
                        _RidOkArry[_DataRinP++] = CutToRid.combineInt2Rid(mapx - x, mapy + y);
                        _RidOkArry[_DataRinP++] = CutToRid.combineInt2Rid(mapx + x, mapy + y);
                    }
                }
            // 网格数据处理
            List<RegonData> _LoadingData = new ArrayList<RegonData>();
            // 数据初始化
            RegonData _rgdata = null;
            // Cached cells are reused directly unless skipCache. Missing cells get an empty
            // RegonData in the grid now and have their piles filled in by LoadingData.
                for (int i = 0; i < _RidOkArry.length; i++) {
                    String nmaprid = _RidOkArry[i];
                    // skipCache treats every cell as missing, so all nine get fresh RegonData
                    // objects and are queued for reload.
                    _rgdata = skipCache ? null : allCache.getCache(nmaprid);
                    if (_rgdata != null) {
                        _ldata[i] = _rgdata;
                        // A cached cell keeps its pile list, but its isWork flag is reset here
                        // because the same object may have been the centre of an earlier grid. The
                        // centre match also records its rid in _centerRid.
                        if (_rgdata.rid.equals(CutToRid.combineInt2Rid(mapx, mapy))) {
                            _rgdata.isWork = true;
                            _centerRid = String.valueOf(_rgdata.rid);
                        } else {
                            _rgdata.isWork = false;
                        }
                    } else {
                        _rgdata = new RegonData();
                        _rgdata.rid = nmaprid;
                        // The fill order puts the centre at index 0, so only that new cell is
                        // marked as working.
                        _rgdata.isWork = i == 0; // 中心片区
                        _LoadingData.add(_rgdata);
                        _ldata[i] = _rgdata;
                    }
                }
            if (_LoadingData.size() > 0) {
                // The batch runs on the single loader thread, so batches from successive calls are
                // processed one after another and this method does not wait for them.
                loadExecutor.submit(new LoadingData(_LoadingData));
            }
            // 切换数据指向
            if (curindex == 0) {
                curindex = 1;
            } else {
                curindex = 0;
            }
            // The swap happens only after all nine slots are set, so the previously current array
            // stays the one exposed while the fill is running.
            curRegonDataArray = _ldata;
        }
    }

    /**
     * 通过片区更新数据(不用缓存，重新读取桩点)
     *
     * @param rectid
     */
    @Override
    public void asynLoadData(String rectid) {
        long ridValue = 0;
        try {
            // The rid packs the cell x into its high 32 bits and y into its low 32 bits: rid
            // 21474836487, that is (5<<32)|7, reloads the grid around (5,7) on the pool with the
            // cache bypassed.
            ridValue = Long.valueOf(rectid).longValue();
            _centerRid = rectid;
        } catch (Exception e) {
            // A non-numeric rid falls back to the last centre, which is initially "0" and unpacks
            // to cell (0,0).
            ridValue = Long.valueOf(_centerRid).longValue();
            Log.e(TAG, "" + e.getMessage());
        } finally {
            //九宫格数据下载启动
            executor.submit(new LoadAllDataThread((int) (ridValue >>> 32), (int) (ridValue & 0xFFFFFFFFL)));
        }
    }

    /**
     * 通过坐标更新数据
     *
     * @param mapx
     * @param mapy
     */
    public void asynLoadData(double mapx, double mapy) {
        // 九宫格数据下载启动
        String ridok = CutToRid.combine2Rid(mapx, mapy);
        // Unlike the String overload, this runs loadAllData on the calling thread with cache reuse
        // allowed; east2Low and north2High give the integer cell coordinates.
        loadAllData(false, CutToRid.east2Low(mapx), CutToRid.north2High(mapy));
        // Set after the load, so it overrides any centre that loadAllData recorded from a cached
        // cell.
        _centerRid = ridok;
        Log.e(TAG, "九宫格中心点：" + _centerRid);
    }

    public void stop() {
        // Only the cell cache is cleared; the current grid arrays and any queued loads are left as
        // they are.
        allCache.reset();
    }

    /**
     * Reloads the grid around cell (x, y) with the cache bypassed; asynLoadData(String) submits it
     * to the ten-thread pool.
     */
    public class LoadAllDataThread implements Runnable {
        private int x, y;

        public LoadAllDataThread(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public void run() {
            loadAllData(true, x, y);
        }
    }


    /**
     * Loads each given cell's piles from the local PilePointModel table or, if that table has no
     * rows for the rid, from the upload server, and then stores the filled cell in allCache.
     */
    class LoadingData implements Runnable {
        private List<RegonData> regonDataList = new ArrayList<>();

        public LoadingData(List<RegonData> regonDataList) {
            this.regonDataList = regonDataList;
        }

        @Override
        public void run() {
            try {
                long currtime = System.currentTimeMillis();
                for (final RegonData rd : regonDataList) {
                    // needLoad holds rids whose load is in progress. A rid already present is
                    // skipped, and the later entries in the list are still loaded.
                    if (needLoad.get(rd.rid) == null) {
                        needLoad.put(rd.rid, rd);
                    } else {
                        continue;
                    }
                    // 加载当前区域
                    try {
                        PilePointDao pileDao = new PilePointDaoImpl();
                        SqlParam sqlParamdb = new SqlParam.Builder("PilePointModel")
                                .selection("Rid = ?", new String[]{String.valueOf(rd.rid)})
                                .build();
                        // The row count decides the source: if any local rows exist, the cell is
                        // read from the database and no server request is sent.
                        int count = pileDao.queryCount(sqlParamdb);
                        if (count != 0) {
                            Log.e(TAG, "从本地加载：" + rd.rid);
                            rd.setLregon(pileDao.queryAll(sqlParamdb));
                            needLoad.remove(rd.rid);
                            allCache.put(rd);
                        } else {
                            // invaild is set to true only by onSuccess below when the server
                            // returns no data.
                            if (rd.invaild) {
                                Log.e(TAG, "该区域已请求,无数据");
                                needLoad.remove(rd.rid);
                                return;
                            }
                            final String rid = rd.rid;
                            // The reply is handled in the callback, where rd and rid are captured.
                            // needLoad keeps the rid marked until onSuccess or onError removes it,
                            // so another load of the same cell is skipped in the meantime.
                            uploadServer.DownRidPiles(rid, new HttpCallback() {
                                @Override
                                public void onSuccess(String resp) {
                                    if (gson == null) {
                                        gson = new Gson();
                                    }
                                    //成功后更新数据库并更新缓存
                                    RespPile4RidBean respBean = gson.fromJson(resp, RespPile4RidBean.class);
                                    // Only result code "0" is processed. Any other code still
                                    // reaches the cache put below, so the cell is cached with no
                                    // new piles.
                                    if ("0".equals(respBean.getResultcode())) {
                                        List<RespPile4RidBean.DataBean> values = respBean.getData();
                                        // An empty data list marks this cell object as having no
                                        // server data.
                                        if (values == null || values.size() == 0) {
                                            //标记该区域无数据
                                            rd.invaild = true;
                                        } else {
                                            PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                                            SqlParam sqlParamPilingZone = new SqlParam.Builder("PilingZoneModel")
                                                    .build();

                                            for (final RespPile4RidBean.DataBean pilingZone : values) {
                                                pilingZoneDao.insert(sqlParamPilingZone, Strategy.REPLACE, new InsertCallback() {
                                                    @Override
                                                    public ContentValues insertReal(int position) {
                                                        // Every downloaded zone is stored as a network zone
                                                        // of pile type ZFXH, and only its interval id and
                                                        // name are taken from the response.
                                                        PilingZoneModel model = new PilingZoneModel();
                                                        model.setSiteIntervalId(pilingZone.getSiteIntervalId());
                                                        model.setPileType(PilingZonePileTypeEnum.ZFXH.getIndex());
                                                        model.setPilingZoneName(pilingZone.getPilingZoneName());
                                                        model.setType(PilingZoneTypeEnum.network.type);
                                                        Log.d(TAG, "保存桩区:" + pilingZone.getPilingZoneName() + " 桩区性质:" + model.getType());
                                                        return model.getContentValues();
                                                    }
                                                });


                                                List<PilePointModel> pilePointModels = pilingZone.getList();
                                                PilePointDao pilePointDao = new PilePointDaoImpl();
                                                SqlParam p = new SqlParam.Builder("PilePointModel")
                                                        .build();
                                                pilePointDao.insertAll(p, Strategy.IGNORE, pilePointModels);

                                                // Each non-empty zone list replaces the cell's
                                                // piles, so when a rid spans several zones the cell
                                                // ends up holding the list of the last non-empty
                                                // zone.
                                                if (pilingZone.getList() != null && pilingZone.getList().size() != 0) {
                                                    //服务器取回的区域数据 需要更新旧缓存
                                                    rd.setLregon(pilingZone.getList());
                                                }
                                            }
                                        }

                                    }
                                    // This runs for every parsed reply, including a non-zero
                                    // result code or empty data, so the cell is cached and its
                                    // needLoad mark cleared.
                                    allCache.put(rd);
                                    needLoad.remove(rid);
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    Log.e(TAG, "" + errorMsg);
                                    // On error the cell is not cached and only its mark is
                                    // cleared, so a later load can request it again.
                                    needLoad.remove(rid);
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "查询出错：" + e.getMessage());
                    }
                }
                Log.d(TAG, "区域信息查询结束: " + (System.currentTimeMillis() - currtime));
            } catch (Exception e) {
                Log.e(TAG, "LoadingData:" + e.getMessage());
            }
        }

    }


////////////////////////////////////////////////////////////////////////////////

    /**
     * 从缓存中返回离该点最近的点位
     *
     * @param mapX
     * @param mapY
     * @return
     */
    @Override
    public PilePointModel searchNearest(double mapX, double mapY) {
        // 地桩查找
        if (allCache != null) {
            // The search uses only allCache, not the current grid arrays; RidAreaCacheQueue
            // decides what an uncached cell yields.
            String _rid = CutToRid.combine2Rid(mapY, mapX);
            return allCache.search(_rid, mapX, mapY);
        } else return null;
    }

    @Override
    public Point2D getCenter() {
        // Uses the same isWork scan as getPilesInZone. When no centre is flagged, for example
        // before the first load, a new default Point2D is returned.
        for (RegonData rgdata : curRegonDataArray) {
            if (rgdata != null && rgdata.isWork) {
                return rgdata.getCenter();
            }
        }
        return new Point2D();
    }

    /**
     * 返回当前九宫格的所有片区
     */
    @Override
    public List<RegonData> getWorkPilingZone() {
        // Arrays.asList gives a fixed-size view backed by the current array, not a copy. The load
        // after next refills that array, and its slots are null before the first load.
        return Arrays.asList(curRegonDataArray);
    }

    /**
     * 返回从文件中导入的所有CAD数据
     *
     * @return
     */

    @Override
    public ArrayList<CADLineData> getCadData() {
        // Returns the live list, so it grows if loadCadData is called again.
        return lsCad;
    }

    /**
     * 导入所有Cad点 加载到内存中,初始化lsCad
     *
     * @param filename
     */
    public void loadCadData(String filename) {
        // 读取文件行
        String[] cadlines = readToString(filename).split("\n");
        // Each non-empty line is one polyline. Its first space-separated token is a colour for
        // Color.parseColor, which falls back to black, and each later token is an x,y pair. The
        // line "#FF0000 1.5,2 3,4" gives red with points (1.5,2) and (3,4). Lines are appended, so
        // repeated calls accumulate.
        int cadlen = cadlines.length;// 线段数目
        int llen;
        for (int i = 0; i < cadlen; i++) {
            if (cadlines[i].length() <= 0) {
                continue;
            }
            // 空格分块
            String[] lines = cadlines[i].split(" ");
            ArrayList<PointF> pondpoints = new ArrayList<PointF>();
            int lcolor = Color.BLACK;
            try {
                lcolor = Color.parseColor(lines[0]);
            } catch (Exception e) {
                Log.e(TAG, "loadCadData Exception:" + e.getMessage());
            }
            llen = lines.length;
            for (int ii = 1; ii < llen; ii++) {
                //逗号来分离X、Y
                String[] points = lines[ii].split("\\,");
                // Tokens without a comma are skipped; a number that fails to parse is logged and
                // only that point is dropped.
                if (points.length <= 1)
                    continue;
                try {
                    float xx = Float.parseFloat(points[0]);
                    float yy = Float.parseFloat(points[1]);
                    pondpoints.add(new PointF(xx, yy));
                } catch (Exception e) {
                    Log.e(TAG, "loadCadData Exception:" + e.getMessage());
                }
            }
            // A line whose point tokens all fail still adds an entry, with an empty point list.
            CADLineData cadlinedata = new CADLineData();
            cadlinedata.color = lcolor;
            cadlinedata.points = pondpoints;
            lsCad.add(cadlinedata);// 批量线段
        }
    }

    /**
     * 以ISO-8859-1读取整个文件内容
     *
     * @param filePath
     * @return
     */
    private String readToString(String filePath) {
        File file = new File(filePath);
        // A missing file yields an empty string, which splits into a single empty line that
        // loadCadData skips.
        if (!file.exists()) return "";
        Long filelength = file.length();
        // The buffer is sized from the file length, and ISO-8859-1 then maps every byte to exactly
        // one char.
        byte[] filecontent = new byte[filelength.intValue()];
        try {
            FileInputStream in = new FileInputStream(file);
            in.read(filecontent);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return new String(filecontent, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            System.err.println("The OS does not support " + "ISO-8859-1");
            e.printStackTrace();
            return null;
        }
    }

}
