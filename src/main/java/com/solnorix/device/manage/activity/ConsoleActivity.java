/*
 * Shows a list of installed apps: onCreate inflates the console layout, attaches an AppListAdapter
 * to the list view, then builds an AppScanner whose results a ConsoleActivityListener passes into
 * that adapter.
 */
package com.solnorix.device.manage.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.hcb.parkingguard.R;
import com.solnorix.device.manage.adapter.AppListAdapter;
import com.solnorix.device.manage.loader.AppScanner;

public class ConsoleActivity extends DeviceBaseActivity {
    private ListView listView;
    AppListAdapter adapter;
    private AppScanner loader;

    private void initListView() {
        listView = (ListView) findViewById(R.id.console_list_view);
        adapter = new AppListAdapter(this);
        listView.setAdapter(adapter);
    }

    private void initLoader() {
        loader = new AppScanner(this);
        loader.setScanCallback(new ConsoleActivityListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_console);
        initListView();
        initLoader();
        // The scan starts last because its callback writes into adapter, which initListView must
        // already have created.
        loader.scanInstalledApps();
    }
}
