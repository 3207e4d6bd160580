/*
 * Shows the board's latest position fix and a PRN-sorted list of visible satellites. onResume
 * binds observer to the board server under observerKey and onPause unbinds it, so updates arrive
 * only while the screen is in front. Both callbacks post their work with runOnUiThread, so the
 * text views, satellites and rows are only changed on the UI thread. gsvNotify merges each
 * satellite group into satellites, rebuilds rows from it and refreshes the list adapter.
 */
package com.fenrania.deepPile.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.SatelliteEntity;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.ActivityManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 卫星信息: 定位状态(GGA)与可见卫星列表(GSV)。界面在前台时绑定SSM_BOARD,
 * 所以板卡重新设置后回到本界面即绑定新的服务。
 */
public class SatInfoActivity extends TitledActivity implements View.OnClickListener {

    private TextView tvQuality, tvSatellites, tvLat, tvLng, tvAlt, tvDiff;
    private ArrayAdapter<String> adapter;
    /**
     * The list adapter is built over this list, so gsvNotify changes it in place and then notifies
     * the adapter.
     */
    private final List<String> rows = new ArrayList<>();
    /**
     * PRN -> 卫星。每组GSV只含一个系统的卫星,所以收到一组时只替换该组出现的系统。
     */
    private final TreeMap<Integer, SatelliteEntity> satellites = new TreeMap<>();
    // 与TitledActivity自身的板卡观察者(键为hashCode())区分
    private final String observerKey = "SatInfo" + hashCode();

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sat_info);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.satinfo_title), true, false);
        tvQuality = (TextView) findViewById(R.id.tv_quality_satinfo);
        tvSatellites = (TextView) findViewById(R.id.tv_satellites_satinfo);
        tvLat = (TextView) findViewById(R.id.tv_lat_satinfo);
        tvLng = (TextView) findViewById(R.id.tv_lng_satinfo);
        tvAlt = (TextView) findViewById(R.id.tv_alt_satinfo);
        tvDiff = (TextView) findViewById(R.id.tv_diff_satinfo);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.lv_satinfo)).setAdapter(adapter);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BoardServer server = getBoard();
        // The server is looked up again on every resume, and binding is skipped whenever none is
        // found.
        if (server != null)
            server.bindSubject(observerKey, observer);
    }

    @Override
    protected void onPause() {
        BoardServer server = getBoard();
        // Unbinding uses the same key, so only this screen's observer is removed.
        if (server != null)
            server.unBindSubject(observerKey);
        super.onPause();
    }

    private BoardServer getBoard() {
        SsmNode ssm = CanBus.Instance().getSsm();
        // Returns null when the CAN bus has no SSM node yet.
        return ssm == null ? null : (BoardServer) ssm.get("SSM_BOARD");
    }

    /**
     * 板卡线程回调, 转到界面线程显示
     */
    private BoardTrackObserver observer = new BoardTrackObserver() {
        @Override
        public void ggaNotify(final GGAEntity gga, String satellite) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The numeric fix quality is turned into its display name through
                    // Gps1PositionType.
                    tvQuality.setText(GpsEnum.Gps1PositionType.fromInt(gga.quality).getName());
                    tvSatellites.setText(String.valueOf(gga.nbSat));
                    // Latitude and longitude show eight decimals followed by the hemisphere
                    // letter; altitude shows three decimals.
                    tvLat.setText(String.format("%.8f %s", gga.lat, gga.ns));
                    tvLng.setText(String.format("%.8f %s", gga.lng, gga.ew));
                    tvAlt.setText(String.format("%.3f", gga.alt));
                    tvDiff.setText(gga.diffTime);
                }
            });
        }

        @Override
        public void gsvNotify(final GSVMapEvent event) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Collects the systems present in this group. Only stored satellites of these
                    // systems are dropped below.
                    List<GpsEnum.GpsType> types = new ArrayList<>();
                    for (SatelliteEntity sat : event.satellites.values())
                        types.add(sat.getGpsType());
                    // Example: with GPS 3, GPS 5 and another system's 20 stored, a GPS group
                    // holding 5 and 7 removes 3 and 5 and keeps 20, leaving 5, 7 and 20.
                    Iterator<Map.Entry<Integer, SatelliteEntity>> it = satellites.entrySet().iterator();
                    while (it.hasNext()) {
                        if (types.contains(it.next().getValue().getGpsType()))
                            it.remove();
                    }
                    // The new entries are put after the removal, so a satellite that stays in view
                    // keeps its key and gets fresh values.
                    satellites.putAll(event.satellites);
                    rows.clear();
                    // Iterating the TreeMap gives the rows in ascending PRN order.
                    for (SatelliteEntity sat : satellites.values()) {
                        // Elevation and azimuth are rounded to whole degrees (45.6 shows as 46°),
                        // and SNR is printed as an integer.
                        rows.add(String.format("%s %d  仰角 %.0f°  方位 %.0f°  信噪比 %d", sat.getGpsType(),
                                sat.getSatPrn(), sat.getElevation(), sat.getAzimath(), sat.getSnrL1()));
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
