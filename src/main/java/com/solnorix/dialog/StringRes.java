/*
 * Holds fixed integer string resource ids for dialog defaults, of which the title and left-button
 * strings are read.
 */
package com.solnorix.dialog;

public final class StringRes {

	public static final int dialog_default_content = 2131099776;
	public static final int dialog_default_left_btn = 2131099777;
	public static final int dialog_default_middle_btn = 2131099778;
	public static final int dialog_default_right_btn = 2131099779;
	public static final int dialog_default_title = 2131099780;
}
