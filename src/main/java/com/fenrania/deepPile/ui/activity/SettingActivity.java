/*
 * Shows one system setting page at a time beside a list of their summaries. The position of a page
 * in fragmentList is its list row and also its fragment tag. This lets initView reuse pages that
 * the fragment manager restored and select the row whose page was visible. Switching rows hides
 * the page at lastIndex, adds the new page the first time, and shows it. Hidden pages stay
 * attached, so each keeps its state while another is shown.
 */
package com.fenrania.deepPile.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.ActivityManager;
import com.fenrania.deepPile.ui.fragment.ConfigFragment;
import com.fenrania.deepPile.ui.fragment.settingfragment.AboutFragment;
import com.fenrania.deepPile.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.deepPile.ui.fragment.settingfragment.DeviceSettingFragment;
import com.fenrania.deepPile.ui.fragment.settingfragment.FragmentItemAdapter;
import com.fenrania.deepPile.ui.fragment.settingfragment.LogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统设置: 左侧列表选择页面(设备通讯、配置信息、日志、关于),右侧容器显示对应页面,
 * 与CalibrationActivity相同,页面用hide/show切换。
 */
public class SettingActivity extends TitledActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "SettingActivity";
    private FragmentItemAdapter adapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Row whose page is visible. It starts at 0 because page 0 is the one initView adds first.
     */
    private int lastIndex = 0;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ActivityManager.getInstance().pushStack(this);
        initView();
        setTitle(true, getResources().getString(R.string.strsetting_cfg), false, false);
    }

    private void initView() {
        ListView listView = (ListView) findViewById(R.id.lv_setting_table_cfg);
        listView.setOnItemClickListener(this);
        // 添加顺序即列表顺序
        fragmentList.add(new DeviceSettingFragment());
        fragmentList.add(new ConfigFragment());
        fragmentList.add(new LogFragment());
        fragmentList.add(new AboutFragment());
        // After a recreation the pages the fragment manager restored (tagged by row) take the
        // place of the new ones, and the row whose page is shown stays selected.
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (restored != null) {
                fragmentList.set(i, restored);
                // When every restored page is hidden, or nothing was restored, lastIndex stays 0.
                if (!restored.isHidden()) lastIndex = i;
            }
        }
        String[] strs = new String[fragmentList.size()];
        for (int i = 0; i < strs.length; i++) {
            // The cast requires every page to extend BaseSettingFragment. Each row shows that
            // page's summary.
            strs[i] = ((BaseSettingFragment) fragmentList.get(i)).getSummary();
        }
        // Page 0 is added only when it was not restored, so a restored copy is never doubled.
        if (!fragmentList.get(0).isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_setting_container_cfg, fragmentList.get(0), "0").commit();
        }
        adapter = new FragmentItemAdapter(this, strs);
        listView.setAdapter(adapter);
        adapter.setDefselect(lastIndex);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A click on the current row returns at once, so a page is never hidden and shown in
            // the same transaction.
            if (position == lastIndex) return;
            adapter.setDefselect(position);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = fragmentList.get(position);
            transaction.hide(fragmentList.get(lastIndex));
            if (!fragment.isAdded()) {
                // Tagging with the row index is what lets the restore loop in initView find this
                // page again.
                transaction.add(R.id.frame_setting_container_cfg, fragment, String.valueOf(position));
            }
            transaction.show(fragment);
            transaction.commit();
            adapter.notifyDataSetChanged();
            // Set after the commit so the next switch hides this page.
            lastIndex = position;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
