/*
 * Finds installed packages that share this app's signature or are listed in a resource array,
 * saves their names, and launches one of them. onStartCommand starts a new background thread
 * running ScanTask, which calls scanPackages. That method stores the matched set under
 * OUR_APP_PACKAGE_NAME. It then launches the saved first-boot package if that package matched, and
 * otherwise the last matched package other than this one.
 */
package com.solnorix.device.manage.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.text.TextUtils;

import com.hcb.parkingguard.R;
import com.solnorix.device.manage.loader.AppScanner;
import com.solnorix.device.manage.prefs.PreferenceStore;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScanPackageService extends Service{

	private Runnable scanTask = new ScanTask(this);

	/**
	 * Joins the char strings of all signatures in array order, and returns an empty string when
	 * the package reports none.
	 */
	private String getSignature(PackageInfo pi){
		String str = "";
		Signature[] signatArray = pi.signatures;
		StringBuilder sb = new StringBuilder();
		if (signatArray != null) {
			for (Signature signat : signatArray) {
				String signatureText = signat.toCharsString();
				sb.append(signatureText);
			}
			str = sb.toString();
		}
		return str;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void startScan() {
		Thread thr = new Thread(null, scanTask,"scanPackage");
		thr.start();
	}

	private void handleStart(Intent intent, int startId) {
		startScan();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleStart(intent, startId);
		// START_NOT_STICKY means the service is not restarted to redo the scan if its process is
		// killed.
		return START_NOT_STICKY;
	}

	private void launchPackage(String packageName){
		PackageManager manager = getPackageManager();
		Intent newIntent = manager.getLaunchIntentForPackage(packageName);
		// packages without a launcher activity cannot be started
		if (newIntent == null) {
			return;
		}
		newIntent.setAction("android.intent.action.MAIN");
		newIntent.addCategory("android.intent.category.LAUNCHER");
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(newIntent);
	}

	final void scanPackages(){
		String selfPackageName = getPackageName();
		PackageManager pm = getPackageManager();
		// Flag 0 returns packages without signatures, so each one is queried again below with
		// GET_SIGNATURES.
		List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
		String selfSignature = getOwnSignature();
		HashSet<String> keyPackages = new HashSet<String>();
		keyPackages
				.addAll(Arrays.asList(getResources().getStringArray(
						R.array.app_update_key_package_list)));
		Set<String> samePackageSet = new HashSet<String>();
		String differentPackage = "";

		for (PackageInfo pi : installedPackages) {
			try {
				PackageInfo packageInfo = pm.getPackageInfo(pi.packageName, PackageManager.GET_SIGNATURES);
				String sig = getSignature(packageInfo);
				if ((sig != null && sig.equals(selfSignature))
						|| keyPackages.contains(packageInfo.packageName)) {
					samePackageSet.add(pi.packageName);
					if(!pi.packageName.equals(selfPackageName)){
						// Overwritten on each match, so the last matched package other than this
						// one, in installed-list order, wins.
						differentPackage = pi.packageName;
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		PreferenceStore.putStringSet(this,"OUR_APP_PACKAGE_NAME", samePackageSet);
		// Example: with matched set {self, A, B} and B saved, B is launched; with a saved name
		// outside the set, whichever of A or B came last is launched.
		if (samePackageSet.size() > 0) {
			String packageNameSaved = AppScanner.getSavedFirstBootPackage(this);
			if (samePackageSet.contains(packageNameSaved)) {
				launchPackage(packageNameSaved);
			} else if(!TextUtils.isEmpty(differentPackage)){
				launchPackage(differentPackage);
			}
		}
	}
	/**
	 * Falls back to an empty string if this package cannot be looked up.
	 */
	private String getOwnSignature(){
		PackageManager pm = getPackageManager();
		String packageName = getPackageName();
		String selfSignature = "";
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			selfSignature = getSignature(packageInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return selfSignature;
	}
}
