/*
 * Lists the stored piling zones and lets the user mark one, make it the current working zone, or
 * add a new one. zones is the list the adapter draws, and selected is an index into it. loadZones
 * rebuilds both. onItemClick only marks a row. The current button reads the marked row, writes its
 * id and name to SysOperator, and asks the running strategy to reload its piles. The adapter gets
 * the marked row and the current zone id separately, so it can show both at once.
 */
package com.fenrania.deepPile.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.ActivityManager;
import com.fenrania.deepPile.ui.adapter.PilingZoneManagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 桩区管理：列出本地桩区，选中一行后设为当前作业桩区，或新建桩区(NewProjectActivity，保存后刷新列表)。
 */
public class PileZoneManagerActivity extends TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "PileZoneManagerActivity";
    private static final int REQUESTCODE_NEW = 1;
    /**
     * The adapter receives this list once in onCreate, and loadZones only clears and refills it,
     * never assigning a new list.
     */
    private List<PilingZoneModel> zones = new ArrayList<>();
    private PilingZoneManagerAdapter adapter;
    /**
     * Index of the marked row in zones, or -1 when none is marked. It is reset on every reload
     * because an old index could point at a different zone.
     */
    private int selected = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pilezone_manager);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.pilezone_title), false, false);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_new_pilezone_manager).setOnClickListener(this);
        findViewById(R.id.btn_current_pilezone_manager).setOnClickListener(this);
        ListView lv = (ListView) findViewById(R.id.lv_pilezone_manager);
        adapter = new PilingZoneManagerAdapter(this, zones);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        loadZones();
    }

    private void loadZones() {
        zones.clear();
        selected = -1;
        try {
            // Queries the PilingZoneModel table with no conditions. Each queryReal call turns the
            // cursor it gets into one model and appends it to zones. An empty result leaves the
            // list empty.
            new PilingZoneDaoImpl().query(new SqlParam.Builder("PilingZoneModel").build(), new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    PilingZoneModel model = new PilingZoneModel();
                    model.fromDdCursor(cursor);
                    zones.add(model);
                }

                @Override
                protected void queryEmptyReal(String s) {
                }
            });
        } catch (Exception e) {
            // A failed query is only logged, and the adapter below is still refreshed with
            // whatever rows were added before the failure.
            Log.e(TAG, "loadZones Exception:" + e.getMessage());
        }
        adapter.setDefselect(selected);
        // The current-zone mark comes from the saved site interval id, not from selected.
        adapter.setCurrentPilingZone(SysOperator.getSiteIntervalId());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marking a row changes no configuration; that happens only through the current button.
        selected = position;
        adapter.setDefselect(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            case R.id.btn_new_pilezone_manager:
                startActivityForResult(new Intent(this, NewProjectActivity.class), REQUESTCODE_NEW);
                break;
            case R.id.btn_current_pilezone_manager:
                // Covers both the case with no row marked (-1) and an index past the end, for
                // example selected 3 when only two zones are loaded.
                if (selected < 0 || selected >= zones.size()) {
                    ToastUtil.showMsg("请选择桩区");
                    return;
                }
                PilingZoneModel zone = zones.get(selected);
                // The id and the name are both set before saveConfig is called.
                SysOperator.setSiteIntervalId(zone.getSiteIntervalId());
                SysOperator.setSectName(zone.getPilingZoneName());
                SysOperator.saveConfig();
                // 作业界面的桩点按当前桩区重新加载
                StrategyNode node = CanBus.Instance().getStrategy();
                // With no strategy or no data source nothing is reloaded, but the zone is still
                // stored as current.
                if (node != null && node.getDataSource() != null) {
                    node.getDataSource().asynLoadData(zone.getSiteIntervalId());
                }
                // Only the current mark moves here; the marked row stays as it is.
                adapter.setCurrentPilingZone(zone.getSiteIntervalId());
                adapter.notifyDataSetChanged();
                ToastUtil.showMsg("已设为当前桩区");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded only when NewProjectActivity returns RESULT_OK. A cancelled screen
        // keeps the list and the marked row unchanged.
        if (requestCode == REQUESTCODE_NEW && resultCode == RESULT_OK) {
            loadZones();
        }
    }
}
