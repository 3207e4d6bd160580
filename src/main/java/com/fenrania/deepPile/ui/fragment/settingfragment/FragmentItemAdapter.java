/*
 * Builds the rows of a settings menu from a string array and draws one row, chosen by a static
 * index, in highlight colours. The other rows use the normal colours and icon.
 */
package com.fenrania.deepPile.ui.fragment.settingfragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrania.deepPile.R;

public class FragmentItemAdapter extends BaseAdapter {

	private String[] strs;
	private Context context;
	/**
	 * Static, so every instance shares one selected index; it starts at 0, which highlights the
	 * first row until setDefselect is called.
	 */
	private static int defItem;

	public FragmentItemAdapter(Context context, String[] strs){
		this.context = context;
		this.strs = strs;
	}

	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDefselect(int defItem){
		FragmentItemAdapter.defItem = defItem;
	}

	public static int getDefselect(){
		return defItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so rows are never
		// reused.
		View view = LayoutInflater.from(context).inflate(R.layout.setting_item, null);
		TextView set_name = (TextView) view.findViewById(R.id.tv_setting_item_name);
		ImageView iv_angle = (ImageView) view.findViewById(R.id.iv_setting_item_angle);

		// Only a zero-length array returns the row unfilled here.
		if (getCount() == 0)
			return view;

		set_name.setText(strs[position]);

		// Example: after setDefselect(2), row 2 gets the filled background, white text and the
		// pressed icon, and the rest get the light background.
		if (position == defItem){
			view.setBackgroundColor(Color.parseColor("#5e60d6"));
			set_name.setTextColor(Color.parseColor("#ffffff"));
			iv_angle.setImageResource(R.drawable.ic_setting_angle_pressed);
		}else{
			view.setBackgroundColor(Color.parseColor("#b3ffffff"));
			set_name.setTextColor(Color.parseColor("#5e60d6"));
			iv_angle.setImageResource(R.drawable.ic_setting_angle_normal);
		}

		return view;
	}
}
