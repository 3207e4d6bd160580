/*
 * A dialog listing piling zones as "name  startMile~endMile" in a plain list. Tapping a row passes
 * its position and zone to the callback and closes the dialog; Cancel just closes it. setDataBeans
 * copies the rows, so the dialog shows a snapshot. show can be called from any thread and reposts
 * itself to the main looper before showing. A static flag prevents a second copy from opening.
 */
package com.fenrania.deepPile.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.po.PilingZoneModel;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 桩区列表(服务器下载的行)：点击一行交给回调并关闭。
 */
public class DialogInterval extends DialogFragment {
    /**
     * Shared across all instances; set by show and cleared by onDestroy.
     */
    private static boolean isShow;
    private DialogIntervalCallBack callBack;
    /**
     * Starts empty, so showing before setDataBeans gives an empty list rather than a null.
     */
    private List<PilingZoneModel> data = new ArrayList<>();

    public DialogInterval() {
    }

    public interface DialogIntervalCallBack {
        void setIntervalClick(int position, PilingZoneModel pilingZoneModel);
    }

    public void setCallBack(DialogIntervalCallBack callBack) {
        this.callBack = callBack;
    }

    public void setDataBeans(List<PilingZoneModel> rows) {
        // Copies the list, so later changes to the caller's list do not shift the positions the
        // callback receives. A null argument gives an empty list.
        this.data = rows == null ? new ArrayList<PilingZoneModel>() : new ArrayList<>(rows);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title window feature is requested here, before the dialog's content is set from
        // this view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_select_list, container);
        ((TextView) view.findViewById(R.id.tv_title_selectlist)).setText("选择桩区");
        List<String> items = new ArrayList<>();
        // The rows are built in the same order as data, so a tapped position indexes data
        // directly.
        for (PilingZoneModel zone : data) {
            items.add(zone.getPilingZoneName() + "  " + zone.getStartMile() + "~" + zone.getEndMile());
        }
        ListView lv = (ListView) view.findViewById(R.id.lv_selectlist);
        lv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The callback is optional; without one, a tap only closes the dialog.
                if (callBack != null) callBack.setIntervalClick(position, data.get(position));
                dismiss();
            }
        });
        view.findViewById(R.id.btn_cancel_selectlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    /**
     * 在网络回调线程里调用，转到主线程显示
     */
    public void show() {
        // Off the main thread it reposts the same call to the main looper and returns. The repost
        // runs show again, and this time it passes the check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return;
        }
        // Checked only on the main thread, so two posted calls cannot both open the dialog.
        if (!isShow) {
            this.show(BaseApp.activity.getSupportFragmentManager(), "DialogInterval");
            isShow = true;
        }
    }
}
