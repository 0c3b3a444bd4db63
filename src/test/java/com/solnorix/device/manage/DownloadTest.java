/*
 * Tests the downloader and its notifications with a ServerHost class rule serving published files.
 * setUp clears DownloadPool's singleton and builds a fresh DownloadService. Commands sent through
 * DownloadController take effect only when runServiceCommands delivers them to that service.
 * record reads a task's row back through DownloadContract's content provider, and waitForState
 * polls until the row shows a state and the pool no longer holds the task. Other tests build
 * DownloadInfo from ContentValues, or drive NotificationCenter and DownloadWorker directly, and
 * check notification texts and actions, Range resuming, redirects, lengths past 2 GB, and pauses
 * caused by errors or by the network.
 */
package com.solnorix.device.manage;

import static com.solnorix.device.manage.AppStart.OTHER_SIGNATURE;
import static com.solnorix.device.manage.AppStart.app;
import static com.solnorix.device.manage.AppStart.install;
import static com.solnorix.device.manage.AppStart.rowButton;
import static com.solnorix.device.manage.AppStart.setNetwork;
import static com.solnorix.device.manage.AppStart.setStatic;
import static com.solnorix.device.manage.AppStart.signThisApp;
import static com.solnorix.device.manage.ServerHost.finishChecks;
import static com.solnorix.device.manage.ServerHost.latestToast;
import static com.solnorix.device.manage.ServerHost.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.hcb.parkingguard.R;
import com.solnorix.async.SingletonHandlerThread;
import com.solnorix.clientupdate.DialogActivity;
import com.solnorix.clientupdate.UpdateConfigStore;
import com.solnorix.device.manage.activity.ConsoleActivity;
import com.solnorix.downloader.DownloadContract;
import com.solnorix.downloader.DownloadController;
import com.solnorix.downloader.DownloadError;
import com.solnorix.downloader.DownloadPool;
import com.solnorix.downloader.DownloadService;
import com.solnorix.downloader.DownloadStatus;
import com.solnorix.downloader.DownloadStep;
import com.solnorix.downloader.TaskBuilder;
import com.solnorix.downloader.TaskControl;
import com.solnorix.downloader.model.DownloadInfo;
import com.solnorix.downloader.model.DownloadWorker;
import com.solnorix.downloader.notification.NotificationCenter;
import com.solnorix.sdk.FileMd5;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @ClassRule
    public static final ServerHost host = new ServerHost();
    /**
     * The running service; runServiceCommands feeds it every start intent queued since the last
     * call.
     */
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() throws Exception {
        // Clears the pool's instance, so tasks from an earlier test in the same process are not
        // seen.
        setStatic(DownloadPool.class, "instance", null);
        service = Robolectric.buildService(DownloadService.class).create();
    }

    private void runServiceCommands() {
        AppStart.runServiceCommands(service.get());
    }

    private static DownloadInfo record(long id) {
        // Reads the record row whose id column matches.
        Cursor cursor = app().getContentResolver().query(DownloadContract.RECORD_URI, null, "id=?",
                new String[]{String.valueOf(id)}, null);
        try {
            DownloadInfo info = new DownloadInfo();
            // Null when there is no row or readFromCursor reports failure. The cursor is closed in
            // either case.
            return cursor.moveToFirst() && info.readFromCursor(cursor) ? info : null;
        } finally {
            cursor.close();
        }
    }

    private static void waitForState(long id, DownloadStatus state) throws InterruptedException {
        // Both conditions are needed: the row can reach the state before the pool lets go of the
        // task, and later steps expect a settled task.
        waitUntil(() -> record(id).getState() == state && !DownloadPool.getInstance().containsTask(id));
    }

    private long create(String url, String md5, File file) {
        // Every task made here is named Terminal, forced to start and shows progress.
        // DownloadController only queues a service start, so the commands are run before the id is
        // returned.
        long id = DownloadController.create(app(), new TaskBuilder().setUrl(url).setName("Terminal")
                .setMd5(md5).setFilePath(file.getAbsolutePath()).setWantedCondition(9)
                .setForceStart(true).setShowProgress(true));
        runServiceCommands();
        return id;
    }

    private String apkUrl(String name) {
        // A URL on the class rule's server for a file that host.publish wrote.
        return "http://127.0.0.1:" + host.server.port() + "/apk/" + name;
    }

    /** The network changes and the waits after its broadcast pass. */
    private static void connectivityChangesTo(int type, int waitSeconds) {
        // Sets the active network first, so receivers of the broadcast see the new one.
        setNetwork(type);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the receivers, then advances the clock so that delays they scheduled can come due.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(waitSeconds));
    }

    private static Notification notificationOf(long id) {
        // Advances a second and idles both the handler thread and the main looper, so pending
        // notification work has posted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(SingletonHandlerThread.getInstance().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are keyed by the hash of the id's decimal text: id 77 gives
        // "77".hashCode() = 55 * 31 + 55 = 1760.
        return shadowOf(nm).getNotification(String.valueOf(id).hashCode());
    }

    /**
     * The console's update of the key-listed package finds a newer version; its download starts.
     */
    private long startUpdateDownload(ConsoleActivity console) throws Exception {
        // Row 1 is Terminal, after this app at row 0.
        rowButton(console, 1, R.id.app_list_item_update).performClick();
        // The update check runs off the main thread, so the test waits until it has stored the
        // update it found.
        waitUntil(() -> UpdateConfigStore.getUpdateInfo() != null);
        // Delivers the download start that the update queued.
        runServiceCommands();
        return UpdateConfigStore.getUpdateInfo().getDownloadId();
    }

    private ConsoleActivity consoleWithAnUpdate(int apkSize) throws Exception {
        signThisApp();
        // Terminal is installed at 1.0.3, code 3, and a 1.1.0, code 4 package is published for it,
        // so the console finds a newer version.
        install("com.solnorix.terminal", "Terminal", "1.0.3", 3, OTHER_SIGNATURE, true);
        host.publish("com.solnorix.terminal", "terminal-update-key", "1.1.0", 4, false, apkSize);
        // Sends the app's requests to the test server.
        host.pointHostsAt(app());
        return Robolectric.setupActivity(ConsoleActivity.class);
    }

    @Test
    public void updateDownloadCompletesThenInstallsAndIsDeleted() throws Exception {
        ConsoleActivity console = consoleWithAnUpdate(300 * 1024);
        long id = startUpdateDownload(console);
        waitForState(id, DownloadStatus.SUCCESS);
        File apk = new File(host.folder, "com.solnorix.terminal.apk");

        DownloadInfo done = record(id);
        // The finished record has reached the verify step, with a length equal to the served file.
        assertEquals(DownloadStep.VERIFY_FILE, done.getStep());
        assertEquals(apk.length(), done.getLength());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(done.getFilePath()).toPath()));

        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(done.getFilePath(), installer.getData().getPath());

        // The delete that follows the install is a queued command, so it runs here; afterwards the
        // task is gone and its control reads DELETE.
        runServiceCommands();
        assertNull(DownloadController.findTask(app(), id));
        assertEquals(TaskControl.DELETE, record(id).getControl());
        rowButton(console, 1, R.id.app_list_item_update).performClick();
        // With the task deleted, clicking update again shows no toast.
        assertNull("no longer downloading", latestToast());
        finishChecks();
    }

    @Test
    public void anApkThatCannotBeMadeReadableOpensTheInstallPrompt() throws Exception {
        long id = startUpdateDownload(consoleWithAnUpdate(64 * 1024));
        // The main looper stays idle until the file is gone, so the completion is handled after.
        long end = System.currentTimeMillis() + 15000;
        // Polls the row directly, without idling the main looper, for at most 15 seconds.
        while (record(id).getState() != DownloadStatus.SUCCESS && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Removes the finished file, so making it readable fails when the completion is handled.
        assertTrue(new File(record(id).getFilePath()).delete());
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);

        Intent prompt = shadowOf(app()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), prompt.getComponent().getClassName());
        // Dialog type 2 is the install prompt, the same type ClientUpdateTest opens for
        // installing.
        assertEquals(2, prompt.getIntExtra("dialog", 0));
    }

    @Test
    public void aPartialFileResumesWithARangeRequest() throws Exception {
        File apk = host.publish("com.example.big", "k", "1", 1, false, 200 * 1024);
        File target = new File(app().getFilesDir(), "big.apk");
        // The first 70 KB of the 200 KB file are already on disk, so only the remaining 130 KB
        // need to be fetched. The bytes compared below prove the two parts joined correctly.
        Files.write(target.toPath(), Arrays.copyOf(Files.readAllBytes(apk.toPath()), 70 * 1024));
        long id = create(apkUrl("com.example.big.apk"), FileMd5.computeFileMd5(apk.getPath()), target);
        waitForState(id, DownloadStatus.SUCCESS);

        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void notificationShowsProgressAndItsActionsPauseResumeAndStop() throws Exception {
        // 4 MB keeps the task running long enough for the pause to catch it.
        File apk = host.publish("com.example.big", "k", "1", 1, false, 4 * 1024 * 1024);
        File target = new File(app().getFilesDir(), "big.apk");
        long id = create(apkUrl("com.example.big.apk"), FileMd5.computeFileMd5(apk.getPath()), target);
        DownloadController.pause(app(), id);
        runServiceCommands();
        // The pause counts as done once the task leaves the pool.
        waitUntil(() -> !DownloadPool.getInstance().containsTask(id));

        assertEquals(TaskControl.PAUSE, record(id).getControl());
        Notification paused = notificationOf(id);
        assertEquals("Terminal已暂停", paused.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("继续", paused.actions[0].title.toString());
        assertEquals("取消", paused.actions[1].title.toString());

        // The first action of a paused notification is 继续 (resume). The looper is idled for 600 ms
        // so that delayed work from the resume runs before the service commands do.
        paused.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        runServiceCommands();
        waitForState(id, DownloadStatus.SUCCESS);
        Notification done = notificationOf(id);
        assertEquals("Terminal下载完成", done.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("点击安装", done.extras.getString(Notification.EXTRA_INFO_TEXT));

        // The second task is stopped rather than paused: its control reads STOP and it has no
        // notification.
        long second = create(apkUrl("com.example.big.apk"), null, new File(app().getFilesDir(), "second.apk"));
        DownloadController.stop(app(), second);
        runServiceCommands();
        waitUntil(() -> !DownloadPool.getInstance().containsTask(second));
        assertEquals(TaskControl.STOP, record(second).getControl());
        assertNull(notificationOf(second));
    }

    /**
     * Builds a record from values without the provider: length 1000 and progress 250, which the
     * notification shows as 25 percent.
     */
    private static DownloadInfo shownRecord(long id, DownloadStatus state, String filePath) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", "Terminal");
        values.put("state", state.code);
        values.put("control", TaskControl.RUN.value);
        values.put("length", 1000L);
        values.put("progress", 250L);
        values.put("file_path", filePath);
        values.put("show_progress", 1);
        values.put("running", 1);
        DownloadInfo info = new DownloadInfo();
        info.readFromValues(values);
        return info;
    }

    private static long idSentBy(PendingIntent intent) {
        // The id extra of the intent the pending intent wraps, or -1 if it has none.
        return shadowOf(intent).getSavedIntent().getLongExtra("id", -1);
    }

    @Test
    public void aRunningDownloadShowsItsProgressWithPauseAndStop() throws Exception {
        NotificationCenter center = new NotificationCenter(app());
        center.updateNotification(shownRecord(77, DownloadStatus.RUNNING, null), true);

        Notification shown = notificationOf(77);
        assertEquals("正在下载Terminal", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(25, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("暂停", shown.actions[0].title.toString());
        assertEquals("取消", shown.actions[1].title.toString());

        // A second download's notification leaves the first one's buttons acting on the first.
        center.updateNotification(shownRecord(78, DownloadStatus.RUNNING, null), true);
        // Each notification's buttons keep their own id: 78's cancel sends 78, while 77's pause
        // and cancel still send 77.
        assertEquals(78, idSentBy(notificationOf(78).actions[1].actionIntent));
        assertEquals(77, idSentBy(shown.actions[0].actionIntent));
        assertEquals(77, idSentBy(shown.actions[1].actionIntent));
    }

    @Test
    public void aFinishedFileOfAnUnknownTypeOpensAsAnyType() throws Exception {
        File report = new File(app().getFilesDir(), "report.xyz");
        new NotificationCenter(app()).updateNotification(
                shownRecord(79, DownloadStatus.SUCCESS, report.getPath()), true);

        Intent open = shadowOf(notificationOf(79).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("*/*", open.getType());
        assertEquals(report.getPath(), open.getData().getPath());
    }

    @Test
    public void valuesWithANullOrUnreadableColumnReadAsItsDefault() {
        ContentValues values = new ContentValues();
        values.put("id", 5L);
        values.put("url", "http://127.0.0.1/apk/a.apk");
        // A null length reads as 0, and text in the numeric control column reads as
        // TaskControl.NO.
        values.putNull("length");
        values.put("control", "paused");
        DownloadInfo info = new DownloadInfo();
        info.readFromValues(values);

        assertEquals(5, info.getId());
        assertEquals(0, info.getLength());
        assertEquals(TaskControl.NO, info.getControl());
    }

    @Test
    public void aPausedDownloadCanStillBeStopped() throws Exception {
        host.publish("com.example.big", "k", "1", 1, false, 4 * 1024 * 1024);
        long id = create(apkUrl("com.example.big.apk"), null, new File(app().getFilesDir(), "big.apk"));
        DownloadController.pause(app(), id);
        runServiceCommands();
        waitUntil(() -> !DownloadPool.getInstance().containsTask(id));
        // The task is paused and out of the pool before stop is sent.
        assertEquals(TaskControl.PAUSE, record(id).getControl());

        DownloadController.stop(app(), id);
        runServiceCommands();
        // Stop applies to a paused task.
        assertEquals(TaskControl.STOP, record(id).getControl());
    }

    /**
     * A server of this test's own: /moved answers with a relative Location, /file.apk with the
     * body, and /huge with a 200 of 3 GB whose body never comes.
     */
    private static HttpServer resourceServer(byte[] body) throws IOException {
        // Port 0 takes a free port, which is read back from the server's address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/moved")) {
                exchange.getResponseHeaders().set("Location", "/file.apk");
                // A length of -1 means no body, so the 302 carries only the relative Location.
                exchange.sendResponseHeaders(302, -1);
            } else if (path.equals("/huge")) {
                // Declares 3,000,000,000 bytes, more than an int can hold (2,147,483,647), and
                // sends no body; only the header is read.
                exchange.sendResponseHeaders(200, 3_000_000_000L);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            // Closing ends each exchange; for /huge the declared body is never sent.
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void resourceInfoFollowsARelativeRedirectAndKeepsALengthPast2Gb() throws Exception {
        byte[] body = Files.readAllBytes(host.publish("com.example.small", "k", "1", 1, false, 8 * 1024).toPath());
        HttpServer server = resourceServer(body);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            File target = new File(app().getFilesDir(), "moved.apk");
            long id = create(base + "/moved", null, target);
            waitForState(id, DownloadStatus.SUCCESS);
            // The relative Location /file.apk is resolved against the server's base to give the
            // real URL.
            assertEquals(base + "/file.apk", record(id).getRealUrl());
            assertArrayEquals(body, Files.readAllBytes(target.toPath()));

            ContentValues values = new ContentValues();
            values.put("url", base + "/huge");
            DownloadInfo huge = new DownloadInfo();
            huge.readFromValues(values);
            // The worker is called directly, so only the response headers are read and the 3 GB
            // length is kept whole.
            assertTrue(new DownloadWorker(app(), huge).parseResourceInfo());
            assertEquals(3_000_000_000L, huge.getLength());
        } finally {
            // Stops this server even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void notFoundPausesTheTaskAsAnException() throws Exception {
        long id = create(apkUrl("missing.apk"), null, new File(app().getFilesDir(), "missing.apk"));
        // A 404 leaves the task paused rather than failed, with state EXCEPTION and the response
        // code in its message.
        waitUntil(() -> record(id).getControl() == TaskControl.PAUSE);

        DownloadInfo info = record(id);
        assertEquals(DownloadStatus.EXCEPTION, info.getState());
        assertEquals(DownloadError.ERROR_RESPONSE_CODE, info.getError());
        assertEquals("wrong response code : 404", info.getErrorMsg());
    }

    @Test
    public void aWrongMd5FailsVerificationAndSaysSo() throws Exception {
        host.publish("com.example.small", "k", "1", 1, false, 8 * 1024);
        // An md5 the served file does not have, so verification fails and the state becomes
        // FAILED.
        long id = create(apkUrl("com.example.small.apk"), "00000000000000000000000000000000",
                new File(app().getFilesDir(), "small.apk"));
        waitForState(id, DownloadStatus.FAILED);

        assertEquals(DownloadError.VERIFY_FAILED, record(id).getError());
        // Called for its looper idling, which posts the failure toast checked next.
        notificationOf(id);
        assertEquals("下载失败：文件校验失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadBrokenForWantOfNetworkRestartsWhenItReturns() throws Exception {
        host.publish("com.example.small", "k", "1", 1, false, 8 * 1024);
        // With no network, the task pauses with NO_NETWORK.
        setNetwork(null);
        long id = create(apkUrl("com.example.small.apk"), null, new File(app().getFilesDir(), "small.apk"));
        waitUntil(() -> record(id).getControl() == TaskControl.PAUSE);
        assertEquals(DownloadError.NO_NETWORK, record(id).getError());

        // Mobile comes back, and four seconds after the broadcast the task runs to success.
        connectivityChangesTo(ConnectivityManager.TYPE_MOBILE, 4);
        waitForState(id, DownloadStatus.SUCCESS);
    }

    @Test
    public void aWifiOnlyRecordWaitsAndResumesOnWifi() throws Exception {
        host.publish("com.example.small", "k", "1", 1, false, 8 * 1024);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        long id = DownloadController.create(app(), new TaskBuilder().setUrl(apkUrl("com.example.small.apk"))
                .setName("Wifi").setFilePath(new File(app().getFilesDir(), "wifi.apk").getAbsolutePath())
                .setWantedCondition(9).setAutoCondition(8).setForceStart(false));
        runServiceCommands();
        waitUntil(() -> record(id).getControl() == TaskControl.PAUSE);
        assertEquals(DownloadError.NOT_WANTED_NETWORK, record(id).getError());

        connectivityChangesTo(ConnectivityManager.TYPE_WIFI, 6);
        // After wifi arrives and six seconds pass, the task's restart comes as a service start,
        // which is delivered next.
        waitUntil(() -> shadowOf(app()).peekNextStartedService() != null);
        runServiceCommands();
        waitForState(id, DownloadStatus.SUCCESS);
        // Resuming on wifi leaves the record's forceStart false.
        assertFalse(record(id).isForceStart());
    }
}
