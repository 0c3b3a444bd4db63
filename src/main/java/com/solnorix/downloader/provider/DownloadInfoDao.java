/*
 * Writes changed fields of one download back to the record store through the content resolver,
 * matching the row by the download's id. The resolver is fetched on the first update and reused
 * after that. Failures are logged and reported and then returned as false, not thrown.
 */
package com.solnorix.downloader.provider;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.solnorix.downloader.AppContextHolder;
import com.solnorix.downloader.DownloadContract;
import com.solnorix.downloader.report.DownloadReporter;
import com.solnorix.downloader.model.DownloadInfo;
import com.solnorix.sdk.Logger;

/**
 * 将下载数据持久化到数据库的数据访问类
 */
public class DownloadInfoDao {

    /**
     * Obtained from the application context on the first update call and cached for later calls.
     */
    ContentResolver resolver;

    DownloadInfo info;

    public DownloadInfoDao(DownloadInfo info) {
        this.info = info;
    }

    public boolean update(ContentValues values) {
        if (resolver == null) {
            resolver = AppContextHolder.getContext().getContentResolver();
            if (resolver == null) {
                DownloadReporter.reportFail(String.format("%s fail, no db", "update"));
                Logger.logError("DownloadInfoDAO", info.getName() + ", unable to update, content resolver is null, " +
                        values.toString());
                return false;
            }
        }

        boolean success = false;
        // Only the row whose id equals this download's id is targeted. A count below one means no
        // row matched, and that is treated as a failure.
        String selection = "id=?";
        String[] selectionArgs = new String[]{String.valueOf(info.getId())};
        int update = resolver.update(DownloadContract.RECORD_URI, values, selection, selectionArgs);
        if (update < 1) {
            Logger.logError("DownloadInfoDAO", info.getName() + ", unable to update, did not update, " + values.toString());
            DownloadReporter.reportFail("update fail");
        } else {
            success = true;
            Logger.logDebug("DownloadInfoDAO", info.getName() + ", update success, " + values.toString());
        }

        return success;
    }
}
