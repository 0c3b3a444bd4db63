/*
 * Check kinds; each one maps to its own record URL in getRecordUrl.
 */
package com.solnorix.clientupdate.model;

/**
 * 升级的方式：升级和恢复
 */
public enum UpdateType {
    UPDATE, RECOVERY
}
