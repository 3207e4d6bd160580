/*
 * Stand-in for org.angmarch.views.NiceSpinner, the outside drop-down library that no package registry
 * serves. Only the members this project calls, written from its callers: a TextView showing the selected
 * item; a tap opens a drop-down list of the adapter's items. Items come from setAdapter or from the
 * layout's android:entries. setSelectedIndex tells the OnItemSelectedListener as a pick by hand does,
 * because the device pages build their panels from that callback when they select the stored value.
 */
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

public class NiceSpinner extends TextView {

    private ListAdapter adapter;
    private int selectedIndex = 0;
    private AdapterView.OnItemSelectedListener listener;
    private ListPopupWindow popup;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setPadding(16, 16, 16, 16);
        int entries = attrs == null ? 0
                : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "entries", 0);
        if (entries != 0) {
            setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                    context.getResources().getTextArray(entries)));
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled() && adapter != null && adapter.getCount() > 0) {
                    showDropDown();
                }
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        selectedIndex = 0;
        showSelected();
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int position) {
        // With no adapter, this stub throws. The library's setSelectedIndex does nothing in that
        // case.
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            throw new IllegalArgumentException("Position must be lower than adapter count!");
        }
        select(position, null);
    }

    private void select(int position, AdapterView<?> parent) {
        selectedIndex = position;
        showSelected();
        if (listener != null) {
            listener.onItemSelected(parent, this, position, adapter.getItemId(position));
        }
    }

    private void showSelected() {
        if (adapter != null && selectedIndex < adapter.getCount()) {
            setText(String.valueOf(adapter.getItem(selectedIndex)));
        } else {
            setText("");
        }
    }

    private void showDropDown() {
        if (popup == null) {
            popup = new ListPopupWindow(getContext());
            popup.setAnchorView(this);
            popup.setModal(true);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popup.dismiss();
                    select(position, parent);
                }
            });
        }
        popup.setAdapter(adapter);
        popup.show();
    }
}
