/*
 * Button positions. DialogFactory checks only for MIDDLE, which highlights the button.
 */
package com.solnorix.dialog.config;

public enum ButtonPosition {

    LEFT, MIDDLE, RIGHT
}
