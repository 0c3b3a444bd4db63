/*
 * Holds fixed integer view ids that BaseDialog and SingleButtonDialog look up in the inflated
 * layouts to find the title, content, input, container and button views.
 */
package com.solnorix.dialog;

public final class ViewIds {

	public static final int dialog_anchor = 2131558404;
	public static final int dialog_btn = 2131558405;
	public static final int dialog_btn_left = 2131558406;
	public static final int dialog_btn_middle = 2131558407;
	public static final int dialog_btn_right = 2131558408;
	public static final int dialog_container = 2131558409;
	public static final int dialog_et_content = 2131558601;
	public static final int dialog_tv_content = 2131558410;
	public static final int dialog_tv_title = 2131558411;
}
