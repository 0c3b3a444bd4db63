/*
 * Handles a tap on one row's boot-start button. Unless the package is in the adapter's disabled
 * set, it saves that app through AppScanner and updates the adapter's in-memory choice so getView
 * hides that row's button. It then redraws the list and shows a toast naming the app.
 */
package com.solnorix.device.manage.adapter;

import android.view.View;

import com.hcb.parkingguard.R;
import com.solnorix.device.manage.loader.AppScanner;
import com.solnorix.device.manage.model.AppInfo;
import com.solnorix.toast.ToastHolder;

class BootStartClickListener implements View.OnClickListener {
    final int position;
    final AppListAdapter adapter;

    BootStartClickListener(AppListAdapter adp, int pos) {
        adapter = adp;
        position = pos;
    }

    @Override
    public void onClick(View view) {
        AppInfo item = adapter.items.get(position);
        if (!adapter.disabledPackages.contains(item.packageName)) {
            AppScanner.saveFirstBootPackage(adapter.context, item);
            adapter.bootStartPackage = item.packageName;
            adapter.notifyDataSetChanged();
            ToastHolder.getToast().show(String.format(adapter.context.getString(R.string.current_boot_start), item.name));
        }
    }
}
