/*
 * Runs an RFID detection pass for the encoder. While a pass is on, each tag that the "SSM_ENCODER"
 * server reports for the first time gets the next order number, and the list can then be saved to
 * RfidUtil. Server callbacks never touch views: they update map and order and post messages, and
 * the handler turns those messages into list rows and counter text. On opening, and after a save
 * is declined, GetData reloads the stored tags sorted by order. The observer is registered under
 * this fragment's hash code in onCreateView and removed under the same key in onDestroy.
 */
package com.fenrania.deepPile.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.RfidUtil;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.po.RfidModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;
import com.fenrania.deepPile.ui.adapter.RfidAdapter;
import com.fenrania.deepPile.ui.dialog.DialogTip;
import com.fenrania.deepPile.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.deepPile.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RfidFragment extends BaseSettingFragment {

    private static final String TAG = "RfidFragment";
    private static final int RFID = 1;
    private static final int COUNT = 2;
    /**
     * Maps each tag key to its order number for the current pass and is used to ignore repeat
     * sightings. GetData replaces it with the stored map, and starting a pass clears it.
     */
    private ConcurrentHashMap<String,Integer> map = new ConcurrentHashMap<>();

    //控件
    private EditText etNum;
    private EditText etCount;
    private Button btnStart;
    private Button btnClear;
    private ListView lv;

    //数据
    private List<RfidModel> rfids = new ArrayList<>();
    private RfidAdapter adapter;
    /**
     * Number of distinct tags seen in the current pass, which is also the order given to the
     * latest one. It is reset to 0 when a pass starts.
     */
    private int order = 0;
    private View view;
    private Context mContext;
    /**
     * Toggled by the start button and read in notifyRfid; tags that arrive while it is false are
     * ignored.
     */
    private boolean isStart = false;
    /**
     * Time of the last encoder count sent to the screen. Starting it at construction holds back
     * counts for the first second.
     */
    private long lastRecv;

    public RfidFragment() {
        this.lastRecv = System.currentTimeMillis();
        //设额标题
        this._strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.rfid_calibration);
    }

    /**
     * Runs on the looper of the thread that builds the fragment. RFID messages add one row to
     * rfids, and COUNT messages show the encoder index.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RFID: {
                    //获取编码信息
                    String rfid = (String) msg.obj;

                    RfidModel model = new RfidModel();
                    model.setRfidKey(rfid);
                    // The model takes the order given to this tag when it was seen, carried in
                    // arg1.
                    model.setRfidOrder(msg.arg1);

                    rfids.add(model);
                    adapter.notifyDataSetChanged();
                    // Shows the order field as it is when the message is handled. This can already
                    // be ahead of this message's arg1 if more tags were counted in the meantime.
                    etNum.setText(DecimalConvert.numberFormat(order,"0"));
                    break;
                }
                case COUNT:
                    int count = msg.arg1;
                    etCount.setText(DecimalConvert.numberFormat(count,"0"));
                    break;

            }
        }
    };



    @Override
    public void onAttach(Context context) {
        this.mContext = context;
        super.onAttach(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_rfid, container, false);
        // initView must run first, because GetData's onPostExecute uses adapter and etNum, which
        // initView sets.
        initView();
        initData();
        bind(true);
        return view;
    }

    private void initView() {

        this.etNum = (EditText) view.findViewById(R.id.et_rfidNum_rfidFragment);
        this.etCount = (EditText) view.findViewById(R.id.et_rfidCount_rfidFragment);
        this.btnStart = (Button) view.findViewById(R.id.btn_start_rfidFragment);
        this.btnClear = (Button) view.findViewById(R.id.btn_clear_rfidFragment);
        this.btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int encoderType = ConfigUtil.getInstance().getEncoderType();
                // Detection is allowed only when the configured encoder type is 4. Otherwise a
                // toast is shown and the pass state is left unchanged.
                if(encoderType!=4){
                    ToastUtil.showMsg("当前非标签模式无法使用");
                    return;
                }


                isStart = !isStart;

                if (isStart) {
                    // A new pass starts from order 0 with an empty list and an empty map, so tags
                    // loaded or detected earlier are not treated as already seen.
                    order = 0;
                    rfids.clear();
                    map.clear();
                    adapter.notifyDataSetChanged();
                    btnStart.setText("停止检测");
                } else {
                    btnStart.setText("开始检测");
                    // Stopping with no tags shows a toast and skips the save dialog.
                    if (rfids.size() == 0) {
                        ToastUtil.showMsg("无数据");
                        return;
                    }

                    final DialogTip dialogTip = new DialogTip();
                    dialogTip.setTitle("检测结果");
                    dialogTip.setMessage("当前获取到RFID标签共计" + rfids.size() + "个,是否保存?");
                    dialogTip.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object o) {
                            dialogTip.dismissDialog();
                            KProgressHUD hud = new KProgressHUD(mContext);
                            hud.setLabel("正在保存中...");
                            new SaveData(hud).execute();
                        }

                        @Override
                        public void cancel() {
                            dialogTip.dismissDialog();
                            // Declining the save reloads the stored tags, which replaces the
                            // unsaved results of this pass on screen.
                            initData();
                        }
                    });
                    dialogTip.show();
                }
            }
        });

        this.btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle("是否清零圈数");
                dialogTip.setMessage("清零后当前圈为第一圈,请重启软件");
                dialogTip.setIsShowConfirm(View.VISIBLE);
                dialogTip.setIsShowCancel(View.VISIBLE);
                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object o) {
                        // Resets the RFID record in ConfigUtil to 0; the dialog asks the user to
                        // restart the software afterwards.
                        ConfigUtil.getInstance().setRfidRecord(0);
                        dialogTip.dismissDialog();
                    }

                    @Override
                    public void cancel() {
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show();
            }
        });
        this.lv = (ListView) view.findViewById(R.id.lv_rfidFragment);
        // The adapter is given the rfids list itself, so every change to rfids needs
        // notifyDataSetChanged before it shows.
        adapter = new RfidAdapter(mContext, rfids);
        lv.setAdapter(adapter);
    }

    private void initData() {
        KProgressHUD hud = new KProgressHUD(mContext);
        hud.setLabel("正在加载中...");
        new GetData(hud).execute();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind(boolean isBind) {
        // The owner key is this fragment's hash code as text; onDestroy unbinds with the same
        // string.
        bindRfid(String.valueOf(hashCode()), isBind);
    }

    @Override
    public void onDestroy() {
        bindRfid(String.valueOf(hashCode()), false);
        super.onDestroy();
    }

    private void bindRfid(String owner, boolean isBind) {
        EncoderServer server = (EncoderServer) (CanBus.Instance().getSsm().get(
                "SSM_ENCODER"));
        if (server != null) {
            if (isBind)
                server.bindSubject(owner, new EncoderObserver() {

                    @Override
                    public void notifyRfid(String rfid) {

                        if (isStart) {

                            // Example: a pass that sees A, B, then A again gives A order 1 and B
                            // order 2. The second A is already in map and posts nothing.
                            if (!map.containsKey(rfid)) {

                                // order is raised and stored before the message is built, so arg1
                                // carries this tag's own number.
                                order++;
                                map.put(rfid, order);
                                Message msg = Message.obtain();
                                msg.what = RFID;
                                msg.obj = rfid;
                                msg.arg1 = order;
                                handler.sendMessage(msg);
                            }

                        }
                    }

                    @Override
                    public void notifyEncoder(int index) {
                        long curr = System.currentTimeMillis();

                        // Passes only when more than 1000 ms have gone since the last shown count,
                        // so at most about one COUNT message goes out per second and the rest are
                        // dropped.
                        if (curr - lastRecv > 1000) {
                            Log.e(TAG, "标签值:" + index);
                            Message msg = Message.obtain();
                            msg.what = COUNT;
                            msg.arg1 = index;
                            handler.sendMessage(msg);
                            lastRecv = System.currentTimeMillis();
                        }

                    }
                });
            else
                server.unBindSubject(owner);
        }

    }

    /**
     * Writes the detected list to RfidUtil in the background while its overlay is shown.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveData extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD hud;
        public SaveData(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            this.hud.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean result = false;
            try {
                for (RfidModel rfid : rfids) {
                    // Each row is written with its key and order. Any exception ends the loop and
                    // makes the result false, which can leave some rows already written.
                    RfidUtil.getInstance().setRfid(rfid.getRfidKey(),rfid.getRfidOrder());
                }

                //清楚旧有记录
                ConfigUtil.getInstance().setRfidRecord(0);
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "SaveData:" + e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The overlay is dismissed before the toast whatever the result.
            this.hud.dismiss();

            if (result)
                ToastUtil.showMsg("保存成功");
            else {
                ToastUtil.showMsg("保存失败");
            }

        }
    }

    /**
     * Loads the stored tags in the background and, on the UI thread, shows them in list and
     * counter.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetData extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD hud;
        // The stored tags are read into this list in the background; onPostExecute puts them in
        // rfids on the UI thread.
        private List<RfidModel> loaded = new ArrayList<>();
        public GetData(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            this.hud.show();
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean result = false;
            try {
                // Replaces the dedupe map with the stored tags, assigned on the background thread.
                map = RfidUtil.getInstance().getRfids();
                for (Map.Entry<String,Integer> entry: map.entrySet()) {
                    String rfid = entry.getKey();
                    int order = entry.getValue();
                    RfidModel model = new RfidModel();
                    model.setRfidKey(rfid);
                    model.setRfidOrder(order);
                    loaded.add(model);
                }
                // Sorts ascending by order, so stored orders 3, 1, 2 are listed as 1, 2, 3.
                loaded.sort(new Comparator<RfidModel>() {
                    @Override
                    public int compare(RfidModel rfidModel, RfidModel t1) {
                        return rfidModel.getRfidOrder() - t1.getRfidOrder();
                    }
                });
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "GetData:" + e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            this.hud.dismiss();
            // The list is replaced with whatever was loaded even when the load failed, in which
            // case loaded may be empty or partial.
            rfids.clear();
            rfids.addAll(loaded);

            if (result) {
                ToastUtil.showMsg("查询成功");
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMsg("查询失败");
            }
            adapter.notifyDataSetChanged();
            // The counter shows the number of loaded rows rather than the order field.
            etNum.setText(DecimalConvert.numberFormat(rfids.size(),"0"));
        }
    }
}
