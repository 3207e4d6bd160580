/*
 * Lists RFID tags, one row per RfidModel, showing the order number and the tag key. Rows are
 * inflated only when none can be recycled, fields are looked up and filled on every bind, and the
 * list is read through the caller's reference.
 */
package com.fenrania.deepPile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tj.cn.baseframework.po.RfidModel;
import com.fenrania.deepPile.R;

import java.util.List;

/**
 * RFID标签列表：顺序号与标签值。
 */
public class RfidAdapter extends BaseAdapter {

    private Context context;
    /**
     * Not copied; count and rows follow whatever the caller has put in it.
     */
    private List<RfidModel> list;

    public RfidAdapter(Context context, List<RfidModel> list) {
        this.context = context;
        this.list = list;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rfid, parent, false);
        }
        // The order is converted with String.valueOf before it is shown; the key goes into setText
        // as it is.
        RfidModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_order_rfid)).setText(String.valueOf(model.getRfidOrder()));
        ((TextView) convertView.findViewById(R.id.tv_key_rfid)).setText(model.getRfidKey());
        return convertView;
    }
}
