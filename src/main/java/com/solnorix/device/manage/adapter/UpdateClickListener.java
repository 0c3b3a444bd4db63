/*
 * Passes the app at this listener's row position to the adapter's UpdateManager when the update
 * button is tapped; the position is fixed when getView binds the row.
 */
package com.solnorix.device.manage.adapter;

import android.view.View;

import com.solnorix.device.manage.model.AppInfo;

class UpdateClickListener implements View.OnClickListener {
    final int position;
    final AppListAdapter adapter;

    UpdateClickListener(AppListAdapter adp, int pos) {
        adapter = adp;
        position = pos;
    }

    @Override
    public void onClick(View view) {
        AppInfo item = adapter.items.get(position);
        adapter.updateManager.startUpdate(item);
    }
}
