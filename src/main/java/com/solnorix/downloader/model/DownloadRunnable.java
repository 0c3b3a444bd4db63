/*
 * A Runnable type that adds no methods; DownloadWorker implements it.
 */
package com.solnorix.downloader.model;

public interface DownloadRunnable extends Runnable {

}
