package com.solnorix.ui.res;

/**
 * 所有的attr
 */
public final class ResAttr {
}
