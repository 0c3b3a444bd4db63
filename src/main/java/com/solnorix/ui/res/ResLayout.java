/*
 * Fixed layout resource ids, kept as compile-time constants that Java inlines into each caller.
 */
package com.solnorix.ui.res;

/**
 * 所有的layout
 */
public final class ResLayout {
    public static final int custom_toast = 2130968604;
    public static final int menu_animation_button = 2130968605;
}
