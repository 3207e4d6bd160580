/*
 * Base fragment for settings pages that exposes a summary string, empty unless a subclass sets it.
 */
package com.fenrania.deepPile.ui.fragment.settingfragment;

import android.support.v4.app.Fragment;

public class BaseSettingFragment extends Fragment {
	protected String _strSummary="";

	public BaseSettingFragment() {
	}
	public String getSummary(){
		return _strSummary;
	}
}
