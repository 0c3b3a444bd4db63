/*
 * Runnable that the service's background thread runs to call scanPackages off the main thread.
 */
package com.solnorix.device.manage.service;

class ScanTask implements Runnable {
    final ScanPackageService service;
    ScanTask(ScanPackageService s) {
        service = s;
    }
    @Override
    public void run() {
        service.scanPackages();
    }
}
