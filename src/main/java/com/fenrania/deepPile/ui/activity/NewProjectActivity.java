/*
 * Builds a new piling zone from a list of pile points and an optional boundary polygon, then saves
 * both. Piles reach pilesData in three ways: from an .xls sheet picked through the system file
 * chooser, from the add-pile dialog, or from the polygon grid that scanPolygon generates. Boundary
 * vertices reach dropsData only from a second .xls import. The dialog can be prefilled with a
 * position that smoothData averages from trackData, which a bus observer bound in onCreate and
 * unbound in onDestroy keeps current. saveData then writes one zone record and one record per
 * listed pile, using the parameter fields that the dialogs fill.
 */
package com.fenrania.deepPile.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.scan.DropPointManager;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.ActivityManager;
import com.fenrania.deepPile.ui.adapter.DropAreaAdapter;
import com.fenrania.deepPile.ui.adapter.FileImportAdapter;
import com.fenrania.deepPile.ui.dialog.AddPileDialog;
import com.fenrania.deepPile.ui.dialog.DialogPileZonePileDiameter;
import com.fenrania.deepPile.ui.dialog.DialogTip;
import com.fenrania.deepPile.ui.dialog.DialogZoneInterval;
import com.fenrania.deepPile.ui.view.DialogUtils;
import com.fenrania.deepPile.ui.view.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/**
 * The activity is its own click listener for every button except the back area, and onClick routes
 * each one by view id.
 */
public class NewProjectActivity  extends TitledActivity implements View.OnClickListener{
    private static final String TAG="SelectFileImportActivit";
    private static final String TITLE="新建项目";
    /**
     * Request code for the pile-sheet pick; onActivityResult sends every other request code to the
     * polygon import.
     */
    private static final int REQUESTCODE_PIPE=1;
    private static final int REQUESTCODE_AREA=2;
    private EditText etSiteInterval;
    private Button btnImportExcel, btnBuildPilingZone, btnAddPile, btnAddCurrentPile, btnEditParameter,btnDropImport,btnAutoGenerate;
    private ListView lvPiles;
    private ListView lvDrops;

    private FileImportAdapter fileImportAdapter;
    private DropAreaAdapter dropAreaAdapter;
    /**
     * Pile diameter from the parameter dialog; zero means not set yet, and the save button refuses
     * to run while it is zero.
     */
    private int diameter=0;
    /**
     * Value from the parameter dialog that is stored as the zone's minimum length; it must also be
     * non-zero before saving.
     */
    private float displacment=0.00f;
    /**
     * Stored as the zone's design count when saving.
     */
    private int dropCount=0;
    /**
     * Stored as the zone's maximum length when saving.
     */
    private float dropHeight=0.00f;
    /**
     * Last horizontal spacing used for grid generation; it seeds the next spacing dialog and is
     * saved on the zone even when no grid was generated.
     */
    private float horizontal=0.00f;
    private float vertical=0.00f;
    /**
     * Latest track sample pushed by the bus observer from bindBoard; it is null until the first
     * notification arrives.
     */
    private MouldTrack trackData;

