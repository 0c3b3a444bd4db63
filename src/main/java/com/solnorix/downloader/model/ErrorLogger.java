/*
 * Declares one callback taking a download object, a key, and its old and new values.
 */
package com.solnorix.downloader.model;

public interface ErrorLogger {

    void log(Object downloadInfo, String key, Object oldValue, Object newValue);
}
