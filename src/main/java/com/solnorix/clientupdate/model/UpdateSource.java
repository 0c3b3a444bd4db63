/*
 * Update channels; UpdateStatistics.reportUpdate sends the constant's name as updateWay.
 */
package com.solnorix.clientupdate.model;

/**
 * 更新渠道
 */
public enum UpdateSource {
    UNKNOWN, UMENG, APP_STORE
}
