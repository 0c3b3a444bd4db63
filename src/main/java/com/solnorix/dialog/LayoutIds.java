/*
 * Holds fixed integer layout resource ids. BaseDialog and SingleButtonDialog inflate two of them.
 */
package com.solnorix.dialog;

public final class LayoutIds {

	public static final int wlqq_dialog_base_layout = 2130968648;
	public static final int wlqq_dialog_single_btn = 2130968649;
	public static final int wlqq_dialog_three_btn = 2130968650;
	public static final int wlqq_dialog_two_btn = 2130968651;
}
