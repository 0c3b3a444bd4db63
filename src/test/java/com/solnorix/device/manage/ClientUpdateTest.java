/*
 * Drives the client update flow under Robolectric. A ServerHost class rule serves a published APK,
 * and each test stores an UpdateInfo through UpdateConfigStore, opens DialogActivity with a dialog
 * type, and clicks its buttons. The tests then check the dialog texts, the download that follows,
 * the installer intent and the events that RecordingTracker keeps. setUp runs before each test: it
 * installs a fresh tracker and puts a newly built ApkRepository into the static fields of
 * UpdateManager and UpdateHelper. Type 1 opens the check-update dialog and type 2 the install
 * prompt.
 */
package com.solnorix.device.manage;

import static com.solnorix.device.manage.AppStart.app;
import static com.solnorix.device.manage.AppStart.setNetwork;
import static com.solnorix.device.manage.AppStart.setStatic;
import static com.solnorix.device.manage.ServerHost.latestToast;
import static com.solnorix.device.manage.ServerHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solnorix.analytics.RecordingTracker;
import com.solnorix.clientupdate.ApkRepository;
import com.solnorix.clientupdate.DialogActivity;
import com.solnorix.clientupdate.UpdateConfigStore;
import com.solnorix.clientupdate.UpdateHelper;
import com.solnorix.clientupdate.UpdateManager;
import com.solnorix.clientupdate.model.UpdateInfo;
import com.solnorix.dialog.ViewIds;
import com.solnorix.downloader.DownloadService;
import com.solnorix.sdk.FileMd5;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClientUpdateTest {

    @ClassRule
    public static final ServerHost host = new ServerHost();

    /**
     * The recording tracker's own list, so the assertions see every event tracked after setUp.
     */
    private List<String> events;
    /**
     * The published APK: its md5 and size go into the stored update, and an installed copy is
     * compared against it.
     */
    private File apk;

    @Before
    public void setUp() throws Exception {
        events = RecordingTracker.install().events;
        // A 1024 * 1024-byte package at version 1.1.0, code 2. That size is what the title shows
        // as "1.00M".
        apk = host.publish("com.hcb.parkingguard", "own-key", "1.1.0", 2, false, 1024 * 1024);
        // Each test is a new process: the repository that UpdateManager creates once is made anew.
        Constructor<ApkRepository> create = ApkRepository.class.getDeclaredConstructor(Context.class);
        create.setAccessible(true);
        ApkRepository repository = create.newInstance(app());
        // Both fields get the same instance, so UpdateManager and UpdateHelper share one
        // repository for the test.
        setStatic(UpdateManager.class, "updater", repository);
        setStatic(UpdateHelper.class, "controller", repository);
    }

    private void storeUpdate(boolean required) {
        UpdateInfo update = new UpdateInfo();
        // Points at the class rule's server port, so a started download fetches the published
        // file.
        update.setUrl("http://127.0.0.1:" + host.server.port() + "/apk/com.hcb.parkingguard.apk");
        // The md5 and size are taken from the published file, so a downloaded copy passes the
        // check and the dialog title shows its real size.
        update.setMd5(FileMd5.computeFileMd5(apk.getPath()));
        update.setPackageSize((int) apk.length());
        update.setVersionName("1.1.0");
        update.setVersionCode(2);
        update.setLog("修复已知问题");
        update.setRequired(required);
        // Stored before the dialog opens, because the dialog builds its texts and buttons from the
        // stored update.
        UpdateConfigStore.setUpdateInfo(update);
    }

    /** Opens DialogActivity the way a caller does, and returns the dialog it shows. */
    private Dialog open(int type) {
        DialogActivity.launchWithDialog(app(), type);
        // Under Robolectric, launching only records the start intent. The activity is built from
        // that intent here so that its dialog actually shows.
        Robolectric.buildActivity(DialogActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idles the main looper, so work the click posts has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String installedPath() throws InterruptedException {
        // Waits for the installer start, which may come from another thread. peek leaves the
        // intent queued, so the get below takes that same intent.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The path of the file URI handed to the installer.
        return installer.getData().getPath();
    }

    @Test
    public void withNoStoredUpdateTheDialogSaysSoAndOkClosesIt() {
        // No update is stored, so the dialog reports that the app is up to date.
        Dialog dialog = open(1);
        assertEquals("检查更新", text(dialog, ViewIds.dialog_tv_title));
        assertEquals("当前已是最新版本", text(dialog, ViewIds.dialog_tv_content));
        assertEquals("确定", text(dialog, ViewIds.dialog_btn));

        click(dialog, ViewIds.dialog_btn);
        assertFalse(dialog.isShowing());
        // RecordingTracker keeps each event as "name label values", so this is the show event with
        // its value map.
        assertTrue(events.contains("client_update_check_update show {hasUpdate=false}"));
    }

    @Test
    public void updateNowDownloadsTheStoredUpdateAndStartsTheInstaller() throws Exception {
        storeUpdate(false);
        Dialog dialog = open(1);
        // 1048576 bytes is 1024 * 1024, printed with two decimals as 1.00M beside the version
        // name.
        assertEquals("1.1.0 (1.00M)", text(dialog, ViewIds.dialog_tv_title));
        assertEquals("更新内容：\n修复已知问题", text(dialog, ViewIds.dialog_tv_content));
        assertEquals("以后再说", text(dialog, ViewIds.dialog_btn_left));
        assertEquals("立即更新", text(dialog, ViewIds.dialog_btn_right));

        click(dialog, ViewIds.dialog_btn_right);
        // The download id becomes greater than -1 once the click has created a download task; -1
        // is the value before that, as the later test asserts.
        waitUntil(() -> UpdateConfigStore.getUpdateInfo().getDownloadId() > -1);
        // The download service is created here and runs the commands the click queued, which fetch
        // the file from the test server.
        AppStart.runServiceCommands(Robolectric.buildService(DownloadService.class).create().get());

        String installed = installedPath();
        assertEquals(UpdateConfigStore.getUpdateInfo().getApkFilePath(), installed);
        assertEquals(FileMd5.computeFileMd5(apk.getPath()), FileMd5.computeFileMd5(installed));
        // The click is expected as the second event, after the one recorded when the dialog
        // showed.
        assertTrue(events.get(1), events.get(1).startsWith("client_update_check_update click {")
                && events.get(1).contains("btnId=updateNow"));
    }

    @Test
    public void aRequiredUpdateWithoutListenerHasNoWayOut() {
        storeUpdate(true);
        Dialog dialog = open(1);
        // A required update with no listener hides the later button and makes the dialog
        // uncancelable.
        assertEquals(View.GONE, dialog.findViewById(ViewIds.dialog_btn_left).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void laterStartsNothingAndWithoutNetworkUpdateNowOnlySaysSo() throws Exception {
        storeUpdate(false);
        click(open(1), ViewIds.dialog_btn_left);
        // Gives any background work time to start a download before the looper is idled and the id
        // is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, UpdateConfigStore.getUpdateInfo().getDownloadId());
        assertTrue(events.get(1), events.get(1).startsWith("client_update_check_update click {")
                && events.get(1).contains("btnId=updateLater"));

        // With no active network, the second click should only toast.
        setNetwork(null);
        click(open(1), ViewIds.dialog_btn_right);
        assertEquals("网络不可用，请检查网络", latestToast());
        assertEquals(-1, UpdateConfigStore.getUpdateInfo().getDownloadId());
        // No service start was queued, so no download began.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void installNowInstallsACheckedCopyFromTheExternalCache() throws Exception {
        storeUpdate(false);
        // An already downloaded copy in internal files, named with version code 2.
        File downloaded = new File(app().getFilesDir(), "upgrade_package_2.apk");
        Files.copy(apk.toPath(), downloaded.toPath());
        UpdateInfo update = UpdateConfigStore.getUpdateInfo();
        update.setApkFilePath(downloaded.getPath());
        UpdateConfigStore.setUpdateInfo(update);

        // With external storage mounted, installing copies the file to the external cache (checked
        // below).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Dialog dialog = open(2);
        assertEquals("安装提示", text(dialog, ViewIds.dialog_tv_title));
        click(dialog, ViewIds.dialog_btn);

        // The installer gets the external-cache copy, not the internal path stored in the update.
        assertEquals(new File(app().getExternalCacheDir(), "update_apk.apk").getPath(), installedPath());
        assertTrue(events.contains("client_update_install_dialog click {btnId=installNow}"));
    }

    @Test
    public void aMissingApkIsReportedWithTheDownloadIdAndStillHandedOn() throws Exception {
        storeUpdate(false);
        UpdateInfo update = UpdateConfigStore.getUpdateInfo();
        // This path is never written, so the file is missing when install is clicked.
        update.setApkFilePath(new File(app().getFilesDir(), "gone.apk").getPath());
        // Id 42 is set so that it shows in the reported event as uid=42.
        update.setDownloadId(42);
        UpdateConfigStore.setUpdateInfo(update);

        click(open(2), ViewIds.dialog_btn);

        // The missing path is still handed to the installer.
        assertEquals(update.getApkFilePath(), installedPath());
        assertTrue(events.toString(), events.contains("client_update_apk_not_access set_readable_fail {uid=42}"));
    }

    @Test
    public void aVersionChangeIsSavedAndReportedWithItsSource() throws Exception {
        // With no last version saved, the first check saves the current "1.0" and reports nothing.
        UpdateManager.checkVersionChange();
        assertEquals("1.0", UpdateConfigStore.getLastClientVersionName());
        assertTrue(events.isEmpty());

        // An older saved name makes the next check save "1.0" and report the old name as the label
        // with way UNKNOWN.
        UpdateConfigStore.setLastClientVersionName("0.9");
        UpdateManager.checkVersionChange();
        assertEquals("1.0", UpdateConfigStore.getLastClientVersionName());
        assertEquals("client_update_update 0.9 {updateWay=UNKNOWN, newVersion=1.0}", events.get(0));

        UpdateInfo installed = new UpdateInfo();
        installed.setVersionCode(1);
        installed.setApkFilePath(apk.getPath());
        installed.setPackageSize((int) apk.length());
        // A stored update with version code 1, and the published file's path and size, makes the
        // same change report APP_STORE instead.
        UpdateConfigStore.setUpdateInfo(installed);
        UpdateConfigStore.setLastClientVersionName("0.9");
        UpdateManager.checkVersionChange();
        assertEquals("client_update_update 0.9 {updateWay=APP_STORE, newVersion=1.0}", events.get(1));
    }
}
