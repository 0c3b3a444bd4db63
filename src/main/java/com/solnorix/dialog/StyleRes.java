/*
 * Holds fixed integer style resource ids. DialogFactory passes Dialog_Style as the theme of each
 * dialog it creates.
 */
package com.solnorix.dialog;

public final class StyleRes {

	public static final int AppBaseTheme = 2131361803;
	public static final int AppTheme = 2131361931;
	public static final int Dialog_Style = 2131361976;
	public static final int Wlqq_First_Text_Style = 2131362114;
	public static final int Wlqq_Fourth_Text_Style = 2131362115;
	public static final int Wlqq_Second_Text_Style = 2131362116;
	public static final int Wlqq_Third_Text_Style = 2131362117;
}
