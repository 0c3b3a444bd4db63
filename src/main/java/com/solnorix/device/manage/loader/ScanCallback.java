/*
 * Receives the app list that AppScanner builds at the end of each scan.
 */
package com.solnorix.device.manage.loader;

import com.solnorix.device.manage.model.AppInfo;

import java.util.List;

public interface ScanCallback {
    public void onScanResult(List<AppInfo> appInfos);
}
