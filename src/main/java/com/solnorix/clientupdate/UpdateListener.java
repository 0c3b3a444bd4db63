/*
 * Callback interface with a single no-argument method, onUpdate.
 */
package com.solnorix.clientupdate;

public interface UpdateListener {

    void onUpdate();
}
