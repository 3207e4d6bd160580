/*
 * Lists work sites and reports the tapped one. The caller passes the sites with setDataBeans and a
 * listener with setCallbase before showing the dialog. onCreateView builds one text row per site
 * in list order, so a row's position is also its index in data. A row tap calls the listener and
 * then dismisses the dialog, while cancel only dismisses it. Unlike the other dialogs, this one
 * has no static isShow guard.
 */
package com.fenrania.deepPile.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.po.SiteModel;
import com.fenrania.deepPile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 工点列表：点击一行交给回调并关闭。
 */
public class DialogWorkSiteList extends DialogFragment {
    private DialogWorkSiteCallBack callBack;
    /**
     * Starts empty, so showing the dialog without data gives an empty list rather than an error.
     */
    private List<SiteModel> data = new ArrayList<>();

    public DialogWorkSiteList() {
    }

    public interface DialogWorkSiteCallBack {
        void onItemClick(int position, SiteModel siteModel);
    }

    public void setCallbase(DialogWorkSiteCallBack callBack) {
        this.callBack = callBack;
    }

    public void setDataBeans(List<SiteModel> data) {
        // Copies the list, so later changes to the caller's list do not alter the rows or the item
        // that is reported.
        this.data = new ArrayList<>(data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature is requested before the view is inflated and attached, because a
        // window feature must be requested before content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_select_list, container);
        ((TextView) view.findViewById(R.id.tv_title_selectlist)).setText("选择工点");
        List<String> items = new ArrayList<>();
        for (SiteModel site : data) {
            // A row reads code, area, start mile "~" end mile, with two spaces between the parts;
            // for example, code A1, area N, 100 and 250 give "A1  N  100~250".
            items.add(site.getSiteCode() + "  " + site.getAreaName() + "  " + site.getSiteStartMile() + "~" + site.getSiteEndMile());
        }
        ListView lv = (ListView) view.findViewById(R.id.lv_selectlist);
        lv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The listener runs before dismiss, so it sees the site while the dialog is still
                // attached. The position indexes data directly, since the rows were built in the
                // same order.
                if (callBack != null) callBack.onItemClick(position, data.get(position));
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

    /**
     * 在网络回调线程里调用，转到主线程显示
     */
    @Override
    public void show(final FragmentManager manager, final String tag) {
        // On the main thread the dialog is shown at once. From any other thread this call returns
        // before the dialog is shown, and the show runs later on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.show(manager, tag);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DialogWorkSiteList.super.show(manager, tag);
                }
            });
        }
    }
}
