/*
 * Drives each console row's update button against the local update server and checks what follows:
 * the toast shown, the update kept in UpdateConfigStore, and whether a DownloadService start was
 * requested. Each test publishes a version record and APK on the class rule, clicks a row, then
 * waits either by polling with waitUntil or by draining the serial AsyncTask executor with
 * finishChecks, which also idles the main looper. setUp installs the packages and saves the host
 * list before ConsoleActivity is created. The last test calls UpdateChecker directly to see the
 * message given for each kind of failure.
 */
package com.solnorix.device.manage;

import static com.solnorix.device.manage.AppStart.OTHER_SIGNATURE;
import static com.solnorix.device.manage.AppStart.OUR_SIGNATURE;
import static com.solnorix.device.manage.AppStart.app;
import static com.solnorix.device.manage.AppStart.install;
import static com.solnorix.device.manage.AppStart.rowButton;
import static com.solnorix.device.manage.AppStart.signThisApp;
import static com.solnorix.device.manage.ServerHost.finishChecks;
import static com.solnorix.device.manage.ServerHost.latestToast;
import static com.solnorix.device.manage.ServerHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.hcb.parkingguard.R;
import com.solnorix.clientupdate.UpdateConfigStore;
import com.solnorix.clientupdate.model.AppInfo;
import com.solnorix.clientupdate.model.UpdateInfo;
import com.solnorix.clientupdate.model.UpdateType;
import com.solnorix.clientupdate.task.UpdateCheckCallback;
import com.solnorix.clientupdate.task.UpdateChecker;
import com.solnorix.device.manage.activity.ConsoleActivity;
import com.solnorix.downloader.DownloadController;
import com.solnorix.downloader.DownloadService;
import com.solnorix.downloader.model.DownloadInfo;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Started once for the whole class and stopped after the last test; publish rewrites the
     * record and APK for a package name, so each test's publish replaces what an earlier test left
     * for the terminal package.
     */
    @ClassRule
    public static final ServerHost host = new ServerHost();
    private PackageInfo terminal;
    private ConsoleActivity console;

    @Before
    public void setUp() throws Exception {
        signThisApp();
        // Installed as version 1.0.3 with code 3, which the published versions are compared with;
        // the PackageInfo is kept so one test can delete its source APK.
        terminal = install("com.solnorix.terminal", "Terminal", "1.0.3", 3, OTHER_SIGNATURE, true);
        install("com.solnorix.toll", "Toll", "2.0", 2, OUR_SIGNATURE, true);
        // Runs before setupActivity, so the encrypted key config and the host list naming this
        // server are already saved when the console and its rows are created.
        host.pointHostsAt(app());
        console = Robolectric.setupActivity(ConsoleActivity.class);
    }

    /** Console row 1 is the key-listed terminal package, row 2 the signed package without a key. */
    private void clickUpdate(int row) {
        rowButton(console, row, R.id.app_list_item_update).performClick();
    }

    @Test
    public void noNewerVersionSaysLatestAndDownloadsNothing() throws Exception {
        // Code 3 equals the installed code 3, so this is not newer: the test expects only the
        // up-to-date toast, no stored update and no started service.
        host.publish("com.solnorix.terminal", "terminal-update-key", "1.0.3", 3, false, 1024);
        clickUpdate(1);
        // Polls every 20 ms, idling the main looper each time, for up to 15 seconds before failing
        // with "timed out".
        waitUntil(() -> latestToast() != null);

        assertEquals("已是最新版本", latestToast());
        assertNull(UpdateConfigStore.getUpdateInfo());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void newerVersionStartsItsDownloadAndStoresTheUpdateWithTheDownloadId() throws Exception {
        // Code 4 is above the installed 3; the stored package size must then equal the 4096 bytes
        // written here.
        File apk = host.publish("com.solnorix.terminal", "terminal-update-key", "1.1.0", 4, false, 4096);
        clickUpdate(1);
        waitUntil(() -> UpdateConfigStore.getUpdateInfo() != null);

        UpdateInfo stored = UpdateConfigStore.getUpdateInfo();
        assertEquals(4, stored.getVersionCode());
        assertEquals(apk.length(), stored.getPackageSize());
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records the start intent, so the service is built from that intent and
        // given a start command here, which is what lets findTask find the record under the stored
        // download id.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        DownloadInfo record = DownloadController.findTask(app(), stored.getDownloadId());
        // The download URL is the saved host entry followed by /apk/ and the package name with
        // .apk.
        assertEquals("http://127.0.0.1:" + host.server.port() + "/apk/com.solnorix.terminal.apk", record.getUrl());
        assertEquals(stored.getApkFilePath(), record.getFilePath());

        // While the started download runs, a second click only says so.
        clickUpdate(1);
        // Asserted straight after the click with no wait, so the in-progress message must be shown
        // within performClick itself.
        assertEquals("正在下载，请稍候", latestToast());
    }

    @Test
    public void anUpdateAlreadyDownloadedButNotStoredLeavesLaterChecksFree() throws Exception {
        File apk = host.publish("com.solnorix.terminal", "terminal-update-key", "1.1.0", 4, false, 4096);
        // The copy is named with the published code 4 and placed in the app's files folder before
        // any click, so the first check finds that version's file already present.
        Files.copy(apk.toPath(), new File(app().getFilesDir(), "upgrade_package_4.apk").toPath());
        clickUpdate(1);
        // Queues a latch task on the serial AsyncTask executor and waits for it, so it returns
        // only after the check queued before it has run.
        finishChecks();

        clickUpdate(1);
        // Unlike the running-download case, this second click must show no toast at all, and
        // nothing from the first check may have shown one either.
        assertNull(latestToast());
        finishChecks();
    }

    @Test
    public void aRequestThatFailsTheChecksStartsNothing() throws Exception {
        host.publish("com.solnorix.terminal", "terminal-update-key", "1.1.0", 4, false, 1024);
        // Row 2 has no key; its request and row 1's are both drained by the single finishChecks
        // below.
        clickUpdate(2);
        // assertTrue also proves the installed APK existed before row 1 is clicked without it.
        assertTrue(new File(terminal.applicationInfo.sourceDir).delete());
        clickUpdate(1);
        finishChecks();

        assertNull(latestToast());
        assertNull(UpdateConfigStore.getUpdateInfo());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void checkerReportsTheReasonOfEachFailure() throws Exception {
        // A one-element array lets the anonymous callback write a value the test reads; it is
        // reset to null before each later call so waitUntil waits for the new report.
        final String[] error = new String[1];
        UpdateChecker checker = new UpdateChecker(new UpdateCheckCallback() {
            @Override
            public void onCheckSuccess(UpdateType type, UpdateInfo updateInfo) {
                error[0] = "success";
            }

            @Override
            public void onCheckError(String message, Throwable throwable) {
                // The message is preferred; only when it is null is the throwable's message used.
                error[0] = message != null ? message : throwable.getMessage();
            }
        });
        AppInfo request = new AppInfo();
        request.setPackageName("com.solnorix.terminal");
        request.setKeyStore("ab12");
        request.setMd5("cd34");
        request.setVersionCode(3);
        request.setVersionName("1.0.3");
        request.setBuildVersionCode(35);
        request.setBuildVersionName("15");
        checker.checkUpdate(request);
        // Checked with no wait: a request without an app key is refused within checkUpdate itself.
        assertEquals("app key is null", error[0]);

        // From here the request reaches the server, so replies arrive later and need waitUntil.
        host.publish("com.solnorix.terminal", "terminal-update-key", "1.1.0", 4, false, 1024);
        request.setAppKey("not-the-key");
        error[0] = null;
        checker.checkUpdate(request);
        waitUntil(() -> error[0] != null);
        // startsWith because the message goes on after the code; the first argument prints the
        // actual message if the check fails.
        assertTrue(error[0], error[0].startsWith("errorCode:WRONG_KEY"));

        // The right key for the terminal package still gets NO_PACKAGE once the name matches no
        // published record.
        request.setPackageName("com.example.unknown");
        request.setAppKey("terminal-update-key");
        error[0] = null;
        checker.checkUpdate(request);
        waitUntil(() -> error[0] != null);
        assertTrue(error[0], error[0].startsWith("errorCode:NO_PACKAGE"));
    }
}
