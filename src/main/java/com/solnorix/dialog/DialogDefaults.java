/*
 * Declares an empty final class with no fields or methods.
 */
package com.solnorix.dialog;

public final class DialogDefaults {
}