    /**
     * Rows shown by fileImportAdapter; the code changes this list in place and then notifies the
     * adapter, so it is never reassigned.
     */
    private List<PilePointModel> pilesData=new ArrayList<>();
    /**
     * Polygon vertices shown by dropAreaAdapter, in file order; scanPolygon needs at least three
     * of them.
     */
    private List<Point2D> dropsData=new ArrayList<>();
    /**
     * Subscribes to track updates before building the views, and registers with ActivityManager so
     * that later endActivity calls can close this screen.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_file);
        ActivityManager.getInstance().pushStack(this);
        bindBoard(TAG,true);
        initViews();
        // fileImportAdapter exists only after initViews has run, so this notify has to come after
        // it.
        fileImportAdapter.notifyDataSetInvalidated();
    }
    /**
     * Finds the views, wires the click handlers and attaches both adapters to their lists; the
     * adapters are created outside the try block, after it.
     */
    private void initViews(){
        try {
            setTitle(true,TITLE,false,false);
            btnDropImport=findViewById(R.id.btn_drop_import);
            btnAutoGenerate=findViewById(R.id.btn_auto_generate);

            btnImportExcel = findViewById(R.id.import_file);
            btnAddPile = findViewById(R.id.add_point);
            btnAddCurrentPile = findViewById(R.id.get_position);
            btnBuildPilingZone = findViewById(R.id.create_homework);
            btnEditParameter = findViewById(R.id.btn_diameter_selectFileImport);
            etSiteInterval = findViewById(R.id.file_name);
            lvPiles = findViewById(R.id.add_point_atimport);
            lvDrops=findViewById(R.id.lv_dropPolygon);

            btnDropImport.setOnClickListener(this);
            btnAutoGenerate.setOnClickListener(this);

            btnImportExcel.setOnClickListener(this);
            btnAddPile.setOnClickListener(this);
            btnAddPile.setOnClickListener(this);
            btnAddCurrentPile.setOnClickListener(this);
            btnBuildPilingZone.setOnClickListener(this);
            btnEditParameter.setOnClickListener(this);
            findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Back reports RESULT_CANCELED, so the caller can tell that nothing was saved.
                    setResult(RESULT_CANCELED);
                    ActivityManager.getInstance().endActivity(NewProjectActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is given pilesData itself, which is why every change below edits that list
        // and then calls notifyDataSetChanged.
        fileImportAdapter=new FileImportAdapter(NewProjectActivity.this,pilesData);
        lvPiles.setAdapter(fileImportAdapter);
        fileImportAdapter.setCallback(new ItemClickCallback() {
            @Override
            public void onClick(View v, final int position) {

            }

            @Override
            public void onLongClick(View v, final int position) {
                // A long press asks for confirmation before the pile is dropped from the list;
                // only the in-memory list changes, since nothing is saved until create_homework.
                final DialogTip dialogTip=new DialogTip();
                dialogTip.setTitle("剔除桩点");
                dialogTip.setMessage("剔除后该桩点将不进行保存，请谨慎操作！");
                dialogTip.setTitleColor(Color.RED);
                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object data) {
                        // Removes by the position captured at the long press; the dialog is modal,
                        // so the list is expected to be unchanged between the press and the
                        // confirm.
                        pilesData.remove(position);
                        fileImportAdapter.notifyDataSetChanged();
                        dialogTip.dismiss();
                    }

                    @Override
                    public void cancel() {
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show();

            }
        });

        // Polygon vertices are only displayed; their click and long-click callbacks do nothing.
        dropAreaAdapter=new DropAreaAdapter(NewProjectActivity.this,dropsData);
        lvDrops.setAdapter(dropAreaAdapter);
        dropAreaAdapter.setCallback(new ItemClickCallback() {
            @Override
            public void onClick(View v, int position) {

            }

            @Override
            public void onLongClick(View v, int position) {

            }
        });

    }
    /**
     * Only RESULT_OK is handled, so a cancelled pick leaves both lists as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                // Piles for REQUESTCODE_PIPE, polygon vertices for every other code; both paths
                // pass the trimmed uri string, and a null uri only shows a path error.
                if(requestCode==REQUESTCODE_PIPE)
                {
                    Uri uri = data.getData();
                    String result = null;
                    if (uri != null) {
                        // The returned uri, a content or file uri, is later opened through the
                        // content resolver; its suffix picks the format.
                        result = uri.toString();
                        result = result.trim();
                        updatePiles(result);
                    } else {
                        ToastUtil.showMsg(R.string.toast_file_pathError);
                    }
                }else {
                    Uri uri = data.getData();
                    String result = null;
                    if (uri != null) {
                        result = uri.toString();
                        result = result.trim();
                        updateAreas(result);
                    } else {
                        ToastUtil.showMsg(R.string.toast_file_pathError);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces pilesData with the rows of the first sheet, in file order; a row maps to columns 0
     * to 11 as row, sequence, name, mileage, X, Y, H, top height, then four length values.
     */
    public void readExcelXls(String path) {
        Workbook workbook = null;
        InputStream in = null;
        try {
            // The list is cleared before anything is read, so a file that cannot be opened, or has
            // no sheet, or has a bad row, leaves the pile list empty rather than restoring the old
            // piles.
            pilesData.clear();
            in = getContentResolver().openInputStream(Uri.parse(path));
            workbook = Workbook.getWorkbook(in);
            Sheet sheets[] = workbook.getSheets();
            if (sheets.length <= 0) {
                ToastUtil.showMsg("读取失败");
                return;
            }
            Sheet sheet = sheets[0];
            int Rows = sheet.getRows();
            int Columns = sheet.getColumns();
            int emptyCells;
            boolean readFileError=false;
            List<PilePointModel> excelData = new ArrayList<>();
            // Row 0 is the header; fully empty rows are skipped
            for (int i = 1; i < Rows; i++) {
                try {
                    // Counts the cells whose text is exactly empty; a row is skipped only when all
                    // of them are, for example 12 empty cells out of 12 columns, while a cell
                    // holding only spaces counts as filled.
                    emptyCells = 0;
                    for (int j = 0; j < Columns; j++) {
                        if (sheet.getCell(j, i).getContents().equals("")) {
                            emptyCells += 1;
                        }
                    }
                    // Any parse failure in columns 0 to 11 of a non-empty row is caught below and
                    // ends the import for the whole file.
                    if (emptyCells != Columns) {
                        PilePointModel item = new PilePointModel();
                        item.setRow(Integer.parseInt(sheet.getCell(0, i).getContents()));
                        item.setSequence(Integer.parseInt(sheet.getCell(1, i).getContents()));
                        item.setPileName(sheet.getCell(2, i).getContents().trim());
                        item.setMileValue(Double.parseDouble(sheet.getCell(3, i).getContents()));
                        item.setDesignX(Double.parseDouble(sheet.getCell(4, i).getContents()));
                        item.setDesignY(Double.parseDouble(sheet.getCell(5, i).getContents()));
                        item.setDesignH(Float.parseFloat(sheet.getCell(6, i).getContents()));
                        item.setTopHeight(Float.parseFloat(sheet.getCell(7, i).getContents()));
                        item.setCooileTop(Float.parseFloat(sheet.getCell(8, i).getContents()));
                        item.setDpLength(Float.parseFloat(sheet.getCell(9, i).getContents()));
                        item.setCpLength(Float.parseFloat(sheet.getCell(10, i).getContents()));
                        item.setDesignLength(Float.parseFloat(sheet.getCell(11, i).getContents()));
                        // Each imported row gets a fresh UUID here; saveData replaces it with
                        // another one when the zone is saved.
                        item.setUUID(Tools.generateUUID());
                        excelData.add(item);
                    }
                } catch (Exception e) {
                    LogToFile.e(TAG, "readExcelXls:" + e.getMessage()+"第"+i+"个");
                    // The flag makes the import all-or-nothing: rows parsed before the bad one sit
                    // only in excelData and are thrown away.
                    readFileError=true;
                    // Stop reading at the first malformed row
                    break;
                }
            }
            if(readFileError){
                ToastUtil.showMsg("桩点文件中格式有误，请核查后再次导入");
            }else {
                ToastUtil.showMsg("导入成功");
                // Rows are copied into the shown list only when every non-empty row parsed.
                pilesData.addAll(excelData);
            }
            fileImportAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            // Reached when opening or parsing the workbook fails as a whole; the list was already
            // cleared, and the refresh shows it empty.
            Log.e(TAG, "readExcelXls:" + e.getMessage());
            ToastUtil.showMsg("读取失败");
            fileImportAdapter.notifyDataSetChanged();
        }finally {
            // Both resources are closed on every path, including the early return when the
            // workbook has no sheets.
            if(workbook!=null){
                workbook.close();
            }
            if(in!=null){
                try {
                    in.close();
                } catch (IOException ioe) {
                    Log.e(TAG, "Excel IOException:" + ioe.getMessage());
                }
            }
        }
    }
    /**
     * Replaces the polygon vertices with the first sheet: column 1 is X, column 2 is Y, and column
     * 0 is not read.
     */
    public void readExcelAreaXls(String path) {
        Workbook workbook = null;
        InputStream in = null;
        try {
            dropsData.clear();
            in = getContentResolver().openInputStream(Uri.parse(path));
            workbook = Workbook.getWorkbook(in);
            Sheet sheets[] = workbook.getSheets();
            if (sheets.length <= 0) {
                ToastUtil.showMsg(R.string.toast_excel_readError);
                return;
            }
            Sheet sheet = sheets[0];
            int Rows = sheet.getRows();
            int Columns = sheet.getColumns();
            int emptyCells;
            // Row 0 is treated as a header, as in the pile reader; the same all-empty test skips
            // blank rows.
            for (int i = 1; i < Rows; i++) {
                try {
                    emptyCells = 0;
                    for (int j = 0; j < Columns; j++) {
                        if (sheet.getCell(j, i).getContents().equals("")) {
                            emptyCells += 1;
                        }
                    }
                    if (emptyCells != Columns) {
                        Point2D item = new Point2D();
                        item.setX(Double.parseDouble(sheet.getCell(1, i).getContents()));
                        item.setY(Double.parseDouble(sheet.getCell(2, i).getContents()));
                        dropsData.add(item);
                    }
                } catch (Exception e) {
                    // Unlike the pile reader, vertices added before the bad row stay in dropsData,
                    // and no toast reports the bad row.
                    LogToFile.e(TAG, "readExcelAreaXls:" + e.getMessage()+"第"+i+"个");
                    // Stop reading at the first malformed row
                    break;
                }
            }
            // A partial or empty vertex list is shown as it is; the three-vertex minimum is
            // checked only when generation starts.
            dropAreaAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            Log.e(TAG, "readExcelXls:" + e.getMessage());
            ToastUtil.showMsg(R.string.toast_excel_readError);
            dropAreaAdapter.notifyDataSetChanged();
        }finally {
            if(workbook!=null){
                workbook.close();
            }
            if(in!=null){
                try {
                    in.close();
                } catch (IOException ioe) {
                    Log.e(TAG, "Excel IOException:" + ioe.getMessage());
                }
            }
        }
    }

    /**
     * true first averages the live position in the background and then opens the add dialog
     * prefilled with it; false opens the dialog empty.
     */
    private void addPile( boolean fromCommunicate){
        if(fromCommunicate){
            KProgressHUD hud=new KProgressHUD(NewProjectActivity.this);
            smoothData  smoothData=new smoothData(hud);
            smoothData.execute();
        }else {
            showDialog(null);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_position:
                addPile(true);
                break;
            case R.id.add_point:
                addPile(false);
                break;
            case R.id.import_file:
                selectFile(REQUESTCODE_PIPE);
                break;

            case R.id.btn_drop_import:
                selectFile(REQUESTCODE_AREA);
                break;
            case R.id.create_homework:
                // The progress HUD is created before validation, so a rejected save only discards
                // it without showing it.
                KProgressHUD hud=new KProgressHUD(NewProjectActivity.this);
                hud.setLabel("保存中...");
                String siteInterval=etSiteInterval.getText().toString();
                // Both checks run on the UI thread before any background work; horizontal and
                // vertical spacing may still be zero here.
                if(siteInterval.equals("")){
                    ToastUtil.showMsg("作业名不能为空");
                    return;
                }
                if(diameter==0||displacment==0.0){
                    ToastUtil.showMsg("请设置参数");
                    return;
                }
                // The zone name is passed as the single task argument and becomes strings[0] in
                // doInBackground.
                new saveData(hud).execute(new String[]{siteInterval});
                break;
            case R.id.btn_diameter_selectFileImport:
                DialogPileZonePileDiameter dialogPileZonePileDiameter=new DialogPileZonePileDiameter();
                // The dialog opens with the current four values, so confirming without edits keeps
                // them.
                dialogPileZonePileDiameter.setDate(diameter,displacment,dropCount,dropHeight);
                dialogPileZonePileDiameter.setCallBack(new DialogPileZonePileDiameter.DialogPileDiameterCallBack() {
                    @Override
                    public void confirm(int pileDiameter, float displacement, int dropCount, float dropHeight, DialogPileZonePileDiameter Dialog) {
                        diameter=pileDiameter;
                        displacment=displacement;
                        // The callback's parameters shadow these two fields, so the outer instance
                        // is named explicitly; without it the assignments would only write to the
                        // parameters.
                        NewProjectActivity.this.dropCount=dropCount;
                        NewProjectActivity.this.dropHeight=dropHeight;
                        if(Dialog!=null){
                            Dialog.dismissDialog();
                        }
                    }

                    @Override
                    public void cancel(DialogPileZonePileDiameter Dialog) {
                        if(Dialog!=null){
                            Dialog.dismissDialog();
                        }
                    }
                });
                dialogPileZonePileDiameter.show();
                break;
            case R.id.btn_auto_generate:
                // A polygon needs at least three vertices; with fewer, no dialog is shown and no
                // task starts.
                if(dropsData.size()<3){
                    ToastUtil.showMsg("桩区顶点不可少于3");
                    return;
                }
                final DialogZoneInterval dialogInterval = new DialogZoneInterval();
                // The spacing dialog is seeded with the spacings used last time, 0 and 0 on the
                // first run.
                dialogInterval.setData(horizontal,vertical);
                dialogInterval.setCallBack(new DialogZoneInterval.DialogZoneIntervalCallBack() {
                    @Override
                    public void confirm(float horizontal, float vertical, DialogZoneInterval interval) {
                        dialogInterval.dismissDialog();
                        NewProjectActivity.this.horizontal = horizontal;
                        NewProjectActivity.this.vertical = vertical;
                        KProgressHUD hudPlum=new KProgressHUD(NewProjectActivity.this);
                        scanPolygon scanPolygon=new scanPolygon(hudPlum);
                        // The array order matters: doInBackground reads index 0 as horizontal
                        // spacing and index 1 as vertical spacing.
                        scanPolygon.execute(new Float[]{NewProjectActivity.this.horizontal, NewProjectActivity.this.vertical});
                    }

                    @Override
                    public void cancel(DialogZoneInterval Dialog) {
                        dialogInterval.dismissDialog();
                    }
                });
                dialogInterval.show();
                break;
        }
    }

    /**
     * Averages the RTK-fixed mould positions taken from trackData over up to ten one-second
     * samples, then opens the add-pile dialog with the mean.
     */
    @SuppressLint("StaticFieldLeak")
    public class smoothData extends AsyncTask<Void,Integer,Point3D> {
        KProgressHUD hud;
        smoothData(KProgressHUD hud){
            this.hud=hud;
        }
        @Override
        protected void onPreExecute() {
            hud.setLabel("平滑数据中");
            hud.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Shows how many sampling rounds remain, counting down from 10 to 1 for rounds that
            // are not skipped.
            hud.updateLabel(String.format("剩余平滑数%d",values[0]));
            super.onProgressUpdate(values);

        }

        @Override
        protected Point3D doInBackground(Void... params) {
            // Ten rounds, each followed by a one-second sleep when it is not skipped, so a full
            // run takes about ten seconds.
            int smoothTime = 10;
            List<MouldTrack> trackList = new ArrayList<>();
            Point3D point3D=new Point3D();
            for (int i=0;i<smoothTime;i++){
                try {
                    // The field is read once per round; if the observer has not replaced it since
                    // the last round, the same sample is added again and weighs more in the mean.
                    MouldTrack track = trackData;
                    if (track != null) {
                        // Samples without an RTK fixed solution are skipped without waiting
                        if (trackData.getGpsQualitylnd1() != GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                            continue;
                        }
                        // A null trackData adds nothing but still publishes progress and sleeps,
                        // so the loop waits for the bus instead of finishing early.
                        trackList.add(track);
                    }
                    publishProgress(smoothTime - i);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.e(TAG, "smoothData Exception:" + e.getMessage());
                }
            }

            // Plain arithmetic mean per axis; for example X values 10, 11 and 12 from three fixed
            // samples give 33 / 3 = 11.
            double moldX = 0;
            double moldY = 0;
            double moldH = 0;
            for (MouldTrack next : trackList) {
                moldX += next.getMouldX();
                moldY += next.getMouldY();
                moldH += next.getMouldH();
            }
            int size = trackList.size();
            // With no fixed sample, dividing by 1 leaves all three sums at zero, so the dialog is
            // prefilled with the point (0, 0, 0).
            if (size == 0)
                size = 1;
            point3D.x=moldX / size;
            point3D.y=moldY / size;
            point3D.z=moldH / size;

            return point3D;
        }

        @Override
        protected void onPostExecute(Point3D resultPoint) {
            hud.dismiss();
            // Runs on the UI thread, so the dialog can be shown directly from here.
            showDialog(resultPoint);
        }
    }
    /**
     * Fills the polygon in dropsData with a grid of points at the chosen spacings and puts them in
     * the pile list once they are all produced.
     */
    @SuppressLint("StaticFieldLeak")
    public class scanPolygon extends AsyncTask<Float, Integer, Boolean> {
        KProgressHUD hud;
        /**
         * Per-task buffer filled from the worker thread; onPostExecute reads it only after
         * doInBackground has returned.
         */
        private List<PilePointModel> generated = new ArrayList<>();
        scanPolygon(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            hud.setLabel("生成桩点中");
            hud.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            hud.updateLabel(String.format("已生成桩点%d", values[0]));
            super.onProgressUpdate(values);
        }

        @Override
        protected Boolean doInBackground(Float... params) {
            try {
                float dh = params[0], dv = params[1];

                // DropPointManager takes an array, so the vertices are copied in list order; that
                // order is the order of the polygon's edges.
                Point2D[] points =new Point2D[dropsData.size()];
                for(int i=0;i<dropsData.size();i++){
                    points[i]=dropsData.get(i);
                }
                // The callback is invoked once per generated point, with its grid row and sequence
                // number.
                DropPointManager.dropProcessPlum(points, dh, dv, new DropPointManager.ITellDropPoint() {
                    @Override
                    public void notifyDrop(int row, int sequence, double x, double y) {
                        PilePointModel pointRecord = new PilePointModel();
                        // Name built from the grid position, for example row 2 and sequence 5 give
                        // "A2-5"; only the name, X, Y, row and sequence are set.
                        pointRecord.setPileName("A" + row + "-" + sequence);
                        pointRecord.setDesignX(x);
                        pointRecord.setDesignY(y);
                        pointRecord.setRow(row);
                        pointRecord.setSequence(sequence);
                        // The points are gathered on the worker thread; pilesData takes them in
                        // onPostExecute, together with the list view's refresh.
                        generated.add(pointRecord);
                    }
                });
                // Any exception from the generator makes the result false, and onPostExecute then
                // keeps the current list.
                return true;
            }catch (Exception ex){
                Log.e(TAG, "" + ex.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if(aBoolean){
                // Generated points replace every pile already listed, including imported and
                // manually added ones; on failure the list is left as it was.
                pilesData.clear();
                pilesData.addAll(generated);
                fileImportAdapter.notifyDataSetChanged();
            }
            hud.dismiss();
        }
    }
    /**
     * The chooser accepts any openable type; the .xls suffix check in updatePiles and updateAreas
     * does the filtering afterwards.
     */
    private void selectFile(int requestCode){
        Intent intent;
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCode);
    }
    /**
     * Picks the parser from the end of the uri string: only ".xls" is read, while ".xlsx" and any
     * other ending just show a message and leave the list alone.
     */
    public void updatePiles(String url) {
        if (url != null) {
            try {
                if (url.endsWith(".xls")) {
                    readExcelXls(url);
                } else if (url.endsWith(".xlsx")) {
                    ToastUtil.showMsg("暂不支持该格式文件");
                } else {
                    ToastUtil.showMsg("请选择excel格式文件");
                }
            } catch (Exception e) {
                ToastUtil.showMsg("没有找到打开该文件的应用程序");
            }
        } else {
            ToastUtil.showMsg("请选择或输入文件路径");
        }
    }
    /**
     * Same suffix dispatch as updatePiles, but it feeds readExcelAreaXls and uses string resources
     * for its messages.
     */
    private void updateAreas(String url){
        if (url != null) {
            try {
                if (url.endsWith(".xls")) {
                    readExcelAreaXls(url);
                } else if (url.endsWith(".xlsx")) {
                    ToastUtil.showMsg(R.string.toast_excel_formatUnsupport);
                } else {
                    ToastUtil.showMsg(R.string.toast_excel_formatError);
                }
            } catch (Exception e) {
                ToastUtil.showMsg(R.string.toast_excel_cannotOpen);
            }
        } else {
            ToastUtil.showMsg(R.string.toast_file_pathEmpty);
        }
    }
    /**
     * A null point opens an empty form; a point from smoothData prefills the form with the
     * averaged position.
     */
    private void showDialog(Point3D point3D) {
        AddPileDialog dialog = new AddPileDialog();
        dialog.setData(point3D);
        dialog.setCallBack(new AddPileDialog.DialogInputCallBack() {

            @Override
            public void confirm(PilePointModel pilePointModel, AddPileDialog Dialog) {
                // The confirmed pile is appended after every existing entry, including imported
                // and generated ones.
                pilesData.add(pilePointModel);
                fileImportAdapter.notifyDataSetChanged();
                if (Dialog != null) {
                    Dialog.dismissDialog();
                }
            }

            @Override
            public void cancel(AddPileDialog Dialog) {
                if (Dialog != null) {
                    Dialog.dismissDialog();
                }
            }
        });
        dialog.show();
    }
    /**
     * Saves the zone, then every listed pile under the zone name, and on success closes the screen
     * with RESULT_OK.
     */
    @SuppressLint("StaticFieldLeak")
    public class saveData extends AsyncTask<String, Void, Boolean> {

        KProgressHUD hud;
        private String siteInterval;

        public saveData(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            siteInterval = strings[0];
            // The name is checked again here even though onClick already rejects an empty one.
            if (siteInterval == null || siteInterval.equals("")) {
                return false;
            } else {
                final PilingZoneModel pilingZoneModel = new PilingZoneModel();
                pilingZoneModel.setPilingZoneName(siteInterval);
                pilingZoneModel.setSiteIntervalId(siteInterval);
                pilingZoneModel.setPileDiameter(diameter);
                // The spacing fields go in as they are, so a zone saved without generation gets 0
                // for both spacings.
                pilingZoneModel.setType(PilingZoneTypeEnum.manully.type);
                pilingZoneModel.setHSpacing(horizontal);
                pilingZoneModel.setVSpacing(vertical);
                // The parameter dialog's values map onto the zone as design count, maximum length
                // and minimum length, in that order.
                pilingZoneModel.setDesignNum(dropCount);
                pilingZoneModel.setMaxLength(dropHeight);
                pilingZoneModel.setMinLength(displacment);
                pilingZoneModel.setPileType(PilingZonePileTypeEnum.ZFXH.getIndex());
                // The zone row is written before any pile row, and REPLACE is passed as the
                // strategy for this insert.
                new PilingZoneDaoImpl().insert(new SqlParam.Builder("PilingZoneModel").build(), Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int i) {
                        return pilingZoneModel.getContentValues();
                    }
                });
                // Each pile in the list is linked to the zone by using the zone name for both its
                // site-interval id and its zone name.
                for (int i = 0; i < pilesData.size(); i++) {
                    final PilePointModel model = pilesData.get(i);
                    model.setSiteIntervalId(siteInterval);
                    model.setPilingZoneName(siteInterval);
                    // combine2Rid is given Y first and X second, and its string result is parsed
                    // into the long rid.
                    long rid = Long.parseLong(CutToRid.combine2Rid(model.getDesignY(), model.getDesignX()));
                    model.setRid(rid);
                    model.setPileDiameter(diameter);
                    // A new UUID replaces any value set at import, so every save gives each pile a
                    // fresh id.
                    model.setUUID(Tools.generateUUID());
                    new PilePointDaoImpl().insert(new SqlParam.Builder("PilePointModel").build(), Strategy.NULL, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int i) {
                            return model.getContentValues();
                        }
                    });

                }
                // true once every pile has been passed to insert.
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            DialogUtils.dimissDialog(hud);
            // Success closes the screen through ActivityManager with RESULT_OK; failure keeps the
            // screen and both lists as they are.
            if(success){
                ToastUtil.showMsg("新建成功");
                setResult(RESULT_OK);
                ActivityManager.getInstance().endActivity(NewProjectActivity.this);
            }else {
                ToastUtil.showMsg("新建失败");
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Unbinding under the same TAG key used in onCreate removes the observer that writes
        // trackData.
        bindBoard(TAG,false);
        super.onDestroy();
    }
    /**
     * Subscribes (isBind true) or unsubscribes (false) the track observer under key; does nothing
     * when the bus has no mould node or component, leaving trackData unchanged.
     */
    private void bindBoard(String key,boolean isBind) {
        // Looks up the mould component through the bus node; if either is null, binding and
        // unbinding both do nothing.
        MouldNode node = CanBus.Instance().getMould();
        if (node != null) {
            MouldComponent mould = node.getMould();
            if (mould != null) {
                if (isBind) {
                    mould.bindSubject(key, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack mouldTrack) {
                            // Only keeps the latest sample; smoothData reads it once per round on
                            // its worker thread.
                            trackData = mouldTrack;
                        }
                    });
                } else {
                    mould.unBindSubject(key);
                }
            }
        }

    }
}
