/*
 * Alert levels that choose the color of the dialog's content text.
 */
package com.solnorix.dialog.config;

public enum AlertLevel {

    ALERT, IMPORTANT, WARN
}
