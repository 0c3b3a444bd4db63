/*
 * Tests RetryHelper's choice of whether and after what delay a failed download is tried again,
 * based on the exception kept in DownloadInfo and on how far progress moved between failures. It
 * also tests that DownloadReporter reports a record left in the download content provider. setUp
 * sets the application context and installs a new RecordingTracker, whose event list the last test
 * reads.
 */
package com.solnorix.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.solnorix.analytics.RecordingTracker;
import com.solnorix.downloader.model.DownloadInfo;
import com.solnorix.downloader.network.RetryHelper;
import com.solnorix.downloader.report.DownloadReporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RetryAndReportTest {

    private List<String> events;

    @Before
    public void setUp() {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        events = RecordingTracker.install().events;
    }

    private static DownloadInfo failedWith(Throwable throwable) {
        DownloadInfo info = new DownloadInfo();
        info.setThrowable(throwable);
        return info;
    }

    @Test
    public void onlyTimeoutsEndsOfStreamAndResetsAreRetriedAfterTwoSeconds() {
        RetryHelper helper = new RetryHelper();
        // A read timeout is retried after 2000 ms.
        assertEquals(2000L, helper.nextRetryDelay(failedWith(new SocketTimeoutException("Read timed out"))).delayMillis);
        assertNotNull(helper.nextRetryDelay(failedWith(new SocketException("Connection reset"))));
        assertNotNull(helper.nextRetryDelay(failedWith(new IOException("unexpected end of stream"))));
        // A failed response is not retried, and neither is a failure with no throwable at all.
        assertNull(helper.nextRetryDelay(failedWith(new IOException("wrong response code : 404"))));
        assertNull(helper.nextRetryDelay(failedWith(null)));
    }

    @Test
    public void retriesStopAfterElevenOrAfterSixWithoutProgress() {
        RetryHelper helper = new RetryHelper();
        DownloadInfo moving = failedWith(new SocketTimeoutException());
        // Eleven failures, each at higher progress, are all given a retry.
        for (int i = 1; i <= 11; i++) {
            moving.setProgress(i * 100);
            assertNotNull("retry " + i, helper.nextRetryDelay(moving));
        }
        moving.setProgress(5000);
        // The twelfth is refused although progress moved again, so this limit counts failures
        // whatever the progress.
        assertNull(helper.nextRetryDelay(moving));
        // removeRecord clears the count kept for this task, so its next failure is retried again.
        helper.removeRecord(moving);
        assertNotNull(helper.nextRetryDelay(moving));

        RetryHelper stuck = new RetryHelper();
        DownloadInfo still = failedWith(new SocketTimeoutException());
        // Progress stays at 500 for every failure: six retries are allowed and the seventh is
        // refused.
        still.setProgress(500);
        for (int i = 1; i <= 6; i++) {
            assertNotNull("retry " + i, stuck.nextRetryDelay(still));
        }
        assertNull(stuck.nextRetryDelay(still));
    }

    @Test
    public void recordsLeftUnreportedByAnEarlierProcessAreReportedOnce() {
        ContentValues values = new ContentValues();
        values.put("name", "Terminal");
        values.put("url", "http://127.0.0.1/apk/a.apk");
        values.put("state", DownloadStatus.FAILED.code);
        values.put("step", DownloadStep.VERIFY_FILE.code);
        values.put("error", DownloadError.VERIFY_FAILED.code);
        values.put("control", TaskControl.RUN.value);
        values.put("reported", 0);
        // Written straight to the provider as a failed record neither reported nor running, as a
        // process that ended early would leave it.
        values.put("running", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(DownloadContract.RECORD_URI, values);

        DownloadReporter.reportPendingTasks();
        // Two calls give exactly one event, so the first call must leave the record marked as
        // reported.
        DownloadReporter.reportPendingTasks();

        assertEquals(1, events.size());
        // Only the text before " {" is compared, leaving out the value map.
        assertEquals("download_module_v1.0_auto killed_fail_7_11_0_16", events.get(0).substring(0, events.get(0).indexOf(" {")));
    }
}
