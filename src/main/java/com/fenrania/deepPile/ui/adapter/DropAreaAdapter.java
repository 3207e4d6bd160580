/*
 * Lists the vertices of a drop-area polygon, one row per Point2D. Each row shows a 1-based number
 * and X and Y rounded to three decimals. Rows are inflated only when none can be recycled, and
 * their fields are looked up again on every bind. Taps and long presses go to an optional
 * ItemClickCallback along with the row position, which the caller maps back onto its own list.
 */
package com.fenrania.deepPile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.deepPile.R;

import java.util.List;

/**
 * 桩区多边形顶点列表：每行显示序号与X、Y。列表按引用持有，点击与长按交给回调。
 */
public class DropAreaAdapter extends BaseAdapter {

    private Context context;
    private List<Point2D> list;
    /**
     * Null until setCallback is called; until then taps and long presses do nothing.
     */
    private ItemClickCallback callback;

    public DropAreaAdapter(Context context, List<Point2D> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * May be set before or after the list appears, since the listeners read this field only when a
     * row is touched.
     */
    public void setCallback(ItemClickCallback callback) {
        this.callback = callback;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drop_area, parent, false);
        }
        // The shown number is the position plus one, so the first vertex reads "1" while the
        // callback receives 0.
        Point2D point = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_index_droparea)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.tv_x_droparea)).setText(DecimalConvert.numberFormat(point.getX(), "0.000"));
        ((TextView) convertView.findViewById(R.id.tv_y_droparea)).setText(DecimalConvert.numberFormat(point.getY(), "0.000"));
        // Listeners are replaced on every bind so that a recycled row reports its new position,
        // not the one it held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onClick(v, position);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback != null) callback.onLongClick(v, position);
                // Returning true consumes the long press even when no callback is set, so no plain
                // click follows it.
                return true;
            }
        });
        return convertView;
    }
}
