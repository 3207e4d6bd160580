/*
 * Lists results, one row per ResultModel, showing the pile number, pile depth at two decimals and
 * the time from getSinkeTime formatted by TimeConvert. Rows are inflated only when none can be
 * recycled, fields are looked up and filled on every bind, and the list is held by reference.
 */
package com.fenrania.deepPile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.deepPile.R;

import java.util.List;

/**
 * 成果列表：桩号、桩深、结束时间。
 */
public class ResultAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself; rows reflect its current contents after notifyDataSetChanged.
     */
    private List<ResultModel> list;

    public ResultAdapter(Context context, List<ResultModel> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_result, parent, false);
        }
        // The depth uses the "0.00" pattern, so it is rounded to two decimals for display only.
        ResultModel result = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name_result)).setText(result.getPileNo());
        ((TextView) convertView.findViewById(R.id.tv_depth_result)).setText(DecimalConvert.numberFormat(result.getPileDepth(), "0.00"));
        ((TextView) convertView.findViewById(R.id.tv_time_result)).setText(TimeConvert.getDateToString(result.getSinkeTime()));
        return convertView;
    }
}
