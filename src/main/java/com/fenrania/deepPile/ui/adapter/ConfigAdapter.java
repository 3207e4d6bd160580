/*
 * Fills a list view with config entries, one row each, showing the entry's name and value. Each
 * newly inflated row finds its two TextViews once and keeps them in a ViewHolder stored as the
 * row's tag. A recycled row then skips the lookups and only gets new text.
 */
package com.fenrania.deepPile.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tj.cn.baseframework.po.ConfigModel;
import com.fenrania.deepPile.R;

import java.util.List;

/**
 * 配置表列表: 每行显示参数名与参数值。列表按引用持有, notifyDataSetChanged后显示最新内容。
 */
public class ConfigAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Shared with the caller, not copied. Every count and row read goes through this reference.
     */
    private List<ConfigModel> list;

    public ConfigAdapter(Activity activity, List<ConfigModel> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Read on every layout pass, so an empty list simply shows no rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the ID, so an ID belongs to a slot rather than to a particular
        // entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // is created and attached as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_config, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_config_item);
            holder.tvValue = (TextView) convertView.findViewById(R.id.tv_value_config_item);
            convertView.setTag(holder);
        } else {
            // Recycled rows only ever come from the branch above, so their tag is always a
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        ConfigModel model = list.get(position);
        // Both texts are set on every call because a recycled row still shows the entry it held
        // before.
        holder.tvName.setText(model.getName());
        holder.tvValue.setText(model.getValue());
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvValue;
    }
}
