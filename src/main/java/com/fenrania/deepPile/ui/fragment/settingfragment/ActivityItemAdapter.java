/*
 * Binds a list of SettingItem entries to rows that each show a title, and reports the clicked
 * row's class to a listener that can be set from outside. Rows are reused through a ViewHolder
 * kept in the view tag.
 */
package com.fenrania.deepPile.ui.fragment.settingfragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrania.deepPile.R;

import java.util.List;

public class ActivityItemAdapter extends BaseAdapter {

	private List<SettingItem> strs;
	private Context context;
	private OnItemClickListener listener;

	public ActivityItemAdapter(Context context, List<SettingItem> strs){
		this.context = context;
		this.strs = strs;
	}

	@Override
	public int getCount() {
		return strs.size();
	}

	@Override
	public Object getItem(int position) {
		return strs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		final SettingItem item;
		// A new row is inflated only when no recycled view is given; otherwise the holder stored
		// in its tag is reused.
		if (convertView == null){
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.setting_select_item, null);
			holder.setTvTitle((TextView) view.findViewById(R.id.tv_tilte_sensor_device));
			holder.setRlItem((RelativeLayout) view.findViewById(R.id.rl_item_sensor_device));
			view.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		item = strs.get(position);
		// A null item returns the row as it is, so a recycled row keeps its old title and click
		// handler.
		if (item == null)
			return view;
		holder.getTvTitle().setText(item.getTitle());
		// A fresh listener is attached on each bind and captures the current item, so a recycled
		// row reports the class of the item it now shows.
		holder.getRlItem().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, clicks do nothing.
				if (listener != null)
					listener.onItemClick(item.getClz());
			}
		});

		return view;
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	class ViewHolder{
		private RelativeLayout rlItem;
		private TextView tvTitle;

		public RelativeLayout getRlItem() {
			return rlItem;
		}

		public void setRlItem(RelativeLayout rlItem) {
			this.rlItem = rlItem;
		}

		public TextView getTvTitle() {
			return tvTitle;
		}

		public void setTvTitle(TextView tvTitle) {
			this.tvTitle = tvTitle;
		}
	}
	//自定义的接口
	public interface OnItemClickListener{
		void onItemClick(Class<?> clz);
	}
}
