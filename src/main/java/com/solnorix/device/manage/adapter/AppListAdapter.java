/*
 * Backs the console list of apps, where each row shows a name, a version, an update button and a
 * boot-start button. The adapter holds the row data and the saved boot-start package. The click
 * listeners read these fields by row position, and the boot-start listener writes the new package
 * back and asks for a redraw. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.solnorix.device.manage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.hcb.parkingguard.R;
import com.solnorix.device.manage.loader.AppScanner;
import com.solnorix.device.manage.loader.UpdateManager;
import com.solnorix.device.manage.model.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppListAdapter extends BaseAdapter {
    List<AppInfo> items;
    /**
     * Package chosen to start first at boot. It is loaded once in the constructor, then changed in
     * memory by BootStartClickListener, and the row showing it hides its boot button.
     */
    String bootStartPackage = "";
    Context context;
    UpdateManager updateManager;
    /**
     * Package names from a resource array whose boot buttons are disabled; BootStartClickListener
     * checks the same set again before saving.
     */
    Set disabledPackages;


    public AppListAdapter(Context c) {
        context = c;
        items = new ArrayList<>();
        bootStartPackage = AppScanner.getSavedFirstBootPackage(context);
        updateManager = new UpdateManager(context);
        disabledPackages = new HashSet();
        disabledPackages.addAll(Arrays.asList(context.getResources().getStringArray(R.array.disable_boot_star_package_name)));
    }

    /**
     * Replaces the whole list rather than merging, so a scan that returns an empty list clears
     * every row.
     */
    public void updateItems(List<AppInfo> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public Object getItem(int i) {
        return items != null ? items.get(i) : null;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // views are cached in a holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_list_item, null);
            holder = new ViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.app_list_item_name);
            holder.versionView = (TextView) convertView.findViewById(R.id.app_list_item_version);
            holder.updateButton = (Button) convertView.findViewById(R.id.app_list_item_update);
            holder.bootButton = (Button) convertView.findViewById(R.id.app_list_item_set_boot_start);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppInfo app = items.get(position);
        holder.nameView.setText(app.name);
        holder.versionView.setText(app.versionName);
        // Every branch sets visibility and enabled state explicitly because a recycled row still
        // carries the state of the app it showed before.
        if (!TextUtils.isEmpty(app.packageName) && app.packageName.equals(bootStartPackage)) {
            holder.bootButton.setVisibility(View.GONE);
        } else {
            holder.bootButton.setVisibility(View.VISIBLE);
            holder.bootButton.setText(context.getString(R.string.set_boot_start));
        }
        if (disabledPackages.contains(app.packageName)) {
            holder.bootButton.setEnabled(false);
        } else {
            holder.bootButton.setEnabled(true);
        }
        // Update is enabled only when the app has a non-empty update key.
        if (!TextUtils.isEmpty(app.updateKey)) {
            holder.updateButton.setEnabled(true);
        } else {
            holder.updateButton.setEnabled(false);
        }
        holder.updateButton.setOnClickListener(new UpdateClickListener(this, position));
        holder.bootButton.setOnClickListener(new BootStartClickListener(this, position));
        return convertView;
    }
}
