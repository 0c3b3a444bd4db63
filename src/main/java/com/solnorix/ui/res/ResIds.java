/*
 * Fixed integer view ids declared as compile-time constants. Java inlines these into callers, so a
 * changed value takes effect only after callers are recompiled. Every constant here also appears,
 * with the same name and value, in UpdateResIds.
 */
package com.solnorix.ui.res;

/**
 * 所有的id
 */
public final class ResIds {
    public static final int fab_expand_menu_button = 2131558412;
    public static final int fab_label = 2131558413;
    public static final int normal      = 2131558420;
    public static final int up          = 2131558418;

    public static final int mini        = 2131558435;
    public static final int left        = 2131558436;
    public static final int right       = 2131558437;
    public static final int down        = 2131558438;
    public static final int BOTTOM      = 2131558439;
    public static final int CENTER      = 2131558440;
    public static final int TOP         = 2131558441;

    public static final int left_view   = 2131558504;
    public static final int toast_text = 2131558502;
    public static final int right_view  = 2131558505;
    public static final int middle_view = 2131558503;
}
