/*
 * Lists the device settings pages in a ListView and opens the chosen page's activity when its row
 * is clicked. The rows are SettingItem entries that pair a title string with an activity class,
 * and they are shown through ActivityItemAdapter. The host context saved in onAttach is used as
 * the adapter context, and onAttach runs before onCreateView.
 */
package com.fenrania.deepPile.ui.fragment.settingfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;
import com.fenrania.deepPile.ui.activity.device.BoardDeviceActivity;
import com.fenrania.deepPile.ui.activity.device.CanDeviceActivity;
import com.fenrania.deepPile.ui.activity.device.ConcentrationDeviceActivity;
import com.fenrania.deepPile.ui.activity.device.DepthDeviceActivity;
import com.fenrania.deepPile.ui.activity.device.DiffDeviceActivity;
import com.fenrania.deepPile.ui.activity.device.ElectricDeviceActivity;
import com.fenrania.deepPile.ui.activity.device.EncoderDeviceActivity;
import com.fenrania.deepPile.ui.activity.device.HallDeviceActivity;
import com.fenrania.deepPile.ui.activity.device.IotDeviceActivity;
import com.fenrania.deepPile.ui.activity.device.RadioDeviceActivity;
import com.fenrania.deepPile.ui.activity.device.SixentsDeviceActivity;
import com.fenrania.deepPile.ui.activity.device.UploadDeviceActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingFragment extends BaseSettingFragment {
	private final static String TAG = "DeviceSettingFragment";
	private Activity mActivity;

	@Override
	public void onAttach(Context context) {
		// The cast requires the host to be an Activity; otherwise attaching throws
		// ClassCastException.
		mActivity = (Activity) context;
		super.onAttach(context);
	}

	public DeviceSettingFragment() {
		// Needs BaseApp.activity to be set before the fragment is built, to read the summary
		// string.
		_strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.device_etting);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 获取生命周期回调的view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device_setting, container, false);
		initView(view);
		return view;
	}

	/**
	 * 初始化界面
	 */
	private void initView(View view) {
		ListView lvSettings = (ListView) view.findViewById(R.id.lv_device_setting);

		// The order of these twelve entries is the order of the rows on screen. Each entry pairs a
		// title resource with the activity it opens.
		List<SettingItem> strs = new ArrayList<SettingItem>();
		strs.add(new SettingItem(getString(R.string.board_device_setting), BoardDeviceActivity.class));
		strs.add(new SettingItem(getString(R.string.diff_device_setting), DiffDeviceActivity.class));
		strs.add(new SettingItem(getString(R.string.sixents_device_setting), SixentsDeviceActivity.class));
		strs.add(new SettingItem(getString(R.string.radio_device_setting), RadioDeviceActivity.class));
		strs.add(new SettingItem(getString(R.string.can_device_setting), CanDeviceActivity.class));
		strs.add(new SettingItem(getString(R.string.upload_device_setting), UploadDeviceActivity.class));
		strs.add(new SettingItem(getString(R.string.iot_device_setting), IotDeviceActivity.class));
		strs.add(new SettingItem(getString(R.string.encoder_device_setting), EncoderDeviceActivity.class));
		strs.add(new SettingItem(getString(R.string.depth_device_setting), DepthDeviceActivity.class));
		strs.add(new SettingItem(getString(R.string.hall_device_setting), HallDeviceActivity.class));
		strs.add(new SettingItem(getString(R.string.electric_device_setting), ElectricDeviceActivity.class));
		strs.add(new SettingItem(getString(R.string.concentration_device_setting), ConcentrationDeviceActivity.class));

		ActivityItemAdapter adapter = new ActivityItemAdapter(mActivity, strs);
		adapter.setListener(new ActivityItemAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(Class<?> clz) {
				// The click starts the row's activity class with an explicit intent built from the
				// hosting activity.
				Intent intent = new Intent(getActivity(), clz);
				startActivity(intent);
			}
		});

		lvSettings.setAdapter(adapter);
	}

}
