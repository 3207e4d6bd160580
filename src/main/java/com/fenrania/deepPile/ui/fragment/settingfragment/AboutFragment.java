/*
 * Shows the about screen: a company logo, the app version, and product, company and address texts
 * that come from ConfigUtil or fall back to string resources. A quick run of taps on the logo
 * opens a dialog that edits those three config values and then redraws the texts through setInfo.
 * The update button starts DownloadTask, which checks the configured update URL off the UI thread
 * while a progress HUD is shown, and hands any Uri it gets back to VersionUpdate. The tap counter
 * state lives in lastClickTime and index and is shared across logo clicks.
 */
package com.fenrania.deepPile.ui.fragment.settingfragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;
import com.fenrania.deepPile.ui.view.kprogresshud.KProgressHUD;
import com.fenrania.deepPile.util.VersionUpdate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AboutFragment extends BaseSettingFragment implements OnClickListener {
	private final static String TAG = "AboutFragment";

	private ImageView tvLogo;
	/**
	 * The logo file name is appended straight onto this string in setLogo, with no separator
	 * inserted between directory and name.
	 */
	private final String LOGO = AppEnvironment.getLogoDir();
	private TextView tvVersion;
	private TextView tvName;
	private TextView tvCompany;
	private TextView tvAddress;

	private Button tvUpdate;
    /**
     * The tap counter only counts taps that land within INTERVAL milliseconds of the first tap of
     * a run, because lastClickTime is set on that first tap and not moved by later ones.
     */
    private final int MAXCLICK = 6;
    private final int INTERVAL = 1000;
    private long lastClickTime = 0;
    private int index = 0;

    /**
     * Needs BaseApp.activity to be set before any instance is built, since the summary shown for
     * this page is read from its resources here.
     */
    public AboutFragment(){
		_strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.about_seting);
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
		View view = inflater.inflate(R.layout.fragment_about, container, false);

		// tvLogo must be assigned before setLogo runs, because setLogo writes the image into it.
		tvLogo = (ImageView)view. findViewById(R.id.iv_logo);
		tvLogo.setOnClickListener(listener);
		setLogo();

		tvVersion = view.findViewById(R.id.about_version);
		tvName = view.findViewById(R.id.about_name);
		tvCompany = view.findViewById(R.id.about_company);
		tvAddress = view.findViewById(R.id.about_address);

		tvUpdate = view.findViewById(R.id.about_update);
		tvUpdate.setOnClickListener(this);

		setInfo();

		return view;
	}

	/**
	 * 加载公司LOGO
	 */
	private void setLogo() {
		// Uses the first file listed in the logo directory whose name matches company plus one
		// character plus jpg or png, for example company.png. If the directory is missing it is
		// created and the built-in drawable is shown instead.
		String logoFile = LOGO;
		File file = new File(logoFile);

		boolean isFind = false;
		if (file.exists()){
			File[] files = file.listFiles();
			List<File> images = new ArrayList<>();
			for (File mFile:files){
				if (mFile.getName().endsWith(".jpg") || mFile.getName().endsWith(".png"))
					images.add(mFile);
			}

			for (File mFile:images){
				if (mFile.getName().matches("^(company.)((jpg)|(png))$")){
					logoFile += mFile.getName();

					isFind = true;
					break;
				}
			}
		}else
			file.mkdir();

		if (!isFind){
			// The fallback sets the image bitmap, while a found file is set as the view
			// background, so the two cases draw through different properties of the ImageView.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tj_logo);
			tvLogo.setImageBitmap(bitmap);
		}

		else {
			Drawable drawable = BitmapDrawable.createFromPath(logoFile);
			tvLogo.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * 加载版本及公司信息
	 */
	private void setInfo(){
		// The version line is the resource prefix followed by versionName, looked up through the
		// application instance.
		tvVersion.setText(getString(R.string.strtvversion) + getPackageInfo(BaseApp.getInstance()).versionName);

		// Each text uses the configured value when it is neither null nor empty, else the resource
		// default; for example an empty product name shows R.string.product_name.
		String produce = ConfigUtil.getInstance().getProduceName();
		if (produce == null || "".equals(produce))
			tvName.setText(getResources().getString(R.string.product_name));
		else
			tvName.setText(produce);

		String company = ConfigUtil.getInstance().getCompanyName();
		if (company == null || "".equals(company))
			tvCompany.setText(getResources().getString(R.string.company_name));
		else
			tvCompany.setText(company);

		String address = ConfigUtil.getInstance().getCompanyAddress();
		if (address == null || "".equals(address))
			tvAddress.setText(getResources().getString(R.string.company_address));
		else
			tvAddress.setText(address);
	}

	/**
	 * 获取应用版本号
	 */
	private static PackageInfo getPackageInfo(Context context) {
		// Returns null when the lookup throws; the error is only logged.
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			Log.e(TAG, "getPackageInfo Exception:" + e.getMessage());
		}
		return packageInfo;
	}

	/**
	 * 连续快速点击多次后进入配置信息页面
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (lastClickTime == 0) {
				lastClickTime = System.currentTimeMillis();
			}
			if (index <= MAXCLICK) {
				long currentTick = System.currentTimeMillis();
				if (currentTick - lastClickTime < INTERVAL) {
					index++;
				} else {
					lastClickTime = 0;
					index = 0;
				}
			} else {
                // lastClickTime is not cleared here, so the next run's first tap is timed against
                // the old start and, if more than a second has passed, only resets the counters.
                index = 0;
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.companyInfo_config);
                builder.setCancelable(false);

				View view = LayoutInflater.from(getContext()).inflate(R.layout.about_dialog_info, null);
				final EditText produce = (EditText) view.findViewById(R.id.about_dialog_produce);
				final EditText company = (EditText) view.findViewById(R.id.about_dialog_company);
				final EditText address = (EditText) view.findViewById(R.id.about_dialog_address);

				// Fields are pre-filled only with non-empty config values, so unset values leave
				// the field blank.
				String produceName = ConfigUtil.getInstance().getProduceName();
				if (produceName != null && !"".equals(produceName))
					produce.setText(produceName);

				String companyName = ConfigUtil.getInstance().getCompanyName();
				if (companyName != null && !"".equals(companyName))
					company.setText(companyName);

				String companyAddress = ConfigUtil.getInstance().getCompanyAddress();
				if (companyAddress != null && !"".equals(companyAddress))
					address.setText(companyAddress);

				builder.setView(view);
                // The buttons get null listeners here and real ones in onShow. That stops
                // AlertDialog from closing itself on a click, so a failed check can keep the
                // dialog open.
                final AlertDialog mDialog = builder
                        .setPositiveButton("确定", null)
                        .setNegativeButton("取消", null)
                        .create();

                mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button positiveButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        Button negativeButton = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        positiveButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Checks run in the order product, company, address, and the first
                                // blank one shows a toast and keeps the dialog open. The values
                                // are checked trimmed but stored as typed, untrimmed.
                                if (produce.getText().toString().trim().equals("")){
                                    ToastUtil.showMsg("请输入产品名称");
                                    return;
                                }
                                if (company.getText().toString().trim().equals("")){
                                    ToastUtil.showMsg("请输入公司名称");
                                    return;
                                }
                                if (address.getText().toString().trim().equals("")){
                                    ToastUtil.showMsg("请输入联系地址");
                                    return;
                                }

                                ConfigUtil.getInstance().setProduceName(produce.getText().toString());
                                ConfigUtil.getInstance().setCompanyName(company.getText().toString());
                                ConfigUtil.getInstance().setCompanyAddress(address.getText().toString());
                                // Redraws the about texts so the saved values show without
                                // rebuilding the view.
                                setInfo();
                                mDialog.dismiss();
                            }
                        });
                        negativeButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        });
                    }
                });
                mDialog.show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.about_update:
				// 升级地址取自配置项updateUrl(可由配置文件导入)
				KProgressHUD hud = new KProgressHUD(getContext());
				hud.setLabel("检查更新");
				// An empty updateUrl setting is passed on as an empty string; what checkVersion
				// does with it is up to VersionUpdate.
				new DownloadTask(getContext(), hud).execute(ConfigUtil.getInstance().get("updateUrl", ""));
				break;
		}
	}

	/**
	 * onPreExecute shows the HUD on the UI thread, doInBackground waits and then runs the version
	 * check on a worker thread, and onPostExecute starts the update and closes the HUD.
	 */
	class DownloadTask extends AsyncTask<String, Integer, Uri> {

		private Context mContext;
		private KProgressHUD mDialog;

		public DownloadTask(Context mContext, KProgressHUD mDialog) {
			this.mContext = mContext;
			this.mDialog = mDialog;
		}

		@Override
		protected void onPreExecute() {
			mDialog.show();
		}

		@Override
		protected Uri doInBackground(String... params) {
			String url = params[0];

			try {
				// A fixed two-second pause runs before the check; if it is interrupted, the stack
				// trace is printed and the check still runs.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return VersionUpdate.getInstance().checkVersion(mContext, url);
		}

		@Override
		protected void onPostExecute(Uri result) {
			// A null Uri skips updateVersion, but the HUD is dismissed in both cases.
			if (result != null) {
				VersionUpdate.getInstance().updateVersion(mContext, result);
			}

			mDialog.dismiss();
		}

	}


}
