/*
 * A plain holder of dialog settings that DialogFactory reads. Fields are public, and the two
 * setters return this so calls can be chained.
 */
package com.solnorix.dialog.config;

import android.view.View;

public class DialogParams {
    //title
    public CharSequence title;

    //message
    public CharSequence message;

    public AlertLevel level;

    public CharSequence singleButtonText;

    public CharSequence leftButtonText;

    public CharSequence rightButtonText;

    //custom view
    public View customView;

    /**
     * Applied in scaled pixels through setContentTextSize.
     */
    public float textSize = 18.0F;

    /**
     * Null unless set, which leaves the single button unhighlighted.
     */
    private ButtonPosition position;

    //cancelable
    public boolean cancelable = true;

    public DialogParams() {
        //do nothing
    }

    /**
     * Sets up a one-button dialog, while textSize and cancelable keep their defaults.
     */
    public DialogParams(CharSequence title, CharSequence message,
                        AlertLevel level, CharSequence singleButtonText) {
        this.title = title;
        this.message = message;
        this.singleButtonText = singleButtonText;
        this.level = level;
    }

    /**
     * Sets the two side-button texts. singleButtonText stays null, so DialogFactory's dialog shows
     * the default button text.
     */
    public DialogParams(CharSequence title, CharSequence message,
                        AlertLevel level, CharSequence leftButtonText,
                        CharSequence rightButtonText) {
        this.title = title;
        this.message = message;
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
        this.level = level;
    }

    public ButtonPosition getPosition() {
        return position;
    }

    public DialogParams setCustomView(View customView) {
        this.customView = customView;
        return this;
    }

    public DialogParams setPosition(ButtonPosition position) {
        this.position = position;
        return this;
    }
}
