/*
 * Abstract base that DialogFactory.create takes as the click listener.
 */
package com.solnorix.dialog.listener;

public abstract class BaseButtonClickListener implements ButtonClickListener {
}
