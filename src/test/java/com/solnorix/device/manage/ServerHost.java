package com.solnorix.device.manage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.solnorix.encrypt.DESKeyInfoManager;
import com.solnorix.encrypt.DESUtils;
import com.solnorix.ui.res.ResIds;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.updateserver.UpdateServer;

/**
 * The update server stand-in on a port of this machine, its records, and the run-time settings that
 * point the code's host substitution at it; a class rule.
 */
class ServerHost extends ExternalResource {

    /**
     * The same key is put into the config under DOWNLOAD_HOSTS_KEY and used to encrypt the saved
     * host list, so both uses in pointHostsAt must stay the same value.
     */
    static final String HOSTS_KEY = "0F1E2D3C4B5A6978";

    File folder;
    UpdateServer server;

    @Override
    protected void before() throws IOException {
        // A fresh directory for each class run, so records from an earlier run are never served.
        // Within the class, publish overwrites a package's files.
        folder = Files.createTempDirectory("update-records").toFile();
        // The port actually used is read back through server.port(), so pointHostsAt only works
        // after before() has started the server.
        server = new UpdateServer(folder, 0);
        server.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * The newest version of a package with its APK file of the given size; returns that file.
     */
    File publish(String packageName, String key, String versionName, int versionCode, boolean required,
                 int apkSize) throws IOException {
        try (OutputStreamWriter out = new OutputStreamWriter(
                new FileOutputStream(new File(folder, packageName + ".properties")), "UTF-8")) {
            // One record file per package, so a later publish replaces an earlier one for the same
            // package.
            out.write("key=" + key + "\nvn=" + versionName + "\nvc=" + versionCode
                    + "\nlog=修复已知问题\nrq=" + required + "\n");
        }
        byte[] apk = new byte[apkSize];
        // Seeded with the version code, so the same version always gets the same bytes.
        new Random(versionCode).nextBytes(apk);
        File file = new File(folder, packageName + ".apk");
        Files.write(file.toPath(), apk);
        return file;
    }

    /**
     * Gives the key config to DESKeyInfoManager and saves the proxy host pool's list with this
     * server alone, both encrypted as the code reads them.
     */
    void pointHostsAt(Context context) throws Exception {
        String config = "{\"DOWNLOAD_HOSTS_KEY\":\"" + HOSTS_KEY + "\"}";
        DESKeyInfoManager.getInstance().update(DESUtils.encrypt(config, DESUtils.getKey(context)));
        String hosts = "[\"http://127.0.0.1:" + server.port() + "\"]";
        // commit() writes before it returns, so the list is saved before the caller goes on to
        // start the activity.
        context.getSharedPreferences("prefs_xx_oo_info", Context.MODE_PRIVATE).edit()
                .putString("key_xx_oo_info", DESUtils.encrypt(hosts, HOSTS_KEY)).commit();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            // Work posted to the main looper does not run while the test thread waits here. Idling
            // it on each pass lets toasts and callbacks land so the condition can turn true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the update checks started so far, then runs what they handed to the main thread. */
    static void finishChecks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order. This countdown therefore runs
        // only after every task queued earlier has finished, as long as the checks were queued
        // there.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        if (!done.await(15, TimeUnit.SECONDS)) {
            throw new AssertionError("timed out");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String latestToast() {
        // Null until a toast has been shown. The text is read from the toast's own view through
        // ResIds.toast_text.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(ResIds.toast_text)).getText().toString();
    }
}
