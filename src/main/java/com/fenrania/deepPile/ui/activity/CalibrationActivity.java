/*
 * Hosts a calibration screen where a list names each page and a container shows one page at a
 * time. initView builds ten setting fragments in a fixed order and uses each one's summary as its
 * row text. It adds the first page unless the fragment manager already holds it. Clicking a row
 * hides the page at lastIndex and shows the chosen one, adding it to the container on first use
 * with its row index as tag. List rows, fragment order and tags all share that index, so
 * reordering fragmentList changes rows, tags and restoring together.
 */
package com.fenrania.deepPile.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.ActivityManager;
import com.fenrania.deepPile.ui.fragment.ConcentrationFragment;
import com.fenrania.deepPile.ui.fragment.DepthFragment;
import com.fenrania.deepPile.ui.fragment.DropModelFragment;
import com.fenrania.deepPile.ui.fragment.ElectricFragment;
import com.fenrania.deepPile.ui.fragment.HallFragment;
import com.fenrania.deepPile.ui.fragment.InclinationFragment;
import com.fenrania.deepPile.ui.fragment.KG1Fragment;
import com.fenrania.deepPile.ui.fragment.RfidFragment;
import com.fenrania.deepPile.ui.fragment.TransducerFragment;
import com.fenrania.deepPile.ui.fragment.WorkFragment;
import com.fenrania.deepPile.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.deepPile.ui.fragment.settingfragment.FragmentItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class CalibrationActivity extends TitledActivity implements AdapterView.OnItemClickListener,View.OnClickListener {

    private static final String TAG = "CalibrationActivity";
    private ListView listView;
    private DropModelFragment dropModelFragment;
    private ConcentrationFragment concentrationFragment;
    private InclinationFragment inclinationFragment;
    private HallFragment hallFragment;
    private KG1Fragment kg1Fragment;
    private DepthFragment depthFragment;
    private TransducerFragment transducerFragment;
    private RfidFragment rfidFragment;
    private WorkFragment workFragment;
    private FragmentItemAdapter adapter;
    private LinearLayout mBack;
    /**
     * Row order of the list: index i here is row i, the fragment tag String.valueOf(i), and the
     * value kept in lastIndex.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private String[] strs;
    /**
     * Index of the page currently shown; it starts at 0, the page initView adds.
     */
    private int lastIndex = 0;
    private ElectricFragment electricFragment;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration);
        // Registers this activity so that endActivity in onClick can close it later.
        ActivityManager.getInstance().pushStack(this);
        initView();
        setTitle(true, getResources().getString(R.string.strcalibration_cfg), false, false);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.lv_calibration_table_cfg);
        listView.setOnItemClickListener(this);
        // initView runs once per instance from onCreate, so each of these checks finds null and
        // creates a fresh page; restored pages replace them below.
        if (dropModelFragment == null) dropModelFragment = new DropModelFragment();
        if (concentrationFragment == null) concentrationFragment = new ConcentrationFragment();
        if (inclinationFragment == null) inclinationFragment = new InclinationFragment();
        if (hallFragment == null) hallFragment = new HallFragment();
        if (kg1Fragment == null) kg1Fragment = new KG1Fragment();
        if (depthFragment == null) depthFragment = new DepthFragment();
        if (transducerFragment == null) transducerFragment = new TransducerFragment();
        if (rfidFragment == null) rfidFragment = new RfidFragment();
        if (workFragment == null) workFragment = new WorkFragment();
        if (electricFragment == null) electricFragment = new ElectricFragment();
        fragmentList.add(inclinationFragment);
        fragmentList.add(hallFragment);
        fragmentList.add(electricFragment);

        fragmentList.add(kg1Fragment);
        fragmentList.add(depthFragment);
        fragmentList.add(transducerFragment);
        fragmentList.add(rfidFragment);
        fragmentList.add(concentrationFragment);
        fragmentList.add(workFragment);
        fragmentList.add(dropModelFragment);
        FragmentManager fm = getSupportFragmentManager();
        // After a recreation the pages the fragment manager restored (tagged by row) take the
        // place of the new ones, and the row whose page is shown stays selected.
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment restored = fm.findFragmentByTag(String.valueOf(i));
            if (restored != null) {
                fragmentList.set(i, restored);
                if (!restored.isHidden()) lastIndex = i;
            }
        }
        int size = fragmentList.size();
        strs = new String[size];
        Object[] arr = fragmentList.toArray();
        for (int i = 0; i < size; i++) {
            // Each page must extend BaseSettingFragment or this cast throws; its summary becomes
            // the text of the matching row.
            strs[i] = ((BaseSettingFragment) arr[i]).getSummary();
        }
        FragmentTransaction transaction = fm.beginTransaction();
        BaseSettingFragment fragment = (BaseSettingFragment) arr[0];
        // After a recreation page 0 is already added, so it is not added twice; on a fresh start
        // it goes in under tag "0".
        if (!fragment.isAdded()) {
            transaction.add(R.id.frame_calibration_container_cfg, fragment, "0").show(fragment);
        }
        transaction.commit();
        adapter = new FragmentItemAdapter(this, strs);
        listView.setAdapter(adapter);
        // The row of lastIndex is highlighted to match the page shown.
        adapter.setDefselect(lastIndex);
        mBack = (LinearLayout) findViewById(R.id.ll_back);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Clicking the row already shown does nothing, which also keeps hide and show from
            // acting on the same page in one transaction.
            if (position==lastIndex)return  ;
            adapter.setDefselect(position);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment cfgFragment = fragmentList.get(lastIndex);
            Fragment fragment = fragmentList.get(position);
            // Hiding keeps the old page added with its state, so returning to it later shows it
            // again instead of building it anew.
            transaction.hide(cfgFragment);
            if (!fragment.isAdded()) {
                // The tag is the row position, which initView uses to match restored pages to
                // their rows.
                transaction.add(R.id.frame_calibration_container_cfg, fragment, String.valueOf(position));
            }
            transaction.show(fragment);
            transaction.commit();
            adapter.notifyDataSetChanged();
            // Updated only after the commit, so the next click hides this page.
            lastIndex = position;
        } catch (Exception e) {
            // Appending an empty string turns a null message into the text "null" for the log
            // call.
            Log.e(TAG, e.getMessage() + "");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back bar is handled; clicks from other views fall through and are ignored.
        switch (v.getId()){
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
