/*
 * Declares an empty public class with no fields or methods.
 */
package com.solnorix.downloader;

public class DownloadConfig {
}
