/*
 * Supplies the current download id as a boxed Long, so null can mean there is no id; ApkRepository
 * implements it.
 */
package com.solnorix.clientupdate;

public interface DownloadIdProvider {
    Long getDownloadId();
}
