/*
 * Shows the pile points of a new piling zone, one row per PilePointModel. Each row has the pile
 * name, the row and sequence joined by a dash, and design X, Y and H at three decimals. Rows are
 * inflated only when none can be recycled; fields are looked up and filled on every bind. Clicks
 * and long clicks go to an optional ItemClickCallback with the row position, which the caller uses
 * to index its own list.
 */
package com.fenrania.deepPile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.deepPile.R;

import java.util.List;

/**
 * 新建桩区的桩点列表：桩号、行/序号、设计X/Y/H。列表按引用持有，点击与长按交给回调。
 */
public class FileImportAdapter extends BaseAdapter {

    private Context context;
    private List<PilePointModel> list;
    /**
     * Null until setCallback is called; until then touches are ignored.
     */
    private ItemClickCallback callback;

    public FileImportAdapter(Context context, List<PilePointModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Read at touch time, so it can be set after the list is already showing.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_file_import, parent, false);
        }
        // Row 3, sequence 12 is shown as "3-12"; design coordinates are formatted with the "0.000"
        // pattern.
        PilePointModel pile = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name_fileimport)).setText(pile.getPileName());
        ((TextView) convertView.findViewById(R.id.tv_rowseq_fileimport)).setText(pile.getRow() + "-" + pile.getSequence());
        ((TextView) convertView.findViewById(R.id.tv_x_fileimport)).setText(DecimalConvert.numberFormat(pile.getDesignX(), "0.000"));
        ((TextView) convertView.findViewById(R.id.tv_y_fileimport)).setText(DecimalConvert.numberFormat(pile.getDesignY(), "0.000"));
        ((TextView) convertView.findViewById(R.id.tv_h_fileimport)).setText(DecimalConvert.numberFormat(pile.getDesignH(), "0.000"));
        // New listeners are set on every bind so a recycled row reports the position it now shows.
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
                // True consumes the long press, so no ordinary click fires afterwards, even when
                // no callback is set.
                return true;
            }
        });
        return convertView;
    }
}
