/*
 * Views log files from the Log folder under the app log directory. A load button lists the files
 * into a spinner on a background task, the spinner choice sets the current file, and an open/close
 * button toggles between showing that file's text and clearing it. isOpened ties these steps
 * together: while it is set, loading is refused and the spinner is disabled. onDestroyView resets
 * the chosen file and the open state.
 */
package com.fenrania.deepPile.ui.fragment.settingfragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;
import com.fenrania.deepPile.ui.view.kprogresshud.KProgressHUD;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.angmarch.views.NiceSpinner;

public class LogFragment extends BaseSettingFragment implements View.OnClickListener {
	private final static String TAG = "LogFragment";

    private ScrollView sv_content;
    private NiceSpinner nsDevices;
    private TextView tvContent;
	private Button btnLoad;
    private Button btnOpen;
    private Activity mActivity;

    /**
     * File names in spinner order; a spinner position indexes into this list to build the chosen
     * file path.
     */
    private List<String> list = new ArrayList<>();
    private boolean isOpened = false;

    private File device;

    public LogFragment(){
		_strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.about_log);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (Activity) context;
	}

	/**
	 * 获取生命周期回调的view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_log, container, false);
		initView(view);
		return view;
	}

	/**
	 * 初始化界面
	 */
	private void initView(View view) {
        sv_content = (ScrollView) view.findViewById(R.id.sv_content_log);

        nsDevices = (NiceSpinner) view.findViewById(R.id.ns_devices_log);
        // The path is built the same way LoadDeviceTask builds its folder, log directory plus
        // /Log/ plus the file name.
        nsDevices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String file = list.get(position);
                String path = AppEnvironment.getLogDir() + "/Log/" + file;

                device = new File(path);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        tvContent = (TextView) view.findViewById(R.id.tv_content_log);
        //设置可滚动条
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        btnLoad = (Button) view.findViewById(R.id.btn_load_log);
		btnLoad.setOnClickListener(this);

        btnOpen = (Button) view.findViewById(R.id.btn_open_log);
        btnOpen.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.btn_load_log:
                // Loading is refused while a file is shown, because the task clears list, which
                // the spinner's positions depend on.
                if (!isOpened) {
                    KProgressHUD hud = new KProgressHUD(mActivity);
                    hud.setLabel("加载驱动中");
                    LoadDeviceTask task = new LoadDeviceTask(hud);
                    task.execute();
                }else {
                    ToastUtil.showMsg("请先关闭驱动");
                }
                break;

            case R.id.btn_open_log:
                // Pressing open with no file chosen only shows a toast; otherwise the button
                // toggles between open and close.
                if (device == null)
                    ToastUtil.showMsg("请选定驱动");
                else if (!isOpened) {

                    tvContent.setText("");
                    isOpened = true;
                    // The spinner is disabled while a file is shown, so the chosen file cannot
                    // change under the displayed text.
                    nsDevices.setEnabled(false);
                    btnOpen.setText("关闭");

                    try {
                        // The whole file is read line by line on the UI thread, and each line is
                        // appended followed by CRLF.
                        FileInputStream fi = new FileInputStream(device);
                        BufferedReader in = new BufferedReader(new InputStreamReader(fi));
                        String string = in.readLine();

                        while (string != null) {
                            try {
                                tvContent.append(string + "\r\n");
                                string = in.readLine();
                            } catch (Exception ee) {
                                Log.e(TAG, ee.getMessage());
                            }
                        }

                        // Scrolls to the end so the newest lines are visible.
                        sv_content.smoothScrollTo(0, tvContent.getBottom());
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }else {
                    // Closing clears the text and re-enables the spinner; the chosen file stays
                    // set.
                    tvContent.setText("");
                    isOpened = false;
                    nsDevices.setEnabled(true);
                    btnOpen.setText("打开");
                }
                break;
        }
	}

	/**
	 * Builds a name-to-file map of the regular files in the Log folder on a worker thread, then
	 * fills the spinner on the UI thread.
	 */
	class LoadDeviceTask extends AsyncTask<Void, Integer, ConcurrentHashMap<String, File>> {
		private KProgressHUD dialog;

		public LoadDeviceTask(KProgressHUD dialog) {
			this.dialog = dialog;
		}

		@Override
		protected void onPreExecute() {
			if (dialog != null)
				dialog.show();

			// list is emptied before the scan, so the spinner's old adapter loses its backing
			// entries until onPostExecute refills it.
			list.clear();
		}

		@Override
		protected ConcurrentHashMap<String, File> doInBackground(Void... params) {
			String loadPath = AppEnvironment.getLogDir()+ "/Log/";
			ConcurrentHashMap<String, File> attachments = new ConcurrentHashMap<>();
			File file = new File(loadPath);
			// A missing path or a non-directory returns null, and an empty folder returns an empty
			// map. In both cases onPostExecute leaves the spinner without new items.
			if (file.exists() && file.isDirectory()) {

				File[] deviceFiles = file.listFiles();
				if (deviceFiles != null){

					for (File m : deviceFiles) {
						if (m.isFile()) {
							// Entries are keyed by file name; only plain files are kept, not
							// subfolders.
							attachments.put(m.getName(), m);
						}
					}
				}

			} else {
				System.out.println("路径不存在或不是文件夹");
				return null;
			}

			return attachments;
		}

		@Override
		protected void onPostExecute(ConcurrentHashMap<String, File> result) {

			if (result != null && result.size() > 0) {

				// ConcurrentHashMap values come back in no set order, so the spinner order follows
				// the map, not the names.
				for (File m : result.values()) {
					list.add(m.getName());
				}

                ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, list);
                nsDevices.setAdapter(adapter);
                nsDevices.setSelectedIndex(0);

			}
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		}

	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the chosen file and the open state so a recreated view starts closed with nothing
        // chosen; list itself is kept.
        device = null;
        isOpened = false;
    }
}
