/*
 * Provides a settings page for calibrating a rotary encoder. It shows the live encoder count and
 * offset, and lets the user copy that live count into the start, end and base fields. It derives
 * the length per count from a measured real length, then saves the unit, base count and rotation
 * direction to ConfigUtil. onCreateView fills the fields from stored config and then subscribes to
 * the encoder server, and onDestroyView unsubscribes under the same key. Encoder callbacks never
 * touch views directly; they post messages to a Handler whose handleMessage writes the count and
 * offset into the fields.
 */
package com.fenrania.deepPile.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.ui.fragment.settingfragment.BaseSettingFragment;

import java.util.Locale;

import org.angmarch.views.NiceSpinner;

/**
 * 编码器单位校准
 */
public class TransducerFragment extends BaseSettingFragment implements View.OnClickListener {
    /**
     * Used both as the log tag and as the key the observer is bound and unbound under in the
     * encoder server, so both calls must use the same value.
     */
    private static final String TAG = "TransducerFragment";
    /**
     * Message codes for the handler: ENCODE carries the integer count in arg1, and OFFSET carries
     * a boxed Float length in obj.
     */
    private static final int ENCODE = 1;

    private static final int OFFSET = 2;

    private EditText etNumber;   //当前编码
    private EditText etUnit;     //编码器单位
    private Button btnSave;      //保存
    private Activity mActivity;
    private EditText etStartEncoder;  //开始编码
    private EditText etBase;      //基准编码
    private EditText etLength;   //偏移量
    private NiceSpinner nsCw;     //旋转方向
    private Button btnStartEncoder, btnEndEncoder, btnRealLen, btnBase;

    private EditText etEndEncoder, etRealLen;
    /**
     * Milliseconds of the last successful save; starting at 0 lets the first save through, and a
     * failed save leaves it unchanged.
     */
    private long lastTime = 0;//保存最后一次保存的时间


