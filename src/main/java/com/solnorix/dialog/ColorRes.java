/*
 * Holds fixed integer resource ids for dialog colors, which BaseDialog and SingleButtonDialog pass
 * to Resources.getColor. Each value has to match the id in the app's compiled resources, or the
 * lookup fails or returns another color.
 */
package com.solnorix.dialog;

public final class ColorRes {

	public static final int dialog_bg = 2131492886;
	public static final int dialog_important_alert_content_color = 2131492887;
	public static final int dialog_ordinary_alert_content_color = 2131492888;
	public static final int dialog_seperator_line = 2131492889;
	public static final int dialog_title_bg = 2131492890;
	public static final int dialog_warn_alert_content_color = 2131492891;
	public static final int dialog_white = 2131492892;
	public static final int edittext_color = 2131492897;
	public static final int wlqq_first_text_color = 2131492949;
	public static final int wlqq_fourth_text_color = 2131492950;
	public static final int wlqq_high_light_text_color = 2131492951;
	public static final int wlqq_second_text_color = 2131492952;
	public static final int wlqq_third_text_color = 2131492953;
}
