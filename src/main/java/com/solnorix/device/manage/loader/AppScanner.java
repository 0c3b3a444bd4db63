/*
 * Picks installed packages that share this app's signing certificate or are named in a configured
 * key-package list, and builds an AppInfo for each with display name, version, APK path and update
 * key. scanInstalledApps reads our own signature once and compares each package's joined signature
 * with it. It looks up alias and update key by position in paired string arrays. Packages signed
 * like us are saved as a string set in PreferenceStore, and the full list goes to the
 * ScanCallback, which must be set before scanning. Two static helpers store and read the
 * first-boot package name.
 */
package com.solnorix.device.manage.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.hcb.parkingguard.R;
import com.solnorix.device.manage.model.AppInfo;
import com.solnorix.device.manage.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppScanner {

    private Context context;
    private List appInfos;
    private ScanCallback scanCallback;

    public AppScanner(Context context) {
        this.context = context;
    }

    public static String getSavedFirstBootPackage(Context context) {
        return PreferenceStore.getString(context, "FIRST_BOOT_START_PACKAGE_NAME", "");
    }

    /**
     * Joins every signature's char string in order, and returns an empty string when no signatures
     * are present.
     */
    private String getSignature(PackageInfo info) {
        String signature = "";
        // 获取签名信息
        Signature[] signatures = info.signatures;
        StringBuilder sb = new StringBuilder();
        if (signatures != null) {
            for (Signature sign : signatures)
                sb.append(sign.toCharsString());
            signature = sb.toString();
        }
        return signature;
    }

    /**
     * The alias array is paired with the key-package array by index. An unlisted package gets an
     * empty string, so the caller falls back to the app label.
     */
    private String getAppAlias(String packageName) {
        List<String> pkgNames = Arrays.asList(context.getResources().getStringArray(R.array.app_update_key_package_list));
        List<String> alias = Arrays.asList(context.getResources().getStringArray(R.array.app_update_alias_list));
        int index = 0;
        for (String name : pkgNames) {
            if (name.equals(packageName)) {
                return alias.get(index);
            }
            index++;
        }
        return "";
    }

    public static void saveFirstBootPackage(Context context, AppInfo info) {
        PreferenceStore.putString(context, "FIRST_BOOT_START_PACKAGE_NAME", info.packageName);
    }

    /**
     * If the lookup fails, the trace is printed and an empty string is returned.
     */
    private String getCurrentSignature() {
        String signature = "";
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            signature = getSignature(packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signature;
    }

    /**
     * Uses the same index pairing as getAppAlias, against the update-key array.
     */
    private String getKeyByPackage(String packageName) {
        List<String> pkgNames = Arrays.asList(context.getResources().getStringArray(R.array.app_update_key_package_list));
        List<String> updateKeys = Arrays.asList(context.getResources().getStringArray(R.array.app_update_key_list));
        int index = 0;
        for (String name : pkgNames) {
            if (name.equals(packageName)) {
                return updateKeys.get(index);
            }
            index++;
        }
        return "";
    }

    public void scanInstalledApps() {
        String currentPackage = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        // Flag 0 omits signature data, so each package is fetched again below with GET_SIGNATURES.
        List<PackageInfo> packs = pm.getInstalledPackages(0);

        String ourSignature = getCurrentSignature();

        Set<String> keyApps = new HashSet<String>();
        keyApps.addAll(Arrays.asList(context.getResources().getStringArray(R.array.app_update_key_package_list)));

        Set<String> ourApps = new HashSet<String>();
        appInfos = new ArrayList<AppInfo>();
        for (PackageInfo info : packs) {
            try {
                String packageName = info.packageName;
                PackageInfo pack = pm.getPackageInfo(packageName,
                        PackageManager.GET_SIGNATURES);
                String signature = getSignature(pack);
                // A package is kept if its signature matches ours or its name is a key package. A
                // key package signed by someone else is listed but is not added to ourApps.
                if ((signature == null || !(signature.equals(ourSignature)))
                        && !keyApps.contains(pack.packageName)) {
                    continue;
                }
                if (signature.equals(ourSignature)) {
                    ourApps.add(info.packageName);
                }

                AppInfo appInfo = new AppInfo();
                String appName = getAppAlias(info.packageName);
                if (TextUtils.isEmpty(appName)) {
                    appName = info.applicationInfo.loadLabel(pm).toString();
                }
                appInfo.name = appName;
                appInfo.packageName = info.packageName;
                appInfo.versionCode = info.versionCode;
                appInfo.versionName = info.versionName;
                appInfo.apkPath = info.applicationInfo.sourceDir;
                appInfo.updateKey = getKeyByPackage(info.packageName);
                appInfos.add(appInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Overwrites the saved set on every scan.
        PreferenceStore.putStringSet(context, "OUR_APP_PACKAGE_NAME", ourApps);
        if (scanCallback != null) {
            scanCallback.onScanResult(appInfos);
        }
    }

    public void setScanCallback(ScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }
}
