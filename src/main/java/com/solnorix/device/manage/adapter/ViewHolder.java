/*
 * Caches one list row's name, version and two button views so getView can rebind a recycled row
 * without looking them up again.
 */
package com.solnorix.device.manage.adapter;

import android.widget.Button;
import android.widget.TextView;

class ViewHolder {
    final AppListAdapter adapter;

    public TextView nameView;
    public TextView versionView;
    public Button updateButton;
    public Button bootButton;

    ViewHolder(AppListAdapter adp) {
        adapter = adp;
    }
}
