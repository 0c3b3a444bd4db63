/*
 * Short-lived activity that starts ScanPackageService each time it resumes and then closes itself,
 * so opening it only starts a package scan.
 */
package com.solnorix.device.manage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.hcb.parkingguard.R;
import com.solnorix.device.manage.service.ScanPackageService;

public class TransparentActivity extends Activity {

    private void startScanService() {
        Intent intent = new Intent(TransparentActivity.this, ScanPackageService.class);
        startService(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transparent_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("TransparentActivity", "onResume");
        startScanService();
        // Finishing right after starting the service leaves the scan running in the service, not
        // tied to this screen.
        finish();
    }
}
