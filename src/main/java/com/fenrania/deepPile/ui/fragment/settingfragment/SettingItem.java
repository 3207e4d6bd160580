/*
 * Holds a row title and a Class, both set once by the constructor and only read back through the
 * getters.
 */
package com.fenrania.deepPile.ui.fragment.settingfragment;

/**
 * One row of a settings list: its title and the activity the row starts.
 */
public class SettingItem {
	private String title;
	private Class<?> clz;

	public SettingItem(String title, Class<?> clz) {
		this.title = title;
		this.clz = clz;
	}

	public String getTitle() {
		return title;
	}

	public Class<?> getClz() {
		return clz;
	}
}
