/*
 * White ListView for picking a country or region code. setItems shows the given strings one per
 * row using the platform's simple list item layout, and setItemClick forwards the row click
 * listener to the ListView.
 */
package com.velviria.talvavan.login.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 国家/地区区号选择列表
 */
public class CountryListView extends ListView {

    public CountryListView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    public void setItemClick(AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setItems(String[] items) {
        // Each call installs a new adapter, so the earlier items are replaced rather than
        // extended.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
    }
}
