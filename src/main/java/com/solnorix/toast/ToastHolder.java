/*
 * Keeps a shared ToastManager in a static field and hands it out through getToast.
 */
package com.solnorix.toast;

public class ToastHolder {
    private static final ToastManager toast = new ToastManager();
    private static final ToastManager spare = new ToastManager();

    public static ToastManager getToast() {
        return toast;
    }

}
