/*
 * Lists hammers, one row per HammerInfoModel, showing identifier, name, and radius and height at
 * two decimals. Unlike the position-based adapters, touches hand the model itself to an
 * OnItemClickListener. The listener is expected to edit on click and delete on long press, then
 * change the shared list and refresh. Rows are inflated only when none can be recycled, and fields
 * are filled on every bind.
 */
package com.fenrania.deepPile.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tj.cn.baseframework.po.HammerInfoModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.deepPile.R;

import java.util.List;

/**
 * 夯锤列表：识别码、名称、半径、高度。点击编辑，长按删除，由监听方处理。
 */
public class HammerAdapter extends BaseAdapter {

    private Activity activity;
    private List<HammerInfoModel> list;
    /**
     * Optional; while it is null, taps and long presses do nothing.
     */
    private OnItemClickListener listener;

    /**
     * Receives the bound model rather than a position, so the caller needs no index lookup into
     * its list.
     */
    public interface OnItemClickListener {
        void onItemClick(HammerInfoModel item);

        void onItemLongClick(HammerInfoModel item);
    }

    public HammerAdapter(Activity activity, List<HammerInfoModel> list) {
        this.activity = activity;
        this.list = list;
    }

    /**
     * Read when a row is touched, so it may be set after the adapter is attached.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_hammer, parent, false);
        }
        // Final so the anonymous listeners below can capture it. Each bind creates listeners tied
        // to the model this row now shows.
        final HammerInfoModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_uuid_hammer)).setText(model.getHammerIdentify());
        ((TextView) convertView.findViewById(R.id.tv_name_hammer)).setText(model.getHammerName());
        ((TextView) convertView.findViewById(R.id.tv_radius_hammer)).setText(DecimalConvert.numberFormat(model.getHammerRadius(), "0.00"));
        ((TextView) convertView.findViewById(R.id.tv_height_hammer)).setText(DecimalConvert.numberFormat(model.getHammerHeight(), "0.00"));
        // Replaced on every bind; otherwise a recycled row would keep reporting the model it
        // showed earlier.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(model);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onItemLongClick(model);
                // Consumes the long press so no click, and therefore no edit, follows a delete
                // gesture.
                return true;
            }
        });
        return convertView;
    }
}
