/*
 * Builds the provider authority from the package name plus ".downloader", and the record URI, once
 * when the class is first initialized.
 */
package com.solnorix.downloader;

import android.net.Uri;

import com.solnorix.sdk.AppContext;

public final class DownloadContract {
    public static final String AUTHORITY = AppContext.getContext().getPackageName() + ".downloader";

    public static final Uri RECORD_URI = Uri.parse("content://" + AUTHORITY + "/record");
}