    public TransducerFragment() {
        // Sets the inherited summary label for this page.
        this._strSummary = "编码校准";
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            // Keeps only the first context it is attached to, cast to Activity; later attachments
            // do not replace it.
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transducer, container, false);
        // Views must be looked up before initData fills them and before the observer starts
        // posting updates into them.
        initView(view);
        initData();
        bindEncoderComponent(true);
        return view;
    }

    private void bindEncoderComponent(boolean bRegistry) {
        // When no encoder service is registered, nothing is bound and the live count and offset
        // fields stay empty unless typed into.
        EncoderServer encoderServer = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
        if (encoderServer == null) {
            return;
        }

        if (bRegistry) {
            encoderServer.bindSubject(TAG, new EncoderObserver() {
                @Override
                public void notifyEncoder(int encode) {
                    // Only packs the count into a message, so whatever thread the server notifies
                    // from, the view is written inside the handler.
                    Message msg = Message.obtain();
                    msg.what = ENCODE;
                    msg.arg1 = encode;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void notifyLength(float length) {
                    Message msg = Message.obtain();
                    msg.what = OFFSET;
                    // The float is boxed to a Float so it can travel in obj; handleMessage unboxes
                    // it with a cast.
                    msg.obj = length;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            // Must use the same TAG key that was bound in onCreateView.
            encoderServer.unBindSubject(TAG);
        }
    }

    private void initData() {
        // Loads the stored unit, base count and direction so the fields start from the saved
        // calibration; the stored direction is used directly as the spinner index.
        float encoderUnit = ConfigUtil.getInstance().getEncoderUnit();
        etUnit.setText(String.valueOf(encoderUnit));

        int encoderBase = ConfigUtil.getInstance().getEncoderBase();
        etBase.setText(String.valueOf(encoderBase));

        int cw = ConfigUtil.getInstance().getEncoderCW();
        nsCw.setSelectedIndex(cw);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ENCODE:
                    int encode = msg.arg1; //编码
                    etNumber.setText(String.valueOf(encode));
                    break;
                case OFFSET:
                    float offset = (Float) msg.obj;//偏移量
                    etLength.setText(DecimalConvert.numberFormat(offset, "0.00"));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Pairs with the bind in onCreateView: each view creation binds once under TAG and each
        // destruction unbinds once.
        bindEncoderComponent(false);
        super.onDestroyView();
    }

    private void initView(View view) {
        etNumber = (EditText) view.findViewById(R.id.et_number_transducerFragment);
        etUnit = (EditText) view.findViewById(R.id.et_unit_transducerFragment);
        btnSave = (Button) view.findViewById(R.id.btn_save_transducerFragment);
        btnSave.setOnClickListener(this);

        etStartEncoder = (EditText) view.findViewById(R.id.et_startEncode_transducerFragment);
        etBase = (EditText) view.findViewById(R.id.et_base_transducerFragment);
        etLength = (EditText) view.findViewById(R.id.et_offset_transducerFragment);
        nsCw = (NiceSpinner) view.findViewById(R.id.ns_clock_transducerFragment);

        btnStartEncoder = (Button) view.findViewById(R.id.btn_startEncode_transducerFragment);
        btnStartEncoder.setOnClickListener(this);
        etEndEncoder = (EditText) view.findViewById(R.id.et_endEncode_transducerFragment);
        btnEndEncoder = (Button) view.findViewById(R.id.btn_endEncode_transducerFragment);
        btnEndEncoder.setOnClickListener(this);
        etRealLen = (EditText) view.findViewById(R.id.et_length_transducerFragment);
        btnRealLen = (Button) view.findViewById(R.id.btn_caculate_transducerFragment);
        btnRealLen.setOnClickListener(this);

        btnBase = (Button) view.findViewById(R.id.btn_baseEncode_transducerFragment);
        btnBase.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_transducerFragment: {
                // Five-second cooldown measured from the last successful save; because of abs, a
                // clock set back to within five seconds before lastTime also blocks saving.
                if (Math.abs(System.currentTimeMillis() - lastTime) < 5000) {
                    // Remaining wait in whole seconds, truncated; for example, 2300 ms after a
                    // save this gives 2700 / 1000 = 2.
                    ToastUtil.showMsg("请" + (5000 + lastTime - System.currentTimeMillis()) / 1000 + "s后再进行校准");
                } else {
                    try {
                        String unit = etUnit.getText().toString();
                        String base = etBase.getText().toString();
                        if (CharUtils.isEmpty(unit) || CharUtils.isEmpty(base)) {
                            ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                            return;
                        }

                        int selectIndex = nsCw.getSelectedIndex();
                        // Values are written in order: direction, then unit, then base. If the
                        // base fails to parse, the new direction and unit are already stored, the
                        // failure toast is shown and lastTime is not updated.
                        ConfigUtil.getInstance().setEncoderCW(selectIndex);
                        ConfigUtil.getInstance().setEncoderUnit(Float.parseFloat(unit));
                        ConfigUtil.getInstance().setEncoderBase(Integer.parseInt(base));

                        EncoderServer encoderServer = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
                        if (encoderServer != null) {
                            // Called only after all three values are stored; when no encoder
                            // server is registered, the save still counts as successful.
                            encoderServer.encodeThreshold();
                        }

                        lastTime = System.currentTimeMillis();
                        ToastUtil.showMsg(R.string.toast_save_successful);
                    } catch (Exception ex) {
                        ToastUtil.showMsg(R.string.toast_save_fail);
                        Log.e(TAG, "Save Exception:" + ex.getMessage());
                    }
                }

                break;
            }

            // Copies the live count into the base field, or writes 0 with no toast when the count
            // field is empty; nothing is stored until save is pressed.
            case R.id.btn_baseEncode_transducerFragment: {
                String num = etNumber.getText().toString();
                if (CharUtils.isEmpty(num)) {
                    etBase.setText("0");
                } else {
                    etBase.setText(etNumber.getText());
                    ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
                }
                break;
            }

            case R.id.btn_caculate_transducerFragment: {
                String startEncode = etStartEncoder.getText().toString();
                // The three fields are checked in order, so only the first missing one is
                // reported; parsing uses the string copies taken just before each check.
                if (CharUtils.isEmpty(etStartEncoder.getText())) {
                    ToastUtil.showMsg(getResources().getString(R.string.tip_start_transducer_fragment));
                    return;
                }

                String endEncode = etEndEncoder.getText().toString();
                if (CharUtils.isEmpty(etEndEncoder.getText())) {
                    ToastUtil.showMsg(getResources().getString(R.string.tip_end_transducer_fragment));
                    return;
                }

                String realLen = etRealLen.getText().toString();
                if (CharUtils.isEmpty(etRealLen.getText())) {
                    ToastUtil.showMsg(getResources().getString(R.string.tip_length_transducer_fragment));
                    return;
                }
                int start, end;
                float real;
                try {
                    start = Integer.parseInt(startEncode);
                    end = Integer.parseInt(endEncode);
                    real = Float.parseFloat(realLen);
                } catch (NumberFormatException ex) {
                    ToastUtil.showMsg("计算失败");
                    return;
                }
                // Rejecting negative counts also keeps end - start within int range.
                if (start < 0 || end < 0) {
                    ToastUtil.showMsg(getResources().getString(R.string.toast_big_0));
                    return;
                }
                // Equal counts leave nothing to divide by.
                if (start == end) {
                    ToastUtil.showMsg("开始编码与结束编码相同");
                    return;
                }
                // The absolute ratio gives a positive unit for either rotation direction; for
                // example, start 1000, end 3000 and real 2.5 give 2.5 / 2000 = 0.00125, shown as
                // 0.0012500000.
                float unit = Math.abs(real / (end - start));
                // Ten decimal places keep very small units visible; the fixed Chinese locale
                // writes '.' as the decimal separator, which Float.parseFloat accepts when the
                // field is saved.
                etUnit.setText(String.format(Locale.SIMPLIFIED_CHINESE, "%.10f", unit));
                ToastUtil.showMsg(getResources().getString(R.string.tip_ok_transducer_fragment));
                break;
            }

            case R.id.btn_endEncode_transducerFragment: {
                // Same capture as the base button, targeting the end count.
                String num = etNumber.getText().toString();
                if (CharUtils.isEmpty(num)) {
                    etEndEncoder.setText("0");
                } else {
                    etEndEncoder.setText(etNumber.getText());
                    ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
                }
                break;
            }

            case R.id.btn_startEncode_transducerFragment: {
                // Same capture as the base button, targeting the start count.
                String num = etNumber.getText().toString();
                if (CharUtils.isEmpty(num)) {
                    etStartEncoder.setText("0");
                } else {
                    etStartEncoder.setText(etNumber.getText());
                    ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
                }
                break;
            }
        }
    }
}
