package com.solnorix.clientupdate;

/**
 * 所有的attr
 */
public final class UpdateResAttr {
}
