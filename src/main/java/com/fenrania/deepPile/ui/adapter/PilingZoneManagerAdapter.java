/*
 * Lists piling zones by name and marks two separate states. The row at the defItem position gets a
 * highlight background with white text. The zone whose site interval ID equals the stored one
 * shows the label "当前" in its state field. Both values are only stored by their setters and read
 * in getView, so the caller must call notifyDataSetChanged for a change to appear.
 */
package com.fenrania.deepPile.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tj.cn.baseframework.po.PilingZoneModel;
import com.fenrania.deepPile.R;

import java.util.List;

/**
 * 桩区列表：选中行高亮(setDefselect)，当前作业桩区(setCurrentPilingZone)标"当前"。
 */
public class PilingZoneManagerAdapter extends BaseAdapter {

    private Context context;
    private List<PilingZoneModel> list;
    /**
     * -1 never equals a list position, so no row is highlighted until setDefselect is called.
     */
    private int defItem = -1;
    /**
     * Null means no zone is labelled current.
     */
    private String currentSiteIntervalId;

    public PilingZoneManagerAdapter(Context context, List<PilingZoneModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * A position in the list, not an ID; it keeps pointing at the same slot even if the list is
     * reordered.
     */
    public void setDefselect(int defItem) {
        this.defItem = defItem;
    }

    public void setCurrentPilingZone(String siteIntervalId) {
        this.currentSiteIntervalId = siteIntervalId;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pilezone, parent, false);
        }
        PilingZoneModel zone = list.get(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name_pilezone);
        TextView tvState = (TextView) convertView.findViewById(R.id.tv_state_pilezone);
        tvName.setText(zone.getPilingZoneName());
        // The null check on the stored ID keeps a null from matching anything. The comparison is
        // exact string equality against each zone's ID.
        boolean isCurrent = currentSiteIntervalId != null && currentSiteIntervalId.equals(zone.getSiteIntervalId());
        tvState.setText(isCurrent ? "当前" : "");
        // Both branches set the background and the text colour. A recycled row that was
        // highlighted would otherwise carry the highlight onto another zone.
        if (position == defItem) {
            convertView.setBackgroundColor(Color.parseColor("#5e60d6"));
            tvName.setTextColor(Color.WHITE);
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
            tvName.setTextColor(Color.parseColor("#212121"));
        }
        return convertView;
    }
}
